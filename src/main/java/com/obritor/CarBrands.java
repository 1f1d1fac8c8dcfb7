/*
 * Turns one brand and its fastjson array of child-brand entries into a brand record. The
 * JSON-taking constructor walks the array once: it appends every entry's name to one list, and
 * wraps into CheXi objects, in a second list, only the entries that carry a "chexing" array. The
 * other constructor takes a ready CheXi list and leaves the name list empty. Setters replace whole
 * lists.
 */
package com.obritor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarBrands {
	public CarBrands (){}
	/**
	 * Field initializers run before this body even though the fields are declared below, so
	 * brand_Map and both lists already exist when entries are added. A null array throws
	 * NullPointerException at size().
	 */
	public CarBrands(String string_brand_id,String string_brand_name,
			JSONArray jsonArray_chexi_original) {
		this.brand_id = string_brand_id;
		this.name = string_brand_name;
		brand_Map.put(string_brand_id, string_brand_name);
		for (int i = 0; i < jsonArray_chexi_original.size(); i++) {
			JSONObject jsonObject_chexi = jsonArray_chexi_original
					.getJSONObject(i);
			// 取出子品牌的id值
			String brand_id_chexi = jsonObject_chexi.getString("brand_id");
			// 取出子品牌的名称值
			String name_chexi = jsonObject_chexi.getString("name");
			// 将取出的子品牌名称加入chexi_name_ArrayList对象中
			chexi_name_ArrayList.add(name_chexi);
			// 取出子品牌的车型值
			JSONArray jsonArray_chexing = jsonObject_chexi
					.getJSONArray("chexing");
			// 新建一个对象CheXi，并赋初值
			if (jsonArray_chexing != null) {

				// Example: three entries where the second has no "chexing" give three names but
				// two CheXi objects, so index i in the name list need not match index i in
				// chexi_Arraylist.
				CheXi cheXi = new CheXi(brand_id_chexi, name_chexi,
						jsonArray_chexing);

				// 将对象CheXi加入集合ArrayList
				chexi_Arraylist.add(cheXi);
			}
		}
	}
	JSONArray objects; // 0级目录objects

	public ArrayList<String> getChexi_name_ArrayList() {
		return chexi_name_ArrayList;
	}
	public void setChexi_name_ArrayList(ArrayList<String> chexi_name_ArrayList) {
		this.chexi_name_ArrayList = chexi_name_ArrayList;
	}
	public void setChexi_Arraylist(ArrayList<CheXi> chexi_Arraylist) {
		this.chexi_Arraylist = chexi_Arraylist;
	}
	ArrayList<String> chexi_name_ArrayList = new ArrayList<String>();
	public JSONArray getObjects() {
		return objects;
	}
	public void setObjects(JSONArray jsonArray_chexi) {
	}
	
	public String getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<CheXi> getChexi_Arraylist() {
		return chexi_Arraylist;
	}
	
	public CarBrands (String brand_id,String name,ArrayList<CheXi> chexi_Arraylist){
		this.brand_id = brand_id;
		this.name = name;
		this.chexi_Arraylist = chexi_Arraylist;
	}
	String brand_id;
	String name;
	ArrayList<CheXi> chexi_Arraylist = new ArrayList<CheXi>(); 
	
	Map<String, String> brand_Map = new HashMap<String,String>();
	
}
