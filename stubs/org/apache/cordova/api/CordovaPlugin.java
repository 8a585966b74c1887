// Stand-in for the Cordova 2.x host's plugin base class (Cordova is served by no registry):
// only the members that this app's plugins use.
package org.apache.cordova.api;

import android.content.Intent;

import org.apache.cordova.CordovaArgs;
import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

	/** The host that loaded this plugin; set by the host before the first execute. */
	public CordovaInterface cordova;

	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		return false;
	}

	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
		return execute(action, args.getArgs(), callbackContext);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
