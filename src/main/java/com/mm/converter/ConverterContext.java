/*
 * Entry point for converting a value to a target type. The static helpers each build a fresh
 * context and call doConvert, which hands the value to the first registered converter that
 * supports the type. Converters get the context back, so they can convert nested elements
 * recursively.
 */
package com.mm.converter;

import com.mm.reflect.ParameterizedTypeImpl;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConverterContext {

    /**
     * Shared by all contexts and filled once; the add order sets priority.
     */
    private static List<Converter> converters = new ArrayList<>();
    private Log log = LogFactory.getLog(getClass());

    static {
        // The first converter whose support accepts a type wins, so ComplexConverter, added last,
        // is tried only after the others.
        converters.add(new SimpleConverter());
        converters.add(new EnumConverter());
        converters.add(new ArrayConverter());
        converters.add(new CollectionConverter());
        converters.add(new MapConverter());
        converters.add(new ComplexConverter());
    }

    private ConverterContext() {        
    }

    /**
     * With no parameters the raw class is the target; otherwise, for example, List.class with
     * String.class becomes a parameterized List of String.
     */
    public static <T> T convert(Object source,Class<T> type,Type... parameters) {
        if(parameters == null || 0 == parameters.length)
        	return type.cast(new ConverterContext().doConvert(source,type));
        ParameterizedType target = new ParameterizedTypeImpl(type,null,parameters);
        return type.cast(new ConverterContext().doConvert(source,target));
    }

    /**
     * The cast checks each converted entry, so a converter returning another type raises
     * ClassCastException here.
     */
    public static <K,V> Map<K,V> convertMap(Map<?,?> map,Class<K> key,Class<V> value) {
        Map<?,?> source = convert(map,Map.class,key,value);
        Map<K,V> target = new HashMap<>();
        for(Map.Entry<?,?> entry : source.entrySet())
            target.put(key.cast(entry.getKey()),value.cast(entry.getValue()));
        return target;
    }

    public static <E> List<E> convertList(List<?> list,Class<E> element) {
        List<?> source = convert(list,List.class,element);
        List<E> target = new ArrayList<>();
        for(Object item : source)
            target.add(element.cast(item));
        return target;
    }

    /**
     * A LinkedHashSet keeps the iteration order of the converted set.
     */
    public static <E> Set<E> convertSet(Set<?> set,Class<E> element) {
        Set<?> source = convert(set,Set.class,element);
        Set<E> target = new LinkedHashSet<>();
        for(Object item : source)
            target.add(element.cast(item));
        return target;
    }

    public <T> T doConvert(Object source,Class<T> type) {
    	return type.cast(doConvert(source,Type.class.cast(type)));
    }

    public Object doConvert(Object source,Type type) {
        // A null source, or one already of exactly the requested class, is returned as is without
        // conversion.
        if(null == source || source.getClass() == type)
            return source;
        else if(source instanceof ExtendConverter) {
        	ExtendConverter converter = ExtendConverter.class.cast(source);
        	return converter.convert(type,this);
        }
        // A supported type that is none of the three kinds matches no branch, and the loop moves
        // on.
        for(Converter converter : converters)
            if(converter.support(type))
                if(type instanceof Class)
                    return converter.convert(source,Class.class.cast(type),this);
                else if(type instanceof ParameterizedType)
                    return converter.convert(source,ParameterizedType.class.cast(type),this);
                else if(type instanceof GenericArrayType)
                    return converter.convert(source,GenericArrayType.class.cast(type),this);
        throw new RuntimeException("unconvertable type " + type);
    }

	public void debug(String info) {
		log.debug(info);
	}

	public void info(String info) {
		log.info(info);
	}

	public void warn(String warning) {
		log.warn(warning);
	}

}
