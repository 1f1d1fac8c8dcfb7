/*
 * Holds the name and id of one city, with no setters; QiuGou_Province builds one from each entry
 * of its citys array.
 */
package com.obritor;

/** 一个城市（求购用的省市级联）：名称与ID */
public class QiuGou_City {

	private String region_name;
	private String region_id;

	public QiuGou_City(String region_name, String region_id) {
		this.region_name = region_name;
		this.region_id = region_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public String getRegion_id() {
		return region_id;
	}
}
