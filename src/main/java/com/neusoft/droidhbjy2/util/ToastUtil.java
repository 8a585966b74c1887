/*
 * Shows a short toast from any thread. It runs an AsyncTask whose background step does nothing,
 * because onPostExecute runs on the UI thread, where the toast is made. The int overload resolves
 * a string resource first.
 */
package com.neusoft.droidhbjy2.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public class ToastUtil {

	public static void showToastOutofUIThread(final Context context, final int message) {
		new ToastAsyncTask() {
			@Override
			protected void onPostExecute(Object result) {
				Toast.makeText(context, context.getString(message), Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}

	public static void showToastOutofUIThread(final Context context, final String message) {
		new ToastAsyncTask() {
			@Override
			protected void onPostExecute(Object result) {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}

	/**
	 * Only carries the hop back to the UI thread; its work step returns null.
	 */
	private static class ToastAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}
	}
}
