/*
 * Converts java.util.Map values for JSONContext: it writes entries as a JSON object, rebuilds maps
 * from JSON objects and describes each value's runtime type under the path name.key. Values are
 * always handled by recursing into the context. Keys are strings in JSON and are turned back into
 * typed keys only when the target type is parameterized.
 */
package com.mm.rmi.common.json;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.NavigableMap;
import java.util.SortedMap;
import java.util.TreeMap;

import org.codehaus.jackson.JsonNode;

public class MapParser implements Parser {

	/**
	 * Maps an interface to a class to try instead, followed repeatedly, e.g. SortedMap ->
	 * NavigableMap -> TreeMap; classes not listed are used as given.
	 */
	private static Map<Class<?>,Class<?>> implementations = new HashMap<Class<?>, Class<?>>();
	@Override
	public boolean support(Object object) {
		return object instanceof Map<?,?>;
	}

	@Override
	public String serialize(Object object, JSONContext context) throws Exception {
		Map<?,?> target = Map.class.cast(object);
		StringBuilder builder = new StringBuilder();
		Object[] objects = target.entrySet().toArray();
		builder.append("{");
		for(int i=0;i<objects.length;i++){
			Entry<?, ?> entry = Entry.class.cast(objects[i]);
			// Keys are written with String.valueOf, so a null key becomes the text "null".
			builder.append(context.toJSONString(String.valueOf(entry.getKey())));
			builder.append(":");
			builder.append(context.goon(entry.getValue()));
			if(i<objects.length-1){
				builder.append(",");
			}
		}
		builder.append("}");
		return builder.toString();
	}

	@Override
	public boolean support(Type type) {
		boolean support = false;
		if(type instanceof Class<?>){
			support = Map.class.isAssignableFrom(Class.class.cast(type)); 
		}else if(type instanceof ParameterizedType){
			support = Map.class.isAssignableFrom(Class.class.cast(ParameterizedType.class.cast(type).getRawType()));
		}
		return support;
	}

	@Override
	public Object deserialize(String property,JsonNode json, Class<?> _class, JSONContext context) throws Exception {
		Map<Object,Object> map = new HashMap<Object, Object>();
		Iterator<String> names = json.getFieldNames();
		while(names.hasNext()){
			String name = names.next();
			// No value type is declared here, so each value's type comes only from a description
			// entry for its path or from whichever handler or parser accepts a null type.
			Object value = context.goon(property+"."+name,json.get(name),null);
			map.put(name, value);
		}
		Class<?> map_class = _class;
		while(implementations.containsKey(map_class)){
			map_class = implementations.get(map_class);
		}
		// The chosen class must have a public constructor taking a Map, which receives the
		// collected entries.
		return map_class.getConstructor(Map.class).newInstance(map);
	}

	@Override
	public Object deserialize(String property,JsonNode json, ParameterizedType type, JSONContext context) throws Exception {
		Map<Object,Object> map = new HashMap<Object, Object>();
		Iterator<String> names = json.getFieldNames();
		while(names.hasNext()){
			String name = names.next();
			Object value = context.goon(property+"."+name,json.get(name),type.getActualTypeArguments()[1]);
			// Values decode against the value type argument, while keys are converted from their
			// text by key, using the key type argument.
			map.put(key(name, type.getActualTypeArguments()[0]), value);
		}
		Class<?> map_class = Class.class.cast(type.getRawType());
		while(implementations.containsKey(map_class)){
			map_class = implementations.get(map_class);
		}
		return map_class.getConstructor(Map.class).newInstance(map);
	}

	/**
	 * For a key class other than String or Object, calls its public static valueOf(String), e.g.
	 * Integer turns "5" into 5 and an enum gives its constant; a class without such a method keeps
	 * the raw string.
	 */
	private static Object key(String name, Type type) throws Exception {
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
	public Object deserialize(String property,JsonNode json, GenericArrayType type, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, String> describe(String name, Object object,
			Class<?> expect, JSONContext context) throws Exception {
		Map<String,String> map = new HashMap<String, String>();
		Map<?,?> target = Map.class.cast(object);
		for(Object entry :target.entrySet().toArray()){
			Entry<?, ?> _entry = Entry.class.cast(entry);
			// Against DIFFERENT every non-null value's class name is recorded, e.g. {"a":1} at "$"
			// yields "$.a" -> java.lang.Integer, which deserialize can later use.
			map.putAll(context.goon(name+"."+_entry.getKey(), _entry.getValue(), context.DIFFERENT));
		}
		return map;
	}

	@Override
	public Map<String, String> describe(String name, Object object, ParameterizedType expect, JSONContext context) throws Exception {
		Map<String,String> map = new HashMap<String, String>();
		Map<?,?> target = Map.class.cast(object);
		for(Object entry :target.entrySet().toArray()){
			Entry<?, ?> _entry = Entry.class.cast(entry);
			// Here only values whose class differs from the value type argument are recorded.
			map.putAll(context.goon(name+"."+_entry.getKey(), _entry.getValue(), expect.getActualTypeArguments()[1]));
		}
		return map;
	}

	@Override
	public Map<String, String> describe(String name, Object object,GenericArrayType expect, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}
	
	static{
		implementations.put(Map.class, HashMap.class);
		implementations.put(SortedMap.class, NavigableMap.class);
		implementations.put(NavigableMap.class, TreeMap.class);
	}

}
