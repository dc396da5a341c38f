/*
 * Stand-in for Baidu's BDLocationListener: the phone's position can't be had here (no location
 * service or device). Receives the BDLocation that LocationClient delivers on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
