package com.xinbo.utils_http;

import com.android.volley.Response;

/** Volley 请求的成功与失败回调合为一个接口 */
public interface VolleyResultListener extends Response.Listener<String>, Response.ErrorListener {
}
