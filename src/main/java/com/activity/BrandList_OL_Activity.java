/*
 * Runs a three-level picker in one ListView. showLevel swaps the adapter's names and the parallel
 * id list and records the level. An item click saves the chosen name and id in that level's slot.
 * toNextLevel loads the next level from the shared brand list, from series cached on the brand, or
 * from the network on a worker thread that hands its result back to the UI thread.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.qianbitou.R;
import com.obritor.CarBrands_OnLine;
import com.obritor.CheXi_OnLine;
import com.umeng.analytics.MobclickAgent;
import com.xinbo.utils_http.HTTPUtils;

import java.util.ArrayList;

/**
 * 选择品牌的界面：品牌 → 车系 → 车型，逐级点选后把名称和ID返回；isTwo 为 true 时选到车系就返回
 */
public class BrandList_OL_Activity extends Activity implements View.OnClickListener {

	// 当前列表的ID（0级品牌，1级车系，2级车型），名称在 adapter 里
	private ArrayList<String> id_ArrayList = new ArrayList<String>();
	/**
	 * Level of the list now shown; the click handler uses it to pick the slot to fill.
	 */
	private int level = 0;
	// 各级已选的名称和ID
	private String[] chosen_Names = { "", "", "" };
	/**
	 * Protected so a subclass can read the id just chosen when loading the next level.
	 */
	protected String[] chosen_IDs = { "", "", "" };
	private boolean isTwo;
	private ArrayAdapter<String> adapter;
	// 当前品牌的车系
	private ArrayList<CheXi_OnLine> cheXi_ArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_list);
		isTwo = getIntent().getBooleanExtra("isTwo", false);
		findViewById(R.id.img_back).setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.listView1);
		adapter = new ArrayAdapter<String>(this, R.layout.item_datepickermonth_listview, R.id.textView1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saving before moving on matters because toNextLevel and toGoBack read these
				// slots; with isTwo the model slot stays "".
				chosen_Names[level] = adapter.getItem(position);
				chosen_IDs[level] = id_ArrayList.get(position);
				if (level == 2 || (level == 1 && isTwo)) {
					toGoBack();
				} else {
					toNextLevel(level + 1, position);
				}
			}
		});
		// Runs after the adapter exists, since showLevel fills it.
		initBrands();
	}

	// 品牌列表：启动时在线获取的品牌
	protected void initBrands() {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();
		// Level-0 order must match the shared list, because toNextLevel indexes that list by the
		// clicked position.
		for (CarBrands_OnLine carBrand : Application_QBT.getInstance().getCarBrands_ol_List()) {
			names.add(carBrand.getName());
			ids.add(carBrand.getBrand_id());
		}
		showLevel(0, names, ids);
	}

	/**
	 * 点击第 next-1 级的第 position 行后，取出第 next 级的列表
	 */
	protected void toNextLevel(int next, int position) {
		if (next == 2) {
			// The position indexes the series list kept by showCheXi, in the order shown at level
			// 1.
			CheXi_OnLine cheXi = cheXi_ArrayList.get(position);
			showLevel(2, cheXi.getChexing_name_ArrayList(), cheXi.getChexing_id_ArrayList());
			return;
		}
		final CarBrands_OnLine carBrand = Application_QBT.getInstance().getCarBrands_ol_List().get(position);
		// Series already fetched for this brand are reused without a request.
		if (!carBrand.getCheXi_OnLine_Arraylist().isEmpty()) {
			showCheXi(carBrand.getCheXi_OnLine_Arraylist());
			return;
		}
		// 在工作线程里获取该品牌的车系及车型
		new Thread() {
			@Override
			public void run() {
				String result = HTTPUtils.getResult(carBrand.getCheXi_OnLineReal_URL());
				// A failed request leaves the brand list on screen and caches nothing.
				if (result == null) {
					return;
				}
				JSONArray data = JSON.parseObject(result).getJSONArray("data");
				final ArrayList<CheXi_OnLine> list = new ArrayList<CheXi_OnLine>();
				for (int i = 0; i < data.size(); i++) {
					JSONObject object = data.getJSONObject(i);
					list.add(new CheXi_OnLine(object.getString("brand_id"), object.getString("name"), object.getJSONArray("chexing")));
				}
				// Stored on the brand so the next tap on it skips the network.
				carBrand.setCheXi_OnLine_Arraylist(list);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showCheXi(list);
					}
				});
			}
		}.start();
	}

	private void showCheXi(ArrayList<CheXi_OnLine> list) {
		cheXi_ArrayList = list;
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();
		for (CheXi_OnLine cheXi : list) {
			names.add(cheXi.getName());
			ids.add(cheXi.getBrand_id());
		}
		showLevel(1, names, ids);
	}

	// 显示第 level 级的列表（主线程）
	protected void showLevel(int level, ArrayList<String> names, ArrayList<String> ids) {
		this.level = level;
		// names and ids must have the same length and order, since a click uses one position for
		// both.
		id_ArrayList = ids;
		adapter.clear();
		adapter.addAll(names);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}

	// 返回选中的名称（以空格连接）和各级ID
	private void toGoBack() {
		StringBuilder names = new StringBuilder(chosen_Names[0]);
		// Joins one name per level reached, e.g. "brand series model" at level 2 and "brand
		// series" at level 1.
		for (int i = 1; i <= level; i++) {
			names.append(" ").append(chosen_Names[i]);
		}
		Intent data = new Intent();
		data.putExtra("chosen_Names", names.toString());
		data.putExtra("chosen_Brand_ID", chosen_IDs[0]);
		data.putExtra("chosen_CheXi_ID", chosen_IDs[1]);
		data.putExtra("chosen_CheXing_ID", chosen_IDs[2]);
		setResult(RESULT_CANCELED, data);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
