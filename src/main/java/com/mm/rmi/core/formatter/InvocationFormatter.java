/*
 * Converts an Invocation to and from a string, failing with FormatterException.
 */
package com.mm.rmi.core.formatter;

import com.mm.rmi.core.Invocation;

public interface InvocationFormatter {

	String serialize(Invocation invocation) throws FormatterException;

	Invocation deserialize(String content) throws FormatterException;

}
