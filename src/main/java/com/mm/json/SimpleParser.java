/*
 * Converts the eight primitive types and their wrappers to and from JSON by asking an ordered list
 * of handlers, each claiming one primitive and its wrapper, and using the first one whose support
 * accepts the class. Writing gives numbers and booleans as unquoted toString text and characters
 * as quoted strings. Reading takes the node's text and turns it into the target type through the
 * wrapper's valueOf, so text that is not a valid number ends in a NumberFormatException.
 */
package com.mm.json;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SimpleParser implements Parser {
	/**
	 * Each handler matches a disjoint pair of classes, so the order of the list does not change
	 * which one is picked.
	 */
	private static List<Handler<?>> handlers;
	static {
		handlers = new ArrayList<Handler<?>>();
		handlers.add(new ByteHandler());
		handlers.add(new CharacterHandler());
		handlers.add(new ShortHandler());
		handlers.add(new IntegerHandler());
		handlers.add(new FloatHandler());
		handlers.add(new LongHandler());
		handlers.add(new DoubleHandler());
		handlers.add(new BooleanHandler());
	}

	/**
	 * Uses the runtime class, so a primitive arrives here as its wrapper, for example an int as
	 * Integer, and the object must not be null.
	 */
	public boolean support(Object object) {
		for (Handler<?> handler : handlers) {
			if (handler.support(object.getClass())) {
				return true;
			}
		}
		return false;
	}

	public String parse(Object object, JSONContext context) throws Exception {
		for (Handler<?> handler : handlers) {
			if (handler.support(object.getClass())) {
				return handler.handle(object, context);
			}
		}
		throw new RuntimeException("can not parse object of type : " + object.getClass());
	}

	/**
	 * Only plain Class types are accepted; any parameterized or array type is answered false.
	 */
	public boolean support(Type type) {
		if (type instanceof Class) {
			for (Handler<?> handler : handlers) {
				if (handler.support(Class.class.cast(type))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The path argument is not used, since a primitive has no nested fields.
	 */
	public Object parse(String path, Json json, Class<?> clazz, JSONContext context) throws Exception {
		for (Handler<?> handler : handlers) {
			if (handler.support(clazz)) {
				return handler.handle(json, clazz, context);
			}
		}
		throw new RuntimeException("can not parse json [" + json + "] to an object of type : " + clazz);
	}

	public Object parse(String path, Json json, ParameterizedType ptype, JSONContext context) throws Exception {
		return new UnsupportedOperationException();
	}

	public Object parse(String path, Json json, GenericArrayType arrtype, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Each handler serves both directions: one handle builds a value from a Json node, the other
	 * writes a value as JSON text.
	 */
	private static interface Handler<T> {

		boolean support(Class<?> clazz);

		T handle(Json json, Class<?> clazz, JSONContext context) throws Exception;

		String handle(Object object, JSONContext context) throws Exception;
	}

	private static class ByteHandler implements Handler<Byte> {

		public boolean support(Class<?> clazz) {
			return clazz == byte.class || clazz == Byte.class;
		}

		public Byte handle(Json json, Class<?> clazz, JSONContext context) throws Exception {
			return Byte.valueOf(json.asText());
		}

		public String handle(Object object, JSONContext context) throws Exception {
			return object.toString();
		}
	}

	private static class CharacterHandler implements Handler<Character> {

		public boolean support(Class<?> clazz) {
			return clazz == char.class || clazz == Character.class;
		}

		public Character handle(Json json, Class<?> clazz, JSONContext context) throws Exception {
			// Only the first character of the text is kept, so "abc" yields 'a' and empty text
			// throws StringIndexOutOfBoundsException.
			return json.asText().charAt(0);
		}

		public String handle(Object object, JSONContext context) throws Exception {
			// Unlike the numeric handlers, the character is passed through toJSONString so it is
			// written as a quoted, escaped string.
			return context.toJSONString(object.toString());
		}
	}

	private static class ShortHandler implements Handler<Short> {

		public boolean support(Class<?> clazz) {
			return clazz == short.class || clazz == Short.class;
		}

		public Short handle(Json json, Class<?> clazz, JSONContext context) throws Exception {
			// Text outside the short range, such as 40000, throws NumberFormatException.
			return Short.valueOf(json.asText());
		}

		public String handle(Object object, JSONContext context) throws Exception {
			return object.toString();
		}
	}

	private static class IntegerHandler implements Handler<Integer> {

		public boolean support(Class<?> clazz) {
			return clazz == int.class || clazz == Integer.class;
		}

		public Integer handle(Json json, Class<?> clazz, JSONContext context) throws Exception {
			return Integer.valueOf(json.asText());
		}

		public String handle(Object object, JSONContext context) throws Exception {
			return object.toString();
		}
	}

	private static class FloatHandler implements Handler<Float> {

		public boolean support(Class<?> clazz) {
			return clazz == float.class || clazz == Float.class;
		}

		public Float handle(Json json, Class<?> clazz, JSONContext context) throws Exception {
			return Float.valueOf(json.asText());
		}

		public String handle(Object object, JSONContext context) throws Exception {
			return object.toString();
		}
	}

	private static class LongHandler implements Handler<Long> {

		public boolean support(Class<?> clazz) {
			return clazz == long.class || clazz == Long.class;
		}

		public Long handle(Json json, Class<?> clazz, JSONContext context) throws Exception {
			return Long.valueOf(json.asText());
		}

		public String handle(Object object, JSONContext context) throws Exception {
			return object.toString();
		}
	}

	private static class DoubleHandler implements Handler<Double> {

		public boolean support(Class<?> clazz) {
			return clazz == double.class || clazz == Double.class;
		}

		public Double handle(Json json, Class<?> clazz, JSONContext context) throws Exception {
			return Double.valueOf(json.asText());
		}

		public String handle(Object object, JSONContext context) throws Exception {
			return object.toString();
		}
	}

	private static class BooleanHandler implements Handler<Boolean> {

		public boolean support(Class<?> clazz) {
			return clazz == boolean.class || clazz == Boolean.class;
		}

		public Boolean handle(Json json, Class<?> clazz, JSONContext context) throws Exception {
			// Boolean.valueOf is true only for "true" in any letter case, so every other text,
			// including "1", gives false.
			return Boolean.valueOf(json.asText());
		}

		public String handle(Object object, JSONContext context) throws Exception {
			return object.toString();
		}
	}

}
