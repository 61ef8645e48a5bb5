/*
 * Lets this package build a ParameterizedType at run time, e.g. List<String> from List.class, a
 * null owner and String.class, through the inherited implementation.
 */
package com.evvalio.commons.reflect;

import java.lang.reflect.Type;

/**
 * This package's name for com.mm.reflect.ParameterizedTypeImpl.
 */
public class ParameterizedTypeImpl extends com.mm.reflect.ParameterizedTypeImpl {
	public ParameterizedTypeImpl(Type rawType, Type ownerType, Type... actualTypeArguments) {
		super(rawType, ownerType, actualTypeArguments);
	}
}
