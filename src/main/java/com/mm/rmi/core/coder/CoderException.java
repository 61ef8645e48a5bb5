/*
 * A checked Exception that adds nothing of its own: it carries a message, a cause, or both.
 */
package com.mm.rmi.core.coder;

public class CoderException extends Exception {

	private static final long serialVersionUID = 14812870102243L;

	public CoderException(String message) {
		super(message);
	}

	public CoderException(String message, Throwable cause) {
		super(message, cause);
	}

	public CoderException(Throwable cause) {
		super(cause);
	}
}
