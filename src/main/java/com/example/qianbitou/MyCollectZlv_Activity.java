/*
 * Shows the user's saved car listings, parsed from a JSON string passed in the launch intent, in a
 * ZListView whose rows swipe open from the right edge. Opening a row and tapping its revealed view
 * posts a delete request with the stored cookie on a worker thread. The reply is handed back
 * through My_CLT_Handler on the main looper, which drops the item from mData and refreshes the
 * list. The saved bookmark count in preferences is decremented on each success. Pressing back
 * returns the number of remaining items to the caller.
 */
package com.example.qianbitou;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.zlistview.BaseSwipeAdapter;
import com.zlistview.DragEdge;
import com.zlistview.ShowMode;
import com.zlistview.SimpleSwipeListener;
import com.zlistview.ZListView;
import com.zlistview.ZSwipeItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectZlv_Activity extends Activity implements
		View.OnClickListener {
	/**
	 * Editor on the "user_wise" preferences; worker threads use it to write the decremented
	 * "bookmarkNum" after a successful delete.
	 */
	private SharedPreferences.Editor editor;
	public int screenWidth;
	private My_CLT_Handler handler;
	private String myclt_result;
	/**
	 * Backing list read by the adapters. It is filled by parseJson in onCreate and shrunk by
	 * My_CLT_Handler, both on the main thread.
	 */
	private ArrayList<CarSourceInfos> mData = new ArrayList<CarSourceInfos>();
	private CarSourceInfos carSourceInfos;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Each item's avatar file name is appended to this prefix to form the thumbnail URL.
	 */
	public String prefix_url_for_Avatar = "http://www.cartrade.example/uploads/cars/small/";
	/**
	 * Collection count parsed from "bookmarkNum" and decremented once per successful delete. It is
	 * static, so its value is shared by every instance of this activity.
	 */
	private static int clt_count;
	private MyCLT_Adapter adapter;
	private float offLeft;
	private String declt_url = "https://www.cartrade.example/api/member/delCollection";
	private HashMap<String, String> decltMap = new HashMap<String, String>();
	/**
	 * Cookie string from the "cookie" preferences, or "" when none is stored; it is sent with
	 * every delete request.
	 */
	private String string_cookieContainer;
	private static int position_del = 0;
	private ZListViewAdapter zAdapter;
	/**
	 * Size of mData after parsing or after the latest removal, returned to the caller when leaving
	 * through the back button.
	 */
	private int afterdeleted = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the handler and zAdapter must exist before the list is bound and
		// parseJson calls notifyDataSetChanged. The image options must be built before rows load
		// thumbnails.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect_zlv);
		//获得屏幕宽度
		screenWidth = ScreenUtils.getScreenWidth(this);
		initSP_And_Cookie();
		Log.e("此处获得的屏幕宽度", "的值是：" + screenWidth);
		// Called from onCreate, this is the main thread's looper, so handleMessage runs on the UI
		// thread where mData may be changed.
		handler = new My_CLT_Handler(Looper.myLooper());
		zAdapter = new ZListViewAdapter(this);
		initUILoaderOption();
		initZlistView();
		initCLTResult();
		initViewsListeners();
	}

	private void initZlistView() {
		ZListView zlv_myclt=(ZListView) findViewById(R.id.zlistview_myclt);
		// Both pull-to-load and pull-to-refresh are switched off, so the list only shows what the
		// intent supplied.
		zlv_myclt.setPullLoadEnable(false);
		zlv_myclt.setPullRefreshEnable(false);
		zlv_myclt.setAdapter(zAdapter);
		zlv_myclt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is reduced by one before indexing mData, so position 1
				// opens mData.get(0).
				CarSourceInfos carinfos = mData.get(position-1);
				String cid = carinfos.getCid();
				Log.e("拿到的汽车id", "是" + cid);
				Intent intent = new Intent(MyCollectZlv_Activity.this,
						DetailActuallActivity.class);
				// The detail screen receives only the car id, under the key "needed_Car_ID".
				intent.putExtra("needed_Car_ID", cid);
				startActivity(intent);
			}
		});
	}

	private void initSP_And_Cookie() {
		SharedPreferences sp = getSharedPreferences("user_wise", Context.MODE_PRIVATE);
		editor = sp.edit();
		// Defaults to "0" when nothing is stored. A stored value that is not a whole number makes
		// parseInt throw NumberFormatException here.
		String bookmarkNum = sp.getString("bookmarkNum", "0");
		clt_count = Integer.parseInt(bookmarkNum);
		string_cookieContainer = getSharedPreferences("cookie",
				Context.MODE_PRIVATE).getString("cookie_container", "");
		Log.e("用户初始化的时候", "string_cookieContainer的值有吗？是："
				+ (string_cookieContainer.length() > 0));
	}

	private void initViewsListeners() {
		findViewById(R.id.img_back).setOnClickListener(this);

	}

	private void initCLTResult() {
		// With no extra, the list stays empty, afterdeleted stays 0, and the user sees a "no
		// collections" toast.
		myclt_result = getIntent().getStringExtra("myclt_result");
		Log.e("在我的收藏界面，", "结果取得的myclt_result值是：" + myclt_result);
		if (myclt_result != null) {
			parseJson(myclt_result);
		} else {
			ToastUtil.show(this, "您当前没有收藏");
		}
	}

	private void parseJson(String cltJson) {
		// Cleared first so the list holds exactly the entries of this JSON.
		mData.clear();
		try {
			JSONObject myclt_Object = new JSONObject(cltJson);
			// A missing "carInfo" array, or any missing field in an entry, throws JSONException.
			// The exception is only printed, and entries added before it stay in the list.
			JSONArray carInfo_Array = myclt_Object.getJSONArray("carInfo");
			for (int i = 0; i < carInfo_Array.length(); i++) {
				JSONObject carInfo_Object = carInfo_Array.getJSONObject(i);
				Log.e("这里能", "");
				String title = carInfo_Object.getString("title");
				String car_price = carInfo_Object.getString("car_price");
				String avatar = carInfo_Object.getString("avatar");
				String register_month = carInfo_Object
						.getString("register_month");
				String car_model = carInfo_Object.getString("car_model");
				String user_id = carInfo_Object.getString("user_id");
				String cid = carInfo_Object.getString("cid");
				String brand_id = carInfo_Object.getString("brand_id");
				String sales_id = carInfo_Object.getString("sales_id");
				String miles = carInfo_Object.getString("miles");
				String register_year = carInfo_Object.getString("register_year");
				String status = carInfo_Object.getString("status");
				String car_series = carInfo_Object.getString("car_series");
				carSourceInfos = new CarSourceInfos(title, car_price, avatar,
						register_month, car_model, user_id, cid, brand_id,
						sales_id, miles, register_year, status, car_series);
				mData.add(carSourceInfos);
				// Updated inside the loop, so after three entries afterdeleted is 3 and the list
				// has been notified three times.
				afterdeleted = mData.size();
				zAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initUILoaderOption() {
		// The same placeholder image is used while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logopic) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.logopic)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.logopic) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
	}

	private void initSwipeListView() {
		SwipeListView myCollect_swipeListview = (SwipeListView) findViewById(R.id.myCollect_swipeListview);
		myCollect_swipeListview.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		myCollect_swipeListview.setOffsetLeft(3 * screenWidth / 4);
		myCollect_swipeListview
				.setSwipeListViewListener(new SwipeListViewListener() {

					@Override
					public void onStartOpen(int position, int action,
							boolean right) {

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
						// 进入该车源的详情界面，并传参
						Log.e("点击了第" + position, "行");
						CarSourceInfos carinfos = mData.get(position);
						String cid = carinfos.getCid();
						Log.e("拿到的汽车id", "是" + cid);
						Intent intent = new Intent(MyCollectZlv_Activity.this,
								DetailActuallActivity.class);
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
						return 0;
					}

				});
		myCollect_swipeListview.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_collect, menu);
		return true;
	}

	/**
	 * Back returns result code 1 with the remaining count. For example, 5 parsed and 2 deleted
	 * gives afterdeleted 3.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			Intent data = new Intent();
			data.putExtra("afterdeleted", afterdeleted);
			// Reported to the launching activity; only the back button sets this result.
			setResult(1, data);
			finish();
			break;

		default:
			break;
		}

	}

	// 为umeng服务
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final View view ;
			
			view = getLayoutInflater().inflate(R.layout.package_row,null);

			position_del = position;
			final CarSourceInfos carinfos = getItem(position);
			view.findViewById(R.id.delete_Layout).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final HashMap<String, String> id_Map = new HashMap<String, String>();
							id_Map.put("id", carinfos.getCid());
							Thread thread = new Thread() {

								public void run() {
									String postResultWithCooKie = HTTPUtils
											.postResultWithCooKie(declt_url,
													string_cookieContainer,
													id_Map);
									Log.e("取消收藏返回的", "结果postResultWithCooKie是："
											+ postResultWithCooKie);
									try {
										JSONObject decltObject = new JSONObject(
												postResultWithCooKie);
										String result = decltObject
												.getString("result");
										String msg = decltObject
												.getString("msg");
										Log.e("取消收藏返回的", "结果result是：" + result);
										Log.e("取消收藏返回的", "结果msg是：" + msg);
										if (result.equals("1")) {
											Message message = handler
													.obtainMessage(0,carinfos);
											handler.sendMessage(message);
											clt_count-=1;
											editor.putString("bookmarkNum",clt_count+"").commit();
										} else if (result.equals("0")) {
											Message message = handler
													.obtainMessage(1, msg);
											handler.sendMessage(message);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								};
							};
							thread.start();
						}
					});
			CarSourceInfos item = mData.get(position);
			ImageView img_car_z = (ImageView) view
					.findViewById(R.id.img_car_z);
			JustifyTextView title_tv = (JustifyTextView) view
					.findViewById(R.id.tv_title_z);
			TextView tv_price_z = (TextView) view
					.findViewById(R.id.tv_price_z);
			TextView tv_month_z = (TextView) view
					.findViewById(R.id.tv_month_z);
			TextView tv_year_z = (TextView) view.findViewById(R.id.tv_year_z);
			TextView tv_mile_z = (TextView) view.findViewById(R.id.tv_mile_z);
			title_tv.setText(item.getTitle());
			tv_year_z.setText(item.getRegister_year());
			tv_month_z.setText(item.getRegister_month());
			tv_mile_z.setText(item.getMiles());
			tv_price_z.setText(item.getCar_price());
			imageLoader.displayImage(prefix_url_for_Avatar
					+ item.getAvatar(), img_car_z, options, null);
			return view;
		}

	}

	/**
	 * Row creation and binding are split: generateView inflates the row layout without attaching
	 * it to parent, and fillValues writes mData[position] into it and wires the swipe behaviour.
	 */
	class ZListViewAdapter extends BaseSwipeAdapter {

		private Activity context;
		protected static final String TAG = "ZListViewAdapter";

		public ZListViewAdapter(Activity context) {
			this.context = context;
		}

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
		public int getSwipeLayoutResourceId(int position) {
			// Id of the ZSwipeItem inside item_zlistview_myclt; fillValues looks up the same id.
			return R.id.swipe_item_myclt;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			return getLayoutInflater().inflate(R.layout.item_zlistview_myclt,
					parent, false);
		}

		@Override
		public void fillValues(final int position, View convertView) {

			final ZSwipeItem swipeItem = (ZSwipeItem) convertView
					.findViewById(R.id.swipe_item_myclt);

			// item and carinfos are the same element of mData; carinfos is the one captured by the
			// delete request.
			final CarSourceInfos item = mData.get(position);
			final CarSourceInfos carinfos = getItem(position);

			ImageView img_car = (ImageView) convertView
					.findViewById(R.id.img_car_z);
			JustifyTextView tv_title_z = (JustifyTextView) convertView
					.findViewById(R.id.tv_title_z);
			TextView tv_price_z = (TextView) convertView
					.findViewById(R.id.tv_price_z);
			TextView tv_year_z = (TextView) convertView
					.findViewById(R.id.tv_year_z);
			TextView tv_mile_z = (TextView) convertView
					.findViewById(R.id.tv_mile_z);
			// Unlike the other fields, the month view is looked up by R.id.tv_month.
			TextView tv_month = (TextView) convertView
					.findViewById(R.id.tv_month);
			final String carinfo_id = carinfos.getCid();
			
			tv_title_z.setText(item.getTitle());
			tv_price_z.setText(item.getCar_price());
			tv_year_z.setText(item.getRegister_year());
			tv_mile_z.setText(item.getMiles());
			tv_month.setText(item.getRegister_month());
			String imagURL = item.getAvatar();
			// 加载默认图片。若未取到，显示默认图片即可
			imageLoader
					.displayImage(prefix_url_for_Avatar + imagURL, img_car, options, null);

			// 设置拖动方向和显示模式
			swipeItem.setShowMode(ShowMode.PullOut);
			swipeItem.setDragEdge(DragEdge.Right);
			swipeItem.addSwipeListener(new SimpleSwipeListener() {
				@Override
				public void onClose(ZSwipeItem layout) {
				}

				@Override
				public void onOpen(ZSwipeItem layout) {
					Log.d(TAG, "打开:" + position);
					// The delete action's click listener is attached only when the row has fully
					// opened. It captures this row's carinfos and position.
					layout.findViewById(R.id.ll).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
									Log.e("现在点到了第" + position,
											"行");
									final HashMap<String, String> id_Map = new HashMap<String, String>();
									// The server identifies the collection to delete by the car
									// id, sent as form field "id".
									id_Map.put("id", carinfos.getCid());
									// The HTTP call runs on a new thread because Android forbids
									// network access on the main thread. Results come back only
									// through handler messages.
									Thread thread = new Thread() {
										
										public void run() {
											String postResultWithCooKie = HTTPUtils
													.postResultWithCooKie(
															declt_url,
															string_cookieContainer,
															id_Map);
											Log.e("取消收藏返回的",
													"结果postResultWithCooKie是："
															+ postResultWithCooKie);
											try {
												// A reply that is not JSON, or lacks "result" or
												// "msg", throws; the exception is printed and
												// nothing is posted, so the row stays.
												JSONObject decltObject = new JSONObject(
														postResultWithCooKie);
												String result = decltObject
														.getString("result");
												String msg = decltObject
														.getString("msg");
												Log.e("取消收藏返回的", "结果result是："
														+ result);
												Log.e("取消收藏返回的", "结果msg是："
														+ msg);
												// On "1", the CarSourceInfos object itself is posted
												// as what=0 so the handler can remove it. The count
												// is then lowered and committed from this worker
												// thread; for example, 4 becomes "3".
												if (result.equals("1")) {
													Message message = handler
															.obtainMessage(
																	0,
																	carinfos);
													handler.sendMessage(message);
													clt_count-=1;
													editor.putString("bookmarkNum",clt_count+"").commit();
												} else if (result
														.equals("0")) {
													Message message = handler
															.obtainMessage(
																	1, msg);
													handler.sendMessage(message);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										};
									};
									thread.start();
								}
							});
				}

				@Override
				public void onStartOpen(ZSwipeItem layout) {

				}

				@Override
				public void onStartClose(ZSwipeItem layout) {

				}

				@Override
				public void onHandRelease(ZSwipeItem layout, float xvel,
						float yvel) {

				}

				@Override
				public void onUpdate(ZSwipeItem layout, int leftOffset,
						int topOffset) {
				}
			});

		}
	}

	/**
	 * Runs on the looper given in onCreate. what=0 means a delete succeeded and obj is the removed
	 * item; what=1 means it failed and obj is the server's message text.
	 */
	class My_CLT_Handler extends Handler {
		public My_CLT_Handler(Looper looper) {
			super(looper);
		};

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "您已取消收藏",
						Toast.LENGTH_SHORT).show();
				// List.remove(Object) drops the first element equal to obj. Since obj is the
				// instance taken from mData, that entry is matched.
				mData.remove(msg.obj);
				zAdapter.notifyDataSetChanged();
				// Refreshed after each removal so the back button reports the current size.
				afterdeleted = mData.size();
				break;
			case 1:
				// The cast holds because only the result "0" branch sends what=1, and its obj is
				// the msg string.
				String hint_string = (String) msg.obj;
				ToastUtil.show(MyCollectZlv_Activity.this, hint_string);
				break;
			default:
				break;
			}

		}
	}

}
