package com.mm.rmi.core;

import com.googlecode.openbeans.IntrospectionException;
import com.googlecode.openbeans.PropertyDescriptor;
import com.googlecode.openbeans.SimpleBeanInfo;

/**
 * The properties of an Invocation that its text forms (JSON, XML) carry. The Method and the
 * interceptors stay out: the method travels as methodName and parameterTypes, and the
 * interceptors belong to the side that runs them.
 */
public class InvocationBeanInfo extends SimpleBeanInfo {

	private static final String[] PROPERTIES = { "path", "interfase", "methodName", "parameterTypes", "arguments",
			"header", "result", "exception" };

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor[] descriptors = new PropertyDescriptor[PROPERTIES.length];
			for (int i = 0; i < PROPERTIES.length; i++) {
				descriptors[i] = new PropertyDescriptor(PROPERTIES[i], Invocation.class);
			}
			return descriptors;
		} catch (IntrospectionException e) {
			throw new IllegalStateException(e);
		}
	}
}
