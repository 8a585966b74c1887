package com.neusoft.droidhbjy2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.droidhbjy2.map.BdLocationManager;
import com.neusoft.droidhbjy2.ui.city.gb2260.SelectCityInMainPageActivity;

import org.apache.cordova.DroidGap;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Runs the script side's calls through the Cordova host stand-in, opens the screen a call
 * started and hands that screen's result back to the host.
 */
public abstract class HostSupport {

	protected DroidGap host;
	/** The controller of the screen that open created. */
	protected ActivityController<?> opened;
	private ShadowActivity.IntentForResult started;

	@Before
	public void startHost() throws Exception {
		// The app keeps its last fix and located city in statics: each test starts without them.
		clearStatic(BdLocationManager.class, "myLocation");
		clearStatic(SelectCityInMainPageActivity.class, "localRegion");
		host = Robolectric.buildActivity(DroidGap.class).setup().get();
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** The screen that the last call started for a result, created and resumed. */
	protected <T extends Activity> T open(Class<T> screen) {
		started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, started.intent).setup();
		opened = controller;
		return controller.get();
	}

	/** Hands the screen's result to the host, which passes it to the plugin that opened it. */
	protected void answer(Activity screen) {
		shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The shown text view below root whose text is text, or null. */
	protected static TextView text(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the shown row or button that holds text. */
	protected static void tap(Activity screen, String text) {
		View view = text(screen.getWindow().getDecorView(), text);
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
