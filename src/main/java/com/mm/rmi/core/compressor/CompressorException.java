/*
 * A checked Exception with no state of its own, built from a message, a cause, or both together.
 */
package com.mm.rmi.core.compressor;

public class CompressorException extends Exception {

	private static final long serialVersionUID = 49707659363680L;

	public CompressorException(String message) {
		super(message);
	}

	public CompressorException(String message, Throwable cause) {
		super(message, cause);
	}

	public CompressorException(Throwable cause) {
		super(cause);
	}
}
