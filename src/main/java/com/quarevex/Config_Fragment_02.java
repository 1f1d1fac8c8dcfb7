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

public class Config_Fragment_02 extends Fragment {
	private View view;
	private String [] config_important;
	private String [] important_arrays;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_configuration_02, null);

		config_important = getResources().getStringArray(R.array.config_important);
		// 先从宿主ConfigTestActivity取得参数值，再设置适配器
		getbasicArray();

		ListView list_view_config = (ListView) view.findViewById(R.id.list_view_config);

		MyAdapter adapter = new MyAdapter();
		list_view_config.setAdapter(adapter);
		return view;
	}

	private void getbasicArray(){
		ConfigTestActivity act1 = (ConfigTestActivity) getActivity();
		important_arrays = act1.getImportant_arrays();


	}
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return config_important.length;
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
			View view = getActivity().getLayoutInflater().inflate(R.layout.item_config, null);
			// 2.查找
			TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
			TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
			// 3.设置Text
			tv_1.setText(config_important[position]);
			tv_2.setText(important_arrays[position]);

			return view;
		}

	}

}
