/*
 * Robolectric tests of ZSwipeItem. The first drags a 400 by 80 item left by touch and steps its
 * settling until onOpen arrives, then checks the order of the listener calls and where both
 * children end up. The second puts such items into a ZListView through a BaseSwipeAdapter and
 * checks that a tap on a closed row reaches the list's item click listener. newItem builds each
 * item from a 100-pixel-wide bottom view and a full-width surface. touch sends a whole gesture at
 * a single height.
 */
package com.zlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class ZSwipeItemTest {

	/**
	 * Holds the names of listener calls in the order they arrived; the first test compares them as
	 * one string.
	 */
	private final List<String> events = new ArrayList<String>();

	/** 底部 100 像素宽的按钮区在前，表层在后 */
	private ZSwipeItem newItem(Activity activity) {
		ZSwipeItem item = new ZSwipeItem(activity);
		// Matches the 7 that getSwipeLayoutResourceId returns in the list test.
		item.setId(7);
		item.addView(new View(activity), new FrameLayout.LayoutParams(100, 80));
		item.addView(new TextView(activity), new FrameLayout.LayoutParams(-1, 80));
		// With PullOut from the right edge, the bottom view slides in from the right beside the
		// surface, as the asserts on child 0 show.
		item.setShowMode(ShowMode.PullOut);
		item.setDragEdge(DragEdge.Right);
		return item;
	}

	private void touch(View v, float... xs) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			// The first x is the down and the last is the up, so two values make a tap and more
			// values make a drag with moves in between.
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Events are 20 ms apart at y 40, inside the item's 80-pixel height.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], 40, 0));
		}
	}

	@Test
	public void aLeftDragPastHalfOpensTheItemAndReportsOnOpen() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZSwipeItem item = newItem(activity);
		item.addSwipeListener(new SimpleSwipeListener() {
			public void onStartOpen(ZSwipeItem layout) {
				events.add("startOpen");
			}

			public void onOpen(ZSwipeItem layout) {
				events.add("open");
			}

			public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
				events.add("release");
			}
		});
		item.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
		item.layout(0, 0, 400, 80);
		assertEquals(400, item.getChildAt(0).getLeft()); // 关闭时按钮区在右侧外面

		// Moves left 20 pixels a step, from 350 to 290, 60 in all and past half of the 100-pixel
		// bottom view. The repeated 290 puts the up where the last move was.
		touch(item, 350, 330, 310, 290, 290);
		// Each pass moves the clock on 20 ms and calls computeScroll to advance the settling. The
		// loop stops at onOpen or after 50 passes, which is one second.
		for (int i = 0; i < 50 && !events.contains("open"); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			item.computeScroll();
		}

		// startOpen comes during the drag, release comes on the up, and open comes once settling
		// ends.
		assertEquals("[startOpen, release, open]", events.toString());
		// When open, the surface is shifted left by the full bottom width of 100.
		assertEquals(-100, item.getChildAt(1).getLeft());
		assertEquals(300, item.getChildAt(0).getLeft()); // 按钮区被拉出
	}

	@Test
	public void aTapOnTheClosedSurfaceClicksTheRowOfTheList() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZListView list = new ZListView(activity);
		list.setAdapter(new BaseSwipeAdapter() {
			public int getCount() {
				return 2;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public int getSwipeLayoutResourceId(int position) {
				return 7;
			}

			public View generateView(int position, ViewGroup parent) {
				return newItem(activity);
			}

			public void fillValues(int position, View convertView) {
			}
		});
		final List<Integer> clicked = new ArrayList<Integer>();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked.add(position);
			}
		});
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();

		// Child 0 is the header, so child 2 is the second data row, at position 2. Two equal x
		// values make a tap at its middle.
		touch(list.getChildAt(2), 200, 200); // 第二行
		shadowOf(Looper.getMainLooper()).idle();
		// The listener gets position 2, which counts the header, so the tap on the surface went
		// through to the list.
		assertEquals("[2]", clicked.toString());
	}
}
