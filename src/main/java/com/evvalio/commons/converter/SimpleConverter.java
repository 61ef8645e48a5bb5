/*
 * Converts one scalar value (primitive, wrapper, String, number or date) into another scalar class
 * by handing it to Scalars.convert. support claims only plain Class targets, so parameterized and
 * generic array targets are refused here.
 */
package com.evvalio.commons.converter;

import com.mm.reflect.Scalars;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Primitives, wrappers, String, numbers and dates, converted into one another (see
 * Scalars.convert).
 */
public class SimpleConverter implements Converter {

	@Override
	public boolean support(final Type type) {
		// A ParameterizedType such as List<String> fails the instanceof check, so support is false
		// even when its raw class is scalar.
		return type instanceof Class<?> && Scalars.isScalar((Class<?>) type);
	}

	@Override
	public Object convert(final Object object, final Class<?> clazz, final ConverterContext context) {
		return Scalars.convert(object, clazz);
	}

	@Override
	public Object convert(final Object object, final ParameterizedType type, final ConverterContext context) {
		// Gives null because support never accepts a parameterized target.
		return null;
	}

	@Override
	public Object convert(final Object object, final GenericArrayType type, final ConverterContext context) {
		return null;
	}
}
