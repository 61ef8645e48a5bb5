/*
 * Copies an array into a new array of the requested array type, converting elements through the
 * context. Plain class targets with primitive components are copied directly; other class targets
 * have each element converted to the component class. Generic array targets such as List<String>[]
 * are unwrapped to their element type, which must be a ParameterizedType. A new array of its raw
 * class is built, and each element is converted to the generic component type. Parameterized
 * targets return null.
 */
package com.evvalio.commons.converter;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ArrayConverter implements Converter {

	@Override
	public boolean support(final Type type) {
		return ((type instanceof Class<?>) && ((Class<?>) type).isArray())
				|| (type instanceof GenericArrayType);
	}

	@Override
	public Object convert(final Object object, final Class<?> clazz,
			final ConverterContext context) {
		final int length = Array.getLength(object);

		final Object target = Array.newInstance(clazz.getComponentType(),
				length);

		// System.arraycopy needs matching component types, so an int[] copies into int[], while an
		// Integer[] source throws ArrayStoreException.
		if (clazz.getComponentType().isPrimitive()) {
			System.arraycopy(object, 0, target, 0, length);
		} else {
			for (int i = 0; i < length; i++) {
				Array.set(
						target,
						i,
						context.convert(Array.get(object, i),
								clazz.getComponentType()));
			}
		}

		return target;
	}

	@Override
	public Object convert(final Object object, final ParameterizedType type,
			final ConverterContext context) {
		return null;
	}

	@Override
	public Object convert(final Object object, final GenericArrayType type,
			final ConverterContext context) {
		Type typeFinder = type;
		int dimension = 0;

		// Unwrap nested generic array types down to the element type, counting dimensions
		while (typeFinder instanceof GenericArrayType) {
			typeFinder = GenericArrayType.class.cast(typeFinder)
					.getGenericComponentType();

			dimension++;
		}

		final int[] ds = new int[dimension];

		// The loop above always runs at least once because type is itself a GenericArrayType, so
		// ds[0] exists; the other entries stay 0.
		ds[0] = Array.getLength(object);

		Type finalType = typeFinder;

		// For List<String>[] the raw type is List, giving a List array whose first dimension is
		// the source length.
		final Object target = Array.newInstance(Class.class.cast(
				ParameterizedType.class.cast(finalType).getRawType()), ds);

		final int length = Array.getLength(object);

		for (int i = 0; i < length; i++) {
			// Each element goes back through the context as the component type, e.g. List<String>,
			// so the collection converter rebuilds it.
			Array.set(target, i, context.convert(Array.get(object, i),
					type.getGenericComponentType()));
		}

		return target;
	}

}
