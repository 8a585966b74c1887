// Stand-in for the Cordova 2.x wrapper of a call's arguments.
package org.apache.cordova;

import org.json.JSONArray;

public class CordovaArgs {

	private final JSONArray args;

	public CordovaArgs(JSONArray args) {
		this.args = args;
	}

	public JSONArray getArgs() {
		return args;
	}
}
