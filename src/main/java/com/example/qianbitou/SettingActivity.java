/*
 * Shows the size of the app's cache folder on external storage and lets the user empty it.
 * getCacheSize refreshes the label from onCreate, onStart and onResume, so it is current each time
 * the screen returns.
 */
package com.example.qianbitou;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils.CacheUtils;
import com.xinbo.utils.ToastUtil;

import java.io.File;

public class SettingActivity extends Activity implements View.OnClickListener {

	private TextView tv_cachesize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_temp);
		initViews();
		initListener();
		getCacheSize();

	}

	private void getCacheSize() {
		// The figure from CacheUtils.calcCache is divided by 1000, not 1024, so 2048 becomes 2.048
		// and is shown as "2.048KB".
		float calcCache = CacheUtils.calcCache(new File(
				"/mnt/sdcard/Android/data/com.example.qianbitou/cache")) / 1000.0F;
		tv_cachesize.setText(calcCache + "KB");
	}

	private void initListener() {
		findViewById(R.id.clearCache_Layout).setOnClickListener(this);

		findViewById(R.id.img_back).setOnClickListener(this);
	}

	private void initViews() {
		tv_cachesize = (TextView) findViewById(R.id.tv_cachesize);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting, menu);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		getCacheSize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		getCacheSize();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;

		case R.id.clearCache_Layout:
			clearCache();
			break;

		default:
			break;
		}

	}

	private void clearCache() {
		CacheUtils.clearCache(new File("/mnt/sdcard/Android/data/com.example.qianbitou/cache"));
		// The toast reads the label before it is reset, so it reports the size that was shown
		// before clearing.
		ToastUtil.show(this, "成功清除缓存：" + tv_cachesize.getText());
		tv_cachesize.setText("0KB");
	}
}
