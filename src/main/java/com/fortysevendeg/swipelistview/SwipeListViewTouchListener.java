/*
 * Stores the swipe mode, starting at SWIPE_MODE_BOTH, and a left offset, starting at 0, as set
 * through SwipeListView.
 */
package com.fortysevendeg.swipelistview;

/**
 * SwipeListView 的滑动设置：方向和滑开后留在左边的宽度。
 * 只有已不用的旧界面用这个列表，条目在这里不做滑动，只保存设置。
 */
public class SwipeListViewTouchListener {

	private int swipeMode = SwipeListView.SWIPE_MODE_BOTH;
	private float leftOffset;

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setLeftOffset(float leftOffset) {
		this.leftOffset = leftOffset;
	}
}
