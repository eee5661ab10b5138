/*
 * The shop server stand-in's car-wash acts: the user's car, the merchants' offers (hotels and the
 * like), the weather, installs and the version checks of both apps.
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class CarActs {
	static void register(ShopServer s) {
		Store store = s.store;
		s.on("carinfo_app.php", "insert_usercar", r -> {
			JSONObject user = Shop.user(store, r, "userid");
			if (user == null || r.get("car_brand").trim().isEmpty() || r.get("time").trim().isEmpty() || r.getInt("distance", -1) < 0) {
				return json("is_error", "1", "err_msg", user == null ? "请先登录" : "车辆信息不完整");
			}
			store.insert("cars", "car_id", json("user_id", user.optString("user_id"), "brand_name", r.get("car_brand").trim(),
					"category_name", r.get("car_category").trim(), "model_name", r.get("car_model").trim(), "times", r.get("time").trim(),
					"distance", r.get("distance").trim()));
			return json("is_error", "0", "err_msg", "车辆信息已保存");
		});
		// The user's cars, the latest last; is_error "1" when there is none yet.
		s.on("carinfo_app.php", "show_info", r -> {
			JSONArray cars = new JSONArray();
			for (JSONObject car : r.get("userid").isEmpty() ? new ArrayList<JSONObject>() : store.where("cars", "user_id", r.get("userid"))) {
				cars.put(Shop.pick(car, "brand_name", "category_name", "model_name", "times", "distance"));
			}
			return json("is_error", cars.length() > 0 ? "0" : "1", "car_info", cars);
		});
		s.on("discount.php", "category", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : store.rows("discount_categories")) {
				list.put(json("categoryid", c.optInt("categoryid"), "categoryname", c.optString("categoryname")));
			}
			return list;
		});
		// The offers of a category (none given: all) in the region, a page at a time.
		s.on("discount.php", "hotellist", r -> {
			List<JSONObject> hotels = new ArrayList<>();
			for (JSONObject hotel : store.rows("hotels")) {
				if ((r.get("cat_id").isEmpty() || r.get("cat_id").equals(hotel.optString("categoryid")))
						&& Shop.inRegion(store, hotel.optString("areaid"), r.get("region_id"))) {
					hotels.add(Shop.pick(hotel, "id", "name", "address", "titleimage", "areaid", "cityid", "provinceid"));
				}
			}
			List<JSONObject> page = Shop.page(hotels, r.getInt("page", 1), Shop.PAGE);
			return json("state", page.isEmpty() ? "0" : "1", "discount_list", Shop.array(page));
		});
		// The city's weather, or the plain text "error".
		s.on("weather_app.php", "", r -> {
			JSONObject weather = store.find("weather", "city", Shop.shortName(r.get("city").trim()));
			if (weather == null) {
				return "error";
			}
			return json("date", weather.optString("date"), "results", new JSONArray().put(json("currentCity", weather.optString("city"),
					"weather_data", new JSONArray().put(Shop.pick(weather, "weather", "wind", "temperature")))));
		});
		s.on("install_app.php", "", r -> {
			store.table("installs").put(json("state", r.get("state"), "note", r.get("note"), "add_time", Store.now()));
			return "success";
		});
		s.on("app_version.php", "", r -> version(store, "app_version.php", r.get("version")));
		s.on("version_app.php", "", r -> version(store, "version_app.php", r.get("version")));
		s.onScript("user.action", r -> version(store, "app_version.php", r.get("version")));
	}

	/** state "1" when the script's app has a newer version than the one sent, with its file. */
	private static JSONObject version(Store store, String script, String version) {
		JSONObject latest = store.find("versions", "script", script);
		boolean newer = latest != null && compare(latest.optString("version"), version) > 0;
		return json("state", newer ? "1" : "0", "version", latest == null ? version : latest.optString("version"),
				"file", newer ? latest.optString("file") : "");
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (int) Shop.parse(i < x.length ? x[i] : "0") - (int) Shop.parse(i < y.length ? y[i] : "0");
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}
}
