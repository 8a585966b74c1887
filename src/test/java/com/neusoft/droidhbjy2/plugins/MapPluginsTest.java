/*
 * Drives the group map and marker map screens that plugin calls open. A local search server
 * listens on the port of the app's serverUrl string and answers from a TSV stub. Results are read
 * from toasts that begin "共搜索到", from the titles of PointTitleOverlay items and from the Button
 * that the map adds as a child when a marker is tapped. waitForAnswer clears the toast record
 * before it waits, so each wait sees only the answer to the action just taken. host, open, opened,
 * answer, text and waitFor come from HostSupport.
 */
package com.neusoft.droidhbjy2.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.neusoft.droidhbjy2.HostSupport;
import com.neusoft.droidhbjy2.R;
import com.neusoft.droidhbjy2.core.BeanFactory;
import com.neusoft.droidhbjy2.map.BdLocationManager;
import com.neusoft.droidhbjy2.map.PointTitleOverlay;
import com.neusoft.droidhbjy2.ui.GroupMapActivity;
import com.neusoft.droidhbjy2.ui.WmadActivity;
import com.neusoft.wmadserver.WmadSearchServer;
import com.sun.net.httpserver.HttpServer;

import org.apache.cordova.api.CallbackContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapPluginsTest extends HostSupport {

	/**
	 * Gathers item titles from every PointTitleOverlay in overlay order; an empty list means no
	 * markers are drawn.
	 */
	private static List<String> markers(MapView map) {
		List<String> titles = new ArrayList<String>();
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof PointTitleOverlay) {
				for (OverlayItem item : ((PointTitleOverlay) overlay).getAllItem()) {
					titles.add(item.getTitle());
				}
			}
		}
		return titles;
	}

	/**
	 * Keeps overwriting the match, so this returns the last PointTitleOverlay on the map, or null
	 * if there is none.
	 */
	private static PointTitleOverlay markerOverlay(MapView map) {
		PointTitleOverlay found = null;
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof PointTitleOverlay) {
				found = (PointTitleOverlay) overlay;
			}
		}
		return found;
	}

	/** The text of the popup that a tapped marker shows on the map, or null. */
	private static String popup(MapView map) {
		// Only direct children are scanned, and the first Button found is taken as the popup.
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof Button) {
				return ((Button) map.getChildAt(i)).getText().toString();
			}
		}
		return null;
	}

	private static void waitForAnswer() throws Exception {
		// Clearing the toast first stops the toast from an earlier search from ending this wait at
		// once.
		ShadowToast.reset();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("共搜索到"));
	}

	private static void search(EditText field, String keyword) {
		field.setText(keyword);
		// Fires the search editor action the way the keyboard's search key would, which is what
		// starts the screen's search.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void groupMapMarksThePlacesTheServerFinds() throws Exception {
		// The port is taken from the app's own serverUrl so the screen's requests reach the stub
		// server.
		Uri serverUrl = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.serverUrl));
		HttpServer server = WmadSearchServer.start(serverUrl.getPort(), new File("stubs/wmad_places.tsv"));
		try {
			host.exec("GroupMap", "openMap", "[]");
			GroupMapActivity screen = open(GroupMapActivity.class);
			MapView map = (MapView) screen.findViewById(R.id.groupmap_mapView01);
			// The centre is read in microdegrees; zoom 12 is the initial level.
			assertEquals(30602969, map.getMapCenter().getLatitudeE6());
			assertEquals(114313038, map.getMapCenter().getLongitudeE6());
			assertEquals(12, map.getZoomLevel(), 0);
			// The first search runs two seconds after the map shows, with no orgtype yet.
			waitForAnswer();
			assertEquals("共搜索到0个机构数据", ShadowToast.getTextOfLatestToast());

			// Each category button starts a new search whose results replace the markers already
			// drawn.
			screen.findViewById(R.id.groupmap_b).performClick();
			waitForAnswer();
			// 洪山区's centre lies south of the visible box.
			assertEquals("共搜索到3个机构数据", ShadowToast.getTextOfLatestToast());
			assertEquals(List.of("江岸区就业服务中心", "江汉区就业服务中心", "硚口区就业服务中心"), markers(map));
			screen.findViewById(R.id.groupmap_a).performClick();
			waitForAnswer();
			assertEquals(List.of("营业员（江汉路）", "收银员（武汉天地）", "中式烹调师（汉口站）"), markers(map));

			PointTitleOverlay overlay = markerOverlay(map);
			// A tap on the second item's own point shows its title; a tap far from any marker
			// removes the popup.
			overlay.onTap(overlay.getItem(1).getPoint(), map);
			assertEquals("收银员（武汉天地）", popup(map));
			overlay.onTap(new GeoPoint(30000000, 114000000), map);
			assertNull(popup(map));

			EditText field = (EditText) screen.findViewById(R.id.groupmap_search);
			// The keyword persists: alone it finds nothing, and the next category search returns
			// only places that match it.
			search(field, "江岸");
			waitForAnswer();
			assertEquals("共搜索到0个机构数据", ShadowToast.getTextOfLatestToast());
			assertEquals(List.of(), markers(map));
			screen.findViewById(R.id.groupmap_b).performClick();
			waitForAnswer();
			assertEquals(List.of("江岸区就业服务中心"), markers(map));

			BDLocation fix = new BDLocation();
			fix.setLatitude(30.58);
			fix.setLongitude(114.29);
			// A fix recentres the map on its coordinates scaled to microdegrees, so 30.58 becomes
			// 30580000.
			BeanFactory.getFactory().getBean(BdLocationManager.class).onReceiveLocation(fix);
			assertEquals(30580000, map.getMapCenter().getLatitudeE6());
			assertEquals(114290000, map.getMapCenter().getLongitudeE6());

			// With the server gone the next search fails; the sleep-and-idle loop gives the
			// request time to fail and its main-thread work time to run, then the map must be
			// empty and the screen still open.
			server.stop(0);
			screen.findViewById(R.id.groupmap_c).performClick();
			for (int i = 0; i < 20; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(List.of(), markers(map));
			assertFalse(screen.isFinishing());
		} finally {
			// Stopping again here covers a failed assertion before the first stop; pausing
			// releases the opened screen.
			server.stop(0);
			opened.pause();
		}
	}

	@Test
	public void footerButtonsCloseTheMapAndNameThePage() throws Exception {
		// The two arrays run in parallel: each footer is paired with the return_page it must
		// answer.
		int[] footers = {R.id.groupmap_footer01, R.id.groupmap_footer03, R.id.groupmap_footer04, R.id.groupmap_footer05};
		String[] pages = {"page1", "page3", "page4", "page5"};
		for (int i = 0; i < footers.length; i++) {
			CallbackContext context = host.exec("GroupMap", "openMap", "[]");
			GroupMapActivity screen = open(GroupMapActivity.class);
			screen.findViewById(footers[i]).performClick();
			// After the screen is paused and finishing, answer hands its result back so the plugin
			// answers with the page name.
			opened.pause();
			assertTrue(screen.isFinishing());
			answer(screen);
			assertEquals("success {\"return_page\":\"" + pages[i] + "\"}", context.toString());
		}
	}

	@Test
	public void wmadMapShowsTheMarkedPlace() throws Exception {
		// zoomLevel sets the zoom, mapType 2 shows as satellite and formValue becomes the marker
		// title.
		host.exec("WmadBMap", "openMap",
				"[{\"latitude\":30.5928,\"longitude\":114.3055,\"zoomLevel\":15,\"mapType\":2,\"formValue\":\"湖北省人才市场\"}]");
		// This screen is started without a request for a result, so the test builds it from the
		// recorded intent itself.
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(WmadActivity.class.getName(), started.getComponent().getClassName());
		WmadActivity screen = Robolectric.buildActivity(WmadActivity.class, started).setup().get();
		MapView map = (MapView) screen.findViewById(R.id.wmad_mapView01);
		// The centre is the degrees times 1E6, truncated to an int.
		assertEquals((int) (30.5928 * 1E6), map.getMapCenter().getLatitudeE6());
		assertEquals((int) (114.3055 * 1E6), map.getMapCenter().getLongitudeE6());
		assertEquals(15, map.getZoomLevel(), 0);
		assertTrue(map.isSatellite());
		assertEquals(List.of("湖北省人才市场"), markers(map));
		// The single marker sits at the centre, so a tap there opens its popup.
		markerOverlay(map).onTap(map.getMapCenter(), map);
		assertEquals("湖北省人才市场", popup(map));
		assertNotNull(text(screen.getTitleBar(), "地图标注"));

		// Coordinates alone start no screen, and "close" is not handled, so it answers "error 0".
		host.exec("WmadBMap", "openMap", "[{\"latitude\":30.5928,\"longitude\":114.3055}]");
		assertNull(shadowOf(host).getNextStartedActivity());
		assertEquals("error 0", host.exec("WmadBMap", "close", "[]").toString());
	}
}
