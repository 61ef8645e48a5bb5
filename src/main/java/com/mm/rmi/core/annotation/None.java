/*
 * A pass-through coder and compressor in one class: every method returns its argument unchanged,
 * null included. Remote names it as the default for both its coder and its compressor.
 */
package com.mm.rmi.core.annotation;

import com.mm.rmi.core.coder.CoderException;
import com.mm.rmi.core.coder.InvocationCoder;
import com.mm.rmi.core.compressor.CompressorException;
import com.mm.rmi.core.compressor.InvocationCompressor;

public class None implements InvocationCoder, InvocationCompressor {

	@Override
	public String encode(String content) throws CoderException {
		return content;
	}

	@Override
	public String decode(String content) throws CoderException {
		return content;
	}

	@Override
	public String compress(String content) throws CompressorException {
		return content;
	}

	@Override
	public String decompress(String content) throws CompressorException {
		return content;
	}

}
