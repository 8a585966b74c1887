// Stand-in for the Baidu map SDK 2.x map view: the map is not rendered; the view keeps its
// centre, zoom and overlays and works out the visible span from its size.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	GeoPoint center = new GeoPoint(0, 0);
	float zoom = 12;
	MKMapViewListener listener;
	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomLevel() {
		return zoom;
	}

	/** Micro-degrees across the view: 360 degrees span 256 x 2^zoom pixels. */
	public int getLongitudeSpan() {
		return span(getWidth());
	}

	public int getLatitudeSpan() {
		return span(getHeight());
	}

	private int span(int pixels) {
		return (int) (360E6 * pixels / (256 * Math.pow(2, zoom)));
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	public void setSatellite(boolean satellite) {
		this.satellite = satellite;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void showScaleControl(boolean show) {
	}

	public void refresh() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	/** Places a child view at a point of the map; the stand-in lays it out as a plain child. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int align) {
			super(width, height);
		}
	}
}
