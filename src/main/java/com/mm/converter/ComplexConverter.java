package com.mm.converter;

import com.mm.reflect.Beans;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The last resort: a new bean of the target class, its properties copied by name from the source
 * and each converted to the setter's type (see Beans.copy), e.g. a CustomerDTO into its subclass.
 */
public class ComplexConverter implements Converter {
    public boolean support(Type type) {
        return !(type instanceof GenericArrayType);
    }

    public Object convert(Object source,Class<?> type,ConverterContext context) {
        return Beans.copy(source,type,context::doConvert);
    }

    public Object convert(Object source,ParameterizedType type,ConverterContext context) {
        return Beans.copy(source,type,context::doConvert);
    }

    public Object convert(Object source,GenericArrayType type,ConverterContext context) {
        return null;
    }
}
