/*
 * Builds an AlertDialog without showing it: a title, a message and a single 确定 button that only
 * dismisses it. The caller must call show.
 */
package com.xinbo.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** 只有一个“确定”按钮的提示对话框 */
public class DialogUtil {

	public static AlertDialog getDialog(Context context, String title, String message) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
	}
}
