/*
 * Converts Java objects to JSON text and back by recursion, and can describe an object's runtime
 * types as a map from property path to type name. Each public entry point creates a fresh context
 * and calls one of three goon overloads. Each overload tries the static special-type handlers
 * first and then the static parsers, stopping at the first that accepts the value or target type.
 * Parsers call back into the same context for nested values, extending the path from "$" with
 * ".name". A description map produced by describe can be passed to deserialize, so each listed
 * path is rebuilt with its recorded runtime type instead of the declared one.
 */
package com.mm.rmi.common.json;

import com.mm.rmi.common.reflect.GenericArrayTypeImpl;
import com.mm.rmi.common.reflect.ParameterizedTypeImpl;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class JSONContext {

	/**
	 * Shared by all contexts and filled once in the static block; list order is match priority.
	 */
	private static List<SpecialTypeHandler> handlers = new ArrayList<JSONContext.SpecialTypeHandler>(4);
	private static ObjectMapper mapper = new ObjectMapper();
	/**
	 * Matches a class name, optional <arguments> and optional [] pairs; group 1 is the class name,
	 * group 4 the whole angle-bracket part or null, group 5 its contents and group 6 the array
	 * suffix, possibly empty.
	 */
	private static Pattern pattern = Pattern.compile("(\\w+([.$]\\w+)*)((\\<(.+)\\>)?)((\\[\\])*)");
	private static List<Parser> parsers = new ArrayList<Parser>(5);
	/**
	 * Returned for null objects; it is unmodifiable, so callers only merge it into maps of their
	 * own.
	 */
	protected final Map<String,String> EMPTY = Collections.unmodifiableMap(new HashMap<String, String>());
	/**
	 * Marker expect type that judge compares by identity to force the runtime class name to be
	 * recorded; each instance has its own, so only the owning context recognises it.
	 */
	protected final Type DIFFERENT = new Type(){};
	
	/**
	 * Path-to-type-name overrides read during deserialization, keyed like "$" or "$.items".
	 */
	private Map<String,String> description = new HashMap<String, String>();
	
	private JSONContext(){}
	/**
	 * The entries are copied, so later changes to the caller's map do not reach this context; null
	 * or empty means no overrides.
	 */
	private JSONContext(Map<String,String> description){
		if(description != null && !description.isEmpty()){
			this.description.putAll(description);
		}
	}
	
	/*---------------------------------------public 编解码 方法区 start-----------------------------------------*/
	/**每次都新建一个对象用于编解码，这样可以用static修饰成员变量达到重用的目的*/
	public static String serialize(Object object){
		try {
			return new JSONContext().goon(object);
		} catch (Exception e) {
			// Checked exceptions from handlers, parsers, reflection and Jackson are rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}
	public static <T> T deserialize(String json,Class<T> _class,Type... arguments){
		try {
			T value = null;
			// Without type arguments the raw class is the target; otherwise class and arguments
			// form a ParameterizedType with no owner, e.g. List.class with Integer.class targets
			// List<Integer>, so elements decode as Integer.
			if(arguments == null || arguments.length == 0){
				value = _class.cast(new JSONContext().goon("$", mapper.readTree(json), _class));
			}else{
				value = _class.cast(new JSONContext().goon("$", mapper.readTree(json), new ParameterizedTypeImpl(_class, null, arguments)));
			}
			return value;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**这里value如果是泛型要注意地方，在json中value的泛型参数时null就不要用下面的toList等方法去
	 * 获取单个对象，方法可能会抛ClassCastException，因为toMap等方法会给泛型参数的类型发生改变，
	 * 这是获取就可能catch classCast，如果只用deserialize方法是不会出现这个问题的*/
    public static <K,V> Map<K,V> toMap(String json,Class<K> key,Class<V> value){
        Map<?,?> temp = deserialize(json, Map.class, key,value);
        // The copy is always a HashMap, whatever map class the deserializer built, and each key
        // and value is cast to the requested class.
        Map<K,V> map = new HashMap<K, V>();
        for(Iterator<?> iterator = temp.entrySet().iterator();iterator.hasNext();){
        	Entry<?, ?> entry = (Entry<?, ?>) iterator.next();
        	map.put(key.cast(entry.getKey()), value.cast(entry.getValue()));
        }
        return map;
    }
    public static <E> List<E> toList(String json,Class<E> element){
        List<?> temp = deserialize(json, List.class, element);
        // Same copying as toMap: the result is always an ArrayList and each element is cast to
        // element.
        List<E> list = new ArrayList<E>();
        for(Iterator<?> iterator = temp.iterator();iterator.hasNext();){
        	E value = element.cast(iterator.next());
        	list.add(value);
        }
        return list;
    }
	public static <T> T deserialize(String json,Map<String,String> description,Class<T> _class,Type... arguments){
		try {
			T value = null;
			if(arguments == null || arguments.length == 0){
				// Differs from the other deserialize only in that the context checks description
				// for each path, starting with "$" for the root.
				value = _class.cast(new JSONContext(description).goon("$", mapper.readTree(json), _class));
			}else{
				value = _class.cast(new JSONContext(description).goon("$", mapper.readTree(json), new ParameterizedTypeImpl(_class, null, arguments)));
			}
			return value;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public static Map<String,String> describe(Object object,Class<?> _class,Type... arguments){
		try {
			Map<String,String> description = null;
			// Walks object against the expected type and returns entries for paths whose runtime
			// type differs, e.g. an ArrayList against List.class includes "$" ->
			// "java.util.ArrayList"; a null object gives the unmodifiable EMPTY.
			if(arguments == null || arguments.length == 0){
				description = new JSONContext().goon("$", object, _class);
			}else{
				description = new JSONContext().goon("$", object, new ParameterizedTypeImpl(_class, null, arguments));
			}
			return description;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public static Map<String,String> find(String json,String... fields){
		try {
			Map<String,String> map = new HashMap<String, String>();
			JsonNode node = mapper.readTree(json);
			for(String field:fields){
				JsonNode temp = node;
				// Follows the dotted path one field at a time; once a segment is missing the rest
				// stays null, and a found node is stored as its JSON text, so a string value keeps
				// its quotes.
				for(String name:field.split("\\.")){
					temp = temp == null ? null : temp.get(name);
				}
				map.put(field, temp == null ? null : temp.toString());
			}
			return map;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public static boolean contains(String json,String field){
		try {
			boolean contains = false;
			JsonNode node = mapper.readTree(json);
			// True only when every segment resolves; a field holding JSON null still counts, since
			// get returns a node for it.
			for(String name:field.split("\\.")){
				if(node == null)
					return contains;
				node = node.get(name);
			}
			if(node != null)
				contains = true;
			return contains;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/*---------------------------------------public 编解码 方法区 end-----------------------------------------*/
	
	
	
	/*---------------------------------------protected 编解码 方法区 start-----------------------------------------*/
	/**接下来到了json编解码方法递归调用的核心地方*/
	protected String goon(Object object) throws Exception{
		// Handlers run before parsers, so a String, Date, enum or Class is always encoded by its
		// handler; null becomes the bare literal null at any depth.
		if(object != null){
			/*判断是否是特殊类型需要特殊处理*/
			for(SpecialTypeHandler handler : handlers){
				if(handler.support(object))
					return handler.handle(object,this);
			}
			/*如果不是特殊类型，这是属性或其他类型*/
			for(Parser parser:parsers){
				if(parser.support(object))
					return parser.serialize(object, this);
			}
			throw new RuntimeException("can not serialize object of type : " + object.getClass());
		}else{
			/*json的null像js一样不需要引号*/
			return "null";
		}
	}
	protected Object goon(String property,JsonNode json,Type type) throws Exception{
		// A JSON null yields Java null before any type lookup, whatever the target type.
		if(!json.isNull()){
			/*如果对象树有字段预先设置了类型就找出来*/
			if(description.containsKey(property))
				type = convert(description.get(property));
			/*判断是否是特殊类型要特殊处理*/
			for(SpecialTypeHandler handler : handlers){
				if(handler.support(type))
					return handler.handle(property,json,type,this);
			}
			/*不是特殊类型，这是属性或其他类型*/
			for(Parser parser:parsers){
				if(parser.support(type)){
					// The overload is picked by the type's kind; a supporting parser given any
					// other kind of Type is passed over, ending in the exception below if nothing
					// else matches.
					if(type instanceof Class<?>){
						return parser.deserialize(property, json, Class.class.cast(type), this);
					}else if(type instanceof ParameterizedType){
						return parser.deserialize(property, json, ParameterizedType.class.cast(type), this);
					}else if(type instanceof GenericArrayType){
						return parser.deserialize(property, json, GenericArrayType.class.cast(type), this);
					}
				}
			}
			throw new RuntimeException("can not deserialize json "+json+" to an object of type : " + type);
		}else{
			return null;
		}
	}
	protected Map<String,String> goon(String name,Object object,Type expect) throws Exception{
		if(object != null){
			/*不管是什么类型判断实际类型是否和期望类型相同，不相同的描述实际类型*/
			Map<String,String> map = judge(name,object.getClass(),expect);
			/*判断是否是特殊类型要特殊处理*/
			for(SpecialTypeHandler handler : handlers){
				if(handler.support(object)){
					// The handlers in this file all return EMPTY here, so for their values only
					// the judge entry remains.
					map.putAll(handler.handle(name,object,expect,this));
					return map;
				}
			}
			/*不是特殊类型，这是属性或其他类型*/
			for(Parser parser:parsers){
				if(parser.support(object)){
					// An expect of none of these three kinds, such as DIFFERENT, adds nothing
					// after the judge entry, so that value's nested members are not described.
					if(expect instanceof Class<?>){
						map.putAll(parser.describe(name, object, Class.class.cast(expect), this));
					}
					if(expect instanceof ParameterizedType){
						map.putAll(parser.describe(name, object, ParameterizedType.class.cast(expect), this));
					}
					if(expect instanceof GenericArrayType){
						map.putAll(parser.describe(name, object, GenericArrayType.class.cast(expect), this));
					}
					return map;
				}
			}
			throw new RuntimeException("can not describe object of type : " + object.getClass());
		}else{
			return EMPTY;
		}
	}
	protected String toJSONString(String string) throws Exception{
		// Jackson writes a Java String as a quoted, escaped JSON string, e.g. a"b becomes "a\"b".
		return mapper.writeValueAsString(string);
	}
	/*---------------------------------------protected 编解码 方法区 end-----------------------------------------*/
	
	
	
	/*如果实际类型和期望类型不相同，就要描述实际类型*/
	private Map<String,String> judge(String name,Class<?> _class,Type expect){
		// Returns at most one entry, under name, holding the runtime type when it differs from
		// expect; equal types give an empty map.
		Map<String,String> map = new HashMap<String, String>();
		if(expect == DIFFERENT){
			map.put(name, _class.getName());
		}
		if(expect instanceof Class<?>){
			Class<?> _expect = Class.class.cast(expect);
			if(_expect != _class){
				map.put(name, _class.getName());
			}
		}
		if(expect instanceof ParameterizedType){
			Class<?> _expect = Class.class.cast(ParameterizedType.class.cast(expect).getRawType());
			if(_expect != _class){
				// Only raw classes are compared, and the recorded type reuses expect's arguments,
				// e.g. an ArrayList against List<String> is recorded as ArrayList with argument
				// String.
				map.put(name, new ParameterizedTypeImpl(_class, null, ParameterizedType.class.cast(expect).getActualTypeArguments()).toString());
			}
		}
		if(expect instanceof GenericArrayType){
			Type _expect = expect;
			int dimension = 0;
			// Each pass strips one array level from both sides, e.g. List<String>[][] against
			// ArrayList[][] gives dimension 2; ArrayList<String> is then rebuilt and wrapped in
			// two array levels. The cast below needs the innermost component to be parameterized.
			while(_expect instanceof GenericArrayType){
				_expect = GenericArrayType.class.cast(_expect).getGenericComponentType();
				_class = _class.getComponentType();
				dimension++;
			}
			ParameterizedType genericComponentType = ParameterizedType.class.cast(_expect);
			_expect = Class.class.cast(genericComponentType.getRawType());
			if(_class != _expect){
				Type actual = new ParameterizedTypeImpl(_class, null,genericComponentType.getActualTypeArguments());
				while(dimension != 0){
					actual = new GenericArrayTypeImpl(actual);
					dimension--;
				}
				map.put(name, actual.toString());
			}
		}
		return map;
	}
	/*将json树上预先描述的类型字符串转换成相应的类型*/
	private Type convert(String value) throws Exception{
		// Names starting with [ are JVM array descriptors passed straight to Class.forName, e.g.
		// "[Ljava.lang.String;" for String[].
		if(value.startsWith("["))
			return Class.forName(value);
		Matcher matcher = pattern.matcher(value);
		if(matcher.matches()){
			String _class = matcher.group(1);
			String _argument = matcher.group(4);
			String _arguments = matcher.group(5);
			String _array = matcher.group(6);
			// Class.forName needs the fully qualified binary name, with $ for nested classes.
			Type type = Class.forName(_class);
			Class<?> resolvedClass = Class.class.cast(type);
			int typeParametersLength = resolvedClass.getTypeParameters().length;
			if(typeParametersLength == 0 && _argument != null){
				throw new RuntimeException(type+" did not have type parameters ["+value+"]");
			}
			// Each argument is converted recursively, and their count must equal the class's type
			// parameter count, e.g.
			// "java.util.Map<java.lang.String,java.util.List<java.lang.Integer>>" splits into two
			// arguments and the List one recurses again.
			if(_arguments != null){
				String[] arguments = splitArguments(_arguments);
				if(typeParametersLength != arguments.length){
					throw new RuntimeException(type+" expect "+typeParametersLength+" type parameters but it's "+arguments.length+" actually ["+value+"]");
				}
				Type[] types = new Type[arguments.length];
				for(int i=0;i<arguments.length;i++){
					Type parameter = convert(arguments[i]);
					if(parameter instanceof Class<?> && Class.class.cast(parameter).isPrimitive())
						throw new RuntimeException("type parameter can not be primitive ["+value+"]");
					types[i] = parameter;
				}
				type = new ParameterizedTypeImpl(type, null, types);
			}
			if(_array != null && _array.length()>0){
				// Each [] is two characters, so "[][]" gives dimension 2; a plain class becomes
				// its array class via a zero-length array instance, while a parameterized type is
				// wrapped once per dimension.
				int dimension = _array.length()/2;
				if(type instanceof Class<?>){
					type = Array.newInstance(resolvedClass, new int[dimension]).getClass();
				}else if(type instanceof ParameterizedType){
					while(dimension !=0){
						type = new GenericArrayTypeImpl(type);
						dimension--;
					}
				}
			}
			return type;
		}else{
			throw new RuntimeException("can not convert \""+value+"\" to a type");
		}
	}
	
	
	/*只在最外层的逗号处拆分泛型参数*/
	private static String[] splitArguments(String arguments){
		List<String> parts = new ArrayList<String>();
		int depth = 0;
		int start = 0;
		for(int i=0;i<arguments.length();i++){
			char c = arguments.charAt(i);
			if(c == '<'){
				depth++;
			}else if(c == '>'){
				depth--;
			}else if(c == ',' && depth == 0){
				parts.add(arguments.substring(start, i).trim());
				start = i + 1;
			}
		}
		parts.add(arguments.substring(start).trim());
		return parts.toArray(new String[parts.size()]);
	}
	/*---------------------------------------private ClassHandler----------------------------------------------*/
	/*有些类型需要特殊处理所以实现SpecialTypeHandler接口*/
	private static class ClassHandler implements SpecialTypeHandler{
		public boolean support(Type type) {
			return type == Class.class || (type instanceof ParameterizedType && (ParameterizedType.class.cast(type).getRawType() == Class.class));
		}

		@Override
		public boolean support(Object object) {
			return object instanceof Class<?>;
		}

		@Override
		public Object handle(String property,JsonNode json, Type type, JSONContext context) throws Exception {
			return Class.forName(json.asText());
		}

		@Override
		public String handle(Object object, JSONContext context) throws Exception {
			return context.toJSONString(Class.class.cast(object).getName());
		}

		@Override
		public Map<String, String> handle(String name, Object object,Type expect, JSONContext context) throws Exception {
			return context.EMPTY;
		}
		
	}
	/*---------------------------------------private StringHandler----------------------------------------------*/
	/*有些净类型需要进行处理的类型的支持者，实现接口*/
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
		public Object handle(String property,JsonNode json, Type type, JSONContext context) throws Exception {
			// asText returns the node's text form, so a JSON number sent to a String target
			// arrives as its digits.
			return json.asText();
		}

		@Override
		public String handle(Object object, JSONContext context) throws Exception {
			return context.toJSONString(object.toString());
		}

		@Override
		public Map<String, String> handle(String name, Object object,Type expect, JSONContext context) throws Exception {
			return context.EMPTY;
		}
		
	}
	/*---------------------------------------private DateHandler----------------------------------------------*/
	/*有些净类型需要进行处理的类型的支持者，实现接口*/
	private static class DateHandler implements SpecialTypeHandler{

		@Override
		public boolean support(Type type) {
			return (type instanceof Class<?>) && (Date.class.isAssignableFrom(Class.class.cast(type)));
		}

		@Override
		public boolean support(Object object) {
			return object instanceof Date;
		}

		@Override
		public Object handle(String property,JsonNode json, Type type, JSONContext context) throws Exception {
			Class<?> _class = Class.class.cast(type);
			// The target class needs a public constructor taking a long; it receives epoch
			// milliseconds as written by the encoder below.
			return _class.getConstructor(long.class).newInstance(json.asLong());
		}

		@Override
		public String handle(Object object, JSONContext context) throws Exception {
			// Written as a bare JSON number, not a string.
			return String.valueOf(Date.class.cast(object).getTime());
		}

		@Override
		public Map<String, String> handle(String name, Object object,Type expect, JSONContext context) throws Exception {
			return context.EMPTY;
		}
		
	}
	/*---------------------------------------private EnumHandler----------------------------------------------*/
	/*有些净类型需要进行处理的类型的支持者，实现接口*/
	private static class EnumHandler implements SpecialTypeHandler{

		@Override
		public boolean support(Type type) {
			return (type instanceof Class<?>) && Enum.class.isAssignableFrom(Class.class.cast(type));
		}

		@Override
		public boolean support(Object object) {
			return object instanceof Enum<?>;
		}

		@Override
		public Object handle(String property,JsonNode json, Type type, JSONContext context) throws Exception {
			Class<?> _class = Class.class.cast(type);
			// Uses the enum's static valueOf, so the JSON text must equal a constant name exactly,
			// matching what name() writes when encoding.
			Method method = _class.getMethod("valueOf", new Class<?>[]{String.class});
			return method.invoke(null, json.asText());
		}

		@Override
		public String handle(Object object, JSONContext context) throws Exception {
			return context.toJSONString(Enum.class.cast(object).name());
		}

		@Override
		public Map<String, String> handle(String name, Object object,Type expect, JSONContext context) throws Exception {
			return context.EMPTY;
		}
		
	}
	/*---------------------------------------SpecialTypeHandler----------------------------------------------*/
	private static interface SpecialTypeHandler{
		/*判断一个类型是否支持解码*/
		boolean support(Type type);
		/*判断一个obj是否支持编解码*/
		boolean support(Object object);
		/*解码*/
		Object handle(String property,JsonNode json,Type type,JSONContext context) throws Exception;
		/*编码*/
		String handle(Object object,JSONContext context) throws Exception;
		/*编码描述*/
		Map<String,String> handle(String name,Object object,Type expect,JSONContext context) throws Exception;
	}

	static{
		// First match wins in every goon, so this order sets priority: handlers before parsers,
		// and ComplexParser is tried after the other four parsers.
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
}
