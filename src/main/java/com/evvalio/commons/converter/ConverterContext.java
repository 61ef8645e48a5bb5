/*
 * Converts an object to a target Type by dispatch. A null object returns null. Otherwise
 * interceptors are tried first in insertion order, then the built-in converters, and the first one
 * that matches wins. Converters call back into convert for elements, keys and values, so nested
 * conversion recurses through this same context.
 */
package com.evvalio.commons.converter;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ConverterContext {

	/**
	 * The first converter whose support accepts the type wins, so this list's order sets
	 * precedence.
	 */
	private List<Converter> converters = new ArrayList<Converter>();

	private List<Interceptor<?>> interceptors = new ArrayList<Interceptor<?>>();

	public ConverterContext() {
		this.converters.add(new SimpleConverter());
		this.converters.add(new EnumConverter());
		this.converters.add(new ArrayConverter());
		this.converters.add(new CollectionConverter());
		this.converters.add(new MapConverter());
		this.converters.add(new ComplexConverter());
	}

	public ConverterContext(final Collection<Interceptor<?>> interceptors) {
		this.converters.add(new SimpleConverter());
		this.converters.add(new EnumConverter());
		this.converters.add(new ArrayConverter());
		this.converters.add(new CollectionConverter());
		this.converters.add(new MapConverter());
		this.converters.add(new ComplexConverter());

		this.interceptors.addAll(interceptors);
	}

	public ConverterContext(final Interceptor<?>... interceptors) {
		this.converters.add(new SimpleConverter());
		this.converters.add(new EnumConverter());
		this.converters.add(new ArrayConverter());
		this.converters.add(new CollectionConverter());
		this.converters.add(new MapConverter());
		this.converters.add(new ComplexConverter());

		this.interceptors.addAll(Arrays.asList(interceptors));
	}

	/**
	 * With no arguments the target is the plain class. Otherwise an anonymous ParameterizedType is
	 * built with clazz as raw type and no owner. For example, convert(list, ArrayList.class,
	 * String.class) reaches the collection converter as ArrayList<String>, and each element is
	 * converted to String. Each call uses a fresh context with no interceptors.
	 */
	public static <T> T convert(final Object object, final Class<T> clazz,
			final Type... arguments) {
		if (arguments == null || arguments.length == 0) {
			return clazz.cast(new ConverterContext().convert(object, clazz));
		}

		return clazz.cast(new ConverterContext().convert(object,
				new ParameterizedType() {

					@Override
					public Type getRawType() {
						return clazz;
					}

					@Override
					public Type getOwnerType() {
						return null;
					}

					@Override
					public Type[] getActualTypeArguments() {
						return arguments;
					}
				}));
	}

	public Object convert(final Object object, final Type type) {
		if (object == null)
			return null;

		for (Interceptor<?> interceptor : this.interceptors) {
			// The interceptor sees the source's runtime class and the destination type; its result
			// is returned without any converter running.
			if (interceptor.support(object.getClass(), type)) {
				return interceptor.intercept(object, this);
			}
		}

		for (Converter converter : this.converters) {
			if (converter.support(type)) {
				// A supported type of another kind, such as a type variable, matches no branch, so
				// the loop moves to the next converter.
				if (type instanceof Class<?>) {
					return converter.convert(object, Class.class.cast(type),
							this);
				} else if (type instanceof ParameterizedType) {
					return converter.convert(object,
							ParameterizedType.class.cast(type), this);
				} else if (type instanceof GenericArrayType) {
					return converter.convert(object,
							GenericArrayType.class.cast(type), this);
				}
			}
		}

		// Reached when no interceptor or converter handled the type.
		throw new RuntimeException(("unconvertable type " + type));
	}

	/**
	 * Both info and warn print to standard output with a bracketed prefix.
	 */
	public void info(final String info) {
		System.out.println("[info]" + info);
	}

	public void warn(final String warning) {
		System.out.println("[warn]" + warning);
	}

}
