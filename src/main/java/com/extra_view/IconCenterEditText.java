/*
 * An EditText with nothing added: its three constructors pass straight to EditText's, so it
 * behaves as a plain one under its own name.
 */
package com.extra_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** 搜索框用的 EditText */
public class IconCenterEditText extends EditText {

	public IconCenterEditText(Context context) {
		super(context);
	}

	public IconCenterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconCenterEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
