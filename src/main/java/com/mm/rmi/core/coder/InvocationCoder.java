/*
 * Two-way string transform in which either step may throw CoderException.
 */
package com.mm.rmi.core.coder;

public interface InvocationCoder {

	String encode(String content) throws CoderException;

	String decode(String content) throws CoderException;
}
