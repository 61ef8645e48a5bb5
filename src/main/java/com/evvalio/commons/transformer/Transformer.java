/*
 * Contract for converting between dom4j XML elements and objects: three overloads read an element
 * into a value of a plain class, parameterized type or generic array type, and one writes a value
 * into a given target element.
 */
package com.evvalio.commons.transformer;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;

import org.dom4j.Element;

public interface Transformer {

    public String tag();

    public boolean support(Object obj);

    public Object transform(Element element, GenericArrayType classtype, TransformerContext converter) throws Exception;

    public Object transform(Element element, ParameterizedType classtype, TransformerContext converter) throws Exception;

    public Object transform(Element element, Class<?> classtype, TransformerContext converter) throws Exception;

    public Element transform(Object value, Element targetproperty, TransformerContext converter) throws Exception;

}
