// Stand-in for the Cordova 2.x host activity: it loads the plugins that res/xml/config.xml
// registers and runs the script side's calls on them; the web view itself is not rebuilt.
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class DroidGap extends Activity implements CordovaInterface {

	private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
	private CordovaPlugin activityResultCallback;

	/** Runs one call of the script side, as cordova.exec(success, error, service, action, args) does. */
	public CallbackContext exec(String service, String action, String rawArgs) throws Exception {
		CallbackContext context = new CallbackContext();
		// The boolean that execute returns is dropped here, unlike Cordova, which answers false
		// with an invalid-action error to the script.
		getPlugin(service).execute(action, new CordovaArgs(new JSONArray(rawArgs)), context);
		return context;
	}

	private CordovaPlugin getPlugin(String service) throws Exception {
		CordovaPlugin plugin = plugins.get(service);
		if (plugin == null) {
			plugin = (CordovaPlugin) Class.forName(findClassName(service)).newInstance();
			plugin.cordova = this;
			plugins.put(service, plugin);
		}
		return plugin;
	}

	private String findClassName(String service) throws Exception {
		int id = getResources().getIdentifier("config", "xml", getPackageName());
		XmlResourceParser xml = getResources().getXml(id);
		try {
			for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
				if (e == XmlPullParser.START_TAG && "plugin".equals(xml.getName())
						&& service.equals(xml.getAttributeValue(null, "name"))) {
					return xml.getAttributeValue(null, "value");
				}
			}
		} finally {
			xml.close();
		}
		// An unregistered service throws here, unlike Cordova, which reports a class-not-found
		// error through the call's callback.
		throw new ClassNotFoundException("no plugin registered as " + service);
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		activityResultCallback = command;
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (activityResultCallback != null) {
			activityResultCallback.onActivityResult(requestCode, resultCode, intent);
		}
	}
}
