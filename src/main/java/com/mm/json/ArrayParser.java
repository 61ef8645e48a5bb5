/*
 * Converts Java arrays to and from JSON arrays for JSONContext, which picks this parser when
 * support accepts a value or a target type, and which is called back through ctx.goon for every
 * element. Serialization joins each element's JSON with commas inside brackets. Deserialization
 * sizes a new array from the JSON array and decodes element i under the path field + "[i]", so a
 * single element can be given its own type with JSONContext.addTargetType.
 */
package com.mm.json;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ArrayParser implements Parser
{
    @Override
    public boolean support(final Object object)
    {
        // Accepts arrays of any component type, primitive ones included; Array.get below boxes
        // each primitive element before it is serialized.
        return object.getClass().isArray();
    }

    @Override
    public String parse(final Object object, final JSONContext ctx)
            throws Exception
    {
        final StringBuilder builder = new StringBuilder();

        builder.append("[");

        final int length = Array.getLength(object);

        for (int i = 0; i < length; i++)
        {
            builder.append(ctx.goon(Array.get(object, i)));

            // Commas go only between elements, so an empty array yields "[]".
            if (i < length - 1)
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
        return (type instanceof Class && Class.class.cast(type)
                .isArray())
                || (type instanceof GenericArrayType);
    }

    @Override
    public Object parse(final String field, final Json json,
            final Class<?> clazz, final JSONContext ctx) throws Exception
    {
        // The component type drives both the allocation and each element's decode: for int[] and
        // [1,2], each element is decoded as int.class and Array.set unboxes it.
        final Object result = Array.newInstance(clazz.getComponentType(),
                json.size());

        for (int i = 0; i < json.size(); i++)
        {
            Array.set(
                    result,
                    i,
                    ctx.goon(field + "[" + i + "]", json.get(i),
                            clazz.getComponentType()));
        }

        return result;
    }

    @Override
    public Object parse(final String field, final Json json,
            final ParameterizedType type, final JSONContext ctx)
            throws Exception
    {
        // JSONContext never routes parameterized types here, because support(Type) accepts only
        // array classes and GenericArrayType.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object parse(final String field, final Json json,
            final GenericArrayType type, final JSONContext ctx) throws Exception
    {
        int dimension = 0;

        Type temp = type;

        // Counts dimensions by peeling component types: for List<String>[][] the loop runs twice
        // and leaves temp as List<String>.
        while (temp instanceof GenericArrayType)
        {
            temp = GenericArrayType.class.cast(temp)
                    .getGenericComponentType();

            dimension++;
        }

        final int[] dimensions = new int[dimension];

        // Only the outer length is known here; inner dimensions stay 0, giving for example
        // List[n][0], and each slot is then replaced by its decoded inner array.
        dimensions[0] = json.size();

        // The innermost component must be a parameterized type, whose raw class becomes the
        // array's base type; any other kind, such as a type variable, makes the cast throw
        // ClassCastException.
        final Object result = Array.newInstance(Class
                .class
                .cast(ParameterizedType.class.cast(temp)
                        .getRawType()), dimensions);

        for (int i = 0; i < json.size(); i++)
        {
            Array.set(
                    result,
                    i,
                    ctx.goon(field + "[" + i + "]", json.get(i),
                            type.getGenericComponentType()));
        }

        return result;
    }
}
