/*
 * The shop server stand-in's user acts: SMS codes, registration, passwords, the user centre with its
 * counters, the avatar, the daily sign-in and the account log.
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

final class UserActs {
	private static final Random random = new Random();

	static void register(ShopServer s) {
		Store store = s.store;
		// The code goes by SMS and is kept; find_password and register check what the user types with it.
		s.on("messageAuthentication.php", "common", r -> {
			if (!r.get("phone").matches("1\\d{10}")) {
				return json("state", "1");
			}
			smsCode(store, r.get("phone"));
			return json("state", "0");
		});
		// The code for registering: "1003" for a number that is no mobile, "404" for one already registered.
		s.on("messageAuthentication.php", "regist", r -> {
			if (!r.get("phone").matches("1[3-8]\\d{9}")) {
				return json("state", "1003");
			}
			if (store.find("users", "phone", r.get("phone")) != null) {
				return json("state", "404");
			}
			smsCode(store, r.get("phone"));
			return json("state", "0");
		});
		s.on("user_app.php", "check_phone", r -> store.find("users", "phone", r.get("phone")) != null
				? json("is_error", "1", "msg", "该手机号码已经被注册") : json("is_error", "0", "msg", "该手机号码可以注册"));
		// A new user (the phone is the user name); the referrer, if any, earns points; the new user
		// gets the registration bonus.
		s.on("app_user.php", "register", r -> {
			String phone = r.get("phone").trim();
			JSONObject referrer = store.find("users", "phone", r.get("phone_other").trim());
			if (!phone.matches("1[3-8]\\d{9}")) {
				return json("is_register", 0, "err_content", "请输入正确的手机号码");
			}
			if (store.find("users", "user_name", r.get("username").trim()) != null || store.find("users", "phone", phone) != null) {
				return json("is_register", 0, "err_content", "该手机号码已经被注册");
			}
			if (!smsCodeIs(store, phone, r.get("code"))) {
				return json("is_register", 0, "err_content", "请输入正确验证码");
			}
			if (r.get("password").length() < 6) {
				return json("is_register", 0, "err_content", "密码不能少于六位");
			}
			if (!r.get("phone_other").trim().isEmpty() && referrer == null) {
				return json("is_register", 0, "err_content", "推荐人手机号尚未注册");
			}
			JSONObject user = store.insert("users", "user_id", json("user_name", r.get("username").trim(), "phone", phone,
					"password", r.get("password"), "reg_time", Store.now(), "pay_points", "0", "user_money", "0.00", "avatar_dir", "",
					"referrer", referrer == null ? "" : referrer.optString("user_id")));
			if (referrer != null) {
				Store.put(referrer, "pay_points", String.valueOf(referrer.optInt("pay_points") + 10));
				log(store, referrer.optString("user_id"), "积分", "推荐好友" + Shop.mask(phone) + "注册获得10积分");
			}
			JSONObject type = store.find("bonus_types", "send_type", "register");
			JSONObject answer = json("is_register", 1, "user_info", userInfo(user), "has_bonus", type == null ? 0 : 1);
			if (type != null) {
				BonusActs.give(store, user.optString("user_id"), type);
				Store.put(answer, "bonus_info", json("bonus_name", type.optString("type_name"), "bonus_money", type.optString("type_money")));
				Store.put(answer, "is_show", true);
			}
			return answer;
		});
		// The bonuses not yet shown to the user are listed (state "0") once, and then count as shown.
		s.on("app_user.php", "login", r -> {
			JSONObject user = store.find("users", "user_name", r.get("username"));
			if (user == null || !user.optString("password").equals(r.get("password"))) {
				return json("is_login", 0);
			}
			JSONArray recommend = new JSONArray();
			for (JSONObject bonus : store.where("bonuses", "user_id", user.optString("user_id"))) {
				if ("0".equals(bonus.optString("claimed"))) {
					JSONObject type = BonusActs.type(store, bonus);
					recommend.put(json("type_money", type.optString("type_money"), "type_name", type.optString("type_name")));
					Store.put(bonus, "claimed", "1");
				}
			}
			return json("is_login", 1, "user_info", userInfo(user), "state", recommend.length() > 0 ? "0" : "1",
					"recommendInfo", recommend);
		});
		s.on("app_user.php", "find_password", r -> {
			JSONObject user = store.find("users", "phone", r.get("phone"));
			if (user == null) {
				return json("is_error", "1", "error_msg", "该手机号尚未注册");
			}
			if (!smsCodeIs(store, r.get("phone"), r.get("code"))) {
				return json("is_error", "1", "error_msg", "请输入正确的验证码");
			}
			if (r.get("new_password").length() < 6) {
				return json("is_error", "1", "error_msg", "密码不能少于六位");
			}
			Store.put(user, "password", r.get("new_password"));
			return json("is_error", "0", "msg", "密码修改成功，请重新登录");
		});
		// The user centre: the user, the order counters, bonuses, messages, courier tasks and the
		// promotion link; is_login 0 for no user.
		s.on("app_user.php", "user_list", r -> {
			JSONObject user = Shop.user(store, r);
			if (user == null) {
				return json("is_login", 0);
			}
			String id = user.optString("user_id");
			int[] tabs = new int[6];
			int paid = 0, toComment = 0, usable = 0;
			double spent = 0;
			for (JSONObject order : store.where("orders", "user_id", id)) {
				for (int tab = 2; tab <= 4; tab++) {
					tabs[tab] += OrderActs.inTab(order, String.valueOf(tab)) ? 1 : 0;
				}
				if ("2".equals(order.optString("pay_status")) && !"4".equals(order.optString("order_status"))) {
					paid++;
					spent += OrderActs.amounts(store, order)[3];
				}
				toComment += OrderActs.toComment(store, order) ? 1 : 0;
			}
			for (JSONObject bonus : store.where("bonuses", "user_id", id)) {
				usable += "未使用".equals(BonusActs.status(store, bonus)) ? 1 : 0;
			}
			JSONObject userRow = userInfo(user);
			Store.put(userRow, "reg_time", user.optString("reg_time"));
			JSONArray messages = new JSONArray();
			for (JSONObject message : store.where("messages", "user_id", id)) {
				messages.put(Shop.pick(message, "comment", "message_name", "message_page_url", "message_text", "message_time"));
			}
			JSONObject express = json("is_err", "1", "pickup", new JSONArray(), "express", new JSONArray());
			if ("1".equals(user.optString("courier"))) {
				JSONArray pickups = new JSONArray();
				for (JSONObject pickup : store.where("pickups", "courier_id", id)) {
					if ("0".equals(pickup.optString("status"))) {
						pickups.put(Shop.pick(pickup, "sender_addr", "sender_name", "sender_mobilephone"));
					}
				}
				JSONArray deliveries = new JSONArray();
				for (JSONObject delivery : store.where("deliveries", "courier_id", id)) {
					if ("4".equals(delivery.optString("status"))) {
						deliveries.put(Shop.pick(delivery, "sender_name", "number", "receiver_name", "receiver_mobile_phone", "receiver_addr"));
					}
				}
				express = json("is_err", "0", "pickup", pickups, "express", deliveries);
			}
			return json("is_login", 1, "user", userRow, "avatar_dir", user.optString("avatar_dir"),
					"total_amount", Shop.money(spent), "order_all", String.valueOf(paid), "bonus", String.valueOf(usable),
					"message", json("is_err", messages.length() > 0 ? "0" : "1", "code_message", messages),
					"express_message", express,
					"extension", json("is_error", "0", "url", "http://www.shop.example/app/index.html?recommend=" + user.optString("phone")),
					"order_topay", String.valueOf(tabs[2]), "order_toship", String.valueOf(tabs[3]), "order_torecieve", String.valueOf(tabs[4]),
					"order_tocomment", String.valueOf(toComment), "order_pay", String.valueOf(paid), "order_unpay", String.valueOf(tabs[2]));
		});
		// The daily sign-in of the user centre: refused a second time the same day.
		s.on("app_user.php", "sign_in", r -> {
			String error = BonusActs.sign(store, Shop.user(store, r), "");
			return error != null ? json("is_err", 1, "err_msg", error)
					: json("is_err", 0, "err_msg", "签到成功，获得" + BonusActs.SIGN_POINTS + "积分");
		});
		s.on("flow_app.php", "set_avatar", r -> {
			JSONObject user = Shop.user(store, r);
			byte[] picture = r.files.get("files");
			if (user == null || picture == null) {
				return json("is_error", "1", "err_msg", user == null ? "请先登录" : "没有收到头像图片");
			}
			String path = "avatar/" + user.optString("user_id") + "_" + r.fileNames.get("files");
			store.table("files").put(json("path", path, "base64", java.util.Base64.getEncoder().encodeToString(picture)));
			Store.put(user, "avatar_dir", path);
			return json("is_error", "0", "err_msg", "头像已更新");
		});
		s.on("app_user.php", "user_account_detail", r -> {
			if (Shop.user(store, r) == null) {
				return json("is_err", "1", "err_msg", "请先登录");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject row : store.where("account_log", "user_id", r.get("user_id"))) {
				list.add(0, Shop.pick(row, "time", "type", "change_desc"));
			}
			return json("is_err", "0", "user_account_list", Shop.array(list));
		});
	}

	static String smsCode(Store store, String phone) {
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		JSONObject row = store.find("sms_codes", "phone", phone);
		if (row == null) {
			store.table("sms_codes").put(row = json("phone", phone));
		}
		Store.put(row, "code", code);
		return code;
	}

	/** Whether the code is the one last sent to the phone. */
	static boolean smsCodeIs(Store store, String phone, String code) {
		JSONObject row = store.find("sms_codes", "phone", phone);
		return row != null && row.optString("code").equals(code);
	}

	static JSONObject userInfo(JSONObject user) {
		return json("user_id", user.optString("user_id"), "user_name", user.optString("user_name"),
				"pay_points", user.optString("pay_points"), "user_money", user.optString("user_money"));
	}

	/** Adds an entry to the user's account log. */
	static void log(Store store, String userId, String type, String description) {
		store.table("account_log").put(json("user_id", userId, "time", Store.now(), "type", type, "change_desc", description));
	}
}
