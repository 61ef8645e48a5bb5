/*
 * Contract for any object that carries an APIExtraInfo, readable and replaceable.
 */
package com.mm.api;

public interface Media {
	
	APIExtraInfo getApiExtraInfo();
	
	void setApiExtraInfo(APIExtraInfo apiExtraInfo);
}
