/*
 * Api builds its lookup tables once from the brand and car files, and answer then serves every
 * request. answer splits a path such as "/api/cars/list/page/2/limit/10" into ["", "api", "cars",
 * "list", "page", "2", "limit", "10"]. Segments 2 and 3 give the route "cars/list", and segments
 * from 4 on give the pairs page=2 and limit=10, so list returns the found rows 10 to 19. Form
 * fields are read through Call.param instead. Each request first passes through session, which
 * hands out a PHPSESSID if none was sent and rebinds an unbound session from a known auto cookie.
 * login and appoint create the user on first use and bind the session, and the member routes then
 * read that user. answer is synchronized, and every handler that changes the maps and counters is
 * reached only through it, so those changes happen one request at a time.
 */
package standin;

import static standin.Backend.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 后端替身的接口（/api/...）：品牌、车源列表和详情、验证码、登录、预约、收藏、卖车、求购、修改资料。
 * 会话靠 Cookie PHPSESSID（没带时发一个新的），登录或预约后会话绑定到手机号的用户，并发 auto Cookie。
 * 数据来自 data/brands.json 和 data/cars.json，用户、预约、收藏、卖车和求购只记在内存里。
 */
final class Api {

	/** 车源列表里每一行的字段 */
	private static final String[] ROW = { "cid", "user_id", "more_than_ave", "car_price", "views", "car_color",
			"miles", "factory_year", "title", "transfer_times", "register_year", "register_month", "created",
			"brand_id", "type_id", "car_series", "car_model", "car_province", "car_city", "is_hot", "avatar",
			"sales_id", "outlets_id", "reject_info", "structure", "trade_city", "trade_province", "status", "source",
			"bookmark", "smallImagePath", "carUrl" };
	private static final String[] CARS_FIELDS = { "annual_date", "required_insurance_date",
			"has_business_issurance", "use_property", "sales_desc" };

	private final JSONArray brands;
	private final Map<String, JSONObject> byId = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> cars = new LinkedHashMap<String, JSONObject>();
	private final JSONObject sales;
	private final JSONObject outlets;

	private final Map<String, User> users = new HashMap<String, User>();
	/** PHPSESSID -> 已登录用户的手机号 */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** auto Cookie -> 手机号 */
	private final Map<String, String> autos = new HashMap<String, String>();
	private final List<Map<String, String>> sold = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> wanted = new ArrayList<Map<String, String>>();
	private final SecureRandom random = new SecureRandom();
	private int nextUid = 1001;
	private int nextAppoint = 1;

	private static final class User {
		String uid, mobile, username, gender = "", auto;
		/** 预约：{apooint_id, cid, date} */
		final List<String[]> appoints = new ArrayList<String[]>();
		final Set<String> bookmarks = new LinkedHashSet<String>();
	}

	Api(Path data) throws Exception {
		brands = (JSONArray) Backend.read(data.resolve("brands.json"));
		// 品牌、车系、车型的 id 互不相同，放进同一张表
		for (JSONObject brand : brands.toJavaList(JSONObject.class)) {
			byId.put(brand.getString("brand_id"), brand);
			for (JSONObject series : brand.getJSONArray("series").toJavaList(JSONObject.class)) {
				byId.put(series.getString("brand_id"), series);
				for (JSONObject model : series.getJSONArray("chexing").toJavaList(JSONObject.class)) {
					byId.put(model.getString("brand_id"), model);
				}
			}
		}
		JSONObject file = (JSONObject) Backend.read(data.resolve("cars.json"));
		sales = file.getJSONObject("sales");
		outlets = file.getJSONObject("outlets");
		for (JSONObject car : file.getJSONArray("cars").toJavaList(JSONObject.class)) {
			String cid = car.getString("cid");
			car.putAll(outlets.getJSONObject(car.getString("outlets_id")));
			car.put("title", name(car, "brand_id") + " " + name(car, "car_series") + " " + name(car, "car_model"));
			car.put("user_id", "0");
			car.put("avatar", "car" + cid + ".png");
			car.put("reject_info", "");
			car.put("status", "1");
			car.put("source", "1");
			car.put("carUrl", "/cars/view/id/" + cid);
			cars.put(cid, car);
		}
	}

	private String name(JSONObject car, String key) {
		return byId.get(car.getString(key)).getString("name");
	}

	/** 按路径回答；没有这个接口时为 null */
	synchronized Object answer(Backend.Call call) {
		User user = session(call);
		String[] parts = call.path.split("/", -1);
		Map<String, String> pairs = new HashMap<String, String>();
		for (int i = 4; i < parts.length; i += 2) {
			pairs.put(decode(parts[i]), i + 1 < parts.length ? decode(parts[i + 1]).trim() : "");
		}
		String route = parts.length > 3 ? parts[2] + "/" + parts[3] : "";
		switch (route) {
		case "default/brands":
			JSONArray list = new JSONArray();
			for (JSONObject brand : brands.toJavaList(JSONObject.class)) {
				list.add(obj("brand_id", brand.getString("brand_id"), "name", brand.getString("name")));
			}
			return obj("data", list);
		case "default/childrenBrands":
			return obj("data", children(pairs.get("brand_id")));
		case "cars/list":
			return obj("data", list(pairs, user, call));
		case "cars/get":
			return detail(pairs.get("id"), user, call);
		case "users/SendVerificationCode":
		case "users/registerPhoneVerify":
			return sendCode(call.param("phone"));
		case "users/login":
			return login(call);
		case "users/updateProfile":
			return updateProfile(call, user);
		case "cars/appoint":
			return appoint(call);
		case "cars/sell":
			return sell(call);
		case "cars/buycar":
			return buy(call);
		case "member/appoint":
		case "member/collection":
			return member(parts[3].equals("appoint"), user, call);
		case "member/delAppoint":
		case "member/collectAction":
		case "member/delCollection":
			return user == null ? obj("result", "0", "msg", "请先登录") : change(parts[3], user, call);
		}
		return null;
	}

	private static String decode(String part) {
		try {
			return URLDecoder.decode(part, "UTF-8");
		} catch (Exception e) {
			return part;
		}
	}

	/** 找出会话的用户：PHPSESSID 没带时发一个新的；会话未登录而 auto Cookie 有效时，会话绑定到它的用户 */
	private User session(Backend.Call call) {
		String id = call.cookies.get("PHPSESSID");
		if (id == null || id.isEmpty()) {
			id = token();
			call.setCookies.put("PHPSESSID", id);
		}
		call.cookies.put("PHPSESSID", id);
		String mobile = sessions.get(id);
		String auto = call.cookies.get("auto");
		if (mobile == null && auto != null && autos.containsKey(auto)) {
			mobile = autos.get(auto);
			sessions.put(id, mobile);
		}
		return mobile == null ? null : users.get(mobile);
	}

	/** 会话绑定到用户，回写 PHPSESSID 和 auto */
	private void bind(Backend.Call call, User user) {
		String id = call.cookies.get("PHPSESSID");
		sessions.put(id, user.mobile);
		call.setCookies.put("PHPSESSID", id);
		call.setCookies.put("auto", user.auto);
	}

	private String token() {
		return new java.math.BigInteger(128, random).toString(16);
	}

	private JSONArray children(String brandId) {
		JSONArray list = new JSONArray();
		JSONObject brand = byId.get(brandId);
		if (brand == null || !brand.containsKey("series")) {
			return list;
		}
		for (JSONObject series : brand.getJSONArray("series").toJavaList(JSONObject.class)) {
			JSONArray models = new JSONArray();
			for (JSONObject model : series.getJSONArray("chexing").toJavaList(JSONObject.class)) {
				models.add(obj("brand_id", model.getString("brand_id"), "name", model.getString("name")));
			}
			list.add(obj("brand_id", series.getString("brand_id"), "name", series.getString("name"), "chexing", models));
		}
		return list;
	}

	/** 车源列表：关键词（标题里有）、品牌、车系、价格（万元）和上牌年份的区间，排序，分页；空值或非数字不筛选 */
	private JSONArray list(Map<String, String> p, User user, Backend.Call call) {
		String keywords = text(p, "keywords").toLowerCase();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject car : cars.values()) {
			if (car.getString("title").toLowerCase().contains(keywords) && same(p, "brand_id", car)
					&& same(p, "car_series", car) && within(p, "price", car.getDoubleValue("car_price"))
					&& within(p, "year", car.getDoubleValue("register_year"))) {
				found.add(car);
			}
		}
		String orderBy = text(p, "orderBy");
		Comparator<JSONObject> order = Comparator.comparing(car -> car.getString("created"));
		if (orderBy.equals("car_price")) {
			order = Comparator.comparingDouble(car -> car.getDoubleValue("car_price"));
		} else if (orderBy.equals("register_date")) {
			order = Comparator.comparingInt(car -> car.getIntValue("register_year") * 100 + car.getIntValue("register_month"));
		}
		boolean ascending = !orderBy.isEmpty() && !text(p, "order").equals("desc");
		found.sort(ascending ? order : order.reversed());
		int limit = number(p, "limit", found.size());
		int from = (Math.max(number(p, "page", 1), 1) - 1) * limit;
		JSONArray rows = new JSONArray();
		for (int i = from; i >= 0 && i < found.size() && i < from + limit; i++) {
			rows.add(row(found.get(i), user, call));
		}
		return rows;
	}

	private static String text(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value;
	}

	private static boolean same(Map<String, String> p, String key, JSONObject car) {
		return text(p, key).isEmpty() || text(p, key).equals(car.getString(key));
	}

	/** min_x <= value <= max_x，缺的一头不限 */
	private static boolean within(Map<String, String> p, String what, double value) {
		Double min = parse(text(p, "min_" + what));
		Double max = parse(text(p, "max_" + what));
		return (min == null || value >= min) && (max == null || value <= max);
	}

	private static Double parse(String value) {
		try {
			return Double.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int number(Map<String, String> p, String key, int otherwise) {
		Double value = parse(text(p, key));
		return value == null || value < 1 ? otherwise : value.intValue();
	}

	private JSONObject row(JSONObject car, User user, Backend.Call call) {
		JSONObject row = new JSONObject(true);
		for (String key : ROW) {
			row.put(key, car.getString(key));
		}
		row.put("bookmark", user != null && user.bookmarks.contains(car.getString("cid")) ? "1" : "0");
		row.put("smallImagePath", call.site + "/uploads/cars/small/");
		return row;
	}

	/** 车源详情，CarSourceDetail 读的结构；carParameters 含车系和车型的全部参数 */
	private Object detail(String cid, User user, Backend.Call call) {
		JSONObject car = cars.get(cid);
		if (car == null) {
			call.status = 404;
			return obj("errors", "车源不存在");
		}
		JSONObject series = byId.get(car.getString("car_series"));
		JSONObject model = byId.get(car.getString("car_model"));
		JSONObject fields = new JSONObject(true);
		for (String key : CARS_FIELDS) {
			fields.put(key, car.getString(key));
		}
		JSONArray images = new JSONArray();
		for (int i = 1; i <= car.getIntValue("images"); i++) {
			images.add(obj("filename", "car" + cid + "_" + i + ".png"));
		}
		JSONObject params = obj("factory_price", model.getString("price"), "car_level",
				series.getJSONObject("params").getString("级别"), "gearbox_type",
				model.getJSONObject("params").getString("变速箱"), "displacement",
				model.getJSONObject("params").getString("排量(L)"), "厂商指导价", model.getString("price") + "万");
		params.putAll(series.getJSONObject("params"));
		params.putAll(model.getJSONObject("params"));
		boolean booked = false;
		for (int i = 0; user != null && i < user.appoints.size(); i++) {
			booked |= user.appoints.get(i)[1].equals(cid);
		}
		return obj("middleImagePath", call.site + "/uploads/cars/middle/", "smallImagePath",
				call.site + "/uploads/cars/small/", "car", row(car, user, call), "saleinfo",
				sales.getJSONObject(car.getString("sales_id")), "carsFields", fields, "Bookmark",
				user != null && user.bookmarks.contains(cid) ? "1" : "0", "isAppoint", booked ? "1" : "0",
				"carImages", images, "address", car.getString("address"), "carParameters", params, "purchaseTax",
				car.getString("purchaseTax"));
	}

	/** 给大陆手机号发一个随机的六位验证码 */
	private Object sendCode(String phone) {
		if (!phone.matches("1[3-9]\\d{9}")) {
			return obj("result", "0", "msg", "手机号码格式不正确");
		}
		Backend.sendSms(phone, String.format("%06d", random.nextInt(1000000)));
		return obj("result", "1", "msg", "验证码已发送");
	}

	private static boolean codeMatches(Backend.Call call) {
		String code = Backend.smsCode(call.param("phone"));
		return code != null && code.equals(call.param("vCode"));
	}

	/** 手机号的用户，第一次时新建（用户名即手机号） */
	private User user(String phone) {
		User user = users.get(phone);
		if (user == null) {
			user = new User();
			user.uid = String.valueOf(nextUid++);
			user.mobile = phone;
			user.username = phone;
			user.auto = token();
			users.put(phone, user);
			autos.put(user.auto, phone);
		}
		return user;
	}

	private Object login(Backend.Call call) {
		if (!codeMatches(call)) {
			return obj("result", "0", "msg", "验证码错误");
		}
		User user = user(call.param("phone"));
		bind(call, user);
		JSONObject data = obj("msg", "登录成功");
		data.putAll(info(user));
		return obj("result", "1", "data", data);
	}

	private static JSONObject info(User user) {
		return obj("uid", user.uid, "mobile", user.mobile, "appointmentNum", String.valueOf(user.appoints.size()),
				"bookmarkNum", String.valueOf(user.bookmarks.size()), "username", user.username, "gender",
				user.gender);
	}

	/** 预约看车：验证码对时，手机号的用户预约这辆车，会话绑定到该用户 */
	private Object appoint(Backend.Call call) {
		String cid = call.param("cid");
		if (!codeMatches(call)) {
			return obj("result", "0", "isAppoint", "0", "msg", "验证码错误");
		}
		if (!cars.containsKey(cid)) {
			return obj("result", "0", "isAppoint", "0", "msg", "车源不存在");
		}
		User user = user(call.param("phone"));
		bind(call, user);
		for (String[] appoint : user.appoints) {
			if (appoint[1].equals(cid)) {
				return obj("result", "0", "isAppoint", "1", "msg", "该车源您已预约", "userInfo", info(user));
			}
		}
		user.appoints.add(new String[] { String.valueOf(nextAppoint++), cid, LocalDate.now().toString() });
		return obj("result", "1", "isAppoint", "0", "msg", "预约成功", "userInfo", info(user));
	}

	/** 会话用户的预约或收藏 */
	private Object member(boolean appoints, User user, Backend.Call call) {
		if (user == null) {
			return obj("errors", "请先登录");
		}
		JSONArray list = new JSONArray();
		if (appoints) {
			for (String[] appoint : user.appoints) {
				JSONObject row = row(cars.get(appoint[1]), user, call);
				row.put("apooint_id", appoint[0]);
				row.put("date", appoint[2]);
				list.add(row);
			}
		} else {
			for (String cid : user.bookmarks) {
				list.add(row(cars.get(cid), user, call));
			}
		}
		return obj("carInfo", list);
	}

	/** 取消预约（id 为预约 id）、收藏（cid）、取消收藏（id 为车源 id） */
	private Object change(String what, User user, Backend.Call call) {
		if (what.equals("delAppoint")) {
			for (Iterator<String[]> it = user.appoints.iterator(); it.hasNext();) {
				if (it.next()[0].equals(call.param("id"))) {
					it.remove();
					return obj("result", "1", "msg", "取消预约成功");
				}
			}
			return obj("result", "0", "msg", "没有这个预约");
		}
		if (what.equals("collectAction")) {
			String cid = call.param("cid");
			if (!cars.containsKey(cid) || !user.bookmarks.add(cid)) {
				return obj("result", "0", "msg", cars.containsKey(cid) ? "已收藏过该车源" : "车源不存在");
			}
			return obj("result", "1", "msg", "收藏成功");
		}
		return user.bookmarks.remove(call.param("id")) ? obj("result", "1", "msg", "已取消收藏")
				: obj("result", "0", "msg", "没有收藏该车源");
	}

	private Object updateProfile(Backend.Call call, User user) {
		String username = call.param("username");
		String gender = call.param("gender");
		String problem = user == null ? "请先登录" : username.isEmpty() ? "用户名不能为空"
				: !gender.matches("[01]?") ? "性别不正确" : null;
		if (problem != null) {
			return obj("result", "0", "data", obj("msg", problem));
		}
		user.username = username;
		user.gender = gender;
		return obj("result", "1", "data", obj("msg", "修改成功", "username", username, "gender", gender));
	}

	/** 卖车：记下；同一手机号同一车型再次提交为重复 */
	private Object sell(Backend.Call call) {
		if (call.param("owner_name").isEmpty() || call.param("phone").isEmpty()) {
			return obj("res", "0", "duplicate", "0", "msg", "请填写姓名和电话");
		}
		for (Map<String, String> sale : sold) {
			if (sale.get("phone").equals(call.param("phone")) && sale.get("car_model").equals(call.param("car_model"))) {
				return obj("res", "1", "duplicate", "1", "msg", "您已发布过该车型");
			}
		}
		sold.add(form(call, sold.size(), "brand_id", "car_series", "car_model", "owner_name", "phone",
				"register_year", "register_month"));
		return obj("res", "1", "duplicate", "0", "msg", "发布成功");
	}

	/** 求购：记下 */
	private Object buy(Backend.Call call) {
		if (call.param("buyer_name").isEmpty() || call.param("phone").isEmpty()) {
			return obj("result", "0", "msg", "请填写姓名和电话");
		}
		Map<String, String> request = form(call, wanted.size(), "buyer_province", "buyer_city", "buyer_name", "phone",
				"brand_id", "car_series", "car_model", "car_age", "max_miles");
		wanted.add(request);
		return obj("result", "1", "msg", "发布成功，我们会尽快与您联系", "data", new JSONObject(new LinkedHashMap<String, Object>(request)));
	}

	private static Map<String, String> form(Backend.Call call, int count, String... keys) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("id", String.valueOf(count + 1));
		for (String key : keys) {
			form.put(key, call.param(key));
		}
		return form;
	}
}
