package com.mm.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;

/**
 * A ParameterizedType built at run time, e.g. List&lt;String&gt; for a requested target type.
 * toString gives "java.util.List<java.lang.String>" with no spaces, the form the rmi JSON type
 * report reads back.
 */
public class ParameterizedTypeImpl implements ParameterizedType {
	private final Type rawType;
	private final Type ownerType;
	private final Type[] actualTypeArguments;

	public ParameterizedTypeImpl(Type rawType, Type ownerType, Type... actualTypeArguments) {
		this.rawType = rawType;
		this.ownerType = ownerType;
		this.actualTypeArguments = actualTypeArguments == null ? new Type[0] : actualTypeArguments.clone();
	}

	@Override
	public Type[] getActualTypeArguments() {
		return actualTypeArguments.clone();
	}

	@Override
	public Type getRawType() {
		return rawType;
	}

	@Override
	public Type getOwnerType() {
		return ownerType;
	}

	/**
	 * Equal to any ParameterizedType with the same raw type, owner and arguments.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ParameterizedType)) {
			return false;
		}
		ParameterizedType other = (ParameterizedType) obj;
		return Objects.equals(rawType, other.getRawType()) && Objects.equals(ownerType, other.getOwnerType())
				&& Arrays.equals(actualTypeArguments, other.getActualTypeArguments());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(actualTypeArguments) ^ Objects.hashCode(ownerType) ^ Objects.hashCode(rawType);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(Reflector.nameOf(rawType));
		if (actualTypeArguments.length > 0) {
			builder.append("<");
			for (int i = 0; i < actualTypeArguments.length; i++) {
				if (i > 0) {
					builder.append(",");
				}
				builder.append(Reflector.nameOf(actualTypeArguments[i]));
			}
			builder.append(">");
		}
		return builder.toString();
	}
}
