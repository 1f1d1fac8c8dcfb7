/*
 * Holds a brand id and a name, both set once by the constructor.
 */
package com.obritor;

/** 估价用的品牌：车300的品牌ID与名称 */
public class Brand_300 {

	private String brand_id;
	private String brand_name;

	public Brand_300(String brand_id, String brand_name) {
		this.brand_id = brand_id;
		this.brand_name = brand_name;
	}
}
