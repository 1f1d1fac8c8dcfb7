/*
 * Shows the text as a short-duration Toast; call it on the main thread.
 */
package com.xinbo.utils;

import android.content.Context;
import android.widget.Toast;

/** 弹出短时间的 Toast */
public class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
