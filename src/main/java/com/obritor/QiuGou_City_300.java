/*
 * Serializable id-and-name pair for one valuation city; both fields are plain strings, so the city
 * list in QiuGou_Province_300 can be serialized along with it.
 */
package com.obritor;

import java.io.Serializable;

/** 估价用的城市：车300的城市ID与名称 */
public class QiuGou_City_300 implements Serializable {

	private static final long serialVersionUID = 1L;
	private String city_id;
	private String city_name;

	public QiuGou_City_300(String city_id, String city_name) {
		this.city_id = city_id;
		this.city_name = city_name;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}
}
