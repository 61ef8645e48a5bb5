/*
 * Raised when an interface lacks @Remote, so no proxy handler can be built for it; the Class
 * constructor puts the fully qualified name into the message.
 */
package com.mm.rmi.client.exception;

import com.mm.rmi.core.exception.RemoteMethodInvocationException;

/**
 * 
 * throw when interface is not a remote invokable interface
 */
public class RemoteUninvokableInterfaceException extends RemoteMethodInvocationException {

	private static final long serialVersionUID = 7253367322533521581L;

	public RemoteUninvokableInterfaceException(String message, Throwable cause) {
		super(message, cause);
	}

	public RemoteUninvokableInterfaceException(String message) {
		super(message);
	}

	public RemoteUninvokableInterfaceException(Class<?> interfaceClass) {
		super("class [" + interfaceClass.getName() + "] is not a remote invokable class");
	}

}
