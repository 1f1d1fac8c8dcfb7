/*
 * Shares the title, optional content and link as plain text through the system chooser. The bitmap
 * argument is accepted but not stored.
 */
package com.xinbo.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/** 调用系统分享（标题和链接） */
public class ShareUtils {

	private Context context;
	private String title;
	private String content;
	private String url;

	public ShareUtils(Context context, String title, String content, String url, Bitmap bitmap) {
		this.context = context;
		this.title = title;
		this.content = content;
		this.url = url; // 图片只有分享 SDK 才能带上，系统分享只带文字
	}

	/** 弹出系统的分享选择框 */
	public void shareMore() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// Example: title "A", empty content and url "u" give "A u", while content "B" gives "A B
		// u"; content must not be null.
		intent.putExtra(Intent.EXTRA_TEXT, (content.length() == 0 ? title : title + " " + content) + " " + url);
		Intent chooser = Intent.createChooser(intent, "分享到");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
