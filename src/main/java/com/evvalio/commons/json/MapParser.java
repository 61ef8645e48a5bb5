/*
 * Converts maps to and from JSON objects. Serialization writes each entry with its key turned into
 * a quoted string and its value rendered by the context. Deserialization fills a HashMap from the
 * object's fields. It then copies the map into an instance of the requested type, resolved through
 * the implementations table and built with that class's Map constructor.
 */
package com.evvalio.commons.json;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.SortedMap;
import java.util.TreeMap;

import org.codehaus.jackson.JsonNode;

@SuppressWarnings("rawtypes")
public class MapParser implements Parser {

	// maps an interface to the type used in its place; followed until a concrete class is reached
	private static Map<Class<?>,Class<?>> implementations = new HashMap<Class<?>, Class<?>>();
	
	static {
		implementations.put(Map.class, HashMap.class);
		// SortedMap resolves in two steps, through NavigableMap to TreeMap, so the table is
		// followed in a loop.
		implementations.put(SortedMap.class, NavigableMap.class);
		implementations.put(NavigableMap.class, TreeMap.class);
	}
	
	@Override
	public boolean support(Object target) {
		return target instanceof Map;
	}

	@Override
	public String parse(Object target, JSONContext context) throws Exception {
		Map<?,?> map = Map.class.cast(target);
		StringBuilder sb = new StringBuilder();
		Object[] objects = map.entrySet().toArray();
		sb.append("{");
		for(int i = 0 ; i< objects.length; i++){
			Map.Entry<?, ?> entry = Map.Entry.class.cast(objects[i]);
			// Every key is written as its String.valueOf text, e.g. the Integer 7 as "7".
			sb.append(context.toJSONString(String.valueOf(entry.getKey())));
			sb.append(":");
			sb.append(context.goon(entry.getValue()));
			if(i < objects.length - 1){
				sb.append(",");
			}
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean support(Type type) {
		return (type instanceof Class) ? Map.class.isAssignableFrom(Class.class.cast(type)) 
				: type instanceof ParameterizedType ? Map.class.isAssignableFrom(Class.class.cast(ParameterizedType.class.cast(type).getRawType()))
				: false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object parse(String name,JsonNode target, Class<?> type, JSONContext context) throws Exception {
		Map<Object,Object> map = new HashMap<Object, Object>();
		Iterator<String> fieldNames = target.getFieldNames();
		while(fieldNames.hasNext()){
			String key = fieldNames.next();
			// With no declared key or value type, keys stay strings and each value's type is
			// matched from its JSON node. The path adds .key, e.g. $.prices.apple.
			map.put(key, context.goon(name + "." +key,target.get(key),null));
		}
		while(implementations.containsKey(type)){
			type = implementations.get(type);
		}
		Class<Map<Object,Object>> t = (Class<Map<Object,Object>>)type;
		// A class outside the table must have a public constructor taking a Map.
		return t.getConstructor(Map.class).newInstance(map);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object parse(String name,JsonNode target, ParameterizedType type, JSONContext context) throws Exception {
		Map<Object,Object> map = new HashMap<Object,Object>();
		Iterator<String> fieldNames = target.getFieldNames();
		while(fieldNames.hasNext()){
			String key = fieldNames.next();
			// Keys go to the first type argument through its valueOf(String); values use the second.
			map.put(toKey(key, type.getActualTypeArguments()[0]),context.goon(name + "." + key, target.get(key), type.getActualTypeArguments()[1]));
		}
		Class<?> rawType = Class.class.cast(type.getRawType());
		while(implementations.containsKey(rawType)){
			rawType = implementations.get(rawType);
		}
		Class<Map<Object,Object>> t = (Class<Map<Object,Object>>)rawType;
		return t.getConstructor(Map.class).newInstance(map);
	}

	/**
	 * Converts a field name to the declared key type through its static valueOf(String), e.g. "7"
	 * to 7 for Integer. String, Object, non-class types and classes without such a method keep the
	 * plain string. An exception thrown inside valueOf is not caught here and ends the whole
	 * parse.
	 */
	private static Object toKey(String name, Type type) throws Exception {
		if(type instanceof Class<?> && type != String.class && type != Object.class){
			try{
				return ((Class<?>)type).getMethod("valueOf", String.class).invoke(null, name);
			}catch(NoSuchMethodException e){
				return name;
			}
		}
		return name;
	}

	@Override
	public Object parse(String name, JsonNode target, GenericArrayType type, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}

}
