/*
 * Shows a list of used cars that is fetched as JSON, and lets the user sort, search and filter it.
 * Each list request goes through HTTPUtils.getVolley with one shared listener. That listener
 * parses the reply into mData, which backs the swipeable ZListView, and then makes the list
 * visible. The price and age tabs re-request the list with an order suffix that flips on each
 * click. The brand tab opens a filter popup whose radio groups store price and year bounds;
 * confirming builds a filter URL, and an empty result is posted to SourceHandler, which clears the
 * list and shows a notice. Tapping a row stores that car's cid and opens the detail screen with
 * it.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.Application_QBT;
import com.activity.BrandList_OL_Activity;
import com.activity.DetailActuallActivity;
import com.android.volley.VolleyError;
import com.example.qianbitou.R;
import com.extra_view.FlowRadioGroupForSort;
import com.extra_view.FlowRadioGroupForSort.OnCheckedChangeListener;
import com.extra_view.JustifyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obritor.CarSourceDetail;
import com.obritor.CarSourceInfos;
import com.xinbo.utils.ToastUtil;
import com.xinbo.utils_http.HTTPUtils;
import com.xinbo.utils_http.VolleyResultListener;
import com.zlistview.BaseSwipeAdapter;
import com.zlistview.DragEdge;
import com.zlistview.ShowMode;
import com.zlistview.SimpleSwipeListener;
import com.zlistview.ZListView;
import com.zlistview.ZListView.IXListViewListener;
import com.zlistview.ZSwipeItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every clickable view registered with this: the tab layouts, the list/grid
 * toggle, the location text and the buttons inside the car filter popup.
 */
public class _00_SourceFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Shows the loading or error text; it is hidden once a response has made the list visible on
	 * screen.
	 */
	private TextView tv_loading;
	/**
	 * True only after a reply put the list on screen; set false again on a network error or an
	 * empty filter result, and read by onStart and onResume.
	 */
	private boolean isShown;
	/**
	 * Both popups are null until the first showPopWindow call for them, then kept and reused.
	 */
	private PopupWindow cityFilterWindow;
	private PopupWindow carFilterWindow;
	private View item_car_filter;
	private View view;
	private TextView tv_carfilterwindow_anchor;
	private TextView tv_cityfilter_anchor;
	private EditText mEditText;
	private ZListView mZListView; // 竖排布局的ListView
	private ListView mFreshListView; // 卡片模式
	private GridView mGridView; // 网格模式
	private ImageView index_view_1; // 按综合排序时的滚动条
	private ImageView index_view_2; // 按车价排序时的滚动条
	private ImageView index_view_3; // 按车龄排序时的滚动条
	private ImageView index_view_4; // 按品牌排序时的滚动条
	/**
	 * Index order matches the tabs: 0 default, 1 price, 2 age, 3 brand; each tab method makes only
	 * its own index visible.
	 */
	private int[] indexView_IDs = { R.id.view_line_1, R.id.view_line_2,
			R.id.view_line_3, R.id.view_line_4 };
	private ImageView arrow_price;
	private ImageView arrow_age;
	private ImageView arrow_sort;
	private TextView tv_chosen_outcome;
	/**
	 * Loaded once in initViews and started on whichever tab arrow is clicked.
	 */
	private Animation animation;

	private String response_for_json;

	/**
	 * Backs ZListViewAdapter and MyListViewAdapter; parseJson replaces its contents on every list
	 * reply, and SourceHandler empties it.
	 */
	private ArrayList<CarSourceInfos> mData = new ArrayList<CarSourceInfos>();

	private CarSourceInfos carSourceInfos;

	private CarSourceDetail carSourceDetailJson;

	/**
	 * Process-wide loader; options must be built by initUILoaderOption before any row binds an
	 * image.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Shared by the first load, search, sort and filter requests, so whichever reply arrives last
	 * decides what the list shows.
	 */
	private VolleyResultListener listener;
	private MyListViewAdapter myadapter;
	private PriceFilterAdapter priceFilterAdapter;
	private MyListViewAdapter myListViewAdapter;
	private String getDetail_Result;

	/**
	 * Created in onCreateView on that thread's looper, so its messages and posted runnables run on
	 * the UI thread even when sent from worker threads.
	 */
	private SourceHandler handler;

	private EditText et_search;
	private String str_search;

	/* html地址 */
	private String price_url;
	private String age_url;
	/**
	 * Path suffixes appended to sourceurl by listCarPrice and listCarAge to choose the sort field
	 * and direction.
	 */
	private String carPrice_asc = "/orderBy/car_price/order/asc";
	private String carPrice_desc = "/orderBy/car_price/order/desc";
	private String carAge_asc = "/orderBy/register_date/order/asc";
	private String carAge_desc = "/orderBy/register_date/order/desc";
	/**
	 * Base list address asking for page 1 with 10 rows; sort suffixes and filter segments are
	 * appended to it.
	 */
	public static String sourceurl = "http://www.usedcars.example/api/cars/list/page/1/limit/10";
	/**
	 * Row images load from this prefix followed by the row's avatar value.
	 */
	public String prefix_url_for_Avatar = "http://www.usedcars.example/uploads/cars/small/";
	/**
	 * Read by toDetail; the row click writes it just before calling toDetail, and fillValues also
	 * writes it for every row it binds.
	 */
	private static String needed_Car_ID;
	private TranslateAnimation animation2;
	private View anim_layout;

	private TextView tv_chosen;

	private RadioButton btn_priceRegardless;

	/**
	 * Year bounds computed by the age radio group, then copied as text into min_year and max_year.
	 */
	private int min;
	private int max;
	private TextView tv_reset;
	/**
	 * Empty until the price group reports a check; the bounds then hold whole numbers as text, up
	 * to Integer.MAX_VALUE for no upper limit.
	 */
	private String max_price = "";
	private String min_price = "";
	private ImageView btn_zhuanfa;
	private ImageView btn_shoucang;
	private RadioButton btn_regardless;
	/**
	 * Empty until the age group reports a check; once set they hold four-digit year values derived
	 * from the current year.
	 */
	private String min_year = "";
	private String max_year = "";
	private View item_city_window;
	public String cityListURL = "http://www.usedcars.example/api/default/list/model/regions/is_switch_city/1";
	public int page;
	private static String sortCarPrice;
	private static String sortCarAge;
	private static String sortCity;

	/**
	 * String resources for the price ranges; PriceFilterAdapter shows one row per entry.
	 */
	public int[] priceFilter = { R.string.less_than_five,
			R.string.five_to_eitht, R.string.eight_to_ten,
			R.string.ten_to_fifiteen, R.string.fifiteen_to_twenty,
			R.string.twenty_to_forty, R.string.more_than_forty };

	/**
	 * Click counters for the price and age tabs: an odd count requests descending order and an
	 * even count ascending, so the first click sorts descending.
	 */
	private int numb_Price = 0; // 价格排序
	private int numb_Age = 0; // 车龄排序

	/**
	 * Order matters: views must be found before listeners attach to them; listener must exist
	 * before getURL sends the first request; handler must exist before a refresh or filter result
	 * posts to it.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_autosource, null);
		initViews();
		initListener();
		initUILoaderOption(); // 初始化UILoader的设置
		initZListView(); // 加载竖排条目
		initGridView(); // 加载网格条目
		initTranslateAnimationForTest();
		// onCreateView runs on the main thread, so this binds the handler to the UI looper.
		handler = new SourceHandler(Looper.myLooper());
		// First load: the unsorted list, delivered to listener.
		getURL();
		return view;
	}

	/**
	 * -1 matches no position, so no price row is highlighted until it changes.
	 */
	private int cur_filterposition = -1;

	private void initTranslateAnimationForTest() {
		// Moves vertically from -100 to 50 pixels relative to the view, with no horizontal
		// movement.
		animation2 = new TranslateAnimation(0f, 0f, -100f, 50f);
		anim_layout = view.findViewById(R.id.anim_layout);
	}

	/**
	 * Builds each row with the JSONObject constructor of CarSourceInfos instead of reading keys
	 * one by one; a JSONException is swallowed and leaves the rows read so far.
	 */
	@SuppressWarnings("unused")
	private void parseJson2(String response) {
		mData.clear();
		try {
			JSONObject object = new JSONObject(response);
			JSONArray jsonArray = object.getJSONArray("data");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object2 = jsonArray.getJSONObject(i);
				carSourceInfos = new CarSourceInfos(object2);
				mData.add(carSourceInfos);
				zListViewAdapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {

		}
	}

	/**
	 * mData is cleared before parsing. If any of the listed keys is missing, getString throws, the
	 * loop stops, and only the rows parsed before it stay in mData. The adapter is notified after
	 * the clearing and after each added row.
	 */
	private void parseJson(String response) {
		mData.clear();
		zListViewAdapter.notifyDataSetChanged();

		try {
			JSONObject jsonObject = new JSONObject(response);
			// A reply without a data array throws here, before the loop, so the list stays empty
			// after the clearing above.
			JSONArray jsonArray = jsonObject.getJSONArray("data");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject dataObj2 = jsonArray.getJSONObject(i);
				String cid = dataObj2.getString("cid");
				String user_id = dataObj2.getString("user_id");
				String more_than_ave = dataObj2.getString("more_than_ave");
				String car_price = dataObj2.getString("car_price");
				String views = dataObj2.getString("views");
				String car_color = dataObj2.getString("car_color");
				String miles = dataObj2.getString("miles");
				String factory_year = dataObj2.getString("factory_year");
				String title = dataObj2.getString("title");
				String transfer_times = dataObj2.getString("transfer_times");
				String register_year = dataObj2.getString("register_year");
				String register_month = dataObj2.getString("register_month");
				String created = dataObj2.getString("created");
				String brand_id = dataObj2.getString("brand_id");
				String type_id = dataObj2.getString("type_id");
				String car_series = dataObj2.getString("car_series");
				String car_model = dataObj2.getString("car_model");
				String car_province = dataObj2.getString("car_province");
				String car_city = dataObj2.getString("car_city");
				String is_hot = dataObj2.getString("is_hot");
				String avatar = dataObj2.getString("avatar");
				String sales_id = dataObj2.getString("sales_id");
				String outlets_id = dataObj2.getString("outlets_id");
				String reject_info = dataObj2.getString("reject_info");
				String structure = dataObj2.getString("structure");
				String trade_city = dataObj2.getString("trade_city");
				String trade_province = dataObj2.getString("trade_province");
				String status = dataObj2.getString("status");
				String source = dataObj2.getString("source");
				String bookmark = dataObj2.getString("bookmark");
				String smallImagePath = dataObj2.getString("smallImagePath");
				String carUrl = dataObj2.getString("carUrl");
				// Every argument is a String passed by position, so two swapped values would still
				// compile; keep this order in line with the constructor.
				carSourceInfos = new CarSourceInfos(cid, user_id,
						more_than_ave, car_price, views, car_color, miles,
						factory_year, title, transfer_times, register_year,
						register_month, created, brand_id, type_id,
						car_series, car_model, car_province, car_city, is_hot,
						avatar, sales_id, outlets_id, reject_info, structure,
						trade_city, trade_province, status, source, bookmark,
						smallImagePath, carUrl);
				mData.add(carSourceInfos);
				zListViewAdapter.notifyDataSetChanged();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ZListViewAdapter zListViewAdapter;

	/**
	 * Sets up pull-to-refresh, row clicks and the swipe adapter; the list starts hidden until the
	 * first reply arrives.
	 */
	private void initZListView() {
		mZListView = (ZListView) view.findViewById(R.id.listview_source);
		mZListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
			}
		});

		// Neither callback fetches data; each one stops its indicator 1000 ms later through
		// handler, which already exists by the time a user can pull.
		mZListView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mZListView.stopRefresh();
						Log.e("mZListView下拉刷新", "mZListView下拉刷新");
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mZListView.stopLoadMore();
						Log.e("mZListView加载更多", "mZListView加载更多");
					}
				}, 1000);
			}
		});
		// Turns on the footer that triggers onLoadMore.
		mZListView.setPullLoadEnable(true);

		mZListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							android.widget.AdapterView<?> parent, View view,
							int position, long id) {

						// List positions are one ahead of mData indexes, so position 1 reads
						// mData[0]; the adjustment must stay if rows are added above the data.
						CarSourceInfos info = mData.get(position - 1);
						needed_Car_ID = info.getCid();

						String title = info.getTitle();
						Log.e("######现在点击了第", position + "行");
						Log.e("######取得车源ID了吗？？？", "needed_Car_ID:" + needed_Car_ID);
						Log.e("######取得车源title了吗？？？", "title:" + title);
						toDetail();
					}
				});

		mZListView
				.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(
							android.widget.AdapterView<?> parent, View view,
							int position, long id) {
						Toast.makeText(getActivity(),
								"onItemLongClick=" + position, Toast.LENGTH_SHORT)
								.show();
						Log.e("##########行点击长按事件", "行点击长按事件");
						// Returning true consumes the long press, so the normal row click does not
						// also fire.
						return true;
					}
				});

		zListViewAdapter = new ZListViewAdapter(getActivity());
		mZListView.setAdapter(zListViewAdapter);
		// Kept hidden so tv_loading shows until onResponse makes the list visible.
		mZListView.setVisibility(View.INVISIBLE);

		LayoutInflater mInflater = getActivity().getLayoutInflater();
		mInflater.inflate(R.layout.item_zlistview_carsource, null);
	}

	/* 进入网格型CarSourceFragment的条目 */
	private void initGridView() {
		// The grid sits next to the list in the layout; toPingPu swaps which one is visible.
		mGridView = (GridView) view.findViewById(R.id.gridview_source);

		MyGridViewAdapter gridViewAdapter = new MyGridViewAdapter();
		mGridView.setAdapter(gridViewAdapter);
	}

	/**
	 * getCount is a fixed 20, independent of mData; getView inflates a fresh cell on every call
	 * and never reuses convertView.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 20;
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
			View gridViewItem = getActivity().getLayoutInflater().inflate(
					R.layout.item_gridview_carsource, null);
			TextView titleView = (TextView) gridViewItem
					.findViewById(R.id.gridview_title);
			TextView yearView = (TextView) gridViewItem
					.findViewById(R.id.gridview_year);
			TextView milesView = (TextView) gridViewItem
					.findViewById(R.id.gridview_miles);

			return gridViewItem;
		}

	}

	/**
	 * Sends the request from a new thread; the reply is handled by listener.
	 */
	private void getURL() {
		new Thread() {
			@Override
			public void run() {
				HTTPUtils.getVolley(sourceurl, listener);
			}
		}.start();
	}

	/**
	 * Finds the views that later steps use and wires the keyboard search action.
	 */
	private void initViews() {
		et_search = (EditText) view.findViewById(R.id.et_search);
		str_search = et_search.getText().toString();
		et_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the IME search action is handled; other actions return false so the
						// default handling continues.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager imm = (InputMethodManager) et_search
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							// Hides the keyboard using the window token of whichever view
							// currently has focus.
							imm.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							str_search = et_search.getText().toString();
							new Thread() {
								public void run() {
									// The keyword is appended to the path URL-encoded, and the result
									// goes through the same listener as the normal list.
									try {
										String search_URL = "http://www.usedcars.example/api/cars/list/keywords/"
												+ URLEncoder.encode(str_search, "utf-8");
										HTTPUtils
												.getVolley(search_URL, listener);
									} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
								}
							}.start();

							handled = true;
						}
						return handled;
					}
				});

		index_view_1 = (ImageView) view.findViewById(R.id.view_line_1);
		// The default tab's indicator is shown at start, matching the unsorted first load.
		index_view_1.setVisibility(View.VISIBLE);
		index_view_2 = (ImageView) view.findViewById(R.id.view_line_2);
		index_view_3 = (ImageView) view.findViewById(R.id.view_line_3);
		index_view_4 = (ImageView) view.findViewById(R.id.view_line_4);
		mEditText = (EditText) view.findViewById(R.id.editText1);
		tv_loading = (TextView) view.findViewById(R.id.tv_loading);

		arrow_price = (ImageView) view.findViewById(R.id.arrow_price);
		arrow_age = (ImageView) view.findViewById(R.id.arrow_age);
		arrow_sort = (ImageView) view.findViewById(R.id.arrow_sort);
		animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.arrow_animation);

		tv_carfilterwindow_anchor = (TextView) view
				.findViewById(R.id.tv_carfilterwindow_anchor);
		tv_cityfilter_anchor = (TextView) view
				.findViewById(R.id.tv_cityfilter_anchor);
	}

	/**
	 * Finds SearchView children through framework id names looked up with getIdentifier at
	 * runtime, then sets the search icon, black text, a light grey hint and a bottom margin of -5.
	 */
	@SuppressWarnings("unused")
	private void initSearchView() {
		SearchView mSearchView = (SearchView) view
				.findViewById(R.id.searchview);
		// The full resource name includes the package, so the type and package arguments can be
		// null.
		int search_mag_icon_id = mSearchView
				.getContext()
				.getResources()
				.getIdentifier("android:id/search_mag_icon", null, null);
		ImageView searchIconView = (ImageView) mSearchView
				.findViewById(search_mag_icon_id);
		searchIconView.setImageResource(R.drawable.index_searchicon);
		mSearchView.setIconifiedByDefault(false);
		int search_src_text_id = mSearchView
				.getContext()
				.getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView mTextView = (TextView) mSearchView
				.findViewById(search_src_text_id);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setHintTextColor(Color.parseColor("#CCCCCC"));

		int search_src_text_id2 = mSearchView
				.getContext()
				.getResources()
				.getIdentifier("android:id/search_src_text", null, null);
		TextView mTextView2 = (TextView) mSearchView
				.findViewById(search_src_text_id2);
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mTextView2
				.getLayoutParams();
		layoutParam.bottomMargin = -5;
		mTextView.setLayoutParams(layoutParam);
	}

	/* 创建城市列表筛选弹出框 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void createcityFilterWindow() {
		// The popup is as wide as the screen and as tall as its content.
		item_city_window = getActivity().getLayoutInflater().inflate(
				R.layout.item_city_window, null);
		initRadioGroup_of_CityWindow();
		cityFilterWindow = new PopupWindow(item_city_window,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The outside-touch flag, focus and the non-null background drawable together let a tap
		// outside or the back key close the popup.
		cityFilterWindow.setOutsideTouchable(true);
		cityFilterWindow.setFocusable(true);
		cityFilterWindow.setBackgroundDrawable(new BitmapDrawable());
		cityFilterWindow.update();
	}

	/**
	 * Both listeners are empty, so checking a city changes no field and sends no request.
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

		FlowRadioGroupForSort hotCity_RG = (FlowRadioGroupForSort) item_city_window
				.findViewById(R.id.hotCity_RG);
		recentCity_Rg
				.setOnCheckedChangeListener(new FlowRadioGroupForSort.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(FlowRadioGroupForSort group,
							int checkedId) {
					}
				});
	}

	/* 创建车源筛选弹出框 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void createcarFilterWindow() {
		// The radio groups are wired first because they look up their views in item_car_filter,
		// which this line creates.
		item_car_filter = getActivity().getLayoutInflater().inflate(
				R.layout.item_car_filter, null);
		initRadioGroup_of_CarFilter();

		tv_reset = (TextView) item_car_filter.findViewById(R.id.tv_reset);
		tv_reset.setOnClickListener(this);
		tv_chosen = (TextView) item_car_filter.findViewById(R.id.tv_chosen);
		tv_chosen.setOnClickListener(this);
		tv_chosen_outcome = (TextView) item_car_filter
				.findViewById(R.id.tv_chosen_outcome);
		// This text is replaced by the brand names returned from the brand screen, and reSet
		// clears it.
		tv_chosen_outcome.setText("进入品牌选择页面");
		View carBrandLayout = item_car_filter
				.findViewById(R.id.carBrandLayout);
		carBrandLayout.setOnClickListener(this);

		carFilterWindow = new PopupWindow(item_car_filter,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Closing the popup only writes a log line; the chosen bounds are kept for the next
		// confirm.
		carFilterWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Log.e("汽车筛选框关掉了", "汽车筛选框关掉了");

			}
		});
		carFilterWindow.setOutsideTouchable(true);
		carFilterWindow.setFocusable(true);
		carFilterWindow.setBackgroundDrawable(new BitmapDrawable());
		carFilterWindow.update();
	}

	/* 初始化carFilter的单选框 */
	private void initRadioGroup_of_CarFilter() {
		// Maps each price button to a lower and an upper bound stored as text; for example 5 to 8
		// gives min_price "5" and max_price "8".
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
						case R.id.btn_priceRegardless:
							// The no-limit choice uses 0 and Integer.MAX_VALUE (2147483647) as its
							// bounds, the same upper bound as over 40.
							min_price = 0 + "";
							max_price = Integer.MAX_VALUE + "";
							break;
						case R.id.btn_less_than_five:
							min_price = 0 + "";
							max_price = 5 + "";
							break;
						case R.id.btn_five_to_eitht:
							min_price = 5 + "";
							max_price = 8 + "";
							break;
						case R.id.btn_eight_to_ten:
							min_price = 8 + "";
							max_price = 10 + "";
							break;
						case R.id.btn_ten_to_fifiteen:
							min_price = 10 + "";
							max_price = 15 + "";
							break;
						case R.id.btn_fifiteen_to_twenty:
							min_price = 15 + "";
							max_price = 20 + "";
							break;
						case R.id.btn_twenty_to_forty:
							min_price = 20 + "";
							max_price = 40 + "";
							break;
						case R.id.btn_more_than_forty:
							min_price = 40 + "";
							max_price = Integer.MAX_VALUE + "";
							break;
						default:
							break;
						}
					}
				});

		FlowRadioGroupForSort carAgeRg = (FlowRadioGroupForSort) item_car_filter
				.findViewById(R.id.carAgeRg);
		// The year is read once, when the popup is built, and every later age choice uses that
		// value.
		int current_Year = Calendar.getInstance().get(Calendar.YEAR);
		carAgeRg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(FlowRadioGroupForSort group,
					int checkedId) {
				switch (checkedId) {
				case R.id.btn_regardless:
					// With Y as the current year, no-limit spans Y-50 to Y; 1 to 3 years gives Y-3
					// to Y-1, 3 to 5 gives Y-5 to Y-3 and 5 to 10 gives Y-10 to Y-5, so
					// neighbouring ranges share an end year.
					min = current_Year - 50;
					max = current_Year;
					min_year = min + "";
					max_year = max + "";
					break;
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
				default:
					break;
				}
			}
		});
	}

	/**
	 * 0 shows the city popup and 1 the car filter popup, each dropped down below its own anchor
	 * view; any other value does nothing.
	 */
	public void showPopWindow(int i) {
		View filter_anchor;
		switch (i) {
		case 0:
			if (cityFilterWindow == null) {
				createcityFilterWindow(); // 只在第一次调用时创建PopupWindow
			}
			filter_anchor = view.findViewById(R.id.cityDividerLine);
			cityFilterWindow.showAsDropDown(filter_anchor);

			break;
		case 1:
			if (carFilterWindow == null) {
				createcarFilterWindow(); // 只在第一次调用时创建PopupWindow
			}
			filter_anchor = view.findViewById(R.id.filter_anchor);
			carFilterWindow.showAsDropDown(filter_anchor);
			break;
		default:
			break;
		}

	}

	/**
	 * Registers this as click handler for the six top-bar views and builds the shared network
	 * callback.
	 */
	private void initListener() {
		/* 默认排序布局的监听 */
		View default_layout = view.findViewById(R.id.default_layout);
		default_layout.setOnClickListener(this);

		/* 车价排序布局的监听 */
		View layout_price = view.findViewById(R.id.layout_price);
		layout_price.setOnClickListener(this);

		/* 车龄排序布局的监听 */
		View layout_age = view.findViewById(R.id.layout_age);
		layout_age.setOnClickListener(this);

		/* 品牌筛选布局的监听 */
		View layout_sort = view.findViewById(R.id.layout_sort);
		layout_sort.setOnClickListener(this);

		/* 瀑布流和普通列表相互切换 */
		View pingpu_imageview = view.findViewById(R.id.pingpu_imageview);
		pingpu_imageview.setOnClickListener(this);

		/* 城市筛选弹出框 */
		View location_tv = view.findViewById(R.id.location_tv);
		location_tv.setOnClickListener(this);

		listener = new VolleyResultListener() {
			// On failure the error text replaces the list and isShown goes false, so onStart and
			// onResume leave the text visible.
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.e("", "警告，链接异常******************************");
				tv_loading.setVisibility(View.VISIBLE);
				tv_loading.setText("网络异常………");
				mZListView.setVisibility(View.INVISIBLE);
				isShown = false;
			}

			// mData is refilled before the list is made visible, so the first frame shows the new
			// rows.
			@Override
			public void onResponse(String response) {
				parseJson(response);

				mZListView.setVisibility(View.VISIBLE);
				// isShown() is true only when the list and all its ancestors are visible, so the
				// loading text is hidden and the flag set only while the fragment is really on
				// screen.
				if (mZListView.isShown()) {
					tv_loading.setVisibility(View.INVISIBLE);
					isShown = true;
				}
			}
		};
	}

	/**
	 * The logo image stands in while an image loads, for an empty address and on failure; images
	 * are cached in memory and on disk, and EXIF orientation is applied.
	 */
	private void initUILoaderOption() {
		options = new Builder().showImageOnLoading(R.drawable.logopic)
				.showImageForEmptyUri(R.drawable.logopic)
				.showImageOnFail(R.drawable.logopic).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true).build();
	}

	@SuppressWarnings("unused")
	private void initPullToListview() {
		mZListView = (ZListView) view.findViewById(R.id.listview_source);
		myadapter = new MyListViewAdapter();
		mFreshListView.setAdapter(myadapter);
		mFreshListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							android.widget.AdapterView<?> parent, View view,
							int position, long id) {

						toDetail();
					}
				});
	}

	/**
	 * Dispatches by view id; ids from the main layout and from the car filter popup both arrive
	 * here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location_tv:
			toLocationActivity();
			break;
		case R.id.pingpu_imageview: // 瀑布流和普通列表相互切换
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
		default:
			break;
		}
	}

	/**
	 * Builds the filter URL from the four stored bounds, fills the list through listener and, on a
	 * worker thread, tests whether the result is empty; the popup is closed at once without
	 * waiting.
	 */
	private void alreadyChosen() {
		Log.e("确定选择了", "确定选择了");

		new Thread() {
			public void run() {
				try {
					// Each of the four values stays empty, which filters nothing, until its radio
					// group reports a change. With 5 to 8 and 3 to 5 years
					// picked, where Y is the current year, the result is sourceurl +
					// "/min_price/5/max_price/8/min_year/Y-5/max_year/Y-3".
					String sortURL = sourceurl + "/min_price/" + min_price
							+ "/max_price/" + max_price + "/min_year/"
							+ min_year + "/max_year/" + max_year;
					// This blocking fetch of the same URL, sent with the stored cookie string, is
					// used only to test whether the data array is empty.
					String price_sort = HTTPUtils.getWithCookie(sortURL,
							Application_QBT.getInstance()
									.getString_cookieContainer());
					HTTPUtils.getVolley(sortURL, listener);
					Log.e("根据车价筛选", "的结果price_sort是：" + price_sort);

					JSONObject object = new JSONObject(price_sort);
					JSONArray dataArray = object.getJSONArray("data");
					// Any exception, including a reply that is not JSON, is caught below and
					// swallowed, so no message is posted in that case.
					if (dataArray.length() == 0) {
						Log.e("根据车价筛选", "的结果，长度是：" + dataArray.length());
						// What 0 carries the notice text as obj; SourceHandler shows it and
						// empties the list on the UI thread.
						Message msg = handler
								.obtainMessage(0, "抱歉，没有该车源信息");
						handler.sendMessage(msg);
					} else {
						Log.e("根据车价筛选", "的结果，长度是：" + dataArray.length());
					}
				} catch (Exception e) {
				}
			}

		}.start();

		// Runs on the UI thread right after the worker starts, before any reply.
		carFilterWindow.dismiss();

	}

	/**
	 * Checks the no-limit buttons of both groups and clears the brand text; the stored bounds
	 * change only if the groups report the check through their listeners.
	 */
	private void reSet() {
		Log.e("重置", "重置");
		btn_priceRegardless.setChecked(true);
		btn_regardless.setChecked(true);
		tv_chosen_outcome.setText("");
	}

	/**
	 * Request code 0; the chosen brands come back through onActivityResult.
	 */
	public void toBrand() {
		Intent intent = new Intent(getActivity(), BrandList_OL_Activity.class);
		intent.putExtra("isTwo", true);
		startActivityForResult(intent, 0);
	}

	/**
	 * Passes whatever needed_Car_ID holds at the moment of the call under the needed_Car_ID key.
	 */
	public void toDetail() {
		Intent intent = new Intent(getActivity(), DetailActuallActivity.class);
		intent.putExtra("needed_Car_ID", needed_Car_ID);
		startActivity(intent);
	}

	private void parseDetailPage() {
		http_GET();
	}

	/**
	 * Fetches the detail of the car with id 68 on a new thread and stores the result in
	 * getDetail_Result.
	 */
	private void http_GET() {
		new Thread() {
			@Override
			public void run() {

				getDetail_Result = HTTPUtils
						.getResult("http://www.usedcars.example/api/cars/get/id/68");

			}

		}.start();
		if (getDetail_Result != null) {
			parse_GET_Result(getDetail_Result);
		}
	}

	/**
	 * Only checks that the text parses as a JSON object; the object is discarded and a parse
	 * failure is printed.
	 */
	private void parse_GET_Result(String getDetail_Result) {
		try {
			new JSONObject(getDetail_Result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the five views of a card row.
	 */
	class ConvertViewHolder {
		ImageView car_image;
		TextView title_tv;
		TextView current_price;
		TextView year_tv;
		TextView mile_tv;

		public ConvertViewHolder(ImageView car_image, TextView title_tv,
				TextView current_price, TextView year_tv, TextView mile_tv) {
			this.car_image = car_image;
			this.title_tv = title_tv;
			this.current_price = current_price;
			this.year_tv = year_tv;
			this.mile_tv = mile_tv;
		}
	}

	/**
	 * Card-style rows from mData; each getView inflates a new row rather than reusing convertView.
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
			// position indexes mData directly, with no header offset, unlike the ZListView click
			// handler.
			CarSourceInfos info = mData.get(position);
			View listViewConvertView = getActivity().getLayoutInflater()
					.inflate(R.layout.item_listview_carsource_dp, null);
			ImageView car_image = (ImageView) listViewConvertView
					.findViewById(R.id.car_image);
			JustifyTextView title_tv = (JustifyTextView) listViewConvertView
					.findViewById(R.id.title_tv);
			TextView current_price = (TextView) listViewConvertView
					.findViewById(R.id.current_price);
			TextView year_tv = (TextView) listViewConvertView
					.findViewById(R.id.year_tv);
			TextView mile_tv = (TextView) listViewConvertView
					.findViewById(R.id.mile_tv);

			// Price and year are turned into strings by concatenation; miles is set as returned.
			title_tv.setText(stringFilter(info.getTitle()));
			current_price.setText(info.getCar_price() + "");
			year_tv.setText(info.getRegister_year() + "");
			mile_tv.setText(info.getMiles());

			String imagURL = info.getAvatar();

			imageLoader.displayImage(prefix_url_for_Avatar + imagURL,
					car_image, options, null);
			return listViewConvertView;
		}
	}

	/**
	 * Works char by char: 12288 becomes 32, a space, and any char strictly between 65280 and 65375
	 * is lowered by 65248, so 65281 becomes 33 and 65374 becomes 126; all other chars are kept.
	 */
	public static String ToDBC(String input) {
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
	 * 过滤车源信息
	 * */
	public static String stringFilter(String str) {
		// A null title throws NullPointerException here. The four full-width marks become ASCII
		// ones first, so "【A】B：C" turns into "[A]B:C".
		str = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":");// 替换中文标号
		// Then the 『 and 』 marks are removed and the ends trimmed, so " 『A』 " becomes "A".
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/* 恢复默认排序视图 */
	private void defaultOrder() {
		// Jumps back to the first row before the reload so the new data is seen from the top.
		mZListView.setSelection(0);
		mZListView.computeScroll();
		// Reloads the unsorted list; numb_Price and numb_Age are left as they are, so the sort
		// direction continues from the last click.
		getURL();
		for (int i = 0; i < indexView_IDs.length; i++) {
			ImageView index_view = (ImageView) view.findViewById(indexView_IDs[i]);
			if (i == 0) {
				index_view.setVisibility(View.VISIBLE);
			} else
				index_view.setVisibility(View.INVISIBLE);
		}
	}

	/* 展示车价排序视图 */
	private void listCarPrice() {
		// Same top-of-list reset as defaultOrder; indicator 1 marks the price tab.
		mZListView.setSelection(0);
		mZListView.computeScroll();
		arrow_price.startAnimation(animation);
		for (int i = 0; i < indexView_IDs.length; i++) {
			ImageView index_view = (ImageView) view.findViewById(indexView_IDs[i]);
			if (i == 1) {
				index_view.setVisibility(View.VISIBLE);
			} else
				index_view.setVisibility(View.INVISIBLE);
		}

		new Thread() {
			@Override
			public void run() {
				// Incremented on the worker thread; the first click gives 1, which is odd, so
				// descending, and the second gives 2, so ascending.
				numb_Price++;
				if (numb_Price % 2 == 0) {
					HTTPUtils.getVolley(sourceurl + carPrice_asc, listener);
				} else if (numb_Price % 2 == 1) {
					HTTPUtils.getVolley(sourceurl + carPrice_desc, listener);
				}
			}
		}.start();
	}

	/* 展示车龄排序视图 */
	private void listCarAge() {
		// Same toggle as listCarPrice, but it sorts on register_date and counts with numb_Age.
		mZListView.computeScroll();
		mZListView.setSelection(0);
		arrow_age.startAnimation(animation);
		for (int i = 0; i < indexView_IDs.length; i++) {
			ImageView index_view = (ImageView) view.findViewById(indexView_IDs[i]);
			if (i == 2) {
				index_view.setVisibility(View.VISIBLE);
			} else
				index_view.setVisibility(View.INVISIBLE);
		}

		new Thread() {
			@Override
			public void run() {
				numb_Age++;
				if (numb_Age % 2 == 0) {
					HTTPUtils.getVolley(sourceurl + carAge_asc, listener);
				} else if (numb_Age % 2 == 1) {
					HTTPUtils.getVolley(sourceurl + carAge_desc, listener);
				}
			}
		}.start();
	}

	/**
	 * Marks the brand tab and opens the car filter popup; the list is not refetched until the
	 * popup is confirmed.
	 */
	private void brandFilterSort() {
		for (int i = 0; i < indexView_IDs.length; i++) {
			ImageView index_view = (ImageView) view.findViewById(indexView_IDs[i]);
			if (i == 3) {
				index_view.setVisibility(View.VISIBLE);
			} else
				index_view.setVisibility(View.INVISIBLE);
		}
		showPopWindow(1);
		arrow_sort.startAnimation(animation);
	}

	/* 弹出城市筛选框 */
	private void toLocationActivity() {
		showPopWindow(0);
	}

	/* 瀑布流和普通列表相互切换 */
	private void toPingPu() {
		// Swaps the grid and the list; if neither is on screen, nothing changes.
		if (mGridView.isShown()) { // mGridView 现在显示的是网格布局
			mGridView.setVisibility(View.INVISIBLE);
			mZListView.setVisibility(View.VISIBLE);
		} else {
			if (mZListView.isShown()) { // mZListView 现在显示的是列表布局
				mZListView.setVisibility(View.INVISIBLE);
				mGridView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void exclusivePopupWindow(View anchor) {

	}

	/**
	 * Acts on any requestCode whose resultCode is 0. tv_chosen_outcome exists only after the car
	 * filter popup has been created, so the popup must have been opened first.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 0) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				// The bundle lookup and getStringExtra read the same chosen_Names extra; only the
				// bundle value is displayed.
				String chosenNames = bundle.getString("chosen_Names");
				String stringExtra = data.getStringExtra("chosen_Names");
				Log.e("车源页获得的值是：", "string" + chosenNames);
				Log.e("车源页获得的值是：", "stringExtra" + stringExtra);
				tv_chosen_outcome.setText(chosenNames);
			}
		}

	}

	/**
	 * Keeps the loading text hidden when returning to a fragment that already shows data; onResume
	 * does the same check.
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
	 * Runs on the looper passed in, the UI thread here, so it may touch views for worker threads.
	 */
	class SourceHandler extends Handler {
		public SourceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// What 0 means an empty filter result: the list is emptied and hidden, the no-results
			// text is shown, isShown is reset and obj is shown as a toast.
			switch (msg.what) {
			case 0:
				String string_msg = (String) msg.obj;
				mData.clear();
				zListViewAdapter.notifyDataSetChanged();
				tv_loading.setVisibility(View.VISIBLE);
				tv_loading.setText("没有该车源信息");
				mZListView.setVisibility(View.INVISIBLE);
				isShown = false;
				ToastUtil.show(getActivity(), string_msg);
				break;
			}
			// Other what codes fall through to the default handling.
			super.handleMessage(msg);
		}
	}

	/**
	 * Swipeable list rows backed by mData: generateView inflates a row and fillValues binds one
	 * mData entry to it.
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
		public Object getItem(int position) {
			// Returns the position itself, not the row data, so callers must read mData for the
			// car.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;// 条目id
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// Must match the swipe item id that fillValues looks up in the row layout.
			return R.id.swipe_item_z;
		}

		@Override
		public View generateView(final int position, ViewGroup parent) {
			// Inflated with the parent but not attached, so the row's layout params come from the
			// list.
			return getActivity().getLayoutInflater().inflate(
					R.layout.item_zlistview_carsource, parent, false);
		}

		@Override
		public void fillValues(final int position, final View convertView) {
			final ZSwipeItem swipeItem = (ZSwipeItem) convertView
					.findViewById(R.id.swipe_item_z);
			// The position is used directly as the mData index.
			CarSourceInfos info = mData.get(position);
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
			// Each bound row overwrites the shared field, so between clicks it holds the cid of
			// the last row bound.
			needed_Car_ID = info.getCid();
			Log.e("######取得车源ID了吗？？？", "needed_Car_ID" + needed_Car_ID);
			tv_title_z.setText(stringFilter(info.getTitle()));
			tv_price_z.setText(info.getCar_price());
			tv_year_z.setText(info.getRegister_year());
			tv_mile_z.setText(info.getMiles());
			tv_month.setText(info.getRegister_month());
			String imagURL = info.getAvatar();

			imageLoader.displayImage(prefix_url_for_Avatar + imagURL, img_car,
					options, null);

			// The fields are reassigned for every bound row, so they refer to the buttons of the
			// last row bound.
			btn_zhuanfa = (ImageView) convertView.findViewById(R.id.btn_zhuanfa);
			btn_zhuanfa.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			btn_shoucang = (ImageView) convertView.findViewById(R.id.btn_shoucang);
			btn_shoucang.setOnClickListener(new OnClickListener() {
				private int int_ShouCang = 0;

				@SuppressLint("UseValueOf")
				@Override
				public void onClick(View v) {

				}
			});
			// The hidden buttons slide out from the right edge when the row is dragged.
			swipeItem.setShowMode(ShowMode.PullOut);// 拉出模式
			swipeItem.setDragEdge(DragEdge.Right);// 右侧滑动

			// Each callback only logs; the captured position is the one passed to fillValues.
			swipeItem.addSwipeListener(new SimpleSwipeListener() {

				@Override
				public void onOpen(ZSwipeItem layout) {
					Log.d(TAG, "打开:" + position);
				}

				@Override
				public void onClose(ZSwipeItem layout) {
					Log.d(TAG, "关闭:" + position);
				}

				@Override
				public void onStartOpen(ZSwipeItem layout) {
					Log.d(TAG, "准备打开:" + position);
				}

				@Override
				public void onStartClose(ZSwipeItem layout) {
					Log.d(TAG, "准备关闭:" + position);
				}

				@Override
				public void onHandRelease(ZSwipeItem layout, float xvel,
										  float yvel) {
					Log.d(TAG, "手势释放");
				}

				@Override
				public void onUpdate(ZSwipeItem layout, int leftOffset,
									 int topOffset) {
					Log.d(TAG, "位置更新");
				}
			});

		}
	}

	/**
	 * One row per priceFilter label, highlighted when its position equals cur_filterposition.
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
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// Text and colours are applied only when a new row is inflated; a recycled convertView
			// is returned unchanged, so a changed cur_filterposition shows only on fresh rows.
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
}
