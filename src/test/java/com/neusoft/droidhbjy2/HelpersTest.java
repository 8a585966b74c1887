/*
 * Checks helper classes under Robolectric: the code-table lookups, HTML to text, HTTP GET with
 * callbacks, off-thread toasts and the image download pool. Each network test starts a local
 * HttpServer. heard collects callback events in order and requests counts hits, so tests can tell
 * a cached result from a second download. waitFor idles the main looper so that posted callbacks
 * run.
 */
package com.neusoft.droidhbjy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.neusoft.droidhbjy2.HostSupport.waitFor;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;

import com.elnera.function.bitmap.SiImageDownloadItem;
import com.elnera.function.bitmap.SiImageDownloadPool;
import com.neusoft.droidhbjy2.core.dbhelper.AA10DBHelper;
import com.neusoft.droidhbjy2.util.HtmlToTextUtil;
import com.neusoft.droidhbjy2.util.RequestUtil;
import com.neusoft.droidhbjy2.util.StringUtils;
import com.neusoft.droidhbjy2.util.ToastUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> heard = new ArrayList<String>();
	private final AtomicInteger requests = new AtomicInteger();
	private String query;
	private HttpServer server;

	/** Serves /ok (200, the body or a PNG for .png paths) and answers 404 for anything else. */
	private String serve(final byte[] body) throws Exception {
		// Port 0 lets the system pick a free port; the base URL is built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			query = exchange.getRequestURI().getRawQuery();
			boolean ok = exchange.getRequestURI().getPath().startsWith("/ok");
			// Length -1 sends headers with no body in the 404 case.
			exchange.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (ok) out.write(body);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		// Stops with no delay so each test's server is gone before the next test starts.
		if (server != null) server.stop(0);
	}

	@Test
	public void codesOfATypeAndTheNameOfACode() {
		AA10DBHelper helper = new AA10DBHelper(context);
		Cursor codes = helper.getCodeListByType("AAC004");
		// AAC004 has three codes. The cursor is already on its first row, and the columns come in
		// the asserted order.
		assertEquals(3, codes.getCount());
		assertEquals(Arrays.asList("AAA109", "AAA103", "AAA102", "AAA101", "AAA100"), Arrays.asList(codes.getColumnNames()));
		assertEquals("男", codes.getString(1));
		assertEquals("1", codes.getString(2));
		assertEquals("性别", codes.getString(3));
		Cursor code = helper.getValueByKey("2", "AAC004");
		assertEquals(1, code.getCount());
		assertEquals("女", code.getString(1));
		// An empty type, an empty key or a null type gives null instead of a cursor.
		assertNull(helper.getCodeListByType(""));
		assertNull(helper.getValueByKey("", "AAC004"));
		assertNull(helper.getValueByKey("1", null));
	}

	@Test
	public void htmlGivesItsTextOrItsTextAndImagesInOrder() {
		assertEquals("工作地点", HtmlToTextUtil.getText("<p>工作<b>地点</b></p>"));
		// Each img becomes its own map, in document order. A remote src keeps only its last path
		// segment under limg, and a base64 data URI keeps its payload under b64. An img without
		// src and text that is only white space are dropped.
		assertEquals(Arrays.asList(StringUtils.stringToMap("text", "一"), StringUtils.stringToMap("limg", "b.png"),
				StringUtils.stringToMap("text", "二"), StringUtils.stringToMap("b64", "AAAA")),
				HtmlToTextUtil.getMultiText("一<img src=\"http://host/a/b.png\"/> <img/>\n<b>二</b> "
						+ "<img src=\"data:image/png;base64,AAAA\"/>"));
	}

	@Test
	public void blankOrMalformedHtmlGivesNothing() {
		// An unclosed tag, like blank input, gives empty results rather than partial text.
		assertEquals("", HtmlToTextUtil.getText("<p>工作"));
		assertEquals("", HtmlToTextUtil.getText(" \n"));
		assertTrue(HtmlToTextUtil.getMultiText("<p>工作").isEmpty());
		assertTrue(HtmlToTextUtil.getMultiText(" ").isEmpty());
	}

	private final RequestUtil.Callback<Object> callback = new RequestUtil.Callback<Object>() {
		public void success(HttpURLConnection conn, Object result) {
			heard.add("success");
		}

		public void error(HttpURLConnection conn, int statusCode) {
			heard.add("error " + statusCode);
		}
	};

	@Test
	public void getSendsTheParamsAndGivesTheBody() throws Exception {
		String base = serve("你好".getBytes("UTF-8"));
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("a", "1");
		params.put("b", "x");
		assertEquals("你好", new RequestUtil().get(base + "/ok", params, callback));
		// A ts= number goes first, then the params in insertion order, which is why a
		// LinkedHashMap is used.
		assertTrue(query, query.matches("ts=\\d+&a=1&b=x"));
		assertEquals(Arrays.asList("success"), heard);
	}

	@Test
	public void getOfAMissingPageTellsTheStatusAndGivesNull() throws Exception {
		String base = serve(new byte[0]);
		// A 404 reaches the error callback with its status, and get returns null.
		assertNull(new RequestUtil().get(base + "/missing", new LinkedHashMap<String, String>(), callback));
		assertEquals(Arrays.asList("error 404"), heard);
	}

	@Test
	public void toastsShowTextOrAStringResource() throws Exception {
		ToastUtil.showToastOutofUIThread(context, "text");
		// Polling with waitFor lets the main looper run whatever the helper posted before the text
		// is checked.
		waitFor(() -> "text".equals(ShadowToast.getTextOfLatestToast()));
		ToastUtil.showToastOutofUIThread(context, R.string.button_ok);
		waitFor(() -> "确定".equals(ShadowToast.getTextOfLatestToast()));
	}

	private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	private void download(String url) {
		SiImageDownloadItem item = new SiImageDownloadItem();
		item.imageUrl = url;
		item.listener = (bitmap, imageUrl) -> {
			// The listener asserts that it runs on the main looper.
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			bitmaps.add(bitmap);
			heard.add(imageUrl);
		};
		SiImageDownloadPool.getInstance().download(item);
	}

	@Test
	public void imagesAreDownloadedOnceAndReportedOnTheMainThread() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 3 x 2 PNG, so the width and height checks show that the bytes were decoded.
		Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String url = serve(png.toByteArray()) + "/ok.png";
		download(url);
		waitFor(() -> heard.size() == 1);
		assertEquals(3, bitmaps.get(0).getWidth());
		assertEquals(2, bitmaps.get(0).getHeight());
		download(url);
		waitFor(() -> heard.size() == 2);
		// The second download of the same URL gives the very same Bitmap object and is not fetched
		// again, as the single counted request shows.
		assertSame(bitmaps.get(0), bitmaps.get(1));
		assertEquals(Arrays.asList(url, url), heard);
		assertEquals(1, requests.get());
	}

	@Test
	public void aFailedImageDownloadReportsNull() throws Exception {
		String url = serve(new byte[0]) + "/missing.png";
		download(url);
		waitFor(() -> heard.size() == 1);
		// A failed download still calls the listener, with a null bitmap and the URL.
		assertNull(bitmaps.get(0));
		assertEquals(url, heard.get(0));
	}
}
