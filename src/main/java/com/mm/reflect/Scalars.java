package com.mm.reflect;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Single values: the eight primitives and their wrappers, String, other numbers and dates. Used
 * by the JSON parsers (text to a primitive) and the converters (one scalar to another).
 */
public class Scalars {
	private static final Map<Class<?>, Class<?>> WRAPPERS = new HashMap<Class<?>, Class<?>>();
	static {
		WRAPPERS.put(byte.class, Byte.class);
		WRAPPERS.put(char.class, Character.class);
		WRAPPERS.put(short.class, Short.class);
		WRAPPERS.put(int.class, Integer.class);
		WRAPPERS.put(float.class, Float.class);
		WRAPPERS.put(long.class, Long.class);
		WRAPPERS.put(double.class, Double.class);
		WRAPPERS.put(boolean.class, Boolean.class);
	}

	/**
	 * One of the eight primitives or their wrappers.
	 */
	public static boolean isPrimitive(Class<?> clazz) {
		return WRAPPERS.containsKey(clazz) || WRAPPERS.containsValue(clazz);
	}

	/**
	 * A primitive or wrapper, a String, any Number or any Date.
	 */
	public static boolean isScalar(Class<?> clazz) {
		return isPrimitive(clazz) || clazz == String.class || Number.class.isAssignableFrom(clazz)
				|| Date.class.isAssignableFrom(clazz);
	}

	/**
	 * Converts value to type: numbers to numbers (narrowing as a cast does), text to numbers through
	 * valueOf ("1.5" to an int throws NumberFormatException), a Character from the first char, a
	 * Boolean true only from "true" (any case) or a non-zero number, dates to and from epoch
	 * milliseconds, anything to String through toString. Null stays null.
	 */
	public static Object convert(Object value, Class<?> type) {
		Class<?> target = WRAPPERS.containsKey(type) ? WRAPPERS.get(type) : type;
		if (value == null || target.isInstance(value)) {
			return value;
		}
		if (target == String.class) {
			return value instanceof Date ? String.valueOf(((Date) value).getTime()) : value.toString();
		}
		if (value instanceof Date) {
			value = ((Date) value).getTime();
		}
		try {
			if (Date.class.isAssignableFrom(target)) {
				long time = value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
				return target.getConstructor(long.class).newInstance(time);
			}
			if (target == Boolean.class) {
				return value instanceof Number ? ((Number) value).doubleValue() != 0 : Boolean.valueOf(value.toString());
			}
			if (target == Character.class) {
				return value instanceof Number ? (char) ((Number) value).intValue() : value.toString().charAt(0);
			}
			if (value instanceof Character) {
				value = (int) ((Character) value).charValue();
			}
			if (value instanceof Boolean) {
				value = ((Boolean) value) ? 1 : 0;
			}
			if (value instanceof Number) {
				return fromNumber((Number) value, target);
			}
			try {
				return target.getMethod("valueOf", String.class).invoke(null, value.toString());
			} catch (NoSuchMethodException e) {
				return target.getConstructor(String.class).newInstance(value.toString());
			}
		} catch (java.lang.reflect.InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("can not convert " + value + " to " + type, e);
		}
	}

	private static Object fromNumber(Number number, Class<?> target) throws Exception {
		if (target == Byte.class) {
			return number.byteValue();
		} else if (target == Short.class) {
			return number.shortValue();
		} else if (target == Integer.class) {
			return number.intValue();
		} else if (target == Long.class) {
			return number.longValue();
		} else if (target == Float.class) {
			return number.floatValue();
		} else if (target == Double.class) {
			return number.doubleValue();
		}
		return target.getConstructor(String.class).newInstance(number.toString());
	}
}
