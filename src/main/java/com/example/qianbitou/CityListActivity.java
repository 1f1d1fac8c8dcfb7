/*
 * Lets the user pick a province and then one of its cities, and returns both names and region ids
 * to the calling screen. Province names and objects come from Application_QBT. The names become
 * SortModel rows keyed by the initial letter of their pinyin, are sorted with PinyinComparator and
 * are shown in the left list. Tapping a province maps the sorted row back to its object, loads
 * that province's city lists into fields and opens a half-width popup of cities. Choosing a city
 * or pressing the back image finishes the screen with those fields packed into the result intent.
 */
package com.example.qianbitou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.activity.Application_QBT;
import com.obritor.QiuGou_City;
import com.obritor.QiuGou_Province;
import com.sortlistview.CharacterParser;
import com.sortlistview.PinyinComparator;
import com.sortlistview.SortAdapter;
import com.sortlistview.SortModel;
import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 二级可滑动列表的界面 左侧为滑动列表 右侧为二级弹出的listView 用于选择城市
 */
public class CityListActivity extends Activity implements View.OnClickListener {
	private ListView sortListView;
	private SortAdapter adapter;
	/**
	 * Static, and rebuilt from province_Arrays on every initListView call.
	 */
	private static List<SortModel> SourceDateList;
	/** 汉字转换成拼音的类 */
	private CharacterParser characterParser;
	private List<String> list_province = new ArrayList<String>();

	/** 根据拼音来排列ListView里面的数据类 */
	private PinyinComparator pinyinComparator;

	private PopupWindow city_PopupWindow;
	/**
	 * This array must stay parallel to province_ArrayList: the index of a name here selects the
	 * province object at the same index.
	 */
	private String[] province_Arrays;// 省份数组

	int screenWidth;
	private int provincesize;

	private String province_String = "";
	private String city_String = "";

	private static Handler mHandler;
	private String[] city_Arrays;
	private String region_id;
	private String city_ID;
	private ArrayList<QiuGou_Province> province_ArrayList = new ArrayList<QiuGou_Province>();

	/**
	 * Both city lists are replaced on each province tap. The popup adapter and the city click
	 * index both lists by the same position, so their order and length must match.
	 */
	private ArrayList<QiuGou_City> cityList = new ArrayList<QiuGou_City>();
	private ArrayList<String> cityName_ArrayList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		get_ProvinceArrays();
		initViews();

		initListView();
	}

	/**
	 * 获取省份的数组
	 */
	private void get_ProvinceArrays() {

		// The screen width sizes the city popup to half the screen and offsets it by half.
		screenWidth = ScreenUtils.getScreenWidth(CityListActivity.this);
		province_Arrays = Application_QBT.getInstance().getProvince_Arrays();
		Log.e("能拿到", "province数组的值吗？？？长度是：" + province_Arrays.length);
		province_ArrayList = Application_QBT.getInstance()
				.getProvince_ArrayList();

	}

	private void initListView() {
		// The parser must be set before filledData runs, because filledData uses it for each name.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sortListView = (ListView) findViewById(R.id.listview_province);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Sorting reorders rows, so the row position cannot index province_ArrayList
				// directly; the name is looked up in the unsorted array instead. If the array is
				// [X, Y] and Y sorts into row 0, tapping row 0 finds index 1 and uses object 1. A
				// name missing from the array gives -1, and get throws.
				QiuGou_Province qiuGou_Province = province_ArrayList.get(Arrays.asList(province_Arrays)
						.indexOf(((SortModel) adapter.getItem(position)).getName()));
				Log.e("现在", "点击的行数是" + position);
				Log.e("行点击qiuGou_Province", "值是什么？"
						+ qiuGou_Province.getRegion_name());

				province_String = ((SortModel) adapter.getItem(position))
						.getName();

				region_id = qiuGou_Province.getRegion_id();
				Log.e("行点击取得的省份ID", "region_id是：" + region_id);
				cityList = qiuGou_Province.getCityList();
				Log.e("行点击cityList", "长度是？" + cityList.size());
				cityName_ArrayList = qiuGou_Province.getCityName_ArrayList();
				Log.e("行点击cityName_ArrayList", "长度是" + cityName_ArrayList.size());
				String name = ((SortModel) adapter.getItem(position)).getName();
				Log.e("用库原有的选择方法", "得到的名字是：" + name);
				showCityPopWindow();
			}
		});

		SourceDateList = filledData(province_Arrays);// 从原始数据中填充ListView

		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(CityListActivity.this, SourceDateList);
		Log.e("到底哪个空了，是sortListView：" + sortListView, "还是adapter：" + adapter);
		sortListView.setAdapter(adapter);
	}

	private void showCityPopWindow() {

		Log.e("showCityPopWindow", "方法有没有触发呢？");
		// 下拉PopWindow界面的布局
		final View content_City = getLayoutInflater().inflate(
				R.layout.item_datepicker_window, null);

		// A new popup is built on each province tap. It is half the screen wide and full height,
		// and it is focusable so it receives the back key.
		city_PopupWindow = new PopupWindow(content_City, screenWidth / 2,
				ViewGroup.LayoutParams.FILL_PARENT, true);// 聚焦

		ListView city_ListView = (ListView) content_City
				.findViewById(R.id.listView1);

		City_ListViewAdapter city_ListViewAdapter = new City_ListViewAdapter();
		city_ListView.setAdapter(city_ListViewAdapter);

		city_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same position indexes both the names and the city objects.
				city_String = cityName_ArrayList.get(position);
				city_ID = cityList.get(position).getRegion_id();

				if (city_PopupWindow.isShowing()) {
					city_PopupWindow.dismiss();
				}
				// Picking a city ends the screen at once, with the province and city fields
				// already set.
				toGoBack();

			}
		});

		city_ListView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the first down event of Back is handled. Returning true consumes it, so the
				// key goes no further than this list.
				boolean result = false;
				// 当返回键被点击并且popupWindow正在显示，dismiss popupWindow
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (city_PopupWindow != null && city_PopupWindow.isShowing()) {
						city_PopupWindow.dismiss();
					}
					result = true;
				}
				return result;
			}
		});

		View anchor = findViewById(R.id.tv_anchor_city);
		city_PopupWindow.setAnimationStyle(R.style.popwindow_anim);
		// With a background drawable set and outside touches allowed, a tap outside the popup can
		// dismiss it.
		city_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
		city_PopupWindow.setTouchable(true);
		city_PopupWindow.setOutsideTouchable(true);
		city_PopupWindow.setFocusable(true);
		city_PopupWindow.update();

		// The x offset of half the screen width places the popup over the right half, beside the
		// province list.
		city_PopupWindow.showAsDropDown(anchor, screenWidth / 2, 0);
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			// The sort key is the first pinyin character in upper case; for example, pinyin
			// "beijing" gives "B". A first character that is not A–Z gives "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 初始化事件
	 */
	private void initViews() {
		findViewById(R.id.img_back_city).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.city_list, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back_city:
			toGoBack();
			break;

		default:
			break;
		}
	}

	/**
	 * 点击返回按钮方法
	 */
	private void toGoBack() {
		// Names that were never chosen are sent as "" and ids as null, for example when back is
		// pressed before any tap.
		Intent data = new Intent();
		data.putExtra("province_String", province_String);
		data.putExtra("city_String", city_String);
		data.putExtra("province_id", region_id);
		data.putExtra("city_id", city_ID);

		// RESULT_CANCELED is returned even after a real choice, so the caller has to read the
		// extras under that code.
		setResult(RESULT_CANCELED, data);
		CityListActivity.this.finish();

	}

	class City_ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows whichever province was tapped last.
			return cityName_ArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the city click reads the lists directly
			// by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.item_datepickermonth_listview, null);
			TextView tv_city = (TextView) view.findViewById(R.id.textView1);
			tv_city.setText(cityName_ArrayList.get(position));

			return view;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The Umeng analytics session calls are paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 收到消息时重新加载省份列表的Handler
	class MyHandler extends Handler {

		/**
		 * Any message makes this handler rebuild the province list from province_Arrays on the
		 * looper's thread.
		 */
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			initListView();

		}

	}

}
