/*
 * Checked exception for a failed remote method invocation, built with a message and an optional
 * cause.
 */
package com.mm.rmi.core.exception;

public class RemoteMethodInvocationException extends Exception {

	private static final long serialVersionUID = 4117188252523724187L;

	public RemoteMethodInvocationException(String message, Throwable cause) {
		super(message, cause);
	}

	public RemoteMethodInvocationException(String message) {
		super(message);
	}
}
