// Stand-in for the Baidu map SDK 2.x map controller: it moves the stand-in MapView's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoom) {
		mapView.zoom = zoom;
	}

	public void setCenter(GeoPoint center) {
		mapView.center = center;
		if (mapView.listener != null) {
			mapView.listener.onMapMoveFinish();
		}
	}

	public void animateTo(GeoPoint center) {
		setCenter(center);
	}

	public void enableClick(boolean enable) {
	}
}
