package com.evvalio.commons.json;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.codehaus.jackson.JsonNode;

/**
 * support(Object) and parse(Object, ...) write JSON text; support(Type) and the other parse
 * overloads build objects from a JsonNode, one overload for each kind of Type. name is the dotted
 * path of the value in the document, e.g. "$.items[0]".
 */
public interface Parser {
	boolean support(Object target);

	String parse(Object target, JSONContext context) throws Exception;

	boolean support(Type type);

	Object parse(String name, JsonNode target, Class<?> type, JSONContext context) throws Exception;

	Object parse(String name, JsonNode target, ParameterizedType type, JSONContext context) throws Exception;

	Object parse(String name, JsonNode target, GenericArrayType type, JSONContext context) throws Exception;
}
