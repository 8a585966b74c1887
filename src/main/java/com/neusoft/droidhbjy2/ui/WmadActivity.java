/*
 * Shows one marked point on a map, read from the starting intent: coordinates, map type, zoom and
 * marker title. The map manager is created before the layout is inflated. The map view and manager
 * are paused, resumed and destroyed together with the screen.
 */
package com.neusoft.droidhbjy2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.elnera.ui.activity.SiActivity;
import com.neusoft.droidhbjy2.R;
import com.neusoft.droidhbjy2.map.PointTitleOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图标注定位：在给定经纬度处以给定缩放级别显示地图，并标注 formValue
 */
public class WmadActivity extends SiActivity {

	private MapView wmad_mapView01;
	/* 百度地图资源管理类 */
	private BMapManager mBMapManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 须在加载含MapView的布局之前初始化
		mBMapManager = new BMapManager(this.getApplication());
		// A failed init only shows a toast; the screen still loads.
		if (!mBMapManager.init(getString(R.string.baiduKey), null))
			Toast.makeText(getApplicationContext(), "百度地图初始化失败！",
					Toast.LENGTH_LONG).show();
		setSiContentView(R.layout.wmad_layout);
		getTitleBar().setTitleText(R.string.wmad_title);
		getTitleBar().setLogo(R.drawable.button_selector_back);
		getTitleBar().setTitleBarBackground(R.color.l3_green);
		getTitleBar().getLogoView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WmadActivity.this.onBackPressed();
			}
		});

		// Missing extras fall back to 0 for both coordinates, mapType 1 and zoom 12. Degrees
		// become microdegrees, e.g. 39.9 gives 39900000.
		Intent intent = getIntent();
		// 经纬度由度转为微度
		GeoPoint point = new GeoPoint((int) (intent.getDoubleExtra("latitude", 0) * 1E6),
				(int) (intent.getDoubleExtra("longitude", 0) * 1E6));
		wmad_mapView01 = (MapView) findViewById(R.id.wmad_mapView01);
		wmad_mapView01.setBuiltInZoomControls(true);
		// mapType 2 为卫星图，其余为普通地图
		wmad_mapView01.setSatellite(intent.getIntExtra("mapType", 1) == 2);
		MapController controller = wmad_mapView01.getController();
		controller.setZoom(intent.getIntExtra("zoomLevel", 12));
		controller.setCenter(point);

		PointTitleOverlay overlay = new PointTitleOverlay(
				getResources().getDrawable(R.drawable.icon_maker_red), wmad_mapView01, this);
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		// A missing formValue gives a marker with a null title.
		items.add(new OverlayItem(point, intent.getStringExtra("formValue"), null));
		overlay.addItem(items);
		wmad_mapView01.getOverlays().add(overlay);
		// Redraws so the newly added overlay shows.
		wmad_mapView01.refresh();
	}

	@Override
	protected void onPause() {
		// The map view and manager stop before the activity's own pause, and they resume after
		// super.onResume.
		wmad_mapView01.onPause();
		mBMapManager.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		wmad_mapView01.onResume();
		mBMapManager.start();
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed before the manager, the reverse of the order in which they
		// were created.
		wmad_mapView01.destroy();
		mBMapManager.destroy();
		super.onDestroy();
	}
}
