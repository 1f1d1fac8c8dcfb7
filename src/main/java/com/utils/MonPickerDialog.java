/*
 * A DatePickerDialog that hides its day field by looking up the platform's day view id inside its
 * DatePicker. If that view is not found, the dialog shows all three fields.
 */
package com.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/** 只选年和月的日期对话框（隐藏“日”） */
public class MonPickerDialog extends DatePickerDialog {

	@SuppressWarnings("deprecation")
	public MonPickerDialog(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		// 滚轮样式的主题，“日”才是一个可隐藏的单独控件
		super(context, AlertDialog.THEME_HOLO_LIGHT, callBack, year, monthOfYear, dayOfMonth);
		View day = getDatePicker().findViewById(
				Resources.getSystem().getIdentifier("day", "id", "android"));
		if (day != null) {
			day.setVisibility(View.GONE);
		}
	}
}
