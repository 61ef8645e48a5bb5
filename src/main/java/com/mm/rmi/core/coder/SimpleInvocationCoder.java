/*
 * Coder whose encode and decode both return the content unchanged, null included.
 */
package com.mm.rmi.core.coder;

public class SimpleInvocationCoder implements InvocationCoder {

	@Override
	public String encode(String content) throws CoderException {
		return content;
	}

	@Override
	public String decode(String content) throws CoderException {
		return content;
	}

}
