/*
 * Wraps a Jackson JsonNode tree so the parsers see only the few queries they need. convert parses
 * text with the mapper from JacksonMapper.getInstance(), and both get overloads wrap the child
 * node in a new Json.
 */
package com.mm.json;

import com.mm.utils.json.JacksonMapper;

import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class Json
{
    private JsonNode node;

    private Json(final JsonNode node)
    {
        this.node = node;
    }

    public static Json convert(final String str) throws Exception
    {
        return new Json(JacksonMapper.getInstance().readTree(str));
    }

    public boolean isNull()
    {
        return node.isNull();
    }

    public boolean isObject()
    {
        return node.isObject();
    }

    public Iterator<String> getFieldNames()
    {
        return node.getFieldNames();
    }

    public boolean isArray()
    {
        return node.isArray();
    }

    public String asText()
    {
        return node.asText();
    }

    public long asLong()
    {
        // Jackson also converts numeric text and yields 0 when a node cannot be read as a number.
        return node.asLong();
    }

    public int size()
    {
        // Jackson reports an array's element count or an object's field count, and 0 for scalar
        // nodes.
        return node.size();
    }

    public Json get(final String field)
    {
        return new Json(node.get(field));
    }

    public Json get(final int index)
    {
        return new Json(node.get(index));
    }

    public static String writeValueAsString(final String str) throws Exception
    {
        return JacksonMapper.getInstance().writeValueAsString(str);
    }
}
