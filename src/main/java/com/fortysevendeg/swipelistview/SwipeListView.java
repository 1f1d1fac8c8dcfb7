/*
 * Keeps swipe settings in its own touch-listener object, which setSwipeMode and setOffsetLeft
 * forward to. Item clicks become onClickFrontView calls on the registered listener.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** 可设置滑动方向的 ListView；点击条目时回调 onClickFrontView */
public class SwipeListView extends ListView {

	public static final int SWIPE_MODE_DEFAULT = -1;
	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	private SwipeListViewTouchListener touchListener = new SwipeListViewTouchListener();
	private SwipeListViewListener swipeListViewListener;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeMode(int swipeMode) {
		touchListener.setSwipeMode(swipeMode);
	}

	public void setOffsetLeft(float offsetLeft) {
		touchListener.setLeftOffset(offsetLeft);
	}

	public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
		this.swipeListViewListener = swipeListViewListener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (swipeListViewListener != null) {
			// Header views count as positions, so they are subtracted: with one header, list
			// position 3 is reported as 2; default click handling still runs afterwards.
			swipeListViewListener.onClickFrontView(position - getHeaderViewsCount());
		}
		return super.performItemClick(view, position, id);
	}
}
