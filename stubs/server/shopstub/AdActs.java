/*
 * The shop server stand-in's ad acts: the ad shown during a call and the points for watching it.
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONObject;

import java.util.List;

final class AdActs {
	static void register(ShopServer s) {
		Store store = s.store;
		// Each user is shown the ads in turn.
		s.on("app_ad.php", "get_url", r -> {
			JSONObject user = store.find("users", "user_id", r.get("user_id"));
			List<JSONObject> ads = store.rows("ads");
			if (user == null || ads.isEmpty()) {
				return json("is_err", "1", "err_msg", user == null ? "请先登录" : "暂无广告");
			}
			int shown = user.optInt("ads_shown", 0);
			Store.put(user, "ads_shown", shown + 1);
			JSONObject ad = ads.get(shown % ads.size());
			return json("is_err", "0", "ad_url", ad.optString("ad_url"), "ad_id", ad.optString("ad_id"));
		});
		s.on("app_ad.php", "set_points", r -> {
			JSONObject user = store.find("users", "user_id", r.get("user_id"));
			JSONObject ad = store.find("ads", "ad_id", r.get("ad_id"));
			if (user == null || ad == null) {
				return json("is_err", "1", "err_msg", user == null ? "请先登录" : "广告不存在");
			}
			int points = ad.optInt("points");
			Store.put(user, "pay_points", String.valueOf(user.optInt("pay_points") + points));
			UserActs.log(store, user.optString("user_id"), "积分", "观看广告获得" + points + "积分");
			return json("is_err", "0", "err_msg", "恭喜您获得" + points + "积分");
		});
	}
}
