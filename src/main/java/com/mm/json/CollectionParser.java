/*
 * Converts Collection values to JSON arrays and JSON arrays back into collections for JSONContext.
 * Elements are serialized and decoded through ctx.goon, and element i gets the path field + "[i]".
 * On decoding, an interface type is first resolved to a concrete class through the implementations
 * map. The decoded elements are then handed to that class's Collection constructor.
 */
package com.mm.json;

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

public class CollectionParser implements Parser
{
    /**
     * Maps an interface type to the class to build. Lookups repeat until the class is no longer a
     * key, so SortedSet resolves through NavigableSet to TreeSet.
     */
    private static Map<Class<?>, Class<?>> implementations = new HashMap<>();

    static
    {
        implementations.put(Collection.class, ArrayList.class);
        implementations.put(List.class, ArrayList.class);
        implementations.put(Set.class, HashSet.class);
        implementations.put(SortedSet.class, NavigableSet.class);
        implementations.put(NavigableSet.class, TreeSet.class);
        implementations.put(Queue.class, ArrayDeque.class);
        implementations.put(Deque.class, ArrayDeque.class);
    }

    @Override
    public boolean support(final Object object)
    {
        return object instanceof Collection;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public String parse(final Object object, final JSONContext ctx)
            throws Exception
    {
        final Collection target = Collection.class.cast(object);

        final StringBuilder builder = new StringBuilder();

        builder.append("[");

        // Output order follows the collection's toArray order, which for a HashSet is its
        // iteration order.
        final Object[] objects = target.toArray();

        for (int i = 0; i < objects.length; i++)
        {
            builder.append(ctx.goon(objects[i]));

            if (i < objects.length - 1)
            {
                builder.append(",");
            }
        }

        builder.append("]");

        return builder.toString();
    }

    @Override
    public boolean support(final Type type)
    {
        boolean result = false;

        if (type instanceof Class)
        {
            // Concrete classes qualify too, for example LinkedList; they are not keys in
            // implementations, so they are instantiated directly.
            result = Collection.class.isAssignableFrom(Class.class
                    .cast(type));
        }
        else if (type instanceof ParameterizedType)
        {
            result = Collection.class.isAssignableFrom(Class.class
                    .cast(ParameterizedType.class
                            .cast(type).getRawType()));
        }

        return result;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Object parse(final String field, final Json json,
            final Class<?> clazz, final JSONContext ctx) throws Exception
    {
        Class<?> impl = clazz;

        // Elements are gathered in an ArrayList first and then copied by the target's constructor,
        // so a Set target drops duplicates and a TreeSet needs mutually comparable elements.
        final Collection result = new ArrayList();

        for (int i = 0; i < json.size(); i++)
        {
            // A raw collection gives no element type, so null lets ctx.goon choose by JSON shape:
            // objects become a matching alternation class or a Map, arrays become Object[], and
            // scalars become String.
            result.add(ctx.goon(field + "[" + i + "]", json.get(i), null));
        }

        while (implementations.containsKey(impl))
        {
            impl = implementations.get(impl);
        }

        // The resolved class needs a public constructor taking a Collection; otherwise
        // getConstructor throws NoSuchMethodException.
        return impl.getConstructor(Collection.class).newInstance(result);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public Object parse(final String field, final Json json,
            final ParameterizedType type, final JSONContext ctx)
            throws Exception
    {
        Class<?> clazz;

        final Collection result = new ArrayList();

        for (int i = 0; i < json.size(); i++)
        {
            // Only the first type argument is used, so List<Date> decodes each element through the
            // Date handler.
            result.add(ctx.goon(field + "[" + i + "]", json.get(i),
                    type.getActualTypeArguments()[0]));
        }

        clazz = Class.class.cast(type.getRawType());

        while (implementations.containsKey(clazz))
        {
            clazz = implementations.get(clazz);
        }

        return clazz.getConstructor(Collection.class).newInstance(result);
    }

    @Override
    public Object parse(final String field, final Json json,
            final GenericArrayType type, final JSONContext ctx) throws Exception
    {
        // JSONContext never routes generic array types here, because support(Type) accepts only
        // classes and parameterized types.
        throw new UnsupportedOperationException();
    }
}
