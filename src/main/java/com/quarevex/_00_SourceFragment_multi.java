/*
 * Shows a pageable list of used-car listings fetched from a web API, with sorting by price or
 * registration year, a price/age/brand filter popup, keyword search, a grid toggle,
 * swipe-to-bookmark and sharing. Every list request goes through HTTPUtils.getVolley with the one
 * listener built in initListener, whose onResponse calls parseJson, which fills the shared mData
 * list read by all adapters. The fields sortMode and addCount record which query and page were
 * last requested, so refresh and load-more can rebuild the same query for the next page, while
 * addMode tells parseJson whether to replace, prepend or append rows. Background threads do
 * blocking HTTP work and hand results to SourceHandler by message number, or post runnables, so
 * toasts, dialogs and view changes happen on the main looper.
 */
package com.quarevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.activity.Application_QBT;
import com.activity.BrandList_OL_Activity;
import com.activity.DetailActuallActivity;
import com.android.volley.VolleyError;
import com.example.qianbitou.R;
import com.extra_view.FlowRadioGroupForSort;
import com.extra_view.JustifyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obritor.CarSourceDetail;
import com.obritor.CarSourceInfos;
import com.xinbo.utils.ShareUtils;
import com.xinbo.utils.ToastUtil;
import com.xinbo.utils_http.HTTPUtils;
import com.xinbo.utils_http.VolleyResultListener;
import com.zlistview.BaseSwipeAdapter;
import com.zlistview.DragEdge;
import com.zlistview.ShowMode;
import com.zlistview.SimpleSwipeListener;
import com.zlistview.ZListView;
import com.zlistview.ZSwipeItem;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class _00_SourceFragment_multi extends Fragment implements OnClickListener {
	private View view;
	private ImageView img_load;
	private Animation animation;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Becomes true once a response has made the list visible on screen; onStart and onResume use
	 * it to keep the loading text hidden, and onErrorResponse and message 0 set it back to false.
	 */
	private boolean isShown;

	private SharedPreferences sp;
	/**
	 * Read once in initSP from the "user_wise" preferences; in the swipe listener it decides
	 * whether the bookmark box sends requests or only asks the user to log in.
	 */
	private boolean has_user;
	/**
	 * Target for background threads, which send numbered messages handled in handleMessage or post
	 * runnables, so that view changes run on the main looper; onCreateView replaces this instance.
	 */
	private SourceHandler handler = new SourceHandler(Looper.getMainLooper());

	// ZListView里面的两个按钮、内容
	private ImageView btn_zhuanfa;
	private ZListView mZListView;

	private CheckBox cb_shoucang;

	/**
	 * Endpoints posted to with the saved cookie when a row's bookmark box is checked (collect,
	 * sending the car id as "cid") or unchecked (delete, sending it as "id").
	 */
	private static String clt_url = "http://www.usedcar.example/api/member/collectAction";
	private static String declt_url = "http://www.usedcar.example/api/member/delCollection";

	private EditText mEditText;
	/**
	 * The single callback shared by every list request; it is created in initListener, so getURL
	 * must not run before that.
	 */
	private VolleyResultListener listener;

	private ZListViewAdapter zListViewAdapter;

	private String price_url;
	private String age_url;

	private ImageView btn_shoucang;
	private ProgressBar bar_loading;
	private EditText et_search;
	/**
	 * Underline images under the default, price, age and filter tabs; indexView_IDs lists the same
	 * view ids in the same order, and each tab handler shows exactly one of them.
	 */
	private ImageView index_view_1, index_view_2, index_view_3, index_view_4;

	private ListView mFreshListView;
	private MyListViewAdapter myadapter;
	private ImageView arrow_price, arrow_age, arrow_sort; // 箭头
	private RadioButton btn_priceRegardless, btn_regardless;
	private GridView mGridView;

	private ArrayList<CarSourceInfos> mData = new ArrayList<CarSourceInfos>();
	private CarSourceDetail carSourceDetailJson;
	private TextView tv_loading;
	private CarSourceInfos carSourceInfos;

	private int addMode = 0; // 刷新和添加模式：0初次添加，1是向前添加，2是向后添加
	private int sortMode = 0; // 排序模式：0初次排列，1是价格正序，2是价格倒序，3是年份正序，4是年份倒序，5是筛选，6是搜索

	/**
	 * Page number of the most recent list request; each sort, filter or search resets it to 1, and
	 * each refresh or load-more raises it by one before building the next URL.
	 */
	private int addCount = 1;
	private String page = "1";
	private String limit = "10";
	/**
	 * Built once at construction from page "1" and limit "10", giving "/page/1/limit/10"; later
	 * changes to page or limit alter neither this string nor the URLs built from it.
	 */
	private String page_And_Limit = "/page/" + page + "/limit/" + limit;
	private int[] indexView_IDs = new int[] { R.id.view_line_1,
			R.id.view_line_2, R.id.view_line_3, R.id.view_line_4 };
	public String sourceurl = "http://www.usedcar.example/api/cars/list"
			+ page_And_Limit;
	/**
	 * Last URL built by onRefresh or onLoadMore; its initial value is only a placeholder that both
	 * callbacks overwrite before use.
	 */
	private String refreshed = sourceurl;
	private String response_for_json;
	private String needed_Car_ID;
	private View anim_layout;
	private TranslateAnimation animation2;
	/**
	 * Order suffixes that listCarPrice and listCarAge append to sourceurl; each already ends with
	 * the first-page suffix.
	 */
	private String carPrice_asc = "/orderBy/car_price/order/asc" + page_And_Limit;
	private String carPrice_desc = "/orderBy/car_price/order/desc" + page_And_Limit;
	private String carAge_asc = "/orderBy/register_date/order/asc"
			+ page_And_Limit;
	private String carAge_desc = "/orderBy/register_date/order/desc"
			+ page_And_Limit;
	/**
	 * Prefix joined with a listing's avatar file name to load its thumbnail, both in the adapters
	 * and in the share download.
	 */
	public String prefix_url_for_Avatar = "http://www.usedcar.example/uploads/cars/small/";
	public String cityListURL = "http://www.usedcar.example/api/default/list/model/regions"
			+ "/is_switch_city/1";

	// 右侧的筛选框

	private View item_city_window;
	private PopupWindow cityFilterWindow, carFilterWindow;
	private View item_car_filter;

	/**
	 * String resources for the seven price buckets listed by PriceFilterAdapter;
	 * cur_filterposition marks the highlighted row, and -1 means no row is highlighted.
	 */
	public int[] priceFilter = new int[] { R.string.less_than_five,
			R.string.five_to_eitht, R.string.eight_to_ten,
			R.string.ten_to_fifiteen, R.string.fifiteen_to_twenty,
			R.string.twenty_to_forty, R.string.more_than_forty };
	private int cur_filterposition = -1;

	/**
	 * Tap counters for the price and age tabs; the parity after each tap picks descending on odd
	 * counts and ascending on even ones.
	 */
	private int numb_Price = 0;
	private int numb_Age = 0;
	private static String sortCarPrice, sortCarAge, sortCity;

	private DisplayImageOptions options;
	private TextView tv_carfilterwindow_anchor, tv_cityfilter_anchor;

	/**
	 * The calendar year when the fragment instance is created; the age filter subtracts whole
	 * years from it.
	 */
	int current_Year = Calendar.getInstance().get(Calendar.YEAR);
	private TextView tv_chosen;
	private TextView tv_reset;
	private TextView tv_chosen_outcome;

	private String str_search = "";

	/**
	 * Filter bounds that alreadyChosen writes into the filter URL; an empty string means that side
	 * has no bound.
	 */
	private String min_price = "";
	private String max_price = "";
	private String min_year = "";
	private String max_year = "";
	/**
	 * Numeric year bounds that the age buttons overwrite before copying them into min_year and
	 * max_year; this initial 30-year span is never sent by itself, because min_year and max_year
	 * start empty.
	 */
	private int min = current_Year - 30;
	private int max = current_Year;
	/**
	 * Share state filled by a row's share thread before it sends message 1, which builds
	 * ShareUtils from these three fields.
	 */
	private Bitmap bitmap_share;
	private String carUrl_share;
	private String getDetail_Result;
	/**
	 * CheckBox of the row currently being swiped open, set in onStartOpen and used by the
	 * listeners attached in onOpen; only one row's box is tracked at a time.
	 */
	private CheckBox cb_current;
	private String search_URL;

	/**
	 * Filter URL built by alreadyChosen; while sortMode is 5, refresh and load-more append a page
	 * suffix to it.
	 */
	private String sortURL;
	/**
	 * Cookie text loaded from the "cookie" preferences and sent with bookmark add and delete
	 * posts.
	 */
	private String string_cookieContainer;
	private String title_share;

	private String trade_city = "60";
	/**
	 * Brand, series and model ids returned by the brand picker through onActivityResult; brand_id
	 * and car_series go into the filter URL, and reSet clears both.
	 */
	private String brand_id = "";
	private String car_series = "";
	private String car_model = "";
	/**
	 * Set when a filter request is sent, so that parseJson clears the old rows and, if the filter
	 * matched nothing, falls back to the default list; parseJson clears it again after handling a
	 * response.
	 */
	private boolean justChosen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_autosource_multi, null);
		initSP();
		initSP_CooKie();
		initViews();
		// initListener must run before getURL, which sends the first request with listener.
		// initZListView must also come first, because parseJson notifies zListViewAdapter.
		initListener();
		initUILoaderOption();
		initZListView();

		initGridView();
		// Sends the first request, page 1 in default order.
		getURL();
		// Fragment lifecycle callbacks run on the main thread, so Looper.myLooper() here is again
		// the main looper.
		handler = new SourceHandler(Looper.myLooper());
		return view;
	}

	/**
	 * Loads the session cookie stored under "cookie_container", using an empty string when none is
	 * saved; the local sp shadows the field and is not kept.
	 */
	private void initSP_CooKie() {
		SharedPreferences sp = getActivity().getSharedPreferences("cookie",
				Context.MODE_PRIVATE);
		string_cookieContainer = sp
				.getString("cookie_container", "");
	}

	/**
	 * Keeps the "user_wise" preferences in the field because SourceHandler later reads and writes
	 * bookmarkNum there.
	 */
	private void initSP() {
		sp = getActivity().getSharedPreferences("user_wise",
				Context.MODE_PRIVATE);
		has_user = sp.getBoolean("has_user", false);
	}

	/**
	 * 初试化动画工具类
	 */
	private void initTranslateAnimationForTest() {
		// Builds a vertical move from -100 to 50 pixels and looks up its target layout; neither is
		// started here.
		animation2 = new TranslateAnimation(0f, 0f, -100f,50f);
		anim_layout = view.findViewById(R.id.anim_layout);
	}

	/**
	 * Rebuilds mData from a response by handing each item of its "data" array whole to the
	 * CarSourceInfos JSON constructor; a JSON error ends the loop silently and keeps the rows
	 * added so far.
	 */
	private void parseJson2(String response) {
		mData.clear();
		JSONObject json;
		try {
			json = new JSONObject(response);
			JSONArray jsonArray = json.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				carSourceInfos = new CarSourceInfos(jsonObject);
				mData.add(carSourceInfos);
				zListViewAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {

		}

	}

	/**
	 * Turns one list response into CarSourceInfos rows and merges them into mData according to
	 * addMode, then resets addMode to 0 and justChosen to false. Each field is read with
	 * getString, which throws when a key is missing. So one incomplete item stops the loop:
	 * earlier items stay, later ones are dropped, and both resets are skipped, which leaves
	 * addMode as it was.
	 */
	private void parseJson(String response) {
		// A first load (addMode 0) or the first response after a new filter replaces the list;
		// refresh and load-more responses keep the existing rows.
		if (addMode == 0 || (sortMode == 5 && justChosen)){
			mData.clear();
		}
		JSONObject json;
		try {
			json = new JSONObject(response);
			JSONArray jsonArray = json.getJSONArray("data");
			// An empty filter result shows a no-matching-cars toast and requests the default list
			// through defaultOrder; the loop below then adds nothing.
			if (justChosen && jsonArray.length() == 0) {
				Toast.makeText(getActivity(), "抱歉，没有相关车源", Toast.LENGTH_LONG)
						.show();
				defaultOrder();
			}

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String cid = jsonObject.getString("cid");
				String user_id = jsonObject.getString("user_id");
				String more_than_ave = jsonObject.getString("more_than_ave");
				String car_price = jsonObject.getString("car_price");
				String views = jsonObject.getString("views");
				String car_color = jsonObject.getString("car_color");
				String miles = jsonObject.getString("miles");
				String factory_year = jsonObject.getString("factory_year");
				String title = jsonObject.getString("title");
				String transfer_times = jsonObject.getString("transfer_times");
				String register_year = jsonObject.getString("register_year");
				String register_month = jsonObject.getString("register_month");
				String created = jsonObject.getString("created");
				String brand_id = jsonObject.getString("brand_id");
				String type_id = jsonObject.getString("type_id");
				String car_series = jsonObject.getString("car_series");
				String car_model = jsonObject.getString("car_model");
				String car_province = jsonObject.getString("car_province");
				String car_city = jsonObject.getString("car_city");
				String is_hot = jsonObject.getString("is_hot");
				String avatar = jsonObject.getString("avatar");
				String sales_id = jsonObject.getString("sales_id");
				String outlets_id = jsonObject.getString("outlets_id");
				String reject_info = jsonObject.getString("reject_info");
				String structure = jsonObject.getString("structure");
				String trade_city = jsonObject.getString("trade_city");
				String trade_province = jsonObject.getString("trade_province");
				String status = jsonObject.getString("status");
				String source = jsonObject.getString("source");
				String bookmark = jsonObject.getString("bookmark");
				String smallImagePath = jsonObject.getString("smallImagePath");
				String carUrl = jsonObject.getString("carUrl");
				carSourceInfos = new CarSourceInfos(cid, user_id, more_than_ave,
						car_price, views, car_color, miles, factory_year,
						title, transfer_times, register_year, register_month,
						created, brand_id, type_id, car_series, car_model,
						car_province, car_city, is_hot, avatar, sales_id,
						outlets_id, reject_info, structure, trade_city,
						trade_province, status, source, bookmark,
						smallImagePath, carUrl);

				// Example: with rows [X, Y] and a refresh page of A, B, C, mode 1 inserts each
				// item at index 0 and yields [C, B, A, X, Y], while mode 2 appends them and yields
				// [X, Y, A, B, C].
				switch (addMode) {
				case 0:
					mData.add(carSourceInfos);
					break;

				case 1: // 向前添加数据
					mData.add(0, carSourceInfos);
					break;

				case 2: // 向后添加数据
					int size = mData.size();
					mData.add(size, carSourceInfos);
					break;

				default:
					break;
				}
				zListViewAdapter.notifyDataSetChanged();
			}
			// Resetting here makes the next response, for example from a sort tab, replace the
			// list unless a refresh or load-more sets the mode again first.
			addMode = 0;
			justChosen = false;

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 下拉刷新 上拉加载更多
	 */
	private void initZListView() {
		// Pull-down refresh and pull-up load-more are set up here.
		mZListView = (ZListView) view.findViewById(R.id.listview_source);
		// Both callbacks raise addCount and rebuild the last query for that page from sortMode.
		// They differ only in addMode (1 prepends, 2 appends) and in which stop call ends the
		// spinner.
		mZListView.setXListViewListener(new ZListView.IXListViewListener() {
			// 下拉刷新，addCount + 1 加载更多
			public void onRefresh() {
				// Example: after the first load addCount is 1, so the first pull-down requests
				// page 2, and parseJson puts its rows at the top of the list.
				addCount++;
				switch (sortMode) {
				case 0:
					// The default order builds the plain list path from scratch, because sourceurl
					// already carries a page pair; cases 1 to 4 append their order and page pairs
					// after sourceurl.
					refreshed = "http://www.usedcar.example/api/cars/list/page/"
							+ addCount + "/limit/" + limit;
					break;

				case 1:
					refreshed = sourceurl + "/orderBy/car_price/order/asc/page/" + addCount
							+ "/limit/" + limit;
					break;

				case 2:
					refreshed = sourceurl + "/orderBy/car_price/order/desc/page/" + addCount
							+ "/limit/" + limit;
					break;

				case 3:
					refreshed = sourceurl + "/orderBy/register_date/order/asc/page/"
							+ addCount + "/limit/" + limit;
					break;

				case 4:
					refreshed = sourceurl + "/orderBy/register_date/order/desc/page/"
							+ addCount + "/limit/" + limit;
					break;

				// Filter and search pages append the page pair to the URL saved when that filter
				// or search was first sent.
				case 5:
					refreshed = sortURL + "/page/" + addCount + "/limit/"
							+ limit;
					break;

				case 6:
					refreshed = search_URL + "/page/" + addCount + "/limit/"
							+ limit;
					break;
				}

				addMode = 1;
				HTTPUtils.getVolley(refreshed, listener);
				// The spinner stops after one second whether or not the response has arrived.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mZListView.stopRefresh();
					}
				}, 1000);

			}

			public void onLoadMore() {
				addCount++;
				switch (sortMode) {
				case 0:
					refreshed = "http://www.usedcar.example/api/cars/list/page/"
							+ addCount + "/limit/" + limit;
					break;

				case 1:
					refreshed = sourceurl + "/orderBy/car_price/order/asc/page/" + addCount
							+ "/limit/" + limit;
					break;

				case 2:
					refreshed = sourceurl + "/orderBy/car_price/order/desc/page/" + addCount
							+ "/limit/" + limit;
					break;

				case 3:
					refreshed = sourceurl + "/orderBy/register_date/order/asc/page/"
							+ addCount + "/limit/" + limit;
					break;

				case 4:
					refreshed = sourceurl + "/orderBy/register_date/order/desc/page/"
							+ addCount + "/limit/" + limit;
					break;

				case 5:
					refreshed = sortURL + "/page/" + addCount + "/limit/"
							+ limit;
					break;

				case 6:
					refreshed = search_URL + "/page/" + addCount + "/limit/"
							+ limit;
					break;
				}
				// parseJson appends the rows of the next page at the end of the list.
				addMode = 2;
				HTTPUtils.getVolley(refreshed, listener);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mZListView.stopLoadMore();
					}
				}, 1000);
			}
		});

		mZListView.setPullLoadEnable(true);

		mZListView.setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("static-access")
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions run one ahead of mData indices here, so the row at position 1
				// reads mData.get(0). The clicked row's cid is passed to the detail screen as
				// "needed_Car_ID".
				CarSourceInfos carInfo = mData.get(position - 1);
				String title = carInfo.getTitle();
				Intent intent = new Intent(getActivity(),
						DetailActuallActivity.class);
				intent.putExtra("needed_Car_ID",carInfo.getCid());
				startActivity(intent);
			}
		});
		
		mZListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long press uses the same one-ahead offset and only shows the car id in a
				// toast; returning true consumes the event, so no click follows.
				CarSourceInfos carInfo = mData.get(position - 1);
				String cid = carInfo.getCid();
				Toast.makeText(getActivity(), "长按取得的汽车ID="+cid, Toast.LENGTH_SHORT).show();
				return true;
			}
		});
		
		// 下面是ZListView的适配器
		zListViewAdapter = new ZListViewAdapter(getActivity());
		mZListView.setAdapter(zListViewAdapter);

		// The list stays hidden until onResponse makes it visible after the first successful
		// response.
		mZListView.setVisibility(View.INVISIBLE);
		View mainView = getActivity().getLayoutInflater().inflate(
				R.layout.item_zlistview_carsource, null);
	}

	private void initGridView() {
		// The grid reads the same mData as the swipe list, but its adapter is notified only when
		// toPingPu shows it.
		mGridView = (GridView) view.findViewById(R.id.gridview_source);
		MyGridViewAdapter gridViewAdapter = new MyGridViewAdapter();
		mGridView.setAdapter(gridViewAdapter);
	}

	private void getURL() {
		// Requests the first page in default order and resets paging, so later refresh or
		// load-more calls continue from page 2 of the unsorted list.
		HTTPUtils.getVolley(sourceurl, listener);
		addCount = 1;
		sortMode = 0;
	}

	private void initViews() {
		bar_loading = (ProgressBar) view.findViewById(R.id.bar_loading);
		et_search = (EditText) view.findViewById(R.id.et_search);
		et_search.addTextChangedListener(new TextWatcher() {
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
				// Keeps the latest text in str_search so the search thread can read it without
				// touching the view.
				str_search = et_search.getText().toString();
			}
		});

		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action starts a search; any other action returns
				// false and keeps the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) et_search
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// The network calls block, so the search runs on a new thread.
					new Thread() {
						private String search_result;

						public void run() {
							try {
								// The keyword is percent-encoded as UTF-8 before it is placed in
								// the path after "keywords/", so spaces and non-ASCII characters
								// survive.
								String encode = URLEncoder.encode(str_search,
										"utf-8");
								search_URL = "http://www.usedcar.example/api/cars/list/keywords/"
										+ encode;

								// A first, synchronous fetch is made only to count the results; if
								// it fails and yields null, nothing further happens.
								search_result = HTTPUtils.getResult(search_URL);
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							if (search_result != null) {
								JSONObject json;
								try {
									json = new JSONObject(search_result);
									JSONArray dataArray = json
											.getJSONArray("data");
									int length = dataArray.length();

									// When there are results, the same query is requested again
									// with the first-page suffix through the shared listener. The
									// rows then pass through parseJson, and sortMode 6 lets later
									// pages reuse search_URL.
									if (length > 0) {
										HTTPUtils.getVolley(search_URL+page_And_Limit, listener);
										addCount = 1;
										sortMode = 6;

									} else if (length == 0) {
										// With no matches, message 6 shows a dialog on the main
										// looper, and the current list stays as it was.
										Message msg_6 = handler
												.obtainMessage(6);
										handler.sendMessage(msg_6);

									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
					}.start();
					handled = true;
				}
				return handled;
			}
		});

		index_view_1 = (ImageView) view.findViewById(R.id.view_line_1);
		// The first underline starts visible because the default order is loaded first.
		index_view_1.setVisibility(View.VISIBLE);
		index_view_2 = (ImageView) view.findViewById(R.id.view_line_2);
		index_view_3 = (ImageView) view.findViewById(R.id.view_line_3);
		index_view_4 = (ImageView) view.findViewById(R.id.view_line_4);
		img_load = (ImageView) view.findViewById(R.id.img_load);
		mEditText = (EditText) view.findViewById(R.id.editText1);
		tv_loading = (TextView) view.findViewById(R.id.tv_loading);

		arrow_price = (ImageView) view.findViewById(R.id.arrow_price);
		arrow_age = (ImageView) view.findViewById(R.id.arrow_age);
		arrow_sort = (ImageView) view.findViewById(R.id.arrow_sort);
		// One animation object is shared and started on whichever tab arrow, or on the loading
		// image, is being animated.
		animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.arrow_animation);

		tv_carfilterwindow_anchor = (TextView) view.findViewById(R.id.tv_carfilterwindow_anchor);
		tv_cityfilter_anchor = (TextView) view.findViewById(R.id.tv_cityfilter_anchor);
	}

	/**
	 * 搜索框
	 */
	private void initSearchView() {
		// Styles a platform SearchView by looking up its internal views by resource name. It swaps
		// the magnifier icon, keeps the box expanded, sets the text and hint colours and pulls the
		// text up with a negative bottom margin.
		SearchView mSearchView = (SearchView) view
				.findViewById(R.id.searchview);

		// 放大镜
		int search_mag_icon_id = mSearchView.getContext().getResources()
				.getIdentifier("android:id/search_mag_icon", null, null);
		ImageView search_mag_icon = (ImageView) mSearchView
				.findViewById(search_mag_icon_id);
		search_mag_icon.setImageResource(R.drawable.index_searchicon);

		// 把搜索框撑满
		mSearchView.setIconifiedByDefault(false);

		// 设置字体颜色
		int id = mSearchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView textView = (TextView) mSearchView.findViewById(id);
		textView.setTextColor(Color.BLACK);
		textView.setHintTextColor(Color.parseColor("#CCCCCC"));
		int id2 = mSearchView.getContext().getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView textView2 = (TextView) mSearchView.findViewById(id2);
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) textView2
				.getLayoutParams();
		layoutParam.bottomMargin = -5;
		textView.setLayoutParams(layoutParam);
	}

	/**
	 * Built on first use by showPopWindow and then reused; the popup spans the screen width, wraps
	 * its content height, takes focus and accepts outside touches.
	 */
	private void createcityFilterWindow() {
		item_city_window = getActivity().getLayoutInflater().inflate(
				R.layout.item_city_window, null);
		initRadioGroup_of_CityWindow();

		cityFilterWindow = new PopupWindow(item_city_window,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		cityFilterWindow.setOutsideTouchable(true);
		cityFilterWindow.setFocusable(true);
		cityFilterWindow.setBackgroundDrawable(new BitmapDrawable());
		cityFilterWindow.update();

	}

	/**
	 * Both registrations target recentCity_Rg and have empty bodies, so picking a city leaves
	 * every query field unchanged.
	 */
	private void initRadioGroup_of_CityWindow() {
		FlowRadioGroupForSort recentCity_Rg = (FlowRadioGroupForSort) item_city_window
				.findViewById(R.id.recentCity_Rg);
		recentCity_Rg
				.setOnCheckedChangeListener(new FlowRadioGroupForSort.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(FlowRadioGroupForSort group,
							int checkedId) {
					}
				});

		FlowRadioGroupForSort sort = (FlowRadioGroupForSort) item_city_window
				.findViewById(R.id.hotCity_RG);
		recentCity_Rg
				.setOnCheckedChangeListener(new FlowRadioGroupForSort.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(FlowRadioGroupForSort group,
							int checkedId) {

					}
				});
	}

	/**
	 * Built on first use by showPopWindow(1). It wires the radio groups, the reset and confirm
	 * labels and the brand row to this fragment's onClick, then wraps the layout in a full-width
	 * popup that accepts outside touches.
	 */
	private void createcarFilterWindow() {
		item_car_filter = getActivity().getLayoutInflater().inflate(
				R.layout.item_car_filter_multitest, null);
		initRadioGroup_of_CarFilter();
		tv_reset = (TextView) item_car_filter.findViewById(R.id.tv_reset);
		tv_reset.setOnClickListener(this);
		tv_chosen = (TextView) item_car_filter.findViewById(R.id.tv_chosen);
		tv_chosen.setOnClickListener(this);

		tv_chosen_outcome = (TextView) item_car_filter
				.findViewById(R.id.tv_chosen_outcome);
		// This prompt stays until onActivityResult writes the names picked on the brand page.
		tv_chosen_outcome.setText("进入品牌选择页面");

		item_car_filter.findViewById(R.id.carBrandLayout).setOnClickListener(
				this);
		carFilterWindow = new PopupWindow(item_car_filter,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		carFilterWindow.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				Log.e("汽车筛选框关掉了", "汽车筛选框关掉了");
			}
		});

		carFilterWindow.setOutsideTouchable(true);
		carFilterWindow.setFocusable(true);
		carFilterWindow.setBackgroundDrawable(new BitmapDrawable());
		carFilterWindow.update();
	}

	/**
	 * Maps the price and age buttons to the string bounds that alreadyChosen puts into the filter
	 * URL; the no-limit buttons are kept in fields so that reSet can check them.
	 */
	private void initRadioGroup_of_CarFilter() {
		FlowRadioGroupForSort carPriceRg = (FlowRadioGroupForSort) item_car_filter
				.findViewById(R.id.carPriceRg);
		btn_priceRegardless = (RadioButton) item_car_filter
				.findViewById(R.id.btn_priceRegardless);
		btn_regardless = (RadioButton) item_car_filter
				.findViewById(R.id.btn_regardless);

		carPriceRg
				.setOnCheckedChangeListener(new FlowRadioGroupForSort.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(FlowRadioGroupForSort group,
							int checkedId) {

						switch (checkedId) {
						case R.id.btn_less_than_five:
							min_price = "0";
							max_price = "5";
							break;

						case R.id.btn_five_to_eitht:
							min_price = "5";
							max_price = "8";
							break;

						case R.id.btn_eight_to_ten:
							min_price = "8";
							max_price = "10";
							break;

						case R.id.btn_ten_to_fifiteen:
							min_price = "10";
							max_price = "15";
							break;

						case R.id.btn_fifiteen_to_twenty:
							min_price = "15";
							max_price = "20";
							break;

						case R.id.btn_twenty_to_forty:
							min_price = "20";
							max_price = "40";
							break;

						case R.id.btn_more_than_forty:
							min_price = "40";
							// The top bucket sends 1000 as its maximum.
							max_price = "1000";
							break;

						case R.id.btn_priceRegardless:
							min_price = "";
							max_price = "";
							break;
						}

					}
				});

		FlowRadioGroupForSort carAgeRg = (FlowRadioGroupForSort) item_car_filter
				.findViewById(R.id.carAgeRg);
		carAgeRg.setOnCheckedChangeListener(new FlowRadioGroupForSort.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(FlowRadioGroupForSort group,
					int checkedId) {
				switch (checkedId) {
				case R.id.btn_regardless:
					min_year = "";
					max_year = "";
					break;

				// Ages become registration years. With current year Y, "1 to 3 years" gives
				// min_year Y-3 and max_year Y-1, and "5 to 10 years" gives Y-10 and Y-5.
				// Neighbouring buckets share an edge year; for example Y-3 lies in both of the
				// first two.
				case R.id.btn_one_to_threeyear:
					min = current_Year - 3;
					max = current_Year - 1;
					min_year = min + "";
					max_year = max + "";
					break;

				case R.id.btn_three_to_fiveyear:
					min = current_Year - 5;
					max = current_Year - 3;
					min_year = min + "";
					max_year = max + "";
					break;

				case R.id.btn_five_to_tenyear:
					min = current_Year - 10;
					max = current_Year - 5;
					min_year = min + "";
					max_year = max + "";
					break;

				}
			}
		});

	}

	/**
	 * Index 0 opens the city popup below the city divider and 1 opens the car filter popup below
	 * the filter anchor. Each window is created on first use and then reused, so choices made
	 * earlier stay checked.
	 */
	@SuppressWarnings("deprecation")
	public void showPopWindow(int whichFilter) {
		switch (whichFilter) {
		case 0:
			if (cityFilterWindow == null) {
				createcityFilterWindow();
			}
			cityFilterWindow.showAsDropDown(view
					.findViewById(R.id.cityDividerLine));
			break;

		case 1:
			if (carFilterWindow == null) {
				createcarFilterWindow();
			}
			carFilterWindow.showAsDropDown(view
					.findViewById(R.id.filter_anchor));
			break;

		}

	}

	/**
	 * Every tab, the grid toggle and the city label route to onClick, and the shared list listener
	 * is created here as well.
	 */
	private void initListener() {
		view.findViewById(R.id.default_layout).setOnClickListener(this);
		view.findViewById(R.id.layout_price).setOnClickListener(this);
		view.findViewById(R.id.layout_age).setOnClickListener(this);
		view.findViewById(R.id.layout_sort).setOnClickListener(this);
		view.findViewById(R.id.pingpu_imageview).setOnClickListener(this);
		view.findViewById(R.id.location_tv).setOnClickListener(this);

		listener = new VolleyResultListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the list is hidden and the loading text becomes an underlined retry
				// prompt. Tapping it calls getURL, which reloads page 1 in default order instead
				// of repeating the failed query.
				bar_loading.setVisibility(View.VISIBLE);
				tv_loading.setVisibility(View.VISIBLE);
				tv_loading.setText("网络异常…点击重试");
				tv_loading.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				tv_loading.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						getURL();
					}
				});
				mZListView.setVisibility(View.INVISIBLE);
				isShown = false;
			}

			@Override
			public void onResponse(String response) {
				// The response is parsed before the list is shown. isShown becomes true only if
				// the list is actually on screen, meaning it and all its ancestors are visible.
				parseJson(response);
				mZListView.setVisibility(View.VISIBLE);
				if (mZListView.isShown()) {
					bar_loading.setVisibility(View.INVISIBLE);
					tv_loading.setVisibility(View.INVISIBLE);
					isShown = true;
				}
			}

		};

	}

	/**
	 * Shows the logo picture while loading, for empty URIs and on failure, and caches thumbnails
	 * in memory and on disk.
	 */
	private void initUILoaderOption() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logopic).showImageForEmptyUri(R.drawable.logopic)
				.showImageOnFail(R.drawable.logopic).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}

	/**
	 * Attaches MyListViewAdapter to mFreshListView, with a click handler that opens the detail
	 * screen through toDetail.
	 */
	private void initPullToListview() {
		mZListView = (ZListView) view.findViewById(R.id.listview_source);
		myadapter = new MyListViewAdapter();
		mFreshListView.setAdapter(myadapter);
		mFreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				toDetail();
			}
		});
	}

	/**
	 * A single dispatcher for the fragment's clickable views, including those inside the car
	 * filter popup, which register this fragment in createcarFilterWindow.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_tv:
			toLocationActivity();
			break;

		case R.id.pingpu_imageview:
			toPingPu();
			break;

		case R.id.carBrandLayout:
			toBrand();
			break;

		case R.id.default_layout:
			defaultOrder();
			break;

		case R.id.layout_price:
			listCarPrice();
			break;

		case R.id.layout_age:
			listCarAge();
			break;

		case R.id.layout_sort:
			brandFilterSort();
			break;

		case R.id.tv_reset:
			reSet();
			break;

		case R.id.tv_chosen:
			alreadyChosen();
			break;
		}
	}

	/**
	 * With no brand, series, price or year chosen, message 12 tells the user nothing was filtered.
	 * Otherwise it builds the filter URL and requests it with sortMode 5, so that paging reuses
	 * sortURL. The popup closes at once, without waiting for the thread.
	 */
	private void alreadyChosen() {
		new Thread() {
			public void run() {
				try {
					if ((min_year.equals("")) && (max_year.equals(""))
							&& (min_price.equals("")) && (max_price.equals(""))
							&& brand_id.equals("") && car_series.equals("")) {
						Message msg = handler.obtainMessage(12);
						handler.sendMessage(msg);
					} else {
						// Every pair is written even when its value is empty. For example, a price
						// of 5 to 8 alone gives
						// "/brand_id//car_series//min_price/5/max_price/8/min_year//max_year/"
						// after sourceurl, which already ends with page 1 and limit 10.
						sortURL = sourceurl + "/brand_id/" + brand_id
								+ "/car_series/" + car_series + "/min_price/"
								+ min_price + "/max_price/" + max_price
								+ "/min_year/" + min_year + "/max_year/"
								+ max_year;
						HTTPUtils.getVolley(sortURL, listener);
						addCount = 1;
						sortMode = 5;
						// Tells parseJson to replace the list and to fall back to the default
						// order if nothing matches.
						justChosen = true;
					}
				} catch (Exception e) {
				}
			}
		}.start();
		carFilterWindow.dismiss();
	}

	/**
	 * 品牌筛选框的“重置”按钮
	 */
	private void reSet() {
		// Brand and series are cleared directly below. The price and year strings change only
		// through the radio group listeners' no-limit cases when these buttons become checked. The
		// current list is not reloaded.
		btn_priceRegardless.setChecked(true);
		btn_regardless.setChecked(true);
		tv_chosen_outcome.setText("");
		brand_id = "";
		car_series = "";
	}

	/**
	 * 进入品牌选择页面
	 */
	public void toBrand() {
		// Opens the brand picker with "isTwo" set and request code 0; the choice comes back
		// through onActivityResult.
		Intent intent = new Intent(getActivity(), BrandList_OL_Activity.class);
		intent.putExtra("isTwo", true);
		startActivityForResult(intent, 0);
	}

	/**
	 * 去往车源详情页面
	 */
	public void toDetail() {
		// Passes needed_Car_ID, which fillValues overwrites on every row bind, so it holds the id
		// of the row bound last.
		Intent intent = new Intent(getActivity(), DetailActuallActivity.class);
		intent.putExtra("needed_Car_ID", needed_Car_ID);
		startActivity(intent);

	}

	private void parseDetailPage() {
		http_GET();

	}

	/**
	 * Fetches one fixed car's detail on a background thread into getDetail_Result, then parses
	 * that field if it is non-null.
	 */
	private void http_GET() {
		new Thread() {
			public void run() {
				getDetail_Result = HTTPUtils
						.getResult("http://www.usedcar.example/api/cars/get/id/68");
			};
		}.start();
		if (getDetail_Result != null) {
			parse_GET_Result(getDetail_Result);
		}
	}

	/**
	 * Parses the detail text into a JSON object and keeps nothing from it; malformed text is only
	 * logged.
	 */
	private void parse_GET_Result(String getDetail_Result) {
		JSONObject json;
		try {
			json = new JSONObject(getDetail_Result);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 综合排序
	 */
	private void defaultOrder() {
		// Scrolls to the top, reloads page 1 unsorted through getURL and moves the underline to
		// the first tab; parseJson also calls this when a filter matches nothing.
		mZListView.setSelection(0);
		mZListView.computeScroll();
		getURL();
		for (int i = 0; i < indexView_IDs.length; i++) {
			ImageView index_view = (ImageView) view.findViewById(indexView_IDs[i]);
			if (i == 0) {
				index_view.setVisibility(View.VISIBLE);
			} else {
				index_view.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 车源价格排序
	 */
	private void listCarPrice() {
		mZListView.setSelection(0);
		mZListView.computeScroll();
		arrow_price.startAnimation(animation);
		for (int i = 0; i < indexView_IDs.length; i++) {
			ImageView index_view = (ImageView) view.findViewById(indexView_IDs[i]);
			if (i == 1) {
				index_view.setVisibility(View.VISIBLE);
			} else {
				index_view.setVisibility(View.INVISIBLE);
			}
		}

		// The counter is raised inside a new thread before its parity is read. The first tap makes
		// it 1 and requests descending price (sortMode 2); the next makes it 2 and requests
		// ascending price (sortMode 1).
		new Thread() {
			public void run() {
				numb_Price++;
				if (numb_Price % 2 == 0) {
					HTTPUtils.getVolley(sourceurl + carPrice_asc, listener);
					addCount = 1;
					sortMode = 1;
				} else if (numb_Price % 2 == 1) {
					HTTPUtils.getVolley(sourceurl + carPrice_desc, listener);
					addCount = 1;
					sortMode = 2;
				}
			};
		}.start();

	}

	/**
	 * 车源年份排序
	 */
	private void listCarAge() {
		mZListView.computeScroll();
		mZListView.setSelection(0);

		arrow_age.startAnimation(animation);
		for (int i = 0; i < indexView_IDs.length; i++) {
			ImageView index_view = (ImageView) view.findViewById(indexView_IDs[i]);
			if (i == 2) {
				index_view.setVisibility(View.VISIBLE);
			} else {
				index_view.setVisibility(View.INVISIBLE);
			}
		}

		// The same toggle for registration date: odd counts request descending order (sortMode 4)
		// and even counts ascending order (sortMode 3).
		new Thread() {
			public void run() {
				numb_Age++;
				if (numb_Age % 2 == 0) {
					HTTPUtils.getVolley(sourceurl + carAge_asc, listener);
					addCount = 1;
					sortMode = 3;
				} else if (numb_Age % 2 == 1) {
					HTTPUtils.getVolley(sourceurl + carAge_desc, listener);
					addCount = 1;
					sortMode = 4;
				}
			};
		}.start();
	}

	/**
	 * 品牌筛选框
	 */
	private void brandFilterSort() {

		// Underlines the fourth tab and opens the car filter popup; nothing is requested until its
		// confirm label calls alreadyChosen.
		for (int i = 0; i < indexView_IDs.length; i++) {
			ImageView index_view = (ImageView) view
					.findViewById(indexView_IDs[i]);
			if (i == 3) {
				index_view.setVisibility(View.VISIBLE);
			} else {
				index_view.setVisibility(View.INVISIBLE);
			}
		}
		showPopWindow(1);
		arrow_sort.startAnimation(animation);
	}

	/**
	 * 点击“地点”按钮弹出地点选择
	 */
	private void toLocationActivity() {
		// Opens the city popup.
		showPopWindow(0);
	}

	/**
	 * 点击“ 平铺”按钮，进行切换二排列表和二排平铺
	 */
	@SuppressWarnings("static-access")
	private void toPingPu() {
		// Switches between the grid and the swipe list. The grid adapter is notified just before
		// the grid appears, because parseJson only notifies the swipe list's adapter. When neither
		// view is shown, for example before the first response, nothing changes.
		if (mGridView.isShown()) {
			mGridView.setVisibility(View.INVISIBLE);
			mZListView.setVisibility(View.VISIBLE);
		} else if (mZListView.isShown()) {
			mZListView.setVisibility(View.INVISIBLE);
			((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
			mGridView.setVisibility(View.VISIBLE);
		}
	}

	public void exclusivePopupWindow(View v) {

	}

	/**
	 * The brand picker's answer is accepted only with result code 0, the value of
	 * Activity.RESULT_CANCELED. The returned ids are kept for the next alreadyChosen call, and the
	 * picked names are shown in the popup.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 0) {
			if (data != null) {
				String stringExtra = data.getStringExtra("chosen_Names");
				brand_id = data.getStringExtra("chosen_Brand_ID");
				car_series = data.getStringExtra("chosen_CheXi_ID");
				car_model = data.getStringExtra("chosen_CheXing_ID");
				tv_chosen_outcome.setText(stringExtra);

			}
		}
	}

	/**
	 * If a list has already been shown, the loading text stays hidden when the fragment comes
	 * back.
	 */
	@Override
	public void onStart() {
		if (isShown) {
			tv_loading.setVisibility(View.INVISIBLE);

		}
		super.onStart();
	}

	@Override
	public void onResume() {
		if (isShown) {
			tv_loading.setVisibility(View.INVISIBLE);
		}

		super.onResume();
	}

	/**
	 * 全角转半角
	 * 
	 * @param input
	 *            String.
	 * @return 半角字符串.
	 */
	public static String ToDBC(String input) {
		// Maps full-width characters to half-width ones. The ideographic space U+3000 (12288)
		// becomes an ordinary space, and code points 65281 to 65374 (U+FF01 to U+FF5E) are shifted
		// down by 65248 onto ASCII 33 to 126, so '！' (65281) becomes '!' (33). All other
		// characters are kept.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 过滤字符串
	 * 
	 * @param str
	 *            待过滤的字符串
	 * @return 过滤后的字符串
	 */
	public static String stringFilter(String str) {
		// Replaces the full-width 【】！： with their ASCII forms, deletes 『 and 』, and trims the
		// result, so "【新】车！" becomes "[新]车!". A null argument throws.
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!")
				.replaceAll("：", ":");
		String regEx = "[『』]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * SimpleAdapter的ViewHolder
	 * 
	 */
	class ConvertViewHolder {
		ImageView car_image;
		JustifyTextView title_tv;
		TextView current_price;
		TextView year_tv;
		TextView mile_tv;

		public ConvertViewHolder(ImageView car_image,
				JustifyTextView title_tv, TextView current_price,
				TextView year_tv, TextView mile_tv) {
			this.car_image = car_image;
			this.title_tv = title_tv;
			this.current_price = current_price;
			this.year_tv = year_tv;
			this.mile_tv = mile_tv;
		}

	}

	/**
	 * Inflates a new cell on every call without reusing convertView, and fills title, registration
	 * year and mileage from the mData row at the same position.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View gridViewItem = inflater.inflate(
					R.layout.item_gridview_carsource, null);
			TextView titleTv = (TextView) gridViewItem
					.findViewById(R.id.gridview_title);
			TextView yearTv = (TextView) gridViewItem
					.findViewById(R.id.gridview_year);
			TextView milesTv = (TextView) gridViewItem
					.findViewById(R.id.gridview_miles);
			CarSourceInfos carInfo = mData.get(position);
			titleTv.setText(stringFilter(carInfo.getTitle()));
			yearTv.setText(carInfo.getRegister_year());
			milesTv.setText(carInfo.getMiles());

			return gridViewItem;
		}

	}

	/**
	 * Follows the same pattern for a list row and also loads the thumbnail by joining
	 * prefix_url_for_Avatar with the listing's avatar name.
	 */
	class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CarSourceInfos carInfo = mData.get(position);
			convertView = getActivity().getLayoutInflater().inflate(
					R.layout.item_listview_carsource_dp, null);
			ImageView car_image = (ImageView) convertView
					.findViewById(R.id.car_image);
			JustifyTextView title_tv = (JustifyTextView) convertView
					.findViewById(R.id.title_tv);
			TextView current_price = (TextView) convertView
					.findViewById(R.id.current_price);
			TextView year_tv = (TextView) convertView
					.findViewById(R.id.year_tv);
			TextView mile_tv = (TextView) convertView
					.findViewById(R.id.mile_tv);

			title_tv.setText(stringFilter(carInfo.getTitle()));
			current_price.setText(carInfo.getCar_price() + "");
			year_tv.setText(carInfo.getRegister_year() + "");
			mile_tv.setText(carInfo.getMiles());

			String imagURL = carInfo.getAvatar();
			imageLoader.displayImage(prefix_url_for_Avatar + imagURL,
					car_image, options, null);

			return convertView;
		}

	}

	/**
	 * Lists the seven price bucket strings; the row at cur_filterposition is drawn highlighted
	 * with white text and the others grey. Text and colours are set only when convertView is null
	 * and a new view is inflated.
	 */
	class PriceFilterAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return priceFilter.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.filter_list_item, null);
				TextView tv_filteritem = (TextView) convertView
						.findViewById(R.id.tv_filteritem);
				tv_filteritem.setText(priceFilter[position]);

				if (cur_filterposition == position) {
					tv_filteritem.setBackgroundResource(R.drawable.order_pay_d);
					tv_filteritem.setTextColor(Color.WHITE);
				} else {
					tv_filteritem.setBackgroundResource(R.drawable.transition);
					tv_filteritem.setTextColor(Color.GRAY);
				}
			}
			return convertView;
		}
	}

	class SourceHandler extends Handler {
		public SourceHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Runs on the main looper: 0 empties the list and shows a not-found text plus the message
		 * text, 1 starts sharing, 6 shows a no-match dialog and 7 shows the loading image
		 * animation. 8 and 9 report a bookmark added or removed, 10 a failed submit, 11 a login
		 * prompt and 12 an empty filter; 3 and 4 only read their text.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String obj = (String) msg.obj;
				mData.clear();
				zListViewAdapter.notifyDataSetChanged();
				tv_loading.setVisibility(View.VISIBLE);
				tv_loading.setText("没有该车源信息");
				mZListView.setVisibility(View.INVISIBLE);
				isShown = false;
				ToastUtil.show(getActivity(), obj);
				break;

			case 3:
				String str_msg = (String) msg.obj;

				break;

			case 4:
				String str_msg2 = (String) msg.obj;
				break;

			case 1:
				// Uses the title, link and bitmap that the share thread stored before it sent this
				// message.
				ShareUtils shareUtils = new ShareUtils(getActivity(),title_share, "",carUrl_share, bitmap_share);
				shareUtils.shareMore();
				break;

			case 6:
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("");
				builder.setMessage("抱歉，没有相关车源信息");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				AlertDialog dialog = builder.create();
				dialog.show();
				break;

			case 7:
				img_load.setVisibility(View.VISIBLE);
				img_load.startAnimation(animation);
				break;

			case 8:
				ToastUtil.show(getActivity(), "收藏成功");
				// The bookmark count is stored as a decimal string. For example "3" is parsed,
				// raised to 4 and written back as "4" with a synchronous commit; case 9 does the
				// same with minus one.
				sp.edit().putString("bookmarkNum", Integer.parseInt(sp.getString("bookmarkNum", "0")) + 1 + "").commit();
				break;

			case 9:
				ToastUtil.show(getActivity(), "取消收藏");
				sp.edit().putString("bookmarkNum", Integer.parseInt(sp.getString("bookmarkNum", "0")) - 1 + "").commit();
				break;
			case 10:
				ToastUtil.show(getActivity(), "提交失败");
				break;
			case 11:
				ToastUtil.show(getActivity(), "请先登录");
				break;
			case 12:
				ToastUtil.show(getActivity(), "您还未筛选");
				break;

			}
		}
	}

	/**
	 * ZListView的适配器
	 */
	class ZListViewAdapter extends BaseSwipeAdapter {

		protected static final String TAG = "ZListViewAdapter";

		private Activity context;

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
			// Ids are positions, so a row's id changes when rows are prepended.
			return position;
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Names the swipe container inside each row layout.
			return R.id.swipe_item_z;
		}

		@Override
		public View generateView(final int position, ViewGroup parent) {
			// Inflating against parent without attaching gives the row the parent's layout
			// parameters, and the list attaches the row itself.
			return getActivity().getLayoutInflater().inflate(
					R.layout.item_zlistview_carsource, parent, false);
		}

		/**
		 * Binds row text and thumbnail from mData, then wires the share button and the swipe
		 * listener. The listeners capture this row's infos through final locals, so each one
		 * refers to the row it was bound with.
		 */
		@Override
		public void fillValues(final int position, final View convertView) {
			final ZSwipeItem swipeItem = (ZSwipeItem) convertView
					.findViewById(R.id.swipe_item_z);
			final CarSourceInfos carInfo = mData.get(position);
			final CarSourceInfos infos = getItem(position);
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
			TextView tv_month = (TextView) convertView
					.findViewById(R.id.tv_month);
			// Every bind overwrites this shared field with the row's cid.
			needed_Car_ID = infos.getCid();
			tv_title_z.setText(stringFilter(carInfo.getTitle()));
			tv_price_z.setText(carInfo.getCar_price());
			tv_year_z.setText(carInfo.getRegister_year());
			tv_mile_z.setText(carInfo.getMiles());
			tv_month.setText(carInfo.getRegister_month());

			String imagURL = carInfo.getAvatar();
			imageLoader.displayImage(prefix_url_for_Avatar + imagURL, img_car,
					options, null);

			// 转发按钮
			btn_zhuanfa = (ImageView) convertView.findViewById(R.id.btn_zhuanfa);
			btn_zhuanfa.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The thumbnail download blocks, so a thread fetches it, stores the share
					// title, full page link and bitmap in fields, and then sends message 1 so that
					// ShareUtils is built on the main looper. Any failure is swallowed, and no
					// share starts.
					new Thread() {
						public void run() {
							try {
								title_share = infos.getTitle();
								carUrl_share = "http://www.usedcar.example"
										+ infos.getCarUrl();
								String cid = infos.getCid();
								String avatar_url = infos.getAvatar();
								String avatar_share = prefix_url_for_Avatar
										+ avatar_url;

								URL url = new URL(avatar_share);
								HttpURLConnection conn = (HttpURLConnection) url
										.openConnection();
								conn.connect();
								InputStream is = conn.getInputStream();
								bitmap_share = BitmapFactory.decodeStream(is);

								Message msg = handler.obtainMessage(1, "分享");
								handler.sendMessage(msg);
							} catch (Exception e) {
							}
						};
					}.start();
				}
			});

			/**
			 * CheckBox的状态监听
			 */
			swipeItem.setShowMode(ShowMode.PullOut);
			// Rows open by pulling the hidden actions out from the right edge.
			swipeItem.setDragEdge(DragEdge.Right);
			swipeItem.addSwipeListener(new SimpleSwipeListener() {

				// This row's bookmark state as the server reports it: "0" means not bookmarked and
				// "1" bookmarked. It stays "0" until onStartOpen's fetch answers, and that same
				// fetch fills cid.
				private String str_BookMark = "0";
				private String cid;

				@Override
				public void onOpen(ZSwipeItem layout) {
					Log.d(TAG, "打开:" + position);

					// Logged-in users get a change listener that turns a check into a collect post
					// and an uncheck into a delete post.
					if (has_user) {
						cb_current.setOnCheckedChangeListener(new OnCheckedChangeListener() {
									public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
										// A request is sent only for a change away from the known
										// state. For example, after a successful collect
										// str_BookMark is "1", so if the posted setChecked(true)
										// fires the listener, isChecked true matches neither
										// branch. Likewise a failed collect's setChecked(false)
										// meets "0" and sends nothing.
										if (str_BookMark.equals("0") && isChecked) {
											new Thread() {
												public void run() {
													Map<String, String> myMap = new HashMap<>();
													myMap.put("cid", cid);
													// Posts the row's cid with the saved cookie. A
													// result of "1" means collected and "0" means
													// failure; any parse error is ignored, leaving the
													// box as the user set it.
													String cltResult = HTTPUtils.postResultWithCooKie(clt_url,string_cookieContainer, myMap);
													Log.e("收藏", "结果cltResult" + cltResult);
													JSONObject jsonObject;
													try {
														jsonObject = new JSONObject(cltResult);
														String result =jsonObject.getString("result");
														String msg = jsonObject.getString("msg");
														Log.e("收藏","结果result" + result);

														if (result.equals("1")) {
															str_BookMark = "1";
															Message msg_8 = handler.obtainMessage(8);
															handler.sendMessage(msg_8);
															handler.post(new Runnable() {
																public void run() {
																	cb_current.setButtonDrawable(R.drawable.xiangqing_heart_c);
																	cb_current.setChecked(true);
																}
															});
														} else if (result.equals("0")) {
															Message msg_10 = handler.obtainMessage(10);
															handler.sendMessage(msg_10);
															handler.post(new Runnable() {
																public void run() {
																	cb_current.setChecked(false);
																}
															});
														}
													} catch (Exception e) {
													}
												};
											}.start();
										} else if (str_BookMark.equals("1") && !isChecked) {
											new Thread() {
												public void run() {
													Map<String, String> myMap = new HashMap<>();
													myMap.put("id", cid);
													// Removal sends the same car id under the key "id".
													String decltResult = HTTPUtils.postResultWithCooKie(declt_url,string_cookieContainer, myMap);
													JSONObject jsonObject;
													try {
														jsonObject = new JSONObject(decltResult);
														String result = jsonObject.getString("result");
														String msg = jsonObject.getString("msg");
														if (result.equals("1")) {
															str_BookMark = "0";
															Message msg_9 = handler.obtainMessage(9);
															handler.sendMessage(msg_9);
															handler.post(new Runnable() {
																public void run() {
																	cb_current.setChecked(false);
																	cb_current.setButtonDrawable(R.drawable.xiangqing_heart);
																}
															});
														} else if (result.equals("0")) {
															Message msg_10 = handler.obtainMessage(10);
															handler.sendMessage(msg_10);
														}
													} catch (Exception e) {
													}
												};
											}.start();
										}

										// The heart drawable follows the checked state at once,
										// before any server answer arrives.
										if (cb_current.isChecked()) {
											cb_current.setButtonDrawable(R.drawable.xiangqing_heart_c);
										} else if (!cb_current.isChecked()) {
											cb_current.setButtonDrawable(R.drawable.xiangqing_heart);
										}
									}
								});
					} else { // 没有登录时
						// Logged-out users get a click listener that asks them to log in, and the
						// box is forced back to unchecked.
						cb_current.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Message msg_11 = handler.obtainMessage(11);
								handler.sendMessage(msg_11);
							}
						});
						cb_current.setChecked(false);
					}
				}

				@Override
				public void onClose(ZSwipeItem layout) {
				}

				// Takes this row's box as the shared cb_current and removes its change listener,
				// so no listener from an earlier open stays attached while the state is fetched.
				public void onStartOpen(ZSwipeItem layout) {
					cb_current = (CheckBox) layout.findViewById(R.id.cb_shoucang);
					cb_current.setOnCheckedChangeListener(null);
					new Thread() {
						public void run() {
							try {
								cid = infos.getCid();

								// Fetches the car's detail with the application's stored cookie
								// and reads its "Bookmark" value to preset the box and its heart;
								// errors leave the box unchanged.
								String result = HTTPUtils
										.getWithCookie(
												"http://www.usedcar.example/api/cars/get/id/"+ cid,
												Application_QBT.getInstance().getString_cookieContainer());
								JSONObject jsonObject = new JSONObject(result);
								str_BookMark = jsonObject.getString("Bookmark");
								if (str_BookMark.equals("0")) {
									handler.post(new Runnable() {
										public void run() {
											cb_current.setChecked(false);
											cb_current.setButtonDrawable(R.drawable.xiangqing_heart);
										}
									});
									Message msg3 = handler.obtainMessage(3,"这一行，没有收藏");
									handler.sendMessage(msg3);
								} else if (str_BookMark.equals("1")) {
									handler.post(new Runnable() {
										public void run() {
											cb_current.setButtonDrawable(R.drawable.xiangqing_heart_c);
											cb_current.setChecked(true);
										}
									});
									Message msg4 = handler.obtainMessage(4,"这一行，收藏了");
									handler.sendMessage(msg4);
								}
							} catch (Exception e) {
							}
						};
					}.start();
				}

				@Override
				public void onStartClose(ZSwipeItem layout) {

				}

				@Override
				public void onHandRelease(ZSwipeItem layout, float xvel,float yvel) {
				}

				@Override
				public void onUpdate(ZSwipeItem layout, int leftOffset,int topOffset) {
				}
			});

		}

	}

}
