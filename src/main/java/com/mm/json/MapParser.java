/*
 * Converts between Java maps and JSON objects in both directions, passing each value back to the
 * shared JSONContext through goon so nested values reach whichever parser supports them. Writing
 * walks the entry set and emits every key as a quoted string. Reading fills a LinkedHashMap in
 * field order, maps an interface target through the implementations table to a concrete class, and
 * builds that class with its Map copy constructor.
 */
package com.mm.json;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.SortedMap;
import java.util.TreeMap;

public class MapParser implements Parser {
	/**
	 * Lookups chain until a type not in the table is reached, so SortedMap goes to NavigableMap
	 * and then to TreeMap, while Map goes to LinkedHashMap; whatever class results needs a public
	 * constructor taking a Map.
	 */
	private static Map<Class<?>, Class<?>> implementations = new HashMap<Class<?>, Class<?>>();
	static {
		implementations.put(Map.class, LinkedHashMap.class);
		implementations.put(SortedMap.class, NavigableMap.class);
		implementations.put(NavigableMap.class, TreeMap.class);
	}

	public boolean support(Object object) {
		return object instanceof Map;
	}

	public String parse(Object object, JSONContext context) throws Exception {
		final Map<?, ?> map = Map.class.cast(object);
		final StringBuilder buff = new StringBuilder();
		// Copying to an array lets the index spot the last entry so no trailing comma is written;
		// an empty map gives {}.
		final Object[] entries = map.entrySet().toArray();
		buff.append("{");
		for (int i = 0; i < entries.length; i++) {
			final Map.Entry<?, ?> entry = Map.Entry.class.cast(entries[i]);
			// The key's toString() is written as a quoted, escaped JSON string.
			buff.append(context.toJSONString(String.valueOf(entry.getKey())));
			buff.append(":");
			buff.append(context.goon(entry.getValue()));
			if (i < entries.length - 1) {
				buff.append(",");
			}
		}
		buff.append("}");
		return buff.toString();
	}

	public boolean support(Type type) {
		if (type instanceof Class) {
			return Map.class.isAssignableFrom(Class.class.cast(type));
		} else if (type instanceof ParameterizedType) {
			final ParameterizedType ptype = ParameterizedType.class.cast(type);
			return Map.class.isAssignableFrom(Class.class.cast(ptype.getRawType()));
		}
		return false;
	}

	public Object parse(String path, Json json, Class<?> clazz, JSONContext context) throws Exception {
		final Map<Object, Object> map = new LinkedHashMap<Object, Object>();
		final Iterator<String> iterator = json.getFieldNames();
		while (iterator.hasNext()) {
			final String key = iterator.next();
			// Values get a null target type, leaving their conversion to the context; the path
			// grows by one segment per key, so root with key a becomes root.a.
			map.put(key, context.goon(path + "." + key, json.get(key), null));
		}
		// A concrete class such as HashMap is not in the table and is used as given.
		while (implementations.containsKey(clazz)) {
			clazz = implementations.get(clazz);
		}
		return clazz.getConstructor(Map.class).newInstance(map);
	}

	public Object parse(String path, Json json, ParameterizedType ptype, JSONContext context) throws Exception {
		final Map<Object, Object> map = new LinkedHashMap<Object, Object>();
		final Iterator<String> iterator = json.getFieldNames();
		while (iterator.hasNext()) {
			final String key = iterator.next();
			// Each key goes to the key type argument through its valueOf(String), and each value
			// is converted to the value type argument.
			map.put(toKey(key, ptype.getActualTypeArguments()[0]),
					context.goon(path + "." + key, json.get(key), ptype.getActualTypeArguments()[1]));
		}
		Class<?> clazz = Class.class.cast(ptype.getRawType());
		while (implementations.containsKey(clazz)) {
			clazz = implementations.get(clazz);
		}
		return clazz.getConstructor(Map.class).newInstance(map);
	}

	public Object parse(String path, Json json, GenericArrayType arrtype, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Keys stay strings for String, Object and non-Class types; other classes go through a static
	 * valueOf(String), so an Integer key type turns "42" into 42, while a class lacking that
	 * method keeps the string.
	 */
	private static Object toKey(final String name, final Type type) throws Exception {
		if (type instanceof Class<?> && type != String.class && type != Object.class) {
			try {
				return ((Class<?>) type).getMethod("valueOf", String.class).invoke(null, name);
			} catch (NoSuchMethodException e) {
				return name;
			}
		}
		return name;
	}

}
