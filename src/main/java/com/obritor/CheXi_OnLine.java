/*
 * Adds nothing of its own and passes every argument to CheXi, so both classes parse the same way.
 */
package com.obritor;

import com.alibaba.fastjson.JSONArray;

/** 在线获取的车系（childrenBrands 接口），结构与本地的 CheXi 相同 */
public class CheXi_OnLine extends CheXi {

	public CheXi_OnLine(String brand_id, String name, JSONArray jsonArray_chexing) {
		super(brand_id, name, jsonArray_chexing);
	}
}
