/*
 * Holds one process-wide Volley RequestQueue. init must run before getRequestQueue, which
 * otherwise returns null, and a second init replaces the queue.
 */
package com.xinbo.utils_http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** 全局唯一的 Volley 请求队列，在 Application 中 init */
public class MyVolley {

	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}
}
