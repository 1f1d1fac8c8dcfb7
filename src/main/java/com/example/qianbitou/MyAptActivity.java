/*
 * Shows the user's appointments as a swipeable list built from a JSON string passed in the
 * launching Intent. Tapping a row opens that car's detail screen, and the delete control in a
 * row's back layout cancels the appointment on the server. onCreate reads the stored appointment
 * count, parses the extra into mData, then attaches MyAPT_Adapter, which renders rows straight
 * from mData. A successful delete runs on a worker thread that sends message 0 to My_APT_Handler,
 * which removes the item on the UI thread. Pressing back returns the remaining count to the
 * caller.
 */
package com.example.qianbitou;

import android.app.Activity;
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

import com.activity.Application_QBT;
import com.activity.DetailActuallActivity;
import com.extra_view.JustifyTextView;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.SwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListViewTouchListener;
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

public class MyAptActivity extends Activity implements View.OnClickListener { 
	
	/**
	 * Shared by parseJson, the adapter, the row-click listener and the handler; it is only
	 * modified on the UI thread, in onCreate and in handleMessage.
	 */
	private ArrayList<CarSourceInfos> mData = new ArrayList<CarSourceInfos>();
	private MyAPT_Adapter adapter;
	private CarSourceInfos carSourceInfos;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Each item's avatar value is appended to this prefix to form the thumbnail address.
	 */
	public String prefix_url_for_Avatar ="http://www.usedcars.example/uploads/cars/small/"; 
	/**
	 * Used from the delete worker thread to persist the decremented appointment count.
	 */
	private SharedPreferences.Editor editor;
	private SwipeListViewTouchListener touchListener;
	private SwipeListViewListener swipeListViewListener;
	private String myapt_result;
	private DisplayImageOptions options;//条目里面的图片显示，配置图片加载时的选项
	private HashMap<String, String> deApt_Map = new HashMap<String,String>();
	private String deApt_url = "https://www.usedcars.example/api/member/delAppoint";
	private My_APT_Handler handler;
	/**
	 * Stays 0 until the first successful cancellation, then holds the number of rows still listed;
	 * it is returned to the caller on back.
	 */
	private int afterdeleted;
	/**
	 * Decremented once per successful cancellation; for example, a stored "3" becomes "2" after
	 * one.
	 */
	private int apt_count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_apt);
		afterdeleted =0 ;
		
		// Called in onCreate, so this binds to the main looper, and handleMessage can safely touch
		// mData and the adapter.
		handler = new My_APT_Handler(Looper.myLooper());
		// Must be created before getMyAptInfo, because parseJson calls notifyDataSetChanged on it.
		adapter = new MyAPT_Adapter();
		initSP();//初始化SP实例
		getMyAptInfo();
		initSwipeListView();//拖动条目显示隐藏的后面布局
		
		initUILoaderOption();
		initListeners();//初始化监听器对象
	}

	private void initSP() {
		SharedPreferences sp = getSharedPreferences("user_wise", MODE_PRIVATE);
		editor = sp.edit();
		String appointmentNum = sp.getString("appointmentNum", "0");
		// A non-numeric stored value would throw NumberFormatException here and stop onCreate.
		apt_count = Integer.parseInt(appointmentNum);
        
	}

	private void initListeners() {
		findViewById(R.id.img_back).setOnClickListener(this);
	}
	
	private void getMyAptInfo() {
		Intent intent = getIntent();
		myapt_result = intent.getStringExtra("myapt_result");
		Log.e("在我的收藏界面，","结果取得的myclt_result值是："+myapt_result);
		if (null!=myapt_result) {
			// Only logs the "errors" field; parsing still proceeds. A body with no carInfo array
			// makes parseJson catch a JSONException and leaves the list empty.
			if ((myapt_result.contains("errors"))) {
				try {
					JSONObject jsonObject = new JSONObject(myapt_result);
					String string_errors = jsonObject.getString("errors");
					Log.e("错误的值string_errors", "是"+string_errors);
				} catch (Exception e) {
					
				}
			}
			
			parseJson(myapt_result);
			
		}
		else {
			// With no extra the list stays empty and only a toast is shown.
			ToastUtil.show(this, "您当前没有预约");		
		}
	}


    @SuppressWarnings("deprecation")
    private void initUILoaderOption() {
        options = new DisplayImageOptions.Builder()  
        .showImageOnLoading(R.drawable.logopic) // resource or drawable  //设置图片在下载期间显示的图片  
        .showImageForEmptyUri(R.drawable.logopic) // resource or drawable  //设置图片Uri为空或是错误的时候显示的图片  
        .showImageOnFail(R.drawable.logopic) // resource or drawable  //设置图片加载/解码过程中错误时候显示的图片
        .cacheInMemory(true) //设置下载的图片是否缓存在内存中  
        .cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中   
        .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
        .build();  
    }
	
	private void parseJson(String aptJson) {

		// Clearing first keeps a repeated parse from duplicating rows.
		mData.clear();
		
		try {
			JSONObject jsonObject = new JSONObject(aptJson);
			JSONArray carInfo_Array = jsonObject.getJSONArray("carInfo");
			// Every element must carry all eight string keys. getString throws on a missing key
			// and ends the loop, keeping earlier items: if element 2 of 5 lacks "date", only
			// elements 0 and 1 are shown.
			for(int i=0;i<carInfo_Array.length();i++) {
				
				JSONObject carInfo_Object = carInfo_Array.getJSONObject(i);
				
				String car_price = carInfo_Object.getString("car_price");
				String cid = carInfo_Object.getString("cid");
				String title = carInfo_Object.getString("title");
				String sales_id = carInfo_Object.getString("sales_id");
				String register_month = carInfo_Object.getString("register_month");
				String avatar = carInfo_Object.getString("avatar");
				String apooint_id = carInfo_Object.getString("apooint_id");
				String date = carInfo_Object.getString("date");
				
				carSourceInfos = new CarSourceInfos(car_price, cid, title, sales_id, register_month, avatar,apooint_id,date);
				
				mData.add(carSourceInfos);
				// Runs once per item; during onCreate the adapter is not yet attached to the list.
				adapter.notifyDataSetChanged();
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	private void initSwipeListView() {
		SwipeListView myApt_swipeListview  = (SwipeListView) findViewById(R.id.myApt_swipeListview);
		myApt_swipeListview.setSwipeMode( SwipeListView.SWIPE_MODE_LEFT);
		// On a 1080 px wide screen this passes 810 px as the left offset.
		myApt_swipeListview.setOffsetLeft(ScreenUtils.getScreenWidth(this)*3/4);
		
		
		swipeListViewListener = new SwipeListViewListener() {
			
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
				// The position indexes mData directly, which matches the adapter's row order
				// because the list has no header rows.
				CarSourceInfos infos = mData.get(position);
				String cid = infos.getCid();
				Log.e("拿到的汽车id", "是"+cid);
				Log.e("现在点到了第"+position, "行");
				Intent intent = new Intent(MyAptActivity.this,DetailActuallActivity.class);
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
		};
		
		myApt_swipeListview.setSwipeListViewListener(swipeListViewListener);
		myApt_swipeListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		myApt_swipeListview.setAdapter(adapter);
	}

	

	class MyAPT_Adapter extends BaseAdapter {

		private int position_del;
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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			
			CarSourceInfos item = mData.get(position);
			final CarSourceInfos infos = getItem(position);
			position_del = position;
			// A fresh row is inflated on every call and convertView is ignored, so each row's
			// delete listener holds the item it was built for.
			View view = getLayoutInflater().inflate(R.layout.package_row_aptandclt, null);
			
			
			view.findViewById(R.id.delete_Layout).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// infos is captured when the row is built, so the request cancels exactly that
					// row's appointment.
					String apooint_id = infos.getApooint_id();
					final HashMap<String, String> id_Map = new HashMap<String, String>();
					id_Map.put("id", apooint_id);
					// The HTTP post runs off the UI thread, so its results reach the list only
					// through handler messages.
					new Thread(){
						public void run() {
							String string_cookieContainer = Application_QBT.getInstance().getString_cookieContainer();
							String postResultWithCooKie = HTTPUtils.postResultWithCooKie(deApt_url, string_cookieContainer, id_Map);
							try {
								JSONObject deAptObject = new  JSONObject(postResultWithCooKie);
								String result = deAptObject.getString("result");
								String msg = deAptObject.getString("msg");
								
								// "1" sends message 0 carrying the item object. "0" sends message
								// 1 with the server text, which handleMessage routes to its empty
								// default branch.
								if (result.equals("1")) {
									Message message = handler.obtainMessage(0, infos);
									handler.sendMessage(message);
									// apt_count changes on the worker thread. commit writes it
									// synchronously, so the stored count is updated before the
									// thread ends.
									apt_count--;
									editor.putString("appointmentNum", apt_count+"");
									editor.commit();
									
								}else if (result.equals("0")) {
									Message message = handler.obtainMessage(1, msg);
									handler.sendMessage(message);
								}
								
							} catch (Exception e) {
								// A failed request, unparsable reply or missing field only prints
								// the stack trace, and the row stays listed.
								e.printStackTrace();
							}
							
						};
						
					}.start();
					
				}
			});
			
			
			
			// 查找控件
			ImageView img_car_z = (ImageView) view
					.findViewById(R.id.img_car_z);

			// 品牌简介
			JustifyTextView title_tv = (JustifyTextView) view.findViewById(R.id.tv_title_z);

			TextView tv_price_z = (TextView) view.findViewById(R.id.tv_price_z);
			
			TextView monthView = (TextView) view
					.findViewById(R.id.tv_month_z);
			TextView yearView = (TextView) view
					.findViewById(R.id.tv_year_z);
			TextView mileView = (TextView) view
					.findViewById(R.id.tv_mile_z);
			TextView slashView = (TextView) view
					.findViewById(R.id.tv_slash);

			// Only the title, price and image are filled in.
			title_tv.setText(item.getTitle());
			tv_price_z.setText(item.getCar_price());

			//异步加载图片
			imageLoader.displayImage(prefix_url_for_Avatar+item.getAvatar(), img_car_z,options,null);
			return view;
		}
		}
	
	/**
	 * Applies the worker thread's results on the UI thread: what 0 removes a cancelled item, and
	 * any other value is ignored.
	 */
	class My_APT_Handler extends Handler {
		public My_APT_Handler(Looper myLooper) {
			super(myLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(MyAptActivity.this.getApplicationContext(), "您已取消预约", Toast.LENGTH_SHORT).show();
				
				// Removes the same instance the worker received from mData, then refreshes the
				// rows and records the new size.
				mData.remove(msg.obj);
		        adapter.notifyDataSetChanged();
		        
		        afterdeleted = mData.size();
		        
				break;

			default:
				break;
			}
			
		};
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_apt, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			Intent data = new Intent();  
	        // Result code 1 carries afterdeleted, which is still 0 if nothing was cancelled during
	        // this visit.
	        data.putExtra("afterdeleted", afterdeleted); 
	        setResult(1, data);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 友盟统计，统计页面打开
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so analytics records both the page opening and how long it
		// stayed open.
		MobclickAgent.onResume(this);
	}

	/**
	 * 友盟统计，统计页面打开时长
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
