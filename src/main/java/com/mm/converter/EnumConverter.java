/*
 * Converts one enum constant to the enum class requested by matching its name, so RED becomes the
 * target's RED.
 */
package com.mm.converter;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class EnumConverter implements Converter {
    public boolean support(Type type) {
        return type instanceof Class && Class.class.cast(type).isEnum();
    }

    public Object convert(Object source,Class<?> type,ConverterContext context) {
        try {
            // A name with no constant in the target makes valueOf fail, and that failure is
            // rethrown as RuntimeException.
            Method valueOf = type.getMethod("valueOf",String.class);
            Method name = source.getClass().getMethod("name");
            return valueOf.invoke(null,name.invoke(source));
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object convert(Object source,ParameterizedType type,ConverterContext context) {
        return null;
    }

    public Object convert(Object source,GenericArrayType type,ConverterContext context) {
        return null;
    }
}
