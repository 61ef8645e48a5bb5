/*
 * Stores an enum constant as its class name, a dot and the constant name. restore splits at the
 * last dot, loads the class and calls its static valueOf. For example, a.b.Color.RED loads
 * a.b.Color and returns RED. Any failure, such as an unknown constant, is rethrown as
 * RuntimeException.
 */
package com.mm.typeconverter;

import java.lang.reflect.Method;

@SuppressWarnings({"unchecked", "rawtypes"})
public class Enum2StringConverter implements Converter<Enum<?>, String> {
    @Override
    public String convert(Enum<?> source) {
        return source.getClass().getName() + "." + source.name();
    }

    @Override
    public Enum<?> restore(String target) {
        try {
            Class<Enum> clazz = Enum.class;
            Class<?> enumClazz = Class.forName(target.substring(0, target.lastIndexOf('.')));
            String enumConst = target.substring(target.lastIndexOf('.') + 1);
            Method valueOf = enumClazz.getMethod("valueOf", String.class);
            Enum<?> enum1 = (Enum<?>)valueOf.invoke(null, enumConst);
            return clazz.cast(enum1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
