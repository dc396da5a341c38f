/*
 * Stand-in for Baidu's LocationClient: the phone's position can't be had here (no location
 * service or device). start() delivers one BDLocation to the registered listeners on the main
 * thread; its city is the run's system property "location.city" (default 深圳市).
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = new BDLocation();
				location.setCity(System.getProperty("location.city", "深圳市"));
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
	}
}
