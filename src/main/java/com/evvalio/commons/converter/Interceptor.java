/*
 * Hook checked before any converter; when support accepts, intercept's result is returned as is.
 */
package com.evvalio.commons.converter;

import java.lang.reflect.Type;

public interface Interceptor<T> {

	boolean support(final Class<?> source, final Type destination);

	T intercept(final Object object, final ConverterContext context);
}
