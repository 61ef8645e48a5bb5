package com.mm.rmi.client;

import com.mm.rmi.core.interceptor.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a client sends its calls (host with scheme, optional port, root path) and the
 * interceptors each call passes before it is sent. Charset and length are kept for the
 * configuration's readers; the client sends Java serialization and does not use them.
 */
public class Configuration {

	private String host;
	private Integer port;
	private String root;
	private String charset;
	private int length;
	private List<Interceptor> interceptors = new ArrayList<Interceptor>();

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getRoot() {
		return root;
	}

	public void setRoot(String root) {
		this.root = root;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public List<Interceptor> getInterceptors() {
		return interceptors;
	}

	public void setInterceptors(List<Interceptor> interceptors) {
		this.interceptors = interceptors;
	}
}
