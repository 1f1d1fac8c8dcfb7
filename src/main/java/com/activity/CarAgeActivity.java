package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.example.qianbitou.R;

/**
 * Shows the car age layout; its options menu comes from R.menu.car_age.
 */
public class CarAgeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_age);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.car_age, menu);
		return true;
	}

}
