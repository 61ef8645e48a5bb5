package com.mm.rmi.client;

import com.mm.rmi.client.exception.ClientBuildException;
import com.mm.rmi.client.exception.RemoteUninvokableInterfaceException;
import com.mm.rmi.common.transformer.TransformerContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * remote method invocation client
 */

public class RemoteMethodInvocationClient {

	private Map<Class<?>, Object> cache = new HashMap<Class<?>, Object>();
	private Configuration configuration = new Configuration();

	private RemoteMethodInvocationClient(Configuration configuration) throws ClientBuildException {
		if (configuration == null) {
			throw new ClientBuildException("the configuration to build a rmi client must not null");
		} else if (configuration.getHost() == null || configuration.getHost().trim().equals("")) {
			throw new ClientBuildException("remote server host should not be null or empty");
		} else {
			this.configuration = configuration;
		}
	}

	/**
	 * build a new rmi client instance
	 * 
	 * @param configuration
	 *            configuration
	 * @return a new rmi client instance
	 * @throws ClientBuildException
	 *             when configuration is empty
	 */
	public static RemoteMethodInvocationClient build(Configuration configuration) throws ClientBuildException {
		RemoteMethodInvocationClient client = new RemoteMethodInvocationClient(configuration);
		return client;
	}

	/**
	 * build a new rmi client instance via xml path
	 * 
	 * @param path
	 *            xml path
	 * @return a new rmi client instance
	 * @throws ClientBuildException
	 *             when configuration is empty
	 */
	public static RemoteMethodInvocationClient build(String path) throws ClientBuildException {
		try {
			Configuration configuration = (Configuration) TransformerContext.transform(path);
			RemoteMethodInvocationClient client = new RemoteMethodInvocationClient(configuration);
			return client;
		} catch (Exception e) {
			throw new ClientBuildException("can not build remote method invocation from xml of path : " + path, e);
		}

	}

	/**
	 * get remote service from remote server according to the interface class which it implements
	 * 
	 * @param serviceClass
	 *            local interface
	 * @return remote service implementation
	 * @throws RemoteUninvokableInterfaceException
	 *             when interface class is not remote invokable
	 */
	@SuppressWarnings("unchecked")
	public <T> T getRemoteService(Class<T> serviceClass) throws RemoteUninvokableInterfaceException {
		synchronized (this.cache) {
			if (this.cache.containsKey(serviceClass)) {
				return serviceClass.cast(this.cache.get(serviceClass));
			} else {
				ClassLoader loader = Thread.currentThread().getContextClassLoader();
				Class<?>[] classes = new Class[] { serviceClass };
				InvocationHandler handler = new RemoteMethodInvocationVisitor(this.configuration, serviceClass);
				Object proxy = Proxy.newProxyInstance(loader, classes, handler);
				this.cache.put(serviceClass, proxy);
				return ((T) (serviceClass.cast(proxy)));
			}
		}

	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

}
