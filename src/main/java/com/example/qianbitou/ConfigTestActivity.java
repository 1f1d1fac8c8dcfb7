/*
 * Shows five configuration pages in a ViewPager, with a bottom bar of buttons and layouts that
 * switch between them. onCreate first reads five string arrays from the launching Intent, then
 * attaches a pager adapter that creates one fragment per page, and then registers this activity as
 * the click listener for the bar. Page changes and clicks meet in the same index space: page i
 * matches entry i of each id array. onPageSelected shows only the indicator for the current page,
 * and onClick turns a clicked view id back into a page index.
 */
package com.example.qianbitou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quarevex.Config_Fragment_00;
import com.quarevex.Config_Fragment_01;
import com.quarevex.Config_Fragment_02;
import com.quarevex.Config_Fragment_03;
import com.quarevex.Config_Fragment_04;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 参数设置主界面
 */
public class ConfigTestActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	// 各个页面的容器
	private List<Fragment> configView_List = new ArrayList<Fragment>();
	/**
	 * Each array holds the Intent extra with the same name, and is null when the Intent carried no
	 * such extra.
	 */
	private String[] basic_arrays;
	private String[] motor_arrays;
	private String[] important_arrays;
	private String[] dipan_arrays;
	private String[] wheel_arrays;

	private ViewPager mPager;

	// 底部按钮和imgview 与其对应
	private int[] btnIDs = { R.id.btn01, R.id.btn02, R.id.btn03, R.id.btn04, R.id.btn05 };
	private int[] imgIDs = { R.id.view_line_01, R.id.view_line_02, R.id.view_line_03, R.id.view_line_04, R.id.view_line_05 };
	/**
	 * Top indicator layouts in page order; onPageSelected makes only the entry whose index equals
	 * the selected page visible.
	 */
	private int[] layout_IDs = { R.id.btn01_layout_top, R.id.btn02_layout_top, R.id.btn03_layout_top, R.id.btn04_layout_top, R.id.btn05_layout_top };
	/**
	 * Clickable bottom containers in page order, so the container at index i leads onClick to page
	 * i.
	 */
	private int[] layout_IDs_Bottom = { R.id.btn01_layout, R.id.btn02_layout, R.id.btn03_layout, R.id.btn04_layout, R.id.btn05_layout };

	private int GREEN = 0x008000;
	private int FOREST_GREEN = 0x228B22;

	// 提供给Fragment获取参数数组的接口
	public String[] getBasic_arrays() {
		return basic_arrays;
	}

	public String[] getMotor_arrays() {
		return motor_arrays;
	}

	public String[] getImportant_arrays() {
		return important_arrays;
	}

	public String[] getDipan_arrays() {
		return dipan_arrays;
	}

	public String[] getWheel_arrays() {
		return wheel_arrays;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_configuration_design2);
		// The arrays are read before the pager gets its adapter, so the getters already return
		// them when the pager starts creating fragments.
		getArrays();
		mPager = (ViewPager) findViewById(R.id.viewpager_config);
		mPager.setOnPageChangeListener(this);
		FragmentManager fm = getSupportFragmentManager();
		MyAdpter adpter = new MyAdpter(fm);
		mPager.setAdapter(adpter);

		findViewById(R.id.img_back).setOnClickListener(this);
		initButtonsAndIndicatorviews();
		initLayoutListener();
	}

	private void getArrays() {
		Intent intent = getIntent();
		basic_arrays = intent.getStringArrayExtra("basic_arrays");
		motor_arrays = intent.getStringArrayExtra("motor_arrays");
		important_arrays = intent.getStringArrayExtra("important_arrays");
		dipan_arrays = intent.getStringArrayExtra("dipan_arrays");
		wheel_arrays = intent.getStringArrayExtra("wheel_arrays");
	}

	// 为bottom上的按钮栏设置监听器
	private void initLayoutListener() {
		// A tap anywhere on a bottom container, not only on its button, reaches onClick and
		// switches the page.
		for (int i = 0; i < layout_IDs_Bottom.length; i++) {
			LinearLayout linearLayout = (LinearLayout) findViewById(layout_IDs_Bottom[i]);
			linearLayout.setOnClickListener(this);
		}
	}

	// 为bottom上的按钮设置监听器
	private void initButtonsAndIndicatorviews() {
		for (int i = 0; i < btnIDs.length; i++) {
			Button button = (Button) findViewById(btnIDs[i]);
			button.setOnClickListener(this);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.config_test, menu);
		return true;
	}

	class MyAdpter extends FragmentPagerAdapter {

		public MyAdpter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions outside 0..4 return null; getCount returning 5 keeps the pager from asking
			// for them. FragmentPagerAdapter calls this only when it holds no fragment yet for a
			// position.
			switch (position) {
			case 0:
				fragment = new Config_Fragment_00();
				break;
			case 1:
				fragment = new Config_Fragment_01();
				break;
			case 2:
				fragment = new Config_Fragment_02();
				break;
			case 3:
				fragment = new Config_Fragment_03();
				break;
			case 4:
				fragment = new Config_Fragment_04();
				break;

			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Must equal the number of switch cases in getItem and the length of the id arrays.
			return 5;
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// 当viewpager切换的时候，把底部对应的指示栏显示出来，其他的隐藏
		for (int i = 0; i < layout_IDs.length; i++) {
			LinearLayout layout = (LinearLayout) findViewById(layout_IDs[i]);
			// The same listener is set again on every selection, so repeated calls only replace it
			// with itself.
			layout.setOnClickListener(this);
			if (position == i) {
				layout.setVisibility(View.VISIBLE);
			} else {
				layout.setVisibility(View.INVISIBLE);
			}
		}

	}

	@Override
	public void onClick(View v) {

		// 根据点击的按钮id确定viewpager要显示的页
		int itemid = Arrays.binarySearch(btnIDs, v.getId());
		if (itemid < 0) {
			itemid = Arrays.binarySearch(layout_IDs_Bottom, v.getId());
		}
		if (itemid < 0) {
			itemid = Arrays.binarySearch(layout_IDs, v.getId());
		}
		// For example, tapping btn03 finds index 2 and moves the pager to the third page.
		mPager.setCurrentItem(itemid);

		if (v.getId() == R.id.img_back) {
			finish();

		}

	}

	// 友盟统计 进入此界面
	@Override
	public void onResume() {
		super.onResume();
		// Each analytics call follows the matching super call, so the session is counted while the
		// activity is in the foreground.
		MobclickAgent.onResume(this);
	}

	// 友盟统计 离开此界面
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
