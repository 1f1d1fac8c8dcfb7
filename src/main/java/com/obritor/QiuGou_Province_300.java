/*
 * Serializable province for valuation. It keeps whatever city list it is given, and setCityList
 * can replace that list. getCityName_ArrayList builds a new list of names on each call, in the
 * same order as the cities.
 */
package com.obritor;

import java.io.Serializable;
import java.util.ArrayList;

/** 估价用的省：车300的省ID、省名及其城市列表 */
public class QiuGou_Province_300 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String prov_id;
	private String prov_name;
	private ArrayList<QiuGou_City_300> cityList;

	public QiuGou_Province_300(String prov_id, String prov_name, ArrayList<QiuGou_City_300> cityList) {
		this.prov_id = prov_id;
		this.prov_name = prov_name;
		this.cityList = cityList;
	}

	public String getProv_id() {
		return prov_id;
	}

	public String getProv_name() {
		return prov_name;
	}

	public ArrayList<QiuGou_City_300> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<QiuGou_City_300> cityList) {
		this.cityList = cityList;
	}

	public ArrayList<String> getCityName_ArrayList() {
		ArrayList<String> names = new ArrayList<String>();
		// Requires cityList to be set; a null list from the constructor or the setter fails at
		// this loop.
		for (QiuGou_City_300 city : cityList) {
			names.add(city.getCity_name());
		}
		return names;
	}
}
