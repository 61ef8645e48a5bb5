/*
 * Stand-in for ksoap2's SoapObject: a named XML element of a namespace with its properties in
 * order, each a String (an element holding text) or a nested SoapObject (an element holding
 * elements).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(String propertyName, Object value) {
		names.add(propertyName);
		values.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** The first property of that name; throws if there is none. */
	public Object getProperty(String propertyName) {
		int i = names.indexOf(propertyName);
		if (i < 0) {
			throw new RuntimeException("illegal property: " + propertyName);
		}
		return values.get(i);
	}
}
