/*
 * Gathers a car model, registration year and month, mileage and city from the user, then asks a
 * remote price service for a used-car valuation. onCreate starts two background threads: one
 * downloads the brand list into parallel lists and arrays, and the other reads the bundled city
 * file and groups its cities under provinces. The brand, date and area rows open picker activities
 * with request codes 0, 1 and 2. onActivityResult stores what they return in fields that commit
 * reads later. commit sends the valuation request on a worker thread, and GuJiaHandler shows the
 * outcome in a dialog on the main looper.
 */
package com.example.qianbitou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.BrandList_300_Activity;
import com.alibaba.fastjson.JSON;
import com.obritor.Brand_300;
import com.obritor.QiuGou_City_300;
import com.obritor.QiuGou_Province_300;
import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils.NetUtils;
import com.xinbo.utils.ToastUtil;
import com.xinbo.utils_http.HTTPUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GuJiaActivity extends Activity implements View.OnClickListener{
	  
	/**
	 * Bound to the main looper in onCreate, so results posted from the valuation thread are shown
	 * on the UI thread.
	 */
	private GuJiaHandler handler;
	private TextView tv_toBrand_gujia, tv_timeoutcome, tv_area;
	private EditText et_carMile;
	
	
	/**
	 * brandArray and IDArray share one index per brand, and provArray follows prov_List order;
	 * each stays null until its loading thread assigns it.
	 */
	private String[] brandArray;
	private String[] IDArray;
	private String[] provArray;
	
	/**
	 * Filled from the brand picker's result; of the three, only car_model is read when submitting.
	 */
	private String brand_id, car_series, car_model;
	
	/**
	 * Empty at start, so commit refuses to submit until the date picker returns a year and a
	 * month.
	 */
	private String year_String="", month_String="";   
	

	/**
	 * All three lists get one entry per brand in the same loop, so index i names the same brand in
	 * each.
	 */
	private ArrayList<Brand_300> brand300_List= new ArrayList<Brand_300>();
	private ArrayList<String> brandname_300_List = new ArrayList<String>();
	private ArrayList<String> brandID_300_List = new ArrayList<String>();
	
	ArrayList<QiuGou_Province_300> prov_List = new ArrayList<QiuGou_Province_300>();
	/**
	 * Replaced with a fresh list each time a new province starts, so after loading it refers to
	 * the last province's cities.
	 */
	ArrayList<QiuGou_City_300> city_List = new ArrayList<QiuGou_City_300>();

	
	private String gujia_TOKEN="YOUR_CHE300_TOKEN";
	/**
	 * mile is updated on every edit, cityID comes from the area picker, and gujia_URL is rebuilt
	 * on each submit.
	 */
	private String mile="";
	private String gujia_URL="";
	private String cityID="";
	
	/**
	 * 获得brand名字构成的作为Adapter数据的ArrayList<String>
	 */
	public ArrayList<String> getbrandname_300_List(){
		// Returns the field itself, so callers see entries as the loader thread adds them.
		return brandname_300_List;
	}
	
	public String[] getBrandArray(){
		// Null until the brand thread finishes building it.
		return this.brandArray;
	}
	
	/**
	 * 获得已经装了品牌名和品牌ID的ArrayList<Brand_300>容器
	 * @return ArrayList<Brand_300>类型
	 */
	public ArrayList<Brand_300> getBrand300_List(){
		return this.brand300_List;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gu_jia);
		
		// onCreate runs on the main thread, so this binds the handler to the main looper.
		handler = new GuJiaHandler(Looper.myLooper());	
		// Both loaders return at once and run in the background; neither touches views, so they
		// may start before initViews.
		initBrand_of_300();
		initGuJiaCities();
		initViews();
		initListeners();
	}

	private void initBrand_of_300() {
		// When offline, no request is made, so brandArray and IDArray stay null.
		if (!NetUtils.isNetConnected(this)) {
			ToastUtil.show(this, "网络链接异常");
		}else{
			// 后台请求品牌列表
			new Thread(){
				public void run(){
					try {
						//API接口
						String url ="http://api.che300.com/service/PublicService.php?oper=getCarBrandList&token="+gujia_TOKEN;
						//拿取到数组列表
						String result = HTTPUtils.getResult(url);
						JSONObject jsonObject = new JSONObject(result);
						String status = jsonObject.getString("status");
						// On status "0", or any status other than "1", the lists stay empty and
						// the arrays are not built.
						if (status.equals("0")) {
							return;
						}else if(status.equals("1")){
							//定义一个品牌数组容器，存储所有品牌
							JSONArray brand_list_Array = jsonObject.getJSONArray("brand_list");
							for (int i = 0; i < brand_list_Array.length(); i++) {
								  JSONObject brand_object = brand_list_Array.getJSONObject(i);
								  
								  String brand_id = brand_object.getString("brand_id");
								  String brand_name = brand_object.getString("brand_name");
								  Brand_300 brand_300 = new Brand_300(brand_id, brand_name);
								  
								  brand300_List.add(brand_300);
								  brandID_300_List.add(brand_id);
								  brandname_300_List.add(brand_name);
							}
							// The arrays are built after the loop so they can go into intent
							// extras; for example, three brands give two arrays of length 3 in
							// response order.
							int size = brandname_300_List.size();
							int size_id = brandID_300_List.size();
							IDArray = brandID_300_List.toArray(new String[size_id]);
							brandArray = brandname_300_List.toArray(new String[size]);
						}
					} catch (Exception e) {
					}
					
				}
			}.start();
		}	
	}
	
	
	private void initGuJiaCities() {
		new Thread(){
			public void run(){
			  try {
				  	// Only the first line is read, so the raw file must hold the whole JSON
				  	// document on one line.
				  	InputStream is = getResources().openRawResource(R.raw.gujia_cities);
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
					String result = reader.readLine(); // 读
					reader.close();
					
					//关键解析
					com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
					com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("city_list");
					int count = jsonArray.size();
					// 遍历，prov_id 变化时新建一个省份，否则把城市加到最后一个省份中
					int currentProv_id = 0;
					for (int i = 0; i < count; i++) {
						com.alibaba.fastjson.JSONObject temp_Object = jsonArray.getJSONObject(i);
						int prov_id = temp_Object.getIntValue("prov_id");
						
						if (currentProv_id != prov_id) {  //这时候需要新生成一个省类
							String str_city_id = temp_Object.getString("city_id");
							String str_city_name = temp_Object.getString("city_name");
							QiuGou_City_300 city_300 = new QiuGou_City_300(str_city_id, str_city_name);
							city_List = new ArrayList<QiuGou_City_300>();
							city_List.add(city_300);
							
							String str_prov_id = temp_Object.getString("prov_id");
							String str_prov_name = temp_Object.getString("prov_name");
							QiuGou_Province_300 province_300 = new QiuGou_Province_300(str_prov_id, str_prov_name, city_List);
							prov_List.add(province_300);	
							currentProv_id = prov_id;   //记录当前省份
						}else{
							String str_city_id = temp_Object.getString("city_id");
							String str_city_name = temp_Object.getString("city_name");
							QiuGou_City_300 city_300 = new QiuGou_City_300(str_city_id, str_city_name);
							// Adds the city to the most recently created province's list.
							prov_List.get(prov_List.size()-1).getCityList().add(city_300);
						}
					}
					
				int size = prov_List.size();
				Log.e("循环之后", "省的容器的长度是："+size);
				// provArray[i] is the name of prov_List.get(i), so an index chosen from the names
				// maps back to the province.
				provArray = new String[size];
				for (int i = 0; i < size; i++) {
					provArray[i] = prov_List.get(i).getProv_name();
				}
				  
			} catch (Exception e) {
			}
			}
		}.start();
	}
	
	
	/**
	 * Clears the chosen date, which makes commit reject submission until a new date arrives.
	 */
	private void initStrings() {
		
		
		year_String = "";
		month_String = "";
	}

	private void initViews() {
		tv_toBrand_gujia = (TextView) findViewById(R.id.tv_toBrand_gujia);
		tv_timeoutcome = (TextView) findViewById(R.id.tv_timeoutcome);
		tv_area = (TextView)findViewById(R.id.tv_area);
		et_carMile = (EditText) findViewById(R.id.et_carMile);
		// Puts the cursor after any preset text.
		et_carMile.setSelection(et_carMile.getText().length());
		et_carMile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the raw text with no numeric check; clearing the field makes mile empty,
				// which blocks commit.
				mile = et_carMile.getText().toString();
				Log.e("现在用户输入的mile值", "是" + mile);
			}
		});
		
		
	}

	/**
	 * Every row routes to onClick, which dispatches on the view id.
	 */
	private void initListeners() {	
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.toBrand_Layout).setOnClickListener(this);
		findViewById(R.id.time_layout).setOnClickListener(this);
		findViewById(R.id.area_layout).setOnClickListener(this);
		findViewById(R.id.commitButton).setOnClickListener(this);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gu_jia, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		case R.id.toBrand_Layout:
			toBrandList();
			break;
			
		case R.id.commitButton:
			commit();
			break;
		
		case R.id.time_layout:  //跳到评估日期Activity
			toDatePick();
			break;

		case R.id.area_layout: //进入区域列表页面
			toCityList();
			break;
			
		default:
			break;
		}
	}
	/**
	 * Offline shows a toast and opens nothing. Otherwise it passes the brand arrays, which are
	 * still null if loading has not finished, and the choice returns under request code 0.
	 */
	private void toBrandList() {
		//检验网络状态
		if (!(NetUtils.isNetConnected(this))) {
			ToastUtil.show(this, "网络链接异常");
		}else{			
			Intent intent = new Intent(this, BrandList_300_Activity.class);
    		intent.putExtra("isGuJia", true);
    		intent.putExtra("brandArray", brandArray);
    		intent.putExtra("IDArray", IDArray);
    		startActivityForResult(intent, 0);
		}
	}
	
	/**
	 * The picked date returns under request code 1.
	 */
	private void toDatePick() {
		Intent intent = new Intent(this, DatePickerActivity.class);
		startActivityForResult(intent, 1);
	}
	

	private void toCityList() {
		Intent intent = new Intent(this, City_300_ListActivity.class);
		// An ArrayList goes in through the Serializable overload of putExtra; the choice returns
		// under request code 2.
		intent.putExtra("prov_List", prov_List);  //获得区域容器
		intent.putExtra("provArray", provArray);
		startActivityForResult(intent, 2);
		
	}

	/**
	 * Does nothing but toast unless the network is up and all five values are non-empty; otherwise
	 * it queries the service off the main thread.
	 */
	private void commit() {
		Log.e("###car_model", "***"+car_model);
		Log.e("###year_String", "***"+year_String);
		Log.e("###month_String", "***"+month_String);
		Log.e("###mile", "***"+mile);
		Log.e("###cityID", "***"+cityID);
		
		// 评估接口 car_model、year_String、 month_String 不能为空
		if(!NetUtils.isNetConnected(this)){
			ToastUtil.show(this, "网络链接异常");
		}else{
			if (!TextUtils.isEmpty(car_model) && !TextUtils.isEmpty(year_String) && !TextUtils.isEmpty(month_String) && !TextUtils.isEmpty(mile) && !TextUtils.isEmpty(cityID)) {
				//请求评估
				if (!TextUtils.isEmpty(car_model) && !TextUtils.isEmpty(year_String) && !TextUtils.isEmpty(month_String) && !TextUtils.isEmpty(mile) && !TextUtils.isEmpty(cityID)) {
					  //获取评估结果
					  new Thread(){
						  public void run(){
							  try {
								  //重新给定gujia_URL
								gujia_URL = "http://api.che300.com/service/PublicService.php?oper=getUsedCarPrice&token="+gujia_TOKEN+"&modelId="+car_model+"&regDate="+year_String+"-"+month_String+"&mile="+mile+"&zone="+cityID;
							 
							  String guJia_result = HTTPUtils.getResult(gujia_URL);
							  Log.e("估价获得的结果", "是：" + guJia_result);
								  
								//判断评估的状态
								  JSONObject jsonObject = new JSONObject(guJia_result);
								  String status_string = jsonObject.getString("status");
								  // Failure sends what=0 with the service's error_msg; success
								  // below sends what=1.
								  if (status_string.equals("0")) {  //这时候弹出alertdialog告诉用户评估失败
									String msg_string = jsonObject.getString("error_msg");
									Message obtainMessage_0 = handler.obtainMessage(0, msg_string);
									handler.sendMessage(obtainMessage_0);
									  
								}else if (status_string.equals("1")) { //显示评估结果
									String eval_price = jsonObject.getString("eval_price");
									// Keeps at most five characters, so "12.345678" becomes
									// "12.34" and "8.5" stays "8.5"; price is shown as received.
									String eval_price_short = eval_price.substring(0, Math.min(5, eval_price.length()));
									String price = jsonObject.getString("price");
									String outcome = "评估价: "+eval_price_short+"万"+"\n新车指导价："+price+"万"; 
									Message obtainMessage_1 = handler.obtainMessage(1, outcome);
									handler.sendMessage(obtainMessage_1);
								}
							} catch (Exception e) {
							}
						}
					}.start();
				}
			}else{
				ToastUtil.show(this, "请输入相关信息");
				return;
			}
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each picker is expected to finish with result code 0 and a non-null Intent; any other
		// result leaves the fields unchanged.
		if (requestCode == 0 && resultCode == 0 && data != null) { //品牌数据返回	
			String chosen_Names = data.getExtras().getString("chosen_Names");
			tv_toBrand_gujia.setText(chosen_Names);
			brand_id = data.getStringExtra("chosen_Brand_ID");
			car_series = data.getStringExtra("chosen_CheXi_ID");
			car_model = data.getStringExtra("chosen_CheXing_ID");
		}
		 if (requestCode == 1 && resultCode == 0 && data != null ) { //日期数据返回
			year_String = data.getExtras().getString("year_String");
			month_String = data.getExtras().getString("month_String");
			Log.e("估价界面获得的年份year_String是："+year_String, "估价界面获得的年份month_String是："+month_String);
			// Both parts present shows, for example, "2015年6月"; if either is empty, the label is
			// cleared instead.
			if(!year_String.equals("") && !month_String.equals("")){
				tv_timeoutcome.setText(year_String + "年" + month_String + "月");
			}
			if (year_String.equals("")||month_String.equals("")) {
				tv_timeoutcome.setText("");	
			}
		} 
		 if (requestCode == 2 && resultCode == 0 && data != null ) { //区域数据返回
			String province_String = data.getExtras().getString("province_String");
			String city_String = data.getExtras().getString("city_String");
            // Stored for the zone parameter of the valuation request.
            cityID = data.getExtras().getString("city_id");
			
			// When the province and city names match, the name is shown once; otherwise they are
			// joined with a tab.
			if (province_String.equals(city_String)) {
				tv_area.setText(city_String);
			}else{
				tv_area.setText(province_String +"\t"+ city_String);
			}
		} 
	}
	
	
	public AlertDialog getDialog(String title, String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		// The empty listener still lets the button dismiss the dialog by the dialog's default
		// behavior.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		return dialog;
	}
	
	
	/**
	 * Expects msg.obj to be a String: what=0 shows it under a failure title, what=1 under a
	 * success title, and other codes are ignored.
	 */
	class GuJiaHandler extends Handler{

		public GuJiaHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String string_0 = (String)msg.obj;
				AlertDialog dialog_0 = getDialog("估价失败", string_0);
				dialog_0.show();
				break;
				
			case 1:
				String string_1 = (String)msg.obj;
				Log.e("处理消息", "估价成功了");
				AlertDialog dialog_1 = getDialog("估价成功", string_1);
				dialog_1.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The MobclickAgent onResume and onPause calls are paired with the activity lifecycle.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
}
