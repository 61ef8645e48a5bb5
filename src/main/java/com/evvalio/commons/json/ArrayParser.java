/*
 * Converts Java arrays to and from JSON arrays. Serializing walks the array reflectively, which
 * covers primitive arrays too, and hands each element back to the context. Deserializing builds an
 * array of the component type sized to the JSON node and fills each slot with the context's result
 * for that element, whose path gets the suffix "[i]".
 */
package com.evvalio.commons.json;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.codehaus.jackson.JsonNode;

@SuppressWarnings("rawtypes")
public class ArrayParser implements Parser{

	@Override
	public boolean support(Object target) {
		return target.getClass().isArray();
	}

	@Override
	public String parse(Object target, JSONContext context) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		int size = Array.getLength(target);
		for(int i = 0;i< size; i++){
			// Each element goes through the context's full dispatch, so nested arrays, collections
			// and beans recurse from here. Commas go only between elements, so an empty array
			// yields "[]".
			sb.append(context.goon(Array.get(target, i)));
			if(i < size - 1){
				sb.append(",");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public boolean support(Type type) {
		return (type instanceof Class 
				&& Class.class.cast(type).isArray() )
				|| (type instanceof GenericArrayType);
	}

	@Override
	public Object parse(String name,JsonNode target, Class<?> type, JSONContext context) throws Exception {
		Object array = Array.newInstance(type.getComponentType(), target.size());
		for(int i = 0 ; i < target.size(); i++){
			// Array.set unboxes the context's result when the component type is primitive, e.g. an
			// int[] receives Integer values.
			Array.set(array, i, context.goon(name + "[" + i  + "]", target.get(i), type.getComponentType()));
		}
		return array;
	}

	@Override
	public Object parse(String name,JsonNode target, ParameterizedType type, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object parse(String name,JsonNode target, GenericArrayType type, JSONContext context) throws Exception {
		// unwrap the nested array levels to find the element type and the dimension count
		Type genericType = type;
		int dim = 0;
		while(genericType instanceof GenericArrayType){
			genericType = GenericArrayType.class.cast(genericType).getGenericComponentType();
			dim++;
		}
		// Only the outer length is set, and every inner level is left at zero. For a
		// List<String>[][] and a three-element node, dim is 2 and a List[3][0] is created. Each
		// slot is then replaced by its element parsed as List<String>[].
		int[] dims = new int[dim];
		dims[0] = target.size();
		Object array = Array.newInstance(Class.class.cast(ParameterizedType.class.cast(genericType).getRawType()), dims);
		for(int i = 0 ; i < target.size(); i++){
			Array.set(array, i, context.goon(name + "[" + i + "]" , target.get(i), type.getGenericComponentType()));
		}
		return array;
	}

}
