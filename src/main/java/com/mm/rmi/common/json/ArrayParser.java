/*
 * Converts arrays to and from JSON on behalf of a JSONContext, handing each element back to the
 * context through goon so that nested values recurse. Serialize writes a JSON array, deserialize
 * sizes a new array from the JsonNode, and describe flattens the elements into a map keyed by
 * indexed names. Parameterized types throw UnsupportedOperationException.
 */
package com.mm.rmi.common.json;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

/**
 * 
 * array parser, (array,multidimensional array) to json string and json string to (array,multidimensional array)
 */
public class ArrayParser implements Parser {

	@Override
	public boolean support(Object object) {
		// Needs a non-null object, since it calls getClass.
		return object.getClass().isArray();
	}

	@Override
	public String serialize(Object object, JSONContext context) throws Exception {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		int length = Array.getLength(object);
		for (int i = 0; i < length; i++) {
			builder.append(context.goon(Array.get(object, i)));
			// Commas go only between elements; an empty array yields [].
			if (i < length - 1) {
				builder.append(",");
			}
		}
		builder.append("]");
		return builder.toString();
	}

	@Override
	public boolean support(Type type) {
		return (type instanceof Class && Class.class.cast(type).isArray()) || type instanceof GenericArrayType;
	}

	@Override
	public Object deserialize(String property, JsonNode json, Class<?> array, JSONContext context) throws Exception {
		Object result = Array.newInstance(array.getComponentType(), json.size());
		for (int i = 0; i < json.size(); i++) {
			// Element paths extend the property name, e.g. 'items[2]', and the expected type is
			// the component type.
			Array.set(result, i, context.goon(property + "[" + i + "]", json.get(i), array.getComponentType()));
		}
		return result;
	}

	@Override
	public Object deserialize(String property, JsonNode json, ParameterizedType expect, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object deserialize(String property, JsonNode json, GenericArrayType expect, JSONContext context) throws Exception {
		int dimension = 0;
		Type temp = expect;
		// get multidimensional parameter component type recursively
		while (temp instanceof GenericArrayType) {
			temp = GenericArrayType.class.cast(temp).getGenericComponentType();
			dimension++;
		}
		// construct multidimensional array
		int[] dimensions = new int[dimension];
		// set multidimensional array length
		dimensions[0] = json.size();
		// For example, List<String>[][] peels two layers, so dimension is 2 and temp is
		// List<String>; a 3-row JSON gives dimensions {3,0}, a List[3][0] whose rows are then
		// replaced by arrays built for List<String>[].
		Object result = Array.newInstance(Class.class.cast(ParameterizedType.class.cast(temp).getRawType()),
				dimensions);
		for (int i = 0; i < json.size(); i++) {
			Array.set(result, i, context.goon(property + "[" + i + "]", json.get(i), expect.getGenericComponentType()));
		}
		return result;
	}

	@Override
	public Map<String, String> describe(String name, Object object, Class<?> expect, JSONContext context) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		int length = Array.getLength(object);
		for (int i = 0; i < length; i++) {
			// Keys from all elements merge into one map; for a Class type the expectation passed
			// on is the component type.
			map.putAll(context.goon(name + "[" + i + "]", Array.get(object, i), expect.getComponentType()));
		}
		return map;
	}

	@Override
	public Map<String, String> describe(String name, Object object, ParameterizedType expect, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, String> describe(String name, Object object, GenericArrayType expect, JSONContext context) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		int length = Array.getLength(object);
		for (int i = 0; i < length; i++) {
			// Same flattening, with the generic component type as each element's expectation.
			map.putAll(context.goon(name + "[" + i + "]", Array.get(object, i), expect.getGenericComponentType()));
		}
		return map;
	}

}
