/*
 * Shows the user's saved car listings in a left-swipe list, using JSON passed in the launching
 * intent under "myclt_result". parseJson fills mData, which MyCLT_Adapter renders; tapping a row's
 * front opens the detail screen with that car's cid. Tapping a row's delete area posts a removal
 * request, with the stored cookie, on a worker thread. My_CLT_Handler then updates the list on the
 * main thread and keeps the "bookmarkNum" count in the "user_wise" preferences in step. The back
 * button returns the remaining list size to the caller.
 */
package com.example.qianbitou;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.DetailActuallActivity;
import com.extra_view.JustifyTextView;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obritor.CarSourceInfos;
import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils.ScreenUtils;
import com.xinbo.utils.ToastUtil;
import com.xinbo.utils_http.HTTPUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectActivity extends Activity implements OnClickListener {

	/**
	 * Backing list for the adapter; parseJson fills it and only handler message 0 shrinks it, both
	 * on the main thread.
	 */
	private ArrayList<CarSourceInfos> mData = new ArrayList<CarSourceInfos>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	public String prefix_url_for_Avatar = "http://www.carsite.example/uploads/cars/small/";
	private DisplayImageOptions options_normal;
	private CarSourceInfos carSourceInfos;
	private MyCLT_Adapter adapter;
	private My_CLT_Handler handler;
	private float offLeft;
	public int screenWidth;
	private String myclt_result, declt_url = "https://www.carsite.example/api/member/delCollection";
	private HashMap<String, String> decltMap = new HashMap<String, String>();
	private String string_cookieContainer;
	/**
	 * clt_count is loaded from preferences in initSP_And_Cookie and decremented by the delete
	 * worker thread after each successful removal.
	 */
	private static int position_del = 0, clt_count;
	private Editor editor;
	/**
	 * Stays 0 unless at least one removal succeeds, so the caller gets 0 when nothing was deleted.
	 */
	private int afterdeleted = 0;// 用来保存删除收藏之后的列表值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		// The width must be known before initSwipeListView, which derives the swipe offset from
		// it.
		screenWidth = ScreenUtils.getScreenWidth(this);
		initSP_And_Cookie();
		Log.e("此处获得的屏幕宽度", "的值是：" + screenWidth);
		// The handler and adapter are created before initSwipeListView attaches the adapter and
		// initCLTResult fills mData, since parseJson calls adapter.notifyDataSetChanged.
		handler = new My_CLT_Handler(Looper.myLooper());
		adapter = new MyCLT_Adapter();
		initUILoaderOption();
		initSwipeListView();
		initCLTResult();
		initViewsListeners();
	}

	private void initSP_And_Cookie() {
		SharedPreferences sp = getSharedPreferences("user_wise", MODE_PRIVATE);
		editor = sp.edit();
		String bookmarkNum = sp.getString("bookmarkNum", "0");
		// The stored count is a string; a missing key gives "0" and so 0, but a non-numeric value
		// would throw NumberFormatException here.
		clt_count = Integer.parseInt(bookmarkNum);

		string_cookieContainer = getSharedPreferences("cookie", MODE_PRIVATE).getString("cookie_container", "");
		Log.e("用户初始化的时候", "string_cookieContainer的值有吗？是：" + string_cookieContainer);
	}

	private void initViewsListeners() {
		findViewById(R.id.img_back).setOnClickListener(this);
	}

	private void initCLTResult() {
		myclt_result = getIntent().getStringExtra("myclt_result");
		Log.e("在我的收藏界面，", "结果取得的myclt_result值是：" + myclt_result);
		// Without the extra, mData stays empty and only a hint toast is shown.
		if (null != myclt_result) {
			parseJson(myclt_result);
		} else {
			ToastUtil.show(this, "您当前没有收藏");
		}
	}

	/**
	 * Every field is read with getString, so a missing key throws JSONException and ends the loop;
	 * rows added before the failure stay in mData.
	 */
	private void parseJson(String myclt_result) {
		mData.clear();
		String title, car_price, avatar, register_month, car_model, user_id, cid, brand_id, sales_id, miles, register_year;
		String status, car_series;
		try {
			JSONObject myclt_Object = new JSONObject(myclt_result);
			JSONArray carInfo_Array = myclt_Object.getJSONArray("carInfo");
			for (int i = 0; i < carInfo_Array.length(); i++) {
				JSONObject carInfo_Object = carInfo_Array.getJSONObject(i);
				Log.e("这里能", "");
				title = carInfo_Object.getString("title");
				car_price = carInfo_Object.getString("car_price");
				avatar = carInfo_Object.getString("avatar");
				register_month = carInfo_Object.getString("register_month");
				car_model = carInfo_Object.getString("car_model");
				user_id = carInfo_Object.getString("user_id");
				cid = carInfo_Object.getString("cid");
				brand_id = carInfo_Object.getString("brand_id");
				sales_id = carInfo_Object.getString("sales_id");
				miles = carInfo_Object.getString("miles");
				register_year = carInfo_Object.getString("register_year");
				status = carInfo_Object.getString("status");
				car_series = carInfo_Object.getString("car_series");
				carSourceInfos = new CarSourceInfos(title, car_price, avatar, register_month, car_model, user_id, cid,
						brand_id, sales_id, miles, register_year, status, car_series);
				mData.add(carSourceInfos);
				// The adapter is refreshed after each row, so the list shows whatever was parsed
				// before any failure.
				adapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initUILoaderOption() {
		// 创建图片显示选项
		options_normal = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logopic)
				.showImageForEmptyUri(R.drawable.logopic).showImageOnFail(R.drawable.logopic).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}

	private void initSwipeListView() {
		SwipeListView myCollect_swipeListview = (SwipeListView) findViewById(R.id.myCollect_swipeListview);
		myCollect_swipeListview.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		// Integer arithmetic, for example a 1080 px wide screen gives 1080 * 3 / 4 = 810 px.
		myCollect_swipeListview.setOffsetLeft(screenWidth * 3 / 4);

		myCollect_swipeListview.setSwipeListViewListener(new SwipeListViewListener() {

			@Override
			public void onStartOpen(int position, int action, boolean right) {

			}

			@Override
			public void onStartClose(int position, boolean right) {

			}

			@Override
			public void onOpened(int position, boolean toRight) {

			}

			@Override
			public void onMove(int position, float x) {

			}

			@Override
			public void onListChanged() {

			}

			@Override
			public void onLastListItem() {

			}

			@Override
			public void onFirstListItem() {

			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {

			}

			@Override
			public void onClosed(int position, boolean fromRight) {

			}

			@Override
			public void onClickFrontView(int position) {
				Log.e("点击了第" + position, "行");
				// The position indexes mData directly, and the car's cid is passed on under
				// "needed_Car_ID".
				CarSourceInfos infos = mData.get(position);
				String cid = infos.getCid();
				Log.e("拿到的汽车id", "是" + cid);
				Intent intent = new Intent(MyCollectActivity.this, DetailActuallActivity.class);
				intent.putExtra("needed_Car_ID", cid);
				startActivity(intent);
			}

			@Override
			public void onClickBackView(int position) {
			}

			@Override
			public void onChoiceStarted() {

			}

			@Override
			public void onChoiceEnded() {

			}

			@Override
			public void onChoiceChanged(int position, boolean selected) {

			}

			@Override
			public int onChangeSwipeMode(int position) {
				// Returns 0 for every position.
				return 0;
			}
		});
		myCollect_swipeListview.setAdapter(adapter);
	}

	// 用于处理取消收藏所作的各种操作
	class My_CLT_Handler extends Handler {
		public My_CLT_Handler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 means the server confirmed the removal and obj is the removed CarSourceInfos;
			// what 1 carries the server's message string.
			switch (msg.what) {
			case 0:
				int size = mData.size();
				Log.e("删除之前", "长度是" + size);
				Toast.makeText(getApplicationContext(), "您已取消收藏", Toast.LENGTH_SHORT).show();
				// remove(Object) drops the first element equal to obj, which is the same instance
				// the delete click queued.
				mData.remove(msg.obj);
				adapter.notifyDataSetChanged();
				// Recorded so the back button can report the new size, for example 5 rows minus
				// one gives 4.
				afterdeleted = mData.size();
				Log.e("删除之后", "长度是" + afterdeleted);
				break;
			case 1:
				String hint_string = (String) msg.obj;
				ToastUtil.show(MyCollectActivity.this, hint_string);
				break;

			default:
				break;
			}
		}

	}

	/*
	 * 定义适配器
	 */
	class MyCLT_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public CarSourceInfos getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so a fresh row layout is inflated on every call.
			View view = getLayoutInflater().inflate(R.layout.package_row, null);
			position_del = position;
			final CarSourceInfos infos = getItem(position);
			// The listener captures this row's infos, so the request and the later removal refer
			// to the same object even if the list shifts.
			view.findViewById(R.id.delete_Layout).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final HashMap<String, String> id_Map = new HashMap<String, String>();
					id_Map.put("id", infos.getCid());

					// The HTTP call runs off the main thread; every UI change is posted back
					// through the handler.
					new Thread() {
						public void run() {
							// 携带cookie向后台提交取消收藏请求
							String postResultWithCooKie = HTTPUtils.postResultWithCooKie(declt_url,
									string_cookieContainer, id_Map);
							Log.e("取消收藏返回的", "结果postResultWithCooKie是：" + postResultWithCooKie);
							try {
								JSONObject decltObject = new JSONObject(postResultWithCooKie);
								String result = decltObject.getString("result");
								String msg = decltObject.getString("msg");
								Log.e("取消收藏返回的", "结果result是：" + result);
								Log.e("取消收藏返回的", "结果msg是：" + msg);
								// result "1" queues removal message 0 and "0" queues the server's
								// msg as message 1. Any other value does nothing, and any
								// exception, including unparsable or null response text, is only
								// printed.
								if (result.equals("1")) {
									Message message = handler.obtainMessage(0, infos);
									handler.sendMessage(message);
									// 删除成功，收藏计数减1
									clt_count--;
									editor.putString("bookmarkNum", clt_count + "");
									editor.commit();
								} else if (result.equals("0")) {
									Message message = handler.obtainMessage(1, msg);
									handler.sendMessage(message);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();

				}
			});

			// The same object as infos, read again to fill the row's text and image.
			CarSourceInfos item = mData.get(position);
			ImageView img_car_z = (ImageView) view.findViewById(R.id.img_car_z);
			JustifyTextView title_tv = (JustifyTextView) view.findViewById(R.id.tv_title_z);
			TextView tv_price_z = (TextView) view.findViewById(R.id.tv_price_z);
			TextView tv_month_z = (TextView) view.findViewById(R.id.tv_month_z);
			TextView tv_year_z = (TextView) view.findViewById(R.id.tv_year_z);
			TextView tv_mile_z = (TextView) view.findViewById(R.id.tv_mile_z);

			title_tv.setText(item.getTitle());
			tv_year_z.setText(item.getRegister_year());
			tv_month_z.setText(item.getRegister_month());
			tv_mile_z.setText(item.getMiles());
			tv_price_z.setText(item.getCar_price());

			// The image URL is the fixed prefix plus the avatar file name; options_normal shows
			// logopic while loading, for an empty URI and on failure.
			imageLoader.displayImage(prefix_url_for_Avatar + item.getAvatar(), img_car_z,
					options_normal, null);
			return view;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_collect, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			Intent data = new Intent();
			data.putExtra("afterdeleted", afterdeleted);
			// Result code 1 with the "afterdeleted" extra lets the caller update its own count
			// display.
			setResult(1, data);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session calls are paired, onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
