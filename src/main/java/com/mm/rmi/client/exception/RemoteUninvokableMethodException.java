/*
 * Raised when a proxied method lacks @Handler. The Method constructor names only the method, not
 * its declaring class or parameters, so overloads share one message.
 */
package com.mm.rmi.client.exception;

import com.mm.rmi.core.exception.RemoteMethodInvocationException;

import java.lang.reflect.Method;

/**
 * 
 * throw when method is not a remote invokable method
 */
public class RemoteUninvokableMethodException extends RemoteMethodInvocationException {

	private static final long serialVersionUID = -8605261923381029413L;

	public RemoteUninvokableMethodException(String message, Throwable cause) {
		super(message, cause);
	}

	public RemoteUninvokableMethodException(String message) {
		super(message);
	}

	public RemoteUninvokableMethodException(Method method) {
		super("method [" + method.getName() + "] is not a remote invocable method!");
	}

}
