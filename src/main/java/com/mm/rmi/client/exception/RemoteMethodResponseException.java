/*
 * Checked exception wrapping failures while reading or casting the reply Invocation once the
 * server has answered 200.
 */
package com.mm.rmi.client.exception;

/**
 * 
 * throw when receive response from remote method
 */
public class RemoteMethodResponseException extends Exception {
	private static final long serialVersionUID = -2653801039156178972L;

	public RemoteMethodResponseException(String message, Throwable cause) {
		super(message, cause);
	}

	public RemoteMethodResponseException(String message) {
		super(message);
	}

}
