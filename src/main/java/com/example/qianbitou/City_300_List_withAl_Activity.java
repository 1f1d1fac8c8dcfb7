/*
 * Lets the user pick a province and then one of its cities, with provinces listed by the first
 * letter of their pinyin. onCreate reads the province list and copies the names into
 * province_Arrays. initListView then turns each name into a SortModel, sorts them with
 * PinyinComparator and shows them through SortAdapter. Because the displayed order differs from
 * province_ArrayList, a tap maps the row back by name before a popup lists that province's cities.
 * A city tap records the name and id and returns them to the caller through toGoBack.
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
import com.obritor.QiuGou_City_300;
import com.obritor.QiuGou_Province_300;
import com.sortlistview.CharacterParser;
import com.sortlistview.PinyinComparator;
import com.sortlistview.SortAdapter;
import com.sortlistview.SortModel;
import com.xinbo.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class City_300_List_withAl_Activity extends Activity implements View.OnClickListener {

	
	private String[] province_Arrays;
	private String[] city_Arrays;
	private int provincesize;
	
	private static Handler mHandler;
	private SortAdapter adapter;
	private ListView sortListView;

	private String province_String = "";
	private String city_String = "";
	private String region_id;
	private String city_ID;
	
	private List<String> list_province = new ArrayList<String>();
	private ArrayList<QiuGou_Province_300> province_ArrayList = new ArrayList<QiuGou_Province_300>();
	private ArrayList<QiuGou_City_300> cityList = new ArrayList<QiuGou_City_300>();
	private ArrayList<String> cityName_ArrayList = new ArrayList<String>();

	private static List<SortModel> SourceDateList;

	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private PopupWindow city_PopupWindow;
	int screenWidth;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		
		// Must run before initListView, which builds the sorted list from province_Arrays and
		// reads screenWidth for the popup.
		get_ProvinceArrays();
		initViews();
		initListView();
		
	}

	private void get_ProvinceArrays() {
		
		screenWidth = ScreenUtils.getScreenWidth(this);
		
		province_ArrayList=Application_QBT.getInstance().getProv_List();
		Log.e("能拿到", "province容器的值吗？？？长度是："+province_ArrayList.size()+"");
        
		province_Arrays=new String[province_ArrayList.size()];
		
		for(int i=0;i<province_ArrayList.size();i++){
			
			province_Arrays[i]=province_ArrayList.get(i).getProv_name();
			
		}
		
		Log.e("能拿到", "province_Arrays容器的值吗？？？长度是："+province_Arrays.length+"");
		
		
	}

	private void initListView() {
		
		// Both must be set before filledData runs below, since it calls characterParser for every
		// name.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
			
		sortListView = (ListView) findViewById(R.id.listview_province);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// 纪录选中的省份名称
				Log.e("行点击", "事件触发了哦，耶！");
				// Rows follow SourceDateList's sorted order, so the tapped SortModel's name is
				// looked up in province_Arrays, whose indices match province_ArrayList. Example:
				// if index 0 holds a province whose pinyin starts with B and index 1 one starting
				// with A, the A province is shown at row 0, its name is found at index 1, and
				// province_ArrayList.get(1) is used. With duplicate names indexOf returns the
				// first match.
				QiuGou_Province_300 qiuGou_Province_300 = province_ArrayList.get(Arrays.asList(province_Arrays)
						.indexOf(((SortModel) adapter.getItem(position)).getName()));
				Log.e("行点击QiuGou_Province_300", "值是什么？"+qiuGou_Province_300.getProv_name());
				
				province_String = qiuGou_Province_300.getProv_name();
				region_id = qiuGou_Province_300.getProv_id();
				
				cityList = qiuGou_Province_300.getCityList();
				for (int i = 0; i < cityList.size(); i++) {
					QiuGou_City_300 qiuGou_City_300 = cityList.get(i);
					String city_name = qiuGou_City_300.getCity_name();
					Log.e("行点击的时候", "省份对应的城市是："+city_name);
				}
				
				Log.e("行点击cityList", "长度是？"+cityList.size());

				cityName_ArrayList = qiuGou_Province_300.getCityName_ArrayList();
				Log.e("行点击cityName_ArrayList", "长度是"+cityName_ArrayList.size());
				
				showCityPopWindow();
			}

		});

		// SourceDateList is static, so each call replaces the one list shared by every instance of
		// this activity.
		SourceDateList = filledData(province_Arrays);

		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		// SortAdapter shows the sorted SourceDateList, so row positions no longer index
		// province_ArrayList directly.
		adapter = new SortAdapter(this, SourceDateList);
		Log.e("到底哪个空了，是sortListView："+sortListView, "还是adapter："+adapter);
		sortListView.setAdapter(adapter);
	
	}

	/**
	 * 展现城市下拉列表
	 */
	private void showCityPopWindow() {
		Log.e("showCityPopWindow", "方法有没有触发呢？");
		View content_City = this.getLayoutInflater().inflate(
				R.layout.item_datepicker_window, null);
		// Half the screen wide, full height and focusable so the inner list gets the back key; a
		// new popup is made on every province tap.
		city_PopupWindow = new PopupWindow(content_City,
				screenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT, true);
		ListView city_ListView = (ListView) content_City
				.findViewById(R.id.listView1);

		City_ListViewAdapter city_ListViewAdapter = new City_ListViewAdapter();
		city_ListView.setAdapter(city_ListViewAdapter);

		city_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows display names from cityList, but the returned name comes from
				// cityName_ArrayList at the same position, so the province's two lists must hold
				// the same cities in the same order.
				city_String = cityName_ArrayList.get(position);
				city_ID = cityList.get(position).getCity_id();
				
				if (city_PopupWindow.isShowing()) {
					city_PopupWindow.dismiss();
				}

				// 跳转回到
				toGoBack();
			}
		});

		city_ListView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Consumes only the first back-key press and closes the popup instead of letting
				// the activity handle back.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& event.getRepeatCount() == 0
						&& event.getAction() == KeyEvent.ACTION_DOWN) {

					if (city_PopupWindow != null
							&& city_PopupWindow.isShowing()) {
						city_PopupWindow.dismiss();
					}
					return true;
				}

				return false;
			}

		});

		View anchor = findViewById(R.id.tv_anchor_city);

		city_PopupWindow.setAnimationStyle(R.style.popwindow_anim);
		// Outside-touch dismissal of a PopupWindow relies on a background drawable being set.
		city_PopupWindow.setBackgroundDrawable(new BitmapDrawable());
		city_PopupWindow.setTouchable(true);
		city_PopupWindow.setOutsideTouchable(true);
		city_PopupWindow.setFocusable(true);
		city_PopupWindow.update();

		// Places the popup below tv_anchor_city, shifted right by half the screen width from the
		// anchor's left edge.
		city_PopupWindow.showAsDropDown(anchor, screenWidth / 2, 0);
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		// Builds one SortModel per name, keeping the input order; sorting happens afterwards in
		// initListView.
		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			// The section letter is the first pinyin character, uppercased: a name whose pinyin
			// starts with "g" gets "G", and anything outside A–Z gets "#". An empty pinyin string
			// would make substring(0, 1) throw.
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
		}

	}
	
	// 跳转回到
	private void toGoBack() {
		// province_String and city_String start as "" and the ids stay null until a row is
		// clicked in this instance.
		Intent data = new Intent();
		data.putExtra("province_String", province_String);
		data.putExtra("city_String", city_String);
		data.putExtra("province_id", region_id);
		data.putExtra("city_id", city_ID);
		
		// The result code is RESULT_CANCELED even after a pick, so the caller must read the
		// selection from the extras of the returned Intent.
		setResult(RESULT_CANCELED, data);
		finish();

	}

	/**
	 * 城市下拉列表的适配器
	 * 
	 */
	class City_ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// cityList is replaced on each province tap, so a popup built afterwards lists the
			// newly chosen province's cities.
			return cityList.size();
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
			View view = City_300_List_withAl_Activity.this.getLayoutInflater().inflate(
					R.layout.item_datepickermonth_listview, null);
			TextView tv_city = (TextView) view.findViewById(R.id.textView1);
			tv_city.setText(cityList.get(position).getCity_name());
			return view;
		}

	}
		
	/**
	 * Handling any message reruns initListView, which re-parses and re-sorts all provinces and
	 * installs a new SortAdapter on the given Looper's thread.
	 */
	class MyHandler extends Handler {
		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			
			// 加载listView列表
			initListView();
		}

	}

}
