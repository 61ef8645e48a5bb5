/*
 * Stand-in for Baidu's BDLocation: one location fix, of which the app reads the city.
 */
package com.baidu.location;

public class BDLocation {

	private final String city;

	BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
