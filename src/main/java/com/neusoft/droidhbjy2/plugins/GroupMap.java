/*
 * Cordova plugin that opens GroupMapActivity for the openMap action and relays the page name the
 * activity returns. execute stores the callback and starts the activity. startActivityForResult
 * routes the result back to onActivityResult, which answers success with return_page. Other
 * actions get error(0) and a false return.
 */
package com.neusoft.droidhbjy2.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.neusoft.droidhbjy2.ui.GroupMapActivity;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMap extends CordovaPlugin {

	private static final String TAG = "GroupMap";
	/**打开地图*/
	private static final String OPEN = "openMap";
	
	/**返回的页面*/
	public static final String RETURN_PAGE = "return_page";
	/**请求码*/
	private final int requestCode = 1;
	/**
	 * 回调对象
	 */
	private CallbackContext callbackContext = null;
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean result = true;
		this.callbackContext = callbackContext;
		if (OPEN.equals(action)) {
			openMap();
		} else {
			result = false;
			callbackContext.error(0);
		}
		return result;
	}

	private void openMap() {
		Intent intent = new Intent(cordova.getActivity(), GroupMapActivity.class);
		// Passing this plugin makes Cordova deliver the activity's result to onActivityResult
		// below.
		cordova.startActivityForResult(this,intent,requestCode);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only an OK result with request code 1 is answered. A cancel or any other result leaves
        // the callback unanswered.
        if(resultCode == Activity.RESULT_OK && requestCode ==  this.requestCode) {
            // The activity must put return_page in its result extras. If the key is absent, toPage
            // is null.
            String toPage = intent.getExtras().getString(RETURN_PAGE);
            JSONObject msg = new JSONObject();
            Log.d(TAG, "topage: -->" + toPage);
            try {
            	msg.put(RETURN_PAGE, toPage);
            	this.callbackContext.success(msg);
            } catch (JSONException e) {
            	Log.e(TAG, "返回json出错", e);
            	this.callbackContext.error(e.getMessage());
            }
        }
    }
}
