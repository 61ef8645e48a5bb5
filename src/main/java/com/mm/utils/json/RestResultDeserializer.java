/*
 * Reads JSON into the requested class, then post-processes its Map-typed fields. Each entry whose
 * key is registered in classMaps or javaTypeMaps has its value replaced by one converted to the
 * registered type. Registrations must be made before deserializing. A null json string yields null
 * without touching the mapper.
 */
package com.mm.utils.json;

import com.mm.reflect.Reflector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

public class RestResultDeserializer implements MMDeserializer {
	private final static Log logger = LogFactory.getLog(RestResultDeserializer.class.getName());
	
	/**
	 * Maps an entry key found in any Map field to the class its value is converted to.
	 */
	private Map<String,Class> classMaps = new HashMap<String, Class>();
	public Map<String, Class> getClassMaps() {
		return classMaps;
	}

	public void setClassMaps(Map<String, Class> classMaps) {
		this.classMaps = classMaps;
	}
	
	public void addMapClass(String key,Class clasz) {
		classMaps.put(key, clasz);
	}
	public void removeMapClass(String key) {
		classMaps.remove(key);
	}
	
	/**
	 * JavaType targets allow generic types, such as a list of a given class, that a plain Class
	 * cannot express.
	 */
	private Map<String,JavaType> javaTypeMaps = new HashMap<String,JavaType>();
	public Map<String, JavaType> getJavaTypeMaps() {
		return javaTypeMaps;
	}

	public void setJavaTypeMaps(Map<String, JavaType> javaTypeMaps) {
		this.javaTypeMaps = javaTypeMaps;
	}
	
	public void addJavaType(String key,JavaType clasz) {
		javaTypeMaps.put(key, clasz);
	}
	public void removeJavaType(String key) {
		javaTypeMaps.remove(key);
	}


	@SuppressWarnings("unchecked")
	@Override
	public Object deserializer(ObjectMapper mapper, String json, Class clasz) {
		Object obj=null;
		if(json!=null){
			try {
				obj = mapper.readValue(json, clasz);
				//获取map属性
				List<String> fieldNames = Reflector.getFieldNamesOfType(obj.getClass(),Map.class);
				//遍历map属性
				for(String fieldName:fieldNames){
					//获取map对象
					Map fieldValue = (Map) Reflector.getFieldValue(obj, fieldName);
					//遍历map对象
					if(fieldValue!=null){
					for(Object key:fieldValue.keySet()){
						//获取classMaps类型
						for(String skey:classMaps.keySet()){
							if(skey.equals(key)){
								// For example, with "data" registered to Foo.class, a parsed map
								// under key "data" is replaced by a Foo.
								Object target = mapper.convertValue(fieldValue.get(key),classMaps.get(skey));
								fieldValue.put(key, target);
							}
						}
						//获取javaType类型
						for(String skey:javaTypeMaps.keySet()){
							// This pass runs after the classMaps pass, so a key registered in both
							// maps is converted again from the already converted value.
							if(skey.equals(key)){
								Object target = mapper.convertValue(fieldValue.get(key),javaTypeMaps.get(skey));
								fieldValue.put(key, target);
							}
						}
					}
					}
				}
			} catch (Exception ex) {
				logger.error(ex.getMessage(), ex);
				throw new RuntimeException("MMDeserializer转换内部json对象失败",ex);
			}
		}
		return obj;
	}
}
