/*
 * Checks the user tab fragment in three settings. Logged out, its rows lead to the login screen.
 * Logged in, with an appointment and a collection made over HTTP before the tab is built, its rows
 * open the list screens and it takes back the count. In the app's own tabs, collecting from the
 * car list and then removing one changes the count. host() places the fragment in a bare
 * FragmentActivity, and started() clicks a row and returns the class name of the activity that
 * click launched.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.activity.AccountTest;
import com.activity.LoginActivity;
import com.activity.MainActivity;
import com.example.qianbitou.HomeTest;
import com.example.qianbitou.MyAptZlv_Activity;
import com.example.qianbitou.MyCollectZlv_Activity;
import com.example.qianbitou.R;
import com.example.qianbitou.SettingActivity;
import com.example.qianbitou.UserAdminActivity;
import com.xinbo.utils_http.HTTPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import standin.Backend;
import testsupport.Await;
import testsupport.BackendRunner;
import testsupport.Swipe;

@RunWith(BackendRunner.class)
public class UserFragmentTest {
	/**
	 * Base for the direct HTTP calls that set up server-side state before the fragment is built.
	 */
	static final String API = "https://www.backend.example/api/";

	/** “我的”页放在一个普通的 FragmentActivity 里 */
	static FragmentActivity host() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new _03_UserFragment()).commitNow();
		return host;
	}

	static String started(Activity activity, int rowId) {
		activity.findViewById(rowId).performClick();
		// If the click started nothing, getNextStartedActivity returns null and the chained
		// getComponent throws, so a row that opens no activity fails here.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutRowsLeadToLogin() throws Exception {
		FragmentActivity host = host();
		assertEquals("登录/注册", ((TextView) host.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals(LoginActivity.class.getName(), started(host, R.id.headLayout));
		for (int row : new int[] { R.id.apt_linear_layout, R.id.col_linear_layout }) {
			// Clearing toasts for each row makes the assertion check this row's toast, not the
			// previous row's.
			ShadowToast.reset();
			assertEquals(LoginActivity.class.getName(), started(host, row));
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(SettingActivity.class.getName(), started(host, R.id.setting_Layout));
	}

	@Test
	public void loggedInRowsOpenTheListsAndTakeBackTheCount() throws Exception {
		String phone = "13822220001";
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("phone", phone);
		HTTPUtils.postResult(API + "users/SendVerificationCode", form);
		// A code is requested first, then Backend.smsCode supplies the code for this phone, so the
		// appointment post carries a vCode that matches.
		form.put("vCode", Backend.smsCode(phone));
		form.put("cid", "61");
		assertTrue(HTTPUtils.postResult(API + "cars/appoint", form).contains("预约成功"));
		AccountTest.login(phone);
		String cookie = AccountTest.prefs("cookie").getString("cookie_container", "");
		form.put("cid", "62");
		// The collection call sends the cookie that login saved under cookie_container, so it
		// counts for this user.
		assertTrue(HTTPUtils.postResultWithCooKie(API + "member/collectAction", cookie, form).contains("收藏成功"));

		final FragmentActivity host = host();
		TextView aptCount = (TextView) host.findViewById(R.id.tv_apt_count);
		assertEquals(phone, ((TextView) host.findViewById(R.id.tv_user_name)).getText().toString());
		// The count of 1 comes from the single appointment for car 61 made above.
		assertEquals("1", aptCount.getText().toString());
		assertEquals(UserAdminActivity.class.getName(), started(host, R.id.headLayout));

		host.findViewById(R.id.apt_linear_layout).performClick();
		// The list screen starts only after the fragment has fetched the appointments, so the test
		// waits for the intent; the fetched reply travels in the myapt_result extra.
		Await.until("appointments", () -> shadowOf(host).peekNextStartedActivity() != null);
		Intent toApt = shadowOf(host).getNextStartedActivity();
		assertEquals(MyAptZlv_Activity.class.getName(), toApt.getComponent().getClassName());
		assertTrue(toApt.getStringExtra("myapt_result").contains("\"cid\":\"61\""));
		Intent back = new Intent().putExtra("afterdeleted", 0);
		// Sending afterdeleted 0 back with result code 1 sets both the shown count and the
		// appointmentNum saved in user_wise to 0.
		shadowOf(host).receiveResult(toApt, 1, back);
		assertEquals("0", aptCount.getText().toString());
		assertEquals("0", AccountTest.prefs("user_wise").getString("appointmentNum", null));

		host.findViewById(R.id.col_linear_layout).performClick();
		Await.until("collections", () -> shadowOf(host).peekNextStartedActivity() != null);
		Intent toClt = shadowOf(host).getNextStartedActivity();
		assertEquals(MyCollectZlv_Activity.class.getName(), toClt.getComponent().getClassName());
		assertTrue(toClt.getStringExtra("myclt_result").contains("\"cid\":\"62\""));
	}

	private static void tab(TabWidget tabs, int i) {
		tabs.getChildTabViewAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void collectingFromTheListCountsOnTheUserTabAndAfterARemoval() throws Exception {
		// Touch mode is set before the tabs open so that the swipes below act as they would under
		// a finger.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		ActivityController<MainActivity> controller = HomeTest.openTabs();
		final MainActivity main = controller.get();
		TabWidget tabs = ((FragmentTabHost) main.findViewById(R.id.tabhost)).getTabWidget();
		tab(tabs, 3);
		assertEquals(LoginActivity.class.getName(), started(main, R.id.headLayout));
		// The test logs in directly instead of driving the login screen that the header click just
		// started.
		AccountTest.login("13822220002");

		tab(tabs, 0); // 车源：滑开两行，点红心收藏
		final ListView list = (ListView) main.findViewById(R.id.listview_source);
		Await.until("cars", () -> list.getCount() > 3);
		for (int row = 0; row < 2; row++) {
			ShadowToast.reset();
			Swipe.open(list, row, null).findViewById(R.id.cb_shoucang).performClick();
			Await.until("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		}
		tab(tabs, 3);
		TextView count = (TextView) main.findViewById(R.id.tv_col_count);
		// 2 matches the two rows collected just before switching back to this tab.
		assertEquals("2", count.getText().toString());

		main.findViewById(R.id.col_linear_layout).performClick();
		Await.until("collections", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent toClt = shadowOf(main).getNextStartedActivity();
		// Main is paused and stopped here, then restarted and resumed after receiveResult, as when
		// a user leaves and comes back. The count is checked only after that return.
		controller.pause().stop();
		MyCollectZlv_Activity screen = Robolectric.buildActivity(MyCollectZlv_Activity.class, toClt).setup().get();
		// Clicking ll in the first swiped row removes that collection, which the toast below
		// confirms.
		Swipe.open((ListView) screen.findViewById(R.id.zlistview_myclt), 0, null).findViewById(R.id.ll).performClick();
		Await.until("removed", () -> "您已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		screen.onBackPressed(); // 手机的返回键
		shadowOf(main).receiveResult(toClt, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		controller.restart().resume();
		assertEquals("1", count.getText().toString());
	}
}
