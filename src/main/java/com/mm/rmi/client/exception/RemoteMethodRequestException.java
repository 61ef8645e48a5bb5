/*
 * Checked exception wrapping any failure while connecting, writing the serialized Invocation, or
 * opening the response stream.
 */
package com.mm.rmi.client.exception;

/**
 * 
 * throw when sending request the remote method
 */
public class RemoteMethodRequestException extends Exception {

	private static final long serialVersionUID = -7314055950484094017L;

	public RemoteMethodRequestException(String message, Throwable cause) {
		super(message, cause);
	}

	public RemoteMethodRequestException(String message) {
		super(message);
	}

}
