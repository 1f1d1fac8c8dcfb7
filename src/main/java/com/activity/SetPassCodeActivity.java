package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.example.qianbitou.R;

/**
 * Shows the set-passcode layout; its options menu comes from R.menu.set_pass_code.
 */
public class SetPassCodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pass_code);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.set_pass_code, menu);
		return true;
	}

}
