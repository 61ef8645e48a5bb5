/*
 * A checked Exception that only passes a message, a cause, or both to Exception, adding no fields.
 */
package com.mm.rmi.core.formatter;

public class FormatterException extends Exception {

	private static final long serialVersionUID = 14018113836439L;

	public FormatterException(String message) {
		super(message);
	}

	public FormatterException(String message, Throwable cause) {
		super(message, cause);
	}

	public FormatterException(Throwable cause) {
		super(cause);
	}
}
