/*
 * Contract for one converter: the context asks support first, then calls the convert overload that
 * matches the kind of target type.
 */
package com.mm.converter;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface Converter {
    public boolean support(Type type);
    public Object convert(Object source,Class<?> type,ConverterContext context);
    public Object convert(Object source,ParameterizedType type,ConverterContext context);
    public Object convert(Object source,GenericArrayType type,ConverterContext context);
}
