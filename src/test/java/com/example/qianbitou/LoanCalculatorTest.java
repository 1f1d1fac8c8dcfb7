/*
 * Robolectric tests that type amounts and press option buttons on the loan calculator screens,
 * then read the computed fields back as text. click idles the main looper after the click so
 * posted work is done before the asserts, while type only sets the text. The expected figures
 * follow loan = price − down payment and monthly = loan / months + loan × monthly rate.
 */
package com.example.qianbitou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.quarevex._02_DiscoverFragment;

import org.calberen.MortgageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 贷款计算器 CalculateActivity，以及 MortgageView、_02_DiscoverFragment 两个版本 */
@RunWith(RobolectricTestRunner.class)
public class LoanCalculatorTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setText runs the field's text-change listeners, so screens that compute while the user types
	 * update here without any click.
	 */
	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ratioSumsAndAnOptionChangeRecomputes() {
		Activity a = Robolectric.buildActivity(CalculateActivity.class).setup().get();
		type(a, R.id.et_gouchejiage, "100000"); // 默认 4厘7、30%、1年
		// At the default 30%, a price of 100000 splits into a 30000 down payment and a 70000 loan.
		assertEquals("30000.0", text(a, R.id.tv_shoufu_outcome));
		assertEquals("70000.0", text(a, R.id.tv_daikuan));
		assertEquals("6162.33", text(a, R.id.tv_yuefu)); // 70000/12 + 70000×0.0047
		// 103948.00 = 100000 + 3948, where 3948 = 70000 × 0.0047 × 12 is the extra cost shown in
		// tv_duohua.
		assertEquals("103948.00", text(a, R.id.tv_zongjia));
		assertEquals("3948.00", text(a, R.id.tv_duohua));
		assertEquals("30000.0", text(a, R.id.tv_shouqifukuan));

		click(a, R.id.btn_threeyears);
		click(a, R.id.btn_nine_li);
		assertEquals("2574.44", text(a, R.id.tv_yuefu)); // 70000/36 + 70000×0.009
		assertEquals("3", text(a, R.id.tv_year_hint));
	}

	@Test
	public void customAmountSumsAndNoPrice() {
		Activity a = Robolectric.buildActivity(CalculateActivity.class).setup().get();
		click(a, R.id.btn__40pecent);
		assertEquals("请输入购车价格", ShadowToast.getTextOfLatestToast());
		// With no price entered, the option click only raises a toast and leaves the loan field
		// empty.
		assertEquals("", text(a, R.id.tv_daikuan));

		type(a, R.id.et_gouchejiage, "100000");
		click(a, R.id.btn_customize);
		assertEquals(View.VISIBLE, a.findViewById(R.id.et_shoufu).getVisibility());
		type(a, R.id.et_shoufu, "20000");
		assertEquals("20000.0", text(a, R.id.tv_shouqifukuan));
		assertEquals("80000.0", text(a, R.id.tv_daikuan));
		assertEquals("7042.67", text(a, R.id.tv_yuefu)); // 80000/12 + 80000×0.0047
		// 104512.00 = 100000 + 80000 × 0.0047 × 12.
		assertEquals("104512.00", text(a, R.id.tv_zongjia));
	}

	@Test
	public void anEmptiedCustomAmountOrPriceIsNotComputedAgain() {
		Activity a = Robolectric.buildActivity(CalculateActivity.class).setup().get();
		type(a, R.id.et_gouchejiage, "100000");
		click(a, R.id.btn_customize);
		type(a, R.id.et_shoufu, "20000");
		type(a, R.id.et_shoufu, "");
		click(a, R.id.btn_threeyears);
		assertEquals("100000.0", text(a, R.id.tv_daikuan)); // 不再扣那 20000 首付

		type(a, R.id.et_gouchejiage, "");
		// With the price emptied, the next option click raises the toast again and clears the loan
		// instead of reusing the last price.
		click(a, R.id.btn_nine_li);
		assertEquals("请输入购车价格", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.tv_daikuan));
	}

	@Test
	public void mortgageViewComputesWithTheYearAndTheCustomAmount() {
		Activity a = Robolectric.buildActivity(MortgageView.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.flowRadioGroup).getVisibility()); // 页签那套不显示
		type(a, R.id.et_CarPrice, "100000");
		click(a, R.id.four_li_sevenButton);
		click(a, R.id.radioButton_30pecent);
		click(a, R.id.radioButton_oneYear);
		type(a, R.id.et_ElsePayment, "2000");
		click(a, R.id.calculate_BTN);
		assertEquals("70000.0", text(a, R.id.tv_loan));
		// Parsed as a number and compared within 1e-9, rather than as fixed two-decimal text.
		assertEquals(70000 / 12.0 + 70000 * 0.0047, Double.parseDouble(text(a, R.id.tv_monthlyPay)), 1e-9);
		// 32000.0 is the 30000 down payment plus the 2000 typed into et_ElsePayment.
		assertEquals("32000.0", text(a, R.id.tv_initialPay));

		click(a, R.id.radioButton_customize);
		type(a, R.id.et_DownPayment, "20000");
		click(a, R.id.calculate_BTN);
		assertEquals("80000.0", text(a, R.id.tv_loan));
	}

	@Test
	public void mortgageViewWaitsForANumberAfterALonePoint() {
		Activity a = Robolectric.buildActivity(MortgageView.class).setup().get();
		click(a, R.id.four_li_sevenButton);
		click(a, R.id.radioButton_oneYear);
		click(a, R.id.radioButton_customize);
		int[] fields = { R.id.et_CarPrice, R.id.et_DownPayment, R.id.et_ElsePayment };
		String[] amounts = { "100000", "20000", "2000" };
		for (int i = 0; i < fields.length; i++) {
			type(a, fields[i], "."); // 先打了小数点
			type(a, fields[i], amounts[i]);
		}
		click(a, R.id.calculate_BTN);
		assertEquals("80000.0", text(a, R.id.tv_loan));
		// The lone points did not stay in the fields: 100000 − 20000 gives the 80000 loan, and
		// 20000 + 2000 gives the 22000 first payment.
		assertEquals("22000.0", text(a, R.id.tv_initialPay));
	}

	@Test
	public void discoverFragmentComputesAsThePriceIsTyped() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, so its views can be found through the host
		// right after.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new _02_DiscoverFragment())
				.commitNow();
		type(host, R.id.editText_ByCar, "100000"); // 默认 0.0047、36 期、五成
		assertEquals("50000.0", text(host, R.id.tv_loan));
		// 1623.89 = 50000 / 36 + 50000 × 0.0047 = 1388.89 + 235.
		assertEquals("1623.89", text(host, R.id.tv_monthlyPay));
		assertEquals("50000.0", text(host, R.id.tv_initialPay));
	}
}
