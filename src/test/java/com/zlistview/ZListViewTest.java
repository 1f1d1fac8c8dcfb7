/*
 * Robolectric test of ZListView with a two-row ArrayAdapter. It checks that the list puts one
 * header before the rows and a footer after them, that a drag triggers a refresh only when it is
 * long enough, and that clicking the footer content asks for more. It also checks that switching
 * pull refresh off stops refreshes. The listener bumps the refreshes and loads fields, and the
 * asserts read them.
 */
package com.zlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.example.lib_xinbo.R;

@RunWith(RobolectricTestRunner.class)
public class ZListViewTest {

	/**
	 * These are counters bumped by the listener; JUnit makes a new instance for each test, so they
	 * start at 0.
	 */
	private int refreshes, loads;

	/**
	 * Sends a down, four evenly spaced moves 20 ms apart and an up, all at x 100. From 10 to 400
	 * the moves land at 107.5, 205, 302.5 and 400.
	 */
	private void pull(ZListView list, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 4, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void oneHeaderBeforeTheRowsPullRefreshesAndFooterLoadsMore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZListView list = new ZListView(activity);
		list.setXListViewListener(new ZListView.IXListViewListener() {
			public void onRefresh() {
				refreshes++;
			}

			public void onLoadMore() {
				loads++;
			}
		});
		list.setPullLoadEnable(true);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b")));
		activity.setContentView(list);
		// Runs the tasks queued on the main looper before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();

		// 调用方用 mData.get(position - 1)：数据的第一行在位置 1
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals("a", list.getItemAtPosition(1));
		assertEquals(4, list.getCount()); // 头部、两行、底部

		pull(list, 10, 30); // 没拉过头部高度
		assertEquals(0, refreshes);
		pull(list, 10, 400);
		assertEquals(1, refreshes);
		// Ends the refresh that the long pull started, before the footer and the disabled pull are
		// tried.
		list.stopRefresh();

		// Clicking the footer content calls onLoadMore once; pull load was enabled above.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(1, loads);

		// With pull refresh off, the same long pull as before leaves the count at 1.
		list.setPullRefreshEnable(false);
		pull(list, 10, 400);
		assertEquals(1, refreshes);
	}
}
