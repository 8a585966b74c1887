/*
 * Cordova plugin that answers the localtion action with one location fix. It subscribes itself to
 * the shared BdLocationManager from BeanFactory and then triggers locate. On the first delivery it
 * unsubscribes and sends the fix as JSON to the stored callback.
 */
package com.neusoft.droidhbjy2.plugins;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.neusoft.droidhbjy2.core.BeanFactory;
import com.neusoft.droidhbjy2.map.BdLocationManager;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class BdLocatoin extends CordovaPlugin implements BdLocationManager.LocationReceiver{

	private static final String TAG = "BdLocatoin";
	
	/**
	 * The action name is spelled localtion, so the JavaScript side must send that exact string.
	 */
	private static String LOCATION = "localtion";
	
	/**回调对象*/
	private CallbackContext callbackContext = null;
	
	/**百度定位服务管理*/
	private BdLocationManager locationManager = null;
	
	
	@Override
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		// Only the latest callback is kept, so an earlier pending call on this plugin instance is
		// no longer answered.
		this.callbackContext = callbackContext;
		// 从工厂获取共享的定位管理器
		locationManager = BeanFactory.getFactory().getBean(BdLocationManager.class);
		if (LOCATION.equals(action)){
			locationManager.addReceiver(this);
			locationManager.locate();
		} else {
			result = false;
			callbackContext.error(0);
		}
		return result;
	}

	@Override
	public void onLocationReceive(BDLocation dlLocation) {
		if (null != callbackContext){
			//退订接收器
			locationManager.removeReceiver(this);
			JSONObject msg = new JSONObject();
			try {
				msg.put("altitude", dlLocation.getAltitude());
				msg.put("latitude", dlLocation.getLatitude());
				msg.put("longitude", dlLocation.getLongitude());
				msg.put("city", dlLocation.getCity());
				msg.put("code", locationManager.getLocationCode());
				msg.put("citycode", dlLocation.getCityCode());
				msg.put("addrstr", dlLocation.getAddrStr());
			} catch (Exception e) {
				// A JSON failure is only logged. Success is still sent with whatever fields were
				// put before the failure.
				Log.e(TAG, "定位回调方法出错", e);
			}
			callbackContext.success(msg);
		}
	}
}
