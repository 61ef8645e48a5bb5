package com.evvalio.commons.converter;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Rebuilds the collection from converted elements. The class built (the requested class, or the
 * source's runtime class when the source already is one) must have a public
 * constructor taking a Collection, and any failure is rethrown as RuntimeException.
 */
@SuppressWarnings("unchecked")
public class CollectionConverter implements Converter {

	@Override
	public boolean support(final Type type) {
		if (type instanceof Class<?>) {
			return Collection.class.isAssignableFrom(Class.class.cast(type));
		} else if (type instanceof ParameterizedType) {
			return Collection.class.isAssignableFrom(Class.class
					.cast(ParameterizedType.class.cast(type).getRawType()));
		}

		return false;
	}

	@Override
	public Object convert(final Object object, final Class<?> clazz,
			final ConverterContext context) {
		try {
			final Collection<?> tempCollection = Collection.class.cast(object);

			final Collection<Object> collection = new ArrayList<Object>();

			for (final Object value : tempCollection) {
				// With no type arguments, each element is converted to its own runtime class; a null
				// element stays null.
				collection.add(null == value ? null : context.convert(value, value.getClass()));
			}

			return (clazz.isInstance(object) ? object.getClass() : clazz).getConstructor(Collection.class)
					.newInstance(collection);
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Object convert(final Object object, final ParameterizedType type,
			final ConverterContext context) {
		try {
			final Collection<?> tempCollection = Collection.class.cast(object);

			final Collection<Object> collection = new ArrayList<Object>();

			for (final Object value : tempCollection) {
				// Only the first type argument is used, as the element type.
				collection.add(context.convert(value,
						type.getActualTypeArguments()[0]));
			}

			final Class<?> raw = Class.class.cast(type.getRawType());
			return (raw.isInstance(object) ? object.getClass() : raw).getConstructor(Collection.class)
					.newInstance(collection);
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
