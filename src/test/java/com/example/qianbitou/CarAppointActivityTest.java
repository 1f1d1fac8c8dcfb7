/*
 * Books car viewings from a car's detail screen. One helper opens CarAppointActivity with the
 * intent the detail screen starts; another fills the phone, asks for a code and submits it. A
 * booking also logs the number in, so logInByBooking serves other tests that need a user. Checks
 * cover the countdown, the stored profile, the my-appointments link, an offline failure, a wrong
 * code and a second booking of the same car.
 */
package com.example.qianbitou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.activity.DetailActuallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import testsupport.Await;
import testsupport.BackendRunner;
import testsupport.Offline;

@RunWith(BackendRunner.class)
public class CarAppointActivityTest {

	/** 车源详情上点“预约看车” */
	static CarAppointActivity open(String cid) {
		DetailActuallActivity detail = Robolectric.buildActivity(DetailActuallActivity.class,
				new Intent().putExtra("needed_Car_ID", cid)).setup().get();
		detail.findViewById(R.id.btn_carappiont).performClick();
		// The intent the detail screen started carries the car to the booking screen.
		return Robolectric.buildActivity(CarAppointActivity.class, shadowOf(detail).getNextStartedActivity())
				.setup().get();
	}

	/** 填手机号、获取验证码，填 code（null 时为收到的验证码）并提交 */
	static void book(CarAppointActivity apt, String phone, String code) throws Exception {
		((EditText) apt.findViewById(R.id.et_phone)).setText(phone);
		// Cleared so the wait sees the toast for this code request, not an earlier one.
		ShadowToast.reset();
		apt.findViewById(R.id.Btn_getCode).performClick();
		Await.until("code sent", () -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) apt.findViewById(R.id.et_Code)).setText(code != null ? code : Backend.smsCode(phone));
		apt.findViewById(R.id.Btn_commit).performClick();
	}

	static void awaitBooked(CarAppointActivity apt) throws Exception {
		// The outcome panel turning visible is the sign the booking went through.
		Await.until("booked", () -> apt.findViewById(R.id.wrapaptoutcome).getVisibility() == View.VISIBLE);
	}

	/** 预约即登录 */
	public static void logInByBooking(String phone, String cid) throws Exception {
		CarAppointActivity apt = open(cid);
		book(apt, phone, null);
		awaitBooked(apt);
	}

	@Test
	public void bookingAViewingSavesTheProfileAndOpensMyAppointments() throws Exception {
		CarAppointActivity apt = open("63");
		book(apt, "13900000001", null);
		Button getCode = (Button) apt.findViewById(R.id.Btn_getCode);
		// Checked right after the code is sent: first tick 59, button disabled.
		assertEquals("获取验证码(59)", getCode.getText().toString()); // 倒计时
		assertFalse(getCode.isEnabled());
		awaitBooked(apt);
		assertEquals(View.INVISIBLE, apt.findViewById(R.id.carselling_content_layout).getVisibility());
		SharedPreferences sp = apt.getSharedPreferences("user_wise", 0);
		assertTrue(sp.getBoolean("has_user", false));
		assertEquals("13900000001", sp.getString("mobile", ""));
		// One booking makes the stored appointment count 1.
		assertEquals("1", sp.getString("appointmentNum", ""));

		apt.findViewById(R.id.Btn_checkMyApt).performClick(); // 查看我的预约
		// The link waits for the appointment list, then passes it as JSON in "myapt_result", which
		// must name car 63.
		Await.until("my appointments", () -> shadowOf(apt).peekNextStartedActivity() != null);
		Intent intent = shadowOf(apt).getNextStartedActivity();
		assertEquals(MyAptZlv_Activity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("myapt_result").contains("\"cid\":\"63\""));
	}

	@Test
	public void bookingWithTheServerOutOfReachSaysItFailed() throws Exception {
		CarAppointActivity apt = open("65");
		((EditText) apt.findViewById(R.id.et_phone)).setText("13900000003");
		((EditText) apt.findViewById(R.id.et_Code)).setText("123456");
		ShadowToast.reset();
		Offline.call(() -> {
			// The commit runs inside Offline.call, so the request cannot reach the server.
			apt.findViewById(R.id.Btn_commit).performClick();
			Await.until("failure", () -> "预约失败".equals(ShadowToast.getTextOfLatestToast()));
			return null;
		});
		assertEquals(View.INVISIBLE, apt.findViewById(R.id.wrapaptoutcome).getVisibility());
	}

	@Test
	public void anInvalidNumberAWrongCodeAndASecondBookingAreRefused() throws Exception {
		CarAppointActivity apt = open("64");
		((EditText) apt.findViewById(R.id.et_phone)).setText("1390000");
		// A seven-digit number keeps the code button disabled.
		assertFalse(apt.findViewById(R.id.Btn_getCode).isEnabled());

		// Code "0" is refused; typing the real code on the same screen then books.
		book(apt, "13900000002", "0");
		Await.until("refused", () -> "预约失败".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) apt.findViewById(R.id.et_Code)).setText(Backend.smsCode("13900000002"));
		apt.findViewById(R.id.Btn_commit).performClick();
		awaitBooked(apt);

		// A fresh screen for the same car and number is refused as already booked, and the outcome
		// stays hidden.
		CarAppointActivity again = open("64");
		book(again, "13900000002", null);
		Await.until("booked before", () -> "该车源您已预约".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, again.findViewById(R.id.wrapaptoutcome).getVisibility());
	}
}
