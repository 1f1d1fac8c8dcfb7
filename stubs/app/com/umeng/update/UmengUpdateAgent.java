package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK, which cannot be had here: the member the app calls, doing
 * nothing (no update is ever offered).
 */
public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
