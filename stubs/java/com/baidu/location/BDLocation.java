/*
 * Stand-in for Baidu's BDLocation (no location service or device here): a located position,
 * holding only its city.
 */
package com.baidu.location;

public class BDLocation {

	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
