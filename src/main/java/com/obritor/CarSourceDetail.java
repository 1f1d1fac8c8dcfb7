/*
 * Parses one car-listing JSON text with org.json into eighteen flat string fields, plus the
 * top-level values and nested JSON members they came from. The string constructor reads keys in a
 * fixed order and logs each one. On success it builds a second, fully populated instance and
 * stores it in a static field that getInstance returns. A JSONException from a missing key or bad
 * text is caught, so construction still completes with the fields up to that point set. The five
 * JSON members are transient and pass through Java serialization as text via writeObject and
 * readObject, which must agree on their order.
 */
package com.obritor;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSourceDetail implements Serializable{
	/**
	 * Static, so it is shared by every caller and is not part of the serialized form. Only the
	 * string constructor sets it, and only after every key was read; a later successful parse
	 * replaces it, while a failed one leaves the previous value.
	 */
	private static CarSourceDetail carSourceDetail;
	
	/**
	 * Does no parsing or creation: returns what the last fully successful string constructor
	 * stored, or null if none has completed yet.
	 */
	public static CarSourceDetail getInstance(){

		
		return carSourceDetail;
	}
	
	private String middleImagePath_Major;//中等图片的地址
	private String smallImagePath_Major;// 0级目录小图片的地址
	/**
	 * The five JSON members are transient because default serialization cannot write them.
	 * writeObject and readObject carry them as text in a fixed order, while the plain string
	 * fields around them use default serialization.
	 */
	private transient JSONObject car_JSONObject_Major;//0级目录Car相应属性值的JSON格式
	private transient JSONObject saleinfo_JSONObject_Major;//0级目录saleinfo相应属性值的JSON格式
	private transient JSONObject carsFields_JSONObject_Major;//0级目录carsFields的JSON格式
	private String bookmark_Major;//0级目录bookmark值
	private String isAppoint_Major;//0级目录isAppoint的值
	private transient JSONArray carImages_JSONArray_Major;//0级目录carImages的JSON数组
	private String address_Major;//0级目录address的值
	private transient JSONObject carParameters_JSONObject_Major;//0级目录carParameters的JSON格式
	private String purchaseTax_Major;//0级目录purchaseTax的值

	
	/**
	 * The eighteen flat fields are copies of nested values; setters change only these copies,
	 * never the kept JSON objects they were read from.
	 */
	private String title;//1级目录里面title的值。
	private String factory_price;//1级目录里面factory_price的值。
	private String car_price;//1级目录里面car_price的值。
	private String miles;//1级目录里面miles的值。
	private String car_city;//1级目录里面car_city的值。
	private String register_year;//1级目录里面register_year的值。
	private String register_month;//1级目录里面register_month的值。
	private String car_color;//1级目录里面car_color的值。
	private String car_level;//1级目录里面car_level的值。
	private String annual_date;//1级目录里面annual_date的值。
	private String gearbox_type;//1级目录里面gearbox_type的值。
	private String required_insurance_date;//1级目录里面required_insurance_date的值。
	private String displacement;//1级目录里面displacement的值。
	private String has_business_issurance;//1级目录里面has_business_issurance的值。
	private String use_property;//1级目录里面use_property的值。
	private String true_name;//1级目录里面true_name的值。
	private String mobile;//1级目录里面mobile的值。
	private String sales_desc;//1级目录里面sales_desc的值。
	
	public CarSourceDetail(String jsonObject_String){
		try {
			// Malformed text throws JSONException here, so nothing at all is assigned and the
			// static instance keeps its previous value.
			JSONObject jsonObject  = new JSONObject(jsonObject_String);

			//解析多级目录！！！！！！！！！！！！！！！！！！
			
			// 0级目录中多级值的提取！！！！！！！！！！！！！！！！
			// 中等图片的路径
			middleImagePath_Major = jsonObject.getString("middleImagePath");
			Log.e("第一级目录！！！！！middleImagePath", "" + middleImagePath_Major);
			// 小图片的路径
			smallImagePath_Major = jsonObject.getString("smallImagePath");
			Log.e("第一级目录！！！！！smallImagePath", "" + smallImagePath_Major);
			// 第一级目录的多级取值
			car_JSONObject_Major = jsonObject.getJSONObject("car");
			Log.e("第一级目录！！！！！car_JSONObject", "" + car_JSONObject_Major);
			// 第一级目录中多级值的提取！！！！！！！！！！！！！！！
			// 车源标题值
			title = car_JSONObject_Major.getString("title");
			
			// 第一级目录中多级值的提取！！！！！！！！！！！！！！
			// 提取第一级目录中saleinfo的值，从JSONObject中提取值！！！
			saleinfo_JSONObject_Major = jsonObject.getJSONObject("saleinfo");
			Log.e("第一级目录！！！！！saleinfo_JSONObject","" + saleinfo_JSONObject_Major);

			// getJSONObject("carsFields")得到carsFields的API，carsFields_JSONObject值，里面有很多的属性
			carsFields_JSONObject_Major = jsonObject
					.getJSONObject("carsFields");
			Log.e("第一级目录！！！！！carsFields_JSONObject", "carsFields_JSONObject"
					+ carsFields_JSONObject_Major);

			// 第一级目录中多级值的提取！！！！！！！！！！！！！！
			// 提取第一级目录中bookmark的值
			bookmark_Major = jsonObject.getString("Bookmark");
			Log.e("第一级目录！！！！！bookmark", "bookmark" + bookmark_Major);

			// 第一级目录中多级值的提取！！！！！！！！！！！！！
			// 提取第一级目录中isAppoint的值
			isAppoint_Major = jsonObject.getString("isAppoint");
			Log.e("第一级目录！！！！！isAppoint", "isAppoint" + isAppoint_Major);

			// getJSONArray("carImages")得到carImages的API，carImages_JSONArray_Major值，里面有很多的属性。
			carImages_JSONArray_Major = jsonObject.getJSONArray("carImages");

			// The loop only logs each image's "filename"; what gets stored is the whole array. An
			// entry without "filename", or an element that is not an object, throws and aborts
			// every read after it, though carImages_JSONArray_Major is already assigned by then.
			for (int i = 0; i  < carImages_JSONArray_Major.length(); i++) {
				JSONObject carImages_jsonObject = carImages_JSONArray_Major.getJSONObject(i);
				String image_URL = carImages_jsonObject.getString("filename");
				Log.e("哈哈！！！轮播的图片地址image_URL","" + image_URL);
			}
			Log.e("第一级目录！！！！！carImages_JSONArray","carImages_JSONArray" + carImages_JSONArray_Major);
			
			// 第一级目录中多级值的提取
			// 提取第一级目录中address的值
			address_Major = jsonObject.getString("address");
			Log.e("第一级目录！！！！！address", "address" + address_Major);

			// 第一级目录中多级值的提取
			// 提取第一级目录中carParameters的值
			carParameters_JSONObject_Major = jsonObject.getJSONObject("carParameters");
			Log.e("第一级目录！！！！！carParameters_JSONObject","carParameters_JSONObject"+ carParameters_JSONObject_Major);

			// 第一级目录中多级值的提取
			// 提取第一级目录中purchaseTax的值
			purchaseTax_Major = jsonObject.getString("purchaseTax");
			Log.e("第一级目录！！！！！purchaseTax", "purchaseTax" + purchaseTax_Major);

			
			
			//第一级目录中各项详细属性的值！！！！！！！！！！！！！！！！！
			//把值从JSON对象中提取出来
			factory_price = carParameters_JSONObject_Major.getString("factory_price");
			Log.e("有没有到这里啦！！！！！？？？？", "factory_price" + factory_price );
			car_price = car_JSONObject_Major.getString("car_price");
			Log.e("有没有到这里啦！！！！！？？？？", "car_price" + car_price );
			miles = car_JSONObject_Major.getString("miles");
			Log.e("有没有到这里啦！！！！！？？？？", "miles" + miles );
			car_city = car_JSONObject_Major.getString("car_city");
			Log.e("有没有到这里啦！！！！！？？？？", "car_city" + car_city );
			register_year = car_JSONObject_Major.getString("register_year");
			Log.e("有没有到这里啦！！！！！？？？？", "register_year" + register_year );
			register_month = car_JSONObject_Major.getString("register_month");
			Log.e("有没有到这里啦！！！！！？？？？", "register_month" + register_month );
			car_color = car_JSONObject_Major.getString("car_color");
			Log.e("有没有到这里啦！！！！！？？？？", "car_color" + car_color );
			car_level = carParameters_JSONObject_Major.getString("car_level");
			Log.e("有没有到这里啦！！！！！？？？？", "car_level" + car_level );
			annual_date = carsFields_JSONObject_Major.getString("annual_date");
			Log.e("有没有到这里啦！！！！！？？？？", "annual_date" + annual_date );
			gearbox_type = carParameters_JSONObject_Major.getString("gearbox_type");
			Log.e("有没有到这里啦！！！！！？？？？", "gearbox_type" + gearbox_type );
			required_insurance_date = carsFields_JSONObject_Major.getString("required_insurance_date");
			Log.e("有没有到这里啦！！！！！？？？？", "required_insurance_date" + required_insurance_date );
			displacement = carParameters_JSONObject_Major.getString("displacement");
			Log.e("有没有到这里啦！！！！！？？？？", "displacement" + displacement );
			has_business_issurance = carsFields_JSONObject_Major.getString("has_business_issurance");
			Log.e("有没有到这里啦！！！！！？？？？", "has_business_issurance" + has_business_issurance );
			use_property = carsFields_JSONObject_Major.getString("use_property");
			Log.e("有没有到这里啦！！！！！？？？？", "use_property" + use_property );
			true_name = saleinfo_JSONObject_Major.getString("true_name");
			Log.e("有没有到这里啦！！！！！？？？？", "true_name" + true_name );
			mobile = saleinfo_JSONObject_Major.getString("mobile");
			Log.e("有没有到这里啦！！！！！？？？？", "mobile" + mobile );
			sales_desc = carsFields_JSONObject_Major.getString("sales_desc");
			Log.e("有没有到这里啦！！！！！？？？？", "sales_desc" + sales_desc );


			
			
			// Reached only when every key above was present. It builds a separate instance through
			// the 29-argument constructor rather than storing this one, so this object and
			// getInstance() hold equal values but are different objects. Calling that constructor
			// instead of this one avoids re-entering the parse.
			carSourceDetail = new CarSourceDetail(middleImagePath_Major,smallImagePath_Major,car_JSONObject_Major,saleinfo_JSONObject_Major,
					carsFields_JSONObject_Major,bookmark_Major,isAppoint_Major,carImages_JSONArray_Major,address_Major,carParameters_JSONObject_Major,
					purchaseTax_Major,title,factory_price,car_price,miles,car_city,register_year,register_month,car_color,car_level,
					annual_date,gearbox_type,required_insurance_date,displacement, has_business_issurance,use_property, true_name,mobile,sales_desc);
			
			
			
			
		} catch (JSONException e) {
			// The constructor returns normally after a failure, so a caller gets an object whose
			// fields up to the missing key are set and the rest are null, with only the log
			// showing why.
			Log.e("",""+e);
			e.printStackTrace();
		}
	}

	
	
	
	
	/**
	 * These accessors only read or write their single field; none of them re-reads the JSON or
	 * updates the instance that getInstance() returns.
	 */
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getFactory_price() {
		return factory_price;
	}
	public void setFactory_price(String factory_price) {
		this.factory_price = factory_price;
	}
	public String getCar_price() {
		return car_price;
	}
	public void setCar_price(String car_price) {
		this.car_price = car_price;
	}
	public String getMiles() {
		return miles;
	}
	public void setMiles(String miles) {
		this.miles = miles;
	}
	public String getCar_city() {
		return car_city;
	}
	public void setCar_city(String car_city) {
		this.car_city = car_city;
	}
	public String getRegister_year() {
		return register_year;
	}
	public void setRegister_year(String register_year) {
		this.register_year = register_year;
	}
	public String getRegister_month() {
		return register_month;
	}
	public void setRegister_month(String register_month) {
		this.register_month = register_month;
	}
	public String getCar_color() {
		return car_color;
	}
	public void setCar_color(String car_color) {
		this.car_color = car_color;
	}
	public String getCar_level() {
		return car_level;
	}
	public void setCar_level(String car_level) {
		this.car_level = car_level;
	}
	public String getAnnual_date() {
		return annual_date;
	}
	public void setAnnual_date(String annual_date) {
		this.annual_date = annual_date;
	}
	public String getGearbox_type() {
		return gearbox_type;
	}
	public void setGearbox_type(String gearbox_type) {
		this.gearbox_type = gearbox_type;
	}
	public String getRequired_insurance_date() {
		return required_insurance_date;
	}
	public void setRequired_insurance_date(String required_insurance_date) {
		this.required_insurance_date = required_insurance_date;
	}
	public String getDisplacement() {
		return displacement;
	}
	public void setDisplacement(String displacement) {
		this.displacement = displacement;
	}
	public String getHas_business_issurance() {
		return has_business_issurance;
	}
	public void setHas_business_issurance(String has_business_issurance) {
		this.has_business_issurance = has_business_issurance;
	}
	public String getUse_property() {
		return use_property;
	}
	public void setUse_property(String use_property) {
		this.use_property = use_property;
	}
	public String getTrue_name() {
		return true_name;
	}
	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getSales_desc() {
		return sales_desc;
	}
	public void setSales_desc(String sales_desc) {
		this.sales_desc = sales_desc;
	}
	/**
	 * Sets only the eleven top-level members; all eighteen flat fields such as title and mobile
	 * stay null, and the static instance is not touched.
	 */
	public CarSourceDetail (String middleImagePath_Major,
			String smallImagePath_Major, JSONObject car_JSONObject_Major,
			JSONObject saleinfo_JSONObject_Major,
			JSONObject carsFields_JSONObject_Major, String bookmark_Major,
			String isAppoint_Major, JSONArray carImages_JSONArray_Major,
			String address_Major, JSONObject carParameters_JSONObject_Major,
			String purchaseTax_Major) {
		this.middleImagePath_Major = middleImagePath_Major;
		this.smallImagePath_Major = smallImagePath_Major;
		this.car_JSONObject_Major = car_JSONObject_Major;
		this.saleinfo_JSONObject_Major = saleinfo_JSONObject_Major;
		this.carsFields_JSONObject_Major = carsFields_JSONObject_Major;
		this.bookmark_Major = bookmark_Major;
		this.isAppoint_Major = isAppoint_Major;
		this.carImages_JSONArray_Major = carImages_JSONArray_Major;
		this.address_Major = address_Major;
		this.carParameters_JSONObject_Major = carParameters_JSONObject_Major;
		this.purchaseTax_Major = purchaseTax_Major;
	}
	//这个函数值得是多级数据
	public CarSourceDetail (String middleImagePath_Major,
			String smallImagePath_Major, JSONObject car_JSONObject_Major,
			JSONObject saleinfo_JSONObject_Major,
			JSONObject carsFields_JSONObject_Major, String bookmark_Major,
			String isAppoint_Major, JSONArray carImages_JSONArray_Major,
			String address_Major, JSONObject carParameters_JSONObject_Major,
			String purchaseTax_Major, String title, 
			String factory_price, String car_price, String miles,
			String car_city, String register_year, String register_month,
			String car_color, String car_level, String annual_date,
			String gearbox_type, String required_insurance_date,
			String displacement, String has_business_issurance,
			String use_property, String true_name, String mobile,
			String sales_desc) {
		// Assigns all 29 fields in parameter order: the eleven top-level members, then the
		// eighteen flat strings. Most are Strings passed by position, so swapping two arguments
		// compiles and silently stores values in the wrong fields.
		this.middleImagePath_Major = middleImagePath_Major;
		this.smallImagePath_Major = smallImagePath_Major;
		this.car_JSONObject_Major = car_JSONObject_Major;
		this.saleinfo_JSONObject_Major = saleinfo_JSONObject_Major;
		this.carsFields_JSONObject_Major = carsFields_JSONObject_Major;
		this.bookmark_Major = bookmark_Major;
		this.isAppoint_Major = isAppoint_Major;
		this.carImages_JSONArray_Major = carImages_JSONArray_Major;
		this.address_Major = address_Major;
		this.carParameters_JSONObject_Major = carParameters_JSONObject_Major;
		this.purchaseTax_Major = purchaseTax_Major;
		
		
		this.title = title; 
		this.factory_price = factory_price;
		this.car_price = car_price;
		this.miles = miles;
		this.car_city = car_city;
		this.register_year = register_year;
		this.register_month = register_month;
		this.car_color = car_color;
		this.car_level = car_level;
		this.annual_date = annual_date;
		this.gearbox_type = gearbox_type;
		this.required_insurance_date = required_insurance_date;
		this.displacement = displacement;
		this.has_business_issurance = has_business_issurance;
		this.use_property = use_property;
		this.true_name = true_name;
		this.mobile = mobile;
		this.sales_desc = sales_desc;
	}
	/**
	 * Leaves every field null. Deserialization does not run this constructor; it restores fields
	 * through defaultReadObject and readObject instead.
	 */
	public CarSourceDetail (){
	}

	public String getmiddleImagePath_Major() {
		return middleImagePath_Major;
	}

	public void setmiddleImagePath_Major(String middleImagePath_Major) {
		this.middleImagePath_Major = middleImagePath_Major;
	}

	public String getsmallImagePath_Major() {
		return smallImagePath_Major;
	}

	public void setsmallImagePath_Major(String smallImagePath_Major) {
		this.smallImagePath_Major = smallImagePath_Major;
	}

	/**
	 * Returns the stored object itself, so changes made through it show up here and in the text
	 * writeObject later produces.
	 */
	public JSONObject getcar_JSONObject_Major() {
		return car_JSONObject_Major;
	}

	public void setcar_JSONObject_Major(JSONObject car_JSONObject_Major) {
		this.car_JSONObject_Major = car_JSONObject_Major;
	}

	public JSONObject getsaleinfo_JSONObject_Major() {
		return saleinfo_JSONObject_Major;
	}

	public void setsaleinfo_JSONObject_Major(JSONObject saleinfo_JSONObject_Major) {
		this.saleinfo_JSONObject_Major = saleinfo_JSONObject_Major;
	}

	public JSONObject getcarsFields_JSONObject_Major() {
		return carsFields_JSONObject_Major;
	}

	public void setcarsFields_JSONObject_Major(
			JSONObject carsFields_JSONObject_Major) {
		this.carsFields_JSONObject_Major = carsFields_JSONObject_Major;
	}

	public String getbookmark_Major() {
		return bookmark_Major;
	}

	public void setbookmark_Major(String bookmark_Major) {
		this.bookmark_Major = bookmark_Major;
	}

	public String getisAppoint_Major() {
		return isAppoint_Major;
	}

	public void setisAppoint_Major(String isAppoint_Major) {
		this.isAppoint_Major = isAppoint_Major;
	}

	public JSONArray getcarImages_JSONArray_Major() {
		return carImages_JSONArray_Major;
	}

	public void setcarImages_JSONArray_Major(JSONArray carImages_JSONArray_Major) {
		this.carImages_JSONArray_Major = carImages_JSONArray_Major;
	}

	public String getaddress_Major() {
		return address_Major;
	}

	public void setaddress_Major(String address_Major) {
		this.address_Major = address_Major;
	}

	public JSONObject getcarParameters_JSONObject_Major() {
		return carParameters_JSONObject_Major;
	}

	public void setcarParameters_JSONObject_Major(
			JSONObject carParameters_JSONObject_Major) {
		this.carParameters_JSONObject_Major = carParameters_JSONObject_Major;
	}

	public String getpurchaseTax_Major() {
		return purchaseTax_Major;
	}
	
	public void setpurchaseTax_Major(String purchaseTax_Major) {
		this.purchaseTax_Major = purchaseTax_Major;
	}

	/** JSONObject and JSONArray are not Serializable: their text is written instead, null as null. */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// Default fields go first, then exactly five JSON texts in the order car, saleinfo,
		// carsFields, carImages, carParameters. readObject reads them back by position, so both
		// sides must keep this order and count.
		out.defaultWriteObject();
		for (Object json : new Object[] { car_JSONObject_Major, saleinfo_JSONObject_Major, carsFields_JSONObject_Major,
				carImages_JSONArray_Major, carParameters_JSONObject_Major }) {
			// A null member is written as a null reference, which readObject maps back to null
			// instead of parsing.
			out.writeObject(json == null ? null : json.toString());
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		try {
			// Reading mirrors writeObject's order. Swapping any two slots would, for example, hand
			// the carImages array text to new JSONObject, which throws and fails the whole read.
			String text = (String) in.readObject();
			car_JSONObject_Major = text == null ? null : new JSONObject(text);
			text = (String) in.readObject();
			saleinfo_JSONObject_Major = text == null ? null : new JSONObject(text);
			text = (String) in.readObject();
			carsFields_JSONObject_Major = text == null ? null : new JSONObject(text);
			text = (String) in.readObject();
			// The fourth slot is the only one parsed as an array rather than an object.
			carImages_JSONArray_Major = text == null ? null : new JSONArray(text);
			text = (String) in.readObject();
			carParameters_JSONObject_Major = text == null ? null : new JSONObject(text);
		} catch (JSONException e) {
			// Wrapping fits the declared signature and makes deserialization fail as a whole
			// rather than return an object with some JSON members unset.
			throw new IOException(e);
		}
	}
	
}
