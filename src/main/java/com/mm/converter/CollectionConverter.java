package com.mm.converter;

import java.lang.reflect.Constructor;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Rebuilds a collection by passing each element back through the context, then copies the result
 * into a collection class chosen from the requested class and the source.
 */
public class CollectionConverter implements Converter {

    /**
     * Maps an interface to a class with a Collection constructor, tried when the target class has
     * none. Entries are read in put order, so more specific interfaces are put before the ones
     * they extend.
     */
    private static Map<Class<?>,Class<?>> implementations = new LinkedHashMap<>();

    static {
        implementations.put(List.class,ArrayList.class);
        implementations.put(NavigableSet.class,TreeSet.class);
        implementations.put(SortedSet.class,TreeSet.class);
        implementations.put(Set.class,HashSet.class);
        implementations.put(Deque.class,ArrayDeque.class);
        implementations.put(Queue.class,PriorityQueue.class);
    }

    /**
     * Accepts raw collection classes and parameterized types whose raw type is a collection; every
     * other kind of type is refused.
     */
    public boolean support(Type type) {
        if(type instanceof Class)
            return Collection.class.isAssignableFrom(Class.class.cast(type));
        else if(type instanceof ParameterizedType)
            return Collection.class.isAssignableFrom(Class.class.cast(ParameterizedType.class.cast(type).getRawType()));
        else
            return false;
    }

    public Object convert(Object source,Class<?> type,ConverterContext context) {
        try {
            Collection<?> sources = Collection.class.cast(source);
            Collection<Object> collection = new ArrayList<>();
            // Each element is converted to its own runtime class; a null element stays null.
            for(Object item : sources)
                collection.add(null == item ? null : context.doConvert(item,item.getClass()));
            Class<?> target = type.isInstance(source) ? source.getClass() : type;
            try {
                Constructor<?> constructor = target.getConstructor(Collection.class);
                return constructor.newInstance(collection);
            }
            catch(Exception e) {
                // no copy constructor on the target class: use a known implementation of a matching interface
                for(Map.Entry<Class<?>,Class<?>> implementation : implementations.entrySet())
                    if(implementation.getKey().isAssignableFrom(target)) {
                        Constructor<?> constructor = implementation.getValue().getConstructor(Collection.class);
                        return constructor.newInstance(collection);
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
            Collection<?> sources = Collection.class.cast(source);
            Collection<Object> collection = new ArrayList<>();
            for(Object item : sources)
                collection.add(context.doConvert(item,type.getActualTypeArguments()[0]));
            Class<?> raw = Class.class.cast(type.getRawType());
            Class<?> target = raw.isInstance(source) ? source.getClass() : raw;
            try {
                Constructor<?> constructor = target.getConstructor(Collection.class);
                return constructor.newInstance(collection);
            }
            catch(Exception e) {
                // no copy constructor on the target class: use a known implementation of a matching interface
                for(Map.Entry<Class<?>,Class<?>> implementation : implementations.entrySet())
                    if(implementation.getKey().isAssignableFrom(target)) {
                        Constructor<?> constructor = implementation.getValue().getConstructor(Collection.class);
                        return constructor.newInstance(collection);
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
