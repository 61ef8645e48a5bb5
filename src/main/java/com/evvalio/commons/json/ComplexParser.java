/*
 * Handles any object or type as a bean and acts as the fallback that accepts everything.
 * Serialization writes one JSON field per property that has a getter, in the order the
 * introspector reports them, with each value rendered by the context. Deserialization creates the
 * target with its no-argument constructor; an abstract class or interface is first replaced by the
 * class the context matches from the JSON field names. Each JSON field is then set through its
 * setter, with the value parsed as the getter's generic return type. For parameterized targets,
 * replace substitutes the class's type variables with the given type arguments before each
 * property is parsed.
 */
package com.evvalio.commons.json;

import com.evvalio.commons.reflect.GenericArrayTypeImpl;
import com.evvalio.commons.reflect.ParameterizedTypeImpl;
import com.googlecode.openbeans.BeanInfo;
import com.googlecode.openbeans.Introspector;
import com.googlecode.openbeans.PropertyDescriptor;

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

import org.codehaus.jackson.JsonNode;

public class ComplexParser implements Parser{

	@Override
	public boolean support(Object target) {
		return true;
	}

	@Override
	public String parse(Object target, JSONContext context) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(target.getClass());
			PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
			boolean first = true;
			for(int i = 0 ; i < propertyDescriptors.length; i++){
				// Skips the "class" property that getClass contributes, and properties with no getter.
				if(!propertyDescriptors[i].getName().equals("class") && propertyDescriptors[i].getReadMethod() != null){
					if(!first){
						sb.append(",");
					}
					first = false;
					sb.append("\"");
					sb.append(propertyDescriptors[i].getName());
					sb.append("\"");
					sb.append(":");
					sb.append(context.goon(propertyDescriptors[i].getReadMethod().invoke(target)));
				}
			}
		} catch (Exception e) {
			// Any failure aborts the whole object.
			throw new RuntimeException(e);
		}

		sb.append("}");
		return sb.toString();
	}

	@Override
	public boolean support(Type type) {
		return true;
	}

	@Override
	public Object parse(String name,JsonNode target,Class<?> type, JSONContext context) throws Exception {
			// Interfaces and abstract classes can't be instantiated, so the concrete class comes
			// from the context's registered alternatives, matched on the JSON field names.
			int mod = type.getModifiers();
			if(Modifier.isAbstract(mod) || Modifier.isInterface(mod)){
				type = context.match(target);
			}
			Object obj = type.newInstance();
			Iterator<String> fieldNames = target.getFieldNames();
			while(fieldNames.hasNext()){
				String fieldName = fieldNames.next();
				try{
					// Building the descriptor from the JSON field name needs both a getter and a
					// setter on the class. A failure here or while parsing the value is only
					// logged as a warning, and just that field is skipped.
					PropertyDescriptor pd = new PropertyDescriptor(fieldName, type);
					Method readMethod = pd.getReadMethod();
					Method writeMethod = pd.getWriteMethod();
					Type fieldType = readMethod.getGenericReturnType();
					// The nested path becomes name.property, e.g. $.owner, and the context checks
					// it for a registered target-type override.
					writeMethod.invoke(obj, context.goon(name + "." + pd.getName(), target.get(fieldName), fieldType));
				}catch(Exception e){
					context.warn("can not set field named \"" + fieldName + "\" to class \"" + type + "\"");
				}
			}
			return obj;
	}
	
	@Override
	public Object parse(String name,JsonNode target, ParameterizedType type, JSONContext context) throws Exception {
		Class<?> rawType = Class.class.cast(type.getRawType());
		int mod = rawType.getModifiers();
		if(Modifier.isAbstract(mod) || Modifier.isInterface(mod)){
			rawType = context.match(target);
		}
		Object obj =  rawType.newInstance();
		// bind the class's type variables to the actual type arguments
		Map<TypeVariable<?>,Type> generics = new HashMap<TypeVariable<?>, Type>();
		TypeVariable<?>[] typeParameters = rawType.getTypeParameters();
		Type[] actualTypeArguments = type.getActualTypeArguments();
		// Parameters and arguments pair by position. Reading Box<T> as Box<String> maps T to
		// String, so a getter returning List<T> is parsed as List<String>.
		for(int i = 0 ; i < typeParameters.length; i++){
			generics.put(typeParameters[i],actualTypeArguments[i]);
		}
		Iterator<String> fieldNames = target.getFieldNames();
		while(fieldNames.hasNext()){
			String fieldName = fieldNames.next();
			try{
				PropertyDescriptor pd = new PropertyDescriptor(fieldName, rawType);
				Method readMethod = pd.getReadMethod();
				Method writeMethod = pd.getWriteMethod();
				Type fieldType = readMethod.getGenericReturnType();
				writeMethod.invoke(obj, context.goon(name + "." + pd.getName() , target.get(fieldName), this.replace(fieldType,generics)));
			}catch(Exception e){
				context.warn("can not set field named \"" + fieldName + "\" to type \"" + type + "\"");
			}
		}
		return obj;
	}

	@Override
	public Object parse(String name,JsonNode target, GenericArrayType type, JSONContext context) throws Exception {
		throw new UnsupportedOperationException();
	}

	// substitutes type variables in the given type with their bound types
	private Type replace(Type originType,Map<TypeVariable<?>,Type> generics ){
		Type replacedType = null;
		if(originType instanceof Class){
			replacedType=originType;
		}else if(originType instanceof TypeVariable){
			// An unbound variable gives null, which the context treats as an unknown type and
			// resolves from the JSON node.
			replacedType = generics.get(originType);
		}else if(originType instanceof GenericArrayType){
			Type elementType = originType;
			int dim = 0;
			while(elementType instanceof GenericArrayType){
				elementType = GenericArrayType.class.cast(elementType).getGenericComponentType();
				dim++;
			}
			if(elementType instanceof TypeVariable){
				int[] dims = new int[dim];
				Type realElementType = generics.get(elementType);
				// An element variable produces a real array class. For T[][] with T bound to
				// String, a zero-length String[][] is created only to obtain String[][].class.
				replacedType = Array.newInstance(Class.class.cast(realElementType), dims).getClass();
			}else if(elementType instanceof ParameterizedType){
				// A parameterized element is substituted first and then wrapped again once per
				// level, so List<T>[] becomes the generic array of List<String>.
				replacedType = this.replace(elementType, generics);
				while(dim != 0){
					replacedType = new GenericArrayTypeImpl(replacedType);
					dim=dim-1;
				}
			}
		}else if(originType instanceof ParameterizedType){
				ParameterizedType pt = ParameterizedType.class.cast(originType);
				Type[] actualTypeArguments = pt.getActualTypeArguments();
				Type rawType = pt.getRawType();
				Type ownerType = pt.getOwnerType();
				Type[] realTypeArguments = new Type[actualTypeArguments.length];
				for(int i = 0 ; i < actualTypeArguments.length; i++){
					realTypeArguments[i] = this.replace(actualTypeArguments[i], generics);
				}
				// The raw and owner types are kept and only the arguments are substituted,
				// recursively. Map<K,List<V>> is therefore rewritten at every depth.
				replacedType = new ParameterizedTypeImpl(rawType,ownerType,realTypeArguments);
		}
		// Any other kind of type, such as a wildcard, matches no branch and comes back as null.
		return replacedType;
	}

}
