/*
 * The shop server stand-in's courier acts (express_app.php): pickups booked by the users, and the
 * parcels that the couriers scan. A parcel goes 1 (waiting to be picked up) → 2 (picked up, on its
 * way) → 3 (at the station, to unload) → 4 (out for delivery) → 5 (signed for) or 6 (refused).
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONObject;

final class CourierActs {
	private static final String[] DONE = { "取件成功", "已到站，请卸货", "卸货成功，请尽快派送", "客户已签收" };
	/** Why a signed (5) or refused (6) parcel has no next step. */
	private static final String[] CLOSED = { "该快件已签收", "该快件已被拒签" };

	static void register(ShopServer s) {
		Store store = s.store;
		// The booking goes to the first courier's pickup list.
		s.on("express_app.php", "express_add", r -> {
			if (r.get("user_name").isEmpty() || r.get("address").isEmpty() || r.get("mobile_phone").isEmpty()) {
				return json("is_err", 1, "msg", "寄件信息不完整");
			}
			JSONObject courier = store.find("users", "courier", "1");
			store.insert("pickups", "pickup_id", json("user_id", r.get("user_id"), "courier_id", courier == null ? "" : courier.optString("user_id"),
					"sender_name", r.get("user_name"), "sender_addr", r.get("address"), "sender_mobilephone", r.get("mobile_phone"),
					"phone", r.get("phone"), "remark", r.get("remark"), "add_time", Store.now(), "status", "0"));
			return json("is_err", 0, "msg", "预约成功");
		});
		s.on("express_app.php", "check_status", r -> {
			JSONObject parcel = store.find("deliveries", "number", r.get("number").trim());
			if (parcel == null) {
				return json("status", 0, "is_err", 1, "msg", "没有找到该快件");
			}
			int status = parcel.optInt("status");
			return json("status", status, "is_err", 0, "msg", status >= 5 ? CLOSED[status - 5] : "");
		});
		// The courier's answer to a scan: "1" does the next step, "2" cancels, "3" records a refusal.
		s.on("express_app.php", "express_number", r -> {
			JSONObject parcel = store.find("deliveries", "number", r.get("number").trim());
			int status = parcel == null ? 0 : parcel.optInt("status");
			if (parcel == null) {
				return json("msg", "没有找到该快件");
			}
			if ("2".equals(r.get("status"))) {
				return json("msg", "已取消操作");
			}
			if ("3".equals(r.get("status"))) {
				if (status != 4 && status != 6) {
					return json("msg", "该快件不在派送中");
				}
				Store.put(parcel, "status", "6");
				Store.put(parcel, "refused_desc", r.get("refused_desc"));
				Store.put(parcel, "update_time", Store.now());
				return json("msg", "已记录拒签" + (r.get("refused_desc").isEmpty() ? "" : "：" + r.get("refused_desc")));
			}
			if (status >= 5) {
				return json("msg", CLOSED[status - 5]);
			}
			Store.put(parcel, "status", String.valueOf(status + 1));
			Store.put(parcel, "courier_id", r.get("user_id"));
			Store.put(parcel, "update_time", Store.now());
			return json("msg", DONE[status - 1]);
		});
	}
}
