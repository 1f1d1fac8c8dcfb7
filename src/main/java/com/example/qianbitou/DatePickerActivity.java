/*
 * Lets the user pick a year and then a month, and returns both to the caller as strings. A
 * full-screen list shows the years from a resource array. Tapping a year stores it and opens a
 * half-width popup that lists the months. Tapping a month stores it, closes the popup and finishes
 * with both values. The back icon also finishes with whatever has been stored so far.
 */
package com.example.qianbitou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils.ScreenUtils;

/**
 * 选择年月的界面
 */
public class DatePickerActivity extends Activity implements View.OnClickListener {

	private String[] year_Arrays;
	private String[] month_Arrays;
	/**
	 * Both stay empty until a row is tapped; if the user leaves before choosing, the caller gets
	 * empty strings.
	 */
	private String year_String = "";
	private String month_String = "";
	private String year_sub = "";
	private String month_sub = "";

	// 月份界面的PopupWindow
	private PopupWindow month_PopupWindow;
	/**
	 * Read once in onCreate; it is used for the popup's width and horizontal offset.
	 */
	int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_picker);
		screenWidth = ScreenUtils.getScreenWidth(this);
		// 初始化数据
		initArrays();
		// 初始化两个listview
		initListViews();
		initViews();
	}

	private void initViews() {
		findViewById(R.id.img_back).setOnClickListener(this);

	}

	// 初始化年月的数据
	private void initArrays() {

		year_Arrays = getResources().getStringArray(R.array.year_array);
		month_Arrays = getResources().getStringArray(R.array.month_array);

	}

	// 初始化两个listview
	private void initListViews() {

		// 年的listview
		ListView year_ListView = (ListView) findViewById(R.id.listview_year);
		Year_ListViewAdapter year_ListViewAdapter = new Year_ListViewAdapter();
		year_ListView.setAdapter(year_ListViewAdapter);
		year_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The year is stored at once, so it is returned even if the month popup is closed
				// without a choice; in that case month_String is still empty.
				year_String = year_Arrays[position];// 这里获得点击的年的数值
				showMonthPopupWindow();// 弹出有月份的listview

			}
		});

	}

	// 点击年份后，弹出月份的选择框
	private void showMonthPopupWindow() {

		// 设置动画PopupWindow
		View content_Month = getLayoutInflater().inflate(R.layout.item_datepicker_window, null);
		// A new popup is built on every year tap. On a 1080-px-wide screen it is 540 px wide, and
		// showAsDropDown shifts it 540 px right of the anchor's left edge.
		month_PopupWindow = new PopupWindow(content_Month, screenWidth / 2, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 月份的listview
		ListView month_ListView = (ListView) content_Month.findViewById(R.id.listView1);
		Month_ListViewAdapter month_ListViewAdapter = new Month_ListViewAdapter();
		month_ListView.setAdapter(month_ListViewAdapter);
		month_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				month_String = month_Arrays[position];// 这里获得点击的月的数值
				// The popup is closed before the activity finishes, so it is not left attached to
				// a window that is going away.
				if (month_PopupWindow.isShowing()) {
					month_PopupWindow.dismiss();
				}

				toGoBack();

			}
		});

		// 设置Popupwindow的监听事件
		month_ListView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isKeyBack = false;
				// Only the first ACTION_DOWN of BACK is handled, so a held key does not repeat the
				// dismiss.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					isKeyBack = true;
					if ((month_PopupWindow != null) && month_PopupWindow.isShowing()) {
						month_PopupWindow.dismiss();
					}
				}

				// Returning true consumes BACK while the month list has focus, so it closes the
				// popup instead of reaching the activity.
				return isKeyBack;
			}
		});

		View anchor = findViewById(R.id.tv_anchor);

		month_PopupWindow.setAnimationStyle(R.style.popwindow_anim); // 设置动画
		// Gives the popup a background, which its dismissal on outside touches relies on.
		month_PopupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置一个空的背景
		month_PopupWindow.setTouchable(true); // 设置popupwindow可点击
		month_PopupWindow.setOutsideTouchable(true); // 设置popupwindow外部可点击
		month_PopupWindow.setFocusable(true); // 获取焦点

		month_PopupWindow.update(); // 刷新状态
		month_PopupWindow.showAsDropDown(anchor, screenWidth / 2, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.date_picker, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			toGoBack();
			break;
		default:
			break;
		}
	}

	// 返回值
	private void toGoBack() {
		Intent data = new Intent();
		// Both values are always sent, and each is either empty or a string taken straight from
		// the resource arrays.
		data.putExtra("year_String", year_String);
		data.putExtra("month_String", month_String);
		// The result code is always RESULT_CANCELED, so the caller must read the extras
		// whatever the code is.
		setResult(RESULT_CANCELED, data);
		finish();

	}

	// 年的listview适配器
	class Year_ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return year_Arrays.length;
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

			// A new row is inflated on every call, and its text is the year at the same position;
			// getItem and getItemId carry no data.
			View view = getLayoutInflater().inflate(R.layout.item_datepicker_listview0, null);
			TextView tv_year = (TextView) view.findViewById(R.id.textView1);
			tv_year.setText(year_Arrays[position]);
			return view;
		}
	}

	// 月份的listview适配器
	class Month_ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return month_Arrays.length;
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

			// The month rows work like the year rows, but use their own row layout and
			// month_Arrays.
			View view = getLayoutInflater().inflate(R.layout.item_datepickermonth_listview0, null);
			TextView tv_month = (TextView) view.findViewById(R.id.textView1);
			tv_month.setText(month_Arrays[position]);
			return view;
		}
	}

	// 友盟统计 进入此界面
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 友盟统计 离开此界面
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
