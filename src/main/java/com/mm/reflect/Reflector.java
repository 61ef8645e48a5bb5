package com.mm.reflect;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

/**
 * Field and type look-ups shared by the JSON, converter and Jackson helpers.
 */
public class Reflector {

	/**
	 * Names of the instance fields, declared in cls or a superclass, whose declared type can be
	 * assigned to type; e.g. every Map field for type Map.class.
	 */
	public static List<String> getFieldNamesOfType(Class<?> cls, Class<?> type) {
		List<String> names = new ArrayList<String>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && type.isAssignableFrom(field.getType())) {
					names.add(field.getName());
				}
			}
		}
		return names;
	}

	/**
	 * Reads a field, private or inherited, of obj; a missing field throws IllegalArgumentException.
	 */
	public static Object getFieldValue(Object obj, String field) {
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field target = c.getDeclaredField(field);
				target.setAccessible(true);
				return target.get(obj);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("no field " + field + " in " + obj.getClass());
	}

	/**
	 * The class a type stands for: the raw class of a parameterized type, an array class for a
	 * generic array, the first bound of a type variable or wildcard.
	 */
	public static Class<?> rawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			return rawClass(((ParameterizedType) type).getRawType());
		} else if (type instanceof GenericArrayType) {
			return Array.newInstance(rawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
		} else if (type instanceof TypeVariable) {
			return rawClass(((TypeVariable<?>) type).getBounds()[0]);
		} else if (type instanceof WildcardType) {
			return rawClass(((WildcardType) type).getUpperBounds()[0]);
		}
		return Object.class;
	}

	/**
	 * A type's name as source code writes it: "java.lang.String[]" rather than
	 * "[Ljava.lang.String;".
	 */
	static String nameOf(Type type) {
		if (type instanceof Class) {
			Class<?> clazz = (Class<?>) type;
			return clazz.isArray() ? nameOf(clazz.getComponentType()) + "[]" : clazz.getName();
		}
		return String.valueOf(type);
	}
}
