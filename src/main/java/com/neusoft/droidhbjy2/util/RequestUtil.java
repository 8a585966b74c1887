package com.neusoft.droidhbjy2.util;

import java.net.HttpURLConnection;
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
	
	public String get(String url,Map<String,String> params,Callback<?> callback){
		return null;
	}
	
	public String post(){
		return null;
	}
	
	/**
	 * The timestamp goes first so each query string differs, e.g. {a=1} gives
	 * "ts=1700000000000&a=1". Keys and values are appended as given, without encoding. params must
	 * be non-null.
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
	 * Result hooks for a request. The status code is passed on failure.
	 */
	public interface Callback<E>{
		void success(HttpURLConnection conn,E callback);
		void error(HttpURLConnection conn,int statusCode);
	}
	
	
}
