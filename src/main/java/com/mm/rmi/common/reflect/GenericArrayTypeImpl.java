/*
 * Gives com.mm.reflect.GenericArrayTypeImpl a name in this package, with the same equality,
 * hashing and text.
 */
package com.mm.rmi.common.reflect;

import java.lang.reflect.Type;

/**
 * This package's name for com.mm.reflect.GenericArrayTypeImpl.
 */
public class GenericArrayTypeImpl extends com.mm.reflect.GenericArrayTypeImpl {
	public GenericArrayTypeImpl(Type genericComponentType) {
		super(genericComponentType);
	}
}
