/*
 * Serves as the proxy handler for a @Remote interface and as the last interceptor of each call.
 * The constructor fixes a base URL. invoke adds the method's @Handler path, packs it with the
 * interface, method, arguments and a fresh interceptor iterator into an Invocation, and starts it.
 * intercept then POSTs the serialized Invocation and returns the result, or rethrows the
 * exception, carried by the server's reply.
 */
package com.mm.rmi.client;

import com.mm.rmi.client.exception.RemoteMethodRequestException;
import com.mm.rmi.client.exception.RemoteMethodResponseException;
import com.mm.rmi.client.exception.RemoteUninvokableInterfaceException;
import com.mm.rmi.client.exception.RemoteUninvokableMethodException;
import com.mm.rmi.core.Invocation;
import com.mm.rmi.core.annotation.Handler;
import com.mm.rmi.core.annotation.Remote;
import com.mm.rmi.core.exception.RemoteMethodInvocationException;
import com.mm.rmi.core.interceptor.Interceptor;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * remote invocation visitor,construct and send http request to remote server according to the annotated value of local interface class and
 * method
 */

public class RemoteMethodInvocationVisitor implements InvocationHandler, Interceptor {

	private List<Interceptor> interceptors = new ArrayList<Interceptor>();
	private String root;
	private Class<?> interfase;

	/**
	 * construct a visitor to visit remote server
	 * 
	 * @param configuration
	 *            configuration
	 * @param interfase
	 *            interface which this visitor is proxied to
	 * @throws RemoteUninvokableInterfaceException
	 *             when interfaceClass is not annotated by @Remote
	 */
	public RemoteMethodInvocationVisitor(Configuration configuration, Class<?> interfase) throws RemoteUninvokableInterfaceException {
		// Host, then ':port' when a port is set, then the root when it is not null; the host needs
		// its scheme because new URL later parses the whole path.
		this.root = configuration.getHost() + (configuration.getPort() != null ? (":" + configuration.getPort()) : "")
				+ (configuration.getRoot() == null ? "" : configuration.getRoot());
		this.interceptors.addAll(configuration.getInterceptors());
		// Appended after the configured interceptors, so this visitor is the last element each
		// call's iterator yields.
		this.interceptors.add(this);
		this.interfase = interfase;
		if (interfase.isAnnotationPresent(Remote.class)) {
			Remote remote = interfase.getAnnotation(Remote.class);
			this.root = this.root + (remote.value().equals("") ? ("/" + interfase.getSimpleName()) : remote.value());
		} else {
			throw new RemoteUninvokableInterfaceException(interfase);
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String path = this.root;
		// Methods without @Handler, including toString and hashCode called on the proxy, throw
		// RemoteUninvokableMethodException.
		if (method.isAnnotationPresent(Handler.class)) {
			Handler handler = method.getAnnotation(Handler.class);
			path = path + (handler.value().equals("") ? ("/" + method.getName()) : handler.value());
			Invocation invocation = new Invocation();
			invocation.setPath(path);// method request path
			invocation.setInterfase(this.interfase);// remote class
			invocation.setMethod(method);// remote method
			invocation.setArguments(args);// arguments
			// A fresh iterator per call keeps calls on one proxy from sharing a chain position.
			invocation.setInterceptors(this.interceptors.iterator());
			return invocation.invoke();
		} else {
			throw new RemoteUninvokableMethodException(method);
		}
	}

	@Override
	public Object intercept(Invocation invocation) throws Exception {
		try {
			URL url = new URL(invocation.getPath());
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-type", "application/x-java-serialized-object");
			// A read timeout of zero waits indefinitely for the reply.
			connection.setReadTimeout(0);
			OutputStream os = null;
			ObjectOutputStream oos = null;
			InputStream is = null;
			ObjectInputStream ois = null;
			try {
				// getInputStream is inside this block, so any failure up to it, including an
				// IOException that HttpURLConnection raises for the exchange, becomes a
				// RemoteMethodRequestException.
				try {
					connection.connect();
					os = connection.getOutputStream();
					oos = new ObjectOutputStream(os);
					oos.writeObject(invocation);
					oos.flush();
					is = connection.getInputStream();
				} catch (Exception e) {
					throw new RemoteMethodRequestException("exception thrown when sending request the remote method", e);
				}
				if (connection.getResponseCode() == 200) {
					Invocation response;
					try {
						ois = new ObjectInputStream(is);
						response = (Invocation) ois.readObject();
					} catch (Exception e) {
						throw new RemoteMethodResponseException("exception thrown when receiving response from remote method", e);
					}
					// the remote exception is rethrown as it is
					if (response.getException() != null) {
						throw response.getException();
					} else {
						return response.getResult();
					}
				} else {
					throw new RemoteMethodInvocationException("remote server return unexpected code:" + connection.getResponseCode());
				}
			} finally {
				// Streams close in reverse order of opening; any that were never opened stay null
				// and are skipped.
				if (ois != null) {
					ois.close();
				}
				if (is != null) {
					is.close();
				}
				if (oos != null) {
					oos.close();
				}
				if (os != null) {
					os.close();
				}
			}
		} catch (Throwable thrown) {
			// Every throwable, checked or not, leaves unchanged; sneakyThrow never returns, and
			// the throw only satisfies the compiler.
			throw sneakyThrow(thrown);
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
