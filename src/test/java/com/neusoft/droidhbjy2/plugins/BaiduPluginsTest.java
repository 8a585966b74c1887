/*
 * Tests the distance and location plugins through host.exec, which returns a CallbackContext whose
 * text is a status word, a space and a JSON body, or "no result" before any answer. answered
 * checks that status and parses the body so each test can read single fields. The location tests
 * push a fix into the location manager bean taken from BeanFactory. The plugin answers a pending
 * request when that fix arrives, or answers at once when a fix is already held.
 */
package com.neusoft.droidhbjy2.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.location.BDLocation;
import com.neusoft.droidhbjy2.HostSupport;
import com.neusoft.droidhbjy2.core.BeanFactory;
import com.neusoft.droidhbjy2.map.BdLocationManager;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaiduPluginsTest extends HostSupport {

	/**
	 * Requires the text to begin with the status plus one space, then parses what follows; for
	 * "success {...}" with status "success" the first 8 characters are dropped.
	 */
	private static JSONObject answered(CallbackContext context, String status) throws Exception {
		String text = context.toString();
		assertTrue(text, text.startsWith(status + " "));
		return new JSONObject(text.substring(status.length() + 1));
	}

	@Test
	public void distanceIsTheGreatCircleDistanceInMetres() throws Exception {
		// Coordinates of Wuhan and Beijing; the expected 1,052.7 km may be off by up to 1 km
		// either way.
		JSONObject msg = answered(host.exec("BaiduDistance", "distance",
				"[{\"lat1\":30.5928,\"lng1\":114.3055,\"lat2\":39.9042,\"lng2\":116.4074}]"), "success");
		assertEquals(1, msg.getInt("err_code"));
		assertEquals(1052700, msg.getDouble("dist"), 1000);
		// Along one meridian a degree of latitude is 111.2 km.
		msg = answered(host.exec("BaiduDistance", "distance", "[{\"lat1\":30,\"lng1\":114,\"lat2\":31,\"lng2\":114}]"), "success");
		// Both points share a longitude, so this pins the earth radius the formula uses to within
		// 5 metres.
		assertEquals(111195, msg.getDouble("dist"), 5);
	}

	@Test
	public void distanceErrors() throws Exception {
		CallbackContext context = new CallbackContext();
		// The context is built directly because execute is called without the host; an unknown
		// action returns false and still answers an error with err_code -1.
		assertFalse(new BaiduDistance().execute("area", new JSONArray("[{}]"), context));
		assertEquals(-1, answered(context, "error").getInt("err_code"));
		// Only lat1 is given, so the missing coordinates give err_code -3 rather than a distance.
		assertEquals(-3, answered(host.exec("BaiduDistance", "distance", "[{\"lat1\":30.5928}]"), "error").getInt("err_code"));
	}

	@Test
	public void locationIsAcceptedOnceTheAppHasStartedTheLocationManager() throws Exception {
		// No fix is supplied here, so only the toast shown on accepting the request is checked.
		host.exec("BdLocatoin", "localtion", "[]");
		assertEquals("请求定位成功，正在定位……", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Every field but the city is fixed, so one test can use a city the lookup knows and another a
	 * city it does not.
	 */
	private static BDLocation fix(String city) {
		BDLocation location = new BDLocation();
		location.setLatitude(30.5928);
		location.setLongitude(114.3055);
		location.setAltitude(23);
		location.setCity(city);
		location.setCityCode("218");
		location.setAddrStr("湖北省武汉市江岸区");
		return location;
	}

	@Test
	public void locationAnswersTheFixWithTheCityCode() throws Exception {
		CallbackContext context = host.exec("BdLocatoin", "localtion", "[]");
		// With no fix yet the request stays pending and the context holds no answer.
		assertEquals("no result", context.toString());
		// Delivering a fix to the shared manager bean completes the pending request above.
		BeanFactory.getFactory().getBean(BdLocationManager.class).onReceiveLocation(fix("武汉市"));
		JSONObject msg = answered(context, "success");
		// "code" comes from looking up the city name (武汉市 gives 420100), while "citycode" is
		// copied unchanged from the fix.
		assertEquals("420100", msg.getString("code"));
		assertEquals("武汉市", msg.getString("city"));
		assertEquals("218", msg.getString("citycode"));
		assertEquals("湖北省武汉市江岸区", msg.getString("addrstr"));
		assertEquals(30.5928, msg.getDouble("latitude"), 1e-9);
		assertEquals(114.3055, msg.getDouble("longitude"), 1e-9);
		assertEquals(23, msg.getDouble("altitude"), 1e-9);
	}

	@Test
	public void aCityTheDatabaseDoesNotKnowGivesMinusOne() throws Exception {
		// The fix is delivered before the request, so the request finds it already held.
		BeanFactory.getFactory().getBean(BdLocationManager.class).onReceiveLocation(fix("东京"));
		// With a fix at hand the answer comes at once.
		assertEquals("-1", answered(host.exec("BdLocatoin", "localtion", "[]"), "success").getString("code"));
		// The "locate" action is not handled and answers "error 0".
		assertEquals("error 0", host.exec("BdLocatoin", "locate", "[]").toString());
	}
}
