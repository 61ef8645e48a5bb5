/*
 * Writes and reads primitive JSON values. Going out, a value's toString is its JSON text, and a
 * Character is passed through the context's string writer so it comes out as a JSON string. Coming
 * in, the node's text is converted to the target class by Scalars.convert.
 */
package com.evvalio.commons.json;

import com.mm.reflect.Scalars;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.codehaus.jackson.JsonNode;

/**
 * The eight primitives and their wrappers: bare text out (a char quoted), valueOf of the node's
 * text back.
 */
public class SimpleParser implements Parser {

	@Override
	public boolean support(Object target) {
		// target must be non-null; getClass on null throws NullPointerException before Scalars is
		// consulted.
		return Scalars.isPrimitive(target.getClass());
	}

	@Override
	public String parse(Object target, JSONContext context) throws Exception {
		// Numbers and booleans are valid JSON as bare text, but a char x must be written as the
		// string "x".
		return target instanceof Character ? context.toJSONString(target.toString()) : target.toString();
	}

	@Override
	public boolean support(Type type) {
		return type instanceof Class && Scalars.isPrimitive(Class.class.cast(type));
	}

	@Override
	public Object parse(String name, JsonNode target, Class<?> type, JSONContext context) throws Exception {
		// asText gives the node's text whether it is a JSON number, boolean or string, so both 42
		// and "42" reach the converter as the text 42.
		return Scalars.convert(target.asText(), type);
	}

	@Override
	public Object parse(String name, JsonNode target, ParameterizedType type, JSONContext context) throws Exception {
		// Only raw classes pass support(Type), so this overload and the generic array one reject
		// every call.
		throw new UnsupportedOperationException();
	}

	@Override
	public Object parse(String name, JsonNode target, GenericArrayType type, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}
}
