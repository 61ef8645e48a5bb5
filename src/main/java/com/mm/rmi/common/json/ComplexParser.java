/*
 * Turns JavaBeans into JSON object text by reading their properties, and rebuilds them from a
 * JsonNode by creating an instance and calling each property's setter. Each property value goes
 * back through the JSONContext, so nesting into other parsers happens there, and the dotted prefix
 * grows by one property name per level. Registered special parsers are checked first, and the
 * first one that accepts the object or type handles it completely. The constructor registers a
 * file parser, which sends a file as its name plus its bytes and writes it back under a new temp
 * directory. For parameterized targets, the class's type variables are bound to the actual
 * arguments, so property types such as List<T> become concrete types.
 */
package com.mm.rmi.common.json;

import com.googlecode.openbeans.BeanInfo;
import com.googlecode.openbeans.Introspector;
import com.googlecode.openbeans.PropertyDescriptor;
import com.mm.rmi.common.reflect.GenericArrayTypeImpl;
import com.mm.rmi.common.reflect.ParameterizedTypeImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonNode;

public class ComplexParser implements Parser {
    /**
     * Hook for types that bean introspection cannot handle: the Object overload of support is
     * asked when serializing and describing, and the Type overload when deserializing.
     */
    public interface SpecialObjectParser<T> {
        boolean support(Object object);

        boolean support(Type type);

        String serialize(Object obj, JSONContext context) throws Exception;

        T deserialize(String prefix, JsonNode json, JSONContext context) throws Exception;
    }

    private static final Log LOG = LogFactory.getLog(ComplexParser.class);

    /**
     * Checked in insertion order, and the first parser that accepts wins.
     */
    private List<SpecialObjectParser<?>> specialObjectParsers = new ArrayList<SpecialObjectParser<?>>();

    public ComplexParser() {
        specialObjectParsers.add(new FileParser());
    }

    @Override
    public boolean support(Object obj) {
        // Returning true for every object makes this parser a catch-all that treats any value as a
        // bean.
        return true;
    }

    @Override
    public String serialize(Object obj, JSONContext context) throws Exception {
        // Special parsers get the first chance, so a File is handled by FileParser and never
        // introspected.
        for (SpecialObjectParser<?> specialObjectParser : specialObjectParsers) {
            if (specialObjectParser.support(obj)) {
                return specialObjectParser.serialize(obj, context);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(obj.getClass());
            PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
            // The comma goes before every property except the first one written; skipped
            // descriptors mean the index alone can't tell this, e.g. descriptors class, age, name
            // give {"age":…,"name":…}.
            boolean appendComma = false;
            for (int i = 0; i < descriptors.length; i++) {
                // Every bean exposes a "class" property through getClass(), and it is left out of
                // both the JSON and the description, as is a property with no getter.
                if (descriptors[i].getName().equals("class") || descriptors[i].getReadMethod() == null) {
                    continue;
                }
                if (appendComma) {
                    sb.append(",");
                }
                sb.append("\"");
                sb.append(descriptors[i].getName());
                sb.append("\"");
                sb.append(":");
                // The context turns the getter's value into JSON text, and that text is appended
                // as is.
                sb.append(context.goon(descriptors[i].getReadMethod().invoke(obj)));
                appendComma = true;
            }
        } catch (Exception e) {
            // Any failure during introspection or in a getter stops the whole serialization,
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean support(Type type) {
        return true;
    }

    @Override
    public Object deserialize(String prefix, JsonNode json, Class<?> clazz, JSONContext context) throws Exception {
        for (SpecialObjectParser<?> specialObjectParser : specialObjectParsers) {
            if (specialObjectParser.support(clazz)) {
                return specialObjectParser.deserialize(prefix, json, context);
            }
        }
        // Needs an accessible no-argument constructor; properties missing from the JSON keep
        // whatever value the constructor set.
        Object result = clazz.newInstance();
        Iterator<String> fieldNames = json.getFieldNames();
        while (fieldNames.hasNext()) {
            String fieldName = fieldNames.next();
            try {
                // The descriptor is built from the JSON key, so a key without a matching
                // getter/setter pair throws here and is caught below, and the other keys are still
                // processed.
                PropertyDescriptor propertyDescriptor = new PropertyDescriptor(fieldName, clazz);
                Method getter = propertyDescriptor.getReadMethod();
                Method setter = propertyDescriptor.getWriteMethod();
                // The getter's generic return type decides the target type, which keeps element
                // types like List<Item>; the child prefix for "order" and property items is
                // "order.items".
                Type subType = getter.getGenericReturnType();
                setter.invoke(result, context.goon(prefix + "." + propertyDescriptor.getName(), json
                        .get(fieldName), subType));
            } catch (Exception ex) {
                // Per-field failures are only logged, so the object is returned with the remaining
                // fields set.
                LOG.info("can not set field named \"" + fieldName + "\" to class \"" + clazz + "\"");
            }
        }
        return result;
    }

    @Override
    public Object deserialize(String prefix, JsonNode json, ParameterizedType type, JSONContext context)
            throws Exception {
        for (SpecialObjectParser<?> specialObjectParser : specialObjectParsers) {
            if (specialObjectParser.support(type)) {
                return specialObjectParser.deserialize(prefix, json, context);
            }
        }
        // Binds each type variable of the raw class to its actual argument, e.g. Page<T> seen as
        // Page<User> gives T -> User.
        Class<?> clazz = Class.class.cast(type.getRawType());
        Object result = clazz.newInstance();
        Map<TypeVariable<?>, Type> mapping = new HashMap<TypeVariable<?>, Type>();
        TypeVariable<?>[] typeVariables = clazz.getTypeParameters();
        Type[] actualTypes = type.getActualTypeArguments();
        // Pairs the type variables and actual arguments by position.
        for (int i = 0; i < typeVariables.length; i++) {
            mapping.put(typeVariables[i], actualTypes[i]);
        }
        Iterator<String> fieldNames = json.getFieldNames();
        while (fieldNames.hasNext()) {
            String fieldName = fieldNames.next();
            try {
                PropertyDescriptor propertyDescriptor = new PropertyDescriptor(fieldName, clazz);
                Method getter = propertyDescriptor.getReadMethod();
                Method setter = propertyDescriptor.getWriteMethod();
                // replace turns a getter type of List<T> into List<User> before the context picks
                // the parser for that property.
                Type subType = replace(getter.getGenericReturnType(), mapping);
                setter.invoke(result, context.goon(prefix + "." + propertyDescriptor.getName(), json
                        .get(fieldName), subType));
            } catch (Exception ex) {
                LOG.info("can not set field named \"" + fieldName + "\" to type \"" + type + "\"");
            }
        }
        return result;
    }

    @Override
    public Object deserialize(String prefix, JsonNode object, GenericArrayType genericArray, JSONContext context)
            throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<String, String> describe(String prefix, Object obj, Class<?> expect, JSONContext context)
            throws Exception {
        // Special objects add no entries to the description; the context's EMPTY map is returned
        // instead.
        for (SpecialObjectParser<?> specialObjectParser : specialObjectParsers) {
            if (specialObjectParser.support(obj)) {
                return context.EMPTY;
            }
        }
        Map<String, String> result = new HashMap<String, String>();
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(obj.getClass());
            PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
            for (PropertyDescriptor descriptor : descriptors) {
                if (descriptor.getName().equals("class") || descriptor.getReadMethod() == null) {
                    continue;
                }
                // Each property's map is merged into one flat map, and an entry with a key that is
                // already present replaces the earlier one.
                result.putAll(context.goon(prefix + "." + descriptor.getName(), descriptor.getReadMethod().invoke(obj),
                        descriptor.getReadMethod().getGenericReturnType()));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    @Override
    public Map<String, String> describe(String prefix, Object obj, ParameterizedType expect, JSONContext context)
            throws Exception {
        for (SpecialObjectParser<?> specialObjectParser : specialObjectParsers) {
            if (specialObjectParser.support(obj)) {
                return context.EMPTY;
            }
        }
        // Bindings come from the expected type's raw class, while properties are read from the
        // runtime class of obj.
        Class<?> clazz = Class.class.cast(expect.getRawType());
        Map<TypeVariable<?>, Type> mapping = new HashMap<TypeVariable<?>, Type>();
        TypeVariable<?>[] typeVariables = clazz.getTypeParameters();
        Type[] actualTypes = expect.getActualTypeArguments();
        for (int i = 0; i < typeVariables.length; i++) {
            mapping.put(typeVariables[i], actualTypes[i]);
        }
        Map<String, String> result = new HashMap<String, String>();
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(obj.getClass());
            PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
            for (PropertyDescriptor descriptor : descriptors) {
                if (descriptor.getName().equals("class") || descriptor.getReadMethod() == null) {
                    continue;
                }
                // Same substitution as in deserialization, so a property typed T is described
                // using its bound type.
                Type subExpect = replace(descriptor.getReadMethod().getGenericReturnType(), mapping);
                result.putAll(context.goon(prefix + "." + descriptor.getName(), descriptor.getReadMethod()
                        .invoke(obj), subExpect));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    @Override
    public Map<String, String> describe(String prefix, Object obj, GenericArrayType expect, JSONContext context)
            throws Exception {
        throw new UnsupportedOperationException();
    }

    // Substitutes type variables in the given type with the actual types from the mapping.
    private Type replace(Type expect, Map<TypeVariable<?>, Type> mapping) {
        // A Class is returned unchanged, a TypeVariable is looked up in the mapping, and array and
        // parameterized types are rebuilt recursively.
        Type result = null;
        if (expect instanceof Class) {
            result = expect;
        } else if (expect instanceof TypeVariable) {
            result = mapping.get(expect);
        } else if (expect instanceof GenericArrayType) {
            Type subExpcet = expect, subResult = null;
            int deep = 0;
            // Peels off the array levels and counts them: T[][] leaves component T with deep 2.
            while (subExpcet instanceof GenericArrayType) {
                subExpcet = GenericArrayType.class.cast(subExpcet).getGenericComponentType();
                deep++;
            }
            if (subExpcet instanceof TypeVariable) {
                // For a variable component the result is a real array class: T -> User with deep 2
                // creates a User array with both dimensions 0, whose class is User[][]. The mapped
                // value must be a Class for the cast.
                subResult = Array.newInstance(Class.class.cast(mapping.get(subExpcet)), new int[deep])
                        .getClass();
            } else if (subExpcet instanceof ParameterizedType) {
                // For a parameterized component, List<T>[] first becomes List<User>, then is
                // wrapped once per array level.
                subResult = replace(subExpcet, mapping);
                while (deep != 0) {
                    subResult = new GenericArrayTypeImpl(subResult);
                    deep--;
                }
            }
            result = subResult;
        } else if (expect instanceof ParameterizedType) {
            ParameterizedType parameterized = ParameterizedType.class.cast(expect);
            Type[] expectTypes = parameterized.getActualTypeArguments();
            Type expectRaw = parameterized.getRawType();
            Type expectOwner = parameterized.getOwnerType();
            Type[] resultTypes = new Type[expectTypes.length];
            // Each argument is replaced recursively, so Map<String, List<T>> becomes Map<String,
            // List<User>>; the raw type and owner type are kept.
            for (int i = 0; i < expectTypes.length; i++) {
                resultTypes[i] = replace(expectTypes[i], mapping);
            }
            result = new ParameterizedTypeImpl(expectRaw, expectOwner, resultTypes);
        }
        return result;
    }

    public static class FileParser implements SpecialObjectParser<File> {
        /**
         * Bean form of a file, so the context can treat it like any other object with name and
         * contents properties.
         */
        public static final class FileWrapper {
            private String name;
            private byte[] contents;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public byte[] getContents() {
                return contents;
            }

            public void setContents(byte[] contents) {
                this.contents = contents;
            }
        }

        @Override
        public boolean support(Object obj) {
            return obj instanceof File;
        }

        @Override
        public String serialize(Object obj, JSONContext context) throws Exception {
            File file = File.class.cast(obj);
            FileWrapper wrapper = new FileWrapper();
            wrapper.setName(file.getName());
            FileInputStream fis = null;
            BufferedInputStream bis = null;
            try {
                // The buffer is sized from the file's length at this moment, converted to int.
                byte[] contents = new byte[Long.valueOf(file.length()).intValue()];
                fis = new FileInputStream(file);
                bis = new BufferedInputStream(fis);
                bis.read(contents);
                wrapper.setContents(contents);
                // The wrapper goes back to the context, so the file is written as whatever JSON
                // the context produces for that bean.
                return context.goon(wrapper);
            } finally {
                // Both streams are closed in finally, even when reading throws, with the buffered
                // stream closed first.
                if (bis != null) {
                    bis.close();
                }
                if (fis != null) {
                    fis.close();
                }
            }
        }

        @Override
        public boolean support(Type type) {
            // Matches only a plain Class that is File or a subclass of it; a parameterized type
            // never matches.
            return (type instanceof Class)
                    && (File.class.isAssignableFrom(Class.class.cast(type)));
        }

        @Override
        public File deserialize(String prefix, JsonNode json, JSONContext context) throws Exception {
            // The JSON is first read into a FileWrapper with a null prefix, then its bytes are
            // written to disk.
            FileWrapper wrapper = FileWrapper.class
                    .cast(context.goon(null, json, FileWrapper.class));
            // Keep only the last path element so the file stays inside its temp directory.
            String fileName = wrapper.getName() == null ? null : new File(wrapper.getName()).getName();
            StringBuilder name = new StringBuilder();
            // The path is user.dir/temp/<random UUID>/<name>; a new UUID directory for each call
            // means two incoming files with the same name do not overwrite each other.
            name.append(System.getProperty("user.dir")).append(File.separator).append("temp").append(
                    File.separator).append(UUID.randomUUID()).append(File.separator).append(
                    fileName);
            File file = new File(name.toString());
            // mkdirs creates both the temp directory and the UUID directory when they are missing.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                fos = new FileOutputStream(file);
                bos = new BufferedOutputStream(fos);
                bos.write(wrapper.getContents());
            } finally {
                if (null != bos) {
                    bos.close();
                }
                if (null != fos) {
                    fos.close();
                }
            }
            // The returned File points at the new copy under the temp directory, not at the
            // sender's original location.
            return file;
        }
    }
}
