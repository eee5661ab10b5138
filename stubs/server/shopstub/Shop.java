/*
 * The shop server stand-in's shared helpers: the user of a request, paging, money, regions, and the
 * shapes in which goods and their attributes are answered.
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Shop {
	/** Rows per page of every paged list. */
	static final int PAGE = 10;

	/** The user named by the request's user_id (or the given field), null when there is none. */
	static JSONObject user(Store store, ShopServer.Request r) {
		return user(store, r, "user_id");
	}

	static JSONObject user(Store store, ShopServer.Request r, String field) {
		return r.get(field).isEmpty() ? null : store.find("users", "user_id", r.get(field));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	static double num(JSONObject row, String key) {
		try {
			return Double.parseDouble(row.optString(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static void add(JSONObject row, String key, double amount) {
		Store.put(row, key, money(num(row, key) + amount));
	}

	/** The 1-based page of the list; empty past its end. */
	static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.max(page - 1, 0) * size;
		return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
	}

	static JSONArray array(List<JSONObject> rows) {
		JSONArray array = new JSONArray();
		for (JSONObject row : rows) {
			array.put(row);
		}
		return array;
	}

	/** A copy of the row's fields (as text, "" when missing). */
	static JSONObject pick(JSONObject row, String... keys) {
		JSONObject copy = new JSONObject();
		for (String key : keys) {
			Store.put(copy, key, row.optString(key));
		}
		return copy;
	}

	/** Rows sorted by a numeric field, highest first. */
	static Comparator<JSONObject> byNumDesc(String key) {
		return (a, b) -> Double.compare(num(b, key), num(a, key));
	}

	static String mask(String phone) {
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	// Regions -------------------------------------------------------------------------------------

	static String regionName(Store store, String regionId) {
		JSONObject region = store.find("regions", "region_id", regionId);
		return region == null ? "" : region.optString("region_name");
	}

	/** Whether the region lies in the other one (or is it); an empty or "0" other takes every region. */
	static boolean inRegion(Store store, String regionId, String within) {
		if (within.isEmpty() || "0".equals(within)) {
			return true;
		}
		for (JSONObject region = store.find("regions", "region_id", regionId); region != null;
				region = store.find("regions", "region_id", region.optString("parent_id"))) {
			if (within.equals(region.optString("region_id"))) {
				return true;
			}
		}
		return false;
	}

	/** A city's name as the app keeps it ("枣庄" for 枣庄市). */
	static String shortName(String name) {
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	/** The province, city and district names of a district, in turn. */
	static String[] regionPath(Store store, String districtId) {
		JSONObject district = store.find("regions", "region_id", districtId);
		JSONObject city = district == null ? null : store.find("regions", "region_id", district.optString("parent_id"));
		JSONObject province = city == null ? null : store.find("regions", "region_id", city.optString("parent_id"));
		return new String[] { province == null ? "" : province.optString("region_name"),
				city == null ? "" : city.optString("region_name"), district == null ? "" : district.optString("region_name") };
	}

	// Goods ---------------------------------------------------------------------------------------

	static JSONObject vendor(Store store, JSONObject goods) {
		JSONObject vendor = store.find("vendors", "vendor_id", goods.optString("vendor_id"));
		return vendor != null ? vendor : new JSONObject();
	}

	/** The price before attributes: the promotion price while the goods is promoted. */
	static double basePrice(JSONObject goods) {
		return num(goods, "1".equals(goods.optString("is_promote")) ? "promote_price" : "shop_price");
	}

	/** The goods' attributes as the product screens read them: [{name, values:[{label, price, id}]}]. */
	static JSONArray goodsAttr(Store store, String goodsId) {
		Map<String, JSONArray> groups = new LinkedHashMap<>();
		for (JSONObject value : store.where("goods_attrs", "goods_id", goodsId)) {
			groups.computeIfAbsent(value.optString("name"), name -> new JSONArray())
					.put(json("label", value.optString("label"), "price", num(value, "price"), "id", value.optString("attr_id")));
		}
		JSONArray attrs = new JSONArray();
		for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
			attrs.put(json("name", group.getKey(), "values", group.getValue()));
		}
		return attrs;
	}

	/**
	 * The attribute values chosen by the comma-joined ids, one per attribute in the goods' order; an
	 * attribute that none of the ids names takes its first value.
	 */
	static List<JSONObject> chosenAttrs(Store store, String goodsId, String ids) {
		List<String> wanted = Arrays.asList(ids.split(","));
		Map<String, JSONObject> chosen = new LinkedHashMap<>();
		for (JSONObject value : store.where("goods_attrs", "goods_id", goodsId)) {
			String name = value.optString("name");
			if (!chosen.containsKey(name) || wanted.contains(value.optString("attr_id")) && !wanted.contains(chosen.get(name).optString("attr_id"))) {
				chosen.put(name, value);
			}
		}
		return new ArrayList<>(chosen.values());
	}

	static double price(JSONObject goods, List<JSONObject> attrs) {
		double price = basePrice(goods);
		for (JSONObject value : attrs) {
			price += num(value, "price");
		}
		return price;
	}

	static String attrIds(List<JSONObject> attrs) {
		List<String> ids = new ArrayList<>();
		for (JSONObject value : attrs) {
			ids.add(value.optString("attr_id"));
		}
		return String.join(",", ids);
	}

	/** The chosen values as shown with an order line: "颜色:黑色 尺寸:38cm". */
	static String attrText(List<JSONObject> attrs) {
		List<String> parts = new ArrayList<>();
		for (JSONObject value : attrs) {
			parts.add(value.optString("name") + ":" + value.optString("label"));
		}
		return String.join(" ", parts);
	}

	/** Metres between two points given in degrees. */
	static long distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	/**
	 * A goods row as every list reads it (category, hot, search, promotion, car wash, collection):
	 * distance is "0" unless the request gave a position.
	 */
	static JSONObject goodsItem(Store store, JSONObject goods, String distance) {
		JSONObject vendor = vendor(store, goods);
		boolean rebate = !goods.optString("fl_url").isEmpty();
		return json("goods_id", goods.optString("goods_id"), "goods_name", goods.optString("goods_name"),
				"goods_img", goods.optString("goods_img"), "goods_thumb", goods.optString("goods_thumb"),
				"shop_price", goods.optString("shop_price"), "market_price", goods.optString("market_price"),
				"is_promote", goods.optString("is_promote", "0"), "promote_price", goods.optString("promote_price", "0.00"),
				"address_street", vendor.optString("address"), "click_count", goods.optString("click_count", "0"),
				"total", goods.optString("goods_sales", "0"), "distance", distance,
				"fl_flag", rebate ? "1" : "0", "fl_money", goods.optString("fl_money", "0.00"), "fl_url", goods.optString("fl_url"),
				"vendor_id", goods.optString("sls_id").isEmpty() ? "0" : goods.optString("vendor_id"));
	}

	/** Sorts goods by a list's sort code: "1" sales, "2" price (lowest first), "3" clicks, else newest first. */
	static void sortGoods(List<JSONObject> goods, String sort) {
		switch (sort) {
		case "1":
			goods.sort(byNumDesc("goods_sales"));
			break;
		case "2":
			goods.sort(Comparator.comparingDouble(Shop::basePrice));
			break;
		case "3":
			goods.sort(byNumDesc("click_count"));
			break;
		default:
			goods.sort(Comparator.comparing((JSONObject g) -> g.optString("add_time")).reversed());
		}
	}

	/** A page of goods rows in the shape of the category lists: {state, count, goods_list}. */
	static JSONObject goodsPage(Store store, List<JSONObject> goods, ShopServer.Request r) {
		sortGoods(goods, r.get("sel_attr"));
		double lat = parse(r.get("latitude"));
		double lng = parse(r.get("longitude"));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject g : goods) {
			String distance = "0";
			if (lat != 0 && lng != 0) {
				JSONObject vendor = vendor(store, g);
				long metres = distance(lat, lng, num(vendor, "Latitude"), num(vendor, "Longitude"));
				if (r.getInt("meter", Integer.MAX_VALUE) < metres) {
					continue;
				}
				distance = String.valueOf(metres);
			}
			rows.add(goodsItem(store, g, distance));
		}
		List<JSONObject> page = page(rows, r.getInt("page", 1), PAGE);
		if (page.isEmpty()) {
			return json("state", "0", "count", rows.size(), "goods_list", new JSONArray(), "err_msg", "没有更多商品了");
		}
		return json("state", "1", "count", rows.size(), "goods_list", array(page));
	}

	static double parse(String number) {
		try {
			return Double.parseDouble(number.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
