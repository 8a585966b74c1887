// Stand-in for the Baidu map SDK 2.x marker overlay: it keeps its items and finds the one a tap hits.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {

	/** A tap hits a marker within this part of the visible span. */
	private static final int HIT_PART = 20;

	private final List<T> items = new ArrayList<T>();
	private final MapView mapView;

	public ItemizedOverlay(Drawable marker, MapView mapView) {
		this.mapView = mapView;
	}

	public void addItem(List<T> list) {
		items.addAll(list);
	}

	public ArrayList<T> getAllItem() {
		return new ArrayList<T>(items);
	}

	public T getItem(int index) {
		return items.get(index);
	}

	public boolean removeItem(T item) {
		return items.remove(item);
	}

	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on the map: the nearest marker close enough to the point is tapped through onTap(index). */
	public boolean onTap(GeoPoint pt, MapView mapView) {
		long latReach = Math.max(1, this.mapView.getLatitudeSpan() / HIT_PART);
		long lngReach = Math.max(1, this.mapView.getLongitudeSpan() / HIT_PART);
		int nearest = -1;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < items.size(); i++) {
			GeoPoint p = items.get(i).getPoint();
			double dLat = (double) Math.abs(p.getLatitudeE6() - pt.getLatitudeE6()) / latReach;
			double dLng = (double) Math.abs(p.getLongitudeE6() - pt.getLongitudeE6()) / lngReach;
			if (dLat <= 1 && dLng <= 1 && dLat * dLat + dLng * dLng < best) {
				best = dLat * dLat + dLng * dLng;
				nearest = i;
			}
		}
		return nearest >= 0 && onTap(nearest);
	}
}
