/*
 * Cordova plugin whose only action, distance, reads two points from the first argument object and
 * replies with the Baidu-computed distance between them. Success sends err_code 1 with dist.
 * Failures send err_code -1 for an unknown action, -2 for a ClassCastException or -3 for bad JSON,
 * each with a message, through the error callback, and execute then returns false.
 */
package com.neusoft.droidhbjy2.plugins;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Baidu 地图插件
 * 计算经纬度之间的距离
 */
public class BaiduDistance extends CordovaPlugin{
	
	private static final String ERR_CODE = "err_code";
	private static final String ERR_MSG = "err_msg";
	private static final String DIST = "dist";

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		JSONObject joMsg = new JSONObject();
		if ("distance".equals(action)) {
			try {
				JSONObject latlng = args.getJSONObject(0);
				double dist = getDistance(latlng);
				joMsg.put(ERR_CODE, 1);
				joMsg.put(DIST, dist);
				callbackContext.success(joMsg);
			} catch (ClassCastException excp) {
				joMsg.put(ERR_CODE, -2);
				joMsg.put(ERR_MSG, "数据类型有误");
				result = false;
			} catch (JSONException excp) {
				joMsg.put(ERR_CODE, -3);
				joMsg.put(ERR_MSG, "json数据不正确");
				result = false;
			}
		} else {
			joMsg.put(ERR_CODE, -1);
			joMsg.put(ERR_MSG, "action有误");
			result = false;
		}
		if (!result) {
			callbackContext.error(joMsg);
		}
		return result;
	}
	
	private double getDistance(JSONObject params) throws JSONException {
		// All four keys are required. A missing or non-numeric value throws JSONException, which
		// is answered with -3.
		double lat1 = params.getDouble("lat1");
		double lng1 = params.getDouble("lng1");
		double lat2 = params.getDouble("lat2");
		double lng2 = params.getDouble("lng2");
		// Degrees become the integer microdegree form that GeoPoint takes, so 30.5 becomes
		// 30500000. The int cast drops anything past six decimals.
		GeoPoint gp1 = new GeoPoint((int) (lat1 * 1E6), (int) (lng1 * 1E6));
		GeoPoint gp2 = new GeoPoint((int) (lat2 * 1E6), (int) (lng2 * 1E6));
		double dist = DistanceUtil.getDistance(gp1, gp2);
		return dist;
	}

}
