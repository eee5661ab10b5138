/*
 * The shop server stand-in's local-seller acts (vendor_app.php): sellers by city and district, their
 * shelves and their goods, and the cities that have sellers. These answers flag success as is_erro.
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class SellerActs {
	static void register(ShopServer s) {
		Store store = s.store;
		// Sellers of the city (and district, if one is given) whose names or address hold search_info,
		// sorted by credit or visits; num is the 0-based page.
		s.on("vendor_app.php", "list", r -> {
			List<JSONObject> vendors = new ArrayList<>();
			String search = r.get("search_info").trim();
			for (JSONObject vendor : store.rows("vendors")) {
				String[] path = Shop.regionPath(store, vendor.optString("district_id"));
				if (Shop.shortName(path[1]).equals(Shop.shortName(r.get("city_name").trim()))
						&& (r.get("district_id").isEmpty() || r.get("district_id").equals(vendor.optString("district_id")))
						&& (search.isEmpty() || (vendor.optString("vendor_displayname") + vendor.optString("vendor_name") + vendor.optString("address")).contains(search))) {
					vendors.add(vendor);
				}
			}
			if (!r.get("sort").isEmpty()) {
				Comparator<JSONObject> order = Shop.byNumDesc(r.get("sort"));
				vendors.sort("DESC".equalsIgnoreCase(r.get("order")) ? order : order.reversed());
			}
			JSONArray data = new JSONArray();
			for (JSONObject vendor : Shop.page(vendors, r.getInt("num", 0) + 1, Shop.PAGE)) {
				JSONObject row = Shop.pick(vendor, "vendor_name", "vendor_id", "vendor_displayname", "credit", "mobile_phone", "visit_count",
						"vendor_img", "address", "district_id");
				Store.put(row, "district_name", Shop.regionName(store, vendor.optString("district_id")));
				data.put(row);
			}
			if (data.length() == 0) {
				return json("is_erro", "1", "err_msg", "没有找到商家", "data", data);
			}
			return json("is_erro", "0", "data", data);
		});
		s.on("vendor_app.php", "vendor_shelf", r -> {
			JSONArray data = new JSONArray();
			for (JSONObject shelf : store.where("shelves", "vendor_id", r.get("vendor_id"))) {
				data.put(Shop.pick(shelf, "sls_id", "sls_name"));
			}
			JSONObject vendor = store.find("vendors", "vendor_id", r.get("vendor_id"));
			if (vendor != null) {
				Store.put(vendor, "visit_count", String.valueOf(vendor.optInt("visit_count") + 1));
			}
			return json("is_erro", data.length() > 0 ? "0" : "1", "data", data);
		});
		// A seller's goods (of one shelf, if sls_id is given) whose names hold search_info, sorted by
		// shelving date, sales or price; num is the 0-based page.
		s.on("vendor_app.php", "find_goods_list", r -> {
			List<JSONObject> goods = new ArrayList<>();
			String search = r.get("search_info").trim();
			for (JSONObject g : store.where("goods", "vendor_id", r.get("vendor_id"))) {
				if (!g.optString("sls_id").isEmpty() && (r.get("sls_id").isEmpty() || r.get("sls_id").equals(g.optString("sls_id")))
						&& (search.isEmpty() || g.optString("goods_name").contains(search))) {
					goods.add(g);
				}
			}
			Comparator<JSONObject> order;
			switch (r.get("sort")) {
			case "numsales":
				order = Comparator.comparingDouble(g -> Shop.num(g, "goods_sales"));
				break;
			case "retail_price":
				order = Comparator.comparingDouble(Shop::basePrice);
				break;
			default:
				order = Comparator.comparing(g -> g.optString("add_time"));
			}
			goods.sort("ASC".equalsIgnoreCase(r.get("order")) ? order : order.reversed());
			JSONArray data = new JSONArray();
			for (JSONObject g : Shop.page(goods, r.getInt("num", 0) + 1, Shop.PAGE)) {
				data.put(json("busi_goods_id", g.optString("goods_id"), "goods_name", g.optString("goods_name"),
						"img_url", g.optString("goods_thumb"), "retail_price", Shop.money(Shop.basePrice(g))));
			}
			if (data.length() == 0) {
				return json("is_erro", "1", "err_msg", "没有更多商品了", "data", data);
			}
			return json("is_erro", "0", "data", data);
		});
		// The cities that have sellers, with their provinces.
		s.on("vendor_app.php", "city_list", r -> {
			JSONArray data = new JSONArray();
			List<String> seen = new ArrayList<>();
			for (JSONObject vendor : store.rows("vendors")) {
				JSONObject district = store.find("regions", "region_id", vendor.optString("district_id"));
				JSONObject city = district == null ? null : store.find("regions", "region_id", district.optString("parent_id"));
				if (city != null && !seen.contains(city.optString("region_id"))) {
					seen.add(city.optString("region_id"));
					data.put(json("city_attribution", Shop.regionName(store, city.optString("parent_id")), "city_id", city.optString("region_id"),
							"city_name", Shop.shortName(city.optString("region_name"))));
				}
			}
			return json("data", data);
		});
	}
}
