/*
 * Holds app-wide state for the whole process. At startup it loads the saved user fields and cookie
 * string from SharedPreferences. It then starts background threads that build province and city
 * lists from raw JSON resources and fetch the online brand list, and finally sets up the image
 * loader and the Volley wrapper. Screens reach this state through getInstance() and the getters.
 * The lists and arrays are filled by those threads without synchronization, so a getter called
 * soon after launch can return null or a list that is still growing.
 */
package com.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.qianbitou.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.obritor.CarBrands;
import com.obritor.CarBrands_OnLine;
import com.obritor.QiuGou_City_300;
import com.obritor.QiuGou_Province;
import com.obritor.QiuGou_Province_300;
import com.xinbo.utils_http.HTTPUtils;
import com.xinbo.utils_http.MyVolley;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class Application_QBT extends Application {
	// 保存自己
	private static Application_QBT instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance() returns null until the system has called onCreate and this assignment has
		// run.
		instance = this;
		// 初始化User相关数据
		initSP();
		// 读取保存的Cookie
		initSP_Cookie();
		// 省市县城区级联
		initCities();
		// 在线获取品牌列表
		getBrandOnLine();
		// 读取估价用的省市列表
		initGuJiaCities();
		// 初始化图片加载
		initImageLoader(getApplicationContext());
		// 网络请求初始化
		init();
	}

	public ArrayList<CarBrands> getCarBrands_ArrayList() {
		return carBrands_ArrayList;
	}

	public void setCarBrands_ArrayList(ArrayList<CarBrands> carBrands_ArrayList) {
		this.carBrands_ArrayList = carBrands_ArrayList;
	}

	public ArrayList<CarBrands_OnLine> getCarBrands_ol_List() {
		return carBrands_ol_List;
	}

	private ArrayList<CarBrands> carBrands_ArrayList = new ArrayList<CarBrands>();
	/**
	 * Filled only by parseBrandText, which onCreate does not start, so it stays null unless that
	 * method runs.
	 */
	public String[] car_Array;
	private List<String> listCar = new ArrayList<String>();
	/**
	 * Null until the initGuJiaCities thread reaches the end of its parse.
	 */
	private String[] provArray;

	public String[] getBrandName_Arrays() {
		return brandName_Arrays;
	}

	private ArrayList<CarBrands_OnLine> carBrands_ol_List = new ArrayList<CarBrands_OnLine>();

	/**
	 * Stays null until the brand thread parses a response successfully.
	 */
	private String[] brandName_Arrays;
	private List<String> brandName_List = new ArrayList<String>();
	private List<String> list_province = new ArrayList<String>();

	// 接口地址
	private String brandURL = "http://www.app-backend.example/api/default/brands";

	// 获取所有省份，并将其信息置于ArrayList中
	ArrayList<QiuGou_Province_300> prov_List = new ArrayList<QiuGou_Province_300>();

	public ArrayList<QiuGou_Province_300> getProv_List() {
		return prov_List;
	}

	public String[] getProvArray() {
		return provArray;
	}

	// 从本地读取省市的JSON文件，按省份整理城市列表
	private void initGuJiaCities() {
		// Parsing runs off the main thread, so onCreate does not wait for the file; prov_List is
		// filled in place and can be read while it grows.
		Thread getCitiesThread = new Thread() {

			// Holds the city list of the province opened most recently, and is kept across loop
			// iterations.
			private ArrayList<QiuGou_City_300> city_List;

			@Override
			public void run() {

				// Every exception inside is caught below and dropped. A missing resource, bad
				// JSON, a missing key or a non-numeric prov_id stops the parse with no log, and
				// prov_List keeps whatever it already holds.
				try {
					InputStream is = getResources().openRawResource(
							R.raw.gujia_cities);
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(is, "utf-8"));
					// Only the first line is read, so the whole JSON document must sit on one
					// line.
					String strLine = bufferedReader.readLine();
					bufferedReader.close();
					JSONObject parseObject = JSON.parseObject(strLine);
					JSONArray city_Original = parseObject.getJSONArray("city_list");
					
					int size = city_Original.size();
					// Starts at 0, so the first entry opens a province unless its prov_id is 0.
					int currentProv_id = 0; // 保存上一次的省id
					for (int i = 0; i < size; i++) {
						JSONObject city_Object = city_Original
								.getJSONObject(i);
						
						int prov_id = Integer.parseInt(city_Object.getString("prov_id"));
						
						// Cities are grouped by runs of equal prov_id. For example, prov_ids 1, 1,
						// 2 give two provinces, the first with two cities. A later entry with
						// prov_id 1 would open a second province 1 instead of joining the first,
						// so the file must list each province's cities together.
						if(currentProv_id != prov_id ){
							
							// 城市属性
							String str_city_id = city_Object.getString("city_id");
							String str_city_name = city_Object.getString("city_name");
							QiuGou_City_300 city = new QiuGou_City_300(str_city_id, str_city_name);
							city_List = new ArrayList<QiuGou_City_300>();
							// add city to city_list
							city_List.add(city);
							
							// 省的属性
							String str_prov_id = city_Object.getString("prov_id");
							String str_prov_name = city_Object.getString("prov_name");
							
							// 创建省对象
							QiuGou_Province_300 province = new QiuGou_Province_300(str_prov_id, str_prov_name, city_List);
							
							// 将该省置入ArrayList
							prov_List.add(province);
							
							currentProv_id = prov_id;
						}
						else {
							// 城市属性
							String str_city_id = city_Object.getString("city_id");
							String str_city_name = city_Object.getString("city_name");
							QiuGou_City_300 city = new QiuGou_City_300(str_city_id, str_city_name);
							// The last province added is the one the current run belongs to,
							// because grouping follows the file order.
							QiuGou_Province_300 qiuGou_Province_300 = prov_List.get(prov_List.size()-1);
							ArrayList<QiuGou_City_300> cityList = qiuGou_Province_300.getCityList();
							cityList.add(city);
							qiuGou_Province_300.setCityList(city_List);
						}
					}
					
					int prov_size = prov_List.size();
					provArray = new String[prov_size];
					// provArray lists province names in the same order as prov_List, so index i in
					// one matches index i in the other.
					for (int i = 0; i < prov_size; i++) {
						provArray[i] = prov_List.get(i).getProv_name();
						
						String prov_name = prov_List.get(i).getProv_name();
					}
					
					provArray = prov_List.toArray(new String[prov_size]);
				} catch (Exception e) {
				}
				
			}
		};
		
		getCitiesThread.start();
		
	}

	private String string_cookieContainer;

	/**
	 * Loads the stored cookie string, at startup and on each get; it is "" when nothing has been saved.
	 */
	private void initSP_Cookie() {
		SharedPreferences sp_cookie = getSharedPreferences("cookie",
				Context.MODE_PRIVATE);
		string_cookieContainer = sp_cookie
				.getString("cookie_container", "");
	}

	/** 将cookieContainer序列化，并置于SharedPreferences中 */
	public void setString_cookieContainer(String string_cookieContainer) {
		SharedPreferences sp_cookie = getSharedPreferences("cookie",
				Context.MODE_PRIVATE);
		// commit() applies the change before it returns, so the next getString_cookieContainer()
		// reads the new value.
		SharedPreferences.Editor editor = sp_cookie.edit();
		editor.putString("cookie_container", string_cookieContainer);
		editor.commit();
	}

	public String getString_cookieContainer() {
		// Re-reads the preferences each time, because the setter writes only to the file and never
		// updates the field.
		initSP_Cookie();
		return string_cookieContainer;
	}

	/**
	 * Kept apart from the string stored in preferences: it stays null until setCookieContainer is
	 * called, and nothing here converts between the two forms.
	 */
	private static HashMap<String, String> cookieContainer = null;

	public static HashMap<String, String> getCookieContainer() {
		return cookieContainer;
	}

	public static void setCookieContainer(
			HashMap<String, String> cookieContainer) {
		Application_QBT.cookieContainer = cookieContainer;
	}

	// 获取在线品牌数据
	public void getBrandOnLine() {
		long startTime = System.nanoTime();
		Thread brand_Thread = new Thread() {

			@Override
			public void run() {
				// The request runs on this background thread, because Android rejects network
				// calls made on the main thread.
				String result = HTTPUtils.getResult(brandURL);
				try {
					// On a null result only a log line is written, and the brand list and name
					// array stay empty and null.
					if (result != null) {

						// Expects an object whose "data" array holds objects with "brand_id" and
						// "name".
						org.json.JSONObject jsonObject = new org.json.JSONObject(result);
						org.json.JSONArray jsonArray = jsonObject
								.getJSONArray("data");
						int size = jsonArray.length();

						for (int i = 0; i < size; i++) {
							org.json.JSONObject carBrandObj = jsonArray
									.getJSONObject(i);
							// getString throws JSONException when a key is missing. That ends the
							// loop with the lists partly filled and brandName_Arrays still null.
							String brand_id = carBrandObj
									.getString("brand_id");
							String name = carBrandObj.getString("name");

							CarBrands_OnLine carBrand = new CarBrands_OnLine(
									brand_id, name);

							// carBrands_ol_List and brandName_List grow in step, so the same index
							// names the same brand. Calling this method again appends a second
							// copy of every brand.
							carBrands_ol_List.add(carBrand);

							// 加载品牌名称
							brandName_List.add(name);
						}

						// 初始化品牌名称数组
						brandName_Arrays = brandName_List
								.toArray(new String[brandName_List
										.size()]);

					} else {
						// 日志打印
						Log.e("初始化的时候，",
								"在线请求品牌列表的返回结果，result是：" + result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		brand_Thread.start();

		// Taken right after start(), so sum covers creating and starting the thread, not the
		// request itself.
		long sum = System.nanoTime() - startTime;

		Log.e("在线请求品牌耗时", "时间是sum" + sum);
	}

	// 返回省份ArrayList
	public ArrayList<QiuGou_Province> getProvince_ArrayList() {
		return province_ArrayList;
	}

	/**
	 * Filled by the initCities thread, one entry per element of the "data" array.
	 */
	private ArrayList<QiuGou_Province> province_ArrayList = new ArrayList<QiuGou_Province>();

	/** ---------------user--------- */
	private static SharedPreferences sp;
	/**
	 * Created in initSP. The static setters throw NullPointerException if they run before onCreate
	 * has called initSP.
	 */
	private static SharedPreferences.Editor editor;

	private static boolean has_user;
	private static String msg;
	private static String uername;
	private static String uid;
	private static String appointmentNum;
	private static String bookmarkNum;
	private static String gender;
	private static String mobile;

	private void initSP() {

		sp = getSharedPreferences("user_wise", Context.MODE_PRIVATE);
		editor = sp.edit();
		// With no saved user, every field is false or "".
		has_user = sp.getBoolean("has_user", false);
		msg = sp.getString("msg", "");
		uername = sp.getString("uername", "");
		uid = sp.getString("uid", "");
		gender = sp.getString("gender", "");
		mobile = sp.getString("mobile", "");
		appointmentNum = sp.getString("appointmentNum", "");
		bookmarkNum = sp.getString("bookmarkNum", "");
	}

	public boolean get_HasUser() {
		return has_user;
	}

	public static boolean isHas_user() {
		return has_user;
	}

	/**
	 * Writes only the preference. isHas_user() and the other getters keep returning the values
	 * loaded at startup until initSP runs again, and the same holds for every user setter below.
	 */
	public static void setHas_user(boolean has_user) {
		editor.putBoolean("has_user", has_user);
		editor.commit();
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		editor.putString("msg", msg);
		editor.commit();
	}

	public String getUername() {
		return uername;
	}

	public void setUername(String uername) {
		editor.putString("uername", uername);
		editor.commit();
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		editor.putString("uid", uid);
		editor.commit();
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		editor.putString("mobile", mobile);
		editor.commit();
	}

	public String getAppointmentNum() {
		return appointmentNum;
	}

	public void setAppointmentNum(String appointmentNum) {
		editor.putString("appointmentNum", appointmentNum);
		editor.commit();
	}

	public static void setGender(String gender) {
		editor.putString("gender", gender);
		editor.commit();
	}

	public static void setBookmarkNum(String bookmarkNum) {
		editor.putString("bookmarkNum", bookmarkNum);
		editor.commit();
	}

	public String getGender() {
		return gender;
	}

	public String getBookmarkNum() {
		return bookmarkNum;
	}

	/** 初始化省市级联的JSON */
	private void initCities() {

		Thread getCitiesThread = new Thread() {

			@Override
			public void run() {
				try {
					InputStream is = getResources().openRawResource(
							R.raw.cities);
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(is, "utf-8"));
					String strLine = bufferedReader.readLine();
					bufferedReader.close();
					com.alibaba.fastjson.JSONObject jsonObject = JSON
							.parseObject(strLine);
					// Each element of "data" is a province with "region_name" and "region_id", and
					// its "citys" array is handed whole to QiuGou_Province.
					com.alibaba.fastjson.JSONArray jsonArrayOriginal = jsonObject
							.getJSONArray("data");
					// 得到省的JSONArray
					// 为省创建一个数组变量,大小为长度为省的个数
					int provincesize = jsonArrayOriginal.size();
					// Until the loop ends, readers see an array of this size filled with nulls;
					// the line after the loop replaces it with the names.
					province_Arrays = new String[provincesize];
					for (int i = 0; i < provincesize; i++) {

						com.alibaba.fastjson.JSONObject object_Province = jsonArrayOriginal
								.getJSONObject(i);
						
						String province_name = object_Province
								.getString("region_name");
						
						String province_id = object_Province
								.getString("region_id");
						
						com.alibaba.fastjson.JSONArray jsonArray_Citys = object_Province
								.getJSONArray("citys");
						
						QiuGou_Province province = new QiuGou_Province(
								province_name, province_id, jsonArray_Citys);
						
						if (province != null) {
							// province_ArrayList and list_province grow together, so
							// province_Arrays.get(i) names the province at province_ArrayList
							// index i.
							province_ArrayList.add(province);
						}
						// region_name
						list_province.add(province_name);
					}
					
					// 加载所有省名
					province_Arrays = list_province
							.toArray(new String[provincesize]);
				} catch (UnsupportedEncodingException e) {
					// Only encoding and I/O errors are caught. A JSON parse error or any other
					// runtime exception escapes run() and ends the thread.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};

		getCitiesThread.start();

	}

	private String[] province_Arrays;

	public String[] getProvince_Arrays() {
		return province_Arrays;
	}

	public static void setInstance(Application_QBT instance) {
		Application_QBT.instance = instance;
	}

	public static Application_QBT getInstance() {
		return instance;
	}

	public static void initImageLoader(Context context) {
		// Loader threads run at priority NORM_PRIORITY - 2, which is 3, and the most recent
		// request is served first (LIFO). Disk cache files are named by MD5, and only one decoded
		// size per image is kept in memory. This must run before any ImageLoader.getInstance()
		// display call.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/** 总初始化函数，包含关于网络请求的初始化等内容 */
	private void init() {
		MyVolley.init(this);
	}

	private String[] stringArrayExtras;
	private String line_city;

	private void parseBrandText() {
		// Reads raw brands as an outer array of inner arrays of brand objects. Every name goes to
		// listCar, but only brands that have a "chexi" array become CarBrands entries, so
		// car_Array can hold more names than carBrands_ArrayList has entries.
		Thread thread_parseText = new Thread() {

			@Override
			public void run() {
				InputStream is = getResources().openRawResource(R.raw.brands);
				try {
					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(is, "utf-8"));

					String strLine = bufferedReader.readLine();
					com.alibaba.fastjson.JSONArray jsonArray_Orginal = JSON
							.parseArray(strLine);

					// 得到原始JSONArray的长度
					int length_orginal = jsonArray_Orginal.size();

					for (int i = 0; i < length_orginal; i++) {

						int length_All = jsonArray_Orginal.size();
						com.alibaba.fastjson.JSONArray jsonArray_FirstLetter = jsonArray_Orginal
								.getJSONArray(i);
						int length_FirstLetter = jsonArray_FirstLetter.size();
						for (int j = 0; j < length_FirstLetter; j++) {

							com.alibaba.fastjson.JSONObject carBrand_Obj = jsonArray_FirstLetter
									.getJSONObject(j);

							String brand_id = carBrand_Obj
									.getString("brand_id");
							String name = carBrand_Obj.getString("name");

							// 加载品牌名称
							listCar.add(name);

							com.alibaba.fastjson.JSONArray chexi_Array = carBrand_Obj
									.getJSONArray("chexi");
							if (chexi_Array != null) {
								CarBrands carBrands = new CarBrands(brand_id,
										name, chexi_Array);
								// 保存车辆信息对象到carBrands_ArrayList中
								if (carBrands != null) {
									carBrands_ArrayList.add(carBrands);

									String car_Name = carBrands.getName();
									String brand_Id = carBrands.getBrand_id();
								}
							}
						}
					}
					// 加载品牌名称
					int listSize = listCar.size();
					car_Array = listCar.toArray(new String[listSize]);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};
		
		thread_parseText.start();
		
	}

}
