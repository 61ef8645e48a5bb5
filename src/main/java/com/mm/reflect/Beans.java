package com.mm.reflect;

import com.googlecode.openbeans.Introspector;
import com.googlecode.openbeans.PropertyDescriptor;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Bean to bean copy by property name, shared by the converter packages.
 */
public class Beans {

	/**
	 * Builds a new instance of type's class (public no-arg constructor) and sets each property
	 * that source can read and the new object can write, by the same name, to
	 * convert.apply(value, the setter's parameter type); type variables of the class are bound
	 * from type's arguments. Properties only one side has are skipped, and so are nulls for
	 * primitive setters. A source that is already an instance of a class that cannot be built
	 * (interface, abstract, no no-arg constructor) is returned as it is.
	 */
	public static Object copy(Object source, Type type, BiFunction<Object, Type, Object> convert) {
		Class<?> clazz = Reflector.rawClass(type);
		try {
			if (clazz == Object.class || clazz.isInstance(source) && !buildable(clazz)) {
				return source;
			}
			Object target = clazz.getConstructor().newInstance();
			Map<TypeVariable<?>, Type> bindings = new HashMap<TypeVariable<?>, Type>();
			if (type instanceof ParameterizedType) {
				Type[] arguments = ((ParameterizedType) type).getActualTypeArguments();
				TypeVariable<?>[] variables = clazz.getTypeParameters();
				for (int i = 0; i < variables.length && i < arguments.length; i++) {
					bindings.put(variables[i], arguments[i]);
				}
			}
			Map<String, Method> writers = writers(clazz);
			for (PropertyDescriptor property : Introspector.getBeanInfo(source.getClass()).getPropertyDescriptors()) {
				Method writer = writers.get(property.getName());
				if (writer == null || property.getReadMethod() == null) {
					continue;
				}
				Object value = property.getReadMethod().invoke(source);
				Type expect = writer.getGenericParameterTypes()[0];
				if (bindings.containsKey(expect)) {
					expect = bindings.get(expect);
				}
				if (value == null && writer.getParameterTypes()[0].isPrimitive()) {
					continue;
				}
				writer.invoke(target, convert.apply(value, expect));
			}
			return target;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException("can not copy " + source.getClass() + " to " + type, e);
		}
	}

	/**
	 * A concrete class with a public no-arg constructor.
	 */
	public static boolean buildable(Class<?> clazz) {
		if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
			return false;
		}
		try {
			clazz.getConstructor();
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/**
	 * Public one-argument setXxx methods by property name; of overloads, the one with a non-primitive
	 * parameter wins.
	 */
	private static Map<String, Method> writers(Class<?> clazz) {
		Map<String, Method> writers = new HashMap<String, Method>();
		for (Method method : clazz.getMethods()) {
			if (method.getName().startsWith("set") && method.getName().length() > 3
					&& method.getParameterTypes().length == 1 && !Modifier.isStatic(method.getModifiers())) {
				String name = Introspector.decapitalize(method.getName().substring(3));
				if (!writers.containsKey(name) || writers.get(name).getParameterTypes()[0].isPrimitive()) {
					writers.put(name, method);
				}
			}
		}
		return writers;
	}
}
