/*
 * The shop server stand-in's user acts: SMS codes, passwords and the account log.
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;

final class UserActs {
	private static final Random random = new Random();

	static void register(ShopServer s) {
		Store store = s.store;
		// The code is handed out and kept; the app itself compares what the user types with it.
		s.on("messageAuthentication.php", "common", r -> {
			if (!r.get("phone").matches("1\\d{10}")) {
				return json("state", "1");
			}
			return json("state", "0", "code", smsCode(store, r.get("phone")));
		});
		s.on("app_user.php", "login", r -> {
			JSONObject user = store.find("users", "user_name", r.get("username"));
			if (user == null || !user.optString("password").equals(r.get("password"))) {
				return json("is_login", 0);
			}
			// State "0" tells the app that the user has bonuses not yet taken, listed in recommendInfo.
			JSONArray recommend = new JSONArray();
			for (JSONObject bonus : store.where("bonuses", "user_id", user.optString("user_id"))) {
				if ("0".equals(bonus.optString("claimed"))) {
					recommend.put(json("type_money", bonus.optString("type_money"), "type_name", bonus.optString("type_name")));
				}
			}
			return json("is_login", 1, "user_info", userInfo(user), "state", recommend.length() > 0 ? "0" : "1",
					"recommendInfo", recommend);
		});
		s.on("flow_app.php", "set_avatar", r -> {
			JSONObject user = store.find("users", "user_id", r.get("user_id"));
			byte[] picture = r.files.get("files");
			if (user == null || picture == null) {
				return json("is_error", "1", "err_msg", user == null ? "请先登录" : "没有收到头像图片");
			}
			String path = "avatar/" + user.optString("user_id") + "_" + r.fileNames.get("files");
			store.table("files").put(json("path", path, "base64", java.util.Base64.getEncoder().encodeToString(picture)));
			Store.put(user, "avatar_dir", path);
			return json("is_error", "0", "err_msg", "头像已更新");
		});
		s.on("app_user.php", "find_password", r -> {
			JSONObject user = store.find("users", "phone", r.get("phone"));
			if (user == null) {
				return json("is_error", "1", "error_msg", "该手机号尚未注册");
			}
			if (r.get("new_password").length() < 6) {
				return json("is_error", "1", "error_msg", "密码不能少于六位");
			}
			Store.put(user, "password", r.get("new_password"));
			return json("is_error", "0", "msg", "密码修改成功，请重新登录");
		});
		s.on("app_user.php", "user_account_detail", r -> {
			if (store.find("users", "user_id", r.get("user_id")) == null) {
				return json("is_err", "1", "err_msg", "请先登录");
			}
			JSONArray list = new JSONArray();
			for (JSONObject row : store.where("account_log", "user_id", r.get("user_id"))) {
				list.put(json("time", row.optString("time"), "type", row.optString("type"), "change_desc", row.optString("change_desc")));
			}
			return json("is_err", "0", "user_account_list", list);
		});
	}

	static String smsCode(Store store, String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		JSONObject row = store.find("sms_codes", "phone", phone);
		if (row == null) {
			store.table("sms_codes").put(row = json("phone", phone));
		}
		Store.put(row, "code", code);
		return code;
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
