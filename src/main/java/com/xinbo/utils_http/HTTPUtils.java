/*
 * All four blocking wrappers pass into request and differ only in whether they send a cookie and a
 * form body. Each call opens one HttpURLConnection, reads the whole UTF-8 body on a 200 reply and
 * disconnects. Any other status and any exception both become null. getVolley instead queues an
 * asynchronous StringRequest on the shared MyVolley queue.
 */
package com.xinbo.utils_http;

import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具：阻塞的 GET/POST（在工作线程里调用），返回响应体，失败时返回 null；
 * 以及把请求放进 MyVolley 队列的 getVolley。
 */
public class HTTPUtils {

	public static String getResult(String url) {
		return request(url, null, null);
	}

	public static String getWithCookie(String url, String cookie) {
		return request(url, cookie, null);
	}

	public static String postResult(String url, Map<String, String> params) {
		return request(url, null, params);
	}

	public static String postResultWithCooKie(String url, String cookie, Map<String, String> params) {
		return request(url, cookie, params);
	}

	public static void getVolley(String url, VolleyResultListener listener) {
		// One listener receives both the success and the error callbacks; MyVolley.init must have
		// run first.
		MyVolley.getRequestQueue().add(new StringRequest(url, listener, listener));
	}

	/** params 为 null 时发 GET，否则以 UTF-8 表单 POST；cookie 不为空时作为 Cookie 头发送 */
	private static String request(String url, String cookie, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 10 seconds: one for connecting and one for each read wait.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (cookie != null && !cookie.equals("")) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (params != null) {
				StringBuilder body = new StringBuilder();
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					// Example: {a="x y", b=null} encodes as a=x+y&b=, and pairs follow the map's
					// iteration order.
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// getResponseCode sends the request and reads the status; only 200 counts as success.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
