/*
 * Wraps the Baidu LocationClient and hands each location fix to every registered LocationReceiver.
 * init must run first: it configures the client, registers this object as its listener, and
 * creates the receiver lists and the region database. The receiver lists and the last fix are
 * static, so all instances share them; calling init again replaces both lists but keeps the cached
 * fix. locate either asks the client for a fix or, once one is cached, replays it at once.
 */
package com.neusoft.droidhbjy2.map;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.neusoft.droidhbjy2.ui.tree.region.MyDatabase;
import com.neusoft.droidhbjy2.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 百度地图定位管理器
 */
public class BdLocationManager implements BDLocationListener{
	
	private static final String TAG = "BdLocationManager";
	
	/**定位失败*/
	public static final String ERROR_LOCATION_CODE = "-1";
	
	/**用于定位位于本省哪一个地方*/
	private MyDatabase mydb = null;
	
	/**定位结果接收器*/
	private static List<LocationReceiver> receivers = null;
	/**
	 * Unsubscribes are parked here instead of being removed from receivers directly. This lets a
	 * receiver unsubscribe from inside its own callback while the broadcast loop is still
	 * iterating receivers.
	 */
	private static List<LocationReceiver> removeReceivers = null;
	/**百度地图*/
	private LocationClient locClient;
	/**获取到的位置信息*/
	private static BDLocation myLocation = null;
	/**上下文*/
	private Context context = null;
	
	public void init(Context context) {
		this.context = context;
		locClient = new LocationClient(context);
		LocationClientOption locClientOption = new LocationClientOption();
		locClientOption.disableCache(false);
		locClientOption.setOpenGps(true);
		// Requesting all address fields is what lets getLocationCode read a city name from the
		// fix.
		locClientOption.setAddrType("all");
		locClientOption.setCoorType("bd09ll");
		locClientOption.setProdName("hbjy_droid");
		// 定位优先级
		locClientOption.setPriority(1);
		locClient.setLocOption(locClientOption);
		locClient.registerLocationListener(this);
		//初始化接收器
		receivers = new ArrayList<LocationReceiver>(1);
		removeReceivers = new ArrayList<BdLocationManager.LocationReceiver>(0);
		
		mydb = new MyDatabase(this.context);
	}
	
	/**
	 * 开启定位服务
	 */
	public void start(){
		Log.d(TAG, "locClient start");
		locClient.start();
	}
	
	public void stop(){
		Log.d(TAG, "locClient stop");
		locClient.stop();
	}
	
	public void addReceiver(LocationReceiver recriver){
		// Adding the same receiver twice is ignored. A pending unsubscribe for it is cancelled, so
		// re-adding before the next broadcast keeps it subscribed.
		if (!receivers.contains(recriver)){
			receivers.add(recriver);
		}
		//这个就不需要删除了
		if (removeReceivers.contains(recriver)){
			removeReceivers.remove(recriver);
		}
	}
	
	public void removeReceiver(LocationReceiver recriver){
		removeReceivers.add(recriver);
	}
	
	/**
	 * 定位请求，已有位置则直接执行回调
	 */
	public boolean locate(){
		boolean result = true;
		// Only calls made before any fix has arrived ask the SDK. myLocation is never cleared in
		// this class, so later calls replay the cached fix instead of fetching a new one.
		if (myLocation == null){
			int lr = locClient.requestLocation();
			String msg = "定位失敗！";
			// Request result codes: 0 accepted, 1 service not started, 2 no listener, 6 requests
			// too close together. Any other value keeps the generic failure text, and only 0 makes
			// locate return true.
			switch (lr) {
			case 0:
				msg = "请求定位成功，正在定位……";
				break;
			case 1:
				msg = "定位服务没有正常启动！";
				break;
			case 2:
				msg = "无定位监听函数！！";
				break;
			case 6:
				msg = "定位请求时间间隔过短，请稍后再试！";
				break;
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			Log.d(TAG, "requestLocation : " + msg);
			result = lr==0;
		} else {
			// The replay is synchronous, so receivers are called before locate returns.
			sendReceiveLoaction();
		}
		return result;
	}
	
	private void resetReceives(){
		receivers.removeAll(removeReceivers);
		removeReceivers.clear();
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		myLocation= location;
		sendReceiveLoaction();
	}
	
	private void sendReceiveLoaction(){
		//先移除已退订的接收者
		resetReceives();
		if (null != receivers) {
			Iterator<LocationReceiver> iter = receivers.iterator();
			while (iter.hasNext()) {
				LocationReceiver receiver = iter.next();
				if (null != receiver) {
					receiver.onLocationReceive(myLocation);
				}
			}			
		}
		Log.d(TAG, "receivers size:" + receivers.size() + ";sendBroadcast at " + System.currentTimeMillis());
		
	}

	@Override
	public void onReceivePoi(BDLocation location) {
		
	}
	
	/**
	 * 根据城市名获取城市代码
	 * @Title: getLocationCode
	 * @return 城市代码，获取失败时为ERROR_LOCATION_CODE
	 */
	public String getLocationCode(){
		// The cached fix's city name is looked up in the region database, and column 0 of the
		// matching row becomes the code. It stays -1 when there is no fix, no city name or no row.
		String AAN102 = ERROR_LOCATION_CODE;
		if (null != myLocation && null != mydb){
			String cityName = myLocation.getCity();
			Log.d(TAG, String.valueOf(cityName));
			if (StringUtils.isNotBlank(cityName)){
				Cursor cursor = mydb.getByName(cityName);
				if (cursor.getCount() > 0){
					AAN102 = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return AAN102;
	}
	
	public interface LocationReceiver{
		void onLocationReceive(BDLocation dlLocation);
	}
}
