package com.neusoft.droidhbjy2.plugins;

import android.app.Activity;
import android.content.Intent;

import com.neusoft.droidhbjy2.ui.WmadActivity;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图标注定位组件,参数:
 * latitude(纬度) longitude(经度) zoomLevel(缩放级别) mapType(地图类型) formValue
 */
public class WmadBMap extends CordovaPlugin {
	private static final String OPEN = "openMap";
	private static final String LATITUDE = "latitude";
	private static final String LONGITUDE = "longitude";
	private static final String ZOOMLEVEL = "zoomLevel";
	private static final String MAPTYPE = "mapType";
	private static final String FORMVALUE = "formValue";
	private CallbackContext callbackContext = null;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		if (OPEN.equals(action)) {
			JSONObject options = args.getJSONObject(0);
			openMap(options);
			return true;
		} else {
			// Unknown actions are answered with error code 0 and false is returned.
			callbackContext.error(0);
		}
		return false;
	}
	
	/**
	 * Opens the map without waiting for a result, so only an error is ever sent back through the
	 * callback.
	 */
	public void openMap(JSONObject options){
		try {
			Intent intent =  new Intent(cordova.getActivity(),WmadActivity.class);
			// All five keys are required; a missing or mistyped one throws, the error callback
			// reports it and no map opens.
			intent.putExtra(LATITUDE, options.getDouble(LATITUDE));
			intent.putExtra(LONGITUDE,options.getDouble(LONGITUDE));
			intent.putExtra(ZOOMLEVEL, options.getInt(ZOOMLEVEL));
			intent.putExtra(MAPTYPE, options.getInt(MAPTYPE));
			intent.putExtra(FORMVALUE, options.getString(FORMVALUE));
			((Activity) cordova).startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
			callbackContext.error(e.toString());
		}
	}

}
