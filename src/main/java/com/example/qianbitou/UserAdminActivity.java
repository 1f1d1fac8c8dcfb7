/*
 * Edits the logged-in user's profile, which is read from the "user_wise" preferences. Editing the
 * name or tapping a gender row reveals the save button. Saving posts the name and gender with the
 * cookie string from Application_QBT on a worker thread, and stores them locally only when the
 * server reports success. Logging out, after a confirmation dialog, empties the user preferences
 * and the saved cookie. UserAdm_Handler shows the outcome toasts on the main thread.
 */
package com.example.qianbitou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.Application_QBT;
import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils.ToastUtil;
import com.xinbo.utils_http.HTTPUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 
 * 用户资料管理页面
 * */
public class UserAdminActivity extends Activity implements View.OnClickListener {

	private SharedPreferences sp;
	private SharedPreferences.Editor editor, editor_cookie;

	private UserAdm_Handler handler;
	private String username;
	private EditText et_name_admin, et_phone_admin;
	private String mobile;
	private String gender;
	private boolean has_user;
	private String upDateProfile_URL = "https://www.carsite.example/api/users/updateProfile";
	// 封装修改后的姓名和性别
	private HashMap<String, String> update_Map = new HashMap<String, String>();
	private String update_name;
	private ImageView img_male, img_female;
	private TextView tv_save;
	private String string_cookieContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_admin);
		// Bound to the main looper so the worker thread in saveUpdateProfile can report back to
		// the UI.
		handler = new UserAdm_Handler(Looper.myLooper());

		// Order matters: views must exist before initSP sets the gender marks, and initSP must
		// load username before initEditTexts shows it.
		initViewsAndListeners();
		initSP();

		initSP_cookie();
		initEditTexts();

	}

	private void initSP_cookie() {
		SharedPreferences sp_cookie = getSharedPreferences("cookie",
				Context.MODE_PRIVATE);
		editor_cookie = sp_cookie.edit();
	}

	private void initSP() {
		sp = getSharedPreferences("user_wise", Context.MODE_PRIVATE);
		mobile = sp.getString("mobile", "");
		username = sp.getString("username", "");
		gender = sp.getString("gender", "");
		// "0" marks female and "1" marks male; any other value, including the empty default,
		// leaves both marks as the layout defines them.
		if (gender.equals("0")) {
			img_female.setVisibility(View.VISIBLE);
			img_male.setVisibility(View.INVISIBLE);
		} else if (gender.equals("1")) {
			img_female.setVisibility(View.INVISIBLE);
			img_male.setVisibility(View.VISIBLE);
		}

		editor = sp.edit();

	}

	private void initEditTexts() {
		et_name_admin = (EditText) findViewById(R.id.et_name_admin);
		et_name_admin.setText(username);
		// The stored name is set before the watcher is attached, so loading it does not reveal the
		// save button; the cursor is moved to the end of the text.
		et_name_admin.setSelection(et_name_admin.getText().length());

		et_name_admin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit to the name, even one that restores the old text, makes the save button
				// visible and clickable.
				tv_save.setVisibility(View.VISIBLE);
				tv_save.setClickable(true);
			}
		});

	}

	private void initViewsAndListeners() {
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);

		img_male = (ImageView) findViewById(R.id.img_male);
		img_female = (ImageView) findViewById(R.id.img_female);

		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);

		findViewById(R.id.male_Layout).setOnClickListener(this);
		findViewById(R.id.female_Layout).setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_admin, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.tv_save:
			saveUpdateProfile();
			break;

		case R.id.male_Layout:
			male_Chosen();
			break;

		case R.id.female_Layout:
			female_Chosen();
			break;

		case R.id.btn_logout:
			logOut();
			break;

		default:
			break;
		}
	}

	private void saveUpdateProfile() {
		update_name = et_name_admin.getText().toString();
		// update_Map is a field reused on every save; both keys are overwritten each time. gender
		// may still be empty if nothing was stored and no row was tapped.
		update_Map.put("username", update_name);
		update_Map.put("gender", gender);
		// The cookie string is read on the main thread before the worker starts and is sent with
		// the post.
		string_cookieContainer = Application_QBT.getInstance()
				.getString_cookieContainer();
		new Thread() {
			@Override
			public void run() {
				try {
					String postResultWithCooKie = HTTPUtils
							.postResultWithCooKie(upDateProfile_URL,
									string_cookieContainer, update_Map);
					JSONObject jsonObject = new JSONObject(
							postResultWithCooKie);

					String result = jsonObject.getString("result");

					// The value is discarded. A reply without data.msg throws, and the catch shows
					// the failure, so there is no local save.
					jsonObject.getJSONObject("data").getString("msg");
					// Local preferences change only on result "1", so they match the server only
					// after a confirmed save; results other than "0" or "1" show no toast.
					if (result.equals("1")) {
						editor.putString("username", update_name);
						editor.putString("gender", gender);
						editor.commit();

						Message msg_result = handler.obtainMessage(0, "修改成功");
						handler.sendMessage(msg_result);
					} else if (result.equals("0")) {

						Message msg_result = handler.obtainMessage(1, "修改失败");
						handler.sendMessage(msg_result);
					}

				} catch (Exception e) {
					// Any failure (network, unparsable reply or missing field) shows the same
					// failure toast and leaves preferences unchanged.
					handler.sendMessage(handler.obtainMessage(1, "修改失败"));
				}
			}
		}.start();
	}

	private void male_Chosen() {
		img_male.setVisibility(View.VISIBLE);
		img_female.setVisibility(View.INVISIBLE);
		// Uses the same code as initSP: "1" is male. The choice is kept only in memory until a
		// save succeeds.
		gender = "1";
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setClickable(true);
	}

	private void female_Chosen() {
		img_female.setVisibility(View.VISIBLE);
		img_male.setVisibility(View.INVISIBLE);
		// "0" is female, matching initSP.
		gender = "0";
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setClickable(true);
	}

	private void logOut() {
		AlertDialog dialog = getDialog("确定要退出吗？");
		dialog.show();
	}

	/**
	 * The positive button logs out; the negative button does nothing beyond closing the dialog.
	 */
	public AlertDialog getDialog(String message) {
		// 构造Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("注意");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						actual_Log_Out();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return builder.create();
	}

	// 执行退出登录的操作。
	private void actual_Log_Out() {
		// SharedPreferences.Editor applies clear() before the puts at commit, whatever the call
		// order, so after this method "user_wise" holds only has_user set to false.
		editor.putBoolean("has_user", false);
		// The cookie lives in a separate preferences file and is blanked there rather than
		// removed.
		editor_cookie.putString("cookie_container", "");
		editor_cookie.commit();

		// 退出后，把其余关于用户设定的数据全部都删除。
		editor.clear();
		editor.commit();

		et_name_admin.setText("");

		Toast.makeText(this, "已退出", Toast.LENGTH_SHORT).show();

		finish();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * what 0 carries success text and what 1 failure text; both are shown as a toast.
	 */
	class UserAdm_Handler extends Handler {

		public UserAdm_Handler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String successText = (String) msg.obj;
				ToastUtil.show(UserAdminActivity.this, successText);
				break;

			case 1:
				String failureText = (String) msg.obj;
				ToastUtil.show(UserAdminActivity.this, failureText);
				break;
			}
			super.handleMessage(msg);
		}
	}
}
