/*
 * The shop server stand-in's courier acts (express_app.php): pickups booked by the users.
 */
package shopstub;

import static shopstub.Store.json;

final class CourierActs {
	static void register(ShopServer s) {
		Store store = s.store;
		s.on("express_app.php", "express_add", r -> {
			if (r.get("user_name").isEmpty() || r.get("address").isEmpty() || r.get("mobile_phone").isEmpty()) {
				return json("is_err", 1, "msg", "寄件信息不完整");
			}
			store.insert("pickups", "pickup_id", json("user_id", r.get("user_id"), "sender_name", r.get("user_name"),
					"sender_addr", r.get("address"), "sender_mobilephone", r.get("mobile_phone"), "phone", r.get("phone"),
					"remark", r.get("remark"), "add_time", Store.now()));
			return json("is_err", 0, "msg", "预约成功");
		});
	}
}
