/*
 * Signals a failed client build: a null configuration, a blank host, or an XML path whose
 * configuration cannot be read.
 */
package com.mm.rmi.client.exception;

import com.mm.rmi.core.exception.RemoteMethodInvocationException;

/**
 * 
 * client build exception,when build a rmi client
 */
public class ClientBuildException extends RemoteMethodInvocationException {

	private static final long serialVersionUID = 4388828933344686190L;

	public ClientBuildException(String message, Throwable cause) {
		super(message, cause);
	}

	public ClientBuildException(String message) {
		super(message);
	}

}
