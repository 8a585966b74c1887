/*
 * Tests the work-type picker that the WorkTypeTree plugin opens: major class headers, middle
 * classes shown as Level1 rows, and their members as Level2 rows. start stores the plugin call and
 * the opened screen in the call and screen fields, which every helper reads, so start, or a direct
 * assignment of screen, must come first. A middle class's level2 list begins with the class
 * itself, so the whole class can be picked, and the whole class and its members displace each
 * other. Chips in hisview, the count text and the comma-joined codes answered on 确定 all follow
 * pick order.
 */
package com.neusoft.droidhbjy2.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.droidhbjy2.HostSupport;
import com.neusoft.droidhbjy2.R;
import com.neusoft.droidhbjy2.ui.tree.worktype.Level1;
import com.neusoft.droidhbjy2.ui.tree.worktype.Level2;
import com.neusoft.droidhbjy2.ui.tree.worktype.SelectWorktypeActivity;

import org.apache.cordova.api.CallbackContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkTypeTreeTest extends HostSupport {

	/**
	 * A limit of 3 with nothing preselected.
	 */
	private static final String SIZE3 = "[{\"size\":3,\"code\":\"\",\"name\":\"\"}]";
	private static final String CATERING = "餐饮服务人员";

	private CallbackContext call;
	private Activity screen;

	private void start(String args) throws Exception {
		call = host.exec("WorkTypeTree", "open", args);
		screen = open(SelectWorktypeActivity.class);
	}

	/**
	 * Rows, chips and the count each show their text in a child txtview.
	 */
	private static String text(View view) {
		return ((TextView) view.findViewById(R.id.txtview)).getText().toString();
	}

	/** Texts of the visible children of a container (tree rows, level-2 rows or chips). */
	private List<String> shown(int id) {
		return shown((ViewGroup) screen.findViewById(id));
	}

	/**
	 * Hidden children are skipped, so after one middle class is expanded the other rows no longer
	 * count.
	 */
	private static List<String> shown(ViewGroup group) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
				texts.add(text(group.getChildAt(i)));
			}
		}
		return texts;
	}

	/**
	 * Root children with no level1 view are major class headers and are passed over; an unknown
	 * name fails the test.
	 */
	private Level1 middle(String name) {
		ViewGroup root = (ViewGroup) screen.findViewById(R.id.region_root);
		for (int i = 0; i < root.getChildCount(); i++) {
			View level1 = root.getChildAt(i).findViewById(R.id.level1);
			if (level1 != null && name.equals(text(level1))) {
				return (Level1) level1;
			}
		}
		throw new AssertionError(name);
	}

	/** Taps a row of the opened middle class. */
	private Level2 tap(Level1 middle, String name) {
		// Clicks the level2 row whose text matches and returns it so the test can check isSelect;
		// fails if no row matches.
		LinearLayout rows = middle.getLevel2();
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (name.equals(text(rows.getChildAt(i)))) {
				rows.getChildAt(i).performClick();
				return (Level2) rows.getChildAt(i);
			}
		}
		throw new AssertionError(name);
	}

	private Level1 expand(String name) {
		Level1 middle = middle(name);
		// A click toggles expansion, so clicking an expanded class collapses it again.
		middle.performClick();
		return middle;
	}

	private String count() {
		return text(screen.findViewById(R.id.countview));
	}

	/**
	 * Depth-first search for a Button with exactly this text; returns null when none exists.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void confirm() {
		// Searching from the decor view finds 确定 wherever it sits in the window; answer then
		// delivers the screen's result to the plugin.
		button(screen.getWindow().getDecorView(), "确定").performClick();
		answer(screen);
	}

	@Test
	public void picksFromTheTreeAreAnsweredInPickOrder() throws Exception {
		start(SIZE3);
		List<String> majors = new ArrayList<String>();
		ViewGroup root = (ViewGroup) screen.findViewById(R.id.region_root);
		for (int i = 0; i < root.getChildCount(); i++) {
			// Major headers are the root rows without a level1 view.
			if (root.getChildAt(i).findViewById(R.id.level1) == null) {
				majors.add(text(root.getChildAt(i)));
			}
		}
		assertEquals(Arrays.asList("国家机关、党群组织、企业、事业单位负责人", "专业技术人员", "办事人员和有关人员", "商业、服务业人员",
				"农、林、牧、渔、水利业生产人员", "生产、运输设备操作人员及有关人员", "军人", "不便分类的其他从业人员"), majors);
		// Each major class lists its medium classes: 66 in all.
		assertEquals(74, shown(R.id.region_root).size());
		Level1 catering = expand(CATERING);
		// Expanding a class hides every other root row, headers included.
		assertEquals(Arrays.asList(CATERING), shown(R.id.region_root));
		assertEquals(Arrays.asList(CATERING, "中餐烹饪人员", "中式烹调师", "中式面点师", "西餐烹饪人员", "西式烹调师",
				"西式面点师", "调酒和茶艺人员", "调酒师", "茶艺师", "营养配餐人员", "餐厅服务人员", "餐厅服务员", "餐具清洗保管员"),
				shown(catering.getLevel2()));
		tap(catering, "茶艺师");
		tap(catering, "中式烹调师");
		assertEquals(Arrays.asList("茶艺师", "中式烹调师"), shown(R.id.hisview));
		assertEquals("2/3", count());
		confirm();
		// The codes follow pick order, not tree order.
		assertEquals("success {\"code\":\"4030302,4030101\",\"name\":\"茶艺师,中式烹调师\"}", call.toString());
	}

	@Test
	public void aMiddleClassAndItsMembersDisplaceEachOther() throws Exception {
		start(SIZE3);
		Level1 sales = expand("购销人员");
		// The second click collapses 购销人员; its pick survives the collapse.
		tap(sales, "营业员");
		sales.performClick();
		Level1 catering = expand(CATERING);
		Level2 cook = tap(catering, "中式烹调师");
		tap(catering, "西式面点师");
		// At the cap, the middle class still goes in because it first drops its members.
		Level2 whole = tap(catering, CATERING);
		assertEquals(Arrays.asList("营业员", CATERING), shown(R.id.hisview));
		assertEquals("2/3", count());
		assertFalse(cook.isSelect());
		// Picking a member drops the whole class.
		tap(catering, "调酒师");
		assertEquals(Arrays.asList("营业员", "调酒师"), shown(R.id.hisview));
		assertFalse(whole.isSelect());
		confirm();
		assertEquals("success {\"code\":\"4010101,4030301\",\"name\":\"营业员,调酒师\"}", call.toString());
	}

	@Test
	public void aPickPastTheLimitIsRefused() throws Exception {
		start(SIZE3);
		Level1 catering = expand(CATERING);
		tap(catering, "中式烹调师");
		tap(catering, "中式面点师");
		tap(catering, "调酒师");
		// The fourth pick is refused with a toast, the row stays unpicked and the chips are
		// unchanged.
		Level2 fourth = tap(catering, "茶艺师");
		assertEquals("最多选择3个工种！", ShadowToast.getTextOfLatestToast());
		assertFalse(fourth.isSelect());
		assertEquals(Arrays.asList("中式烹调师", "中式面点师", "调酒师"), shown(R.id.hisview));
		assertEquals("3/3", count());
	}

	@Test
	public void withoutASizeExtraTheLimitIsFive() {
		// Built directly with only a code extra, so the limit falls back to 5.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectWorktypeActivity.class).putExtra("code", "");
		screen = Robolectric.buildActivity(SelectWorktypeActivity.class, intent).setup().get();
		tap(expand(CATERING), "茶艺师");
		assertEquals("1/5", count());
	}

	@Test
	public void aPreselectedPickShowsAsAChipThatATapRemoves() throws Exception {
		// Preselects 4030101, shown as a chip that counts toward the limit.
		start("[{\"size\":3,\"code\":\"4030101\",\"name\":\"中式烹调师\"}]");
		assertEquals(Arrays.asList("中式烹调师"), shown(R.id.hisview));
		assertEquals("1/3", count());
		Level1 catering = expand(CATERING);
		Level2 pastry = tap(catering, "中式面点师");
		// The preselected pick is the tree's row: that row shows picked, and tapping it unpicks.
		Level2 cook = tap(catering, "中式烹调师");
		assertEquals(Arrays.asList("中式面点师"), shown(R.id.hisview));
		assertFalse(cook.isSelect());
		((ViewGroup) screen.findViewById(R.id.hisview)).getChildAt(0).performClick();
		assertFalse(pastry.isSelect());
		assertEquals(Arrays.asList(), shown(R.id.hisview));
		assertEquals("0/3", count());
		confirm();
		// With no picks left, code and name are answered as empty strings.
		assertEquals("success {\"code\":\"\",\"name\":\"\"}", call.toString());
	}

	@Test
	public void aCallWithoutSizeFails() throws Exception {
		// Without size the call answers an error and starts no screen.
		CallbackContext context = host.exec("WorkTypeTree", "open", "[{\"code\":\"\",\"name\":\"\"}]");
		assertTrue(context.toString(), context.toString().startsWith("error "));
		assertNull(shadowOf(host).getNextStartedActivityForResult());
	}
}
