/*
 * Opens a car's detail screen by passing its id in the "needed_Car_ID" extra, then follows the
 * parameters link into ConfigTestActivity and reads its paged tables. On that screen, buttons and
 * the cells around them select ViewPager pages. A car that cannot be loaded must leave the screen
 * up and the link inert.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qianbitou.ConfigTestActivity;
import com.example.qianbitou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;
import testsupport.BackendRunner;

@RunWith(BackendRunner.class)
public class DetailActuallActivityTest {

	private static DetailActuallActivity detail(String cid) {
		return Robolectric.buildActivity(DetailActuallActivity.class, new Intent().putExtra("needed_Car_ID", cid))
				.setup().get();
	}

	/** 车源 68 的详情上点“参数配置” */
	private static ConfigTestActivity config() throws Exception {
		DetailActuallActivity detail = detail("68");
		// A non-empty title means the details arrived, so the parameters exist before the click.
		Await.until("detail", () -> ((TextView) detail.findViewById(R.id.title_tv)).length() > 0);
		detail.findViewById(R.id.configuration_layout).performClick();
		return Robolectric.buildActivity(ConfigTestActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
	}

	private static int tap(ConfigTestActivity config, int id) {
		config.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling the main looper lets the page change land before the current item is read.
		return ((ViewPager) config.findViewById(R.id.viewpager_config)).getCurrentItem();
	}

	/** 当前页第 i 行的名称和值 */
	private static String row(ConfigTestActivity config, int i) {
		int current = ((ViewPager) config.findViewById(R.id.viewpager_config)).getCurrentItem();
		ListView page = (ListView) config.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager_config + ":" + current).getView();
		// Building a row with a null convertView reads the adapter data directly, for any index,
		// even one off screen.
		View row = page.getAdapter().getView(i, null, page);
		return ((TextView) row.findViewById(R.id.tv_1)).getText() + "=" + ((TextView) row.findViewById(R.id.tv_2)).getText();
	}

	@Test
	public void parametersShowFivePagesOfLabelsAndValues() throws Exception {
		ConfigTestActivity config = config();

		assertEquals("厂商指导价=19.98万", row(config, 0));
		assertEquals("级别=紧凑型SUV", row(config, 2));
		assertEquals(View.VISIBLE, config.findViewById(R.id.btn01_layout_top).getVisibility());

		config.findViewById(R.id.btn03).performClick(); // 重要配置
		shadowOf(Looper.getMainLooper()).idle();
		// Buttons count from 1 and pages from 0, so btn03 shows page 2; its top indicator appears
		// and the first one hides.
		assertEquals(2, ((ViewPager) config.findViewById(R.id.viewpager_config)).getCurrentItem());
		assertEquals("天窗=选配", row(config, 4));
		assertEquals(View.VISIBLE, config.findViewById(R.id.btn03_layout_top).getVisibility());
		assertEquals(View.INVISIBLE, config.findViewById(R.id.btn01_layout_top).getVisibility());
		config.findViewById(R.id.btn05).performClick(); // 车轮制动
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("前轮胎规格=235/65 R17", row(config, 2));

		config.findViewById(R.id.img_back).performClick();
		assertTrue(config.isFinishing());
	}

	@Test
	public void aBottomCellOrTheShownIndicatorOpensItsOwnPage() throws Exception {
		ConfigTestActivity config = config();
		// The cell around btn04 and its top indicator both select page 3.
		assertEquals(3, tap(config, R.id.btn04_layout)); // 按钮旁边的空白
		assertEquals(3, tap(config, R.id.btn04_layout_top)); // 按钮上方的蓝线
	}

	@Test
	public void aCarThatCannotBeLoadedGivesAToastAndTheScreenStays() throws Exception {
		DetailActuallActivity detail = detail("999");
		Await.until("toast", () -> "获取车源详情失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());
		detail.findViewById(R.id.configuration_layout).performClick(); // 还没有参数
		// With no parameters loaded, the link starts nothing.
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}
}
