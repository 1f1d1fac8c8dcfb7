/*
 * Robolectric tests of the my-appointments and my-collections swipe lists, run under
 * BackendRunner. Data is set up through real requests. loggedInWith logs in by booking, then posts
 * one form per car with the session cookie. The list JSON fetched with that cookie is passed in
 * the launching intent. The helpers open a row's detail, swipe rows open to delete them, and check
 * the result each screen returns on back. Each list has a header and a footer row, so positions
 * and counts run one and two above the data rows.
 */
package com.example.qianbitou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.DetailActuallActivity;
import com.xinbo.utils_http.HTTPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import standin.Backend;
import testsupport.Await;
import testsupport.BackendRunner;
import testsupport.Swipe;

@RunWith(BackendRunner.class)
public class MyAptAndCollectTest {

	/**
	 * Base path of the member endpoints for appointment lists, collection lists and collect
	 * actions.
	 */
	private static final String SITE = "http://www.usedcar.example/api/member/";

	/** 点一行打开详情、滑开第一行删掉、返回：返回结果 1 和删除后剩下的条数 */
	private static void rowOpensDetailAndDeleting(Activity screen, int listId, String firstCid, String toast)
			throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		View first = Swipe.row(list, 0);
		// Position 1 is the first data row, because position 0 is the header.
		list.performItemClick(first, 1, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailActuallActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(firstCid, detail.getStringExtra("needed_Car_ID"));

		// Swipe.open slides row 0 open so its delete button R.id.ll can be clicked. The delete
		// completes asynchronously, so the test waits for its toast.
		Swipe.open(list, 0, null).findViewById(R.id.ll).performClick();
		Await.until(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, list.getCount()); // 头部、剩下的一行、底部

		screen.findViewById(R.id.img_back).performClick();
		ShadowActivity shadow = shadowOf(screen);
		assertEquals(1, shadow.getResultCode());
		// On back, the screen returns result code 1 with the remaining row count (here one of two)
		// under afterdeleted.
		assertEquals(1, shadow.getResultIntent().getIntExtra("afterdeleted", -1));
		assertTrue(screen.isFinishing());
	}

	/** 滑开前两行，点第一行的删除，它的回复在主线程排队时再点第二行的：删掉的正是这两行，工作线程都结束 */
	private static void deleteTwoAtOnce(Activity screen, int listId, String keptCid) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		View first = Swipe.open(list, 0, null).findViewById(R.id.ll);
		View second = Swipe.open(list, 1, null).findViewById(R.id.ll);
		// Threads alive before the click are recorded so that the threads started by the delete
		// can be told apart.
		Set<Thread> before = Await.threads();
		first.performClick();
		for (Thread worker : Await.threads()) { // 第一个删除的工作线程把回复交给主线程，主线程还没处理
			// The class-name prefix matches thread classes nested in the screen. join waits up to
			// 5 s for each one, leaving its reply queued and unprocessed on the main looper.
			if (!before.contains(worker) && worker.getClass().getName().startsWith(screen.getClass().getName())) {
				worker.join(5000);
			}
		}
		// The second delete is pressed while the first reply still waits, so both requests are
		// sent before either row is removed.
		second.performClick();
		// Three items means header, one row and footer: of the three rows, exactly two are gone.
		Await.until("two deleted", () -> list.getCount() == 3);
		Await.workersEnd(before);
		// The only row left must be the car that was neither of the first two, which shows that
		// each delete removed its own row.
		list.performItemClick(Swipe.row(list, 0), 1, 0);
		assertEquals(keptCid, shadowOf(screen).getNextStartedActivity().getStringExtra("needed_Car_ID"));
	}

	/** 登录的用户对这些车源发 action（预约带验证码，收藏带会话），返回它的会话 Cookie */
	private static String loggedInWith(String phone, String action, String... cids) throws Exception {
		CarAppointActivityTest.logInByBooking(phone, "66");
		// The session cookie is read back from the app's cookie preferences, where the login
		// stored it; an empty string is used if nothing was saved.
		String cookie = RuntimeEnvironment.getApplication().getSharedPreferences("cookie", 0)
				.getString("cookie_container", "");
		for (String cid : cids) {
			Map<String, String> form = new HashMap<String, String>();
			form.put("cid", cid);
			form.put("phone", phone);
			// Every form carries the phone's current SMS code, whether it goes to the appointment
			// action or the collect action.
			form.put("vCode", Backend.smsCode(phone));
			HTTPUtils.postResultWithCooKie(action, cookie, form);
		}
		return cookie;
	}

	@Test
	public void twoCancellationsAndTwoRemovalsAtOnceTakeTheirOwnRows() throws Exception {
		// Appointments for 61 and 62 join the one made while logging in, so the screen opens with
		// three rows and 62 must be the row kept.
		String cookie = loggedInWith("13900000013", "http://www.usedcar.example/api/cars/appoint", "61", "62");
		Intent apt = new Intent(RuntimeEnvironment.getApplication(), MyAptZlv_Activity.class)
				.putExtra("myapt_result", HTTPUtils.getWithCookie(SITE + "appoint", cookie)); // 66、61、62
		deleteTwoAtOnce(Robolectric.buildActivity(MyAptZlv_Activity.class, apt).setup().get(), R.id.zlistview_myapt, "62");

		// A second phone collects 62, 69 and 63, so deleting the first two rows keeps 63.
		cookie = loggedInWith("13900000014", SITE + "collectAction", "62", "69", "63");
		Intent clt = new Intent(RuntimeEnvironment.getApplication(), MyCollectZlv_Activity.class)
				.putExtra("myclt_result", HTTPUtils.getWithCookie(SITE + "collection", cookie));
		deleteTwoAtOnce(Robolectric.buildActivity(MyCollectZlv_Activity.class, clt).setup().get(), R.id.zlistview_myclt, "63");
	}

	/** 还没存过预约数、收藏数时（没登录过），两个列表页照样打开 */
	@Test
	public void bothListsOpenBeforeAnyCountIsSaved() {
		// An empty intent carries no list, so each screen opens with its nothing-yet toast.
		Robolectric.buildActivity(MyAptZlv_Activity.class, new Intent()).setup();
		assertEquals("您当前没有预约", ShadowToast.getTextOfLatestToast());
		Robolectric.buildActivity(MyCollectZlv_Activity.class, new Intent()).setup();
		assertEquals("您当前没有收藏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myAppointmentsOpenACarAndCancelOne() throws Exception {
		CarAppointActivityTest.logInByBooking("13900000011", "65");
		// Books 61 through the appointment screen itself, in addition to the 65 booked while
		// logging in.
		CarAppointActivity apt = CarAppointActivityTest.open("61");
		CarAppointActivityTest.book(apt, "13900000011", null);
		CarAppointActivityTest.awaitBooked(apt);
		apt.findViewById(R.id.Btn_checkMyApt).performClick();
		// peek leaves the intent in the queue, so the next line can take it and launch the list
		// screen with it.
		Await.until("my appointments", () -> shadowOf(apt).peekNextStartedActivity() != null);

		MyAptZlv_Activity screen = Robolectric
				.buildActivity(MyAptZlv_Activity.class, shadowOf(apt).getNextStartedActivity()).setup().get();
		View first = Swipe.row((ListView) screen.findViewById(R.id.zlistview_myapt), 0);
		// Row 0 is the car booked while logging in, 65, as the detail check in the helper
		// confirms.
		assertEquals("丰田 卡罗拉 2021款 1.2T 自动精英版", ((TextView) first.findViewById(R.id.tv_title_z)).getText());
		assertEquals("10.20", ((TextView) first.findViewById(R.id.tv_price_z)).getText());
		rowOpensDetailAndDeleting(screen, R.id.zlistview_myapt, "65", "您已取消预约");
		SharedPreferences sp = screen.getSharedPreferences("user_wise", 0);
		assertEquals("1", sp.getString("appointmentNum", ""));
	}

	@Test
	public void myCollectionsOpenACarAndDeleteOne() throws Exception {
		String cookie = loggedInWith("13900000012", SITE + "collectAction", "62", "69");
		// 用户页打开收藏时给的：收藏列表和收藏数
		RuntimeEnvironment.getApplication().getSharedPreferences("user_wise", 0).edit()
				.putString("bookmarkNum", "2").commit();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyCollectZlv_Activity.class)
				.putExtra("myclt_result", HTTPUtils.getWithCookie(SITE + "collection", cookie));

		MyCollectZlv_Activity untouched = Robolectric.buildActivity(MyCollectZlv_Activity.class, open).setup().get();
		untouched.findViewById(R.id.img_back).performClick();
		assertEquals(2, shadowOf(untouched).getResultIntent().getIntExtra("afterdeleted", -1)); // 未删除：条数不变

		// A fresh screen is built from the same intent for the delete, so the untouched screen's
		// state plays no part.
		MyCollectZlv_Activity screen = Robolectric.buildActivity(MyCollectZlv_Activity.class, open).setup().get();
		View first = Swipe.row((ListView) screen.findViewById(R.id.zlistview_myclt), 0);
		assertEquals("大众 速腾 2019款 1.4T 自动豪华型", ((TextView) first.findViewById(R.id.tv_title_z)).getText());
		assertEquals("2019", ((TextView) first.findViewById(R.id.tv_year_z)).getText());
		assertEquals("3.2", ((TextView) first.findViewById(R.id.tv_mile_z)).getText());
		rowOpensDetailAndDeleting(screen, R.id.zlistview_myclt, "62", "您已取消收藏");
		assertEquals("1", screen.getSharedPreferences("user_wise", 0).getString("bookmarkNum", ""));
		// The collection is fetched from the server again to confirm that the delete reached the
		// backend and not only the screen.
		String left = HTTPUtils.getWithCookie(SITE + "collection", cookie);
		assertFalse(left.contains("\"cid\":\"62\""));
		assertTrue(left.contains("\"cid\":\"69\""));
	}
}
