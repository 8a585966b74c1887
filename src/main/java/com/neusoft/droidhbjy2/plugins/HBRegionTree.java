/*
 * Cordova plugin that opens SelectHBRegionActivity to pick a region and returns its code and name.
 * The open action reads size, code and name from the first argument object and passes them as
 * intent extras under the same keys. The activity's result extras are read back under the same
 * keys. The result arrives in onActivityResult through the stored callback.
 */
package com.neusoft.droidhbjy2.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.neusoft.droidhbjy2.ui.tree.region.SelectHBRegionActivity;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区选择树插件，
 * 打开选择界面取回参数，
 * 并返回地区代码和名称，返回JSON
 * 
 */
public class HBRegionTree  extends CordovaPlugin {
	
	private static final String TAG = "HBRegionTree";
	//打开
	private static final String OPEN = "open";

	//当作输入参数和回调参数用
	public static final String SIZE = "size";
	public static final String CODE = "code";
	public static final String NAME = "name";
	/** 请求码 */
	private static final int requestCode = 1;
	/**
	 * 回调对象
	 */
	private CallbackContext callbackContext = null;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		this.callbackContext = callbackContext;
		if (OPEN.equals(action)) {
			// getJSONObject throws if args is empty or its first item is not an object. That
			// JSONException leaves execute directly instead of reaching the error callback.
			JSONObject params = args.getJSONObject(0);
			openRegionTree(params);
		} else {
			result = false;
			// Any action other than open is answered with an error, and execute returns false.
			callbackContext.error("打开方法出错");
		}
		return result;
	}

	/**
	 * 根据参数传入一些业务逻辑处理参数，
	 * 比如默认值参数，选择控制参数，
	 * 打开地区选择树
	 * @Title: openRegionTree
	 * @param params 参数
	 */
	private void openRegionTree(JSONObject params){
		try {
			// All three keys are required. A missing key, or a size that cannot be converted to an
			// int, fails here. The error goes to the callback while execute still returns true.
			int size = params.getInt(SIZE);
			String code = params.getString(CODE);
			String name = params.getString(NAME);
			Intent intent = new Intent(cordova.getActivity(), SelectHBRegionActivity.class);
			intent.putExtra(SIZE, size);
			intent.putExtra(CODE, code);
			intent.putExtra(NAME, name);
			// Passing this plugin routes the activity's result to onActivityResult, where it is
			// matched by request code 1.
			cordova.startActivityForResult(this,intent,requestCode);
		} catch (JSONException e) {
			Log.e(TAG, "json类型错误", e);
			callbackContext.error(e.toString());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled selection is answered through the error callback.
		if (resultCode == Activity.RESULT_OK && HBRegionTree.requestCode == requestCode) {
			// The values are read under the same keys as the request extras, so the activity must
			// reply with code and name extras.
			String code = intent.getExtras().getString(CODE);
			String name = intent.getExtras().getString(NAME);
			JSONObject result = new JSONObject();
			try {
				result.put(CODE, code);
				result.put(NAME, name);
				callbackContext.success(result);
			} catch (JSONException e) {
				Log.e(TAG, "返回回调出错", e);
				callbackContext.error(e.getMessage());
			}
		} else {
			// This branch is also reached for an OK result carrying any request code other than 1.
			callbackContext.error("取消选择");
		}
	}

}
