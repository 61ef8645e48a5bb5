/*
 * Maps arbitrary objects to JSON objects and back through their JavaBean properties, as
 * JSONContext's catch-all parser. Serialization writes each readable property, except "class", and
 * sends each value back through ctx.goon. Deserialization picks a concrete class (through
 * ctx.match when the type is abstract), builds it with its no-argument constructor and sets each
 * JSON field through the property's setter. Each field is decoded with the getter's generic return
 * type, and for a parameterized target replace first substitutes the bound type variables.
 */
package com.mm.json;

import com.googlecode.openbeans.BeanInfo;
import com.googlecode.openbeans.Introspector;
import com.googlecode.openbeans.PropertyDescriptor;
import com.mm.reflect.GenericArrayTypeImpl;
import com.mm.reflect.ParameterizedTypeImpl;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ComplexParser implements Parser
{
    private static final Log LOG = LogFactory.getLog(ComplexParser.class);

    @Override
    public boolean support(final Object object)
    {
        // Accepts every object, so it must stay last in JSONContext's parser list or it would
        // shadow the parsers registered after it.
        return true;
    }

    @Override
    public String parse(final Object object, final JSONContext ctx)
            throws Exception
    {
        final StringBuilder builder = new StringBuilder();

        builder.append("{");

        try
        {
            final BeanInfo info = Introspector
                    .getBeanInfo(object.getClass());

            final PropertyDescriptor[] descriptors = info
                    .getPropertyDescriptors();

            // Records whether a property was already written, so commas go only between emitted
            // properties and skipping "class" leaves no leading comma; a bean with no readable
            // properties yields "{}".
            boolean containable = false;

            for (int i = 0; i < descriptors.length; i++)
            {
                // getClass shows up as a "class" property, and a property without a getter cannot
                // be read, so both are skipped.
                if (!descriptors[i].getName().equals("class")
                        && descriptors[i].getReadMethod() != null)
                {
                    if (containable)
                    {
                        builder.append(",");
                    }

                    builder.append("\"");
                    builder.append(descriptors[i].getName());
                    builder.append("\"");

                    builder.append(":");
                    // Property names are written as-is between quotes, and each value goes back
                    // through ctx.goon, so nested beans, collections and nulls recurse.
                    builder.append(ctx.goon(descriptors[i].getReadMethod().invoke(
                            object)));

                    containable = true;
                }
            }
        }
        catch (final Exception e)
        {
            // Introspection and getter failures surface as an unchecked RuntimeException that
            // wraps the cause.
            throw new RuntimeException(e);
        }

        builder.append("}");

        return builder.toString();
    }

    @Override
    public boolean support(final Type type)
    {
        return true;
    }

    @Override
    public Object parse(final String field, final Json json,
            Class<?> clazz, final JSONContext ctx) throws Exception
    {
        final int modifiers = clazz.getModifiers();

        // An abstract class or an interface cannot be instantiated, so ctx.match picks a
        // registered alternation by the JSON object's field names, or Map when no signature
        // overlaps.
        if (Modifier.isAbstract(modifiers) || Modifier.isInterface(modifiers))
        {
            clazz = ctx.match(json);
        }

        // The chosen class needs an accessible no-argument constructor.
        final Object result = clazz.newInstance();

        for (Iterator<String> iterator = json.getFieldNames(); iterator
                .hasNext();)
        {
            final String name = iterator.next();

            try
            {
                // PropertyDescriptor needs both a getter and a setter named after the JSON field;
                // a field without them throws here and is skipped.
                final PropertyDescriptor descriptor = new PropertyDescriptor(
                        name, clazz);

                final Method reader = descriptor.getReadMethod();
                final Method writer = descriptor.getWriteMethod();

                // The getter's generic return type, for example List<Item>, becomes the target
                // type, so element types carry into the nested decode.
                final Type _type = reader.getGenericReturnType();

                writer.invoke(result, ctx.goon(field + "." + descriptor.getName(),
                        json.get(name), _type));
            }
            catch (final Exception e)
            {
                // Any failure for one field, including one inside the nested decode, is only
                // logged at debug level; that field keeps its constructor value and the other
                // fields go on.
                LOG.debug("can not set field named \"" + name
                        + "\" to class \"" + clazz + "\"");
            }
        }

        return result;
    }

    @Override
    public Object parse(final String field, final Json json,
            final ParameterizedType type, final JSONContext ctx)
            throws Exception
    {
        Class<?> clazz = Class.class.cast(type.getRawType());

        final int modifiers = clazz.getModifiers();

        if (Modifier.isAbstract(modifiers) || Modifier.isInterface(modifiers))
        {
            clazz = ctx.match(json);
        }

        final Object result = clazz.newInstance();

        // Binds the class's type variables to the actual arguments by position: for Box<T>
        // requested as Box<String>, T maps to String.
        final Map<TypeVariable<?>, Type> targetTypes = new HashMap<TypeVariable<?>, Type>();

        // When match has replaced an abstract raw type, the variables come from the matched class
        // and are still paired by position with the requested arguments.
        final TypeVariable<?>[] variables = clazz.getTypeParameters();
        final Type[] types = type.getActualTypeArguments();

        for (int i = 0; i < variables.length; i++)
        {
            targetTypes.put(variables[i], types[i]);
        }

        for (Iterator<String> iterator = json.getFieldNames(); iterator
                .hasNext();)
        {
            final String name = iterator.next();

            try
            {
                final PropertyDescriptor descriptor = new PropertyDescriptor(
                        name, clazz);

                final Method reader = descriptor.getReadMethod();
                final Method writer = descriptor.getWriteMethod();

                final Type _type = reader.getGenericReturnType();

                // replace substitutes the bound variables inside the getter type, so a getter
                // returning List<T> decodes as List<String>.
                writer.invoke(result, ctx.goon(field + "." + descriptor.getName(),
                        json.get(name), replace(_type, targetTypes)));
            }
            catch (final Exception e)
            {
                LOG.debug("can not set field named \"" + name
                        + "\" to type \"" + type + "\"");
            }
        }

        return result;
    }

    @Override
    public Object parse(final String field, final Json json,
            final GenericArrayType type, final JSONContext ctx) throws Exception
    {
        // ArrayParser comes earlier in JSONContext's parser list and accepts every
        // GenericArrayType, so generic arrays are not routed here.
        throw new UnsupportedOperationException();
    }

    /**
     * Rewrites a type by substituting bound type variables, recursing through parameterized and
     * generic array types; kinds it does not handle, such as wildcards, give null, which ctx.goon
     * then resolves by JSON shape.
     */
    private Type replace(final Type type, final Map<TypeVariable<?>, Type> types)
    {
        Type result = null;

        if (type instanceof Class)
        {
            result = type;
        }
        else if (type instanceof TypeVariable)
        {
            // An unbound variable yields null and is likewise left to ctx.goon's shape matching.
            result = types.get(type);
        }
        else if (type instanceof GenericArrayType)
        {
            Type temp = type;

            int dimension = 0;

            while (temp instanceof GenericArrayType)
            {
                temp = GenericArrayType.class.cast(temp)
                        .getGenericComponentType();

                dimension++;
            }

            if (temp instanceof TypeVariable)
            {
                // A variable component becomes a real array class: T[][] with T bound to String
                // builds a zero-length String[][] and takes its class; the binding must be a Class
                // or the cast fails.
                result = Array.newInstance(
                        Class.class.cast(types.get(temp)),
                        new int[dimension]).getClass();
            }
            else if (temp instanceof ParameterizedType)
            {
                result = replace(temp, types);

                while (dimension != 0)
                {
                    // Rewraps the substituted parameterized type once per dimension, so List<T>[]
                    // becomes a GenericArrayType over List<String>.
                    result = new GenericArrayTypeImpl(result);

                    dimension--;
                }
            }
        }
        else if (type instanceof ParameterizedType)
        {
            final ParameterizedType parameterizedType = ParameterizedType.class
                    .cast(type);

            final Type[] typeArguments = parameterizedType
                    .getActualTypeArguments();

            final Type actualRawType = parameterizedType.getRawType();
            final Type actualOwnerType = parameterizedType.getOwnerType();

            final Type[] actualTypeArguments = new Type[typeArguments.length];

            for (int i = 0; i < typeArguments.length; i++)
            {
                actualTypeArguments[i] = replace(typeArguments[i], types);
            }

            // The raw and owner types are kept, and only the type arguments are substituted.
            result = new ParameterizedTypeImpl(actualRawType, actualOwnerType,
                    actualTypeArguments);
        }
        return result;
    }
}
