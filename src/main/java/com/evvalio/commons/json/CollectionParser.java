/*
 * Converts collections to and from JSON arrays. Serialization writes a snapshot of the elements in
 * iteration order, each rendered through the context. Deserialization first collects the parsed
 * elements in an ArrayList. It then resolves the requested type through the implementations table
 * and copies the list into an instance built with that class's Collection constructor.
 */
package com.evvalio.commons.json;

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

@SuppressWarnings("rawtypes")
public class CollectionParser implements Parser {

	// maps an interface to the type used in its place; followed until a concrete class is reached
	private static Map<Class<?>,Class<?>> implementations = new HashMap<Class<?>, Class<?>>();
	
	static {
		implementations.put(Collection.class, ArrayList.class);
		implementations.put(List.class, ArrayList.class);
		implementations.put(Set.class, HashSet.class);
		// SortedSet resolves in two steps, from SortedSet to NavigableSet to TreeSet, so the table
		// is followed in a loop rather than read once.
		implementations.put(SortedSet.class, NavigableSet.class);
		implementations.put(NavigableSet.class, TreeSet.class);
		implementations.put(Queue.class, ArrayDeque.class);
		implementations.put(Deque.class, ArrayDeque.class);
	}

	
	@Override
	public boolean support(Object target) {
		return target instanceof Collection;
	}

	@Override
	public String parse(Object target, JSONContext context) throws Exception {
		Collection<?> collection = Collection.class.cast(target);
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		// The snapshot lets the index tell when the last element is reached, so no trailing comma
		// is written.
		Object[] objects = collection.toArray();
		for(int i = 0 ;i < objects.length ;i++){
			sb.append(context.goon(objects[i]));
			if(i < objects.length - 1){
				sb.append(",");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	@Override
	public boolean support(Type type) {
		// Accepts a raw class or a parameterized type whose raw class is a Collection, e.g.
		// ArrayList.class or List<String>. Every other Type kind is refused.
		return (type instanceof Class) ? Collection.class.isAssignableFrom(Class.class.cast(type)) 
				: type instanceof ParameterizedType ? Collection.class.isAssignableFrom(Class.class.cast(ParameterizedType.class.cast(type).getRawType()))
				: false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object parse(String name,JsonNode target,Class<?> type, JSONContext context) throws Exception {
		Collection<Object> collection = new ArrayList<Object>();
		for(int i = 0; i < target.size(); i++){
			// No element type is known here, so a null type makes the context pick each element's
			// type from the JSON node itself.
			collection.add(context.goon(name + "[" + i + "]" , target.get(i), null));
		}
		// A class outside the table, such as LinkedList, is used as it is and must have a public
		// constructor taking a Collection.
		while(implementations.containsKey(type)){
			type = implementations.get(type);
		}
		Class<Collection<Object>> t = (Class<Collection<Object>>)type;
		return t.getConstructor(Collection.class).newInstance(collection);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object parse(String name,JsonNode target, ParameterizedType type, JSONContext context) throws Exception {
		Collection<Object> collection = new ArrayList<Object>();
		for(int i = 0 ;i < target.size(); i++){
			// The first type argument is the element type, e.g. String for Set<String>.
			collection.add(context.goon(name + "[" + i + "]", target.get(i), type.getActualTypeArguments()[0]));
		}
		Class<?> rawType = Class.class.cast(type.getRawType());
		while(implementations.containsKey(rawType)){
			rawType = implementations.get(rawType);
		}
		Class<Collection<Object>> t = (Class<Collection<Object>>)rawType;
		return t.getConstructor(Collection.class).newInstance(collection);
	}

	@Override
	public Object parse(String name,JsonNode target, GenericArrayType type, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}

}
