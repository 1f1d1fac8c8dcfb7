/*
 * Collects a car listing from the user and posts it to the server: brand, series and model ids
 * come from the brand list screen, the registration year and month come from the date picker
 * screen, and the owner's name and phone are typed in. Clicks go through onClick, which starts
 * those screens with request codes 0 and 1. onActivityResult stores what they return in fields and
 * shows it on screen. sellingCommit checks the displayed texts, then posts the fields from a
 * worker thread with the app's cookie and hands a status code and text to CarSellingHandler, which
 * shows a dialog on the UI thread.
 */
package com.example.qianbitou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.Application_QBT;
import com.activity.BrandList_OL_Activity;
import com.xinbo.utils.DialogUtil;
import com.xinbo.utils.NetUtils;
import com.xinbo.utils.ToastUtil;
import com.xinbo.utils_http.HTTPUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 用户自己发布车辆的界面
 */
public class CarSellingActivity extends Activity implements View.OnClickListener {

	/**
	 * The brand, series and model ids come back from the brand list (request code 1) and go into
	 * the post unchanged; they stay null until a brand has been chosen.
	 */
	private String brand_id;
	private String car_model;
	private String car_series;
	private EditText et_name;
	private EditText et_phone;
	private TextView tv_toBrand_hint;

	private View view;
	private TextView pickButton;// 自定义的选择月份的TextView
	private String sellCarUrl = "https://api.carsale.example/api/cars/sell";

	/**
	 * Year and month start empty and are filled only by the date picker result; the pair decides
	 * what the picker text shows.
	 */
	private String year_String = "";
	private String month_String = "";
	private String name = "";
	private String phone = "";
	/**
	 * The worker thread in sellingCommit cannot touch views, so it reports its result through this
	 * handler, which runs on the thread that created it.
	 */
	private CarSellingHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_selling);
		// onCreate runs on the UI thread, so myLooper() here is the main looper and the dialogs
		// are shown on it.
		handler = new CarSellingHandler(Looper.myLooper());
		initViewsAndListeners();
	}

	/**
	 * 初始化控件
	 */
	private void initViewsAndListeners() {
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		findViewById(R.id.commitButton).setOnClickListener(this);
		findViewById(R.id.toBrand_Layout).setOnClickListener(this);
		tv_toBrand_hint = (TextView) findViewById(R.id.tv_toBrand_hint);

		pickButton = (TextView) findViewById(R.id.datePickerButton);
		pickButton.setOnClickListener(this);
		findViewById(R.id.date_layout).setOnClickListener(this);

		findViewById(R.id.img_back).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.car_selling, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.toBrand_Layout:
			toBrandList();
			break;
		// The picker text and its surrounding layout both open the same picker.
		case R.id.datePickerButton:
		case R.id.date_layout:
			showMonPicker();
			break;
		case R.id.commitButton:
			sellingCommit();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示月份选择器
	 */
	private void showMonPicker() {
		new_showDatePicker();

	}

	private void new_showDatePicker() {
		Intent intent = new Intent(this, DatePickerActivity.class);
		// Request code 0 marks the date result in onActivityResult.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onActivityResult(int request, int result, Intent data) {
		// Only result code 0 is read, which equals Activity.RESULT_CANCELED; a screen that
		// finishes with RESULT_OK is ignored here.
		if (request == 0 && result == 0) {

			if (data != null) {
				year_String = data.getStringExtra("year_String");
				month_String = data.getStringExtra("month_String");
				Log.e("卖车界面获得的年份year_String是：" + year_String,
						"卖车界面获得的年份month_String是：" + month_String);
				// For example, year "2015" and month "6" display "2015年6月". If either part is
				// empty, the text is cleared, so sellingCommit treats the date as missing.
				if ((!year_String.equals("")) && (!month_String.equals(""))) {
					pickButton.setText(year_String + "年" + month_String + "月");
				}
				if (year_String.equals("") || month_String.equals("")) {
					pickButton.setText("");
				}
			}

		}
		if (request == 1 && result == 0) {

			if (data != null) {
				Bundle extras = data.getExtras();
				// The display names go into the hint text, while the ids are kept in fields for
				// the post.
				String chosen_string = extras.getString("chosen_Names");
				brand_id = data.getStringExtra("chosen_Brand_ID");
				car_series = data.getStringExtra("chosen_CheXi_ID");
				car_model = data.getStringExtra("chosen_CheXing_ID");

				tv_toBrand_hint.setText(chosen_string);
			}

		}

	}

	/**
	 * 跳转到品牌列表界面
	 */
	private void toBrandList() {
		Intent intent = new Intent(this, BrandList_OL_Activity.class);
		startActivityForResult(intent, 1);
	}

	public void sellingCommit() {
		// Validation reads the displayed hint and date texts, not the stored ids, so a chosen
		// brand is detected by its non-empty name.
		String brandHint = tv_toBrand_hint.getText().toString();
		String dateText = pickButton.getText().toString();
		name = et_name.getText().toString();
		phone = et_phone.getText().toString();

		// Connectivity is checked before the fields, so an offline user sees the network toast
		// even when fields are empty.
		if (!NetUtils.isNetConnected(CarSellingActivity.this)) {

			ToastUtil.show(CarSellingActivity.this, "网络链接异常");
			return;
		}
		if ((brandHint.equals("")) || (brandHint == null) || (dateText.equals(""))
				|| (dateText == null) || (name.equals("")) || (name == null)
				|| (phone.equals("")) || (phone == null)) {

			ToastUtil.show(CarSellingActivity.this, "请输入相关信息");
			return;
		}

		if ((!brandHint.equals("")) && (brandHint != null)
				&& (!dateText.equals("")) && (dateText != null)
				&& (!name.equals("")) && (name != null) && (!phone.equals(""))
				&& (phone != null)) {
			// Blocking network I/O cannot run on the main thread. The thread reads the fields as
			// they are when it runs.
			new Thread() {
				@Override
				public void run() {
					try {
						HashMap<String, String> sellingMap = new HashMap<String, String>();

						sellingMap.put("brand_id", brand_id);
						sellingMap.put("car_series", car_series);
						sellingMap.put("car_model", car_model);

						sellingMap.put("owner_name", name);
						sellingMap.put("phone", phone);

						sellingMap.put("register_year", year_String);
						sellingMap.put("register_month", month_String);
						String postResult = HTTPUtils
								.postResultWithCooKie(
										sellCarUrl,
										Application_QBT.getInstance()
												.getString_cookieContainer(),
										sellingMap);
						// The reply must be JSON with "res" and "duplicate" strings. res "0" gives
						// code 0, res "1" with duplicate "0" gives code 1, and res "1" with
						// duplicate "1" gives code 2. Any other pair sends no message, so no
						// dialog appears.
						JSONObject resultObject = new JSONObject(postResult);
						String res = resultObject.getString("res");
						String duplicate = resultObject.getString("duplicate");

						if (res.equals("0")) {
							Message msg = handler.obtainMessage(0, "请求失败");
							handler.sendMessage(msg);
						} else if (res.equals("1") && (duplicate.equals("0"))) {
							Message msg = handler.obtainMessage(1, "发布成功");
							handler.sendMessage(msg);
						} else if (res.equals("1") && (duplicate.equals("1"))) {
							Message msg = handler.obtainMessage(2, "重复发布");
							handler.sendMessage(msg);
						}

					} catch (Exception e) {
						// A failed request, a non-JSON reply or a missing key all end here and
						// show the same failure text as res "0".
						handler.sendMessage(handler.obtainMessage(0, "请求失败"));
					}

				};
			}.start();

		}

	}

	/**
	 * Each of codes 0, 1 and 2 shows the same titled dialog with the text carried in msg.obj;
	 * other codes are ignored.
	 */
	class CarSellingHandler extends Handler {

		public CarSellingHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				String msg_String0 = (String) msg.obj;
				DialogUtil.getDialog(CarSellingActivity.this, "友情提醒",
						msg_String0).show();
				break;
			case 1:
				String msg_String1 = (String) msg.obj;
				DialogUtil.getDialog(CarSellingActivity.this, "友情提醒",
						msg_String1).show();
				break;
			case 2:
				String msg_String2 = (String) msg.obj;
				DialogUtil.getDialog(CarSellingActivity.this, "友情提醒",
						msg_String2).show();
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	}

}
