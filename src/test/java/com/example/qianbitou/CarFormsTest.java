/*
 * Exercises the sell-car screen, the sell tab fragment, the want-to-buy screen and the valuation
 * screen. Each row click is checked against the picker class it starts, and the picker's answer is
 * delivered with receiveResult; leavePicker instead runs the real picker to get what its back
 * arrow returns. Submissions are judged by the toast shown at once for validation and network
 * errors, or by the dialog that follows the server's reply. The network is taken away with
 * Offline.call, or by clearing the shadow's active network, which
 * formsRefuseMissingFieldsAndOffline restores at its end.
 */
package com.example.qianbitou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TextView;

import com.activity.BrandList_300_Activity;
import com.activity.BrandList_OL_Activity;
import com.activity.MainActivity;
import com.obritor.QiuGou_Province_300;
import com.quarevex._01_CarSellingFragment;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;
import testsupport.BackendRunner;
import testsupport.Offline;

/** 卖车（页面和页签）、求购、估价三个表单，在后端替身上；选择页的结果按程序的方式交回（选择页自有测试） */
@RunWith(BackendRunner.class)
public class CarFormsTest {

	/**
	 * Arguments are key, value pairs: extras("year_String", "2018", "month_String", "6") puts two
	 * strings; an odd count fails on the missing value.
	 */
	private static Intent extras(String... kv) {
		Intent data = new Intent();
		for (int i = 0; i < kv.length; i += 2) {
			data.putExtra(kv[i], kv[i + 1]);
		}
		return data;
	}

	/** 点一行，确认它打开的选择页，再把选择页的结果（结果码 0）交回 */
	private static Intent pick(Activity host, View root, int row, Class<?> picker, Intent result) {
		root.findViewById(row).performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(picker.getName(), started.getComponent().getClassName());
		// 0 is the value of Activity.RESULT_CANCELED; the data is handed over with that code.
		shadowOf(host).receiveResult(started, 0, result);
		return started;
	}

	/** 点 row 打开选择页，在选择页上点返回箭头 back（什么也不选），把它的结果交回 */
	private static void leavePicker(Activity host, View root, int row, int back) throws Exception {
		root.findViewById(row).performClick();
		Intent started = shadowOf(host).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(
				Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
		picker.findViewById(back).performClick();
		// The picker's own result code and intent are relayed, whatever its back arrow set.
		shadowOf(host).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(View root, int id, String s) {
		((TextView) root.findViewById(id)).setText(s);
	}

	/** 点提交，等新的对话框，返回“标题|内容” */
	private static String dialogOnCommit(View root) throws Exception {
		// The previous dialog is remembered, so the wait ends only on a new one.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Set<Thread> threads = Await.threads();
		root.findViewById(R.id.commitButton).performClick();
		Await.until("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		Await.workersEnd(threads);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
	}

	/**
	 * There is no wait, so only toasts shown during the click itself are read, such as validation
	 * and network checks.
	 */
	private static String toastOnCommit(View root) {
		root.findViewById(R.id.commitButton).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The brand picker's answer, shared by the sale and want-to-buy forms.
	 */
	private static final Intent SPEED = extras("chosen_Names", "大众 速腾 2018款 1.4T", "chosen_Brand_ID", "1",
			"chosen_CheXi_ID", "101", "chosen_CheXing_ID", "10101");

	/** 卖车表单：品牌、首次上牌年月、姓名；手机号为空时不填 */
	private static void fillSale(Activity host, View root, String phone) {
		pick(host, root, R.id.toBrand_Layout, BrandList_OL_Activity.class, SPEED);
		// These extras show as "2018年6月".
		pick(host, root, R.id.date_layout, DatePickerActivity.class, extras("year_String", "2018", "month_String", "6"));
		type(root, R.id.et_name, "张三");
		type(root, R.id.et_phone, phone);
	}

	private static View root(Activity a) {
		// The decor view also holds fragment views, so one lookup works for activities and the
		// tab.
		return a.getWindow().getDecorView();
	}

	private static FragmentActivity sellTab() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new _01_CarSellingFragment())
				.commitNow();
		return host;
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void sellingOnTheScreenThenTheSameCarOnTheTabIsADuplicate() throws Exception {
		CarSellingActivity screen = Robolectric.buildActivity(CarSellingActivity.class).setup().get();
		fillSale(screen, root(screen), "13911110001");
		assertEquals("大众 速腾 2018款 1.4T", text(root(screen), R.id.tv_toBrand_hint));
		assertEquals("2018年6月", text(root(screen), R.id.datePickerButton));
		assertEquals("友情提醒|发布成功", dialogOnCommit(root(screen)));

		FragmentActivity tab = sellTab();
		fillSale(tab, root(tab), "13911110001");
		// The same car and phone submitted again from the tab is a duplicate.
		assertEquals("友情提醒|重复发布", dialogOnCommit(root(tab)));
	}

	@Test
	public void sellingWithTheServerOutOfReachSaysTheRequestFailed() throws Exception {
		for (Activity host : new Activity[] { Robolectric.buildActivity(CarSellingActivity.class).setup().get(), sellTab() }) {
			fillSale(host, root(host), "13911110006");
			// Both hosts give the same failure dialog with the server unreachable.
			assertEquals("友情提醒|请求失败", Offline.call(() -> dialogOnCommit(root(host))));
		}
	}

	@Test
	public void sellTabLeftBeforeTheReplyShowsNothing() throws Exception {
		ActivityController<MainActivity> tabs = HomeTest.openTabs();
		((FragmentTabHost) tabs.get().findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		fillSale(tabs.get(), root(tabs.get()), "13911110006");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Set<Thread> threads = Await.threads();
		root(tabs.get()).findViewById(R.id.commitButton).performClick();
		// Destroying the activity right after the click makes the reply arrive with no screen.
		tabs.pause().stop().destroy(); // 回复到达前离开
		// The wait ends when no thread started after the snapshot has the fragment class on its
		// stack, that is, once the request has finished.
		Await.until("the reply", () -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> !threads.contains(t.getKey())
				&& Arrays.toString(t.getValue()).contains(_01_CarSellingFragment.class.getName())));
		shadowOf(Looper.getMainLooper()).idle();
		// No new dialog appeared.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** 求购页，城市选了安徽芜湖 */
	private static QiuGouActivity wantToBuyInWuhu() {
		QiuGouActivity a = Robolectric.buildActivity(QiuGouActivity.class).setup().get();
		pick(a, root(a), R.id.city_layout, CityListActivity.class,
				extras("province_String", "安徽", "city_String", "芜湖", "province_id", "3", "city_id", "38"));
		return a;
	}

	@Test
	public void wantToBuySendsCityBrandAndContact() throws Exception {
		QiuGouActivity a = wantToBuyInWuhu();
		View root = root(a);
		assertEquals("安徽", text(root, R.id.tv_provoutcome));
		// The city is shown with a leading tab.
		assertEquals("\t芜湖", text(root, R.id.tv_cityoutcome));
		Intent started = pick(a, root, R.id.toBrand_Layout, BrandList_OL_Activity.class, SPEED);
		// The brand picker is told it serves the want-to-buy form.
		assertTrue(started.getBooleanExtra("isQiuGou", false));
		type(root, R.id.et_contact, "李四");
		type(root, R.id.et_phone, "13911110002");
		type(root, R.id.et_carMile, "5");
		type(root, R.id.et_carAge, "3");
		assertEquals("友情提醒|发布成功，我们会尽快与您联系", dialogOnCommit(root));
		// 后端回的 data 就是它记下的求购（程序只写进日志）
		String data = ShadowLog.getLogsForTag("求购页面的请求结果").get(0).msg;
		// Every field the form sent, such as city id 38 and model 10101, must appear in the
		// recorded data.
		for (String field : new String[] { "\"buyer_city\":\"38\"", "\"brand_id\":\"1\"", "\"car_series\":\"101\"",
				"\"car_model\":\"10101\"", "\"buyer_name\":\"李四\"", "\"max_miles\":\"5\"", "\"car_age\":\"3\"" }) {
			assertTrue(data, data.contains(field));
		}
	}

	@Test
	public void wantToBuyAfterTheCityPickersBackArrowAsksForTheCity() throws Exception {
		QiuGouActivity a = wantToBuyInWuhu();
		View root = root(a);
		// The city picker's back arrow clears the city, so submitting is refused.
		leavePicker(a, root, R.id.city_layout, R.id.img_back_city);
		type(root, R.id.et_contact, "李四");
		type(root, R.id.et_phone, "13911110004");
		assertEquals("请输入相关信息", toastOnCommit(root));
	}

	@Test
	public void valuationFromTheServiceAndItsFailure() throws Exception {
		final GuJiaActivity a = Robolectric.buildActivity(GuJiaActivity.class).setup().get();
		View root = root(a);
		// The brand array comes from a background load, so a picker opened earlier would get no
		// brands.
		Await.until("valuation brands", () -> a.getBrandArray() != null);
		Intent started = pick(a, root, R.id.toBrand_Layout, BrandList_300_Activity.class,
				extras("chosen_Names", "大众 速腾 2016款 1.4T 自动舒适型", "chosen_Brand_ID", "8", "chosen_CheXi_ID", "801",
						"chosen_CheXing_ID", "80101"));
		assertTrue(started.getBooleanExtra("isGuJia", false));
		// Brand names and ids reach the picker as parallel arrays.
		assertArrayEquals(new String[] { "大众", "丰田", "本田" }, started.getStringArrayExtra("brandArray"));
		assertArrayEquals(new String[] { "8", "12", "15" }, started.getStringArrayExtra("IDArray"));
		pick(a, root, R.id.time_layout, DatePickerActivity.class, extras("year_String", "2018", "month_String", "6"));
		assertEquals("2018年6月", text(root, R.id.tv_timeoutcome));
		type(root, R.id.et_carMile, "3");
		pick(a, root, R.id.area_layout, City_300_ListActivity.class,
				extras("province_String", "北京", "city_String", "北京", "province_id", "1", "city_id", "1"));
		assertEquals("北京", text(root, R.id.tv_area));

		String outcome = dialogOnCommit(root);
		// The estimate varies, so only its form is matched; the new-car guide price is fixed.
		assertTrue(outcome, outcome.matches("估价成功\\|评估价: [0-9.]+万\n新车指导价：15.98万"));

		type(root, R.id.et_carMile, "150");
		// A mileage of 150 is answered with a failure dialog.
		assertEquals("估价失败|行驶里程不正确", dialogOnCommit(root));
	}

	@Test
	public void valuationHandsTheAreaPickerEachProvinceWithItsOwnCities() throws Exception {
		final GuJiaActivity a = Robolectric.buildActivity(GuJiaActivity.class).setup().get();
		final Intent[] started = new Intent[1];
		// Each try clicks the area row again and reads the new intent, until the province array
		// holds no nulls.
		Await.until("cities", () -> {
			root(a).findViewById(R.id.area_layout).performClick();
			started[0] = shadowOf(a).getNextStartedActivity();
			String[] names = started[0].getStringArrayExtra("provArray");
			return names != null && !Arrays.asList(names).contains(null);
		});
		assertArrayEquals(new String[] { "北京", "上海", "广东", "江苏", "浙江" }, started[0].getStringArrayExtra("provArray"));
		String cities = "";
		for (QiuGou_Province_300 province : (List<QiuGou_Province_300>) started[0].getSerializableExtra("prov_List")) {
			cities += province.getProv_name() + province.getCityName_ArrayList();
		}
		// Each province is followed by its own cities, in order.
		assertEquals("北京[北京]上海[上海]广东[广州, 深圳, 东莞]江苏[南京, 苏州, 无锡]浙江[杭州, 宁波]", cities);
	}

	@Test
	public void formsRefuseMissingFieldsAndOffline() throws Exception {
		CarSellingActivity screen = Robolectric.buildActivity(CarSellingActivity.class).setup().get();
		FragmentActivity tab = sellTab();
		for (Activity host : new Activity[] { screen, tab }) {
			fillSale(host, root(host), "");
			assertEquals("请输入相关信息", toastOnCommit(root(host)));
			type(root(host), R.id.et_phone, "13911110005");
			leavePicker(host, root(host), R.id.datePickerButton, R.id.img_back); // 点日期文字，不选就返回：日期清空
			assertEquals("", text(root(host), R.id.datePickerButton));
			ShadowToast.reset();
			assertEquals("请输入相关信息", toastOnCommit(root(host)));
		}
		QiuGouActivity qiuGou = Robolectric.buildActivity(QiuGouActivity.class).setup().get();
		type(root(qiuGou), R.id.et_contact, "李四");
		type(root(qiuGou), R.id.et_phone, "13911110003");
		assertEquals("请输入相关信息", toastOnCommit(root(qiuGou))); // 没选城市
		GuJiaActivity guJia = Robolectric.buildActivity(GuJiaActivity.class).setup().get();
		type(root(guJia), R.id.et_carMile, "3");
		// A valuation without brand, date or area is refused.
		assertEquals("请输入相关信息", toastOnCommit(root(guJia)));

		NetworkInfo network = connectivity().getActiveNetworkInfo();
		// With no active network, each submit shows the network error toast at once.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		for (Activity host : new Activity[] { screen, tab, guJia }) {
			ShadowToast.reset();
			assertEquals("网络链接异常", toastOnCommit(root(host)));
		}
		ShadowToast.reset();
		guJia = Robolectric.buildActivity(GuJiaActivity.class).setup().get();
		assertEquals("网络链接异常", ShadowToast.getTextOfLatestToast()); // 打开时取不到品牌
		root(guJia).findViewById(R.id.toBrand_Layout).performClick();
		// Without the brand list, the brand row starts no picker.
		assertEquals(null, shadowOf(guJia).getNextStartedActivity());
		// Restores the network saved above, for later tests.
		shadowOf(connectivity()).setActiveNetworkInfo(network);
	}
}
