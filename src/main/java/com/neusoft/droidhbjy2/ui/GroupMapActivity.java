/*
 * Shows a map that searches for points inside the visible area and draws them as markers. Three
 * tab buttons set the type and a search box sets a keyword, both in the shared formValue map. Each
 * search adds the current view's bounding box and zoom, and an AsyncTask posts the form to the
 * server and hands the JSON reply to setOverlay on the UI thread. Map moves are debounced: each
 * move stamps time and schedules a check, and a query runs only once two seconds pass with no
 * further move. The static isForeground flag, set in onResume and cleared in onPause, gates
 * location updates, queries and result drawing.
 */
package com.neusoft.droidhbjy2.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.MyLocationOverlay.LocationMode;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.droidhbjy2.R;
import com.neusoft.droidhbjy2.bean.WmadPointInfo;
import com.neusoft.droidhbjy2.core.BeanFactory;
import com.neusoft.droidhbjy2.map.BdLocationManager;
import com.neusoft.droidhbjy2.map.BdLocationManager.LocationReceiver;
import com.neusoft.droidhbjy2.map.PointTitleOverlay;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class GroupMapActivity extends Activity
		implements LocationReceiver, OnClickListener, OnEditorActionListener {
	private static final String TAG = "GroupMapActivity";
	private static final String ORGTYPE = "orgtype";
	/**
	 * Debounce delay in milliseconds: a lazy query runs only if no map move happened in the last
	 * 2000 ms.
	 */
	private static final long interval = 2*1000;
	/**
	 * Static, so it is shared by every instance of this activity; onLocationReceive, queryData and
	 * MAsynTask.onPostExecute all do nothing while it is false.
	 */
	public static boolean isForeground = false;

	private MapView groupmap_mapView01;
	private ImageButton groupmap_footer01;
	private ImageButton groupmap_footer02;
	private ImageButton groupmap_footer03;
	private ImageButton groupmap_footer04;
	private ImageButton groupmap_footer05;
	private Button groupmap_a;
	private Button groupmap_b;
	private Button groupmap_c;
	private EditText groupmap_search;
	
	/**
	 * One LocationData object is reused and overwritten both by location fixes and by setOverlay
	 * when it recenters on a search result.
	 */
	private LocationData locData = null;// 百度地图参数
	private MyLocationOverlay locationOverlay = null;// 地图上定位自己的图标容器
	private MapController mMapController = null;
	/* 百度地图资源管理类 */
	private BMapManager mBMapManager = null;

	/**
	 * Server base URL from resources; the search path "a/d/wmad_search.html" is appended to it on
	 * each query.
	 */
	private String ajaxUrl = null;
	//搜索查询计时器
	private Long  time = System.currentTimeMillis();
	/**
	 * Request fields sent with every search: orgtype, keyword, the box corners ry/rx/ly/lx and
	 * zoom. Only the UI thread reads or writes it.
	 */
	private Map<String, String> formValue = new HashMap<String,String>();
	
	//百度地图定位资源
	private BdLocationManager localMng = null;
	/**
	 * Holds only the most recently scheduled debounce timer, which is the one onPause cancels.
	 */
	private Timer timer = null;
	/**
	 * Makes onResume run the initial locate and query only on the first resume.
	 */
	private boolean isFirst = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map manager is set up before setContentView inflates the layout that holds the
		// MapView.
		initBmap();
		// Window features must be requested before content is set, so this call has to stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.groupmap_layout);
		// 初始化组件
		initView();
		// 设置定位相关参数
		setLocation();
		// 绑定地图事件
		setMapEventListerner();
		ajaxUrl=getString(R.string.serverUrl);
	}
	
	private void initBmap() {
		String key = getString(R.string.baiduKey);
		// The manager is created once and reused if this runs again; a failed init only shows a
		// toast, and the map keeps going without it.
		if (mBMapManager == null) {
			// 初始化BMapManager
			mBMapManager = new BMapManager(this.getApplication());
		}
		if (!mBMapManager.init(key, null))
			Toast.makeText(getApplicationContext(), "百度地图初始化失败！",
					Toast.LENGTH_LONG).show();
	}

	private void initView() {
		groupmap_a = (Button) findViewById(R.id.groupmap_a);
		groupmap_b = (Button) findViewById(R.id.groupmap_b);
		groupmap_c = (Button) findViewById(R.id.groupmap_c);
		
		groupmap_a.setOnClickListener(this);
		groupmap_b.setOnClickListener(this);
		groupmap_c.setOnClickListener(this);
		
		groupmap_footer01 = (ImageButton) findViewById(R.id.groupmap_footer01);
		groupmap_footer02 = (ImageButton) findViewById(R.id.groupmap_footer02);
		groupmap_footer03 = (ImageButton) findViewById(R.id.groupmap_footer03);
		groupmap_footer04 = (ImageButton) findViewById(R.id.groupmap_footer04);
		groupmap_footer05 = (ImageButton) findViewById(R.id.groupmap_footer05);

		groupmap_footer01.setOnClickListener(this);
		groupmap_footer02.setOnClickListener(this);
		groupmap_footer03.setOnClickListener(this);
		groupmap_footer04.setOnClickListener(this);
		groupmap_footer05.setOnClickListener(this);

		groupmap_search = (EditText) findViewById(R.id.groupmap_search);
		groupmap_search.setOnEditorActionListener(this);
		
		groupmap_mapView01 = (MapView) findViewById(R.id.groupmap_mapView01);
		groupmap_mapView01.setBuiltInZoomControls(true);
		groupmap_mapView01.showScaleControl(true);
		mMapController = groupmap_mapView01.getController();// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		// The start view is zoom 12 at a fixed centre given in GeoPoint's microdegree units
		// (degrees × 1,000,000).
		mMapController.setZoom(12.0f);
		mMapController.enableClick(true);
		mMapController.setCenter(new GeoPoint(30602969,114313038));
		groupmap_mapView01.refresh();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A keyword search keeps the current orgtype and replaces the keyword; queryData(false)
		// then writes a fresh box and zoom from the visible area before sending.
		String keyword = v.getText().toString(); 
		formValue.put("keyword", keyword);
		removeDefaultFormValue();
		// Every overlay but locationOverlay, which was added in setLocation, is removed.
		groupmap_mapView01.getOverlays().retainAll(Collections.singletonList(locationOverlay));
		queryData(false); 
		// Returning false leaves the editor action unconsumed, so the widget's default handling
		// still runs.
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent data = this.getIntent();
		// The old type is read before the switch overwrites it, so a tab re-queries only when the
		// type actually changes; tapping the active tab again keeps the current markers.
		String orgtype = formValue.get(ORGTYPE);
		switch (v.getId()) {
		case R.id.groupmap_footer01:
			// Each footer button closes this screen with RESULT_OK and a "return_page" extra,
			// added to the launching intent, that names the page the caller should show.
			data.putExtra("return_page", "page1");
			setResult(Activity.RESULT_OK, data);
			this.finish();
			break;
		case R.id.groupmap_footer03:
			data.putExtra("return_page", "page3");
			setResult(Activity.RESULT_OK, data);
			this.finish();
			break;
		case R.id.groupmap_footer04:
			data.putExtra("return_page", "page4");
			setResult(Activity.RESULT_OK, data);
			this.finish();
			break;
		case R.id.groupmap_footer05:
			data.putExtra("return_page", "page5");
			setResult(Activity.RESULT_OK, data);
			this.finish();
			break;
		case R.id.groupmap_a:
			setSelectedTab(id);
			formValue.put(ORGTYPE, "gwxx");
			//去除上次查询
			if(!"gwxx".equals(orgtype)) { 
				groupmap_mapView01.getOverlays().retainAll(Collections.singletonList(locationOverlay)); 
				queryData(false); 
			}
			break;
		case R.id.groupmap_b:
			setSelectedTab(id);
			formValue.put(ORGTYPE, "jyfw");
			//去除上次查询
			if(!"jyfw".equals(orgtype)) { 
				groupmap_mapView01.getOverlays().retainAll(Collections.singletonList(locationOverlay));  
				queryData(false);
			}
			break;
		case R.id.groupmap_c:
			setSelectedTab(id);
			formValue.put(ORGTYPE, "pxjg");
			//去除上次查询
			if(!"pxjg".equals(orgtype)) { 
				groupmap_mapView01.getOverlays().retainAll(Collections.singletonList(locationOverlay));
				queryData(false); 
			}
			break;
		}

	}

	private void showToast(String content) {
		Toast.makeText(GroupMapActivity.this, content, Toast.LENGTH_SHORT)
				.show();
	}

	@SuppressLint("NewApi")
	private void setSelectedTab(int id) {
		// All three tabs are reset to white first, so only the tapped one ends up with the
		// highlighted drawable.
		groupmap_a.setBackgroundColor(Color.parseColor("#ffffff"));
		groupmap_b.setBackgroundColor(Color.parseColor("#ffffff"));
		groupmap_c.setBackgroundColor(Color.parseColor("#ffffff"));
		GroupMapActivity.this.findViewById(id).setBackground(
				getResources().getDrawable(R.drawable.map_tab_on));
	}

	private void setLocation() {
		locData = new LocationData();
		locationOverlay = new MyLocationOverlay(groupmap_mapView01);
		// The own-location overlay is added first and is the one overlay every retainAll call
		// keeps when old search markers are cleared.
		groupmap_mapView01.getOverlays().add(locationOverlay);
		
		//定位服务
		localMng=BeanFactory.getFactory().getBean(BdLocationManager.class);
		localMng.addReceiver(this);
	}
	
	@Override
	public void onLocationReceive(BDLocation location) {
		if(isForeground) {
			// 获取定位结果
			Toast.makeText(GroupMapActivity.this, "定位成功", Toast.LENGTH_SHORT).show();
			if (location == null) {
				Toast.makeText(GroupMapActivity.this, "定位失败：系统无法暂时无法获取到您的位置信息！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Log.d(TAG, "city:" + location.getCity() + ";cityCode:"
					+ location.getCityCode() + ";provice"
					+ location.getProvince());
			if (location.hasAddr()) {
				Toast.makeText(GroupMapActivity.this, "定位成功，当前位置" + location.getAddrStr(),
						Toast.LENGTH_SHORT).show();
			}
			// Degrees are turned into GeoPoint microdegrees by multiplying by 1E6 and truncating,
			// e.g. 30.5 becomes 30500000.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			// 更新定位数据
			locationOverlay.setData(locData);
			mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1E6),
					(int) (locData.longitude * 1E6)));
			// FOLLOWING mode keeps the map tracking the own-location marker.
			locationOverlay.setLocationMode(LocationMode.FOLLOWING);
		}
	}
	
	private void queryData(boolean islazy) { 
		if(isForeground) {
			// Lazy queries come from map moves and the first resume; direct queries come from tab
			// clicks and keyword searches and are sent at once.
			if(islazy) {
				//延迟加载数据，距上次地图移动满interval才发起请求
				timer = new Timer();
				timer.schedule(new TimerTask() { 
					@Override
					public void run() {
						// The check and the query run on the UI thread, the only one that touches
						// formValue and the map view.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Each move resets time, so only the timer from the last move
								// passes this check. Example: moves at 0 s and 1.5 s; the first
								// timer fires at 2.0 s with 0.5 s elapsed and does nothing, and
								// the second fires at 3.5 s with 2.0 s elapsed and queries.
								if( (System.currentTimeMillis() - time) >= interval) {
									Toast.makeText(GroupMapActivity.this, "正在查询...", 
											Toast.LENGTH_SHORT).show();
									// The box is read when the query is sent, not when the move
									// happened, so it matches what is on screen now.
									setDefaultFormValue();
									MAsynTask searchTask = new MAsynTask();
									searchTask.execute(ajaxUrl+"a/d/wmad_search.html");
									Log.d(TAG, "get:"+ajaxUrl+"a/d/wmad_search.html;at:"
											+ System.currentTimeMillis());
									timer=null;
								}
							}
						});
					}
				}, interval);
			} else {
				Toast.makeText(this, "正在查询...", Toast.LENGTH_SHORT).show();
				setDefaultFormValue();
				MAsynTask searchTask = new MAsynTask();
				searchTask.execute(ajaxUrl + "a/d/wmad_search.html");
				Log.d(TAG, "get:" + ajaxUrl + "a/d/wmad_search.html;at:"
						+ System.currentTimeMillis());
			}
		}
	}

	public void setMapEventListerner() {
		groupmap_mapView01.regMapViewListener(mBMapManager, new MKMapViewListener() {
					@Override public void onMapMoveFinish() {
						// The move time is stamped before scheduling so that the debounce check in
						// queryData compares against this latest move.
						time = System.currentTimeMillis();
						queryData(true);
					}
					@Override public void onClickMapPoi(MapPoi arg0) { }
					@Override public void onGetCurrentMap(Bitmap arg0) { }
					@Override public void onMapAnimationFinish() { }
					@Override public void onMapLoadFinish() { }
				});
	}
	
	private void setDefaultFormValue() {
		//获取屏幕的跨度，以中心计算屏幕边界矩形四个点
		int lngspan = groupmap_mapView01.getLongitudeSpan();
		int latspan = groupmap_mapView01.getLatitudeSpan();
		// Half-spans use integer division, so an odd span loses one microdegree.
		int lngr = lngspan/2;
		int latr = latspan/2;
		GeoPoint center = groupmap_mapView01.getMapCenter();
		// Corners are centre minus or plus half the span. Example: centre latitude 30000000 and
		// span 1000000 give latr 500000, so ry is 29.5 and ly is 30.5; the "r" keys take the minus
		// side and the "l" keys the plus side.
		formValue.put("ry", String.valueOf((center.getLatitudeE6()-latr)/1E6));
		formValue.put("rx", String.valueOf((center.getLongitudeE6()-lngr)/1E6));
		formValue.put("ly", String.valueOf((center.getLatitudeE6()+latr)/1E6));
		formValue.put("lx", String.valueOf((center.getLongitudeE6()+lngr)/1E6));
		formValue.put("zoom", String.valueOf(groupmap_mapView01.getZoomLevel()));
	}
	
	/**
	 * Computes the same box as setDefaultFormValue but returns it as {ry, rx, ly, lx}; checkPoint
	 * reads it by that index order.
	 */
	private double[] getBoundary() {
		//获取屏幕的跨度，以中心计算屏幕边界矩形四个点
		int lngspan = groupmap_mapView01.getLongitudeSpan();
		int latspan = groupmap_mapView01.getLatitudeSpan();
		int lngr = lngspan/2;
		int latr = latspan/2;
		GeoPoint center = groupmap_mapView01.getMapCenter();
		double ry = (center.getLatitudeE6()-latr)/1E6;
		double rx = (center.getLongitudeE6()-lngr)/1E6;
		double ly = (center.getLatitudeE6()+latr)/1E6;
		double lx = (center.getLongitudeE6()+lngr)/1E6;
		return new double[]{ry,rx,ly,lx};
	}
	
	
	private void removeDefaultFormValue() {
		formValue.remove("ry");
		formValue.remove("rx");
		formValue.remove("rx");
		formValue.remove("lx");
		formValue.remove("zoom");
	}
	
	private boolean checkPoint(int lat,int lng) {
		// Item coordinates are microdegrees and the box is in degrees, so the point is divided by
		// 1E6 before comparing.
		double dlat = lat/1E6;
		double dlng = lng/1E6;
		double[] bounday = getBoundary();
		double ry = bounday[0];
		double rx = bounday[1];
		double ly = bounday[2];
		double lx = bounday[3];
		return checkNum(ry,ly,dlat) && checkNum(rx,lx,dlng);
	}
	
	private boolean checkNum(double a,double b,double c) {
		// Taking min and max makes the test independent of which corner is larger; the bounds are
		// exclusive, so a point exactly on an edge counts as outside.
		double min = Math.min(a, b);
		double max = Math.max(a, b);
		return c > min && c < max;
	}
	
	/**
	 * 重置标识，移除不在当前屏幕区域内的标识
	 * @return true:仍有标识在当前区域内;
	 * 		    false:当前区域内没有标识  
	 */
	private boolean removeOverlay() {
		boolean ishave = false;
		// Only PointTitleOverlay layers are pruned; the own-location overlay and any other overlay
		// types are left as they are.
		List<Overlay> overlays = groupmap_mapView01.getOverlays();
			for(Overlay overlay:overlays) {
				//将点数据取出
	            if(overlay instanceof PointTitleOverlay) {
	            	PointTitleOverlay ptOverlay = (PointTitleOverlay)overlay;
	            	List<OverlayItem> overlayItems = ptOverlay.getAllItem();
	            	//判断是否离开当前区域
	            	List<OverlayItem> removeItems = new ArrayList<OverlayItem>();
	            	for(OverlayItem item:overlayItems) {
	            		GeoPoint point = item.getPoint();
						int lat = point.getLatitudeE6();
						int lng = point.getLongitudeE6();
						if(!checkPoint(lat,lng)) {
		            		removeItems.add(item);
		            	} else ishave = true;
	            	}
	            	//删除mapview和图层中的资源
	            	 for(OverlayItem item:removeItems)
	            		 ptOverlay.removeItem(item);
	            }
	        }
		return ishave;
	}
	
	private void setOverlay(String json) {
		try {
			//新建序列化对象
			Gson gson = new Gson();
			// Any exception in parsing, counting or building points, including a non-numeric
			// coordinate or a reply that parses to null, falls through to the catch below and
			// shows a generic error toast.
			List<WmadPointInfo> list = gson.fromJson(json,new TypeToken<List<WmadPointInfo>>(){}.getType());
			showToast("共搜索到" + list.size() + "个机构数据");
			if (!list.isEmpty()) {
				Log.d(TAG, gson.toJson(formValue));
				// 添加标识
				Drawable mark = null;

				// The blue marker is used only when zoom is 8 or lower and the type is jyfw; every
				// other case gets the red marker.
				if (groupmap_mapView01.getZoomLevel() <= 8&& "jyfw".equals(formValue.get(ORGTYPE)))
					mark = getResources().getDrawable(R.drawable.icon_maker_blue);
				else
					mark = getResources().getDrawable(R.drawable.icon_maker_red);
				PointTitleOverlay itemOverlay = new PointTitleOverlay(mark,
						groupmap_mapView01, this);								
				//重置标识，并给予是否在当前区域的boolean值
				boolean hasPoint = removeOverlay();
				groupmap_mapView01.getOverlays().add(itemOverlay);
				List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();
				// 把地点标识添加到标识图层
				for (WmadPointInfo info : list) {
					// gpsy is read as latitude and gpsx as longitude, both in degrees, then scaled
					// to microdegrees.
					double lat = Double.parseDouble(info.getGpsy());
					double lng = Double.parseDouble(info.getGpsx());
					GeoPoint point = new GeoPoint((int) (lat * 1e6),
							(int) (lng * 1e6));
					OverlayItem overlay = new OverlayItem(point,info.getSimpleInfo(), null);
					overlayItems.add(overlay);
				}				
				//添加标识并刷新图层
				itemOverlay.addItem(overlayItems);
				groupmap_mapView01.refresh();
				//如果list是空的话，不移动地图中心定位
				if (!list.isEmpty() && !hasPoint) {
					WmadPointInfo info = list.get(0);
					locData.latitude = Double.parseDouble(info.getGpsy());
					locData.longitude = Double.parseDouble(info.getGpsx());
					locationOverlay.setData(locData);
					mMapController.animateTo(new GeoPoint(
							(int) (locData.latitude * 1e6),
							(int) (locData.longitude * 1e6)));
					locationOverlay.setLocationMode(LocationMode.FOLLOWING);
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "系统错误，请稍后尝试！", Toast.LENGTH_SHORT)
					.show();
			Log.e(TAG, "查询结果出错", e);
		}
	}
	
	class MAsynTask extends AsyncTask<String, Void, String> {
		/** The fields of this query, copied on the UI thread when the task is made. */
		private final Map<String, String> form = new HashMap<String, String>(formValue);
		@Override
	    protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String url=params[0];
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			// Only the connection timeout is set to 10 seconds; a new client is made for each task
			// and shut down in finally.
			httpclient.getParams().setIntParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// Every formValue entry, as copied when the task was made, is sent as a form field:
				// orgtype, keyword, and the box and zoom set by setDefaultFormValue.
				for (String key : form.keySet()) {
					nvps.add(new BasicNameValuePair(key, form.get(key)));
				}
				// The fields are sent as a UTF-8 URL-encoded form body in a POST.
				httpPost.setEntity(new UrlEncodedFormEntity(nvps, "utf-8"));
				HttpResponse resp=httpclient.execute(httpPost);
				HttpEntity entity = resp.getEntity();
				int statusCode = resp.getStatusLine().getStatusCode();
				if (statusCode == 200 && entity != null) {
					InputStream is = entity.getContent();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(is));
					StringBuffer sb = new StringBuffer();
					String line = null;
					// Lines are joined with no separator, so newlines in the reply are dropped;
					// JSON parsing does not depend on them.
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					is.close();
					return sb.toString();
				} else {
					if (statusCode == 403) {
						Log.w(TAG, "403无权限访问该数据！");
					} else if (statusCode == 500) {
						Log.e(TAG, "500服务器发生错误，请稍后尝试！");
					}
				}
				
				} catch (Exception e) {
			    Log.e(TAG, "查询请求出错", e);
			} finally {
			    httpclient.getConnectionManager().shutdown();
			}
			
			System.out.println(1111);
			
			return null;
			
		}
		
		 @Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);
			// Runs on the UI thread. A null or empty reply is ignored, and so is a reply that
			// arrives after the activity left the foreground.
			if(isForeground)
				if(json != null && !"".equals(json))
					setOverlay(json);
		}
		
	}

	@Override
	protected void onDestroy() {
		groupmap_mapView01.destroy();
		if (mBMapManager != null) {
			mBMapManager.destroy();
		}
		// Unregisters from the shared location manager, so fixes stop reaching this destroyed
		// activity.
		localMng.removeReceiver(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		groupmap_mapView01.onPause();
		if (mBMapManager != null) {
			mBMapManager.stop();
		}
		super.onPause();
		// Cleared after the map is paused, so any callback or reply that arrives afterwards is
		// ignored.
		isForeground = false;
		
		// Cancelling the pending timer stops a debounced query from firing while the activity is
		// in the background.
		if(timer != null)
			timer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		groupmap_mapView01.onResume();
		if (mBMapManager != null) {
			mBMapManager.start();
		}
		localMng.addReceiver(this);
		// Set before the first query below, because queryData does nothing while isForeground is
		// false.
		isForeground = true;
		
		//初始化时，进行一次定位
		if(isFirst)
		{
			localMng.locate();
			// The initial query is lazy, so it waits for the debounce delay and then runs only if
			// no map move has happened in the meantime.
			queryData(true);
			isFirst = false;
		}
	}
}
