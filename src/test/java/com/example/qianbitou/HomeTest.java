/*
 * Robolectric tests that drive the start screen and the tabbed main screen. openTabs clicks
 * through from the start screen and returns a set-up controller for MainActivity, which the tab,
 * banner and back-key tests build on. Tab switches and banner page turns are queued on the main
 * looper, so each step idles or advances that looper before checking. The started helper reads
 * started screens from the shadow's queue, and each started intent can be taken from that queue
 * only once.
 */
package com.example.qianbitou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.activity.CarAgeActivity;
import com.activity.MainActivity;
import com.example.qianbitou.wxapi.WXEntryActivity;
import com.quarevex.MyFragment;
import com.quarevex._00_SourceFragment_multi;
import com.quarevex._01_CarSellingFragment;
import com.quarevex._02_DiscoveryFragment;
import com.quarevex._03_UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

import testsupport.BackendRunner;

@RunWith(BackendRunner.class)
public class HomeTest {

	/**
	 * Takes the next started intent off the activity's queue and returns its class name, or null
	 * when nothing was started. Because the intent is consumed, a second call only sees a later
	 * start.
	 */
	private static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** 首页点“随便看看”，打开各标签页；返回它的 controller，好让测试像离开又回来那样停下、继续 */
	public static ActivityController<MainActivity> openTabs() {
		MainRealActivity home = Robolectric.buildActivity(MainRealActivity.class).setup().get();
		home.findViewById(R.id.btn_suibiankankan).performClick();
		Intent tabs = shadowOf(home).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals(R.anim.anim_enter, shadowOf(home).getPendingTransitionEnterAnimationResourceId());
		return Robolectric.buildActivity(MainActivity.class, tabs).setup();
	}

	@Test
	public void homeButtonsOpenTheirScreens() {
		MainRealActivity home = Robolectric.buildActivity(MainRealActivity.class).setup().get();
		home.findViewById(R.id.btn_maiche).performClick();
		assertEquals(CarSellingActivity.class.getName(), started(home));
		home.findViewById(R.id.btn_jisuanqi).performClick();
		// The earlier call already consumed the car-selling intent, so null here means this button
		// itself started nothing.
		assertNull(started(home));
		assertTrue(Robolectric.buildActivity(CarAgeActivity.class).setup().get().findViewById(android.R.id.content) != null);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}

	@Test
	public void eachTabShowsItsFragment() {
		MainActivity tabs = openTabs().get();
		FragmentTabHost host = (FragmentTabHost) tabs.findViewById(R.id.tabhost);
		Class<?>[] expected = { _00_SourceFragment_multi.class, _01_CarSellingFragment.class,
				_02_DiscoveryFragment.class, _03_UserFragment.class };
		for (int i = 0; i < expected.length; i++) {
			host.getTabWidget().getChildTabViewAt(i).performClick();
			// FragmentTabHost commits the tab change as a queued transaction, so the looper is
			// idled before realtabcontent is read.
			shadowOf(Looper.getMainLooper()).idle();
			Fragment shown = tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
			assertEquals(expected[i], shown.getClass());
			assertTrue(shown.isVisible());
		}
	}

	@Test
	public void discoveryTilesOpenTheirScreensAndTheBannerAdvances() {
		MainActivity tabs = openTabs().get();
		((FragmentTabHost) tabs.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int[] tiles = { R.id.calculate_Layout, R.id.qiugou_Layout, R.id.gujia_Layout, R.id.selling_Layout };
		Class<?>[] screens = { CalculateActivity.class, QiuGouActivity.class, GuJiaActivity.class,
				CarSellingActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			tabs.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), started(tabs));
		}

		Fragment discovery = tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		MyFragment banner = (MyFragment) discovery.getChildFragmentManager().getFragments().get(0);
		ViewPager pager = (ViewPager) banner.getView().findViewById(R.id.pager);
		assertEquals(50000, pager.getCurrentItem());
		// The pager is expected to start at item 50000 and move by one after 3000 ms of looper
		// time, reaching 50001.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(50001, pager.getCurrentItem());
		ImageView second = (ImageView) banner.getView().findViewById(R.id.ImageView02);
		// getCreatedFromResId names the resource each drawable came from: the second indicator
		// must now be the selected one and the first back to normal.
		assertEquals(R.drawable.indicator_selected, shadowOf(second.getDrawable()).getCreatedFromResId());
		ImageView first = (ImageView) banner.getView().findViewById(R.id.ImageView01);
		assertEquals(R.drawable.indicator_normal, shadowOf(first.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void discoveryOpensAgainAfterAnotherTabWithItsBanner() {
		MainActivity tabs = openTabs().get();
		FragmentTabHost host = (FragmentTabHost) tabs.findViewById(R.id.tabhost);
		// Leaves discovery and returns to it twice, passing through tabs 3 and 0, with 3000 ms of
		// looper time per step so that pending banner work gets a chance to run.
		for (int tab : new int[] { 2, 3, 2, 0, 2 }) {
			host.getTabWidget().getChildTabViewAt(tab).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		}
		Fragment discovery = tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		MyFragment banner = (MyFragment) discovery.getChildFragmentManager().findFragmentById(R.id.banner_fragment);
		ViewPager pager = (ViewPager) banner.getView().findViewById(R.id.pager);
		assertTrue(pager.isShown());
		int shown = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000)); // 轮播照常
		// A single step in 3000 ms means the returning banner turns pages at the same pace as on a
		// first visit.
		assertEquals(shown + 1, pager.getCurrentItem());
	}

	@Test
	public void theBannerStopsWhenItsTabIsLeft() {
		MainActivity tabs = openTabs().get();
		FragmentTabHost host = (FragmentTabHost) tabs.findViewById(R.id.tabhost);
		host.getTabWidget().getChildTabViewAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment discovery = tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
		MyFragment banner = (MyFragment) discovery.getChildFragmentManager().findFragmentById(R.id.banner_fragment);
		ViewPager pager = (ViewPager) banner.getView().findViewById(R.id.pager);
		host.getTabWidget().getChildTabViewAt(3).performClick();
		// 6000 ms covers two 3000 ms page periods, so a banner still turning after the switch
		// would have moved the pager.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertEquals(50000, pager.getCurrentItem()); // 离开后旧的轮播不再翻页
	}

	@Test
	public void backTwiceWithinTwoSecondsEndsTheApp() throws Exception {
		MainActivity tabs = openTabs().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		Thread.sleep(2100); // the app reads the wall clock
		// Clearing the toast record shows that the second press raised its own toast, because more
		// than two seconds have passed and it counts as a new first press.
		ShadowToast.reset();
		tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

		// A temporary SecurityManager turns System.exit into a SecurityException that carries the
		// status. Its empty checkPermission lets every other check pass while it is installed.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// This third press comes within two seconds of the second, so it must exit with status
			// 0; reaching the next line means no exit was attempted.
			tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			throw new AssertionError("the second back did not end the app");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// The exception ends onKeyDown at the exit call, so isFinishing being true shows that
		// finish ran before the exit.
		assertTrue(tabs.isFinishing());
	}
}
