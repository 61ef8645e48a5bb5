package com.mm.converter;

import com.mm.reflect.Reflector;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A new array of the target component type, each element passed back through the context, so
 * int[] to long[] or ProductDTO[] to a bean array both work.
 */
public class ArrayConverter implements Converter {
    public boolean support(Type type) {
        return (type instanceof Class && Class.class.cast(type).isArray()) || type instanceof GenericArrayType;
    }

    public Object convert(Object source,Class<?> type,ConverterContext context) {
        return fill(source,type.getComponentType(),context);
    }

    public Object convert(Object source,ParameterizedType type,ConverterContext context) {
        return null;
    }

    public Object convert(Object source,GenericArrayType type,ConverterContext context) {
        return fill(source,type.getGenericComponentType(),context);
    }

    private Object fill(Object source,Type component,ConverterContext context) {
        int length = Array.getLength(source);
        Object target = Array.newInstance(Reflector.rawClass(component),length);
        for(int i = 0; i < length; i++)
            Array.set(target,i,context.doConvert(Array.get(source,i),component));
        return target;
    }
}
