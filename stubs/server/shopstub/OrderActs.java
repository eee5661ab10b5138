/*
 * The shop server stand-in's order acts: orders from the cart or from one goods, the order lists by
 * state, confirming, reminding and cancelling, consumer codes, returns and refunds, and the pay
 * parameters. An order is paid only by the payment service's notice (notify_url.php).
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

final class OrderActs {
	private static final Random random = new Random();

	static void register(ShopServer s) {
		Store store = s.store;
		// Buy now: one goods with its attributes; goods that are shipped need the address. Without a
		// goods_id (the cart screen's own order) it orders the checked cart rows, as cart_insert_order.
		s.on("flow_app.php", "insert_order", r -> {
			JSONObject user = Shop.user(store, r);
			JSONObject goods = store.find("goods", "goods_id", r.get("goods_id"));
			if (user == null) {
				return json("is_error", 1, "err_msg", "请先登录");
			}
			if (r.get("goods_id").isEmpty()) {
				return cartOrder(store, user, r);
			}
			if (goods == null) {
				return json("is_error", 1, "err_msg", "该商品不存在或已下架");
			}
			JSONObject line = json("goods_id", goods.optString("goods_id"), "goods_number", String.valueOf(r.getInt("number", 1)),
					"goods_attr_id", Shop.attrIds(Shop.chosenAttrs(store, goods.optString("goods_id"), r.get("attr"))));
			List<JSONObject> lines = new ArrayList<>();
			lines.add(line);
			return place(store, user, lines, r, false);
		});
		// The checked cart rows become one order (with the gift line if has_gift is "1").
		s.on("flow_app.php", "cart_insert_order", r -> {
			JSONObject user = Shop.user(store, r);
			if (user == null) {
				return json("is_error", 1, "err_msg", "请先登录");
			}
			return cartOrder(store, user, r);
		});
		// The user's orders of a tab ("1" all, "2" unpaid, "3" unshipped, "4" unreceived, "5" done),
		// newest first, a page of size at a time; order_id picks one order.
		s.on("app_user.php", "get_order", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject order : store.where("orders", "user_id", r.get("user_id"))) {
				if (!r.get("user_id").isEmpty() && inTab(order, r.get("type"))
						&& (r.get("order_id").isEmpty() || r.get("order_id").equals(order.optString("order_id")))) {
					rows.add(0, orderInfo(store, order));
				}
			}
			List<JSONObject> page = Shop.page(rows, r.getInt("page", 1), r.getInt("size", Shop.PAGE));
			if (page.isEmpty()) {
				return json("is_err", "1", "err_msg", rows.isEmpty() ? "暂无订单" : "已经获取全部数据", "pay_list", new JSONArray());
			}
			return json("is_err", "0", "pay_list", Shop.array(page));
		});
		// "1" confirms receipt of a shipped order, "2" reminds the seller of a paid one, "3" cancels an unpaid one.
		s.on("app_user.php", "change_order_status", r -> {
			JSONObject order = order(store, r);
			if (order == null) {
				return json("is_err", "1", "err_msg", "订单不存在");
			}
			String status = status(order);
			switch (r.get("type")) {
			case "1":
				if (!"待收货".equals(status)) {
					return json("is_err", "1", "err_msg", "该订单不能确认收货");
				}
				Store.put(order, "shipping_status", "2");
				Store.put(order, "receive_time", Store.now());
				return json("is_err", "0", "err_msg", "确认收货成功");
			case "2":
				if (!"待发货".equals(status)) {
					return json("is_err", "1", "err_msg", "该订单不需要提醒发货");
				}
				Store.put(order, "remind_time", Store.now());
				return json("is_err", "0", "err_msg", "已提醒卖家尽快发货");
			case "3":
				if (!"待付款".equals(status)) {
					return json("is_err", "1", "err_msg", "该订单不能取消");
				}
				cancel(store, order);
				return json("is_err", "0", "err_msg", "订单已取消");
			default:
				return json("is_err", "1", "err_msg", "未知的操作");
			}
		});
		// Deletes an order that is not paid (or was refunded); an unpaid one is cancelled first.
		s.on("flow_app.php", "remove_order", r -> {
			JSONObject order = order(store, r);
			if (order == null) {
				return json("is_error", "1", "err_msg", "订单不存在");
			}
			if ("2".equals(order.optString("pay_status"))) {
				return json("is_error", "1", "err_msg", "已付款的订单不能删除");
			}
			if (inTab(order, "2")) {
				cancel(store, order);
			}
			for (JSONObject line : store.where("order_goods", "order_id", order.optString("order_id"))) {
				store.delete("order_goods", line);
			}
			store.delete("orders", order);
			return json("is_error", "0", "err_msg", "订单已删除");
		});
		// The older order screen: the user's paid or unpaid orders, one row each (its first goods).
		s.on("user_app.php", "order_pay_list", r -> payList(store, r, true));
		s.on("user_app.php", "order_unpay_list", r -> payList(store, r, false));
		// The consumer codes of a paid service order (a bare array).
		s.on("flow_app.php", "order_code", r -> {
			JSONArray codes = new JSONArray();
			JSONObject order = order(store, r);
			for (JSONObject code : order == null ? new ArrayList<JSONObject>() : store.where("order_codes", "order_id", order.optString("order_id"))) {
				JSONObject goods = store.find("goods", "goods_id", code.optString("goods_id"));
				JSONObject vendor = Shop.vendor(store, goods);
				JSONObject row = Shop.pick(code, "code", "status", "use_time", "note", "goods_id", "is_comment");
				Store.put(row, "goods_name", goods.optString("goods_name"));
				Store.put(row, "address_street", vendor.optString("address"));
				Store.put(row, "phone", vendor.optString("tel"));
				Store.put(row, "Longitude", vendor.optString("Longitude"));
				Store.put(row, "Latitude", vendor.optString("Latitude"));
				Store.put(row, "order_sn", order.optString("order_sn"));
				codes.put(row);
			}
			return codes;
		});
		// Refunds a service order whose codes are all unused: the codes are refunded, the money goes to the balance.
		s.on("flow_app.php", "reback", r -> {
			JSONObject order = order(store, r);
			if (order == null || !"2".equals(order.optString("pay_status")) || "4".equals(order.optString("order_status"))) {
				return json("is_error", "1", "err_msg", "该订单不能退款");
			}
			List<JSONObject> codes = store.where("order_codes", "order_id", order.optString("order_id"));
			for (JSONObject code : codes) {
				if (!"0".equals(code.optString("status")) && !"2".equals(code.optString("status"))) {
					return json("is_error", "1", "err_msg", "该订单的消费券已使用，不能退款");
				}
			}
			for (JSONObject code : codes) {
				Store.put(code, "status", "4");
			}
			double paid = amounts(store, order)[3];
			Store.put(order, "pay_status", "0");
			Store.put(order, "order_status", "4");
			Store.put(order, "refund_status", "4");
			Store.put(order, "refund_money", Shop.money(paid));
			JSONObject user = store.find("users", "user_id", order.optString("user_id"));
			Shop.add(user, "user_money", paid);
			UserActs.log(store, user.optString("user_id"), "退款", "订单" + order.optString("order_sn") + "退款 +" + Shop.money(paid) + "元");
			return json("is_error", "0", "err_msg", "退款成功");
		});
		// A return (type "2", goods sent back) or refund (type "1") of a paid order.
		s.on("app_user.php", "return_request", r -> {
			JSONObject order = order(store, r);
			if (order == null || !"2".equals(order.optString("pay_status")) || "4".equals(order.optString("order_status"))) {
				return json("is_err", "1", "err_msg", "该订单不能申请退款");
			}
			if (!"0".equals(order.optString("refund_status", "0"))) {
				return json("is_err", "1", "err_msg", "该订单已经申请过退款");
			}
			if (r.get("desc").trim().isEmpty()) {
				return json("is_err", "1", "err_msg", "退款原因不能为空");
			}
			String type = "2".equals(r.get("type")) ? "2" : "1";
			Store.put(order, "refund_status", "1");
			Store.put(order, "refund_type", type);
			Store.put(order, "refund_shipping_type", type.equals("2") ? "1" : "0");
			Store.put(order, "request_desc", r.get("desc").trim());
			Store.put(order, "request_time", Store.now());
			Store.put(order, "refund_money", Shop.money(amounts(store, order)[3]));
			return json("is_err", "0", "err_msg", "退款申请已提交，请等待卖家处理");
		});
		// The courier and number with which the goods of an agreed return were sent back.
		s.on("app_user.php", "return_invoice_info", r -> {
			JSONObject order = order(store, r);
			if (order == null || !"2".equals(order.optString("refund_status")) || !"1".equals(order.optString("refund_shipping_type"))) {
				return json("is_err", "1", "err_msg", "该退货不需要填写物流信息");
			}
			if (r.get("invoice_name").trim().isEmpty() || r.get("invoice_no").trim().isEmpty()) {
				return json("is_err", "1", "err_msg", "请填写物流公司和物流单号");
			}
			Store.put(order, "refund_shipping_name", r.get("invoice_name").trim());
			Store.put(order, "refund_invoice_no", r.get("invoice_no").trim());
			Store.put(order, "refund_shipping_time", Store.now());
			Store.put(order, "refund_status", "3");
			return json("is_err", "0", "err_msg", "物流信息已提交，请等待卖家收货");
		});
		// WeChat pay parameters for an order (or naming no order when none is sent); each call makes
		// a new prepay id, kept with its order. Nothing is paid here.
		s.on("wx_test/pay.php", "", r -> {
			JSONObject order = null;
			if (!r.get("order_id").isEmpty()) {
				order = order(store, r);
				if (order == null || !"待付款".equals(status(order))) {
					return json("is_error", "1", "err_msg", order == null ? "订单不存在" : "该订单不需要支付");
				}
			}
			JSONObject config = store.rows("pay_config").get(0);
			// The prepay id is built here from the current time and random hex digits, without any
			// request to WeChat Pay, whose prepay ids are normally issued by its own unified-order
			// service.
			String prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + hex(10);
			String nonce = hex(32);
			String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
			String sign = md5("appid=" + config.optString("appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
					+ config.optString("partnerid") + "&prepayid=" + prepayId + "&timestamp=" + timestamp + "&key=" + config.optString("key"));
			store.table("prepays").put(json("prepayid", prepayId, "order_id", order == null ? "" : order.optString("order_id"),
					"amount", order == null ? "0.00" : Shop.money(amounts(store, order)[4]), "add_time", Store.now()));
			return json("is_error", "0", "prepayid", prepayId, "noncestr", nonce, "timestamp", timestamp, "packageValue", "Sign=WXPay",
					"sign", sign, "partnerid", config.optString("partnerid"));
		});
		// The payment service's notice, kept with its prepay id: the order of the prepay id is paid.
		s.on("notify_url.php", "", r -> {
			JSONObject prepay = store.find("prepays", "prepayid", r.get("prepayid"));
			if (prepay == null) {
				return "fail";
			}
			Store.put(prepay, "result_code", r.get("result_code"));
			JSONObject order = store.find("orders", "order_id", prepay.optString("order_id"));
			if ("SUCCESS".equals(r.get("result_code")) && order != null && "待付款".equals(status(order))) {
				pay(store, order);
			}
			return "success";
		});
	}

	/** The user's checked cart rows (with the gift line if has_gift is "1") as one order; they leave the cart. */
	private static JSONObject cartOrder(Store store, JSONObject user, ShopServer.Request r) {
		List<JSONObject> lines = new ArrayList<>();
		List<JSONObject> rows = store.where("cart", "user_id", user.optString("user_id"));
		for (JSONObject row : rows) {
			if ("1".equals(row.optString("is_checked"))) {
				lines.add(row);
			}
		}
		JSONObject gift = "1".equals(r.get("has_gift")) ? CartActs.gift(store, CartActs.checkedAmount(store, rows)) : null;
		if (gift != null) {
			lines.add(json("goods_id", gift.optString("goods_id"), "goods_number", "1", "goods_attr_id", "", "price", gift.optString("price")));
		}
		JSONObject answer = place(store, user, lines, r, true);
		if (answer.optInt("is_error") == 0) {
			for (JSONObject row : lines) {
				store.delete("cart", row);
			}
		}
		return answer;
	}

	/** The request's order (order_id) if it is its user's. */
	static JSONObject order(Store store, ShopServer.Request r) {
		JSONObject order = store.find("orders", "order_id", r.get("order_id"));
		return order != null && !r.get("user_id").isEmpty() && r.get("user_id").equals(order.optString("user_id")) ? order : null;
	}

	/** The order's state as the lists show it. */
	static String status(JSONObject order) {
		switch (order.optString("order_status")) {
		case "2":
			return "已取消";
		case "4":
			return "已退款";
		}
		if (!"2".equals(order.optString("pay_status"))) {
			return "待付款";
		}
		switch (order.optString("shipping_status")) {
		case "0":
			return "待发货";
		case "1":
			return "待收货";
		default:
			return "已完成";
		}
	}

	static boolean inTab(JSONObject order, String type) {
		switch (type) {
		case "2":
			return "待付款".equals(status(order));
		case "3":
			return "待发货".equals(status(order));
		case "4":
			return "待收货".equals(status(order));
		case "5":
			return "2".equals(order.optString("shipping_status"));
		default:
			return true;
		}
	}

	/** Done orders with a goods not yet commented. */
	static boolean toComment(Store store, JSONObject order) {
		if (!inTab(order, "5") || "4".equals(order.optString("order_status"))) {
			return false;
		}
		for (JSONObject line : store.where("order_goods", "order_id", order.optString("order_id"))) {
			if (!"1".equals(line.optString("is_comment"))) {
				return true;
			}
		}
		return false;
	}

	/** Goods amount, shipping fee, bonus, money paid and the amount still to pay. */
	static double[] amounts(Store store, JSONObject order) {
		double goods = 0;
		for (JSONObject line : store.where("order_goods", "order_id", order.optString("order_id"))) {
			goods += Shop.num(line, "goods_price") * line.optInt("goods_number");
		}
		double total = goods + Shop.num(order, "shipping_fee");
		double bonus = Math.min(total, Shop.num(order, "bonus"));
		double paid = "2".equals(order.optString("pay_status")) ? total - bonus : 0;
		return new double[] { goods, Shop.num(order, "shipping_fee"), bonus, paid, total - bonus - paid };
	}

	private static JSONObject line(Store store, JSONObject line) {
		JSONObject goods = CartActs.goods(store, line);
		return json("goods_id", line.optString("goods_id"), "goods_name", goods.optString("goods_name"), "goods_sn", goods.optString("goods_sn"),
				"goods_number", line.optString("goods_number"), "market_price", goods.optString("market_price", "0.00"),
				"goods_thumb", goods.optString("goods_thumb"), "goods_attr", line.optString("goods_attr"),
				"goods_price", Shop.money(Shop.num(line, "goods_price")), "subtotal", Shop.money(Shop.num(line, "goods_price") * line.optInt("goods_number")));
	}

	/** An order as the order lists read it, with its goods and its return. */
	static JSONObject orderInfo(Store store, JSONObject order) {
		double[] a = amounts(store, order);
		JSONArray goods = new JSONArray();
		for (JSONObject line : store.where("order_goods", "order_id", order.optString("order_id"))) {
			goods.put(line(store, line));
		}
		String refund = order.optString("refund_status", "0");
		String refundType = order.optString("refund_type", "0");
		String shippingType = order.optString("refund_shipping_type", "0");
		return json("order_id", order.optString("order_id"), "order_sn", order.optString("order_sn"), "status", status(order),
				"add_time", order.optString("add_time"), "pay_time", order.optString("pay_time"), "goods_amount", Shop.money(a[0]),
				"shipping_fee", Shop.money(a[1]), "bonus", Shop.money(a[2]), "money_paid", Shop.money(a[3]), "order_amount", Shop.money(a[4]),
				"total_amount", Shop.money(a[0] + a[1]), "surplus", "0.00", "integral_money", "0.00", "card_return_money", "0.00",
				"consignee", order.optString("consignee"), "tel", order.optString("tel"), "address", order.optString("address"),
				"shipping_name", order.optString("shipping_name"), "goods", goods, "refund_goods", "0".equals(refund) ? new JSONArray() : goods,
				"refund_status", refund, "refund_status_name", new String[] { "", "退款申请中", "卖家已同意", "买家已退货", "退款完成" }[Integer.parseInt(refund)],
				"refund_status_desc", new String[] { "", "买家已经申请退款，等待卖家处理", "卖家已同意退款", "买家已退货，等待卖家确认收货", "卖家已退款，退款完成" }[Integer.parseInt(refund)],
				"refund_type", refundType, "refund_type_name", "2".equals(refundType) ? "退货退款" : "1".equals(refundType) ? "退款" : "",
				"refund_money", order.optString("refund_money", "0.00"), "request_desc", order.optString("request_desc"),
				"request_time", order.optString("request_time"), "refund_shipping_type", shippingType,
				"refund_shipping_type_name", "1".equals(shippingType) ? "快递寄回" : "无需退货",
				"refund_shipping_name", order.optString("refund_shipping_name"), "refund_invoice_no", order.optString("refund_invoice_no"),
				"refund_shipping_time", order.optString("refund_shipping_time"), "refund_partly", "0", "refund_partly_name", "全额退款");
	}

	private static JSONObject payList(Store store, ShopServer.Request r, boolean paid) {
		JSONArray list = new JSONArray();
		for (JSONObject order : store.where("orders", "user_id", r.get("user_id"))) {
			List<JSONObject> lines = store.where("order_goods", "order_id", order.optString("order_id"));
			if (r.get("user_id").isEmpty() || lines.isEmpty() || (paid ? !"2".equals(order.optString("pay_status")) && !"4".equals(order.optString("order_status")) : !inTab(order, "2"))) {
				continue;
			}
			JSONObject goods = CartActs.goods(store, lines.get(0));
			double[] a = amounts(store, order);
			// goods_price is the order's total: the list shows it as "总价".
			list.put(json("order_id", order.optString("order_id"), "goods_id", goods.optString("goods_id"),
					"goods_price", Shop.money(a[0] + a[1]), "goods_thumb", goods.optString("goods_thumb"),
					"goods_name", goods.optString("goods_name"), "goods_number", lines.get(0).optString("goods_number"),
					"pay_status", order.optString("pay_status"), "order_status", order.optString("order_status"),
					"address_street", Shop.vendor(store, goods).optString("address"), "order_sn", order.optString("order_sn"),
					"pay_time", order.optString("pay_time"), "shop_goods_price", goods.optString("shop_price")));
		}
		return json("pay_list", list);
	}

	/**
	 * Makes an order of the lines (goods_id, goods_number, goods_attr_id, and a fixed price for a
	 * gift): checks the stock and, for goods that are shipped, the address; an order from the cart
	 * takes the best bonus, as its checkout showed.
	 */
	private static JSONObject place(Store store, JSONObject user, List<JSONObject> lines, ShopServer.Request r, boolean withBonus) {
		if (lines.isEmpty()) {
			return json("is_error", 1, "err_msg", "请勾选购买商品");
		}
		boolean shipped = false;
		double amount = 0;
		for (JSONObject line : lines) {
			JSONObject goods = CartActs.goods(store, line);
			int number = line.optInt("goods_number");
			if (number < 1 || number > goods.optInt("goods_number")) {
				return json("is_error", 1, "err_msg", goods.optString("goods_name") + "库存不足");
			}
			shipped |= !"1".equals(goods.optString("is_service"));
			amount += (line.has("price") ? Shop.num(line, "price") : CartActs.unitPrice(store, line)) * number;
		}
		// No address_id at all means the user's default address.
		JSONObject address = r.get("address_id").isEmpty() ? AddressActs.defaultAddress(store, user.optString("user_id"))
				: store.find("addresses", "address_id", r.get("address_id"));
		if (shipped && (address == null || !address.optString("user_id").equals(user.optString("user_id")))) {
			return json("is_error", 1, "err_msg", "请选择收货地址");
		}
		JSONObject shipping = store.find("shipping", "shipping_id", r.get("shipping_id"));
		if (shipping == null) {
			shipping = store.rows("shipping").get(0);
		}
		JSONObject bonus = withBonus ? CartActs.bestBonus(store, user.optString("user_id"), amount) : null;
		JSONObject order = store.insert("orders", "order_id", json("user_id", user.optString("user_id"), "add_time", Store.now(),
				"order_status", "0", "pay_status", "0", "shipping_status", "0", "refund_status", "0",
				"shipping_id", shipping.optString("shipping_id"), "shipping_name", shipping.optString("shipping_name"),
				"shipping_fee", shipped ? shipping.optString("shipping_fee") : "0.00", "pay_note", r.get("pay_note"),
				"bonus", bonus == null ? "0.00" : BonusActs.type(store, bonus).optString("type_money"),
				"bonus_id", bonus == null ? "" : bonus.optString("bonus_id")));
		Store.put(order, "order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format(Locale.ROOT, "%04d", order.optInt("order_id")));
		if (shipped) {
			Store.put(order, "address_id", address.optString("address_id"));
			Store.put(order, "consignee", address.optString("consignee"));
			Store.put(order, "tel", address.optString("tel"));
			Store.put(order, "address", AddressActs.fullAddress(store, address));
			Store.put(order, "vendor_id", address.optString("vendor_id"));
		}
		if (bonus != null) {
			Store.put(bonus, "order_id", order.optString("order_id"));
		}
		for (JSONObject line : lines) {
			JSONObject goods = CartActs.goods(store, line);
			double price = line.has("price") ? Shop.num(line, "price") : CartActs.unitPrice(store, line);
			store.insert("order_goods", "rec_id", json("order_id", order.optString("order_id"), "goods_id", goods.optString("goods_id"),
					"goods_number", line.optString("goods_number"), "goods_price", Shop.money(price), "goods_attr_id", line.optString("goods_attr_id"),
					"goods_attr", Shop.attrText(CartActs.attrs(store, line)), "is_comment", "0"));
			Store.put(goods, "goods_number", String.valueOf(goods.optInt("goods_number") - line.optInt("goods_number")));
		}
		return json("is_error", 0, "order_id", order.optString("order_id"), "order_sn", order.optString("order_sn"),
				"order_amount", Shop.money(amounts(store, order)[4]), "err_msg", "订单提交成功");
	}

	/** Cancels an unpaid order: the stock and the bonus come back. */
	private static void cancel(Store store, JSONObject order) {
		Store.put(order, "order_status", "2");
		for (JSONObject line : store.where("order_goods", "order_id", order.optString("order_id"))) {
			JSONObject goods = CartActs.goods(store, line);
			Store.put(goods, "goods_number", String.valueOf(goods.optInt("goods_number") + line.optInt("goods_number")));
		}
		JSONObject bonus = store.find("bonuses", "bonus_id", order.optString("bonus_id"));
		if (bonus != null) {
			Store.put(bonus, "order_id", "");
		}
	}

	/** Marks the order paid: service goods get their consumer codes (and count as sent). */
	private static void pay(Store store, JSONObject order) {
		double toPay = amounts(store, order)[4];
		Store.put(order, "pay_status", "2");
		Store.put(order, "order_status", "1");
		Store.put(order, "pay_time", Store.now());
		boolean service = true;
		for (JSONObject line : store.where("order_goods", "order_id", order.optString("order_id"))) {
			JSONObject goods = CartActs.goods(store, line);
			Store.put(goods, "goods_sales", String.valueOf(goods.optInt("goods_sales") + line.optInt("goods_number")));
			service &= "1".equals(goods.optString("is_service"));
			for (int i = 0; "1".equals(goods.optString("is_service")) && i < line.optInt("goods_number"); i++) {
				store.insert("order_codes", "code_id", json("order_id", order.optString("order_id"), "goods_id", goods.optString("goods_id"),
						"code", String.valueOf(10000000 + random.nextInt(90000000)), "status", "0", "use_time", "", "note", goods.optString("goods_remind"),
						"is_comment", "0"));
			}
		}
		if (service) {
			Store.put(order, "shipping_status", "1");
		}
		UserActs.log(store, order.optString("user_id"), "消费", "订单" + order.optString("order_sn") + "支付 -" + Shop.money(toPay) + "元");
	}

	private static String hex(int length) {
		StringBuilder hex = new StringBuilder();
		while (hex.length() < length) {
			hex.append(Integer.toHexString(random.nextInt(16)));
		}
		return hex.toString();
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format(Locale.ROOT, "%032X", new BigInteger(1, digest));
	}
}
