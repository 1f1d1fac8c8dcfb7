/*
 * Fetches one car's details on a worker thread with the saved cookie and hands the outcome to a
 * main-looper handler. Message 1 carries the newly parsed detail, which is stored and rendered
 * into the views; message 0 shows a toast. The stored detail gates the config screen. That screen
 * receives five string arrays, built by looking up each label of a resource array in the car's
 * parameter object. The appointment button only forwards the car id.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qianbitou.CarAppointActivity;
import com.example.qianbitou.ConfigTestActivity;
import com.example.qianbitou.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obritor.CarSourceDetail;
import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils.ToastUtil;
import com.xinbo.utils_http.HTTPUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车源详情：在工作线程里带着保存的cookie取 needed_Car_ID 这辆车的详情并显示；
 * 可预约看车，可查看参数配置（五组参数，名称见 R.array.config_*）
 */
public class DetailActuallActivity extends Activity implements OnClickListener {

	private String detailURL = "http://www.usedcar.example/api/cars/get/id/";
	private String needed_Car_ID;
	/**
	 * Set only by the handler on success; the config tap checks it.
	 */
	private CarSourceDetail carSourceDetail; // 取到之前为null
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread and may touch views.
	 */
	private DetailHandler handler = new DetailHandler(Looper.getMainLooper());
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_actuall);
		needed_Car_ID = getIntent().getStringExtra("needed_Car_ID");
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_carappiont).setOnClickListener(this);
		findViewById(R.id.configuration_layout).setOnClickListener(this);
		getDetail();
	}

	/** 解析成功时 CarSourceDetail.getInstance() 换成这辆车的，否则仍是原来的 */
	private void getDetail() {
		// Read on the UI thread before the worker starts; "" when no cookie was saved.
		final String cookie = getSharedPreferences("cookie", Context.MODE_PRIVATE)
				.getString("cookie_container", "");
		new Thread() {
			public void run() {
				String result = HTTPUtils.getWithCookie(detailURL + needed_Car_ID, cookie);
				// Success means getInstance() returns a different object after parsing than
				// before; a null result or an unchanged instance sends 0.
				CarSourceDetail before = CarSourceDetail.getInstance();
				if (result != null) {
					new CarSourceDetail(result);
				}
				CarSourceDetail detail = CarSourceDetail.getInstance();
				handler.obtainMessage(detail != before ? 1 : 0, detail).sendToTarget();
			};
		}.start();
	}

	private void showDetail() {
		CarSourceDetail d = carSourceDetail;
		setText(R.id.title_tv, d.getTitle());
		setText(R.id.current_price, d.getCar_price() + "万");
		setText(R.id.tv_factory_price, "新车指导价：" + d.getFactory_price() + "万");
		setText(R.id.mile_tv, "表显里程：" + d.getMiles() + "万公里");
		setText(R.id.year_tv, "首次上牌：" + d.getRegister_year() + "年" + d.getRegister_month() + "月");
		setText(R.id.tv_city, "所在城市：" + d.getCar_city());
		setText(R.id.tv_color, "车身颜色：" + d.getCar_color());
		setText(R.id.tv_gearbox, "变速箱：" + d.getGearbox_type());
		setText(R.id.tv_displacement, "排量：" + d.getDisplacement() + "L");
		setText(R.id.tv_seller, "车商：" + d.getTrue_name());
		setText(R.id.tv_mobile, "电话：" + d.getMobile());
		setText(R.id.tv_address, "看车地址：" + d.getaddress_Major());
		setText(R.id.tv_desc, d.getSales_desc());
		JSONArray images = d.getcarImages_JSONArray_Major();
		// Only the first image is loaded, its file name appended to the middle-size image path;
		// with no images the view keeps its layout content.
		if (images.length() > 0) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.logopic).cacheInMemory(true).build();
			imageLoader.displayImage(d.getmiddleImagePath_Major()
					+ images.optJSONObject(0).optString("filename"),
					(ImageView) findViewById(R.id.car_image), options);
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.btn_carappiont: // 预约看车
			Intent intent = new Intent(this, CarAppointActivity.class);
			intent.putExtra("gotten_Car_ID", needed_Car_ID);
			startActivity(intent);
			break;

		// Before the detail arrives, this tap does nothing.
		case R.id.configuration_layout: // 参数配置，详情取到之后才有
			if (carSourceDetail != null) {
				toConfig();
			}
			break;
		}
	}

	private void toConfig() {
		JSONObject params = carSourceDetail.getcarParameters_JSONObject_Major();
		Intent intent = new Intent(this, ConfigTestActivity.class);
		// Each values array lines up with its label array, so index i holds the value for label i.
		intent.putExtra("basic_arrays", values(params, R.array.config_basic));
		intent.putExtra("motor_arrays", values(params, R.array.config_motor));
		intent.putExtra("important_arrays", values(params, R.array.config_important));
		intent.putExtra("dipan_arrays", values(params, R.array.config_dipan));
		intent.putExtra("wheel_arrays", values(params, R.array.config_wheel));
		startActivity(intent);
	}

	/** 按名称数组逐项取 carParameters 里的值，没有的为 "" */
	private String[] values(JSONObject params, int labels_id) {
		String[] labels = getResources().getStringArray(labels_id);
		String[] values = new String[labels.length];
		for (int i = 0; i < labels.length; i++) {
			// Example: labels {"a","b"} with params holding only "a" give {value of a, ""}.
			values[i] = params.optString(labels[i]);
		}
		return values;
	}

	class DetailHandler extends Handler {
		public DetailHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// 1 only for a newly parsed detail; anything else is treated as a failed fetch.
			if (msg.what == 1) {
				carSourceDetail = (CarSourceDetail) msg.obj;
				showDetail();
			} else {
				ToastUtil.show(DetailActuallActivity.this, "获取车源详情失败，请检查网络");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
