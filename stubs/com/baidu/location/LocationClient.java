// Stand-in for the Baidu location SDK client. The device and its geocoding server are not
// rebuilt: a request is accepted or refused as the SDK documents, and the fix itself comes
// later from the device side through the registered listener.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/** 0: the request is on its way; 1: the client was not started; 2: no listener. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		return listener == null ? 2 : 0;
	}
}
