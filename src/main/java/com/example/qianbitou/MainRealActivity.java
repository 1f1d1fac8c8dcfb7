/*
 * Home screen that sends twelve buttons to one click handler. Only two of them open anything:
 * "随便看看" starts MainActivity with a custom transition, and "买车" starts CarSellingActivity. The
 * rest fall through to the default branch and do nothing.
 */
package com.example.qianbitou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.activity.MainActivity;

public class MainRealActivity extends Activity implements View.OnClickListener{	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_real);
		
		initBtnListeners();
	}

	private void initBtnListeners() {
		findViewById(R.id.btn_shaixuan).setOnClickListener(this);  //筛选
		findViewById(R.id.btn_suibiankankan).setOnClickListener(this);  //随便看看
		findViewById(R.id.btn_maiche).setOnClickListener(this);  //买车
		findViewById(R.id.btn_xinche).setOnClickListener(this);  //新车
		
		findViewById(R.id.btn_tejiache).setOnClickListener(this);  //特价车
		findViewById(R.id.btn_tuangoubm).setOnClickListener(this);  //团购报名
		findViewById(R.id.btn_daikuangouche).setOnClickListener(this);  //贷款购车
		findViewById(R.id.btn_chedaipinggu).setOnClickListener(this); //车贷评估
		
		findViewById(R.id.btn_jisuanqi).setOnClickListener(this);   //计算器
		findViewById(R.id.btn_wode).setOnClickListener(this);   //我的
		findViewById(R.id.btn_dingdan).setOnClickListener(this);   //订单
		findViewById(R.id.btn_shoucang).setOnClickListener(this);  //收藏
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_real, menu);
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids without a case are ignored.
		switch (v.getId()) {
		case R.id.btn_suibiankankan:
			startActivity(new Intent(this, MainActivity.class));
			// Called right after startActivity, so the custom enter and exit animations replace
			// the default transition.
			overridePendingTransition(R.anim.anim_enter, R.anim.anim_back_exit);
			break;
		case R.id.btn_maiche:
			startActivity(new Intent(this, CarSellingActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Delegates every key unchanged, so Back keeps its default behavior of finishing the
		// activity.
		return super.onKeyDown(keyCode, event);
	}
}
