/*
 * Dispatches JSON conversion in both directions. Serialization tries the static special-type
 * handlers, then the parsers, in registration order, and the first whose support accepts the value
 * produces its JSON. Deserialization parses text into a Json tree and resolves a target type for
 * each path, either from a per-path override or by guessing from the JSON shape. It then
 * dispatches the same way, and parsers call back into goon for every element and property. Each
 * instance holds its own alternation classes for abstract or untyped objects and its own per-path
 * target types.
 */
package com.mm.json;

import com.googlecode.openbeans.IntrospectionException;
import com.googlecode.openbeans.Introspector;
import com.googlecode.openbeans.PropertyDescriptor;
import com.mm.reflect.GenericArrayTypeImpl;
import com.mm.reflect.ParameterizedTypeImpl;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JSONContext
{
    /**
     * Small converters consulted before the parsers, so these value types map to JSON scalars
     * rather than being introspected as beans.
     */
    private interface SpecialTypeHandler
    {
        boolean support(final Type type);

        boolean support(final Object object);

        Object handle(String field, Json json, Type type, JSONContext ctx)
                throws Exception;

        String handle(final Object obj, JSONContext ctx) throws Exception;
    }

    private static class ClassHandler implements SpecialTypeHandler
    {
        @Override
        public boolean support(final Type type)
        {
            // Accepts the Class type and any parameterized Class<...>.
            return type == Class.class || type instanceof ParameterizedType
                    && ParameterizedType.class.cast(type)
                            .getRawType() == Class.class;
        }

        @Override
        public boolean support(final Object object)
        {
            return object instanceof Class;
        }

        @Override
        public Object handle(final String field, final Json json,
                final Type type, final JSONContext ctx) throws Exception
        {
            // Loads the class by name without running its static initializers, through the loader
            // that loaded JSONContext; an unknown name throws ClassNotFoundException.
            return Class.forName(json.asText(), false,
                    JSONContext.class.getClassLoader());
        }

        @Override
        public String handle(final Object object, final JSONContext ctx)
                throws Exception
        {
            return ctx.toJSONString(Class.class.cast(object)
                    .getName());
        }
    }

    private static class DateHandler implements SpecialTypeHandler
    {
        @Override
        public boolean support(final Type type)
        {
            // Only raw classes assignable to Date qualify, and the class needs a public
            // constructor taking a long, as java.util.Date and java.sql.Timestamp have.
            return type instanceof Class && Date.class
                    .isAssignableFrom(Class.class.cast(type));
        }

        @Override
        public boolean support(final Object object)
        {
            return object instanceof Date;
        }

        @Override
        public Object handle(final String field, final Json json,
                final Type type, final JSONContext ctx) throws Exception
        {
            return ((Class<?>) Class.class.cast(type)).getConstructor(long.class)
                    .newInstance(json.asLong());
        }

        @Override
        public String handle(final Object object, final JSONContext ctx)
                throws Exception
        {
            // Written as epoch milliseconds, an unquoted number, which the decoding handle reads
            // back with asLong.
            return String.valueOf(Date.class.cast(object).getTime());
        }
    }

    private static class EnumHandler implements SpecialTypeHandler
    {
        @Override
        public boolean support(final Type type)
        {
            return type instanceof Class && Class.class.cast(type)
                    .isEnum();
        }

        @Override
        public boolean support(final Object object)
        {
            return object instanceof Enum;
        }

        @Override
        public Object handle(final String field, final Json json,
                final Type type, final JSONContext ctx) throws Exception
        {
            final Class<?> clazz = Class.class.cast(type);

            final Method method = clazz.getMethod("valueOf", String.class);

            // valueOf matches the constant name exactly; an unknown name fails with an
            // IllegalArgumentException wrapped by the reflective call.
            return method.invoke(null, json.asText());
        }

        @Override
        public String handle(final Object object, final JSONContext ctx)
                throws Exception
        {
            // Uses name() rather than toString(), so the output decodes again through valueOf.
            return ctx.toJSONString(Enum.class.cast(object).name());
        }
    }

    private static class StringHandler implements SpecialTypeHandler
    {
        @Override
        public boolean support(final Type type)
        {
            return type == String.class;
        }

        @Override
        public boolean support(final Object object)
        {
            return object instanceof String;
        }

        @Override
        public Object handle(final String field, final Json json,
                final Type type, final JSONContext ctx) throws Exception
        {
            // asText also accepts non-text nodes, so the JSON number 42 decodes as "42".
            return json.asText();
        }

        @Override
        public String handle(final Object object, final JSONContext ctx)
                throws Exception
        {
            return ctx.toJSONString(object.toString());
        }
    }

    /**
     * Shared by every context; order matters because the first handler whose support accepts wins.
     */
    private static List<SpecialTypeHandler> handlers = new ArrayList<SpecialTypeHandler>(
            4);

    /**
     * Tried after the handlers, in this order; ComplexParser accepts everything, so it must stay
     * last.
     */
    private static List<Parser> parsers = new ArrayList<Parser>(5);

    static
    {
        handlers.add(new ClassHandler());
        handlers.add(new DateHandler());
        handlers.add(new EnumHandler());
        handlers.add(new StringHandler());

        parsers.add(new SimpleParser());
        parsers.add(new ArrayParser());
        parsers.add(new CollectionParser());
        parsers.add(new MapParser());
        parsers.add(new ComplexParser());
    }

    /**
     * Keys are the property-name sets, without "class", of the registered classes; match uses them
     * to pick a concrete class for untyped or abstract JSON objects, and two classes with the same
     * name set keep only the later one.
     */
    private Map<Set<String>, Class<?>> alternations = new HashMap<Set<String>, Class<?>>();
    /**
     * Per-path type overrides, keyed by paths such as "$.items[0].when" that the parsers build
     * while descending.
     */
    private Map<String, Type> targets = new HashMap<String, Type>();

    public JSONContext(final Class<?>... alternations)
    {
        addAlternations(alternations);
    }

    public static JSONContext newInstance(final Class<?>... alternations)
    {
        return new JSONContext(alternations);
    }

    public JSONContext addAlternations(final Class<?>... alternations)
    {
        if (alternations != null && alternations.length != 0)
        {
            for (final Class<?> alternation : alternations)
            {
                PropertyDescriptor[] descriptors = null;

                try
                {
                    // Names come from bean introspection, so only getter or setter properties
                    // count toward a class's signature.
                    descriptors = Introspector.getBeanInfo(alternation)
                            .getPropertyDescriptors();
                }
                catch (final IntrospectionException e)
                {
                    e.printStackTrace();
                }

                final Set<String> fields = new HashSet<String>();

                for (PropertyDescriptor descriptor : descriptors)
                {
                    if (!descriptor.getName().equals("class"))
                    {
                        fields.add(descriptor.getName());
                    }
                }

                this.alternations.put(fields, alternation);
            }
        }

        return this;
    }

    public JSONContext addTargetType(final String field, final Type type)
    {
        targets.put(field, type);

        return this;
    }

    public Type genNormalType(final Class<?> clazz)
    {
        return clazz;
    }

    /**
     * Builds types for addTargetType or deserialize: genGenericType(List.class, Date.class) gives
     * List<Date>, with no owner type.
     */
    public Type genGenericType(final Class<?> clazz,
            final Class<?>... clazzArgs)
    {
        return new ParameterizedTypeImpl(clazz, null, clazzArgs);
    }

    public Type genGenericArrayType(final Type component)
    {
        // Wraps a component type, for example List<Date>, into List<Date>[].
        return new GenericArrayTypeImpl(component);
    }

    public String serialize(final Object object)
    {
        try
        {
            return goon(object);
        }
        catch (final Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public <T> T deserialize(final String str, final Class<T> clazz,
            final Type... clazzArgs)
    {
        try
        {
            if (clazzArgs == null || clazzArgs.length == 0)
            {
                // The root path is "$", and every nested path extends it.
                return clazz.cast(goon("$", Json.convert(str), clazz));
            }

            // Type arguments make the root a parameterized type: (str, Map.class, String.class,
            // Date.class) decodes as Map<String, Date>.
            return clazz.cast(goon(
                    "$",
                    Json.convert(str),
                    new ParameterizedTypeImpl(clazz, null, clazzArgs)));
        }
        catch (final Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public <K, V> Map<K, V> toMap(final String str, final Class<K> keyClass,
            final Class<V> valueClass)
    {
        // Each entry is copied into a new HashMap with its key and value cast, so an entry of
        // another class throws ClassCastException.
        final Map<?, ?> temp = deserialize(str, Map.class, keyClass, valueClass);

        final Map<K, V> result = new HashMap<K, V>();

        for (Iterator<?> iterator = temp.entrySet().iterator(); iterator
                .hasNext();)
        {
            final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();

            result.put(keyClass.cast(entry.getKey()), valueClass.cast(entry
                    .getValue()));
        }

        return result;
    }

    public <E> List<E> toList(final String str, final Class<E> clazz)
    {
        // Each element is copied into a new ArrayList with a cast, so an element of another class
        // throws ClassCastException.
        final List<?> temp = deserialize(str, List.class, clazz);

        final List<E> result = new ArrayList<E>();

        for (Iterator<?> iterator = temp.iterator(); iterator.hasNext();)
        {
            final Object element = iterator.next();

            result.add(clazz.cast(element));
        }

        return result;
    }

    protected String goon(final Object object) throws Exception
    {
        // A null value serializes as the JSON literal null.
        if (object != null)
        {
            for (final SpecialTypeHandler handler : handlers)
            {
                if (handler.support(object))
                {
                    return handler.handle(object, this);
                }
            }

            for (final Parser parser : parsers)
            {
                if (parser.support(object))
                {
                    return parser.parse(object, this);
                }
            }

            throw new RuntimeException(
                    "can not serialize object of type : " + object.getClass());
        }

        return "null";
    }

    protected Object goon(final String field, final Json json, Type type)
            throws Exception
    {
        // JSON null becomes Java null whatever the target type, before any override or handler is
        // consulted.
        if (!json.isNull())
        {
            // A registered override for this exact path takes precedence over the declared type.
            if (targets.containsKey(field))
            {
                type = targets.get(field);
            }
            else if (type == null || type == Object.class
                    || type instanceof TypeVariable)
            {
                // With no usable static type (null for raw collections, Object, or an unbound
                // variable), the JSON shape decides.
                type = match(json);
            }

            for (final SpecialTypeHandler handler : handlers)
            {
                if (handler.support(type))
                {
                    return handler.handle(field, json, type, this);
                }
            }

            for (final Parser parser : parsers)
            {
                if (parser.support(type))
                {
                    // Dispatches on the Type kind to the matching parse overload; a type of any
                    // other kind, such as a wildcard, matches no branch and falls through to the
                    // exception below.
                    if (type instanceof Class)
                    {
                        return parser.parse(field, json,
                                Class.class.cast(type), this);
                    }

                    if (type instanceof ParameterizedType)
                    {
                        return parser.parse(
                                field,
                                json,
                                ParameterizedType.class
                                        .cast(type), this);
                    }

                    if (type instanceof GenericArrayType)
                    {
                        return parser.parse(
                                field,
                                json,
                                GenericArrayType.class
                                        .cast(type), this);
                    }
                }
            }

            throw new RuntimeException("can not deserialize json " + json
                    + " to an object of type : " + type);
        }

        return null;
    }

    protected Class<?> match(final Json json)
    {
        Class<?> result = null;

        // Tries an exact signature match first: JSON fields {id, name} pick the class registered
        // with exactly {id, name}.
        if (json.isObject())
        {
            final Json node = json;

            final Iterator<String> iterator = node.getFieldNames();

            final Set<String> fields = new HashSet<String>();

            while (iterator.hasNext())
            {
                fields.add(iterator.next());
            }

            if (alternations.containsKey(fields))
            {
                result = alternations.get(fields);
            }
            else
            {
                // Otherwise each signature is scored by the share of its properties present: for
                // fields {a, b}, signature {a, b, c} scores 2/3 and {a} scores 1, so {a} wins; on
                // a tie, whichever signature the HashMap iteration reaches first is kept.
                double max = 0.0;

                Set<String> target = null;

                for (final Set<String> signature : alternations.keySet())
                {
                    double count = 0.0;

                    for (final String str : fields)
                    {
                        if (signature.contains(str))
                        {
                            count++;
                        }
                    }

                    final double rate = count / signature.size();

                    if (rate > max)
                    {
                        max = rate;

                        target = signature;
                    }
                }

                // When no signature shares a field with the JSON, every score is 0, none beats
                // max, and the object decodes as a Map.
                result = target == null ? Map.class : alternations.get(target);
            }

        }
        else if (json.isArray())
        {
            // Arrays decode as Object[], and their elements are again matched by shape.
            result = Object[].class;
        }
        else
        {
            // Any other scalar, whether number, boolean or text, becomes a String.
            result = String.class;
        }

        return result;
    }

    protected String toJSONString(final String str) throws Exception
    {
        // Jackson's writer adds the quotes and escapes the text.
        return Json.writeValueAsString(str);
    }
}
