/*
 * Runs a form for posting a request to buy a car: the user picks a province and city through
 * CityListActivity (request code 0) and a brand, series and model through BrandList_OL_Activity
 * (request code 1). onActivityResult stores the returned IDs in fields that commit later reads.
 * commit checks the required fields and builds a parameter map. It posts the map on a worker
 * thread and parses the JSON reply. It then hands a message to QiuGouHandler, which shows the
 * outcome in a dialog on the main thread.
 */
package com.example.qianbitou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.BrandList_OL_Activity;
import com.extra_view.IconCenterEditText;
import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils.DialogUtil;
import com.xinbo.utils.ToastUtil;
import com.xinbo.utils_http.HTTPUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 
 * 求购信息页
 * 
 * 
 * */

public class QiuGouActivity extends Activity implements View.OnClickListener {

	private String trade_city = "60";
	private TextView tv_provoutcome, tv_cityoutcome, tv_toBrand_hint;
	private EditText et_phone, et_contact, et_carMile, et_carAge;
	private IconCenterEditText icet_search;
	/**
	 * Created during field initialisation on the thread that builds the activity, which is the
	 * main thread, so handleMessage runs where views and dialogs may be touched.
	 */
	private QiuGouHandler handler = new QiuGouHandler(Looper.myLooper());
	/**
	 * province_id and city_id start empty, so commit rejects the form until the city picker has
	 * returned; the *_String fields are simply overwritten on every commit.
	 */
	private String province_id = "", city_id = "", prov_String = "",
			city_String = "", name_String = "", phone_String = "",
			max_miles = "", car_age = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiu_gou);
		initViews();

		initListener();

	}

	private void initViews() {

		tv_provoutcome = (TextView) findViewById(R.id.tv_provoutcome);
		tv_cityoutcome = (TextView) findViewById(R.id.tv_cityoutcome);
		tv_toBrand_hint = (TextView) findViewById(R.id.tv_toBrand_hint);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_contact = (EditText) findViewById(R.id.et_contact);

		et_carMile = (EditText) findViewById(R.id.et_carMile);
		et_carAge = (EditText) findViewById(R.id.et_carAge);

	}

	private void cusomizeHint() {
		SpannableString ss_phone = new SpannableString("填写中国大陆手机号");
		SpannableString ss_contact = new SpannableString("建议输入完整姓名");

		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(R.dimen.qiugou_hintsize,
				true);

		ss_phone.setSpan(ass, 0, ss_phone.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss_contact.setSpan(ass, 0, ss_contact.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		et_phone.setHint(new SpannedString(ss_phone));
		et_contact.setHint(new SpannedString(ss_contact));

	}

	private void initListener() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.toBrand_Layout).setOnClickListener(this);
		findViewById(R.id.city_layout).setOnClickListener(this);
		findViewById(R.id.commitButton).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.qiu_gou, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			goBack();
			break;
		case R.id.toBrand_Layout:
			toBrand();
			break;

		case R.id.commitButton:
			commit();
			break;

		case R.id.city_layout:
			toCities();
			break;

		default:
			break;
		}
	}

	// 实现提交求购信息结果。
	private void commit() {
		Log.e("可以点击", "到吗？");

		prov_String = tv_provoutcome.getText().toString();
		city_String = tv_cityoutcome.getText().toString();
		name_String = et_contact.getText().toString();
		phone_String = et_phone.getText().toString();
		max_miles = et_carMile.getText().toString();
		car_age = et_carAge.getText().toString();

		// Only the picked province and city IDs, the name and the phone are required; brand,
		// series, model, mileage and age may be empty or still null when they go into the map.
		if (TextUtils.isEmpty(province_id) || TextUtils.isEmpty(city_id)
				|| name_String.equals("") || phone_String.equals("")) {
			ToastUtil.show(this, "请输入相关信息");
		} else {

			final Map<String, String> qiugouMap = new HashMap<String, String>();

			qiugouMap.put("buyer_province", province_id);
			qiugouMap.put("buyer_city", city_id);

			qiugouMap.put("buyer_name", name_String);
			qiugouMap.put("phone", phone_String);

			qiugouMap.put("brand_id", brand_id);
			qiugouMap.put("car_series", car_series);

			qiugouMap.put("car_model", car_model);

			qiugouMap.put("car_age", car_age);
			qiugouMap.put("max_miles", max_miles);

			// The request runs on a separate thread because Android does not allow network calls
			// on the main thread; results reach the UI only through handler messages.
			new Thread() {
				@Override
				public void run() {

					String postResult = HTTPUtils.postResult(
							"https://www.carsite.example/api/cars/buycar", qiugouMap);
					Log.e("求购页面的请求结果", "postResult是：" + postResult);

					try {
						JSONObject jsonObject = new JSONObject(postResult);
						String result = jsonObject.getString("result");

						// A result of "1" sends what 0 carrying the server's msg text, and "0"
						// sends what 1 with a fixed failure text; any other value sends nothing
						// and no dialog appears.
						if (result.equals("1")) {
							String msg = jsonObject.getString("msg");
							Log.e("msg", "的值是：" + msg);
							Message msg0 = handler.obtainMessage(0, msg);
							handler.sendMessage(msg0);
						} else if (result.equals("0")) {
							Message msg1 = handler.obtainMessage(1, "发布失败");
							handler.sendMessage(msg1);

						}
						Log.e("result", "的值是：" + result);

						// Throws when the reply has no data object, but by then any message has
						// already been sent, so the catch below only skips the logging.
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("data");
						Log.e("data", "data的值是：" + jsonObject2.toString());

					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}.start();
		}
	}

	private void toCities() {
		Intent intent = new Intent(this, CityListActivity.class);
		// Request code 0 selects the city branch of onActivityResult.
		startActivityForResult(intent, 0);
	}

	// 跳转到选择品牌页面 。
	private void toBrand() {
		Intent intent = new Intent(this, BrandList_OL_Activity.class);
		intent.putExtra("isQiuGou", true);
		// Request code 1 selects the brand branch of onActivityResult; the isQiuGou extra is
		// passed to the brand list.
		startActivityForResult(intent, 1);
	}

	/**
	 * Static, so the last chosen brand text is shared by every instance of this activity and
	 * outlives it.
	 */
	private static String chosen_Names = "";
	private String brand_id, car_series, car_model;

	private void goBack() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both branches need resultCode 0 and a non-null Intent, so a picker closed without
		// returning data leaves the form unchanged.
		if (requestCode == 1 && resultCode == 0 && data != null) {
			chosen_Names = data.getExtras().getString("chosen_Names");
			Log.e("求购页取得的品牌名字是：", "string:" + chosen_Names);
			tv_toBrand_hint.setText(chosen_Names);

			brand_id = data.getStringExtra("chosen_Brand_ID");
			car_series = data.getStringExtra("chosen_CheXi_ID");
			car_model = data.getStringExtra("chosen_CheXing_ID");
		}

		if (requestCode == 0 && resultCode == 0 && data != null) {

			String province_String = data.getExtras().getString(
					"province_String");
			String city_String = data.getExtras().getString("city_String");

			province_id = data.getStringExtra("province_id");
			city_id = data.getStringExtra("city_id");
			Log.e("求购页取得的省份名字是：", "province_String:" + province_String);
			Log.e("求购页取得的城市名字是：", "city_String:" + city_String);
			Log.e("求购页取得的省份ID是：", "province_id:" + province_id);
			Log.e("求购页取得的城市ID是：", "city_id:" + city_id);

			// When the province and city names are equal, for example both "A", the province label
			// is blanked so the name is not shown twice; the city label is always prefixed with a
			// tab.
			if (province_String.equals(city_String)) {
				tv_provoutcome.setText("");
				tv_cityoutcome.setText("\t" + city_String);
			} else {
				tv_provoutcome.setText(province_String);
				tv_cityoutcome.setText("\t" + city_String);
			}
		}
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
	 * 判断点击位置是否在EditText之外，是则清除其焦点。
	 * 
	 * **/
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {

		// Returns true and clears focus only when v is an EditText and the touch lies outside its
		// box computed from getLocationInWindow and its size; because the comparisons are strict,
		// a touch exactly on an edge counts as outside.
		if (v != null && (v instanceof EditText)) {

			int[] location = { 0, 0 };
			v.getLocationInWindow(location);

			int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left

			+ v.getWidth();

			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {

				// 点击EditText的事件，忽略它。

				return false;
			} else {
				v.clearFocus();

				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	class QiuGouHandler extends Handler {

		public QiuGouHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// what 0, 1 and 2 all show msg.obj in the same titled dialog, so the sender alone
			// decides which text the user sees.
			switch (msg.what) {

			case 0:
				String msg_String = (String) msg.obj;
				DialogUtil.getDialog(
						QiuGouActivity.this, "友情提醒", msg_String).show();
				break;

			case 1:
				String msg_String1 = (String) msg.obj;
				DialogUtil.getDialog(
						QiuGouActivity.this, "友情提醒", msg_String1).show();
				break;

			case 2:
				String msg_String2 = (String) msg.obj;
				DialogUtil.getDialog(
						QiuGouActivity.this, "友情提醒", msg_String2).show();
				break;
			}
			super.handleMessage(msg);
		}
	}
}
