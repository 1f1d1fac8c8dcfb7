/*
 * Drives the login, registration, profile, logout and settings screens under Robolectric by typing
 * into and clicking their views. Each test then checks toasts, dialogs, started activities and the
 * "user_wise" and "cookie" preference files. Background replies are awaited with Await.until, and
 * the SMS code sent to a number is read back with Backend.smsCode. login and saveName are shared
 * steps: tests that need a session log in first, and saving a name shows which session the app is
 * using.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.qianbitou.R;
import com.example.qianbitou.SettingActivity;
import com.example.qianbitou.UserAdminActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

import standin.Backend;
import testsupport.Await;
import testsupport.BackendRunner;
import testsupport.Offline;

@RunWith(BackendRunner.class)
public class AccountTest {

	public static SharedPreferences prefs(String name) {
		// Opens the same private preference files the app writes, by name.
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** 在登录页用短信验证码快捷登录，返回登录页 */
	public static LoginActivity login(String phone) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_quick_phone)).setText(phone);
		// Reading the previous code first lets the wait pass only once a new code exists, so
		// logging in twice with one number never types a stale code.
		final String before = Backend.smsCode(phone);
		login.findViewById(R.id.bt_get_code).performClick();
		Await.until("sms", () -> Backend.smsCode(phone) != null && !Backend.smsCode(phone).equals(before));
		((EditText) login.findViewById(R.id.et_quick_code)).setText(Backend.smsCode(phone));
		login.findViewById(R.id.quick_login_btn).performClick();
		// The login screen finishing is the sign of a successful login.
		Await.until("login", login::isFinishing);
		return login;
	}

	/** 在资料页改名并保存，返回保存后的提示 */
	private static String saveName(String name) throws Exception {
		UserAdminActivity admin = Robolectric.buildActivity(UserAdminActivity.class).setup().get();
		((EditText) admin.findViewById(R.id.et_name_admin)).setText(name);
		// Clearing toasts first means the wait sees only the answer to this save.
		ShadowToast.reset();
		admin.findViewById(R.id.tv_save).performClick();
		Await.until("answer", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void quickLoginWithTheSmsCodeStoresTheUser() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TextView getCode = (TextView) login.findViewById(R.id.bt_get_code);
		((EditText) login.findViewById(R.id.et_quick_phone)).setText("13811110001");
		getCode.performClick();
		// Running the main looper lets the countdown show its first tick, 59, with the button
		// disabled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("获取验证码(59)", getCode.getText().toString());
		assertFalse(getCode.isEnabled());
		Await.until("toast", () -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.et_quick_code)).setText(Backend.smsCode("13811110001"));
		login.findViewById(R.id.quick_login_btn).performClick();
		Await.until("login", login::isFinishing);

		SharedPreferences user = prefs("user_wise");
		assertTrue(user.getBoolean("has_user", false));
		assertEquals("13811110001", user.getString("username", null));
		assertEquals("13811110001", user.getString("mobile", null));
		assertEquals("", user.getString("gender", null));
		assertEquals("0", user.getString("appointmentNum", null));
		assertEquals("0", user.getString("bookmarkNum", null));
		// The user id must be all digits, and the saved cookie must carry a PHP session id.
		assertTrue(user.getString("uid", "").matches("\\d+"));
		assertTrue(prefs("cookie").getString("cookie_container", "").contains("PHPSESSID="));
	}

	@Test
	public void quickLoginOverACookieStoredInAnEarlierRunKeepsTheNewSession() throws Exception {
		prefs("cookie").edit().putString("cookie_container", "PHPSESSID=expired;path=/;").commit(); // 上次运行存下的
		login("13811110006");
		String cookie = prefs("cookie").getString("cookie_container", "");
		// The cookie must hold the session from this login, read from LoginActivity.mPHPSESSID, in
		// place of the stored one; the successful save then shows requests use it.
		assertTrue(cookie, cookie.contains("PHPSESSID=" + LoginActivity.mPHPSESSID + ";"));
		assertEquals("修改成功", saveName("王五"));
	}

	@Test
	public void getCodeNeedsAMobileNumberAndTheTabsShowPasswordAndClearButtonsWork() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.et_quick_phone);
		View getCode = login.findViewById(R.id.bt_get_code);
		View quickLogin = login.findViewById(R.id.quick_login_btn);
		// A ten-digit number, or eleven digits starting with 12, keeps the button off; eleven
		// digits starting with 13 turn it on.
		phone.setText("1381111000");
		assertFalse(getCode.isEnabled());
		phone.setText("12811110002");
		assertFalse(getCode.isEnabled());
		phone.setText("13811110002");
		assertTrue(getCode.isEnabled());
		assertFalse(quickLogin.isEnabled());
		((EditText) login.findViewById(R.id.et_quick_code)).setText("1");
		// The login button only needs some code to be typed.
		assertTrue(quickLogin.isEnabled());

		login.findViewById(R.id.iv_delete_mobile).performClick();
		assertEquals("", phone.getText().toString());
		assertFalse(getCode.isEnabled());
		assertEquals(View.GONE, login.findViewById(R.id.iv_delete_mobile).getVisibility());

		login.findViewById(R.id.tv_email_register).performClick();
		assertEquals(View.GONE, login.findViewById(R.id.ll_quick_login).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
		// The tab indicator lines are checked after half a second of main-looper time.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
		assertEquals(View.VISIBLE, login.findViewById(R.id.view_line_right).getVisibility());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.view_line_left).getVisibility());
		EditText password = (EditText) login.findViewById(R.id.password);
		((android.widget.CheckBox) login.findViewById(R.id.cb_show_pwd)).setChecked(true);
		// Checking the box switches the password field to visible text.
		assertEquals(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
		EditText name = (EditText) login.findViewById(R.id.username);
		name.setText("zhangsan");
		login.findViewById(R.id.iv_delete_uname).performClick();
		assertEquals("", name.getText().toString());
		login.findViewById(R.id.tv_phone_register).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_quick_login).getVisibility());
	}

	@Test
	public void aWrongCodeLeavesTheScreenAsItIs() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_quick_phone)).setText("13811110003");
		login.findViewById(R.id.bt_get_code).performClick();
		Await.until("sms", () -> Backend.smsCode("13811110003") != null);
		// Picks whichever of the two codes differs from the one sent, so the typed code is always
		// wrong.
		String wrong = Backend.smsCode("13811110003").equals("000000") ? "111111" : "000000";
		((EditText) login.findViewById(R.id.et_quick_code)).setText(wrong);
		login.findViewById(R.id.quick_login_btn).performClick();
		// The activity's private field result becomes "0" once the refusal arrives; it is read
		// here by reflection.
		Await.until("answer", () -> "0".equals(ReflectionHelpers.getField(login, "result")));

		assertFalse(login.isFinishing());
		assertFalse(prefs("user_wise").getBoolean("has_user", false));
	}

	@Test
	public void registerSendsTheCodeAndLeadsOn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		// Each link is checked by the intent it starts, not by running the next screen.
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.et_phone)).setText("13811110007");
		register.findViewById(R.id.getCheckCodeButton).performClick();
		Await.until("sms to the number typed", () -> Backend.smsCode("13811110007") != null);
		register.findViewById(R.id.btn_setpasscode).performClick();
		assertEquals(SetPassCodeActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		// Building SetPassCodeActivity only checks that it sets up.
		Robolectric.buildActivity(SetPassCodeActivity.class).setup();
		register.findViewById(R.id.tv_login).performClick();
		assertTrue(register.isFinishing());
	}

	@Test
	public void profileSaveRightAfterALoginAndLogout() throws Exception {
		login("13811110004");
		UserAdminActivity admin = Robolectric.buildActivity(UserAdminActivity.class).setup().get();
		EditText name = (EditText) admin.findViewById(R.id.et_name_admin);
		// The profile name starts as the phone number, and save stays hidden until something
		// changes.
		assertEquals("13811110004", name.getText().toString());
		assertEquals(View.INVISIBLE, admin.findViewById(R.id.tv_save).getVisibility());
		name.setText("张三");
		admin.findViewById(R.id.female_Layout).performClick();
		assertEquals(View.VISIBLE, admin.findViewById(R.id.img_female).getVisibility());
		assertEquals(View.INVISIBLE, admin.findViewById(R.id.img_male).getVisibility());
		// Threads are noted before the click and passed to workersEnd after the toast, so the
		// preference checks follow the save's background work.
		Set<Thread> threads = Await.threads();
		admin.findViewById(R.id.tv_save).performClick();
		Await.until("saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		Await.workersEnd(threads);
		assertEquals("张三", prefs("user_wise").getString("username", null));
		// Choosing female stores gender "0".
		assertEquals("0", prefs("user_wise").getString("gender", null));

		admin.findViewById(R.id.btn_logout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("已退出", ShadowToast.getTextOfLatestToast());
		assertTrue(admin.isFinishing());
		assertFalse(prefs("user_wise").getBoolean("has_user", true));
		assertFalse(prefs("user_wise").contains("username"));
		// Logout removes the user and empties the cookie.
		assertEquals("", prefs("cookie").getString("cookie_container", null));

		login("13811110005"); // 换一个号码登录，改的是它自己的资料
		assertEquals("修改成功", saveName("李四"));
		// Logging the first number back in shows its own saved name, so each save changed only its
		// own account.
		login("13811110004");
		assertEquals("张三", prefs("user_wise").getString("username", null));
	}

	@Test
	public void profileSaveWithoutASessionFails() throws Exception {
		// A stored name with no session cookie: the save is refused and gender stays unset.
		prefs("user_wise").edit().putString("username", "李四").commit();
		UserAdminActivity admin = Robolectric.buildActivity(UserAdminActivity.class).setup().get();
		admin.findViewById(R.id.male_Layout).performClick();
		admin.findViewById(R.id.tv_save).performClick();
		Await.until("answer", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", prefs("user_wise").getString("gender", ""));

		ShadowToast.reset(); // 连不上服务器时也说失败
		// Offline.call runs the click with the server out of reach; the toast is the same failure
		// message.
		Offline.call(() -> {
			admin.findViewById(R.id.tv_save).performClick();
			Await.until("failure", () -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
			return null;
		});
	}

	@Test
	public void settingsShowAndClearTheCache() throws Exception {
		// A 2048-byte file in the app's external cache shows as "2.048KB", that is, 2048 divided
		// by 1000.
		File cache = new File("/mnt/sdcard/Android/data/com.example.qianbitou/cache");
		File made = cache.getParentFile().getParentFile().getParentFile().getParentFile();
		// fresh records whether /mnt/sdcard was missing, so cleanup removes only what the test
		// created.
		boolean fresh = !made.exists();
		cache.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(cache, "img.png"));
			out.write(new byte[2048]);
			out.close();
			SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
			TextView size = (TextView) setting.findViewById(R.id.tv_cachesize);
			assertEquals("2.048KB", size.getText().toString());
			setting.findViewById(R.id.clearCache_Layout).performClick();
			assertEquals("成功清除缓存：2.048KB", ShadowToast.getTextOfLatestToast());
			assertEquals("0KB", size.getText().toString());
			assertEquals(0, cache.list().length);
		} finally {
			new File(cache, "img.png").delete();
			if (fresh) {
				// Deletes cache, then each parent up to and including /mnt/sdcard, stopping at
				// /mnt.
				for (File f = cache; !f.equals(made.getParentFile()); f = f.getParentFile()) {
					f.delete();
				}
			}
		}
	}
}
