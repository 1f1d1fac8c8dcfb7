/*
 * All four constructors pass the common fields through set and then add what their source has. The
 * JSON and long forms add bookmark and carUrl, the appointment form adds apooint_id, and the
 * favorites form adds nothing. The getters only return the stored values.
 */
package com.obritor;

import org.json.JSONObject;

/**
 * 一条车源（车源列表、我的预约、我的收藏里的一行）：ID、标题、价格（万）、里程（万公里）、
 * 首次上牌年月、图片文件名，以及预约ID、收藏标记（"1" 已收藏）和车源页面的路径。
 * 各构造方法只留下列表用得到的字段，其余的参数不保存；没给的字段为 null。
 */
public class CarSourceInfos {

	private String cid;
	private String title;
	private String car_price;
	private String miles;
	private String register_year;
	private String register_month;
	private String avatar;
	private String apooint_id;
	private String bookmark;
	private String carUrl;

	/** 车源列表接口 data 数组里的一项，缺的字段为 "" */
	public CarSourceInfos(JSONObject object) {
		set(object.optString("cid"), object.optString("title"), object.optString("car_price"),
				object.optString("miles"), object.optString("register_year"),
				object.optString("register_month"), object.optString("avatar"));
		// Also "" when missing, since optString is used.
		bookmark = object.optString("bookmark");
		carUrl = object.optString("carUrl");
	}

	/** 车源列表的一项，参数顺序同接口的字段 */
	public CarSourceInfos(String cid, String user_id, String more_than_ave,
			String car_price, String views, String car_color, String miles,
			String factory_year, String title, String transfer_times,
			String register_year, String register_month, String created,
			String brand_id, String type_id, String car_series,
			String car_model, String car_province, String car_city,
			String is_hot, String avatar, String sales_id, String outlets_id,
			String reject_info, String structure, String trade_city,
			String trade_province, String status, String source,
			String bookmark, String smallImagePath, String carUrl) {
		set(cid, title, car_price, miles, register_year, register_month, avatar);
		this.bookmark = bookmark;
		this.carUrl = carUrl;
	}

	/** 我的预约的一项 */
	public CarSourceInfos(String car_price, String cid, String title,
			String sales_id, String register_month, String avatar,
			String apooint_id, String date) {
		set(cid, title, car_price, null, null, register_month, avatar);
		// Miles and register year were passed as null above, so those getters return null for
		// appointments; sales_id and date are not kept.
		this.apooint_id = apooint_id;
	}

	/** 我的收藏的一项 */
	public CarSourceInfos(String title, String car_price, String avatar,
			String register_month, String car_model, String user_id,
			String cid, String brand_id, String sales_id, String miles,
			String register_year, String status, String car_series) {
		set(cid, title, car_price, miles, register_year, register_month, avatar);
	}

	/**
	 * The constructors order their parameters differently, so each call to set must map its own
	 * arguments into this fixed order.
	 */
	private void set(String cid, String title, String car_price, String miles,
			String register_year, String register_month, String avatar) {
		this.cid = cid;
		this.title = title;
		this.car_price = car_price;
		this.miles = miles;
		this.register_year = register_year;
		this.register_month = register_month;
		this.avatar = avatar;
	}

	public String getCid() {
		return cid;
	}

	public String getTitle() {
		return title;
	}

	public String getCar_price() {
		return car_price;
	}

	public String getMiles() {
		return miles;
	}

	public String getRegister_year() {
		return register_year;
	}

	public String getRegister_month() {
		return register_month;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * Null unless the appointment constructor built the object.
	 */
	public String getApooint_id() {
		return apooint_id;
	}

	/**
	 * Null for the appointment and favorites forms; "" for a JSON item without the field.
	 */
	public String getBookmark() {
		return bookmark;
	}

	public String getCarUrl() {
		return carUrl;
	}
}
