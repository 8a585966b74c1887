/*
 * Basic Cordova plugin that opens SelectRegionActivity to choose a region and returns its code and
 * name. For the open action it copies size, code and name from the first argument object into
 * intent extras under the same keys. It then waits for the activity's result in onActivityResult.
 * openRegionTree catches its own JSON errors, so execute returns true whenever the action is open
 * and the arguments hold an object.
 */
package com.neusoft.droidhbjy2.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.neusoft.droidhbjy2.ui.tree.region.SelectRegionActivity;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区树选择基本插件
 * <pre>
 * 接口
 * 	参数
 * 1、size:选择层级
 * 2、code:地区编码
 * 3、name:地区名称
 *  
 *  回调结果：
 *  成功
*  1、code:地区编码
*  2、name:地区名称
*  失败
 * 返回错误信息
 * </pre>
 * 
 */
public class RegionTree  extends CordovaPlugin {
	
	private static final String TAG = "RegionTree";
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
		// result starts false and is set true only after openRegionTree returns, so an unknown
		// action returns false with the error already sent.
		boolean result = false;
		this.callbackContext = callbackContext;
		if (OPEN.equals(action)) {
			// getJSONObject throws if args is empty or its first item is not an object. That
			// JSONException propagates out of execute instead of reaching the error callback.
			JSONObject params = args.getJSONObject(0);
			openRegionTree(params);
			result = true;
		} else {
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
			// int, fails here and the message goes to the error callback.
			int size = params.getInt(SIZE);
			String code = params.getString(CODE);
			String name = params.getString(NAME);
			Intent intent = new Intent(cordova.getActivity(), SelectRegionActivity.class);
			intent.putExtra(SIZE, size);
			intent.putExtra(CODE, code);
			intent.putExtra(NAME, name);
			// Passing this plugin makes Cordova send the activity's result to onActivityResult
			// with request code 1.
			cordova.startActivityForResult(this,intent,requestCode);
		} catch (JSONException e) {
			Log.e(TAG, "json类型错误", e);
			callbackContext.error(e.toString());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A confirmed selection answers success; a cancel answers the error callback.
		if (resultCode == Activity.RESULT_OK && RegionTree.requestCode == requestCode) {
			// The values are read under the same keys as the request, so the activity must put
			// code and name in its result extras.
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
			// Any result that is not OK with request code 1 lands here with the cancel message.
			callbackContext.error("取消选择");
		}
	}
}
