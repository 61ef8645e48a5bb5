package com.mm.converter;

import com.mm.reflect.Scalars;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Primitives, wrappers, String, numbers and dates, converted into one another (see
 * Scalars.convert), e.g. "12" to an Integer or a Date to its Long milliseconds.
 */
public class SimpleConverter implements Converter {
    public boolean support(Type type) {
        return type instanceof Class && Scalars.isScalar(Class.class.cast(type));
    }

    public Object convert(Object source,Class<?> type,ConverterContext context) {
        return Scalars.convert(source,type);
    }

    public Object convert(Object source,ParameterizedType type,ConverterContext context) {
        return null;
    }

    public Object convert(Object source,GenericArrayType type,ConverterContext context) {
        return null;
    }
}
