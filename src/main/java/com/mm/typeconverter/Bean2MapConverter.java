/*
 * Converts a bean to a map of property name to string and back, using openbeans introspection and
 * one shared table of per-type converters. convert reads each property through its getter and
 * stores the string from the first converter whose key class fits the value. restore reads the
 * "class" entry, builds that class with its no-argument constructor, then sets each other entry
 * through its setter, choosing the converter by the property's declared type. Failures in either
 * direction surface as RuntimeException.
 */
package com.mm.typeconverter;

import com.googlecode.openbeans.Introspector;
import com.googlecode.openbeans.PropertyDescriptor;

import java.lang.reflect.Array;
import java.sql.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Map与Bean之间的转换
 *
 */
public class Bean2MapConverter implements Converter<Object, Map<String, String>> {
    /**
     * HashMap iteration order is unspecified and both methods stop at the first matching key, so a
     * type that two keys match gets whichever comes first.
     */
    private static Map<Class<?>, Converter<?, String>> converters = new HashMap<Class<?>, Converter<?, String>>();
    static {
        converters.put(Boolean.class, new Boolean2StringConverter());
        converters.put(Byte.class, new Byte2StringConverter());
        converters.put(Character.class, new Character2StringConverter());
        converters.put(Short.class, new Short2StringConverter());
        converters.put(Integer.class, new Integer2StringConverter());
        converters.put(Long.class, new Long2StringConverter());
        converters.put(Float.class, new Float2StringConverter());
        converters.put(Double.class, new Double2StringConverter());
        converters.put(Date.class, new Date2StringConverter());
        converters.put(Enum.class, new Enum2StringConverter());
        converters.put(Class.class, new Class2StringConverter());
        converters.put(String.class, new String2StringConverter());
    }
    @Override
    public Map<String, String> convert(Object source) {
        try {
            Map<String, String> target = new HashMap<String, String>();
            PropertyDescriptor[] pds = Introspector.getBeanInfo(source.getClass()).getPropertyDescriptors();
            for (PropertyDescriptor pd : pds) {
                Object value = pd.getReadMethod().invoke(source);
                if (value != null) {
                    for (Map.Entry<Class<?>, Converter<?, String>> converter : converters.entrySet()) {
                        // isInstance also matches subclasses: any enum value hits the Enum key,
                        // and the value of the getClass property hits the Class key, which yields
                        // the "class" entry that restore reads. A non-null value that matches no
                        // key is left out of the map.
                        if (converter.getKey().isInstance(value)) {
                            @SuppressWarnings("unchecked")
                            Converter<Object, String> converter1 = (Converter<Object, String>)converter.getValue();
                            String value_new = converter1.convert(value);
                            target.put(pd.getName(), value_new);
                            break;
                        }
                    }

                } else {
                    // A null property is kept as a key with a null value, and restore passes that
                    // null to the setter.
                    target.put(pd.getName(), null);
                }
            }
            return target;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object restore(Map<String, String> target) {
        try {
            // The map must hold a "class" entry naming a class that has a public no-argument
            // constructor.
            Class<?> clazz = Class.forName(target.get("class"));
            Object source = clazz.newInstance();
            for (Map.Entry<String, String> entry : target.entrySet()) {
                // The "class" entry only names the type and is not written to the bean.
                if (entry.getKey().equals("class")) continue;
                PropertyDescriptor pd = null;
                try {
                    // Keys that name no property of clazz with both a getter and a setter fail
                    // here and are skipped.
                    pd = new PropertyDescriptor(entry.getKey(), clazz);
                } catch (Exception ex) {
                    //no set method, continue;
                    continue;
                }

                String value = entry.getValue();
                if (value != null) {
                    Class<?> type = pd.getPropertyType();
                    // A primitive type is swapped for its wrapper by boxing an array element: for
                    // int, new int[1] gives 0 as an Integer, so type becomes Integer.class.
                    if (type.isPrimitive()) type = Array.get(Array.newInstance(type, 1), 0).getClass();
                    for (Map.Entry<Class<?>, Converter<?, String>> converter : converters.entrySet()) {
                        // Matches on the declared property type. A primitive type such as int is
                        // matched through its wrapper type, such as Integer.
                        if (converter.getKey().isAssignableFrom(type)) {
                            @SuppressWarnings("unchecked")
                            Converter<Object, String> converter1 = (Converter<Object, String>)converter.getValue();
                            // If no key fits the declared type, the loop ends without a match and
                            // the property keeps its constructor value.
                            Object value_new = converter1.restore(entry.getValue());
                            pd.getWriteMethod().invoke(source, value_new);
                            break;
                        }
                    }
                } else {
                	// For a primitive property, Method.invoke rejects null, and the outer catch
                	// rethrows that as RuntimeException.
                	pd.getWriteMethod().invoke(source, value);
                }
            }
            return source;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
