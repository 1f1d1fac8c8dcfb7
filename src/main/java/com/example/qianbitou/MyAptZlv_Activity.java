/*
 * Shows the user's car appointments, parsed from JSON that the launching activity passes in the
 * intent, as rows in a swipe list. Tapping a row opens the detail screen for that car's id.
 * Swiping a row from its right edge reveals a cancel control; it posts the appointment id to the
 * server on a worker thread, and on success a main-thread handler removes the row while the worker
 * lowers the appointment count kept in shared preferences. The back button returns the number of
 * rows left as the activity result. onCreate builds the handler and adapter before parsing,
 * because parsing and cancelling both depend on them.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class MyAptZlv_Activity extends Activity implements OnClickListener  {
	
	//自定义属性begin
	private ArrayList<CarSourceInfos> mData = new ArrayList<CarSourceInfos>(); //存放预约列表数据信息
	/**
	 * Holds only the item most recently built by parseJson; rows are always read from mData.
	 */
	private CarSourceInfos carSourceInfos;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Each row's image URL is this prefix followed by the item's avatar string, e.g. avatar
	 * "a.jpg" loads this prefix plus "a.jpg".
	 */
	public String prefix_url_for_Avatar="http://www.appsite.example/uploads/cars/small/";
	
	/**
	 * Bound in onCreate to the main looper, so cancellation results posted from worker threads
	 * change mData and the adapter only on the UI thread.
	 */
	private My_APT_Handler handler;
	private MyAPT_Adapter adapter;							//ListView的适配器

	private DisplayImageOptions options;
	private String myapt_result;							//预约结果 的JSON数据
	
	private HashMap<String, String> deApt_Map = new HashMap<String, String>();
	private String deApt_url="https://www.appsite.example/api/member/delAppoint";  //取消预约接口
	
	/**
	 * Number of items left in mData, refreshed after parsing and after each removal, and handed
	 * back to the caller by the back button.
	 */
	private int afterdeleted=0;
	private int position_del=0;								//被删除的车源位置
	
	/**
	 * Shared by the cancellation threads to write the lowered appointment count.
	 */
	private SharedPreferences.Editor editor;
	private int apt_count;									//预约车源个数
	
	
	private SwipeListViewListener swipeListViewListener;
	private SwipeListViewTouchListener touchListener;
	private ZListViewAdapter zAdapter;
	//自定义属性end
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myapt_zlv);
		// Must exist before any row can be cancelled, since worker threads post to it.
		handler = new My_APT_Handler(Looper.myLooper());
		// Created before getMyAptInfo because parseJson calls notifyDataSetChanged on it.
		zAdapter = new ZListViewAdapter(MyAptZlv_Activity.this);
		initSP();
		getMyAptInfo();
		initZlistView();
		// Rows are drawn after onCreate returns, so the options are already built when fillValues
		// first uses them.
		initUILoaderOption();
		initListeners();
	}
	
	
	private void initZlistView() {
		ZListView zlistview_myapt=(ZListView) findViewById(R.id.zlistview_myapt);
		zlistview_myapt.setPullLoadEnable(false); // 禁用上拉加载
		zlistview_myapt.setPullRefreshEnable(false);	// 禁用下拉刷新
		
		zlistview_myapt.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is shifted down by one to index mData, e.g. position 1 reads
				// mData.get(0).
				CarSourceInfos c=mData.get(position-1);
				String cid = c.getCid();
				Log.e("拿到的汽车id", "是"+cid);
				 Intent intent = new Intent(MyAptZlv_Activity.this, DetailActuallActivity.class);
				 // Passes the car id under the extra key needed_Car_ID.
				 intent.putExtra("needed_Car_ID", cid);
				 startActivity(intent);
			}
		});
		zlistview_myapt.setAdapter(zAdapter);
	}
	
	private void initSP() {
		// Private preference file that also receives the lowered count after each cancellation.
		SharedPreferences sp =getSharedPreferences("user_wise",MODE_PRIVATE);
		editor = sp.edit();
		
		String appointmentNum = sp.getString("appointmentNum", "0");
		// appointmentNum must hold a decimal integer string, the same form written back after each
		// cancellation, or be unset (0); parseInt throws on anything else.
		apt_count = Integer.parseInt(appointmentNum);
	}

	private void initListeners() {
		findViewById(R.id.img_back).setOnClickListener(this);
	}
	
	
	private void getMyAptInfo() {
		// Raw JSON supplied by the launching activity; null when no extra was passed.
		myapt_result = getIntent().getStringExtra("myapt_result");
		Log.e("在我的收藏界面，", "结果取得的myclt_result值是："+ myapt_result);
		if(myapt_result!=null){
			// An error body is only logged here; parseJson still runs, and with no carInfo array
			// it throws, which parseJson catches, leaving the list empty.
			if(myapt_result.contains("errors")){
				try {
					JSONObject errormyapt_obj = new JSONObject(myapt_result);
					String string_errors = errormyapt_obj.getString("errors");
					Log.e("错误的值string_errors", "是"+string_errors);
				} catch (Exception e) {
				}
			}
			parseJson(myapt_result);
		}else {
			// With no JSON at all the list stays empty and only this toast appears.
			ToastUtil.show(this, "您当前没有预约");
		}
	}
	
	
	private void initUILoaderOption() {
		// The same placeholder is shown while loading, for an empty URI and on failure; images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.logopic)
		.showImageForEmptyUri(R.drawable.logopic)
		.showImageOnFail(R.drawable.logopic)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
	}
	
	
	private void parseJson(String json_result) {
		// Cleared first so a parse replaces the list rather than appending to it.
		mData.clear();
		try {
			JSONObject myapt_r_obj= new JSONObject(json_result);
			JSONArray carInfo_Array = myapt_r_obj.getJSONArray("carInfo");
			// Every object must carry all eight keys; getString throws on a missing one, which
			// ends the loop and keeps the rows already added, e.g. a third item without "date"
			// leaves two rows.
			for (int i = 0; i < carInfo_Array.length(); i++) {
				JSONObject carInfo_Object = carInfo_Array.getJSONObject(i);
				
				String car_price = carInfo_Object.getString("car_price"); //车价
				String cid = carInfo_Object.getString("cid");			//车的id
				String title = carInfo_Object.getString("title");		//车的标题
				String sales_id = carInfo_Object.getString("sales_id");		//车商id
				String register_month = carInfo_Object.getString("register_month");		//首次登记
				String avatar = carInfo_Object.getString("avatar");				//车图片
				
				String apooint_id = carInfo_Object.getString("apooint_id");			//预约id
				String date = carInfo_Object.getString("date");					//发布日期
				
				carSourceInfos = new CarSourceInfos(car_price, cid, title, sales_id, register_month, avatar, apooint_id, date);
				mData.add(carSourceInfos);
				// Updated per item so that after the loop it equals the final row count.
				afterdeleted = mData.size();
				zAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initSwipeListView() {
		SwipeListView myApt_swipeListview=(SwipeListView) findViewById(R.id.myApt_swipeListview);
		myApt_swipeListview.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		myApt_swipeListview.setOffsetLeft(ScreenUtils.getScreenWidth(this)*3/4); //右边按钮宽度
		
		
		//SwipeListView添加监听器
		myApt_swipeListview.setSwipeListViewListener(new SwipeListViewListener() {
                    @Override
                    public void onOpened(int position, boolean toRight) {
                    }

                    @Override
                    public void onClosed(int position, boolean fromRight) {
                    }

                    @Override
                    public void onListChanged() {
                    }

                    @Override
                    public void onMove(int position, float x) {
                    }

                    @Override
                    public void onStartOpen(int position, int action, boolean right) {
                    }

                    @Override
                    public void onStartClose(int position, boolean right) {
                    }

                    @Override
                    public void onClickFrontView(int position) { //前景的条目
                    	CarSourceInfos c=mData.get(position);
                		String cid = c.getCid();
                		Log.e("拿到的汽车id", "是"+cid);
                		Log.e("现在点到了第"+position, "行");
                		 Intent intent = new Intent(MyAptZlv_Activity.this, DetailActuallActivity.class);
                		 intent.putExtra("needed_Car_ID", cid);
                		 startActivity(intent);
                    }

                    @Override
                    public void onClickBackView(int position) {	//滑动删除的隐藏部分-背景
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
		
		myApt_swipeListview.setOnItemClickListener(new OnItemClickListener() { //点击普通的条目
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});

		myApt_swipeListview.setAdapter(adapter);
	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_apt, menu);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Only the back image is handled.
		switch(v.getId()){
		case R.id.img_back:
			Intent data = new Intent();
			// Result code 1 carries the remaining count, e.g. three rows loaded and one cancelled
			// returns 2.
			data.putExtra("afterdeleted", afterdeleted);
			MyAptZlv_Activity.this.setResult(1, data);
			finish();
			break;
		}
	}
	
	class MyAPT_Adapter extends BaseAdapter{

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
		public View getView(int position, View convertView, ViewGroup parent) {
			CarSourceInfos c = mData.get(position);
			final CarSourceInfos infos = getItem(position);
			
			position_del=position;
			convertView = getLayoutInflater().inflate(R.layout.package_row_aptandclt, null); 
			
			convertView.findViewById(R.id.delete_Layout).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String apooint_id = infos.getApooint_id();
					final HashMap<String, String> id_Map = new HashMap<String, String>();
					id_Map.put("id", apooint_id); //预约id
					new Thread(){
						public void run() {
							String string_cookieContainer = Application_QBT.getInstance().getString_cookieContainer();
							String postResultWithCooKie = HTTPUtils.postResultWithCooKie(deApt_url, string_cookieContainer, id_Map);
							try {
								JSONObject deAptObject = new JSONObject(postResultWithCooKie);
								String result = deAptObject.getString("result");
								String msg = deAptObject.getString("msg");
								if(result.equals("1")){ //成功
									Message message = handler.obtainMessage(0, infos);
									handler.sendMessage(message);
									
									apt_count=apt_count-1;
									editor.putString("appointmentNum", apt_count+"");
									editor.commit();
								}else if(result.equals("0")){ //操作失败
									Message message = handler.obtainMessage(1,msg);
									handler.sendMessage(message);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
			});
			
			//实例化convertView的所有控件
			ImageView img_car_z =(ImageView)convertView.findViewById(R.id.img_car_z);
			JustifyTextView title_tv =(JustifyTextView)convertView.findViewById(R.id.tv_title_z);
			TextView tv_price_z = (TextView)convertView.findViewById(R.id.tv_price_z);
			TextView month_tv = (TextView)convertView.findViewById(R.id.tv_month_z);
			TextView year_tv = (TextView)convertView.findViewById(R.id.tv_year_z);
			TextView mile_tv = (TextView)convertView.findViewById(R.id.tv_mile_z);
			TextView slash_tv = (TextView)convertView.findViewById(R.id.tv_slash);
			//对这些控件的值进行设置
			title_tv.setText(c.getTitle());
			tv_price_z.setText(c.getCar_price());
			
			imageLoader.displayImage(prefix_url_for_Avatar+c.getAvatar(), img_car_z,options,null);
			return convertView;
		}
		
	}
	/**
	 * Runs on the looper given in onCreate, so its cases may touch views and mData directly.
	 */
	class My_APT_Handler extends Handler{
		public My_APT_Handler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0: //取消预约，数据刷新
				Toast.makeText(getApplicationContext(), "您已取消预约", Toast.LENGTH_SHORT).show();
				// msg.obj is the cancelled row's item, removed wherever it sits now: rows above it
				// may have gone since its delete was tapped.
				mData.remove(msg.obj);
				zAdapter.notifyDataSetChanged();
				// Kept equal to the list size so the back button reports the count after removal.
				afterdeleted=mData.size();
				break;
			}
		}
	}
	
	/**
	 * Binds mData to the swipe rows: generateView inflates a row and fillValues fills it and wires
	 * its swipe and cancel behavior.
	 */
	class ZListViewAdapter extends BaseSwipeAdapter{
		
		protected static final String TAG = "ZListViewAdapter";
		private Activity context;
		
		 public ZListViewAdapter(Activity context) {
	            this.context = context;
	        }
		@Override
		public int getCount() {
			return 	mData.size();	
		}

		@Override
		public CarSourceInfos getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so an id changes when a row above it is removed.
			return position;
		}
		
		
		@Override
	    public int getSwipeLayoutResourceId(int position) {
	        // Every row uses the same swipe container id, which fillValues looks up inside the
	        // row.
	        return R.id.swipe_item_myapt;
	    }

	    @Override
	    public View generateView(int position, ViewGroup parent) {
	        // Inflated with the parent's layout parameters but not attached; the list attaches the
	        // row itself.
	        return getLayoutInflater().inflate(
	                R.layout.item_zlistview_myapt, parent, false);
	    }

		@Override
		public void fillValues(final int position, View convertView) {
			 final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(getSwipeLayoutResourceId(position));
	        CarSourceInfos p = mData.get(position);
	        // Same object as p, held final so the cancel listener sends this row's appointment id
	        // and item.
	        final CarSourceInfos infos = getItem(position);
	        
	        ImageView img_car = (ImageView) convertView.findViewById(R.id.img_car_z);
	        JustifyTextView tv_title_z = (JustifyTextView) convertView.findViewById(R.id.tv_title_z); 
	        TextView tv_price_z = (TextView) convertView.findViewById(R.id.tv_price_z);
	        TextView year_tv = (TextView) convertView.findViewById(R.id.tv_year_z);
	        TextView mile_tv = (TextView) convertView.findViewById(R.id.tv_mile_z); 
	        TextView month_tv = (TextView) convertView.findViewById(R.id.tv_month); 
	        
	        tv_title_z.setText(p.getTitle()); //车辆标题
	        tv_price_z.setText(p.getCar_price()); //车辆价格
	        String imagURL = p.getAvatar();	//车辆图片能资源
	        
	        imageLoader.displayImage(prefix_url_for_Avatar+imagURL, img_car,options,null);
	        
	        // PullOut from the right edge slides the hidden cancel area in from the right as the
	        // row is dragged left.
	        swipeItem.setShowMode(ShowMode.PullOut);
	        
	        swipeItem.setDragEdge(DragEdge.Right);
	        swipeItem.addSwipeListener(new SimpleSwipeListener() {
	            @Override
	            public void onOpen(ZSwipeItem layout) {
	                Log.d(TAG, "打开:" + position);
	                // The cancel click is wired when the row finishes opening, using the item
	                // captured for this position.
	                layout.findViewById(R.id.ll).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("现在划开第"+position, "行");
							String apooint_id = infos.getApooint_id(); //apt编号
							// Each cancellation posts its own map, so a second tap cannot change
							// the id of one still in flight.
							final HashMap<String, String> id_Map = new HashMap<String, String>();
							id_Map.put("id", apooint_id);
							new Thread(){
								public void run() {
									// The stored session cookie goes with the post so the server
									// can tell whose appointment is being cancelled.
									String string_cookieContainer = Application_QBT.getInstance().getString_cookieContainer();
									String postResultWithCooKie = HTTPUtils.postResultWithCooKie(deApt_url, string_cookieContainer, id_Map);
									Log.e("取消预约的请求", "结果postResultWithCooKie是："+postResultWithCooKie);
									try {
										// The response must be JSON with both result and msg; if
										// parsing fails or either key is missing, the exception is
										// printed and neither the list nor the count changes.
										JSONObject deAptObject = new JSONObject(postResultWithCooKie);
										String result = deAptObject.getString("result");
										String msg = deAptObject.getString("msg");
										if(result.equals("1")){ //成功
											// The row's item goes out as what 0; the handler removes
											// it from mData once the server returns result "1".
											Message message = handler.obtainMessage(0, infos);
											handler.sendMessage(message);
											
											// The lowered count is saved as a decimal string, e.g.
											// 3 becomes "2", the form initSP parses.
											apt_count=apt_count-1;
											editor.putString("appointmentNum", apt_count+"");
											editor.commit();
										}else if(result.equals("0")){ //操作失败
											// Result "0" sends what 1 with the server's message
											// text as its object.
											Message message = handler.obtainMessage(1,msg);
											handler.sendMessage(message);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								};
							}.start();
						}
					});
	            }

	            @Override
	            public void onClose(ZSwipeItem layout) {
	            }

	            @Override
	            public void onStartOpen(ZSwipeItem layout) {
	            }

	            @Override
	            public void onStartClose(ZSwipeItem layout) {
	            	
	            }

	            @Override
	            public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
	            	
	            }

	            @Override
	            public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
	            	
	            }
	        });
	    }
	}
	@Override
	public void onResume() { //友盟统计所用
		super.onResume();
		// Paired with the MobclickAgent call in onPause so each visible period of this screen is
		// reported.
		MobclickAgent.onResume(this); //友盟统计
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closes the session started in onResume.
		MobclickAgent.onPause(this);
	}
}
