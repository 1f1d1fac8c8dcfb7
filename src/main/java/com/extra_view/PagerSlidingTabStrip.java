/*
 * setViewPager builds one text tab per adapter page and listens for page changes. select, reached
 * from page changes and for the initial item, marks the tab, scrolls to it and redraws. onDraw
 * paints the indicator under the tab at currentPosition. A tab click only moves the pager, and the
 * strip follows through the page-change callback.
 */
package com.extra_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** ViewPager 上方的页签：显示各页标题，当前页下方画指示条，点页签切换到该页 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition;
	private Paint indicatorPaint = new Paint();
	private int indicatorHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the weighted tabs stretch to fill the width when they are narrower than the view.
		setFillViewport(true);
		// Without this, the scroll view skips onDraw and no indicator appears.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 3 dp in pixels, e.g. density 2 gives 6.
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		indicatorPaint.setColor(0xFF666666);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Rebuilds the tabs when a pager is set again.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		select(pager.getCurrentItem());
	}

	public void setIndicatorColor(int indicatorColor) {
		indicatorPaint.setColor(indicatorColor);
		invalidate();
	}

	private void select(int position) {
		currentPosition = position;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			// Only the current tab is marked selected, so selected-state drawables or text colors
			// follow the page.
			tabsContainer.getChildAt(i).setSelected(i == position);
		}
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft(), 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			// Spans the selected tab's width along the bottom edge; a position with no tab draws
			// nothing.
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
