/*
 * Registration screen: onClick sends each button to its action. "Get code" reads the phone field
 * and posts it to the verification-code endpoint on a background thread, logging the response and
 * showing nothing to the user. The login link finishes the screen, and the set-passcode button
 * opens SetPassCodeActivity. The resume and pause callbacks report the page to Umeng analytics.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.example.qianbitou.R;
import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils_http.HTTPUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends Activity implements View.OnClickListener {

	private String postURL = "http://www.app-backend.example/api/users/SendVerificationCode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_design);

		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.getCheckCodeButton).setOnClickListener(this);
		findViewById(R.id.btn_setpasscode).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_login:
			toLogin();
			break;
		case R.id.getCheckCodeButton:
			getCheckCode();
			break;
		case R.id.btn_setpasscode:
			toSetPassCode();
			break;
		default:
			break;
		}

	}

	private void toLogin() {
		finish();
	}

	private void toSetPassCode() {
		startActivity(new Intent(this, SetPassCodeActivity.class));
	}

	private void register() {

		// The field is read on the main thread before the thread starts, and the final copy is
		// what the thread sends.
		final String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString();
		Thread registerThread = new Thread() {

			@Override
			public void run() {
				String registerURL = "http://cs.app-backend.example/api/users/registerPhoneVerify";

				Map<String, String> myMap = new HashMap<String, String>();

				myMap.put("phone", phone);

				// The response is only logged; a null result logs the text "null".
				String registerResult = HTTPUtils.postResult(registerURL,
						myMap);
				Log.e("点击注册获得验证码的返回结果是：", "" + registerResult);
			}
		};

		registerThread.start();
	}

	private void getCheckCode() {

		// No check is made on the number, so an empty field is posted as an empty "phone" value.
		final String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString();
		Thread verifyThread = new Thread() {
			@Override
			public void run() {
				Map<String, String> myMap = new HashMap<String, String>();
				myMap.put("phone", phone);

				// Runs on the worker thread, because Android rejects network calls made on the
				// main thread.
				String result = HTTPUtils.postResult(postURL, myMap);
				Log.e("获取验证码请求的结果是：", "" + result);
			}
		};

		verifyThread.start();
	}

	/*
	 * umeng 统计页面进入次数
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/*
	 * umeng 统计页面退出
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
