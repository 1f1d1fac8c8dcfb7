/*
 * Answers car valuation requests chosen by the oper parameter once a non-empty token is given:
 * brand, series and model lists come from a JSON tree that the constructor reads and indexes by
 * id, and getUsedCarPrice derives a price from the model's new price, the months since regDate and
 * the mileage. Every failure returns status "0" with an error_msg.
 */
package standin;

import static standin.Backend.obj;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Path;
import java.time.YearMonth;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 估价服务替身（/service/PublicService.php?oper=...&token=...）：品牌、车系、车型列表，以及由车型新车价、
 * 车龄（regDate 到本月）和里程（mile，万公里）算出的估价（万元）。数据来自 data/che300.json。
 */
final class Valuation {

	private final JSONArray brands;
	private final Map<String, JSONObject> brandById = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> seriesById = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> modelById = new HashMap<String, JSONObject>();

	Valuation(Path file) throws Exception {
		brands = (JSONArray) Backend.read(file);
		for (JSONObject brand : brands.toJavaList(JSONObject.class)) {
			brandById.put(brand.getString("brand_id"), brand);
			for (JSONObject series : brand.getJSONArray("series").toJavaList(JSONObject.class)) {
				seriesById.put(series.getString("series_id"), series);
				for (JSONObject model : series.getJSONArray("models").toJavaList(JSONObject.class)) {
					modelById.put(model.getString("model_id"), model);
				}
			}
		}
	}

	Object answer(Backend.Call call) {
		if (call.param("token").isEmpty()) {
			return failure("缺少token");
		}
		String oper = call.param("oper");
		if (oper.equals("getCarBrandList")) {
			JSONArray list = new JSONArray();
			for (JSONObject brand : brands.toJavaList(JSONObject.class)) {
				list.add(obj("brand_id", brand.getString("brand_id"), "brand_name", brand.getString("brand_name")));
			}
			return obj("status", "1", "brand_list", list);
		}
		if (oper.equals("getCarSeriesList")) {
			JSONObject brand = brandById.get(call.param("brandId"));
			if (brand == null) {
				return failure("品牌不存在");
			}
			JSONArray list = new JSONArray();
			for (JSONObject series : brand.getJSONArray("series").toJavaList(JSONObject.class)) {
				list.add(obj("series_id", series.getString("series_id"), "series_name", series.getString("series_name")));
			}
			return obj("status", "1", "series_list", list);
		}
		if (oper.equals("getCarModelList")) {
			JSONObject series = seriesById.get(call.param("seriesId"));
			return series == null ? failure("车系不存在") : obj("status", "1", "model_list", series.getJSONArray("models"));
		}
		if (oper.equals("getUsedCarPrice")) {
			return price(modelById.get(call.param("modelId")), call.param("regDate"), call.param("mile"));
		}
		return failure("不支持的接口");
	}

	/** 估价 = 新车价 × 0.9 × 0.87^车龄(年) × 里程系数；每年正常行驶 2 万公里，多出的每万公里减 2%，最多减 30% */
	private Object price(JSONObject model, String regDate, String mile) {
		if (model == null) {
			return failure("车型不存在");
		}
		YearMonth registered;
		try {
			String[] date = regDate.split("-");
			registered = YearMonth.of(Integer.parseInt(date[0]), Integer.parseInt(date[1]));
		} catch (Exception e) {
			return failure("上牌日期格式不正确");
		}
		YearMonth now = YearMonth.now();
		if (registered.isAfter(now)) {
			return failure("上牌日期不能晚于当前日期");
		}
		double miles;
		try {
			miles = Double.parseDouble(mile);
		} catch (NumberFormatException e) {
			return failure("行驶里程不正确");
		}
		if (!(miles >= 0 && miles <= 100)) {
			return failure("行驶里程不正确");
		}
		double years = (now.getYear() * 12 + now.getMonthValue() - registered.getYear() * 12
				- registered.getMonthValue()) / 12.0;
		double newPrice = model.getDoubleValue("model_price");
		double mileFactor = Math.max(0.7, 1 - 0.02 * Math.max(0, miles - 2 * years));
		double eval = Math.max(newPrice * 0.9 * Math.pow(0.87, years) * mileFactor, newPrice * 0.05);
		return obj("status", "1", "eval_price", String.format(Locale.ROOT, "%.2f", eval), "price", model.getString("model_price"));
	}

	private static Object failure(String message) {
		return obj("status", "0", "error_msg", message);
	}
}
