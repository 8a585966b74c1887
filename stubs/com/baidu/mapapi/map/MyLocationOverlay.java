// Stand-in for the Baidu map SDK 2.x "my location" overlay: the map draws nothing, so its
// data and mode change nothing.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	public enum LocationMode {
		FOLLOWING
	}

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
	}

	public void setLocationMode(LocationMode mode) {
	}
}
