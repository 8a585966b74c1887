/*
 * Sends HTTP GET requests with HttpURLConnection and reports each outcome through a Callback. The
 * query string always begins with a current-millis "ts" parameter, followed by the caller's
 * parameters.
 */
package com.neusoft.droidhbjy2.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RequestUtil {

	private static final String METHOD_GET = "GET";
	private static final String METHOD_POST = "POST";
	
	/**
	 * GET url with the params as its query. The body comes back on HTTP 200, else null after
	 * callback.error hears the status.
	 */
	public String get(String url,Map<String,String> params,Callback<?> callback){
		try {
			// Any IOException, including connect failure, returns null without calling the
			// callback.
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + getParamsString(params)).openConnection();
			conn.setRequestMethod(METHOD_GET);
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				callback.error(conn, status);
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[1024];
			// Reads in 1 KB chunks until read returns -1.
			for (int n; (n = in.read(buffer)) != -1; ) {
				body.write(buffer, 0, n);
			}
			in.close();
			// Success is signalled with a null payload before the body is decoded as UTF-8.
			callback.success(conn, null);
			return body.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
	
	public String post(){
		return null;
	}
	
	/**
	 * With {k: v} this yields "ts=<millis>&k=v". Keys and values are appended as given, in the
	 * map's iteration order; params must not be null.
	 */
	private String getParamsString(Map<String,String> params){
		StringBuilder sb = new StringBuilder();
		sb.append("ts=").append(System.currentTimeMillis());
		if (!params.isEmpty()) {
			Set<Entry<String, String>> set = params.entrySet();
			Iterator<Entry<String, String>> it = set.iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				sb.append("&").append(entry.getKey()).append("=").append(entry.getValue());
			}
		}
		return sb.toString();
	}
	
	private HttpClient bulidConnection(){
		HttpClient c = new DefaultHttpClient();
		HttpGet get = new HttpGet("http://www.baidu.com");
		
		return null;
	}
	
	/**
	 * Receives the connection: success on HTTP 200, otherwise error with the status code.
	 */
	public interface Callback<E>{
		void success(HttpURLConnection conn,E callback);
		void error(HttpURLConnection conn,int statusCode);
	}
	
	
}
