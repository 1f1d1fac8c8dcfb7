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

import testsupport.Await;
import testsupport.BackendRunner;
import testsupport.Swipe;

@RunWith(BackendRunner.class)
public class MyAptAndCollectTest {

	private static final String SITE = "http://www.usedcar.example/api/member/";

	/** 点一行打开详情、滑开第一行删掉、返回：返回结果 1 和删除后剩下的条数 */
	private static void rowOpensDetailAndDeleting(Activity screen, int listId, String firstCid, String toast)
			throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		View first = Swipe.row(list, 0);
		list.performItemClick(first, 1, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetailActuallActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(firstCid, detail.getStringExtra("needed_Car_ID"));

		Swipe.open(list, 0, null).findViewById(R.id.ll).performClick();
		Await.until(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, list.getCount()); // 头部、剩下的一行、底部

		screen.findViewById(R.id.img_back).performClick();
		ShadowActivity shadow = shadowOf(screen);
		assertEquals(1, shadow.getResultCode());
		assertEquals(1, shadow.getResultIntent().getIntExtra("afterdeleted", -1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void myAppointmentsOpenACarAndCancelOne() throws Exception {
		CarAppointActivityTest.logInByBooking("13900000011", "65");
		CarAppointActivity apt = CarAppointActivityTest.open("61");
		CarAppointActivityTest.book(apt, "13900000011", null);
		CarAppointActivityTest.awaitBooked(apt);
		apt.findViewById(R.id.Btn_checkMyApt).performClick();
		Await.until("my appointments", () -> shadowOf(apt).peekNextStartedActivity() != null);

		MyAptZlv_Activity screen = Robolectric
				.buildActivity(MyAptZlv_Activity.class, shadowOf(apt).getNextStartedActivity()).setup().get();
		View first = Swipe.row((ListView) screen.findViewById(R.id.zlistview_myapt), 0);
		assertEquals("丰田 卡罗拉 2021款 1.2T 自动精英版", ((TextView) first.findViewById(R.id.tv_title_z)).getText());
		assertEquals("10.20", ((TextView) first.findViewById(R.id.tv_price_z)).getText());
		rowOpensDetailAndDeleting(screen, R.id.zlistview_myapt, "65", "您已取消预约");
		SharedPreferences sp = screen.getSharedPreferences("user_wise", 0);
		assertEquals("1", sp.getString("appointmentNum", ""));
	}

	@Test
	public void myCollectionsOpenACarAndDeleteOne() throws Exception {
		CarAppointActivityTest.logInByBooking("13900000012", "66");
		String cookie = RuntimeEnvironment.getApplication().getSharedPreferences("cookie", 0)
				.getString("cookie_container", "");
		for (String cid : new String[] { "62", "69" }) {
			Map<String, String> collect = new HashMap<String, String>();
			collect.put("cid", cid);
			HTTPUtils.postResultWithCooKie(SITE + "collectAction", cookie, collect);
		}
		// 用户页打开收藏时给的：收藏列表和收藏数
		RuntimeEnvironment.getApplication().getSharedPreferences("user_wise", 0).edit()
				.putString("bookmarkNum", "2").commit();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MyCollectZlv_Activity.class)
				.putExtra("myclt_result", HTTPUtils.getWithCookie(SITE + "collection", cookie));

		MyCollectZlv_Activity untouched = Robolectric.buildActivity(MyCollectZlv_Activity.class, open).setup().get();
		untouched.findViewById(R.id.img_back).performClick();
		assertEquals(2, shadowOf(untouched).getResultIntent().getIntExtra("afterdeleted", -1)); // 未删除：条数不变

		MyCollectZlv_Activity screen = Robolectric.buildActivity(MyCollectZlv_Activity.class, open).setup().get();
		View first = Swipe.row((ListView) screen.findViewById(R.id.zlistview_myclt), 0);
		assertEquals("大众 速腾 2019款 1.4T 自动豪华型", ((TextView) first.findViewById(R.id.tv_title_z)).getText());
		assertEquals("2019", ((TextView) first.findViewById(R.id.tv_year_z)).getText());
		assertEquals("3.2", ((TextView) first.findViewById(R.id.tv_mile_z)).getText());
		rowOpensDetailAndDeleting(screen, R.id.zlistview_myclt, "62", "您已取消收藏");
		assertEquals("1", screen.getSharedPreferences("user_wise", 0).getString("bookmarkNum", ""));
		String left = HTTPUtils.getWithCookie(SITE + "collection", cookie);
		assertFalse(left.contains("\"cid\":\"62\""));
		assertTrue(left.contains("\"cid\":\"69\""));
	}
}
