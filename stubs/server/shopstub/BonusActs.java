/*
 * The shop server stand-in's bonus acts: the user's bonuses, giving one away, bonus codes, the daily
 * sign-in with the bonus it earns, and the activities with their pages.
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class BonusActs {
	/** Sign-ins that earn the sign-in bonus, and the points each sign-in gives. */
	static final int NEED_SIGN = 7, SIGN_POINTS = 5;

	static void register(ShopServer s) {
		Store store = s.store;
		s.on("app_user.php", "user_bonus", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject bonus : r.get("user_id").isEmpty() ? new ArrayList<JSONObject>() : store.where("bonuses", "user_id", r.get("user_id"))) {
				JSONObject type = type(store, bonus);
				list.put(json("bonus_id", bonus.optString("bonus_id"), "bonus_sn", bonus.optString("bonus_sn"),
						"type_name", type.optString("type_name"), "type_money", type.optString("type_money"),
						"use_start_date", type.optString("use_start_date"), "use_end_date", type.optString("use_end_date"),
						"status", status(store, bonus), "is_bonus_give", bonus.optString("given_by").isEmpty() ? "0" : "1"));
			}
			return json("is_err", "0", "bonus_list", list);
		});
		// Gives an unused bonus (by its bonus_sn) to the user of a phone.
		s.on("bonus_give.php", "update", r -> {
			JSONObject bonus = store.find("bonuses", "bonus_sn", r.get("bonus_sn"));
			JSONObject to = store.find("users", "user_name", r.get("user_name").trim());
			if (bonus == null || !"未使用".equals(status(store, bonus))) {
				return json("is_err", "1", "err_msg", "该红包不能赠送");
			}
			if (to == null) {
				return json("is_err", "1", "err_msg", "该手机号尚未注册");
			}
			if (to.optString("user_id").equals(bonus.optString("user_id"))) {
				return json("is_err", "1", "err_msg", "不能赠送给自己");
			}
			Store.put(bonus, "given_by", bonus.optString("user_id"));
			Store.put(bonus, "user_id", to.optString("user_id"));
			Store.put(bonus, "claimed", "0");
			return json("is_err", "0", "err_msg", "红包赠送成功");
		});
		// A typed bonus code: an unowned bonus of that number becomes the user's.
		s.on("common_app.php", "check_bonus", r -> {
			JSONObject user = Shop.user(store, r);
			JSONObject bonus = store.find("bonuses", "bonus_sn", r.get("bonus_sn").trim());
			if (user == null) {
				return json("is_error", "1", "err_msg", "请先登录");
			}
			if (bonus == null || r.get("bonus_sn").trim().isEmpty()) {
				return json("is_error", "1", "err_msg", "红包码不存在");
			}
			if (!bonus.optString("user_id").isEmpty()) {
				return json("is_error", "1", "err_msg", "该红包码已被领取");
			}
			Store.put(bonus, "user_id", user.optString("user_id"));
			Store.put(bonus, "claimed", "1");
			return json("is_error", "0", "result", type(store, bonus).optString("type_money"));
		});
		s.on("sign_in_app.php", "sign_record", r -> json("result", signState(store, Shop.user(store, r))));
		s.on("sign_in_app.php", "add_sign", r -> {
			JSONObject user = Shop.user(store, r);
			String error = sign(store, user, r.get("content").trim());
			JSONObject state = signState(store, user);
			return json("result", error == null ? state : Store.put(state, "err_msg", error));
		});
		// The sign-in bonus, once every NEED_SIGN sign-ins.
		s.on("sign_in_app.php", "sign_bonus", r -> {
			JSONObject user = Shop.user(store, r);
			JSONObject state = signState(store, user);
			JSONObject type = store.find("bonus_types", "send_type", "sign");
			if (!"2".equals(state.optString("state")) || type == null) {
				return json("result", Store.put(Store.put(state, "bonus_name", ""), "bonus_money", ""));
			}
			Store.put(user, "sign_used", String.valueOf(user.optInt("sign_used") + NEED_SIGN));
			give(store, user.optString("user_id"), type);
			return json("result", Store.put(Store.put(signState(store, user), "bonus_name", type.optString("type_name")),
					"bonus_money", type.optString("type_money")));
		});
		// The activities still running.
		s.on("activity_app.php", "activitylist", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject activity : running(store)) {
				list.put(Shop.pick(activity, "activity_id", "activity_name", "end_date", "imageurl", "act"));
			}
			return json("is_activityinfo", list.length() > 0 ? "0" : "1", "activityinfo", list);
		});
		s.on("activity_app.php", "activity_detail", r -> {
			JSONObject activity = store.find("activities", "activity_id", r.get("activity_id"));
			if (activity == null) {
				return json("is_err", "1", "err_msg", "该活动不存在");
			}
			return json("is_err", "0", "detail_info", Shop.pick(activity, "activity_id", "act_desc", "detail_image_url"));
		});
		s.on("app_activity_on.php", "", r -> json("is_open", running(store).isEmpty() ? "0" : "1"));
		// An activity's page (description_app.php?act=<its act>&activity_id=...&user_id=...).
		s.onScript("description_app.php", r -> {
			JSONObject activity = store.find("activities", "activity_id", r.get("activity_id"));
			return activity == null ? null : CatalogActs.page(activity.optString("activity_name"), activity.optString("act_desc").replace("/", "<br>"));
		});
	}

	static JSONObject type(Store store, JSONObject bonus) {
		JSONObject type = store.find("bonus_types", "type_id", bonus.optString("type_id"));
		return type != null ? type : new JSONObject();
	}

	/** "已使用" once an order took it, "已过期" after its end date, else "未使用". */
	static String status(Store store, JSONObject bonus) {
		if (!bonus.optString("order_id").isEmpty()) {
			return "已使用";
		}
		return type(store, bonus).optString("use_end_date").compareTo(Shop.today()) < 0 ? "已过期" : "未使用";
	}

	/** Gives the user a new bonus of the type (already shown to them). */
	static JSONObject give(Store store, String userId, JSONObject type) {
		JSONObject bonus = store.insert("bonuses", "bonus_id", json("type_id", type.optString("type_id"), "user_id", userId,
				"order_id", "", "claimed", "1"));
		Store.put(bonus, "bonus_sn", String.valueOf(1000000100L + bonus.optInt("bonus_id")));
		return bonus;
	}

	private static List<JSONObject> running(Store store) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject activity : store.rows("activities")) {
			if (activity.optString("end_date").compareTo(Shop.today()) >= 0) {
				list.add(activity);
			}
		}
		return list;
	}

	/** Records today's sign-in with its remark and its points; the error when there is none to record. */
	static String sign(Store store, JSONObject user, String content) {
		if (user == null) {
			return "请先登录";
		}
		for (JSONObject sign : store.where("sign_ins", "user_id", user.optString("user_id"))) {
			if (sign.optString("add_time").startsWith(Shop.today())) {
				return "今天已经签到过了，明天再来吧";
			}
		}
		store.table("sign_ins").put(json("user_id", user.optString("user_id"), "content", content.isEmpty() ? "签到" : content, "add_time", Store.now()));
		Store.put(user, "pay_points", String.valueOf(user.optInt("pay_points") + SIGN_POINTS));
		UserActs.log(store, user.optString("user_id"), "积分", "每日签到获得" + SIGN_POINTS + "积分");
		return null;
	}

	/**
	 * The user's sign-ins (newest first) and state: "2" when the bonus can be taken, "1" signed today,
	 * "0" not yet; has_sign counts the sign-ins towards the next bonus.
	 */
	static JSONObject signState(Store store, JSONObject user) {
		List<JSONObject> list = new ArrayList<>();
		boolean today = false;
		int total = 0;
		for (JSONObject sign : user == null ? new ArrayList<JSONObject>() : store.where("sign_ins", "user_id", user.optString("user_id"))) {
			list.add(0, Shop.pick(sign, "content", "add_time"));
			today |= sign.optString("add_time").startsWith(Shop.today());
			total++;
		}
		int has = user == null ? 0 : total - user.optInt("sign_used");
		int taken = user == null ? 0 : user.optInt("sign_used") / NEED_SIGN;
		return json("sign_list", Shop.array(list), "state", has >= NEED_SIGN ? "2" : today ? "1" : "0", "has_sign", String.valueOf(Math.min(has, NEED_SIGN)),
				"need_sign", String.valueOf(NEED_SIGN), "total_sign", String.valueOf(total), "has_bonus", String.valueOf(taken));
	}
}
