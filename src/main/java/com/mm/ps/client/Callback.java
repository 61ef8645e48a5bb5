/*
 * Receives the outcome of a pull: publications, an HTTP status or an exception.
 */
package com.mm.ps.client;

public interface Callback {

	void onSuccess(Publication[] publications);
	
	void onFailure(int status);
	
	void onException(Exception ex);
}
