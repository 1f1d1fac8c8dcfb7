/*
 * Builds one province for the province/city picker from fastjson data. Each citys entry becomes a
 * QiuGou_City, and its region_name goes into cityName_ArrayList at the same index, so the position
 * of a picked name finds its city object. A null array leaves both lists empty.
 */
package com.obritor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/** 一个省（求购用的省市级联）：由省名、省ID和其 citys 数组（每项 region_name、region_id）构成 */
public class QiuGou_Province {

	private String region_name;
	private String region_id;
	private ArrayList<QiuGou_City> cityList = new ArrayList<QiuGou_City>();
	/**
	 * Kept in step with cityList and holds only the display names.
	 */
	private ArrayList<String> cityName_ArrayList = new ArrayList<String>();

	public QiuGou_Province(String region_name, String region_id, JSONArray jsonArray_Citys) {
		this.region_name = region_name;
		this.region_id = region_id;
		for (int i = 0; jsonArray_Citys != null && i < jsonArray_Citys.size(); i++) {
			JSONObject city = jsonArray_Citys.getJSONObject(i);
			cityList.add(new QiuGou_City(city.getString("region_name"), city.getString("region_id")));
			cityName_ArrayList.add(city.getString("region_name"));
		}
	}

	public String getRegion_name() {
		return region_name;
	}

	public String getRegion_id() {
		return region_id;
	}

	public ArrayList<QiuGou_City> getCityList() {
		return cityList;
	}

	public ArrayList<String> getCityName_ArrayList() {
		return cityName_ArrayList;
	}
}
