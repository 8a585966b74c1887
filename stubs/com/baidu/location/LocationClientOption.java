// Stand-in for the Baidu location SDK request options: the device is not rebuilt, so the
// options are accepted and change nothing.
package com.baidu.location;

public class LocationClientOption {

	public void disableCache(boolean disable) {
	}

	public void setOpenGps(boolean open) {
	}

	public void setAddrType(String type) {
	}

	public void setCoorType(String type) {
	}

	public void setProdName(String name) {
	}

	public void setPriority(int priority) {
	}
}
