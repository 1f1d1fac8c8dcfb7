/*
 * Brand record whose series list is meant to come from a web endpoint. The two-string constructor
 * stores the id and name, then builds that endpoint by appending the raw brand id to a static base
 * address, which getCheXi_OnLineReal_URL exposes. The three-argument constructor instead takes a
 * ready CheXi_OnLine list and leaves the endpoint null. Neither constructor fills the name list,
 * which starts empty.
 */
package com.obritor;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;

public class CarBrands_OnLine {
	// 本品牌的车系接口地址
	private String CheXi_OnLineReal_URL;
	/**
	 * Static, so every instance shares it. The id is appended with no separator, e.g. id "12"
	 * gives the base text followed directly by "12", so the base has to keep its trailing slash.
	 */
	private static String CheXi_OnLineBasic_URL = "http://www.carsource.example/api/default/childrenBrands/brand_id/";
	public CarBrands_OnLine (){}
	public CarBrands_OnLine(String string_brand_id,String string_brand_name) {
		this.brand_id = string_brand_id;
		this.name = string_brand_name;
		StringBuilder string_CheXi_OnLineReal_URL = new StringBuilder(CheXi_OnLineBasic_URL);
		string_CheXi_OnLineReal_URL.append(string_brand_id);
		CheXi_OnLineReal_URL = string_CheXi_OnLineReal_URL.toString();
	}
	
	JSONArray objects; // 0级目录objects

	public String getCheXi_OnLineReal_URL() {
		return CheXi_OnLineReal_URL;
	}

	public ArrayList<String> getCheXi_OnLine_name_ArrayList() {
		return CheXi_OnLine_name_ArrayList;
	}
	public void setCheXi_OnLine_name_ArrayList(
			ArrayList<String> CheXi_OnLine_name_ArrayList) {
		this.CheXi_OnLine_name_ArrayList = CheXi_OnLine_name_ArrayList;
	}
	public void setCheXi_OnLine_Arraylist(
			ArrayList<CheXi_OnLine> CheXi_OnLine_Arraylist) {
		this.CheXi_OnLine_Arraylist = CheXi_OnLine_Arraylist;
	}
	private ArrayList<String> CheXi_OnLine_name_ArrayList = new ArrayList<String>();
	public JSONArray getObjects() {
		return objects;
	}
	public void setObjects(JSONArray jsonArray_CheXi_OnLine) {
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
	public ArrayList<CheXi_OnLine> getCheXi_OnLine_Arraylist() {
		return CheXi_OnLine_Arraylist;
	}
	
	public CarBrands_OnLine (String brand_id,String name,ArrayList<CheXi_OnLine> CheXi_OnLine_Arraylist){
		this.brand_id = brand_id;
		this.name = name;
		this.CheXi_OnLine_Arraylist = CheXi_OnLine_Arraylist;
	}
	private String brand_id;
	private String name;
	private CheXi_OnLine CheXi_OnLine;
	private ArrayList<CheXi_OnLine> CheXi_OnLine_Arraylist = new ArrayList<CheXi_OnLine>(); 
	
}
