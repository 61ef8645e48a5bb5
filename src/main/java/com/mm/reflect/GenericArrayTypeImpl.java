/*
 * Builds a GenericArrayType at run time from any component type. It describes types such as T[] or
 * List<String>[] that no Class object stands for.
 */
package com.mm.reflect;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * An array of a generic component, e.g. List&lt;String&gt;[]; toString appends "[]" to the
 * component's name.
 */
public class GenericArrayTypeImpl implements GenericArrayType {
	private final Type genericComponentType;

	public GenericArrayTypeImpl(Type genericComponentType) {
		this.genericComponentType = genericComponentType;
	}

	@Override
	public Type getGenericComponentType() {
		return genericComponentType;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares by component only, so it equals any GenericArrayType with an equal component.
		// hashCode uses the same component, which keeps equal objects hashed alike.
		return obj instanceof GenericArrayType
				&& Objects.equals(genericComponentType, ((GenericArrayType) obj).getGenericComponentType());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(genericComponentType);
	}

	@Override
	public String toString() {
		// For a Class component, nameOf writes arrays in source form. For example, a String[]
		// component gives java.lang.String[][].
		return Reflector.nameOf(genericComponentType) + "[]";
	}
}
