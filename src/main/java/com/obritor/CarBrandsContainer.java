/*
 * Holds a list of CarBrands; the getter hands out the live list, so adding to it changes the
 * container, and the setter replaces it outright.
 */
package com.obritor;

import java.util.ArrayList;

public class CarBrandsContainer {
	//实例化
	ArrayList<CarBrands> carBrands_ArrayList = new ArrayList<CarBrands>();

	//getCarBrands_ArrayList()方法返回一个ArrayList对象
	public ArrayList<CarBrands> getCarBrands_ArrayList() {
		return carBrands_ArrayList;
	}

	public void setCarBrands_ArrayList(ArrayList<CarBrands> carBrands_ArrayList) {
		this.carBrands_ArrayList = carBrands_ArrayList;
	}
}
