package com.evvalio.commons.converter;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MapConverter implements Converter {

	@Override
	public boolean support(final Type type) {
		if (type instanceof Class<?>) {
			return Map.class.isAssignableFrom(Class.class.cast(type));
		} else if (type instanceof ParameterizedType) {
			return Map.class.isAssignableFrom(Class.class
					.cast(ParameterizedType.class.cast(type).getRawType()));
		}

		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object convert(final Object object, final Class<?> clazz,
			final ConverterContext context) {
		try {
			final Map<?, ?> tempMap = Map.class.cast(object);

			// Converted entries are collected in a HashMap first, so source order is not kept.
			// Keys that convert to equal values collapse, and the later entry wins.
			final Map<Object, Object> map = new HashMap<Object, Object>();

			for (final Map.Entry<?, ?> entry : tempMap.entrySet()) {
				final Object key = entry.getKey();

				final Object value = entry.getValue();

				// With no type arguments, keys and values are converted to their own runtime
				// classes, so keys may not be null; null values stay null.
				map.put(context.convert(key, key.getClass()),
						value == null ? null : context.convert(value, value.getClass()));
			}

			// The requested class, or the source's runtime class when the requested one is an
			// interface or abstract, must have a public constructor taking a Map. Failures are
			// rethrown as RuntimeException.
			final Class<?> target = clazz.isInterface()
					|| Modifier.isAbstract(clazz.getModifiers()) ? object.getClass() : clazz;
			return target.getConstructor(Map.class)
					.newInstance(map);
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object convert(final Object object, final ParameterizedType type,
			final ConverterContext context) {
		try {
			final Map<?, ?> tempMap = Map.class.cast(object);

			final Map<Object, Object> map = new HashMap<Object, Object>();

			for (final Map.Entry<?, ?> entry : tempMap.entrySet()) {
				final Object key = entry.getKey();

				final Object value = entry.getValue();

				// Argument 0 is the key type and argument 1 the value type, as in Map<String,
				// Integer>.
				map.put(context.convert(key, type.getActualTypeArguments()[0]),
						context.convert(value, type.getActualTypeArguments()[1]));
			}

			final Class<?> raw = Class.class.cast(type.getRawType());
			final Class<?> target = raw.isInterface()
					|| Modifier.isAbstract(raw.getModifiers()) ? object.getClass() : raw;
			return target.getConstructor(Map.class)
					.newInstance(map);
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Object convert(final Object object, final GenericArrayType type,
			final ConverterContext context) {
		return null;
	}
}
