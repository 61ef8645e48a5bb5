/*
 * Contract for one family of target types: ConverterContext asks support first, then calls the
 * convert overload matching the Type's kind, passing itself for nested conversions.
 */
package com.evvalio.commons.converter;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface Converter {
	boolean support(final Type type);

	Object convert(final Object object, final Class<?> clazz,
			final ConverterContext context);

	Object convert(final Object object, final ParameterizedType type,
			final ConverterContext context);

	Object convert(final Object object, final GenericArrayType type,
			final ConverterContext context);
}
