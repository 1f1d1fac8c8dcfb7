/*
 * Shows a two-column list of basic configuration items: the labels come from the config_basic
 * string array resource and the values from the hosting ConfigTestActivity. onCreateView loads
 * both arrays before building the adapter, and the adapter reads them by row index each time a row
 * is drawn. The host must be a ConfigTestActivity, or the cast in getbasicArray throws
 * ClassCastException.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.qianbitou.ConfigTestActivity;
import com.example.qianbitou.R;

import java.util.ArrayList;
import java.util.List;

public class Config_Fragment_00 extends Fragment {
	private ListView list_view_config;
	private MyAdapter adapter;
	private View inflatedview;
	
	private String [] config_basic;
	private String [] basic_arrays = new String [9];
	private List<String> basiclist = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflatedview = inflater.inflate(R.layout.fragment_configuration_00, null);
		// The row count follows this array, so the host's value array must be at least as long; a
		// shorter one makes getView throw ArrayIndexOutOfBoundsException.
		config_basic = getResources().getStringArray(R.array.config_basic);
		getbasicArray();
		initListview();
		return inflatedview;
	}
	
	private void initListview() {
		list_view_config = (ListView) inflatedview.findViewById(R.id.list_view_config);
		adapter = new MyAdapter();
		list_view_config.setAdapter(adapter);
	}


	private void getbasicArray(){
		ConfigTestActivity act = (ConfigTestActivity) getActivity();
		basic_arrays = act.getBasic_arrays();
		Log.e("片段一取得的数组长度是",basic_arrays.length+"");
	}
	private void setData(List<String> basiclist2) {
		this.basiclist = basiclist2;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return config_basic.length;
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
			// convertView is not reused; each call inflates a new row.
			View view = getActivity().getLayoutInflater().inflate(R.layout.item_config, null);
			// 2.查找
			TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
			TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
			// 3.设置Text
			tv_1.setText(config_basic[position]);
			tv_2.setText(basic_arrays[position]);

			return view;
		}

	}
}
