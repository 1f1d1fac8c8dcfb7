/*
 * Shows the brands the caller passed in as level 0, then fills levels 1 and 2 from a valuation web
 * service instead of the app's cached brand data. The inherited click handling, selection slots
 * and result delivery are reused unchanged.
 */
package com.activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xinbo.utils_http.HTTPUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 估价用的品牌列表：品牌来自估价界面传来的 brandArray、IDArray，车系和车型从估价接口获取
 */
public class BrandList_300_Activity extends BrandList_OL_Activity {

	private String gujia_TOKEN = "YOUR_CHE300_TOKEN";
	private String baseURL = "http://api.che300.com/service/PublicService.php?token=" + gujia_TOKEN;

	@Override
	protected void initBrands() {
		String[] brandArray = getIntent().getStringArrayExtra("brandArray");
		String[] IDArray = getIntent().getStringArrayExtra("IDArray");
		// 估价界面没取到品牌时两个数组为 null
		if (brandArray != null && IDArray != null) {
			// The two arrays are parallel: name i goes with id i.
			showLevel(0, new ArrayList<String>(Arrays.asList(brandArray)), new ArrayList<String>(Arrays.asList(IDArray)));
		}
	}

	@Override
	protected void toNextLevel(final int next, final int position) {
		// The click handler stores the tapped id before calling here, so this is the brand id when
		// next is 1 and the series id when next is 2.
		final String chosen_ID = chosen_IDs[next - 1];
		new Thread() {
			@Override
			public void run() {
				String url = next == 1 ? baseURL + "&oper=getCarSeriesList&brandId=" + chosen_ID
						: baseURL + "&oper=getCarModelList&seriesId=" + chosen_ID;
				String result = HTTPUtils.getResult(url);
				// On a failed request, or a reply without the list, nothing is shown and the list
				// stays on its current level.
				if (result == null) {
					return;
				}
				// Field names derive from the key, e.g. "series_list", "series_name", "series_id".
				String key = next == 1 ? "series" : "model";
				JSONArray list = JSON.parseObject(result).getJSONArray(key + "_list");
				if (list == null) {
					return;
				}
				final ArrayList<String> names = new ArrayList<String>();
				final ArrayList<String> ids = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					JSONObject object = list.getJSONObject(i);
					names.add(object.getString(key + "_name"));
					ids.add(object.getString(key + "_id"));
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showLevel(next, names, ids);
					}
				});
			}
		}.start();
	}
}
