package com.mm.converter;

import java.lang.reflect.Constructor;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NavigableMap;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Rebuilds a map by passing each key and value back through the context, then copies it into a map
 * class chosen from the requested class and the source.
 */
public class MapConverter implements Converter {

    /**
     * Maps an interface to a class with a Map constructor, used when the target class has none.
     * Entries are read in put order, so the sorted interfaces come before Map.
     */
    private static Map<Class<?>,Class<?>> implementations = new LinkedHashMap<>();

    static {
        implementations.put(SortedMap.class,TreeMap.class);
        implementations.put(NavigableMap.class,TreeMap.class);
        implementations.put(Map.class,LinkedHashMap.class);
    }

    public boolean support(Type type) {
        if(type instanceof Class)
            return Map.class.isAssignableFrom(Class.class.cast(type));
        else if(type instanceof ParameterizedType)
            return Map.class.isAssignableFrom(Class.class.cast(ParameterizedType.class.cast(type).getRawType()));
        else
            return false;
    }

    public Object convert(Object source,Class<?> type,ConverterContext context) {
        try {
            Map<?,?> sources = Map.class.cast(source);
            // LinkedHashMap keeps the source's iteration order; if two keys convert to equal keys,
            // the later value replaces the earlier.
            Map<Object,Object> map = new LinkedHashMap<>();
            for(Map.Entry<?,?> item : sources.entrySet()) {
                Object key = item.getKey();
                Object value = item.getValue();
                // Keys must be non-null here, since each converts to its own runtime class; null
                // values stay null.
                map.put(context.doConvert(key,key.getClass()),value == null ? null : context.doConvert(value,value.getClass()));
            }
            // The result keeps the source's own class when it fits the requested one, else takes the requested class.
            Class<?> target = type.isAssignableFrom(source.getClass()) ? source.getClass() : type;
            try {
                Constructor<?> constructor = target.getConstructor(Map.class);
                return constructor.newInstance(map);
            }
            catch(Exception e) {
                // no copy constructor on the target class: use a known implementation of a matching interface
                for(Map.Entry<Class<?>,Class<?>> implementation : implementations.entrySet())
                    if(implementation.getKey().isAssignableFrom(target)) {
                        Constructor<?> constructor = implementation.getValue().getConstructor(Map.class);
                        return constructor.newInstance(map);
                    }
                // No known interface matched, so the copy-constructor failure is reported.
                throw new RuntimeException(e);
            }
        }
        catch(Exception e) {
            // Everything is wrapped again here, so callers get a RuntimeException whose cause may
            // itself be one.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object convert(Object source,ParameterizedType type,ConverterContext context) {
        try {
            Map<?,?> sources = Map.class.cast(source);
            Map<Object,Object> map = new LinkedHashMap<>();
            for(Map.Entry<?,?> item : sources.entrySet()) {
                Object key = item.getKey();
                Object value = item.getValue();
                // Keys use the first type argument and values the second; null keys or values pass
                // through as null.
                map.put(context.doConvert(key,type.getActualTypeArguments()[0]),context.doConvert(value,type.getActualTypeArguments()[1]));
            }
            Class<?> raw = Class.class.cast(type.getRawType());
            Class<?> target = raw.isAssignableFrom(source.getClass()) ? source.getClass() : raw;
            try {
                Constructor<?> constructor = target.getConstructor(Map.class);
                return constructor.newInstance(map);
            }
            catch(Exception e) {
                // no copy constructor on the target class: use a known implementation of a matching interface
                for(Map.Entry<Class<?>,Class<?>> implementation : implementations.entrySet())
                    if(implementation.getKey().isAssignableFrom(target)) {
                        Constructor<?> constructor = implementation.getValue().getConstructor(Map.class);
                        return constructor.newInstance(map);
                    }
                throw new RuntimeException(e);
            }
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object convert(Object source,GenericArrayType type,ConverterContext context) {
        return null;
    }

}
