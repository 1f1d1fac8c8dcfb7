/*
 * Shows the same five configuration fragments as tabbed pages, with a sliding tab strip above a
 * ViewPager. The adapter creates all five fragments up front and takes the tab labels from a fixed
 * title array. Once the adapter is set, the strip is bound to the pager so that tabs and pages
 * stay in step.
 */
package com.example.qianbitou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;

import com.extra_view.PagerSlidingTabStrip;
import com.quarevex.Config_Fragment_00;
import com.quarevex.Config_Fragment_01;
import com.quarevex.Config_Fragment_02;
import com.quarevex.Config_Fragment_03;
import com.quarevex.Config_Fragment_04;

/**
 * 参数设置主界面
 */
public class ConfigurationActivity extends FragmentActivity {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private ViewPager mPager;

	// 底部按钮 与其对应
	private int[] btnIDs = { R.id.btn01, R.id.btn02, R.id.btn03, R.id.btn04, R.id.btn05 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_configuration);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_configuration);
		pager = (ViewPager) findViewById(R.id.pager_configuration);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Converts 4 dp to pixels for the current screen density; at a density of 2.0 this gives 8
		// px between pages.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// Binding happens after the adapter is attached, because the strip reads its page count
		// and titles from the pager's adapter.
		tabs.setViewPager(pager);

		tabs.setIndicatorColor(R.drawable.common_bigbutton);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.configuration, menu);
		return true;
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] TITLES = { "基本参数", "发动机参数", "重要配置", "底盘参数", "车轮制动" };
		/**
		 * All five fragments are built when the adapter is built, and getItem returns the same
		 * instance for a position each time. TITLES and this array must be the same length,
		 * because getCount uses TITLES.
		 */
		private final Fragment[] fragments = { new Config_Fragment_00(), new Config_Fragment_01(), new Config_Fragment_02(), new Config_Fragment_03(), new Config_Fragment_04() };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position is an index into TITLES, so tab 1 is labelled with the second title.
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

	}

}
