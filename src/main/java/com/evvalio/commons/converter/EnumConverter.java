/*
 * Converts to an enum by reading the source's name() via reflection and passing it to the target
 * enum's static valueOf. A source enum of another type therefore maps by constant name. Only plain
 * Class targets are handled; the other overloads return null.
 */
package com.evvalio.commons.converter;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class EnumConverter implements Converter {

	@Override
	public boolean support(final Type type) {
		return type instanceof Class<?> && Class.class.cast(type).isEnum();
	}

	@Override
	public Object convert(final Object object, final Class<?> clazz,
			final ConverterContext context) {
		try {
			// A name missing from the target, or a source without a public name(), fails here and
			// is rethrown as RuntimeException.
			return clazz.getMethod("valueOf", String.class).invoke(
					null,
					object.getClass().getMethod("name").invoke(object));
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Object convert(final Object object, final ParameterizedType type,
			final ConverterContext context) {
		return null;
	}

	@Override
	public Object convert(final Object object, final GenericArrayType type,
			final ConverterContext context) {
		return null;
	}

}
