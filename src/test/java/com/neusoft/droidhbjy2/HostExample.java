package com.neusoft.droidhbjy2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.apache.cordova.DroidGap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: mvn -q test -Dtest=HostExample -Dservice=… -Daction=… -Dargs='…' runs one call of
 * the script side through the Cordova host stand-in and prints its answer, and the screen it
 * opened with the texts that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void run() throws Exception {
		DroidGap host = Robolectric.buildActivity(DroidGap.class).setup().get();
		System.out.println(host.exec(System.getProperty("service"), System.getProperty("action"),
				System.getProperty("args", "[]")));
		ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
		Intent started = forResult != null ? forResult.intent : shadowOf(host).getNextStartedActivity();
		if (started != null) {
			Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, started).setup().get();
			System.out.println("screen " + screen.getName());
			printTexts(activity.getWindow().getDecorView());
		}
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
