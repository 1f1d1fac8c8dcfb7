/*
 * Form for offering a car for sale. The user picks a brand, series and model in
 * BrandList_OL_Activity and a first-registration month in DatePickerActivity, both returned
 * through onActivityResult, and types a name and phone number. sellingCommit checks the network
 * and that all four visible fields are filled, then posts the values with the application's cookie
 * on a background thread. The JSON reply's res and duplicate fields become a Message with what 0,
 * 1 or 2, which CarSellingHandler shows as a dialog on the thread that created the view.
 */
package com.quarevex;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.activity.Application_QBT;
import com.activity.BrandList_OL_Activity;
import com.example.qianbitou.DatePickerActivity;
import com.example.qianbitou.R;
import com.utils.MonPickerDialog;
import com.utils.Utils;
import com.xinbo.utils.DialogUtil;
import com.xinbo.utils.NetUtils;
import com.xinbo.utils.ToastUtil;
import com.xinbo.utils_http.HTTPUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class _01_CarSellingFragment extends Fragment implements View.OnClickListener {
	/**
	 * Endpoint used by both the cookie-based post in sellingCommit and the form post in
	 * postRequestonSelling.
	 */
	private String sellCarUrl = "https://www.carshop.example/api/cars/sell";	
	
	private TextView tv_toBrand_hint;
	private TextView pickButton;// 时间选择对话框
	/**
	 * Filled only from the DatePickerActivity result and sent as register_year and register_month;
	 * empty until a date is chosen.
	 */
	private String year_String = "";
	private String month_String = "";
	
	private View view;
	private EditText et_name, et_phone;	
	/**
	 * The three ids stay null until a brand list result arrives; name and phone are read again
	 * from the inputs on each commit.
	 */
	private String brand_id,car_series,car_model,name = "",phone = "";// 从品牌列表取得的值和输入的姓名、手机号
	private CarSellingHandler handler;// 从服务器取得数据之后给出提示框
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_carselling_design, null);
		// onCreateView runs on the main thread, so the handler delivers results there, where
		// dialogs may be shown.
		handler = new CarSellingHandler(Looper.myLooper());				
		initViewsAndListeners();

		return view;
	}
	private void initViewsAndListeners(){
		et_name = (EditText) view.findViewById(R.id.et_name);
		et_phone = (EditText) view.findViewById(R.id.et_phone);		
		view.findViewById(R.id.commitButton).setOnClickListener(this);		
		view.findViewById(R.id.toBrand_Layout).setOnClickListener(this);
		tv_toBrand_hint = (TextView) view.findViewById(R.id.tv_toBrand_hint);		
		pickButton = (TextView) view.findViewById(R.id.datePickerButton);
		pickButton.setOnClickListener(this);
		view.findViewById(R.id.date_layout).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The date button and its surrounding layout both open the same month picker.
		switch (v.getId()) {
		case R.id.toBrand_Layout:
			toBrandList();
			break;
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
	private void toBrandList(){
		Intent intent = new Intent(getActivity(), BrandList_OL_Activity.class);
		startActivityForResult(intent,REQUEST_CAR_BRAND_LIST);
	}
	private void showMonPicker(){
		new_showDatePicker();
	}

	/**
	 * Request codes tell the two results apart in onActivityResult. There only result code 0 is
	 * accepted, which is the value of Activity.RESULT_CANCELED, so both picker activities have to
	 * finish with it.
	 */
	private static final int REQUEST_CHOOSE_DATE = 0;
	private static final int REQUEST_CAR_BRAND_LIST = 1;
	private void new_showDatePicker(){
		Intent intent = new Intent(getActivity(),DatePickerActivity.class);
		startActivityForResult(intent,REQUEST_CHOOSE_DATE);
	}
	// 接收从日期选择和品牌列表返回的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1.选择时间
		if (requestCode == REQUEST_CHOOSE_DATE && resultCode == 0) { 
			if (data != null) {
				// DatePickerActivity must put both extras; the button shows the date when both are
				// non-empty and is cleared otherwise.
				year_String = data.getStringExtra("year_String");
				month_String = data.getStringExtra("month_String");
				Log.e("卖车片段获得的年份year_String是："+year_String, 
						"卖车片段获得的年份month_String是："+month_String);
				// The button gets the year, 年, the month and 月 only when both parts are present;
				// otherwise the next check clears it, and sellingCommit then treats that as no
				// date.
				if (!(year_String.equals(""))&&!(month_String.equals(""))) {
					pickButton.setText(year_String + "年" + month_String + "月");
				}
				if (year_String.equals("") || month_String.equals("")) {
				    pickButton.setText("");
				}
			}
		}
		// 2.选择品牌
		if (requestCode == REQUEST_CAR_BRAND_LIST && resultCode == 0) {
			if (data != null) {
				// chosen_Names is display text only; the three ids are what the POST sends.
				String chosen_string = data.getExtras().getString("chosen_Names");	
				brand_id = data.getStringExtra("chosen_Brand_ID");
				car_series = data.getStringExtra("chosen_CheXi_ID");
				car_model = data.getStringExtra("chosen_CheXing_ID");
				tv_toBrand_hint.setText(chosen_string);
			}
		}
	}	
	// 以下是备用的日期选择器
	private void ex_showDatePicker(){
		Calendar calendar = Calendar.getInstance();
		// The alternative picker starts from the button text parsed as yyyy-MM, and on selection
		// writes the month back in that same pattern rather than the 年/月 form.
		calendar.setTime(Utils.strToDate("yyyy-MM", pickButton.getText().toString()));
		new MonPickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				pickButton.setText(Utils.clanderTodatetime(calendar, "yyyy-MM"));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		
	}	

	public void sellingCommit(){

		// Only the visible texts are checked; brand_id and the date strings are taken from fields
		// set by the picker results.
		String brandName = tv_toBrand_hint.getText().toString();//汽车型号
		String date = pickButton.getText().toString();//首次领证时间		
		name = et_name.getText().toString();//姓名
		phone = et_phone.getText().toString();//电话
		// Without a connection nothing is sent and only a toast appears.
		if (!NetUtils.isNetConnected(getActivity())) {
			ToastUtil.show(getActivity(), "网络链接异常");
			return;
		}
		// 四个有一个没填就提示并返回
		if (brandName.equals("") || brandName==null 
				|| date.equals("") || date==null
				|| name.equals("") || name==null
				|| phone.equals("") || phone==null
			) {
			ToastUtil.show(getActivity(), "请输入相关信息");
			return;
		}

		if (!brandName.equals("") && brandName!=null 
				&& !date.equals("") && date!=null
				&& !name.equals("") && name!=null
				&& !phone.equals("") && phone!=null) {			
			// Network I/O is not allowed on Android's main thread, so the post runs on its own
			// thread and reports back only through handler.
			new Thread(){
				@Override
				public void run() {
					try {
						// Keys are the server's form field names; values come from the fields as
						// they are when run() executes.
						HashMap<String, String> sellingMap = new HashMap<String, String>();
						sellingMap.put("brand_id", brand_id);
						sellingMap.put("car_series", car_series);
						sellingMap.put("car_model", car_model);
						sellingMap.put("owner_name", name);
						sellingMap.put("phone", phone);
						sellingMap.put("register_year", year_String);
						sellingMap.put("register_month", month_String);

						// The session cookie kept by Application_QBT goes with the request; the
						// reply body is expected to be a JSON object.
						String postResult = HTTPUtils.postResultWithCooKie(sellCarUrl, Application_QBT.getInstance().getString_cookieContainer(), sellingMap);
						
						
						JSONObject resultObject = new JSONObject(postResult);
						
						// If either key is missing, getString throws, and the catch below shows the
						// failure dialog.
						String res = resultObject.getString("res");
						String duplicate = resultObject.getString("duplicate");
						// res 0 gives what 0, res 1 with duplicate 0 gives what 1, and res 1 with
						// duplicate 1 gives what 2; any other pair sends nothing, so no dialog
						// appears.
						if (res.equals("0")) {
							Message msg = handler.obtainMessage(0, "请求失败");
							handler.sendMessage(msg);
						}
						// res=1&duplicate=0;发布成功
						else if (res.equals("1") && duplicate.equals("0")) {
							Message msg = handler.obtainMessage(1, "发布成功");
							handler.sendMessage(msg);	
						} 
						//res=1&duplicate=1;重复发布
						else if (res.equals("1") && duplicate.equals("1")) {
							Message msg = handler.obtainMessage(2, "重复发布");
							handler.sendMessage(msg);
						}															
						
					} catch (Exception e) {
						// Network failures and unparseable or incomplete JSON all end here and
						// show the same failure message.
						handler.sendMessage(handler.obtainMessage(0, "请求失败"));
					}
					
				}				
			}.start();
		}		
	}
	
	/**
	 * Sends the same seven fields as sellingCommit, URL-form-encoded through a new
	 * DefaultHttpClient without the session cookie, and blocks the calling thread until the reply
	 * arrives.
	 */
	private void postRequestonSelling(){
		// STEP1.组装用户输入的信息
		BasicNameValuePair NameValuePair1 = new BasicNameValuePair("brand_id",brand_id);
		BasicNameValuePair NameValuePair2 = new BasicNameValuePair("car_series",car_series);
		BasicNameValuePair NameValuePair3 = new BasicNameValuePair("car_model",car_model);
		BasicNameValuePair NameValuePair4 = new BasicNameValuePair("owner_name",name);
		BasicNameValuePair NameValuePair5 = new BasicNameValuePair("phone",phone);
		BasicNameValuePair NameValuePair6 = new BasicNameValuePair("register_year",year_String);
		BasicNameValuePair NameValuePair7 = new BasicNameValuePair("register_month",month_String);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(NameValuePair1);		list.add(NameValuePair2);
		list.add(NameValuePair3);		list.add(NameValuePair4);
		list.add(NameValuePair5);		list.add(NameValuePair6);
		list.add(NameValuePair7);

		// STEP2.发送请求并回显响应结果
		try {
			HttpEntity entity = new UrlEncodedFormEntity(list);
			HttpPost post = new HttpPost(sellCarUrl);
			post.setEntity(entity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(post);
			showPostResult(httpResponse);
		} catch (UnsupportedEncodingException e) {
			Log.e("卖车请求的具体异常是", "UnsupportedEncodingException");
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Log.e("卖车请求的具体异常是", "ClientProtocolException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("卖车请求的具体异常是", "IOException");
			e.printStackTrace();
		}

	}
	private void showPostResult(HttpResponse httpResponse){
		if (httpResponse != null) {
		}else {
			Looper.prepare();
			Message msg_0 = handler.obtainMessage(0, "请求结果为空");
			handler.sendMessage(msg_0);
			Looper.loop();
		}
		HttpEntity httpEntity = httpResponse.getEntity();
		InputStream inputStream;
		try {
			inputStream = httpEntity.getContent();
			BufferedReader bReader = new BufferedReader(new InputStreamReader(inputStream));
			String result = "";
			String line = "";
			while (null != (line = bReader.readLine())) {
				result += line;
				System.out.println(result);
				Looper.prepare();
				Message msg_1 = handler.obtainMessage(1,result);
				handler.sendMessage(msg_1);
				Looper.loop();
			}

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// 专门处理卖车结果Handler
	class CarSellingHandler extends  Handler{
		/**
		 * The looper passed here decides which thread handleMessage runs on.
		 */
		public CarSellingHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// getActivity() is null once the fragment has left its activity; a reply that arrives
			// then has no context for its dialog and is dropped.
			if (getActivity() == null) {
				return;
			}
			// All three codes show the same dialog, titled 友情提醒, with the message text; what only
			// tells the cases apart.
			switch (msg.what) {
			case 0:		
				String msg_String0 = (String) msg.obj;	
				DialogUtil.getDialog(getActivity(), "友情提醒", msg_String0).show();
				break;
			case 1:
				String msg_String1 = (String) msg.obj;	
				DialogUtil.getDialog(getActivity(), "友情提醒", msg_String1).show();
				break;
			case 2:
				String msg_String2 = (String) msg.obj;	
				DialogUtil.getDialog(getActivity(), "友情提醒", msg_String2).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
