/*
 * Map overlay that shows a tapped marker's title in a popup button above the marker. The popup is
 * hidden again on a map tap, on item removal, or when the popup itself is clicked. A single Button
 * is reused for every item, with its text replaced on each tap.
 */
package com.neusoft.droidhbjy2.map;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.neusoft.droidhbjy2.R;

/**
 * 生产地点的图层，要想显示提示文字，就需要继承自ItemizedOverlay
 * 并实现onTap()方法中，将提示文字显示在图层上。
 */
public class PointTitleOverlay extends ItemizedOverlay<OverlayItem> {

	private MapView mMapView = null;
	
	private Button  button = null;
	
	public PointTitleOverlay(Drawable marker, MapView mapView, Activity activity) {
		super(marker, mapView);
		mMapView = mapView;
		button = new Button(activity);
		button.setBackgroundResource(R.drawable.popup);
		button.setTextSize(13.0f);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the bubble removes it from the map view.
				mMapView.removeView(v);
			}
		});
	}

	/**
	 * 显示气泡出的提示信息
	 */
	@Override
	protected boolean onTap(int index) {
		System.out.println("item onTap: " + index);
		OverlayItem item = getItem(index);
		String title = item.getTitle();
		if (null != title && title.length() != 0) {
			button.setText(title);
			// 底部水平居中对齐
			MapView.LayoutParams layoutParam = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
					item.getPoint(), 0, -32,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			mMapView.addView(button, layoutParam);
		}
		// Returns true even when the title is null or empty, so the tap counts as handled without
		// any popup.
		return true;
	}

	/**
	 * 用于去除气泡
	 */
	@Override
	public boolean onTap(GeoPoint pt, MapView mapView) {
		System.out.println("item onTap: GeoPoint");
		// Any map tap clears the popup before the default handling. The method returns false
		// regardless of what the superclass reports.
		mMapView.removeView(button);
		super.onTap(pt, mapView);
		return false;
	}

	/**
	 * 删除气泡
	 */
	@Override
	public boolean removeItem(OverlayItem item) {
		mMapView.removeView(button);
		return super.removeItem(item);
	}
}
