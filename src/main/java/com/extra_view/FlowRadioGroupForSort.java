/*
 * Measure and layout walk the visible children in order with the same wrap rule. A child starts a
 * new row when the row already holds something and adding it would pass the inner width, so the
 * rows laid out match the rows measured. The listener wrapper reports this class instead of
 * RadioGroup, and single selection is left to RadioGroup.
 */
package com.extra_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 自动换行的 RadioGroup：RadioButton 一行放不下时排到下一行，
 * 仍然只有一个被选中，每次选中变化都回调监听器
 */
public class FlowRadioGroupForSort extends RadioGroup {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(FlowRadioGroupForSort group, int checkedId);
	}

	public FlowRadioGroupForSort(Context context) {
		super(context);
	}

	public FlowRadioGroupForSort(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any listener set before.
	 */
	public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
		super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				listener.onCheckedChanged(FlowRadioGroupForSort.this, checkedId);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit, every child stays on one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, width = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test puts a child wider than the row on its own row instead of
			// leaving an empty row. Example: inner width 300 and widths 120, 120, 120: the third
			// would make 360 > 300, so it starts row two.
			if (lineWidth > 0 && lineWidth + w > maxWidth) { // 换行
				height += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += w;
			lineHeight = Math.max(lineHeight, h);
			width = Math.max(width, lineWidth);
		}
		// Adds the last row, which the loop never closes.
		height += lineHeight;
		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the width actually assigned, minus padding, which is the same limit measure used
		// when the spec was exact.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (x > getPaddingLeft() && x + w > maxRight) { // 换行
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			int left = x + lp.leftMargin, top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
