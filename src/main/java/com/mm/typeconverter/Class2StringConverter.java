package com.mm.typeconverter;

public class Class2StringConverter implements Converter<Class<?>, String> {

    @Override
    public String convert(Class<?> source) {
        return source.getName();
    }

    @Override
    public Class<?> restore(String target) {
        try {
            return Class.forName(target);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

}
