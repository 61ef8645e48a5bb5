package com.evvalio.commons.converter;

import com.mm.reflect.Beans;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The last resort: a new bean of the target class with the source's properties copied by name
 * (see Beans.copy).
 */
public class ComplexConverter implements Converter {

	@Override
	public boolean support(final Type type) {
		return !(type instanceof GenericArrayType);
	}

	@Override
	public Object convert(final Object object, final Class<?> clazz, final ConverterContext context) {
		return Beans.copy(object, clazz, context::convert);
	}

	@Override
	public Object convert(final Object object, final ParameterizedType type, final ConverterContext context) {
		return Beans.copy(object, type, context::convert);
	}

	@Override
	public Object convert(final Object object, final GenericArrayType type, final ConverterContext context) {
		return null;
	}
}
