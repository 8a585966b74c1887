/*
 * Exercises the national and Hubei region pickers, opened through the RegionTree and HBRegionTree
 * plugin calls or built straight from an intent with extras. Helpers read the screen's view tree.
 * Each child of region_root holds a level1 header and a level2 container, picks show as chips in
 * hisview, and countview shows picked/limit. A pick is a click on the parent of the matching text
 * inside the expanded level2 container. Pressing 确定 and then calling answer makes the plugin
 * answer a success with the codes and names each joined by commas.
 */
package com.neusoft.droidhbjy2.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.droidhbjy2.HostSupport;
import com.neusoft.droidhbjy2.R;
import com.neusoft.droidhbjy2.ui.tree.region.Level1;
import com.neusoft.droidhbjy2.ui.tree.region.Level2;
import com.neusoft.droidhbjy2.ui.tree.region.SelectHBRegionActivity;
import com.neusoft.droidhbjy2.ui.tree.region.SelectRegionActivity;

import org.apache.cordova.api.CallbackContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegionTreeTest extends HostSupport {

	/**
	 * For Level1 the level1 view inside each row is tested, for other types the row itself; hidden
	 * rows are skipped, so once a province is expanded only that one is counted.
	 */
	private static List<String> texts(ViewGroup rows, Class<?> type) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			View node = type == Level1.class ? row.findViewById(R.id.level1) : row;
			if (row.getVisibility() == View.VISIBLE && type.isInstance(node)) {
				texts.add(((TextView) node.findViewById(R.id.txtview)).getText().toString());
			}
		}
		return texts;
	}

	private static List<String> provinces(Activity screen) {
		return texts((ViewGroup) screen.findViewById(R.id.region_root), Level1.class);
	}

	/** The second-level rows that the one expanded first-level row shows. */
	private static List<String> opened(Activity screen) {
		// Returns the rows of the first visible level2 container, or null when nothing is
		// expanded.
		ViewGroup root = (ViewGroup) screen.findViewById(R.id.region_root);
		for (int i = 0; i < root.getChildCount(); i++) {
			View level2 = root.getChildAt(i).findViewById(R.id.level2);
			if (level2.getVisibility() == View.VISIBLE) {
				return texts((ViewGroup) level2, Level2.class);
			}
		}
		return null;
	}

	private static String count(Activity screen) {
		// The text inside countview reads picked/limit, for example "2/3".
		return ((TextView) screen.findViewById(R.id.countview).findViewById(R.id.txtview)).getText().toString();
	}

	/** Taps the row of the expanded list that shows name. */
	private static void pick(Activity screen, String name) {
		ViewGroup root = (ViewGroup) screen.findViewById(R.id.region_root);
		for (int i = 0; i < root.getChildCount(); i++) {
			View level2 = root.getChildAt(i).findViewById(R.id.level2);
			// Only visible containers are searched, so a name that exists only under a collapsed
			// entry is not found and the helper fails.
			TextView row = level2.getVisibility() == View.VISIBLE ? text(level2, name) : null;
			if (row != null) {
				((View) row.getParent()).performClick();
				return;
			}
		}
		// Failing loudly keeps a misspelt or hidden name from passing as a pick that did nothing.
		throw new AssertionError("no row " + name);
	}

	/**
	 * The click goes to the parent of the chip's text, the view that carries the chip's click
	 * handler.
	 */
	private static void tapChip(Activity screen, String name) {
		((View) text(screen.findViewById(R.id.hisview), name).getParent()).performClick();
	}

	private static int chips(Activity screen) {
		// Each pick adds one direct child to hisview, so the child count is the number of chips.
		return ((LinearLayout) screen.findViewById(R.id.hisview)).getChildCount();
	}

	@Test
	public void regionTreePicksCitiesAndAnswersThem() throws Exception {
		// size 3 sets the limit; empty code and name mean nothing is preselected.
		CallbackContext context = host.exec("RegionTree", "open", "[{\"size\":3,\"code\":\"\",\"name\":\"\"}]");
		SelectRegionActivity screen = open(SelectRegionActivity.class);
		// Expanding a province hides the other first-level rows, so the count drops from 34 to 1.
		assertEquals(34, provinces(screen).size());
		tap(screen, "湖北省");
		assertEquals(1, provinces(screen).size());
		List<String> cities = opened(screen);
		// The province heads its own list ahead of its cities, so 17 cities give 18 rows.
		assertEquals("湖北省", cities.get(0));
		assertEquals("武汉市", cities.get(1));
		assertEquals(18, cities.size());
		pick(screen, "武汉市");
		pick(screen, "宜昌市");
		assertEquals(2, chips(screen));
		assertEquals("2/3", count(screen));
		tap(screen, "确定");
		answer(screen);
		// Codes and names are answered in pick order, each list joined by commas.
		assertEquals("success {\"code\":\"420100,420500\",\"name\":\"武汉市,宜昌市\"}", context.toString());
	}

	@Test
	public void aProvinceAndItsCitiesExcludeEachOtherAndTheLimitHolds() throws Exception {
		// The preselected 420100 appears at once as a chip and counts toward the limit.
		host.exec("RegionTree", "open", "[{\"size\":3,\"code\":\"420100\",\"name\":\"武汉市\"}]");
		SelectRegionActivity screen = open(SelectRegionActivity.class);
		assertEquals("1/3", count(screen));
		assertNotNull(text(screen.findViewById(R.id.hisview), "武汉市"));
		tap(screen, "湖北省");
		pick(screen, "宜昌市");
		assertEquals("2/3", count(screen));
		// Picking the province drops both of its cities already picked, so three picks fall back
		// to 1/3 with 湖北省 alone.
		pick(screen, "湖北省");
		assertEquals("1/3", count(screen));
		assertNotNull(text(screen.findViewById(R.id.hisview), "湖北省"));
		// Picking a city then drops the province, so the count stays at 1/3.
		pick(screen, "宜昌市");
		assertEquals("1/3", count(screen));
		assertNull(text(screen.findViewById(R.id.hisview), "湖北省"));
		// 黄石市 and 十堰市 bring the count to 3/3; 襄阳市 is refused with the toast and the count stays
		// there.
		pick(screen, "黄石市");
		pick(screen, "十堰市");
		pick(screen, "襄阳市");
		assertEquals("最多选择3个地区！", ShadowToast.getTextOfLatestToast());
		assertEquals("3/3", count(screen));
		// Countview hides and shows the chips; a chip tap removes its pick.
		screen.findViewById(R.id.countview).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.hisview).getVisibility());
		screen.findViewById(R.id.countview).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.hisview).getVisibility());
		tapChip(screen, "十堰市");
		assertEquals("2/3", count(screen));
	}

	@Test
	public void aCallWithoutSizeAnswersTheError() throws Exception {
		// Without size the call answers an error and starts no screen.
		CallbackContext context = host.exec("RegionTree", "open", "[{\"code\":\"\",\"name\":\"\"}]");
		assertTrue(context.toString(), context.toString().startsWith("error "));
		assertNull(shadowOf(host).getNextStartedActivityForResult());
	}

	@Test
	public void hubeiTreeListsItsCitiesAndOtherRegions() throws Exception {
		CallbackContext context = host.exec("HBRegionTree", "open", "[{\"size\":3,\"code\":\"\",\"name\":\"\"}]");
		SelectHBRegionActivity screen = open(SelectHBRegionActivity.class);
		List<String> rows = provinces(screen);
		// The Hubei tree lists its cities first and 其他地区 last, 18 rows in all.
		assertEquals(18, rows.size());
		assertEquals("武汉市", rows.get(0));
		assertEquals("其他地区", rows.get(17));
		tap(screen, "十堰市");
		assertEquals(List.of("十堰市", "茅箭区", "张湾区", "郧阳区", "郧西县", "竹山县", "竹溪县", "房县", "丹江口市"), opened(screen));
		// A city and its districts displace each other: the city removes 茅箭区, then 张湾区 removes the
		// city, and the count stays 1/3 each time.
		pick(screen, "茅箭区");
		pick(screen, "十堰市");
		assertEquals("1/3", count(screen));
		assertNull(text(screen.findViewById(R.id.hisview), "茅箭区"));
		pick(screen, "张湾区");
		assertEquals("1/3", count(screen));
		// Back to the first level: 其他地区 replaces every pick and shows its check mark.
		tap(screen, "十堰市");
		tap(screen, "其他地区");
		View other = text(screen.findViewById(R.id.region_root), "其他地区");
		// icoview is the check mark in the row that holds the text.
		assertEquals(View.VISIBLE, ((View) other.getParent()).findViewById(R.id.icoview).getVisibility());
		assertEquals("1/3", count(screen));
		tap(screen, "确定");
		answer(screen);
		// 其他地区 answers the code 999999.
		assertEquals("success {\"code\":\"999999\",\"name\":\"其他地区\"}", context.toString());
	}

	@Test
	public void withoutASizeExtraTheLimitIsFive() {
		String[][] cases = {{"湖北省", "武汉市"}, {"武汉市", "江岸区"}};
		List<Class<? extends Activity>> trees = List.of(SelectRegionActivity.class, SelectHBRegionActivity.class);
		for (int i = 0; i < 2; i++) {
			// Built directly with only a code extra, so the limit falls back to 5.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), trees.get(i)).putExtra("code", "");
			Activity screen = Robolectric.buildActivity(trees.get(i), intent).setup().get();
			tap(screen, cases[i][0]);
			pick(screen, cases[i][1]);
			assertEquals("1/5", count(screen));
		}
	}

	@Test
	public void singleAnswersTheFirstEntryTapped() {
		String[][] cases = {{"湖北省", "武汉市", "420100"}, {"武汉市", "江岸区", "420102"}};
		List<Class<? extends Activity>> trees = List.of(SelectRegionActivity.class, SelectHBRegionActivity.class);
		for (int i = 0; i < 2; i++) {
			// With "single" the first pick finishes the screen with RESULT_OK and code and name
			// extras, with no press of 确定.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), trees.get(i)).putExtra("single", true);
			Activity screen = Robolectric.buildActivity(trees.get(i), intent).setup().get();
			tap(screen, cases[i][0]);
			pick(screen, cases[i][1]);
			assertTrue(screen.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
			assertEquals(cases[i][2], shadowOf(screen).getResultIntent().getStringExtra("code"));
			assertEquals(cases[i][1], shadowOf(screen).getResultIntent().getStringExtra("name"));
		}
	}
}
