// Stand-in for the Cordova 2.x callback of one script call: it keeps what the plugin sent,
// where the real host would hand it to the page's script.
package org.apache.cordova.api;

import org.json.JSONObject;

public class CallbackContext {

	private String result = "no result";

	public void success(JSONObject message) {
		result = "success " + message;
	}

	public void error(JSONObject message) {
		result = "error " + message;
	}

	public void error(String message) {
		result = "error " + message;
	}

	public void error(int message) {
		result = "error " + message;
	}

	@Override
	public String toString() {
		return result;
	}
}
