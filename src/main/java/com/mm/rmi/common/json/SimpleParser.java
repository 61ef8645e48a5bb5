/*
 * Handles the eight primitives and their wrappers for the JSON layer. Values are written as their
 * bare text, and a node's text is turned back into the wanted class through Scalars.convert. Only
 * raw Class types are supported.
 */
package com.mm.rmi.common.json;

import com.mm.reflect.Scalars;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * The eight primitives and their wrappers: bare text out (a char quoted), valueOf of the node's
 * text back; they add nothing to the type report.
 */
public class SimpleParser implements Parser {

	@Override
	public boolean support(Object object) {
		// The object must not be null, since its class is read.
		return Scalars.isPrimitive(object.getClass());
	}

	@Override
	public String serialize(Object object, JSONContext context) throws Exception {
		// A Character goes through context.toJSONString so that it is written quoted. Numbers and
		// booleans print as their toString, for example 1.5 or true.
		return object instanceof Character ? context.toJSONString(object.toString()) : object.toString();
	}

	@Override
	public boolean support(Type type) {
		return type instanceof Class<?> && Scalars.isPrimitive((Class<?>) type);
	}

	@Override
	public Object deserialize(String property, JsonNode json, Class<?> _class, JSONContext context) throws Exception {
		// With int.class, the text "42" becomes Integer 42 and "1.5" throws NumberFormatException.
		// For boolean, only "true" in any case gives true. For char, the first character is taken,
		// so empty text throws.
		return Scalars.convert(json.asText(), _class);
	}

	@Override
	public Object deserialize(String property, JsonNode json, ParameterizedType type, JSONContext context) throws Exception {
		// support(Type) rejects every ParameterizedType and GenericArrayType, so these overloads
		// have no case to handle.
		throw new UnsupportedOperationException();
	}

	@Override
	public Object deserialize(String property, JsonNode json, GenericArrayType type, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, String> describe(String name, Object object, Class<?> expect, JSONContext context) throws Exception {
		return context.EMPTY;
	}

	@Override
	public Map<String, String> describe(String name, Object object, ParameterizedType expect, JSONContext context) throws Exception {
		return context.EMPTY;
	}

	@Override
	public Map<String, String> describe(String name, Object object, GenericArrayType expect, JSONContext context) throws Exception {
		return context.EMPTY;
	}
}
