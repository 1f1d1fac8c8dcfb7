/*
 * Checks that FlowRadioGroupForSort wraps fixed-size children into rows that fit the given width,
 * and that it acts as a radio group: one button is checked at a time, and the listener gets the
 * new id on each change.
 */
package com.extra_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View.MeasureSpec;
import android.widget.RadioButton;

@RunWith(RobolectricTestRunner.class)
public class FlowRadioGroupForSortTest {

	@Test
	public void wrapsRowsKeepsOneCheckedAndReportsEachChange() {
		FlowRadioGroupForSort group = new FlowRadioGroupForSort(RuntimeEnvironment.getApplication());
		RadioButton[] buttons = new RadioButton[3];
		for (int i = 0; i < 3; i++) {
			buttons[i] = new RadioButton(group.getContext());
			buttons[i].setId(100 + i);
			group.addView(buttons[i], new FlowRadioGroupForSort.LayoutParams(100, 40));
		}
		final List<Integer> reported = new ArrayList<Integer>();
		group.setOnCheckedChangeListener(new FlowRadioGroupForSort.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(FlowRadioGroupForSort g, int checkedId) {
				reported.add(checkedId);
			}
		});
		// At width 250, two 100-wide buttons fit in a row (200). The third would need 300, so it
		// wraps to left 0, top 40, and the unspecified height lets the group take two 40-high
		// rows, 80 in all.
		group.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		group.layout(0, 0, 250, group.getMeasuredHeight());
		assertEquals(80, group.getMeasuredHeight()); // 两行
		assertEquals(100, buttons[1].getLeft());
		assertEquals(0, buttons[2].getLeft());
		assertEquals(40, buttons[2].getTop());

		buttons[0].performClick();
		buttons[2].performClick();
		assertFalse(buttons[0].isChecked());
		assertTrue(buttons[2].isChecked());
		buttons[0].setChecked(true); // 代码里“重置”按钮的做法
		assertFalse(buttons[2].isChecked());
		// There is one entry per check: click 100, click 102, then setChecked back to 100. The
		// unchecks these cause add no entries of their own.
		assertEquals("[100, 102, 100]", reported.toString());
	}
}
