/*
 * Tests the city picker that the SelectCity plugin opens with Regioncode 420000. Its main screen
 * lists provinces and municipalities and shows Hubei in a field of its own. Child screens, a
 * province's city list and a name search, are started for a result with request code 100. The test
 * builds them from the recorded intent and passes their result back with receiveResult; the main
 * screen then finishes, and answer hands its city to the plugin as JSON with name, code, lat and
 * lng. The context and childStarted fields carry state from openSelectCity and child to answered
 * and finishChild, so those calls must come in that order.
 */
package com.neusoft.droidhbjy2.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.neusoft.droidhbjy2.HostSupport;
import com.neusoft.droidhbjy2.R;
import com.neusoft.droidhbjy2.core.BeanFactory;
import com.neusoft.droidhbjy2.map.BdLocationManager;
import com.neusoft.droidhbjy2.ui.city.gb2260.CityListByProvinceActivity;
import com.neusoft.droidhbjy2.ui.city.gb2260.SearchCityActivity;
import com.neusoft.droidhbjy2.ui.city.gb2260.SelectCityInMainPageActivity;
import com.neusoft.droidhbjy2.ui.city.gb2260.entity.Regioncode;

import org.apache.cordova.api.CallbackContext;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectCityTest extends HostSupport {

	/**
	 * Set by openSelectCity and read by answered, so each test must open through openSelectCity.
	 */
	private CallbackContext context;

	private SelectCityInMainPageActivity openSelectCity() throws Exception {
		// With Regioncode 420000 the list leaves out 湖北省, which shows in hb_province instead.
		context = host.exec("SelectCity", "open", "[{\"Regioncode\":420000}]");
		return open(SelectCityInMainPageActivity.class);
	}

	/**
	 * Names are read from the adapter's Regioncode items, not from views, so rows that are not
	 * laid out still count.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((Regioncode) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static void tapItem(ListView list, String name) {
		// The position comes from adapter order, so the name must be present in the list.
		int position = names(list).indexOf(name);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Holds the last child start so finishChild can return the result against the same intent.
	 */
	private ShadowActivity.IntentForResult childStarted;

	/** The screen that from started with request code 100, created and resumed. */
	private <T extends Activity> T child(Activity from, Class<T> type) {
		// Each call takes the next recorded start, so two child calls read two starts in order.
		childStarted = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(100, childStarted.requestCode);
		return Robolectric.buildActivity(type, childStarted.intent).setup().get();
	}

	/** Hands the child's result back to the screen that started it. */
	private void finishChild(Activity from, Activity child) {
		// Delivers the child's result code and intent to from as if the child had returned.
		shadowOf(from).receiveResult(childStarted.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private JSONObject answered(Activity screen) throws Exception {
		assertTrue(screen.isFinishing());
		answer(screen);
		assertTrue(context.toString(), context.toString().startsWith("success "));
		// Drops the "success " prefix and parses the JSON that follows.
		return new JSONObject(context.toString().substring("success ".length()));
	}

	@Test
	public void aMunicipalityAnswersAtOnce() throws Exception {
		SelectCityInMainPageActivity screen = openSelectCity();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		List<String> names = names(list);
		// 34 entries less the omitted 湖北省 leave 33.
		assertEquals(33, names.size());
		assertFalse(names.contains("湖北省"));
		assertEquals("湖北省", ((TextView) screen.findViewById(R.id.hb_province)).getText().toString());
		// A municipality has no city list of its own, so a tap finishes the screen at once with
		// its centre coordinates.
		tapItem(list, "北京市");
		JSONObject city = answered(screen);
		assertEquals("北京市", city.getString("name"));
		assertEquals("110000", city.getString("code"));
		assertEquals(39.9, city.getDouble("lat"), 0.1);
		assertEquals(116.4, city.getDouble("lng"), 0.1);
	}

	@Test
	public void aProvinceOpensItsCities() throws Exception {
		SelectCityInMainPageActivity screen = openSelectCity();
		screen.findViewById(R.id.hb_province).performClick();
		CityListByProvinceActivity hubei = child(screen, CityListByProvinceActivity.class);
		List<String> cities = names((ListView) hubei.findViewById(R.id.listview));
		assertEquals(17, cities.size());
		assertEquals("武汉市", cities.get(0));
		// A second start is recorded for Guangdong while the Hubei child is left open, and child
		// reads that newer start.
		tapItem((ListView) screen.findViewById(R.id.listView), "广东省");
		CityListByProvinceActivity guangdong = child(screen, CityListByProvinceActivity.class);
		assertEquals("广东省", ((TextView) guangdong.findViewById(R.id.txtProvince)).getText().toString());
		assertEquals(21, names((ListView) guangdong.findViewById(R.id.listview)).size());
		tapItem((ListView) guangdong.findViewById(R.id.listview), "深圳市");
		finishChild(screen, guangdong);
		JSONObject city = answered(screen);
		assertEquals("440300", city.getString("code"));
		assertEquals("深圳市", city.getString("name"));
		assertEquals(22.54, city.getDouble("lat"), 0.1);
		assertEquals(114.06, city.getDouble("lng"), 0.1);
	}

	@Test
	public void theLocatedCityAnswersWithTheFix() throws Exception {
		SelectCityInMainPageActivity screen = openSelectCity();
		screen.findViewById(R.id.local_city_tv).performClick();
		// Before any fix, a tap on the local city only shows the failure toast and answers
		// nothing.
		assertEquals("系统定位失败，请手动选择", ShadowToast.getTextOfLatestToast());
		BDLocation fix = new BDLocation();
		fix.setCity("武汉市");
		fix.setLatitude(30.61);
		fix.setLongitude(114.31);
		// The fix fills local_city_tv with its city; the next tap answers the code looked up by
		// name together with the fix's exact coordinates.
		BeanFactory.getFactory().getBean(BdLocationManager.class).onReceiveLocation(fix);
		assertEquals("武汉市", ((TextView) screen.findViewById(R.id.local_city_tv)).getText().toString());
		screen.findViewById(R.id.local_city_tv).performClick();
		JSONObject city = answered(screen);
		assertEquals("420100", city.getString("code"));
		assertEquals(30.61, city.getDouble("lat"), 1e-9);
		assertEquals(114.31, city.getDouble("lng"), 1e-9);
	}

	@Test
	public void theSearchEntryFindsCitiesByName() throws Exception {
		SelectCityInMainPageActivity screen = openSelectCity();
		screen.findViewById(R.id.imageViewSearch).performClick();
		SearchCityActivity search = child(screen, SearchCityActivity.class);
		((EditText) search.findViewById(R.id.eTxtInput)).setText("宜");
		ListView list = (ListView) search.findViewById(R.id.listview);
		assertEquals(List.of("宜春市", "宜昌市", "宜都市", "宜城市", "宜宾市"), names(list));
		tapItem(list, "宜昌市");
		finishChild(screen, search);
		JSONObject city = answered(screen);
		assertEquals("420500", city.getString("code"));
		assertEquals("宜昌市", city.getString("name"));
	}

	@Test
	public void theTitleBarShowsTheTitleAndItsLogoGoesBack() throws Exception {
		SelectCityInMainPageActivity screen = openSelectCity();
		assertNotNull(text(screen.getTitleBar(), "选择城市"));
		// The logo in the title bar finishes the screen.
		screen.getTitleBar().getLogoView().performClick();
		assertTrue(screen.isFinishing());
	}
}
