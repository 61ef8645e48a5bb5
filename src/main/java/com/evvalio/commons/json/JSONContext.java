/*
 * Entry point for JSON conversion in both directions. serialize and deserialize delegate to the
 * two goon methods. These try the special-type handlers and then the parsers in registration
 * order, and the first one that accepts the value or node gets it. Handlers and parsers call goon
 * again for nested values, so the whole tree is walked this way. Each instance holds its own
 * alternative classes, which match uses to pick a concrete class for untyped or abstract JSON
 * objects, and its own path-to-type overrides. The handler and parser lists are shared by all
 * instances.
 */
package com.evvalio.commons.json;

import com.evvalio.commons.reflect.GenericArrayTypeImpl;
import com.evvalio.commons.reflect.ParameterizedTypeImpl;
import com.evvalio.commons.transformer.TransformerContext;
import com.googlecode.openbeans.IntrospectionException;
import com.googlecode.openbeans.Introspector;
import com.googlecode.openbeans.PropertyDescriptor;

import java.lang.reflect.GenericArrayType;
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

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

@SuppressWarnings("unchecked")
public class JSONContext {
	private static Log log = LogFactory.getLog(TransformerContext.class);
	private static ObjectMapper jsoner = new ObjectMapper();
	private static List<SpecialTypeHandler> handlers = new ArrayList<JSONContext.SpecialTypeHandler>(4);
	private static List<Parser> parsers = new ArrayList<Parser>(5);
	/**
	 * Registered classes keyed by their property names, leaving out class. Two classes with the
	 * same names share a key, and the later one replaces the earlier.
	 */
	private Map<Set<String>,Class<?>> alternations = new HashMap<Set<String>, Class<?>>();
	/**
	 * Type overrides keyed by value path, such as $ for the root, $.items[0] or $.owner.name. They
	 * take priority over any type the parsers pass in.
	 */
	private Map<String,Type> targets = new HashMap<String, Type>();
	
	static{
		// Order decides precedence, and handlers are consulted before parsers. ComplexParser
		// accepts everything, so it must stay last for the parsers before it to be reached.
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
	
	public JSONContext(Class<?>... types){
		this.addAlternations(types);
	}
	
	public static JSONContext newInstance(Class<?>... types){
		return new JSONContext(types);
	}
	
	public JSONContext addAlternations(Class<?>... types){
		if(types == null || types.length == 0){
			return this;
		}else{
			for(Class<?> type : types){
				PropertyDescriptor[] pds = null;
				try {
					pds = Introspector.getBeanInfo(type).getPropertyDescriptors();
				} catch (IntrospectionException e) {
					e.printStackTrace();
				}
				Set<String> fields = new HashSet<String>();
				for(PropertyDescriptor pd : pds){
					if(!pd.getName().equals("class")){
						fields.add(pd.getName());
					}
				}
				alternations.put(fields, type);
			}
			return this;
		}
	}
	
	/**
	 * The path must match goon's naming exactly: field names are joined with a dot, and array or
	 * collection elements add [i].
	 */
	public JSONContext addTargetType(String fieldName,Type target){
		targets.put(fieldName, target);
		return this;
	}
	
	public Type genNormalType(Class<?> type){
		return type;
	}
	
	/**
	 * Builds a parameterized type with no owner, e.g. genGenericType(List.class, String.class) for
	 * List<String>, for use with addTargetType or deserialize.
	 */
	public Type genGenericType(Class<?> type, Class<?>... actualTypeArguments){
		return new ParameterizedTypeImpl(type, null, actualTypeArguments);
	}
	
	public Type genGenericArrayType(Type elementType){
		return new GenericArrayTypeImpl(elementType);
	}
	
	
	public String serialize(Object target){
		try {
			return this.goon(target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public <T> T deserialize(String json,Class<T> target, Type... genericTypes){
		try {
			// Extra types become the arguments of the target class, so deserialize(json,
			// Map.class, String.class, Integer.class) parses into Map<String,Integer>. The root
			// path is $.
			return genericTypes == null || genericTypes.length == 0 ? target.cast(this.goon("$",jsoner.readTree(json), target)) 
					: target.cast(this.goon("$", jsoner.readTree(json), new ParameterizedTypeImpl(target, null, genericTypes)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	protected String goon(Object target) throws Exception{
		// A null value is written as the literal null before any handler is asked.
		if(target == null){
			return "null";
		}
		for(SpecialTypeHandler handler:handlers){
			if(handler.support(target)){
				return handler.handle(target, this);
			}
		}
		for(Parser parser:parsers){
			if(parser.support(target)){
				return parser.parse(target, this);
			}
		}
		throw new RuntimeException("can not serialize object of type : " + target.getClass());
	}
	
	protected Object goon(String name,JsonNode target,Type type) throws Exception{
		if(target.isNull()){
			return null;
		}
		// A path override wins over the requested type. Otherwise a missing, Object or
		// type-variable type is resolved from the node itself by match.
		if(targets.containsKey(name)){
			type = targets.get(name);
		}else if(type == null || type == Object.class || type instanceof TypeVariable){
			type = this.match(target);
		}
		for(SpecialTypeHandler handler:handlers){
			if(handler.support(type)){
				return handler.handle(name,target, type, this);
			}
		}
		for(Parser parser:parsers){
			if(parser.support(type)){
				// ComplexParser accepts every type, so a type that is not a Class,
				// ParameterizedType or GenericArrayType passes all parsers without taking a branch
				// and reaches the exception below.
				if(type instanceof Class){
					return parser.parse(name,target, Class.class.cast(type), this);
				}else if(type instanceof ParameterizedType){
					return parser.parse(name,target, ParameterizedType.class.cast(type),this);
				}else if(type instanceof GenericArrayType){
					return parser.parse(name,target, GenericArrayType.class.cast(type),this);
				}
			}
		}
		throw new RuntimeException("can not deserialize json " + target + " to an object of type : " + type);
	}
	
	// picks the registered class whose property names best cover the json object's field names
	protected Class<?> match(JsonNode target){
		Class<?> matched;
		if(target.isObject()){
			Iterator<String> fieldNames = target.getFieldNames();
			Set<String> targetFields = new HashSet<String>();
			while(fieldNames.hasNext()){
				targetFields.add(fieldNames.next());
			}
			if(alternations.containsKey(targetFields)){
				matched = alternations.get(targetFields);
			}else{
				// The score is the share of a class's properties present in the JSON. For JSON
				// fields {a,b}, a class with {a,b,c} scores 2/3 and one with {a} scores 1, so the
				// second wins. A tie keeps the class seen first, and the map's iteration order is
				// unspecified.
				double maxScore = 0;
				Set<String> maxMatched = null;
				for(Set<String> fields : alternations.keySet()){
					double count = 0;
					for(String fieldName : targetFields){
						if(fields.contains(fieldName)){
							count++;
						}
					}
					double score = count / fields.size();
					if(score > maxScore){
						maxScore = score;
						maxMatched = fields;
					}
				}
				// When no registered class shares a field with the object, it is read as a Map.
				matched = maxMatched == null ? Map.class : alternations.get(maxMatched);
			}
		}else{
			// Non-object nodes are typed without the registry: arrays as Object[] and every other
			// node as String.
			matched = target.isArray() ? Object[].class : String.class;
		}
		return matched;
	}
	
	protected String toJSONString(String value) throws Exception{
		// Jackson quotes and escapes the string, so the result can go straight into the output as
		// a JSON string literal.
		return jsoner.writeValueAsString(value);
	}
	
	public void info(String message){
		log.info(message);
	}
	
	public void warn(String message){
		log.warn(message);
	}
	
	/**
	 * A special type is converted whole in one step rather than by walking its structure. Each
	 * implementation pairs a type test for reading with an instance test for writing.
	 */
	private interface SpecialTypeHandler{
		boolean support(Type type);
		boolean support(Object object);
		Object handle(String name,JsonNode target,Type type,JSONContext context) throws Exception;
		String handle(Object target,JSONContext context) throws Exception;
	}
	
	private static class StringHandler implements SpecialTypeHandler{

		@Override
		public boolean support(Type type) {
			return type == String.class;
		}

		@Override
		public boolean support(Object object) {
			return object instanceof String;
		}

		@Override
		public Object handle(String name,JsonNode target, Type type,JSONContext context) throws Exception{
			return  target.asText();
		}

		@Override
		public String handle(Object target,JSONContext context) throws Exception{
			return context.toJSONString(target.toString());
		}
		
	}
	
	private static class DateHandler implements SpecialTypeHandler{

		@Override
		public boolean support(Type type) {
			return (type instanceof Class) ? Date.class.isAssignableFrom(Class.class.cast(type)) : false;
		}

		@Override
		public boolean support(Object object) {
			return object instanceof Date;
		}

		@Override
		public Object handle(String name,JsonNode target, Type type,JSONContext context) throws Exception{
			// Dates travel as epoch milliseconds: getTime when writing, and the requested Date
			// class's (long) constructor when reading, so a subclass needs that constructor too.
			return ((Class<?>) Class.class.cast(type)).getConstructor(long.class)
					.newInstance(target.asLong());
		}

		@Override
		public String handle(Object target,JSONContext context) throws Exception{
			return String.valueOf(Date.class.cast(target).getTime());
		}
	}
	
	private static class EnumHandler implements SpecialTypeHandler{

		@Override
		public boolean support(Type type) {
			return (type instanceof Class) ? Class.class.cast(type).isEnum() : false;
		}

		@Override
		public boolean support(Object object) {
			return object instanceof Enum;
		}

		@Override
		public Object handle(String name,JsonNode target, Type type,JSONContext context) throws Exception{
			Class<?> enumType = Class.class.cast(type);
			// Enums are written by name and read back through the enum's static valueOf.
			return enumType.getMethod("valueOf", String.class).invoke(null, target.asText());
		}
		
		@Override
		public String handle(Object target,JSONContext context) throws Exception{
			return context.toJSONString(Enum.class.cast(target).name());
		}
	}
	
	private static class ClassHandler implements SpecialTypeHandler{

		@Override
		public boolean support(Type type) {
			// Accepts Class and any parameterized Class type. Values are written as fully
			// qualified class names and read back with Class.forName.
			return type == Class.class || (type instanceof ParameterizedType 
					? ParameterizedType.class.cast(type).getRawType() == Class.class
					: false);
		}

		@Override
		public boolean support(Object object) {
			return object instanceof Class;
		}

		@Override
		public Object handle(String name,JsonNode target, Type type,JSONContext context) throws Exception{
			return Class.forName(target.asText());
		}
		
		@Override
		public String handle(Object target,JSONContext context) throws Exception{
			return  context.toJSONString(Class.class.cast(target).getName());
		}
	}

}
