/*
 * The shop server stand-in's address acts: the region tree, trade areas and their sellers, and the
 * user's delivery addresses.
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class AddressActs {
	static void register(ShopServer s) {
		Store store = s.store;
		// The regions under a region, from the root "1" down to the districts.
		s.on("app_user.php", "region_change", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject region : store.where("regions", "parent_id", r.get("parent_id"))) {
				list.put(Shop.pick(region, "region_name", "region_id"));
			}
			if (list.length() == 0) {
				return json("is_err", "1", "err_msg", "该地区没有下级地区", "region_list", list);
			}
			return json("is_err", "0", "region_list", list);
		});
		// The region itself, then the regions under it (a bare array; the ids are numbers).
		s.on("property_app.php", "region_list", r -> {
			JSONArray list = new JSONArray();
			JSONObject region = store.find("regions", "region_id", r.get("region_id"));
			if (region != null) {
				list.put(json("region_id", region.optInt("region_id"), "region_name", region.optString("region_name")));
				for (JSONObject child : store.where("regions", "parent_id", region.optString("region_id"))) {
					list.put(json("region_id", child.optInt("region_id"), "region_name", child.optString("region_name")));
				}
			}
			return list;
		});
		// The trade areas of a district, each with its sellers.
		s.on("app_user.php", "address_bus", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject area : store.where("trade_areas", "district_id", r.get("district_id"))) {
				JSONArray vendors = new JSONArray();
				for (JSONObject vendor : store.where("vendors", "bus_id", area.optString("bus_id"))) {
					vendors.put(json("vendor_id", vendor.optString("vendor_id"), "vendor_name", vendor.optString("vendor_displayname")));
				}
				list.put(json("district_name", area.optString("bus_name"), "district_id", area.optString("bus_id"), "vendor_list", vendors));
			}
			if (list.length() == 0) {
				return json("is_err", "1", "err_msg", "该地区暂无商圈", "bus_list", list);
			}
			return json("is_err", "0", "bus_list", list);
		});
		// The ids of the regions that became service areas since the app's region version.
		s.on("region_app.php", "", r -> {
			String version = r.get("region_version");
			String latest = version;
			StringBuilder ids = new StringBuilder();
			for (JSONObject update : store.rows("region_updates")) {
				if (update.optString("region_version").compareTo(version) > 0) {
					ids.append(ids.length() > 0 ? "," : "").append(update.optString("region_ids"));
					latest = update.optString("region_version").compareTo(latest) > 0 ? update.optString("region_version") : latest;
				}
			}
			if (ids.length() == 0) {
				return json("flag", "0", "region_version", version);
			}
			return json("flag", "1", "region_version", latest, "region_sql", ids.toString());
		});
		s.on("app_user.php", "user_all_address", r -> {
			JSONObject user = Shop.user(store, r);
			if (user == null) {
				return json("is_err", "1", "err_msg", "请先登录");
			}
			JSONArray list = new JSONArray();
			for (JSONObject address : store.where("addresses", "user_id", user.optString("user_id"))) {
				list.put(json("address_id", address.optString("address_id"), "consignee", address.optString("consignee"),
						"tel", address.optString("tel"), "detail_address", fullAddress(store, address),
						"is_default", address.optString("is_default", "0")));
			}
			return json("is_err", "0", "user_address_list", list);
		});
		s.on("app_user.php", "get_user_address", r -> {
			JSONObject address = address(store, r);
			if (address == null) {
				return json("is_err", "1", "err_msg", "该地址不存在");
			}
			String[] path = Shop.regionPath(store, address.optString("district"));
			JSONObject info = Shop.pick(address, "consignee", "tel", "zipcode", "address", "district", "address_bus", "vendor_id");
			Store.put(info, "province_name", path[0]);
			Store.put(info, "city_name", path[1]);
			Store.put(info, "district_name", path[2]);
			return json("is_err", "0", "user_address", info);
		});
		// Adds an address (no address_id) or changes the user's own; the first one becomes the default.
		s.on("app_user.php", "add_user_address", r -> {
			JSONObject user = Shop.user(store, r);
			if (user == null) {
				return json("is_add", "1", "err_msg", "请先登录");
			}
			if (r.get("consignee").trim().isEmpty() || r.get("tel").trim().isEmpty() || r.get("address").trim().isEmpty()
					|| store.find("regions", "region_id", r.get("district")) == null) {
				return json("is_add", "1", "err_msg", "收货地址信息不完整");
			}
			JSONObject address;
			if (r.get("address_id").isEmpty()) {
				List<JSONObject> others = store.where("addresses", "user_id", user.optString("user_id"));
				address = store.insert("addresses", "address_id", json("user_id", user.optString("user_id"), "is_default", others.isEmpty() ? "1" : "0"));
			} else if ((address = address(store, r)) == null) {
				return json("is_add", "1", "err_msg", "该地址不存在");
			}
			for (String key : new String[] { "consignee", "tel", "zipcode", "district", "address", "address_bus", "vendor_id" }) {
				Store.put(address, key, r.get(key).trim());
			}
			return json("is_add", "0", "address_id", address.optString("address_id"));
		});
		s.on("app_user.php", "set_default_address", r -> {
			JSONObject address = address(store, r);
			if (address == null) {
				return json("is_set", "1", "err_msg", "该地址不存在");
			}
			for (JSONObject other : store.where("addresses", "user_id", address.optString("user_id"))) {
				Store.put(other, "is_default", other == address ? "1" : "0");
			}
			return json("is_set", "0", "err_msg", "已设为默认地址");
		});
		s.on("app_user.php", "delete_user_address", r -> {
			JSONObject address = address(store, r);
			if (address == null) {
				return json("is_err", "1", "err_msg", "该地址不存在");
			}
			store.delete("addresses", address);
			List<JSONObject> others = store.where("addresses", "user_id", address.optString("user_id"));
			if ("1".equals(address.optString("is_default")) && !others.isEmpty()) {
				Store.put(others.get(0), "is_default", "1");
			}
			return json("is_err", "0", "err_msg", "地址已删除");
		});
	}

	/** The request's address (address_id) if it is its user's. */
	private static JSONObject address(Store store, ShopServer.Request r) {
		JSONObject address = store.find("addresses", "address_id", r.get("address_id"));
		return address != null && !r.get("user_id").isEmpty() && r.get("user_id").equals(address.optString("user_id")) ? address : null;
	}

	static JSONObject defaultAddress(Store store, String userId) {
		List<JSONObject> addresses = store.where("addresses", "user_id", userId);
		for (JSONObject address : addresses) {
			if ("1".equals(address.optString("is_default"))) {
				return address;
			}
		}
		return addresses.isEmpty() ? null : addresses.get(0);
	}

	/** Province, city and district names, then the street address. */
	static String fullAddress(Store store, JSONObject address) {
		return String.join("", Shop.regionPath(store, address.optString("district"))) + address.optString("address");
	}

	/** Puts address_id ("0" for none), consignee, tel and the full address into the answer. */
	static void putAddress(Store store, JSONObject answer, JSONObject address) {
		Store.put(answer, "address_id", address == null ? "0" : address.optString("address_id"));
		Store.put(answer, "consignee", address == null ? "" : address.optString("consignee"));
		Store.put(answer, "tel", address == null ? "" : address.optString("tel"));
		Store.put(answer, "address", address == null ? "" : fullAddress(store, address));
	}
}
