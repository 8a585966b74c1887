// Stand-in for the app's own back end, which can't be had here: a plain HTTP server that
// answers the map's place search from its own data file, stubs/wmad_places.tsv.
package com.neusoft.wmadserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WmadSearchServer implements HttpHandler {

	public static final String PATH = "/a/d/wmad_search.html";

	/** One place a line: orgtype, name, longitude, latitude, separated by tabs. */
	private final List<String[]> places = new ArrayList<String[]>();

	public WmadSearchServer(File data) throws IOException {
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				places.add(line.split("\t"));
			}
		}
	}

	/** Starts the server on 127.0.0.1 at port (0 for any free port). */
	public static HttpServer start(int port, File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, new WmadSearchServer(data));
		server.start();
		return server;
	}

	/** Arguments: the port (8087, as serverUrl says) and the data file. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8087;
		File data = new File(args.length > 1 ? args[1] : "stubs/wmad_places.tsv");
		start(port, data);
		System.out.println("wmad search server on http://127.0.0.1:" + port + PATH);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(405, -1);
			exchange.close();
			return;
		}
		Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
		byte[] body = new Gson().toJson(search(form)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * The places of the form's orgtype whose name holds the keyword, when one is given, and that
	 * lie in the box between (ry, rx) and (ly, lx), when one is given.
	 */
	private List<Map<String, String>> search(Map<String, String> form) {
		String keyword = form.get("keyword");
		boolean boxed = form.containsKey("ry") && form.containsKey("rx") && form.containsKey("ly") && form.containsKey("lx");
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (String[] place : places) {
			if (!place[0].equals(form.get("orgtype"))
					|| (keyword != null && !place[1].contains(keyword))) {
				continue;
			}
			double lng = Double.parseDouble(place[2]);
			double lat = Double.parseDouble(place[3]);
			if (boxed && !(within(lat, form.get("ry"), form.get("ly")) && within(lng, form.get("rx"), form.get("lx")))) {
				continue;
			}
			Map<String, String> point = new LinkedHashMap<String, String>();
			point.put("gpsx", place[2]);
			point.put("gpsy", place[3]);
			point.put("simpleInfo", place[1]);
			found.add(point);
		}
		return found;
	}

	private static boolean within(double value, String edge1, String edge2) {
		double a = Double.parseDouble(edge1);
		double b = Double.parseDouble(edge2);
		return value >= Math.min(a, b) && value <= Math.max(a, b);
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
