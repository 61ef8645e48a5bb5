/*
 * Converts Collection instances to and from JSON for a JSONContext, delegating each element to the
 * context's goon. Serialization and describe walk a toArray snapshot. Deserialization gathers the
 * elements into an ArrayList, then resolves the declared type through the implementations map to a
 * class whose Collection constructor copies them. Generic array types throw
 * UnsupportedOperationException.
 */
package com.mm.rmi.common.json;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Queue;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.codehaus.jackson.JsonNode;

/**
 * 
 * collection parser, (java.util.ArrayList<String> classes,Collection interface implementations) to json string and json string to
 * (java.util.ArrayList<String> classes,Collection interface implementations)
 */
public class CollectionParser implements Parser {

	/**
	 * Maps a collection interface to the type used in its place; entries may chain, as SortedSet
	 * goes to NavigableSet and then to TreeSet.
	 */
	private static Map<Class<?>, Class<?>> implementations = new HashMap<Class<?>, Class<?>>();

	static {
		implementations.put(Collection.class, ArrayList.class);
		implementations.put(List.class, ArrayList.class);
		implementations.put(Set.class, HashSet.class);
		implementations.put(SortedSet.class, NavigableSet.class);
		implementations.put(NavigableSet.class, TreeSet.class);
		implementations.put(Queue.class, ArrayDeque.class);
		implementations.put(Deque.class, ArrayDeque.class);
	}

	@Override
	public boolean support(Object object) {
		return object instanceof Collection;
	}

	@Override
	public String serialize(Object object, JSONContext context) throws Exception {
		Collection<?> target = Collection.class.cast(object);
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		Object[] objects = target.toArray();
		for (int i = 0; i < objects.length; i++) {
			builder.append(context.goon(objects[i]));
			// Elements follow the collection's iteration order, separated by commas; an empty
			// collection yields [].
			if (i < objects.length - 1) {
				builder.append(",");
			}
		}
		builder.append("]");
		return builder.toString();
	}

	@Override
	public boolean support(Type type) {
		if (type instanceof Class) {
			// Raw classes and parameterized types both qualify by their raw class, so List<String>
			// and ArrayList match; type variables and wildcards do not.
			return Collection.class.isAssignableFrom(Class.class.cast(type));
		} else if (type instanceof ParameterizedType) {
			return Collection.class.isAssignableFrom(Class.class.cast(ParameterizedType.class.cast(type)
					.getRawType()));
		} else {
			return false;
		}
	}

	@Override
	public Object deserialize(String property, JsonNode json, Class<?> clazz, JSONContext context) throws Exception {
		Collection<Object> collection = new ArrayList<Object>();
		for (int i = 0; i < json.size(); i++) {
			// No element type is passed here, since a raw class carries none.
			collection.add(context.goon(property + "[" + i + "]", json.get(i), null));
		}
		// resolve the interface to a concrete implementation
		Class<?> interfase = clazz;
		// Follows the map until it reaches a class with no entry; Collection ends at ArrayList,
		// and a concrete class such as LinkedList, which is not a key, is used directly.
		while (implementations.containsKey(interfase)) {
			interfase = implementations.get(interfase);
		}
		// The resolved class needs a public constructor taking a Collection; every class the map
		// ends at has one.
		return interfase.getConstructor(Collection.class).newInstance(collection);
	}

	@Override
	public Object deserialize(String property, JsonNode json, ParameterizedType expect, JSONContext context) throws Exception {
		Collection<Object> collection = new ArrayList<Object>();
		for (int i = 0; i < json.size(); i++) {
			// The first type argument, e.g. String for List<String>, is the expected type of each
			// element.
			collection.add(context.goon(property + "[" + i + "]", json.get(i), expect.getActualTypeArguments()[0]));
		}
		Class<?> interfase = Class.class.cast(expect.getRawType());
		while (implementations.containsKey(interfase)) {
			interfase = implementations.get(interfase);
		}
		return interfase.getConstructor(Collection.class).newInstance(collection);
	}

	@Override
	public Object deserialize(String property, JsonNode json, GenericArrayType expect, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, String> describe(String name, Object object, Class<?> array, JSONContext context) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		Collection<?> target = Collection.class.cast(object);
		Object[] objects = target.toArray();
		for (int i = 0; i < objects.length; i++) {
			// Passes the context's DIFFERENT value instead of an element type, because a raw class
			// gives none.
			map.putAll(context.goon(name + "[" + i + "]", objects[i], context.DIFFERENT));
		}
		return map;
	}

	@Override
	public Map<String, String> describe(String name, Object object, ParameterizedType expect, JSONContext context) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		Collection<?> target = Collection.class.cast(object);
		Object[] objects = target.toArray();
		for (int i = 0; i < objects.length; i++) {
			// Each element is described under name[i] with the first type argument as its
			// expectation; the keys merge into one map.
			map.putAll(context.goon(name + "[" + i + "]", objects[i], expect.getActualTypeArguments()[0]));
		}
		return map;
	}

	@Override
	public Map<String, String> describe(String name, Object object, GenericArrayType expect, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}

}
