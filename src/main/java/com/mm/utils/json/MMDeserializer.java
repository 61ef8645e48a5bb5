/*
 * Hook that toBean uses to read a JSON string into clasz with the given mapper.
 */
package com.mm.utils.json;

import org.codehaus.jackson.map.ObjectMapper;

public interface MMDeserializer {
	public <T> T deserializer(ObjectMapper mapper,String json,Class<T> clasz);
}
