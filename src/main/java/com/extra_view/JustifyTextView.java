/*
 * A TextView with nothing added: its three constructors pass straight to TextView's, so it behaves
 * as a plain one.
 */
package com.extra_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** 车源标题用的 TextView */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JustifyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
