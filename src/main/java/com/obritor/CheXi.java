/*
 * Holds one vehicle series parsed from fastjson data. The constructor walks the chexing array once
 * and appends each item's brand_id and name to two parallel lists, so index i in both lists
 * describes the same model.
 */
package com.obritor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/** 车系：子品牌的ID、名称及其车型（chexing 数组，每项 brand_id、name） */
public class CheXi {

	private String brand_id;
	private String name;
	private ArrayList<String> chexing_id_ArrayList = new ArrayList<String>();
	private ArrayList<String> chexing_name_ArrayList = new ArrayList<String>();

	public CheXi(String brand_id, String name, JSONArray jsonArray_chexing) {
		this.brand_id = brand_id;
		this.name = name;
		// The null check sits in the loop condition, so a missing array skips the loop and leaves
		// both lists empty.
		for (int i = 0; jsonArray_chexing != null && i < jsonArray_chexing.size(); i++) {
			JSONObject chexing = jsonArray_chexing.getJSONObject(i);
			chexing_id_ArrayList.add(chexing.getString("brand_id"));
			chexing_name_ArrayList.add(chexing.getString("name"));
		}
	}

	public String getBrand_id() {
		return brand_id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<String> getChexing_id_ArrayList() {
		return chexing_id_ArrayList;
	}

	public ArrayList<String> getChexing_name_ArrayList() {
		return chexing_name_ArrayList;
	}
}
