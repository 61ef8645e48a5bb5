/*
 * Prints the path and arguments, passes control on through invocation.invoke, then prints and
 * returns the result; an exception from invoke skips the second print and propagates.
 */
package com.mm.rmi.client.interceptor;

import com.mm.rmi.core.Invocation;
import com.mm.rmi.core.interceptor.Interceptor;

import java.util.Arrays;

/**
 * 
 * interceptor for log
 */

public class LogInterceptor implements Interceptor {

	@Override
	public Object intercept(Invocation invocation) throws Exception {
		System.out.println("remote invocation is starting with request path=" + invocation.getPath() + " and arguments="
				+ Arrays.toString(invocation.getArguments()));
		Object result = invocation.invoke();
		System.out.println("remote invocation is finished with response=" + result);
		return result;
	}

}
