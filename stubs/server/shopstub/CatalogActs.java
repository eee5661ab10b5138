/*
 * The shop server stand-in's catalogue acts: categories, goods lists and search, a goods' page and
 * price, barcodes, banners, collections and the goods' description page.
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class CatalogActs {
	static void register(ShopServer s) {
		Store store = s.store;
		// The shop's sub-categories of a category (its siblings when it has none; the top ones for no
		// category), for the list's menu.
		s.on("category_app.php", "category_list", r -> {
			String catId = r.get("cat_id").isEmpty() ? "0" : r.get("cat_id");
			List<JSONObject> children = store.where("categories", "parent_id", catId);
			JSONObject category = store.find("categories", "cat_id", catId);
			if (children.isEmpty() && category != null) {
				children = store.where("categories", "parent_id", category.optString("parent_id"));
			}
			JSONArray list = new JSONArray();
			for (JSONObject c : children) {
				if ("shop".equals(c.optString("app"))) {
					list.put(Shop.pick(c, "cat_id", "cat_name"));
				}
			}
			return json("state", list.length() > 0 ? "1" : "0", "category_list", list);
		});
		// The car-wash categories, for the "more" screens; cat_id is a number there.
		s.on("category_list_app.php", "category_list", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : store.where("categories", "app", "carwash")) {
				list.put(json("cat_id", c.optInt("cat_id"), "cat_name", c.optString("cat_name"), "cat_description", c.optString("cat_description")));
			}
			return json("state", list.length() > 0 ? "1" : "0", "category_list", list);
		});
		s.on("category_app.php", "goods_list", r -> Shop.goodsPage(store, inCategory(store, r.get("cat_id"), r.get("keyword"), ""), r));
		// The category's best sellers, for the hot strip.
		s.on("category_app.php", "hot_goods_list", r -> {
			List<JSONObject> goods = inCategory(store, r.get("cat_id"), "", "");
			goods.sort(Shop.byNumDesc("goods_sales"));
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject g : Shop.page(goods, r.getInt("page", 1), Shop.PAGE)) {
				rows.add(Shop.goodsItem(store, g, "0"));
			}
			return json("state", rows.isEmpty() ? "0" : "1", "count", goods.size(), "goods_list", Shop.array(rows));
		});
		// Every goods, the shop's and the local sellers', whose name or keywords hold the keyword.
		s.on("category_app.php", "search_goods_list", r -> {
			List<JSONObject> goods = new ArrayList<>();
			for (JSONObject g : store.rows("goods")) {
				if (!r.get("keyword").trim().isEmpty() && matches(g, r.get("keyword").trim())) {
					goods.add(g);
				}
			}
			return Shop.goodsPage(store, goods, r);
		});
		// Promoted car-wash services of the car-wash home's region; state "1" even when there are none,
		// as that screen empties its list first and redraws it only on "1".
		s.on("category_app.php", "promote_list", r -> {
			List<JSONObject> goods = new ArrayList<>();
			for (JSONObject g : inCategory(store, r.get("cat_id"), "", r.get("region_id"))) {
				if ("1".equals(g.optString("is_promote")) && "1".equals(g.optString("is_service"))) {
					goods.add(g);
				}
			}
			return Store.put(Shop.goodsPage(store, goods, r), "state", "1");
		});
		// Car-wash services of a category ("0" all of them) in the region, near the position if one is given.
		s.on("category_app.php", "wash_list", r -> {
			List<JSONObject> goods = new ArrayList<>();
			for (JSONObject g : inCategory(store, r.get("cat_id"), r.get("keyword"), r.get("region_id"))) {
				if ("1".equals(g.optString("is_service"))) {
					goods.add(g);
				}
			}
			return Shop.goodsPage(store, goods, r);
		});
		// No act: the shop's top categories.
		s.onScript("category_app.php", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : store.where("categories", "parent_id", "0")) {
				if ("shop".equals(c.optString("app"))) {
					list.put(Shop.pick(c, "cat_id", "cat_name"));
				}
			}
			return json("state", "1", "category_list", list);
		});
		// The sort orders of the car-wash list (a bare array).
		s.on("property_app.php", "sel_list", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject rule : store.rows("sort_rules")) {
				list.put(json("sel_id", rule.optInt("sel_id"), "sel_name", rule.optString("sel_name")));
			}
			return list;
		});
		s.on("u_sel_goods.php", "", r -> {
			JSONObject code = store.find("barcodes", "skucode", r.get("skucode").trim());
			if (code == null) {
				return json("is_err", "1", "err_msg", "没有找到该条码对应的商品");
			}
			return json("is_err", "0", "goods_info", Shop.pick(code, "goods_id", "goods_attr"));
		});
		s.on("common_app_mobile.php", "banner", r -> banners(store, "shop"));
		s.on("common_app.php", "banner", r -> banners(store, "carwash"));
		s.on("goods_app.php", "goods_item", r -> {
			JSONObject goods = store.find("goods", "goods_id", r.get("goods_id").trim());
			if (goods == null) {
				return json("is_error", "1", "err_msg", "该商品不存在或已下架");
			}
			Store.put(goods, "click_count", String.valueOf(goods.optInt("click_count") + 1));
			JSONObject vendor = Shop.vendor(store, goods);
			JSONObject item = Shop.pick(goods, "goods_id", "goods_name", "click_count", "market_price", "shop_price", "goods_number",
					"integral", "goods_img", "goods_thumb", "goods_sales", "add_time", "user_discount", "use_time_range", "goods_remind",
					"use_role", "goods_valid");
			Store.put(item, "is_promote", goods.optString("is_promote", "0"));
			Store.put(item, "promote_price", goods.optString("promote_price", "0.00"));
			Store.put(item, "business_displayname", vendor.optString("vendor_displayname"));
			Store.put(item, "address_street", vendor.optString("address"));
			Store.put(item, "phone", vendor.optString("tel"));
			Store.put(item, "Longitude", vendor.optString("Longitude"));
			Store.put(item, "Latitude", vendor.optString("Latitude"));
			Store.put(item, "goods_attr", Shop.goodsAttr(store, goods.optString("goods_id")));
			return item;
		});
		// The price of the chosen attributes; the buy-now screens also read the user's default address
		// and the shipping, so the answer carries them too.
		s.on("goods_app.php", "goods_price", r -> {
			JSONObject goods = store.find("goods", "goods_id", r.get("goods_id").trim());
			if (goods == null) {
				return json("is_error", "1", "err_msg", "该商品不存在或已下架");
			}
			List<JSONObject> attrs = Shop.chosenAttrs(store, goods.optString("goods_id"), r.get("attr"));
			List<String> labels = new ArrayList<>();
			double market = Shop.num(goods, "market_price");
			for (JSONObject value : attrs) {
				labels.add(value.optString("label"));
				market += Shop.num(value, "price");
			}
			JSONObject answer = json("is_error", "0", "goods_id", goods.optString("goods_id"), "goods_name", goods.optString("goods_name"),
					"goods_thumb", goods.optString("goods_thumb"), "shop_price", Shop.price(goods, attrs), "market_price", market,
					"attr", Shop.attrIds(attrs), "attr_values", Shop.attrText(attrs), "attr_label", String.join(" ", labels));
			JSONObject user = Shop.user(store, r);
			AddressActs.putAddress(store, answer, user == null ? null : AddressActs.defaultAddress(store, user.optString("user_id")));
			JSONObject shipping = store.rows("shipping").get(0);
			Store.put(answer, "shipping_id", shipping.optString("shipping_id"));
			Store.put(answer, "shipping_name", shipping.optString("shipping_name"));
			return answer;
		});
		s.on("collection_app.php", "collect", r -> {
			JSONObject user = Shop.user(store, r);
			if (user == null) {
				return json("is_error", "1", "message", "请先登录");
			}
			if (store.find("goods", "goods_id", r.get("goods_id")) == null) {
				return json("is_error", "1", "message", "该商品不存在或已下架");
			}
			if (collection(store, r) != null) {
				return json("is_error", "1", "message", "您已经收藏过该商品");
			}
			store.insert("collections", "rec_id", json("user_id", r.get("user_id"), "goods_id", r.get("goods_id"), "add_time", Store.now()));
			return json("is_error", "0", "message", "收藏成功");
		});
		// The user's collection, newest first; state "0" means a page follows (an empty first page
		// shows the screen's empty view), anything else that there is no more.
		s.on("collection_app.php", "collect_show", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject c : store.where("collections", "user_id", r.get("user_id"))) {
				JSONObject goods = store.find("goods", "goods_id", c.optString("goods_id"));
				if (goods != null && !r.get("user_id").isEmpty()) {
					rows.add(0, Shop.goodsItem(store, goods, "0"));
				}
			}
			List<JSONObject> page = Shop.page(rows, r.getInt("page", 1), Shop.PAGE);
			if (page.isEmpty() && r.getInt("page", 1) > 1) {
				return json("state", "1", "count", rows.size(), "goods_list", new JSONArray(), "err_msg", "没有更多收藏了");
			}
			return json("state", "0", "count", rows.size(), "goods_list", Shop.array(page));
		});
		s.on("collection_app.php", "collect_delete", r -> {
			JSONObject c = collection(store, r);
			if (c == null) {
				return json("is_error", "1", "message", "该商品不在您的收藏中");
			}
			store.delete("collections", c);
			return json("is_error", "0", "message", "已取消收藏");
		});
		// The description page that the product screens show in a web view.
		s.on("description_app.php", "goodsdesc", r -> {
			JSONObject goods = store.find("goods", "goods_id", r.get("goods_id").trim());
			return page(goods == null ? "该商品不存在或已下架" : goods.optString("goods_name"),
					goods == null ? "" : goods.optString("goods_desc", goods.optString("goods_name")));
		});
	}

	/** Goods of the category and its sub-categories ("0" or "" all), with the keyword, in the region. */
	static List<JSONObject> inCategory(Store store, String catId, String keyword, String regionId) {
		List<JSONObject> goods = new ArrayList<>();
		for (JSONObject g : store.rows("goods")) {
			if ((catId.isEmpty() || "0".equals(catId) ? !"0".equals(g.optString("cat_id", "0")) : inCategory(store, g.optString("cat_id"), catId))
					&& (keyword.trim().isEmpty() || matches(g, keyword.trim()))
					&& Shop.inRegion(store, Shop.vendor(store, g).optString("district_id"), regionId)) {
				goods.add(g);
			}
		}
		return goods;
	}

	private static boolean inCategory(Store store, String catId, String within) {
		for (JSONObject c = store.find("categories", "cat_id", catId); c != null; c = store.find("categories", "cat_id", c.optString("parent_id"))) {
			if (within.equals(c.optString("cat_id"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean matches(JSONObject goods, String keyword) {
		return goods.optString("goods_name").contains(keyword) || goods.optString("keywords").contains(keyword);
	}

	private static JSONObject collection(Store store, ShopServer.Request r) {
		for (JSONObject c : store.where("collections", "user_id", r.get("user_id"))) {
			if (c.optString("goods_id").equals(r.get("goods_id"))) {
				return c;
			}
		}
		return null;
	}

	private static JSONObject banners(Store store, String app) {
		JSONArray result = new JSONArray();
		for (JSONObject banner : store.where("banners", "app", app)) {
			result.put(Shop.pick(banner, "file_url", "link"));
		}
		return json("is_error", result.length() > 0 ? "0" : "1", "result", result);
	}

	/** A small HTML page (for the web views). */
	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>"
				+ body + "</p></body></html>";
	}
}
