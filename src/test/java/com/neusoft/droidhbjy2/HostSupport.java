package com.neusoft.droidhbjy2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.neusoft.droidhbjy2.map.BdLocationManager;
import com.neusoft.droidhbjy2.ui.city.gb2260.SelectCityInMainPageActivity;

import org.apache.cordova.DroidGap;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Runs the script side's calls through the Cordova host stand-in, opens the screen a call
 * started and hands that screen's result back to the host.
 */
public abstract class HostSupport {

	protected DroidGap host;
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
		return Robolectric.buildActivity(screen, started.intent).setup().get();
	}

	/** Hands the screen's result to the host, which passes it to the plugin that opened it. */
	protected void answer(Activity screen) {
		shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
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
