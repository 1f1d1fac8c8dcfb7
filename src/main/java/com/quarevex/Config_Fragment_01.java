/*
 * Shows one table of car configuration parameters as label/value rows. onCreateView inflates the
 * layout given by layoutId, loads the labels from the string array given by labelsId, and then
 * asks values for the matching strings from the hosting ConfigTestActivity. Subclasses change only
 * these three hooks. The adapter pairs each label with the value at the same position.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qianbitou.ConfigTestActivity;
import com.example.qianbitou.R;

/** 发动机参数页；Config_Fragment_02、03 继承它，只换布局、标签和取值 */
public class Config_Fragment_01 extends Fragment {
	private View view;
	private String [] config_motor;
	private String [] motor_arrays;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(layoutId(), null);

		config_motor = getResources().getStringArray(labelsId());
		// 先从宿主ConfigTestActivity取得参数值，再设置适配器
		getbasicArray();

		ListView list_view_config = (ListView) view.findViewById(R.id.list_view_config);

		MyAdapter adapter = new MyAdapter();
		list_view_config.setAdapter(adapter);
		return view;
	}

	private void getbasicArray(){
		ConfigTestActivity act1 = (ConfigTestActivity) getActivity();
		// The fragment must be attached to a ConfigTestActivity, or this cast fails.
		motor_arrays = values(act1);
	}

	protected int layoutId() {
		return R.layout.fragment_configuration_01;
	}

	protected int labelsId() {
		return R.array.config_motor;
	}

	protected String[] values(ConfigTestActivity host) {
		return host.getMotor_arrays();
	}
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows the labels, so the values array must hold at least as many
			// entries as the labels.
			return config_motor.length;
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
			// Inflates a new row on every call; convertView is not reused.
			View view = getActivity().getLayoutInflater().inflate(R.layout.item_config, null);
			// 2.查找
			TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
			TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
			// 3.设置Text
			tv_1.setText(config_motor[position]);
			tv_2.setText(motor_arrays[position]);

			return view;
		}

	}

}
