/*
 * Converts a Class to its name and back, covering primitive types that name lookup alone cannot
 * find.
 */
package com.mm.typeconverter;

public class Class2StringConverter implements Converter<Class<?>, String> {

    /**
     * Class.forName does not resolve names such as "int", so these are matched by name first.
     */
    private static final Class<?>[] PRIMITIVES = {boolean.class, byte.class, char.class, short.class,
            int.class, long.class, float.class, double.class, void.class};

    @Override
    public String convert(Class<?> source) {
        return source.getName();
    }

    @Override
    public Class<?> restore(String target) {
        for (Class<?> primitive : PRIMITIVES) {
            if (primitive.getName().equals(target)) {
                return primitive;
            }
        }
        try {
            return Class.forName(target);
        } catch (ClassNotFoundException e) {
            // An unknown name becomes an unchecked exception that wraps the lookup failure.
            throw new RuntimeException(e);
        }
    }

}
