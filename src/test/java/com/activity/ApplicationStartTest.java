/*
 * Checks that starting Application_QBT loads, in the background, three lists: a six-province city
 * list with region ids, a five-province list with its own ids, and the online brand list. Each
 * test waits on the application's getters, then compares fixed values.
 */
package com.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obritor.CarBrands_OnLine;
import com.obritor.QiuGou_Province;
import com.obritor.QiuGou_Province_300;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import testsupport.Await;
import testsupport.BackendRunner;

@RunWith(BackendRunner.class)
public class ApplicationStartTest {

	@Test
	public void startUpLoadsCitiesForBothPickers() throws Exception {
		final Application_QBT app = (Application_QBT) RuntimeEnvironment.getApplication();
		// An allocated array can still hold null entries, so the wait checks its first element;
		// the second list must reach all five provinces.
		Await.until("cities", () -> app.getProvince_Arrays() != null && app.getProvince_Arrays()[0] != null
				&& app.getProv_List().size() == 5);

		assertArrayEquals(new String[] { "北京", "安徽", "广东", "江苏", "上海", "浙江" }, app.getProvince_Arrays());
		// Index 1 follows the order asserted above; the province's second city carries id 38.
		QiuGou_Province anhui = app.getProvince_ArrayList().get(1);
		assertEquals("安徽", anhui.getRegion_name());
		assertEquals("3", anhui.getRegion_id());
		assertEquals("芜湖", anhui.getCityList().get(1).getRegion_name());
		assertEquals("38", anhui.getCityList().get(1).getRegion_id());
		assertEquals("[合肥, 芜湖, 安庆]", anhui.getCityName_ArrayList().toString());

		ArrayList<QiuGou_Province_300> provinces = app.getProv_List();
		assertEquals("北京", provinces.get(0).getProv_name());
		QiuGou_Province_300 guangdong = provinces.get(2);
		assertEquals("14", guangdong.getProv_id());
		assertEquals("[广州, 深圳, 东莞]", guangdong.getCityName_ArrayList().toString());
		assertEquals("25", guangdong.getCityList().get(1).getCity_id());
		assertEquals("杭州", provinces.get(4).getCityList().get(0).getCity_name());
	}

	@Test
	public void startUpLoadsTheOnlineBrandList() throws Exception {
		final Application_QBT app = (Application_QBT) RuntimeEnvironment.getApplication();
		Await.until("online brands", () -> app.getBrandName_Arrays() != null);

		assertArrayEquals(new String[] { "大众", "丰田", "本田", "宝马" }, app.getBrandName_Arrays());
		// Four names and four brand objects, in the same order.
		assertEquals(4, app.getCarBrands_ol_List().size());
		CarBrands_OnLine honda = app.getCarBrands_ol_List().get(2);
		assertEquals("3", honda.getBrand_id());
		assertEquals("本田", honda.getName());
	}
}
