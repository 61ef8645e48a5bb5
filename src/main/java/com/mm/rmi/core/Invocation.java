package com.mm.rmi.core;

import com.mm.rmi.core.interceptor.Interceptor;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One call of a remote method: the request path, the interface and method called, the arguments
 * and headers, and on the way back the result or the exception thrown. The same object travels
 * to the server and back by Java serialization. A Method is not serializable, so the method
 * travels as its name and parameter types and is looked up again on the other side.
 */
public class Invocation implements Serializable {

	private static final long serialVersionUID = -3139436384541529846L;

	private String path;
	private Class<?> interfase;
	private String methodName;
	private Class<?>[] parameterTypes;
	private Object[] arguments;
	private Map<String, String> header = new HashMap<String, String>();
	private Object result;
	private Throwable exception;

	private transient Method method;
	private transient Iterator<Interceptor> interceptors;

	/**
	 * Hands the invocation on to the next interceptor; the last one sends it.
	 */
	public Object invoke() throws Exception {
		if (interceptors == null || !interceptors.hasNext()) {
			throw new IllegalStateException("no interceptor left to invoke " + path);
		}
		return interceptors.next().intercept(this);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Class<?> getInterfase() {
		return interfase;
	}

	public void setInterfase(Class<?> interfase) {
		this.interfase = interfase;
	}

	/**
	 * The method called, looked up on the interface by name and parameter types after the
	 * invocation has travelled.
	 */
	public Method getMethod() throws NoSuchMethodException {
		if (method == null && interfase != null && methodName != null) {
			method = interfase.getMethod(methodName, parameterTypes);
		}
		return method;
	}

	public void setMethod(Method method) {
		this.method = method;
		this.methodName = method.getName();
		this.parameterTypes = method.getParameterTypes();
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
		this.method = null;
	}

	public Class<?>[] getParameterTypes() {
		return parameterTypes;
	}

	public void setParameterTypes(Class<?>[] parameterTypes) {
		this.parameterTypes = parameterTypes;
		this.method = null;
	}

	public Object[] getArguments() {
		return arguments;
	}

	public void setArguments(Object[] arguments) {
		this.arguments = arguments;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public void setHeader(Map<String, String> header) {
		this.header = header;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public Throwable getException() {
		return exception;
	}

	public void setException(Throwable exception) {
		this.exception = exception;
	}

	public void setInterceptors(Iterator<Interceptor> interceptors) {
		this.interceptors = interceptors;
	}

	@Override
	public String toString() {
		return "Invocation[path=" + path + ", method=" + methodName + "]";
	}
}
