/*
 * Drives the car-source fragment inside a bare FragmentActivity, with BackendRunner as the runner,
 * and checks list contents by reading car ids from the adapter behind the list's header and
 * footer. Each test calls start first, which sets the host and fragment that every helper reads.
 * The tests then act through clicks, synthetic touch events, editor actions and swipes, and wait
 * for loads with Await.until on the id list, on view text or on the latest toast.
 */
package com.quarevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.activity.BrandList_OL_Activity;
import com.activity.DetailActuallActivity;
import com.example.qianbitou.CarAppointActivityTest;
import com.example.qianbitou.R;
import androidx.test.platform.app.InstrumentationRegistry;

import com.obritor.CarSourceInfos;
import com.zlistview.ZSwipeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import testsupport.Await;
import testsupport.BackendRunner;
import testsupport.Swipe;

@RunWith(BackendRunner.class)
public class SourceFragmentMultiTest {

	/**
	 * Set by start, which every helper depends on, so no helper may run before start.
	 */
	private FragmentActivity host;
	/**
	 * The tests write its sourceurl field directly: before it is added, to redirect the first
	 * load, and later, so that a retry picks up the new value.
	 */
	private _00_SourceFragment_multi fragment;

	/** 车源标签页：在一个 FragmentActivity 里加上车源列表，等第一页 */
	private View start(String sourceurl) throws Exception {
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // 像手指操作的手机那样
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		fragment = new _00_SourceFragment_multi();
		// Only a null url makes start wait for ten rows. The test that passes a url gives one
		// where no rows arrive, and that wait would never end.
		if (sourceurl != null) {
			fragment.sourceurl = sourceurl;
		}
		// commitNow attaches the fragment synchronously, so getView is non-null by the time start
		// returns.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		if (sourceurl == null) {
			Await.until("first page", () -> cids().size() == 10);
		}
		return fragment.getView();
	}

	private ListView list() {
		return (ListView) fragment.getView().findViewById(R.id.listview_source);
	}

	/** 列表里各行的车源ID */
	private List<String> cids() {
		// The list has header and footer views, so its adapter is a HeaderViewListAdapter. The
		// wrapped adapter holds only the car rows, so header and footer never appear among the
		// ids.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list().getAdapter();
		List<String> cids = new ArrayList<String>();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			cids.add(((CarSourceInfos) adapter.getWrappedAdapter().getItem(i)).getCid());
		}
		return cids;
	}

	private View row(int i) {
		return Swipe.row(list(), i);
	}

	private void awaitRows(String what, String cids) throws Exception {
		// Comparing List.toString output makes order significant, and the expected string must use
		// the "[a, b]" form with comma and space.
		Await.until(what, () -> cids().toString().equals(cids));
	}

	/** 从列表顶部往下拉过头部高度后松手 */
	private void pull() {
		// All events share down time t. Each MOVE adds 100 px to y (110, 210, 310, 410) 20 ms
		// apart, so the finger is 400 px below its start when ACTION_UP comes at t+100.
		long t = SystemClock.uptimeMillis();
		list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 4; i++) {
			list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 10 + 100 * i, 0));
		}
		list().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 410, 0));
	}

	private void click(View root, int id) {
		root.findViewById(id).performClick();
		// Idling the main looper runs any messages the click queued before the caller reads the
		// views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void theListShowsCarsAndARowOpensTheirDetail() throws Exception {
		View view = start(null);
		assertEquals("[70, 65, 71, 68, 66, 69, 62, 61, 67, 63]", cids().toString()); // 最新发布的在前
		View row = row(0);
		assertEquals("宝马 3系 2023款 M340i xDrive", text(row, R.id.tv_title_z));
		assertEquals("45.80", text(row, R.id.tv_price_z));
		assertEquals("2023", text(row, R.id.tv_year_z));
		assertEquals("6", text(row, R.id.tv_month));
		assertEquals("1.5", text(row, R.id.tv_mile_z));
		ImageView image = (ImageView) row.findViewById(R.id.img_car_z); // 载入中是 96 宽的占位图
		Await.until("image", () -> image.getDrawable().getIntrinsicWidth() == 64);

		// Position 1 is used, not 0, because the header view holds position 0; position 1 is the
		// first car, id 70, as the extra below confirms.
		list().performItemClick(row, 1, 0);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(DetailActuallActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("70", intent.getStringExtra("needed_Car_ID"));

		// The detail screen is built from the exact intent the list fired, so it receives
		// needed_Car_ID 70 as the fragment set it.
		DetailActuallActivity detail = Robolectric.buildActivity(DetailActuallActivity.class, intent).setup().get();
		View d = detail.getWindow().getDecorView();
		// The title starts empty and fills in when the detail request answers; waiting on its
		// length keeps the assertions from running before that.
		Await.until("detail", () -> text(d, R.id.title_tv).length() > 0);
		assertEquals("宝马 3系 2023款 M340i xDrive", text(d, R.id.title_tv));
		assertEquals("45.80万", text(d, R.id.current_price));
		assertEquals("首次上牌：2023年6月", text(d, R.id.year_tv));
		assertEquals("所在城市：广州", text(d, R.id.tv_city));
		ImageView photo = (ImageView) d.findViewById(R.id.car_image); // 第一张图
		Await.until("photo", () -> photo.getDrawable().getIntrinsicWidth() == 64);
		assertEquals("电话：13800138003", text(d, R.id.tv_mobile));
		assertTrue(text(d, R.id.tv_address).startsWith("看车地址：广州市天河区"));
	}

	@Test
	public void priceAndAgeSortsToggleAndPagesFollowTheirOrder() throws Exception {
		View view = start(null);
		click(view, R.id.layout_age); // 车龄：先新后旧，再点先旧后新
		awaitRows("age desc", "[70, 65, 68, 71, 62, 66, 69, 61, 67, 63]");
		click(view, R.id.layout_age);
		awaitRows("age asc", "[72, 64, 63, 67, 61, 69, 66, 62, 71, 68]");
		// The footer loads page 2 in the current age-ascending order. Its two ids, 65 and 70, are
		// appended after the first ten, giving 12 rows.
		list().findViewById(com.example.lib_xinbo.R.id.xlistview_footer_content).performClick(); // 查看更多
		awaitRows("age asc, page 2", "[72, 64, 63, 67, 61, 69, 66, 62, 71, 68, 65, 70]");
		click(view, R.id.layout_price); // 价格：先高后低，再点先低后高
		awaitRows("price desc", "[70, 71, 69, 68, 66, 62, 67, 63, 65, 61]");
		assertEquals(View.VISIBLE, view.findViewById(R.id.view_line_2).getVisibility());
		click(view, R.id.layout_price);
		awaitRows("price asc", "[64, 72, 61, 65, 63, 67, 62, 66, 68, 69]");
	}

	@Test
	public void loadMoreAfterAnotherSortRefreshOnTopAndTheGridShowTheList() throws Exception {
		View view = start(null);
		View more = list().findViewById(com.example.lib_xinbo.R.id.xlistview_footer_content);
		more.performClick();
		Await.until("page 2", () -> cids().size() == 12);
		click(view, R.id.layout_age); // 换了排序，查看更多又从第 2 页起
		awaitRows("age desc", "[70, 65, 68, 71, 62, 66, 69, 61, 67, 63]");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // 上次加载结束
		more.performClick();
		awaitRows("age desc, page 2", "[70, 65, 68, 71, 62, 66, 69, 61, 67, 63, 64, 72]");

		click(view, R.id.layout_price);
		awaitRows("price desc", "[70, 71, 69, 68, 66, 62, 67, 63, 65, 61]");
		pull(); // 下拉刷新：同一顺序的下一页整页放在最上面
		Await.until("refreshed", () -> cids().size() == 12);
		// With 12 cars and 10 per page, page 2 of price-descending holds just 72 and 64, the two
		// cheapest. Only the first two positions are checked, in either order.
		assertTrue(cids().subList(0, 2).containsAll(Arrays.asList("72", "64")));

		click(view, R.id.pingpu_imageview); // 平铺：一格一辆车，和列表一样
		GridView grid = (GridView) view.findViewById(R.id.gridview_source);
		// The grid shows all 12 cars the list now holds, including the two the refresh added.
		assertEquals(12, grid.getAdapter().getCount());
		View tile = grid.getChildAt(0);
		// The first grid tile and the first list row should describe the same car, so their title,
		// year and mileage texts are compared field by field.
		View row = Swipe.row(list(), 0);
		assertEquals(text(row, R.id.tv_title_z), text(tile, R.id.gridview_title));
		assertEquals(text(row, R.id.tv_year_z), text(tile, R.id.gridview_year));
		assertEquals(text(row, R.id.tv_mile_z), text(tile, R.id.gridview_miles));
	}

	@Test
	public void theTileButtonTogglesListAndGrid() throws Exception {
		View view = start(null);
		View grid = view.findViewById(R.id.gridview_source);
		click(view, R.id.pingpu_imageview);
		assertTrue(grid.isShown());
		assertEquals(View.INVISIBLE, list().getVisibility());
		click(view, R.id.pingpu_imageview);
		assertTrue(list().isShown());
		assertEquals(View.INVISIBLE, grid.getVisibility());
	}

	@Test
	public void theFilterSendsBandsAndSeriesThenResets() throws Exception {
		View view = start(null);
		click(view, R.id.layout_sort);
		// The filter is a popup window, not part of the fragment's views, so its content is found
		// through the latest popup recorded by the application shadow. The test keeps using this
		// one content view after reopening the filter.
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		Set<Thread> threads = Await.threads();
		click(filter, R.id.tv_chosen); // 什么也没选
		Await.until("nothing chosen", () -> "您还未筛选".equals(ShadowToast.getTextOfLatestToast()));
		Await.workersEnd(threads);

		click(view, R.id.layout_sort);
		click(filter, R.id.btn_ten_to_fifiteen);
		click(filter, R.id.btn_five_to_tenyear);
		click(filter, R.id.tv_chosen);
		// The expected ids are computed each run because the 5–10 year band is relative to
		// Calendar's current year, so a fixed list would go stale. Each entry is id:year; for
		// "65:2021", substring(0, 2) gives "65" and substring(3) gives the year after the colon.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		List<String> expected = new ArrayList<String>(); // 10-15万的车（按发布先后）和上牌年份
		for (String car : new String[] { "65:2021", "66:2018", "62:2019", "67:2016", "63:2015" }) {
			int registered = Integer.parseInt(car.substring(3));
			if (registered >= year - 10 && registered <= year - 5) {
				expected.add(car.substring(0, 2));
			}
		}
		awaitRows("bands", expected.toString());

		click(view, R.id.layout_sort);
		click(filter, R.id.carBrandLayout); // 品牌车系：本田 CR-V
		// The filter starts the brand screen for a result. The test builds that screen from the
		// same intent and later hands its result code and intent back to the host with
		// receiveResult, as if the screen had finished.
		ShadowActivity.IntentForResult toBrand = shadowOf(host).getNextStartedActivityForResult();
		assertTrue(toBrand.intent.getBooleanExtra("isTwo", false));
		BrandList_OL_Activity brands = Robolectric.buildActivity(BrandList_OL_Activity.class, toBrand.intent).setup().get();
		ListView names = (ListView) brands.findViewById(R.id.listView1);
		// Four brands load. Position 2 opens that brand's two series, and position 1 picks one of
		// them.
		Await.until("brands", () -> names.getAdapter().getCount() == 4);
		names.performItemClick(null, 2, 0);
		Await.until("series", () -> names.getAdapter().getCount() == 2);
		names.performItemClick(null, 1, 0);
		shadowOf(host).receiveResult(toBrand.intent, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
		assertEquals("本田 CR-V", text(filter, R.id.tv_chosen_outcome));
		click(filter, R.id.tv_chosen); // CR-V 没有 10-15万的
		Await.until("no match", () -> "抱歉，没有相关车源".equals(ShadowToast.getTextOfLatestToast()));
		// After the no-match toast, the list is back in the default newest-first order.
		awaitRows("default order", "[70, 65, 71, 68, 66, 69, 62, 61, 67, 63]");

		click(view, R.id.layout_sort);
		click(filter, R.id.tv_reset);
		assertEquals("", text(filter, R.id.tv_chosen_outcome));
		assertTrue(((RadioButton) filter.findViewById(R.id.btn_priceRegardless)).isChecked());
		// Clearing the toast first means the wait below cannot be met by the identical toast left
		// over from the first step.
		ShadowToast.reset();
		click(filter, R.id.tv_chosen);
		Await.until("nothing chosen", () -> "您还未筛选".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void searchShowsTheMatchesOrTheSorryDialog() throws Exception {
		View view = start(null);
		EditText search = (EditText) view.findViewById(R.id.et_search);
		shadowOf(host).setCurrentFocus(search); // 光标在搜索框里
		list().findViewById(com.example.lib_xinbo.R.id.xlistview_footer_content).performClick();
		Await.until("page 2", () -> cids().size() == 12);
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // 什么也没输入：全部车源，从第 1 页起
		awaitRows("all", "[70, 65, 71, 68, 66, 69, 62, 61, 67, 63]");
		search.setText("本田");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		awaitRows("matches", "[68, 67]");

		Set<Thread> threads = Await.threads();
		search.setText("奔驰");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Await.until("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		Await.workersEnd(threads);
		assertEquals("抱歉，没有相关车源信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A search with no match leaves the previous results in place instead of clearing the
		// list.
		assertEquals("[68, 67]", cids().toString());
	}

	@Test
	public void anUnreachableBackendOffersARetry() throws Exception {
		View view = start("http://localhost:1/api/cars/list/page/1/limit/10");
		Await.until("error", () -> "网络异常…点击重试".equals(text(view, R.id.tv_loading)));
		assertEquals(View.INVISIBLE, list().getVisibility());

		fragment.sourceurl = "http://www.usedcar.example/api/cars/list/page/1/limit/10"; // 网络恢复了
		// The retry click reads sourceurl again, which is why changing the field before clicking
		// is enough.
		click(view, R.id.tv_loading);
		Await.until("retried", () -> cids().size() == 10 && list().isShown());
		assertEquals(View.INVISIBLE, view.findViewById(R.id.tv_loading).getVisibility());
	}

	@Test
	public void aSwipedRowSharesAndAsksAGuestToLogIn() throws Exception {
		start(null);
		View row = Swipe.open(list(), 0, null);
		Set<Thread> threads = Await.threads();
		row.findViewById(R.id.btn_zhuanfa).performClick(); // 分享
		// The chooser starts only after other work has run, so the test waits until an intent is
		// queued. peekNextStartedActivity leaves it in place for getNextStartedActivity below.
		Await.until("share sheet", () -> shadowOf(host).peekNextStartedActivity() != null);
		Await.workersEnd(threads);
		Intent chooser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the car title, a space, then the car's page address ending in its id,
		// 70.
		assertEquals("宝马 3系 2023款 M340i xDrive http://www.usedcar.example/cars/view/id/70",
				send.getStringExtra(Intent.EXTRA_TEXT));

		// No user is logged in during this test, so the heart click gives the please-log-in toast.
		click(row, R.id.cb_shoucang);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	/** 本地的请求半秒内都已回答：那时最后的 toast */
	private static String latestToastOnceAnswered() throws Exception {
		// Sleeping lets replies arrive, and idling the main looper then runs their callbacks. The
		// toast returned is therefore the last one any of them showed, or null if none did.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** 点红心，等到 toast 是 expected */
	private static void tap(CheckBox heart, String expected) throws Exception {
		// Since this waits for a text, two taps that should give the same toast in a row need a
		// different toast, or ShadowToast.reset, in between. The alternating taps in the tests
		// keep that.
		heart.performClick();
		Await.until(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aLoggedInUserCollectsAndUncollectsARow() throws Exception {
		CarAppointActivityTest.logInByBooking("13900000021", "61");
		start(null);
		Set<Thread> threads = Await.threads();
		CheckBox heart = (CheckBox) Swipe.open(list(), 1, null).findViewById(R.id.cb_shoucang);
		tap(heart, "收藏成功");
		assertTrue(heart.isChecked());
		tap(heart, "取消收藏"); // 同一次滑开里再点：取消
		assertFalse(heart.isChecked());
		tap(heart, "收藏成功");
		Await.workersEnd(threads);

		start(null); // 再次进入车源页，滑开后才读到已收藏：红心选中，不当作点了一下
		ShadowToast.reset();
		// The row is opened while main-thread messages are held back, so the collected state
		// arrives only after the row is open.
		CheckBox again = openBeforeReply(1);
		Await.until("shown collected", () -> again.isChecked());
		// A null toast shows that checking the heart from the reply did not act as a tap: neither
		// the collect nor the uncollect toast appeared.
		assertNull(latestToastOnceAnswered());
		tap(again, "取消收藏");
		Await.workersEnd(threads);
	}

	@Test
	public void aRowRefreshedToAnotherCarLeavesTheFormerCarCollected() throws Exception {
		CarAppointActivityTest.logInByBooking("13900000023", "61");
		start(null);
		tap((CheckBox) Swipe.open(list(), 0, null).findViewById(R.id.cb_shoucang), "收藏成功");
		pull(); // 下拉刷新：这一行换成了一辆没收藏的车
		Await.until("refreshed", () -> cids().size() == 12);
		CheckBox heart = (CheckBox) row(0).findViewById(R.id.cb_shoucang);
		Swipe.open(list(), 0, () -> !heart.isChecked()); // 打开完之前就显示出没收藏
		// The latest toast is still the one from collecting the former car, so reusing its row for
		// an unchecked car produced no uncollect toast.
		assertEquals("收藏成功", latestToastOnceAnswered());
	}

	/** 滑开第 i 行的红心，这期间不处理主线程的消息，像网络比滑动慢时那样：行的收藏状态在打开之后才显示 */
	private CheckBox openBeforeReply(int i) {
		// Instead of letting the looper animate the open, the clock is pushed 20 ms at a time and
		// computeScroll is called by hand, 50 steps or one second in all, so no other main-thread
		// message runs meanwhile.
		ZSwipeItem item = (ZSwipeItem) row(i);
		item.open();
		for (int k = 0; k < 50; k++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			item.computeScroll();
		}
		return (CheckBox) item.findViewById(R.id.cb_shoucang);
	}
}
