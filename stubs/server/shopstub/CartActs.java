/*
 * The shop server stand-in's cart acts: the user's cart rows joined with the goods, by seller, with
 * their checks, quantities, the gift line and the totals; and the checkout that the cart leads to.
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CartActs {
	static void register(ShopServer s) {
		Store store = s.store;
		// Adds the goods with the chosen attributes, or adds to the row that already holds them.
		s.on("flow_app.php", "add_to_cart", r -> {
			JSONObject user = Shop.user(store, r);
			JSONObject goods = store.find("goods", "goods_id", r.get("goods_id"));
			int number = r.getInt("number", 1);
			if (user == null) {
				return json("is_error", "1", "err_msg", "请先登录");
			}
			if (goods == null) {
				return json("is_error", "1", "err_msg", "该商品不存在或已下架");
			}
			String attr = Shop.attrIds(Shop.chosenAttrs(store, goods.optString("goods_id"), r.get("attr")));
			JSONObject row = null;
			for (JSONObject other : store.where("cart", "user_id", user.optString("user_id"))) {
				if (other.optString("goods_id").equals(goods.optString("goods_id")) && other.optString("goods_attr_id").equals(attr)) {
					row = other;
				}
			}
			int total = number + (row == null ? 0 : row.optInt("goods_number"));
			if (number < 1 || total > goods.optInt("goods_number")) {
				return json("is_error", "1", "err_msg", "当前库存不足");
			}
			if (row == null) {
				row = store.insert("cart", "rec_id", json("user_id", user.optString("user_id"), "goods_id", goods.optString("goods_id"),
						"goods_attr_id", attr, "is_checked", "1"));
			}
			Store.put(row, "goods_number", String.valueOf(total));
			return json("is_error", "0", "err_msg", "已成功加入购物车", "goods_count", count(store, user));
		});
		s.on("flow_app.php", "cart_goods_number", r -> {
			JSONObject user = Shop.user(store, r);
			if (user == null) {
				return json("is_error", "1", "err_msg", "请先登录", "goods_count", "0");
			}
			return json("is_error", "0", "goods_count", count(store, user));
		});
		s.on("flow_app.php", "get_cart_goods_list", r -> cart(store, Shop.user(store, r)));
		s.on("flow_app.php", "get_cart_goods", r -> cart(store, Shop.user(store, r)));
		// Checks or unchecks one row (cart_id), or every row of a seller (cart_id "0", vendor_id).
		s.on("flow_app.php", "new_cart_checked", r -> {
			JSONObject user = Shop.user(store, r);
			if (user == null) {
				return json("is_error", "1", "err_msg", "请先登录");
			}
			String checked = "1".equals(r.get("is_checked")) ? "1" : "0";
			int changed = 0;
			for (JSONObject row : store.where("cart", "user_id", user.optString("user_id"))) {
				if ("0".equals(r.get("cart_id")) ? Shop.vendor(store, goods(store, row)).optString("vendor_id").equals(r.get("vendor_id"))
						: row.optString("rec_id").equals(r.get("cart_id"))) {
					Store.put(row, "is_checked", checked);
					changed++;
				}
			}
			return changed > 0 ? json("is_error", "0") : json("is_error", "1", "err_msg", "购物车中没有该商品");
		});
		// One more or one fewer of a row; never below one nor above the stock.
		s.on("flow_app.php", "goods_update_number", r -> {
			JSONObject row = store.find("cart", "rec_id", r.get("cart_id"));
			if (row == null || !row.optString("user_id").equals(r.get("user_id"))) {
				return json("is_error", "1", "err_msg", "购物车中没有该商品");
			}
			int number = row.optInt("goods_number") + ("-1".equals(r.get("number_status")) ? -1 : 1);
			if (number < 1) {
				return json("is_error", "1", "err_msg", "商品数量不能少于1件");
			}
			if (number > goods(store, row).optInt("goods_number")) {
				return json("is_error", "1", "err_msg", "当前库存不足");
			}
			Store.put(row, "goods_number", String.valueOf(number));
			return json("is_error", "0");
		});
		s.on("goods_app.php", "cart_goods", r -> checkout(store, Shop.user(store, r), r.get("has_gift")));
		s.on("goods_app.php", "cart_goods_bak", r -> checkout(store, Shop.user(store, r), r.get("has_gift")));
	}

	static JSONObject goods(Store store, JSONObject cartRow) {
		JSONObject goods = store.find("goods", "goods_id", cartRow.optString("goods_id"));
		return goods != null ? goods : new JSONObject();
	}

	static List<JSONObject> attrs(Store store, JSONObject cartRow) {
		return Shop.chosenAttrs(store, cartRow.optString("goods_id"), cartRow.optString("goods_attr_id"));
	}

	/** The unit price of a cart row (or order line) as the goods are priced now. */
	static double unitPrice(Store store, JSONObject cartRow) {
		return Shop.price(goods(store, cartRow), attrs(store, cartRow));
	}

	private static String count(Store store, JSONObject user) {
		int count = 0;
		for (JSONObject row : store.where("cart", "user_id", user.optString("user_id"))) {
			count += row.optInt("goods_number");
		}
		return String.valueOf(count);
	}

	private static JSONObject item(Store store, JSONObject row) {
		JSONObject goods = goods(store, row);
		double price = unitPrice(store, row);
		return json("rec_id", row.optString("rec_id"), "is_checked", row.optString("is_checked"), "goods_id", row.optString("goods_id"),
				"goods_attr", Shop.attrText(attrs(store, row)), "goods_name", goods.optString("goods_name"),
				"goods_number", row.optString("goods_number"), "goods_thumb", goods.optString("goods_thumb"),
				"goods_price", Shop.money(price), "subtotal", Shop.money(price * row.optInt("goods_number")), "goods_code", goods.optString("goods_sn"));
	}

	/** The checked rows' sum. */
	static double checkedAmount(Store store, List<JSONObject> rows) {
		double amount = 0;
		for (JSONObject row : rows) {
			amount += "1".equals(row.optString("is_checked")) ? unitPrice(store, row) * row.optInt("goods_number") : 0;
		}
		return amount;
	}

	/** The gift offered for the amount, or null. */
	static JSONObject gift(Store store, double amount) {
		JSONObject best = null;
		for (JSONObject gift : store.rows("gifts")) {
			if (amount >= Shop.num(gift, "min_amount") && (best == null || Shop.num(gift, "min_amount") > Shop.num(best, "min_amount"))) {
				best = gift;
			}
		}
		return best;
	}

	/** The whole cart, by seller and as one list, with the checked totals and the gift line. */
	private static JSONObject cart(Store store, JSONObject user) {
		if (user == null) {
			return json("is_error", "1", "err_msg", "请先登录");
		}
		List<JSONObject> rows = store.where("cart", "user_id", user.optString("user_id"));
		if (rows.isEmpty()) {
			return json("is_error", "1", "err_msg", "购物车还是空的");
		}
		Map<String, JSONObject> vendors = new LinkedHashMap<>();
		JSONArray all = new JSONArray();
		int count = 0;
		for (JSONObject row : rows) {
			JSONObject vendor = Shop.vendor(store, goods(store, row));
			JSONObject group = vendors.computeIfAbsent(vendor.optString("vendor_id"), id -> json("vendor_id", id,
					"vendor_name", vendor.optString("vendor_displayname"), "vendor_check", "1", "goods_list", new JSONArray()));
			if (!"1".equals(row.optString("is_checked"))) {
				Store.put(group, "vendor_check", "0");
			} else {
				count += row.optInt("goods_number");
			}
			group.optJSONArray("goods_list").put(item(store, row));
			all.put(item(store, row));
		}
		double amount = checkedAmount(store, rows);
		JSONObject gift = gift(store, amount);
		return json("is_error", "0", "vendor_list", Shop.array(new ArrayList<>(vendors.values())), "goods_list", all,
				"total", json("goods_price_other", Double.valueOf(Shop.money(amount)), "goods_count", String.valueOf(count),
						"goods_price", Shop.money(amount), "discount", "0.00"),
				"gift", gift == null ? json("gift", "0", "is_checked", "0", "message", "", "price", 0)
						: json("gift", "1", "is_checked", "0", "message", gift.optString("message"), "price", Shop.num(gift, "price")));
	}

	/** The user's usable bonus that takes most off the amount, or null. */
	static JSONObject bestBonus(Store store, String userId, double amount) {
		JSONObject best = null;
		for (JSONObject bonus : store.where("bonuses", "user_id", userId)) {
			JSONObject type = BonusActs.type(store, bonus);
			if ("未使用".equals(BonusActs.status(store, bonus)) && amount >= Shop.num(type, "min_goods_amount")
					&& (best == null || Shop.num(type, "type_money") > Shop.num(BonusActs.type(store, best), "type_money"))) {
				best = bonus;
			}
		}
		return best;
	}

	/**
	 * What an order of the checked rows would be: the rows, the default address and its seller, the
	 * totals (with the gift if has_gift is "1"; the best bonus as the discount) and the shipping.
	 */
	private static JSONObject checkout(Store store, JSONObject user, String hasGift) {
		if (user == null) {
			return json("is_error", "1", "err_msg", "请先登录");
		}
		JSONArray list = new JSONArray();
		int count = 0;
		List<JSONObject> rows = store.where("cart", "user_id", user.optString("user_id"));
		for (JSONObject row : rows) {
			if ("1".equals(row.optString("is_checked"))) {
				list.put(item(store, row));
				count += row.optInt("goods_number");
			}
		}
		if (list.length() == 0) {
			return json("is_error", "1", "err_msg", "请勾选购买商品");
		}
		double amount = checkedAmount(store, rows);
		JSONObject gift = "1".equals(hasGift) ? gift(store, amount) : null;
		amount += gift == null ? 0 : Shop.num(gift, "price");
		JSONObject bonus = bestBonus(store, user.optString("user_id"), amount);
		JSONObject address = AddressActs.defaultAddress(store, user.optString("user_id"));
		JSONObject addressInfo = new JSONObject();
		AddressActs.putAddress(store, addressInfo, address);
		JSONObject vendor = store.find("vendors", "vendor_id", address == null ? "" : address.optString("vendor_id"));
		if (vendor == null) {
			vendor = Shop.vendor(store, goods(store, rows.get(0)));
		}
		JSONObject shipping = store.rows("shipping").get(0);
		double discount = bonus == null ? 0 : Math.min(amount, Shop.num(BonusActs.type(store, bonus), "type_money"));
		return json("is_error", "0", "goods_list", list, "address_info", addressInfo,
				"vendor", json("vendor_displayname", vendor.optString("vendor_displayname"), "tel", vendor.optString("tel")),
				"total", json("goods_count", String.valueOf(count), "goods_price", Shop.money(amount + Shop.num(shipping, "shipping_fee")),
						"discount", Shop.money(discount)),
				"shipping_info", Shop.pick(shipping, "shipping_id", "shipping_name"));
	}
}
