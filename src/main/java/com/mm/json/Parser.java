/*
 * Contract for a pluggable converter: support(Object) and the matching parse write a Java value as
 * JSON text, while support(Type) and the three typed parse methods build a value from a Json node
 * for a plain class, a parameterized type or a generic array type.
 */
package com.mm.json;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface Parser {
	public boolean support(Object object);

	public String parse(Object object, JSONContext context) throws Exception;

	public boolean support(Type type);

	public Object parse(String path, Json json, Class<?> clazz, JSONContext context) throws Exception;

	public Object parse(String path, Json json, ParameterizedType ptype, JSONContext context) throws Exception;

	public Object parse(String path, Json json, GenericArrayType arrtype, JSONContext context) throws Exception;
}
