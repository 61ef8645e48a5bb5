/*
 * Hook that receives an Invocation and returns any Object or throws any Exception.
 */
package com.mm.rmi.core.interceptor;

import com.mm.rmi.core.Invocation;

public interface Interceptor {
	Object intercept(Invocation invocation) throws Exception;
}
