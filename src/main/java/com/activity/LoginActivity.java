/*
 * Two login forms share one screen, a phone-and-code form and a username/password form, and two
 * tabs switch between them while an underline slides from one tab to the other. Text watchers turn
 * buttons on and off from input lengths and copy the phone and code fields into phonenum and
 * quick_code. Get-code starts a worker thread that posts the phone number, collects the reply's
 * Set-Cookie pairs into a static map and a cookie string, and reports back to the UI thread
 * through MyHandler. A one-second countdown on the button runs on the UI thread at the same time,
 * and it keeps running only while isalive is true. Quick login posts the phone and code with that
 * cookie string, keeps the returned cookies in a static map and in preferences, saves the user
 * fields when the result is "1", and then finishes the activity.
 */
package com.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.example.qianbitou.R;
import com.extra_view.MyTextChangedAdapter;
import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils.PhoneCallUtils;
import com.xinbo.utils.ScreenUtils;
import com.xinbo.utils.ToastUtil;
import com.xinbo.utils_http.HTTPUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick handles every registered view's clicks by switching on the view id. The network work
 * runs on plain threads, and those threads reach the UI only through mHandler.
 */
public class LoginActivity extends Activity implements OnClickListener {
	private boolean isAnimation=false;//表明动画是不是正在进行中，防止快速点击的时候动画没结束带来的异常效果
	private EditText mUsername;
	private EditText mPassword;
	/**
	 * username through bookmarkNum are filled from the "data" object of the quick-login reply, and
	 * they are written to the "user_wise" preferences only when the result is "1".
	 */
	private String username;
	private String msg;
	private String gender;
	private String uid;
	private String mobile;
	private String appointmentNum;
	private String bookmarkNum;
	/**
	 * Holds the PHPSESSID cookie value after a quick login and stays null until then. It is
	 * static, so it can be read without an instance of the activity.
	 */
	public static String mPHPSESSID;
	private String auto;
	private Button mLogin_btn;
	/**
	 * login_Result holds the raw quick-login reply body, and result holds its "result" string.
	 */
	private String login_Result;
	private String result;
	private EditText mEt_quick_phone;
	/**
	 * Stays null until the phone field first changes, because only the second phone watcher
	 * assigns it.
	 */
	private String phonenum;
	private EditText mEt_quick_code;
	private String quick_code;
	private View mTv_phone_register;
	private View mTv_email_register;
	private Button mBt_get_code;
	private Button mQuick_login_btn;
	private View mQuickRegister;
	private View mLl_quick_login;
	private View mLl_login;
	private View mTv_register;
	private View mForgetPassword;
	private View mIv_delete_mobile;
	private View mIv_delete_uname;
	private CheckBox mCb_show_pwd;
	private View mView_line_left,mView_line_right;
	/**
	 * Both animations are built once in onCreate and reused for every tab switch.
	 */
	private TranslateAnimation taLeftToRight,taRightToLeft;
	private NotificationManager nm;
	/**
	 * The notification is created on the first creatNotification call, and later calls only change
	 * its text and ticker.
	 */
	private Notification notification;
	private int NOTIFICATION_ID=5522;
	/**
	 * Countdown seconds for the get-code button; 60 while getCode's countdown is not running.
	 */
	private int delayed=60;
	/**
	 * The map is static, so it outlives a single activity instance. Each quick login adds to it
	 * and overwrites entries with the same key, and nothing here ever removes an entry.
	 */
	private static HashMap<String,String> cookieContainer=new HashMap<String,String>();
	/**
	 * Filled by the get-code thread only, and it is serialized into cookie_of_getCode after each
	 * reply.
	 */
	private static HashMap<String,String> getCode_CookieContainer=new HashMap<String,String>();
	private String login_url="https://www.backend.example/api/users/login";
	/**
	 * The field initializer runs on the thread that builds the activity, which is the main thread.
	 * Messages sent from the worker threads are therefore handled on the UI thread.
	 */
	private MyHandler mHandler=new MyHandler(Looper.myLooper());
	private SharedPreferences.Editor editor_cookie;
	/**
	 * An empty string means no code request has returned cookies yet, and in that case quickLogin
	 * sends no cookie header.
	 */
	private String cookie_of_getCode="";
	private String string_cookieContainer;
	/**
	 * Stays false until the first onResume, so a countdown started before then would stop after
	 * its first tick.
	 */
	private boolean isalive;
	private int CHECK_CODE;
	/**
	 * Returns the live static map itself, so a caller sees every later change that quickLogin
	 * makes.
	 */
	public static HashMap<String, String> getCookieContainer() {
		return cookieContainer;
	}
	/**
	 * setContentView must run before findViews, and findViews must run before setListeners,
	 * because setListeners dereferences the view fields. The animations need the views only in
	 * their end callbacks, so building them first is fine.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nm=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		setContentView(R.layout.activity_login_design);
		initSP_of_Cookie();
		creatLineAnimation();
		findViews();
		setListeners();
	
	}

	private void initSP_of_Cookie() {
		//用来存cookie的值
		SharedPreferences sp_cookie=getSharedPreferences("cookie", MODE_PRIVATE);
		// The value falls back to an empty string when no cookie string has been saved yet.
		string_cookieContainer = sp_cookie.getString("cookie_container", "");
		editor_cookie = sp_cookie.edit();
	}
	
	/**
	 * Returns the same map object as getCookieContainer.
	 */
	public static HashMap<String,String> getContainer(){
		return cookieContainer;
	}

	private void creatLineAnimation() {
		// The slide covers half the screen width, for example 540 px on a 1080 px wide screen,
		// over 400 ms. No fill-after is set, so the view snaps back when the slide ends, and the
		// end callback then swaps which underline is visible.
		taLeftToRight = new TranslateAnimation(0, ScreenUtils.getScreenWidth(this)/2, 0, 0);
		taLeftToRight.setDuration(400);
		taLeftToRight.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// isAnimation is set at the start of a slide and cleared at its end, and
				// showPhoneRegister reads it to cancel a slide that is still running.
				isAnimation=true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimation=false;
				mView_line_left.setVisibility(View.INVISIBLE);
				mView_line_right.setVisibility(View.VISIBLE);
			}
		});
		
		// The negative distance makes this the mirror of taLeftToRight, and it ends by showing the
		// left line.
		taRightToLeft = new TranslateAnimation(0, -ScreenUtils.getScreenWidth(this)/2, 0, 0);
		taRightToLeft.setDuration(400);
		taRightToLeft.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimation=true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimation=false;
				mView_line_left.setVisibility(View.VISIBLE);
				mView_line_right.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void setListeners() {
		findViewById(R.id.img_back).setOnClickListener(this);
		mTv_register.setOnClickListener(this);
		mTv_phone_register.setOnClickListener(this);
		mTv_email_register.setOnClickListener(this);
		mIv_delete_mobile.setOnClickListener(this);
		mIv_delete_uname.setOnClickListener(this);
		mQuick_login_btn.setOnClickListener(this);
		mLogin_btn.setOnClickListener(this);
		mBt_get_code.setOnClickListener(this);
		mQuickRegister.setOnClickListener(this);
		mCb_show_pwd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Both branches call setSingleLine first and then move the cursor to the end of
				// the text, so after the input type changes the user keeps typing after the last
				// character.
				if(isChecked){
					mPassword.setSingleLine();
					mPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable=mPassword.getText();
					Selection.setSelection(etable, etable.length());
				}else{
					mPassword.setSingleLine();
					// A plain text class combined with the password variation masks the characters
					// again.
					mPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable=mPassword.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
		// The button states are computed from both fields. With an 11-character phone and an empty
		// code, get-code is enabled and quick login is disabled, and with 10 characters both
		// buttons are disabled.
		mEt_quick_phone.addTextChangedListener(new MyTextChangedAdapter(){
			public void afterTextChanged(Editable s) {
				int length = s.toString().length();
				int codeLength = mEt_quick_code.getText().toString().length();
				if(length==11){
					mBt_get_code.setEnabled(true);
				}else{
					mBt_get_code.setEnabled(false);
				}
				//为了在手机号和验证码都输了之后让登录按钮亮起来
				if(length==11&&codeLength!=0){
					mQuick_login_btn.setEnabled(true);
				}else{
				mQuick_login_btn.setEnabled(false);
				}
				if(length>0){
					mIv_delete_mobile.setVisibility(View.VISIBLE);
				}else {
					mIv_delete_mobile.setVisibility(View.GONE);
				}
			}
		});
		// This second watcher runs after the length watcher above it, so its check (a mobile number
		// and no countdown running) is what finally decides whether the get-code button is enabled.
		// It also keeps phonenum in step with the field, and the code request reads phonenum.
		mEt_quick_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				phonenum = mEt_quick_phone.getText().toString();
				
				if(PhoneCallUtils.isMobileNum(phonenum)&&delayed==60){
					mBt_get_code.setEnabled(true);
				}else{
					mBt_get_code.setEnabled(false);
				}
			}
		});
		// This watcher mirrors the phone watcher from the code side, so editing either field
		// re-checks quick login. For example, with an 11-character phone, typing "1" enables it
		// and clearing the code disables it.
		mEt_quick_code.addTextChangedListener(new MyTextChangedAdapter(){
			public void afterTextChanged(Editable s) {
				int length = s.toString().length();
				int phoneLength = mEt_quick_phone.getText().toString().length();
				
				if(phoneLength==11&&length!=0){
					mQuick_login_btn.setEnabled(true);
				}else{
				mQuick_login_btn.setEnabled(false);
				}
			}
		});
		mEt_quick_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Copies the code into quick_code, which quickLogin sends as "vCode".
				quick_code = mEt_quick_code.getText().toString();
			}
		});
		// Login needs more than 7 username characters and more than 5 password characters. For
		// example, 8 and 6 characters enable it, while 7 and 10 characters do not.
		mUsername.addTextChangedListener(new MyTextChangedAdapter(){
			public void afterTextChanged(Editable s) {
				int length = s.toString().length();
				int passwordLength = mPassword.getText().toString().length();
				if(length>7&&passwordLength>5){
					mLogin_btn.setEnabled(true);
				}else{
				mLogin_btn.setEnabled(false);
				}
				//输入一个之后才会出现那个小的叉
				if(length>0){
					mIv_delete_uname.setVisibility(View.VISIBLE);
				}else {
					mIv_delete_uname.setVisibility(View.GONE);
				}
			}
		});
		mUsername.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// This watcher mirrors the username watcher, so editing either field re-checks the same
		// thresholds.
		mPassword.addTextChangedListener(new MyTextChangedAdapter(){
			public void afterTextChanged(Editable s) {
				int length = s.toString().length();
				int usernameLength = mUsername.getText().toString().length();
				//密码、用户名都输入之后点亮登陆按钮
				if(usernameLength>7&&length>5){
					mLogin_btn.setEnabled(true);
				}else{
				mLogin_btn.setEnabled(false);
				}
			}
		});
	}

	/**
	 * This activity stays on the back stack, so pressing back in the register screen returns here.
	 */
	protected void stepToRegistActivity() {
		Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
		startActivity(intent);
	}
	
	/**
	 * b picks the tab, with true meaning phone, and isSelected is the clicked tab's current state,
	 * so clicking the tab that is already selected does nothing. Any running slide on either line
	 * is cleared before the new slide starts.
	 */
	private void showPhoneRegister(boolean b, boolean isSelected) {
		//true是点的手机注册
		if (b) {
			if(!isSelected){
				mQuick_login_btn.setVisibility(View.VISIBLE);
				mLl_quick_login.setVisibility(View.VISIBLE);
				mLogin_btn.setVisibility(View.GONE);
				mLl_login.setVisibility(View.GONE);
				mForgetPassword.setVisibility(View.GONE);//不让显示忘记密码时
				mTv_phone_register.setSelected(true);
				mTv_email_register.setSelected(false);
				if(isAnimation){
					mView_line_left.clearAnimation();
					mView_line_right.clearAnimation();
				}
				mView_line_right.startAnimation(taRightToLeft);
			}
		}else{
			if(!isSelected){
				//隐藏手机快捷登录
				mQuick_login_btn.setVisibility(View.GONE);
				mLl_quick_login.setVisibility(View.GONE);
				//显示的是用户名和密码和登录，忘记密码
				mLogin_btn.setVisibility(View.VISIBLE);
				mLl_login.setVisibility(View.VISIBLE);
				mForgetPassword.setVisibility(View.VISIBLE);
				mTv_phone_register.setSelected(false);
				mTv_email_register.setSelected(true);
				if(isAnimation){
					mView_line_left.clearAnimation();
					mView_line_right.clearAnimation();
				}
				mView_line_left.startAnimation(taLeftToRight);
			}
		}
		
		
	}

	/**
	 * Clearing the text runs both phone watchers, which disable both buttons, hide the delete icon
	 * and set phonenum to "".
	 */
	private void clearContents() {
		mEt_quick_phone.setText("");
	}

	/**
	 * The phone tab starts out selected, so the first click that switches forms has to be on the
	 * email tab.
	 */
	private void findViews() {
		mTv_phone_register = findViewById(R.id.tv_phone_register);
		mTv_phone_register.setSelected(true);
		mTv_email_register = findViewById(R.id.tv_email_register);

		mBt_get_code = (Button) findViewById(R.id.bt_get_code);
		mEt_quick_phone = (EditText) findViewById(R.id.et_quick_phone);
		mEt_quick_code = (EditText) findViewById(R.id.et_quick_code);
		mUsername = (EditText) findViewById(R.id.username);
		mPassword = (EditText) findViewById(R.id.password);
		mCb_show_pwd = (CheckBox) findViewById(R.id.cb_show_pwd);
		mIv_delete_mobile = findViewById(R.id.iv_delete_mobile);
		mQuick_login_btn = (Button) findViewById(R.id.quick_login_btn);
		mLl_quick_login = findViewById(R.id.ll_quick_login);
		mLogin_btn = (Button) findViewById(R.id.login_btn);
		mLl_login = findViewById(R.id.ll_login);
		mTv_register = findViewById(R.id.tv_register);
		mQuickRegister = findViewById(R.id.ll_register);
		mForgetPassword = findViewById(R.id.ll_forget_pwd);
		mView_line_left = findViewById(R.id.view_line_left);
		mView_line_right = findViewById(R.id.view_line_right);
		mIv_delete_uname = findViewById(R.id.iv_delete_uname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			backToUserFragment();
			break;
		case R.id.tv_register:
			stepToRegistActivity();
			break;
		case R.id.tv_phone_register:
			showPhoneRegister(true, mTv_phone_register.isSelected());
			break;
		case R.id.tv_email_register:
			showPhoneRegister(false, mTv_email_register.isSelected());
			break;
		case R.id.iv_delete_uname://清除用户名按钮
			clearContentsOfName();
			break;

		case R.id.iv_delete_mobile://清除电话按钮
			clearContents();
			break;
		case R.id.bt_get_code:
			getCode();
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.quick_login_btn:
			quickLogin();
			break;
		case R.id.ll_register:
			quickRegiste();
			break;
		case R.id.sina_weibo:
			loginSina();
			break;

		default:
			break;
		}
	}
	/**
	 * The countdown starts as soon as the request thread is launched, and it also starts when the
	 * number fails the check. Traced from 60, the first tick shows 59, then one tick follows each
	 * second down to 1. The next tick reaches 0, resets delayed to 60, re-enables the button and
	 * restores its label.
	 */
	private void getCode() {
		getCheckCodeAndSaveCookie();
		//开始倒计时
		mBt_get_code.setEnabled(false);
		mBt_get_code.post(new Runnable() {
						public void run() {
							if(delayed!=0){
								delayed--;
								if(delayed==0){
									delayed=60;
									mBt_get_code.setEnabled(true);
									mBt_get_code.setText("获取验证码");
									return;
								}								
							}
							// Ticks are rescheduled only while isalive is true. isalive is set in
							// onResume and cleared in onDestroy. When it is false the loop stops with
							// delayed left at its current value.
							if(isalive){
							mBt_get_code.setText("获取验证码"+"("+delayed+")");							
							mBt_get_code.postDelayed(this, 1000);
							}

						}


				});
	}

	private void loginSina() {
		
	}

	private void clearContentsOfName() {
		mUsername.setText("");
		
	}
	/**
	 * The number is checked on the UI thread, and only a number that passes the check starts the
	 * network thread.
	 */
	private void getCheckCodeAndSaveCookie() {
		if(phonenum.equals("")||!PhoneCallUtils.isMobileNum(phonenum)){
			ToastUtil.show(LoginActivity.this, "请输入正确手机号");
		}else{
				new Thread(){
					@Override
					public void run() {
						//用来获取校验码的url
						String getCode_Url="https://www.backend.example/api/users/SendVerificationCode";
						Map<String, String> getCodeMap=new HashMap<String,String>();
						getCodeMap.put("phone",phonenum);
						HttpEntity postEntity;
						HttpResponse response;
						String getCode_Result;
						try{
							SharedPreferences sp = getSharedPreferences("user_wise", MODE_PRIVATE);
							SharedPreferences.Editor editor=sp.edit();
							HttpClient client = new DefaultHttpClient();
							HttpPost post = new HttpPost(getCode_Url);
							
							//从map里面取键值对生成NameValueParis
							Iterator<String> iterator = getCodeMap.keySet().iterator();
							List<BasicNameValuePair> arrayList = new ArrayList<BasicNameValuePair>();
							while (iterator.hasNext()){
								String key = iterator.next();
								String value =getCodeMap.get(key);
								BasicNameValuePair parms = new BasicNameValuePair(key, value);
								arrayList.add(parms);
							}
							// The single "phone" pair is sent as a UTF-8 form-encoded body.
							postEntity = new UrlEncodedFormEntity(arrayList, "utf-8");
							post.setEntity(postEntity);
								response = client.execute(post);
								//把cookie存起来
								Header[] headers = response.getHeaders("Set-Cookie");
								if(headers==null){
									return;
								}else{
									for (int i = 0; i < headers.length; i++) {
										String cookie = headers[i].getValue();
										// Every attribute of every header goes into the map. For
										// example, "a=1; Path=/; HttpOnly" stores a→"1", Path→"/"
										// and HttpOnly→"". A value is cut at its second "=", so
										// "x=a=b" stores x→"a".
										String[] cookievalues = cookie.split(";");
										for (int j = 0; j < cookievalues.length; j++) {
											String[] keyPair = cookievalues[j].split("=");
											String key = keyPair[0].trim();
											String value = keyPair.length > 1 ? keyPair[1].trim() : "";
											getCode_CookieContainer.put(key, value);

										}
										
									}
									// The string is rebuilt from the whole static map, including
									// entries from earlier replies. The result looks like
									// "a=1;Path=/;", in HashMap iteration order.
									StringBuilder sb = new StringBuilder();
									Iterator iter =  getCode_CookieContainer.entrySet().iterator();
									while (iter.hasNext()) {
										Entry entry = (Entry) iter.next();
										String key = entry.getKey().toString();
										String val = entry.getValue().toString();
										sb.append(key);
										sb.append("=");
										sb.append(val);
										sb.append(";");
									}
								 cookie_of_getCode=sb.toString();
							
								// A body that is not JSON, or that has no "result" key, throws and
								// ends in the catch below.
								getCode_Result = EntityUtils.toString(response.getEntity());
								JSONObject jsonObject=new JSONObject(getCode_Result);
								String string_result = jsonObject.getString("result");
								// Only "1" and "0" post a message to the UI thread. Any other
								// result ends the thread without feedback to the user; an
								// exception below posts the failure message.
								if(string_result.equals("1")){
									Message msg=mHandler.obtainMessage(2);
									mHandler.sendMessage(msg);

								}else if (string_result.equals("0")) {
									Message  msg=mHandler.obtainMessage(3);
									mHandler.sendMessage(msg);
								}
							
							}
							}catch(Exception e){
								// Any failure posts message 3, including network errors and JSON
								// errors.
								mHandler.sendMessage(mHandler.obtainMessage(3));
						}
					}
				}.start();

		}
	}
	/**
	 * This variant posts through HTTPUtils, shows the success toast before the request runs,
	 * ignores the reply and cookies, and starts its own countdown.
	 */
	private void getCheckCode() {
		if(phonenum.equals("")||!PhoneCallUtils.isMobileNum(phonenum)){
			ToastUtil.show(LoginActivity.this, "请输入正确手机号");
		}else{
			Toast.makeText(LoginActivity.this, "验证码已发送，请注意查收！", Toast.LENGTH_SHORT).show();
			new Thread(){
				@Override
				public void run() {
					String getCode_Url="https://www.backend.example/api/users/SendVerificationCode";
					//用来提交的东西
					HashMap<String, String> getCodeMap=new HashMap<String,String>();
					getCodeMap.put("phone",phonenum);
					HTTPUtils.postResult(getCode_Url, getCodeMap);
				}
			}.start();
			
			//开始倒计时
			mBt_get_code.setEnabled(false);
			mBt_get_code.post(new Runnable() {
				@Override
				public void run() {
					if(delayed!=0){
						delayed--;
						if(delayed==0){
							delayed=10;
							mBt_get_code.setEnabled(true);
							mBt_get_code.setText("获取验证码");
							return;
						}								
					}
					if(isalive){
						mBt_get_code.setText("获取验证码"+"("+delayed+")");							
						mBt_get_code.postDelayed(this, 1000);
					}
					
				}
				
				
			});
		}
	}
	
	private void quickRegiste() {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// isalive is set on every resume, so a return to this screen allows the countdown to keep
		// rescheduling.
		MobclickAgent.onResume(this);
		//控制倒计时的循环
		isalive=true;
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so the countdown stops rescheduling once the activity is
		// gone.
		isalive=false;
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.e("onActivityResult", "");
	}

	/**
	 * Locks the password form and shows a progress label on the button. The keyboard is hidden
	 * using the password field's window token.
	 */
	private void login() {
		//盖住各种按钮
		mCb_show_pwd.setEnabled(false);
		mIv_delete_uname.setVisibility(View.INVISIBLE);
		mUsername.setEnabled(false);
		mPassword.setEnabled(false);
		mLogin_btn.setEnabled(false);
		mLogin_btn.setText("正在登陆...");
		//收起软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		if (imm != null) { 
		    imm.hideSoftInputFromWindow (mPassword.getWindowToken(), 0); 
		}
	}
	
	/**
	 * Runs entirely on a worker thread. It sends back the cookies captured by the code request,
	 * and any cookies in the reply feed the static map, the "user_wise" preferences and the saved
	 * cookie string.
	 */
	private void quickLogin() {
		new Thread() {
			public void run() {
				HashMap<String, String> login_Map = new HashMap<String, String>();
				login_Map.put("phone", phonenum);
				login_Map.put("vCode", quick_code);
				HttpEntity postEntity;
				HttpResponse response;
				try {
					SharedPreferences sp = getSharedPreferences("user_wise",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(login_url);

					Iterator<String> itr = login_Map.keySet().iterator();
					List<BasicNameValuePair> arrayList = new ArrayList<BasicNameValuePair>();
					while (itr.hasNext()) {
						String key = itr.next();
						String value = login_Map.get(key);
						BasicNameValuePair parms = new BasicNameValuePair(key,value);
						arrayList.add(parms);
					}
					postEntity = new UrlEncodedFormEntity(arrayList, "utf-8");
					post.setEntity(postEntity);
					// The header is added only after a code request has produced cookies.
					if(!cookie_of_getCode.equals("")){
						post.setHeader("cookie",cookie_of_getCode);
					}
					response = client.execute(post);
					//响应带了cookie时执行
					if (response.containsHeader("Set-Cookie")) {
						// 把cookie存起来
						Header[] headers = response.getHeaders("Set-Cookie");
						if (headers == null) {
							return;
						} else {
							for (int i = 0; i < headers.length; i++) {
								String cookie = headers[i].getValue();
								String[] cookievalues = cookie.split(";");
								for (int j = 0; j < cookievalues.length; j++) {
									String[] keyPair = cookievalues[j].split("=");
									String key = keyPair[0].trim();
									String value = keyPair.length > 1 ? keyPair[1]
											.trim() : "";
									cookieContainer.put(key, value);
								}
							}
							
							// Either value is null if no reply has set that cookie so far, and
							// putting a null string into SharedPreferences removes that key.
							mPHPSESSID=cookieContainer.get("PHPSESSID");
							auto=cookieContainer.get("auto");
							editor.putString("mPHPSESSID", mPHPSESSID);
							editor.putString("auto", auto);
							editor.commit();
							// Application_QBT.setCookieContainer is handed the static map object
							// itself.
							Application_QBT.setCookieContainer(cookieContainer);
							StringBuilder sb = new StringBuilder();
							Iterator iter = cookieContainer.entrySet().iterator();
							while (iter.hasNext()) {
								Entry entry = (Entry) iter.next();
								String key = entry.getKey().toString();
								String val = entry.getValue().toString();
								sb.append(key);
								sb.append("=");
								sb.append(val);
								sb.append(";");
							}
							// This local shadows the field, which keeps the value loaded in
							// onCreate.
							String string_cookieContainer = sb.toString();
							editor_cookie.putString("cookie_container", string_cookieContainer);
							editor_cookie.commit();
						}
					}
					// The body is read whether or not the reply carried cookies.
					HttpEntity entity = response.getEntity();
					login_Result = EntityUtils.toString(entity);
					JSONObject result_object = new JSONObject(login_Result);
					result = result_object.getString("result");
						// The data fields are read before result is checked, so a reply without
						// "data" or any of these keys throws. In that case nothing is saved, and
						// fields assigned before the failure keep their new values.
						JSONObject data_object = result_object.getJSONObject("data");
						msg = data_object.getString("msg");
						username = data_object.getString("username");
						gender = data_object.getString("gender");
						uid = data_object.getString("uid");
						mobile = data_object.getString("mobile");
						appointmentNum = data_object.getString("appointmentNum");
						bookmarkNum = data_object.getString("bookmarkNum");
					// Only "1" counts as success. It stores has_user and the user fields, commits
					// them, and then finishes the activity.
					if(result.equals("1")){
						editor.putBoolean("has_user",true);
						editor.putString("msg", msg);
						editor.putString("uid", uid);
						editor.putString("username", username);
						editor.putString("gender", gender);
						editor.putString("mobile", mobile);
						editor.putString("appointmentNum", appointmentNum);
						editor.putString("bookmarkNum", bookmarkNum);
						editor.commit();
						backToUserFragment();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				

				
			};
		}.start();
	}
	/*
	 * 带上cookie请求预约页面
	 */
	private void dePendentGet(){
		// Builds the same "key=value;" cookie header from the static map, sends a GET, and logs
		// only the first line of the body.
		DefaultHttpClient getClient=new DefaultHttpClient();
		HttpGet get=new HttpGet("https://www.backend.example/api/member/appoint");
		StringBuilder sb = new StringBuilder();
		Iterator iter =cookieContainer.entrySet().iterator();
		while (iter.hasNext()) {
			Entry entry = (Entry) iter.next();
			String key = entry.getKey().toString();
			String val = entry.getValue().toString();
			sb.append(key);
			sb.append("=");
			sb.append(val);
			sb.append(";");
		}
		String string_cookieContainer=sb.toString();
		get.addHeader("cookie", string_cookieContainer);
		try {
			HttpResponse response_forTest = getClient.execute(get);
		    InputStream is = response_forTest.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String readLine = reader.readLine();
			Log.e("用户界面末尾添加，我的预约带上header的", "get请求结果是"+ readLine);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Finishing pops this screen and returns to whatever started it.
	 */
	private void backToUserFragment() {
		this.finish();
	}
	protected void toast(String string) {
		Toast.makeText(LoginActivity.this, string, Toast.LENGTH_SHORT).show();
	}
		/**
		 * Only what codes 2 and 3 show anything, a success toast and a failure toast from the code
		 * request. Codes 0 and 1 read obj and do nothing with it.
		 */
		class MyHandler extends Handler{
			public MyHandler(Looper looper) {
				super(looper);
			}
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					String string2=(String)msg.obj;
					break;
				case 1:
					String string3=(String)msg.obj;
					break;
				case 2:
					ToastUtil.show(LoginActivity.this, "验证码已发送，请注意查收");
					break;
				case 3:
					ToastUtil.show(LoginActivity.this, "验证码请求失败");
					break;


				default:
					break;
				}
			}

		}
		private void creatNotification(String string) {
			RemoteViews views=new RemoteViews(getPackageName(), R.layout.notification_layout);
			views.setTextViewText(R.id.textView1, string);
			// The builder runs once. After that, the cached notification's content view and ticker
			// are changed in place, and this method does not post it.
			if(notification==null){
				notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.wait)
				.setAutoCancel(true)
				.setContent(views)
				.setTicker(string)
				.setDefaults(Notification.DEFAULT_SOUND)
				.build();
			}else{
				notification.contentView.setTextViewText(R.id.textView1, string);
				notification.tickerText=string;
			}

		}}
