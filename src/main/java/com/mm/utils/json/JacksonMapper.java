package com.mm.utils.json;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The one Jackson ObjectMapper that com.mm.json and JsonUtils share; settings made on it apply to
 * every user.
 */
public class JacksonMapper {
	private static final ObjectMapper mapper = new ObjectMapper();

	private JacksonMapper() {
	}

	public static ObjectMapper getInstance() {
		return mapper;
	}
}
