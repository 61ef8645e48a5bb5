/*
 * Contract for the pluggable converters that JSONContext tries in fixed order after its
 * special-type handlers. support(Object) gates serialize and describe, support(Type) gates the
 * deserialize overloads, and the context picks each overload by whether the type is a Class,
 * ParameterizedType or GenericArrayType.
 */
package com.mm.rmi.common.json;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public interface Parser {

	boolean support(Object object);
	
	String serialize(Object object,JSONContext context) throws Exception;
	
	boolean support(Type type);
	
	Object deserialize(String property,JsonNode json,Class<?> _class,JSONContext context) throws Exception;
	
	Object deserialize(String property,JsonNode json,ParameterizedType type,JSONContext context) throws Exception;
	
	Object deserialize(String property,JsonNode json,GenericArrayType type,JSONContext context) throws Exception;
	
	Map<String,String> describe(String name,Object object,Class<?> expect,JSONContext context) throws Exception;
	
	Map<String,String> describe(String name,Object object,ParameterizedType expect,JSONContext context) throws Exception;
	
	Map<String,String> describe(String name,Object object,GenericArrayType expect,JSONContext context) throws Exception;
	
}
