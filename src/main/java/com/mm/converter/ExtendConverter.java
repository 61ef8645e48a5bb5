/*
 * Lets a source object convert itself to any requested type.
 */
package com.mm.converter;

import java.lang.reflect.Type;

public interface ExtendConverter {
	public Object convert(Type type,ConverterContext context);
}
