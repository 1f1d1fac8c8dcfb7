/*
 * Builds the main screen: a FragmentTabHost with four tabs, each showing its own inflated
 * indicator layout and loading one fragment class. On launch it asks Umeng to check for an update.
 * Pressing back twice within two seconds ends the process, and the resume and pause callbacks
 * report page visits to Umeng analytics.
 */
package com.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qianbitou.R;
import com.quarevex._00_SourceFragment_multi;
import com.quarevex._01_CarSellingFragment;
import com.quarevex._02_DiscoveryFragment;
import com.quarevex._03_UserFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 友盟检查更新
		UmengUpdateAgent.update(this);

		setContentView(R.layout.activity_main);
		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);

		// setup must run before addTab, because it binds the host to the fragment manager and to
		// the container that shows the fragments.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		View menu_cheyuan = getLayoutInflater().inflate(
				R.layout.menu_item_cheyuan, null);
		View menu_maiche = getLayoutInflater().inflate(
				R.layout.menu_item_maiche, null);
		View menu_faxian = getLayoutInflater().inflate(
				R.layout.menu_item_faxian, null);
		View menu_wode = getLayoutInflater().inflate(R.layout.menu_item_wode,
				null);

		// The tag strings identify the tabs. The tabs get indexes 0 to 3 in the order they are
		// added, which setCurrentTab relies on.
		mTabHost.addTab(mTabHost.newTabSpec("车源").setIndicator(menu_cheyuan),
				_00_SourceFragment_multi.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("卖车").setIndicator(menu_maiche),
				_01_CarSellingFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("发现").setIndicator(menu_faxian),
				_02_DiscoveryFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("我的").setIndicator(menu_wode),
				_03_UserFragment.class, null);

		mTabHost.setCurrentTab(0);
	}

	// 设置选项卡
	private TabHost.TabSpec newTabSpec(int icons, String title) {
		// Makes an indicator from the indicator layout, with the title as text and the given
		// resource id as icon.
		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(title);
		View tabIndicator = getLayoutInflater()
				.inflate(R.layout.indicator, null);
		TextView textView = (TextView) tabIndicator
				.findViewById(R.id.textView1);
		textView.setText(title);
		ImageView imageView = (ImageView) tabIndicator
				.findViewById(com.example.lib_xinbo.R.id.imageView1);
		imageView.setImageResource(icons);
		tabSpec.setIndicator(tabIndicator);
		return tabSpec;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(com.example.lib_xinbo.R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// exitTime starts at 0, so the first back press always shows the toast. For example, a
			// press at t shows the toast and sets exitTime to t. A second press at t + 1500 ms is
			// within 2000 ms, so it exits; a press at t + 2500 ms shows the toast again instead.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// Umeng saves its statistics before System.exit ends the process.
				MobclickAgent.onKillProcess(MainActivity.this);
				System.exit(0);
			}
			// Returning true consumes the back press, so the default handling never finishes the
			// activity by itself.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * umeng 统计页面进入次数
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/*
	 * umeng 统计页面退出
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
