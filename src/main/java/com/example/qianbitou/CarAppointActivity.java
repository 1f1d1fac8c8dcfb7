/*
 * Runs the car-viewing booking screen: the user types a phone number, requests a verification
 * code, then submits a booking for the car whose ID arrived in the launching intent. onCreate
 * loads the stored session ID, the saved cookie string and the car ID, then wires the views. The
 * get-code click posts the phone number on a worker thread and keeps the response cookies in
 * cookie_of_getCode. The commit click then sends phone, car ID and code with that cookie, saves
 * cookies and user info, and reports the outcome. Worker threads never touch views; they send
 * numbered messages to MyHandler on the main looper, so requesting a code before committing is
 * what makes the booking carry the code request's cookies.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.activity.Application_QBT;
import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils.PhoneCallUtils;
import com.xinbo.utils.ToastUtil;
import com.xinbo.utils_http.HTTPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * One onClick handles the submit, check-booking, get-code and back views, dispatching on view ID;
 * all network work runs on new threads started from these handlers.
 */
public class CarAppointActivity extends Activity implements View.OnClickListener {

	/**
	 * Booking endpoint posted to by both commitWithCooKie and commit, with form fields phone, cid
	 * and vCode.
	 */
	private String aptURL_withoutLogin = "https://www.usedcar-demo.example/api/cars/appoint";
	private String aptURL_Logined = "https://www.usedcar-demo.example/api/cars/isloginAppoint";
	/**
	 * Verification-code endpoint, posted to with the single form field phone.
	 */
	private String apt_GetCode = "https://www.usedcar-demo.example/api/users/SendVerificationCode";
	
	/**
	 * Rewritten on every edit of the phone field and read later by worker threads, so each request
	 * sends whatever the field held when its thread ran.
	 */
	private String phone_string ;
	
	private EditText et_phone;
	private EditText et_code;
	private Button btnGet;
	private Button btnCommit;
	/**
	 * Stays null until the code field is first edited; it is sent as the vCode form field.
	 */
	private String vCode;
	/**
	 * Countdown seconds for the get-code button; the countdown resets it to 60 each time it
	 * reaches 0.
	 */
	private int delayed = 60;
	/**
	 * Bound to the main looper, so messages sent from worker threads are handled on the UI thread,
	 * where views may be changed.
	 */
	private MyHandler handler = new MyHandler(Looper.getMainLooper());
	private String gotten_Car_ID;
	/**
	 * True from onResume and false after onDestroy; the countdown only reschedules itself while
	 * this is true.
	 */
	private boolean isalive;
	private RelativeLayout wrapaptoutcome;
	private LinearLayout carselling_content_layout;
	private Button btn_checkMyApt;
	
	private String myapt_url = "https://www.usedcar-demo.example/api/member/appoint";
	private String mPHPSESSID;
	private String auto;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	/**
	 * Cookie text read from the "cookie" preferences; while it is empty, the booking request
	 * captures and saves the response cookies.
	 */
	private String string_cookieContainer;
	/**
	 * Static, so it outlives this activity instance and keeps gathering cookies from booking
	 * responses across screens within the process.
	 */
	private static HashMap<String, String> cookieContainer = new HashMap<String, String>();
    private static String phone;
    private static String car_ID;
    
    private SharedPreferences.Editor editor_cookie;
	
    /**
     * Serialized get-code cookies in the form "k=v;k=v;"; while it is empty, the booking request
     * goes out with no cookie header.
     */
    private String cookie_of_getCode = "";

    
    /**
     * Static map of get-code cookies; a cookie with the same name from a later code request
     * replaces the old value instead of adding an entry.
     */
    private static HashMap<String,String> getCode_CookieContainer = new HashMap<String,String>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViewAndListener, whose findViewById calls return views
		// only from the inflated content.
		setContentView(R.layout.activity_car_appoint);
		
		// 初始化sp，得到一些sp数据
		initSP( );
		// 取到cookie
		initSP_of_Cookie();
		// 获取所需要的车的ID
		getNeededCarID();
		// 初始化View，设置监听
		initViewAndListener();
	}
	
	/** 初始化sp，读取一些sp保存的数据 */
	private void initSP() {
		// The "user_wise" preferences hold the session ID and the user profile fields that a
		// booking response writes back.
		sp = getSharedPreferences("user_wise", Context.MODE_PRIVATE);
		editor = sp.edit();
		
		mPHPSESSID = sp.getString("mPHPSESSID", "");
	}
	
	/**初始化sp，读取cookie*/
	private void initSP_of_Cookie(){
		SharedPreferences sp_cookie = this.getSharedPreferences("cookie", Context.MODE_PRIVATE );
		string_cookieContainer=sp_cookie.getString("cookie_container", "");
		editor_cookie = sp_cookie.edit();
	}
	
	/** 获取需要的车的ID */
	private void getNeededCarID() {
		// Returns null when the extra is absent, and that null is then posted as the cid field.
		gotten_Car_ID = getIntent().getStringExtra("gotten_Car_ID");
	}
	
	private void initViewAndListener() {
		
		// 卖车和预约输入这一块的内容
		carselling_content_layout = (LinearLayout) findViewById(R.id.carselling_content_layout);
		
		// 预约成功之后显示的查看预约按钮
		btn_checkMyApt = (Button) findViewById(R.id.Btn_checkMyApt);
		btn_checkMyApt.setOnClickListener(this);
		
		// 预约成功之后的结果显示界面
		wrapaptoutcome = (RelativeLayout) findViewById(R.id.wrapaptoutcome);
		
		// 返回标签，设置为退出
		findViewById(R.id.img_back).setOnClickListener(this);
		
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_Code);
		btnGet = (Button) findViewById(R.id.Btn_getCode);
		
		// Starts disabled because the phone field starts empty; only the watcher below turns it
		// on.
		btnGet.setEnabled(false);
		et_phone.addTextChangedListener(new TextWatcher() {
			
            public void afterTextChanged(Editable s) {
                // 手机号合法时才能获取验证码
            	phone_string = et_phone.getText().toString();
            	// Checked after every edit, so deleting one digit from a valid number disables the
            	// button again.
            	if(PhoneCallUtils.isMobileNum(phone_string)){
            		btnGet.setEnabled(true);
            	}else{
            		btnGet.setEnabled(false);
            	}
            	
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

        });
		et_code.addTextChangedListener(new TextWatcher() {
			
            public void afterTextChanged(Editable s) {
            	// Captured here rather than read at submit time, so the worker thread uses the
            	// latest typed code.
            	vCode = et_code.getText().toString();
            
            }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

        });
		btnCommit = (Button) findViewById(R.id.Btn_commit);
		btnGet.setOnClickListener(this);
		btnCommit.setOnClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.car_appoint, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Btn_commit:
			commitWithCooKie();
			break;
			
		case R.id.Btn_checkMyApt : 
			// 查看我的预约
			toMyApt();
			break;
		case R.id.Btn_getCode:
			getCode();
			break;
		case R.id.img_back:
			this.finish();
			break;

		}
	}

	
	/**
	 * Reloads the cookie preferences on the worker thread to pick up cookies a booking may have
	 * saved. It then fetches the member booking list with that cookie text and passes the raw
	 * response body to MyAptZlv_Activity under the extra myapt_result.
	 */
	private void toMyApt(){
		
		new Thread(){
			public void run() {
				initSP_of_Cookie();
                Log.e("提交的时候","cookie是否为空："+(string_cookieContainer == null || string_cookieContainer.equals("")));
				String myapt_result = HTTPUtils.getWithCookie(myapt_url, string_cookieContainer);
				Intent intent = new Intent(CarAppointActivity.this,MyAptZlv_Activity.class);
				intent.putExtra("myapt_result", myapt_result);
				startActivityForResult(intent, 0); 
				
				
			};
		}.start();
		
	}
	
	/**
	 * Fires the code request and starts a countdown at once, without waiting for the server's
	 * reply.
	 */
	private void getCode() {
		
		getCodePostAndCookie();
		
		btnGet.setEnabled(false);
		// Trace from delayed 60: the first run makes it 59 and shows "(59)", and then one tick
		// runs each second. When a tick takes it from 1 to 0, it is reset to 60, the button is
		// re-enabled, the plain label is restored and the loop stops.
		btnGet.post(new Runnable() {

			@Override
			public void run() {
				// 每秒倒计时一次，减到0时恢复按钮
				if (delayed != 0) {
					delayed--;
					if (delayed == 0) {
						delayed = 60;
						btnGet.setEnabled(true);
						btnGet.setText("获取验证码");
						return;
					}
				}
				// Once the activity is destroyed, the runnable stops reposting itself and leaves
				// the button disabled with its last label.
				if (isalive) {
					btnGet.setText("获取验证码" + "(" + delayed + ")");
					btnGet.postDelayed(this, 1000);
				}

			}
		});
		
		
	}



	/**
	 * Posts the phone number with a fresh HttpClient and merges the Set-Cookie headers into
	 * getCode_CookieContainer. It then rebuilds cookie_of_getCode for commitWithCooKie and turns
	 * the JSON result into handler message 2 (sent) or 3 (failed).
	 */
	private void getCodePostAndCookie() {
		new Thread(){

			@Override
			public void run() {
				Map<String,String> getCodeMap = new HashMap<String, String>();
				
				getCodeMap.put("phone", phone_string);
				
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(apt_GetCode);
					Iterator<String> itr = getCodeMap.keySet().iterator();
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					while(itr.hasNext()){
						String key = itr.next();
						String value = getCodeMap.get(key);
						BasicNameValuePair param1 = new BasicNameValuePair(key, value);
						params.add(param1);
					}
					// Encodes the pairs as a UTF-8 form body, for example phone=13800000000.
					HttpEntity postEntity = new UrlEncodedFormEntity(params,"utf-8");
					post.setEntity(postEntity);
					 Log.e("设置请求头之前，sessID", "是否为空："+(mPHPSESSID == null || mPHPSESSID.equals("")));
					HttpResponse response = client.execute(post);
					Header[] headers = response.getHeaders("Set-Cookie");
					// On this branch the thread ends before reading the body and sends no message,
					// so no toast appears.
					if(headers==null){
						return;
					}
					
					//分解header,取得cookie中的各项值
					for(int i = 0;i<headers.length;i++){
						String cookie = headers[i].getValue();
						// A header such as "PHPSESSID=abc; path=/" splits into the entries
						// PHPSESSID→abc and path→/, so cookie attributes are stored as entries
						// too.
						String[] cookievalues = cookie.split(";");
						for(int j = 0;j<cookievalues.length;j++){
							String[] keyPair = cookievalues[j].split("=");
							String key = keyPair[0].trim();
							// A part without "=", such as HttpOnly, is stored with an empty value.
							String cookieValue = keyPair.length>1?keyPair[1].trim():"";
							// 同名的cookie用新值取代旧值
							getCode_CookieContainer.put(key, cookieValue);
						}
					}

					// Serializes the whole map in HashMap iteration order; {PHPSESSID=abc, path=/}
					// gives "PHPSESSID=abc;path=/;", or the reverse order.
					StringBuilder sb = new StringBuilder();
	                Iterator iter = getCode_CookieContainer.entrySet().iterator(); 
	                while (iter.hasNext()) { 
	                        Map.Entry entry = (Map.Entry) iter.next(); 
	                        String key = entry.getKey().toString(); 
	                        String val = entry.getValue().toString(); 
	                        sb.append(key);sb.append("=");sb.append(val);sb.append(";");
	                }
	                
	                cookie_of_getCode = sb.toString();
					
					Log.e("获取验证码存进cookie", "的key是"+String.valueOf(getCode_CookieContainer.keySet()));
					
					// The body is read only after the headers are processed. A result of "1" sends
					// message 2, "0" sends 3, and any other value sends nothing.
					String getCode_Result = EntityUtils.toString(response.getEntity());
					
					JSONObject jsonObject = new JSONObject(getCode_Result);
					
					String result = jsonObject.getString("result");
					
					if(result.equals("1")){
						// 验证码已发送
						Message msg_2 = handler.obtainMessage(2);
						handler.sendMessage(msg_2);
						
					}else if(result.equals("0")){
						// 获取验证码失败
						Message msg_3 = handler.obtainMessage(3);
						handler.sendMessage(msg_3);				
					}
					
				} catch (Exception e) {
					// Network errors, non-JSON bodies and a missing result key all end here as the
					// code-failed toast.
					handler.sendMessage(handler.obtainMessage(3));
				}
					
				
			};
		}.start();
	}

	// 预约之前，得到验证码，点击验证码点击了之后，发送验证码请求
	private void getCodePost() {
		
		new Thread(){
			@Override
			public void run() {
				// 发送验证码
				Map<String,String> getCodeMap = new HashMap<String, String>();
				
				getCodeMap.put("phone", phone_string);
				
				String getCodePostResult = HTTPUtils.postResult(apt_GetCode, getCodeMap);
				
				
				try {
					JSONObject jsonObject = new JSONObject(getCodePostResult);
					
					String result = jsonObject.getString("result");
					
					if(result.equals("0")){
						
					}else if(result.equals("1")){
						
					}
					
				} catch (Exception e) {
				}
				
			}
		}.start();
		
		
	}
	
	/**
	 * Submits the booking with the get-code cookie attached, saves the response cookies when none
	 * are stored yet, and stores the returned user profile. It reports success, already-booked or
	 * failure to MyHandler.
	 */
	private void commitWithCooKie() {
		
		new Thread() {
			public void run() {
				Map<String, String> aptMap = new HashMap<String, String>();

				aptMap.put("phone", phone_string);
				aptMap.put("cid", gotten_Car_ID);
				aptMap.put("vCode", vCode);

				try {
					
					  HttpClient client = new DefaultHttpClient();
					
					  HttpPost post = new HttpPost(aptURL_withoutLogin);
					  
					  Iterator<String> itr = aptMap.keySet().iterator();
					  List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					  
					  while(itr.hasNext()){
						   String key = itr.next();
						   String value = aptMap.get(key);
						   BasicNameValuePair param1 = new BasicNameValuePair(key,value);
						   params.add(param1); 
						      }
					  
					  HttpEntity postEntity = new UrlEncodedFormEntity(params,"utf-8");
					  
					  post.setEntity(postEntity);
					 
					 // Attaches the cookies gathered by the code request, so this request carries
					 // the same session cookies.
					 if(!cookie_of_getCode.equals("")){
						   post.setHeader("cookie", cookie_of_getCode);
					 }
					  HttpResponse response = client.execute(post);
					  
					  /**
					   * 本地还没有保存cookie时，从响应里取出cookie，
					   * 存入Application_QBT和sp
					   * */
					if(string_cookieContainer == null || string_cookieContainer.equals("")){
						Header[] headers = response.getHeaders("Set-Cookie");
						
						if(headers==null){
							// Leaves before reading the body, so no outcome message is sent and no
							// toast appears.
							return;
						}
						
						//分解header,取得cookie中的各项值
						for(int i = 0;i<headers.length;i++){
							String cookie = headers[i].getValue();
							String[] cookievalues = cookie.split(";");
							for(int j = 0;j<cookievalues.length;j++){
								String[] keyPair = cookievalues[j].split("=");
								String key = keyPair[0].trim();
								String cookieValue = keyPair.length>1?keyPair[1].trim():"";
								Log.e("登录的时候，cookie保存过程得到的key的值是："+key, "value已保存");
								cookieContainer.put(key, cookieValue);
							}
						}
	                	
	                	// 现在把cookie直接存入application_QBT里面
						
						mPHPSESSID = cookieContainer.get("PHPSESSID");
						// get returns null when the response set no cookie of that name, and that
						// null is what gets written to preferences.
						auto = cookieContainer.get("auto");
						
						editor.putString("mPHPSESSID",mPHPSESSID);
						editor.putString("auto", auto);
						editor.commit();
						
	                	Application_QBT.setCookieContainer(cookieContainer);
	
	                	 Log.e("setCookieContainer", "的时候，cookieContainer的key是"+String.valueOf(cookieContainer.keySet()));
	                	
	                	// 同存一份cookie到cookie_sp
	                	
	                	StringBuilder sb = new StringBuilder();
		                Iterator iter = cookieContainer.entrySet().iterator(); 
		                while (iter.hasNext()) { 
		                        Map.Entry entry = (Map.Entry) iter.next(); 
		                        String key = entry.getKey().toString(); 
		                        String val = entry.getValue().toString(); 
		                        sb.append(key);
		                        sb.append("=");
		                        sb.append(val);
		                        sb.append(";");
		                }
		                
		                String cookieText=sb.toString();
		                
		              // This key is the one that initSP_of_Cookie and toMyApt read back.
		              editor_cookie.putString("cookie_container", cookieText); 
					  System.out.println("存进cookie的key是"+String.valueOf(cookieContainer.keySet()));
					  editor_cookie.commit(); 
					}
					
					  String aptwithcookie_Result = EntityUtils.toString(response.getEntity());

 					   Log.e("带cookie预约",
				  "的结果aptwithcookie_Result是"+aptwithcookie_Result);
				  
				  JSONObject jsonObject = new JSONObject(aptwithcookie_Result);
				  
				  String str_result = jsonObject.getString("result");
				  
				  // Read even when the result is "1", so a response without isAppoint throws and
				  // falls to the failure message.
				  String str_isAppoint = jsonObject.getString("isAppoint"); 
				  
				  // "1" saves the profile and shows the success view. "0" with isAppoint "1" also
				  // saves the profile but reports already booked. Any other "0" reports failure,
				  // and other result values send no message.
				  if(str_result.equals("1")){
					  
					  JSONObject userInfo_object = jsonObject.getJSONObject("userInfo");
					  String str_uid = userInfo_object.getString("uid");
					  String str_mobile = userInfo_object.getString("mobile");
					  String str_appointmentNum = userInfo_object.getString("appointmentNum");
					  String str_bookmarkNum = userInfo_object.getString("bookmarkNum");
					  String str_username = userInfo_object.getString("username");
					  String str_gender = userInfo_object.getString("gender");
					  
					  // has_user plus these profile fields, under the same keys as in the
					  // already-booked branch.
					  editor.putBoolean("has_user", true);
					  editor.putString("uid", str_uid);
					  editor.putString("username", str_username);
					  editor.putString("gender", str_gender);
					  editor.putString("mobile", str_mobile);
					  editor.putString("appointmentNum", str_appointmentNum);
					  	editor.putString("bookmarkNum", str_bookmarkNum);
					  	editor.commit();// 保存用户信息
					  	Message msg_1 = handler.obtainMessage(1, "预约成功");
						handler.sendMessage(msg_1);
				  }else if(str_result.equals("0") && str_isAppoint.equals("1")){
					  
					  JSONObject userInfo_object = jsonObject.getJSONObject("userInfo");
					  String str_uid = userInfo_object.getString("uid");
					  String str_mobile = userInfo_object.getString("mobile");
					  String str_appointmentNum = userInfo_object.getString("appointmentNum");
					  String str_bookmarkNum = userInfo_object.getString("bookmarkNum");
					  String str_username = userInfo_object.getString("username");
					  String str_gender = userInfo_object.getString("gender");
					  
					  editor.putBoolean("has_user", true);
					  editor.putString("uid", str_uid);
					  editor.putString("username", str_username);
					  editor.putString("gender", str_gender);
					  editor.putString("mobile", str_mobile);
					  editor.putString("appointmentNum", str_appointmentNum);
					  	editor.putString("bookmarkNum", str_bookmarkNum);
					  	editor.commit();// 保存用户信息
					  	
					  // 当前车源已预约
					  	Message msg_4 = handler.obtainMessage(4);
						handler.sendMessage(msg_4);
				  }else if(str_result.equals("0")){
					  Message msg_0 = handler.obtainMessage(0, "预约失败");
					  handler.sendMessage(msg_0);
				  }

		  
				} catch (Exception e) {
					// A missing userInfo field, bad JSON or a network error all end as the
					// booking-failed toast.
					handler.sendMessage(handler.obtainMessage(0, "预约失败"));
				}


			};
		}.start();

	}
	
	/**
	 * Posts the same three booking fields through HTTPUtils.postResult with no cookie handling and
	 * shows success or failure from the result and msg fields.
	 */
	private void commit() {
		// 不需要cookie 
		
		new Thread() {
			public void run() {
				Log.e("请求", "是"+aptURL_withoutLogin);
				Map<String, String> aptMap = new HashMap<String, String>();
				
				Log.e("现在phone_string的值", "是"+phone_string);
				Log.e("现在gotten_Car_ID的值", "是"+gotten_Car_ID);
				Log.e("现在vCode", "是否为空："+(vCode == null || vCode.equals("")));
				
				aptMap.put("phone", phone_string);
				aptMap.put("cid", gotten_Car_ID);
				aptMap.put("vCode", vCode);

				String postResult = HTTPUtils.postResult(aptURL_withoutLogin, aptMap);
				
				
				try {
					JSONObject jsonObject = new JSONObject(postResult);
					
					String result = jsonObject.getString("result");
					String msg = jsonObject.getString("msg");
					
					// A "0" result with an empty msg sends no message, so the user sees no toast.
					if (result.equals("0") && msg.equals("")) {
						// 失败但没有提示信息时不做处理
					} else if (result.equals("0")) {
						// The handler was built on the main looper, so the message is handled
						// there; the looper prepared here is not what delivers it.
						Looper.prepare();
						Message msg_0 = handler.obtainMessage(0, "预约失败");
						handler.sendMessage(msg_0);
						Looper.loop();
					} else if (result.equals("1")) {
						Looper.prepare();
						Message msg_1 = handler.obtainMessage(1, "预约成功");
						handler.sendMessage(msg_1);
						Looper.loop();
					}
					
				} catch (Exception e) {
				}

			};
		}.start();

	}

	/**
	 * what codes: 0 booking failed, 1 booked (hides the form, shows the outcome panel and the
	 * check-booking button), 2 code sent, 3 code failed, 4 already booked. The strings in msg.obj
	 * are ignored, and fixed toast texts are used.
	 */
	class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				ToastUtil.show(CarAppointActivity.this, "预约失败");
				break;
			case 1:
				
				// 隐藏掉车源预约界面的所有内容
				carselling_content_layout.setVisibility(View.INVISIBLE);
				// 显示预约成功之后的结果界面
				wrapaptoutcome.setVisibility(View.VISIBLE);
				btn_checkMyApt.setVisibility(View.VISIBLE);
				ToastUtil.show(CarAppointActivity.this, "预约成功");
				break;
			case 2:
				ToastUtil.show(CarAppointActivity.this, "验证码已发送，请注意查收");
				break;
			case 3:
				ToastUtil.show(CarAppointActivity.this, "获取验证码失败");
				break;
				
			// This is the last case, so it ends without a break.
			case 4:
				ToastUtil.show(CarAppointActivity.this, "该车源您已预约");
			}

			super.handleMessage(msg);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause, so the analytics library can time the visit
		// to this screen.
		MobclickAgent.onResume(this);
		// The get-code button can only be tapped after resume, so the countdown always starts with
		// this flag set.
		isalive = true;
	}

	@Override
	protected void onDestroy() {

		// Cleared before super.onDestroy, so a pending countdown tick stops instead of updating
		// the button of a destroyed screen.
		isalive = false;
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
