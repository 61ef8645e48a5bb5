/*
 * Converts between Java objects and JSON text using the Jackson mapper from
 * JacksonMapper.getInstance(), set on each call to ignore unknown properties. toJson writes
 * through a generator into a string buffer. toListBean reads into an ArrayList typed by the
 * element class. toBean reads directly or hands the mapper to a supplied MMDeserializer. Failures
 * in toJson and toListBean are logged and rethrown as RuntimeException with the cause attached, as
 * is any exception in toBean.
 */
package com.mm.utils.json;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonUtils {
	private final static Log logger = LogFactory.getLog(JsonUtils.class.getName());
	
	private static ObjectMapper getJacksonMapper() {
		ObjectMapper mapper = JacksonMapper.getInstance();
		// JSON fields with no matching bean property are skipped instead of raising a mapping
		// error.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper;
	}

	public static String toJson(Object bean) {
		ObjectMapper mapper = getJacksonMapper();
		StringWriter sw = new StringWriter();
		try {
			JsonGenerator gen = new JsonFactory().createJsonGenerator(sw);
			mapper.writeValue(gen, bean);
			// Closing the generator flushes its buffered output into sw; without it the returned
			// string could be incomplete.
			gen.close();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException("JsonUtils.toJson转换失败!",e);
		}
		return sw.toString();

	}

	public static <T> List<T> toListBean(String jsonArray, Class<T> clasz) {
		ObjectMapper mapper = getJacksonMapper();
		try {
			// The parametric type makes each element an instance of clasz; for example,
			// "[{...},{...}]" with Foo.class gives an ArrayList of two Foo objects.
			return mapper.readValue(jsonArray,
					mapper.getTypeFactory().constructParametricType(ArrayList.class, clasz));
		} catch (JsonParseException e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException("JsonUtils.toListBean转换失败!",e);
		} catch (JsonMappingException e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException("JsonUtils.toListBean转换失败!",e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException("JsonUtils.toListBean转换失败!",e);
		}
	}

	public static <T> T toBean(String json, Class<T> clasz) {
		
		return toBean(json,clasz,null);
	}
	
	public static <T> T toBean(String json, Class<T> clasz,MMDeserializer deserializer) {
		ObjectMapper mapper = getJacksonMapper();
		try {
			T result;
			// The two-argument overload passes null, so it takes this plain readValue path.
			if(deserializer==null)
				result = mapper.readValue(json,clasz);
			else
				result=deserializer.deserializer(mapper, json, clasz);
			return result;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException("JsonUtils.toBean转换失败!",e);
		}
	}
}
