/*
 * The shop server stand-in's game acts (app_game.php): the ranking of the players' best scores,
 * the daily play (the first is free, each further one costs GAME_POINTS points), a game's questions
 * and its score.
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GameActs {
	static final int GAME_POINTS = 20;
	static final int QUESTIONS = 5;

	static void register(ShopServer s) {
		Store store = s.store;
		// The top ten by best score, and the user's own best and place.
		s.on("app_game.php", "rank", r -> {
			JSONObject user = Shop.user(store, r);
			if (user == null) {
				return json("is_err", "1", "err_msg", "请先登录");
			}
			Map<String, JSONObject> best = new LinkedHashMap<>();
			for (JSONObject score : store.rows("game_scores")) {
				JSONObject other = best.get(score.optString("user_id"));
				if (other == null || Shop.num(score, "score") > Shop.num(other, "score")) {
					best.put(score.optString("user_id"), score);
				}
			}
			List<JSONObject> ranking = new ArrayList<>(best.values());
			ranking.sort(Shop.byNumDesc("score"));
			JSONArray ranks = new JSONArray();
			// A player with no score is off the board: after its ten places and every scored player.
			int mine = Math.max(ranking.size(), 10) + 1;
			for (int i = 0; i < ranking.size(); i++) {
				JSONObject player = store.find("users", "user_id", ranking.get(i).optString("user_id"));
				if (i < 10) {
					ranks.put(json("mobile_phone", Shop.mask(player == null ? "" : player.optString("phone")), "rank", String.valueOf(i + 1),
							"score", ranking.get(i).optString("score")));
				}
				mine = user.optString("user_id").equals(ranking.get(i).optString("user_id")) ? i + 1 : mine;
			}
			JSONObject own = best.get(user.optString("user_id"));
			return json("is_err", "0", "ranks", ranks, "myself", json("score", own == null ? "0" : own.optString("score"), "rank", mine));
		});
		// is_err 0: today's free play (taken now); 1: played today, is_pay 0 when the points allow another.
		s.on("app_game.php", "check_number", r -> {
			JSONObject user = Shop.user(store, r);
			if (user == null) {
				return json("is_err", 1, "is_pay", 1, "err_msg", "请先登录");
			}
			if (playsToday(store, user) == 0) {
				store.table("game_plays").put(json("user_id", user.optString("user_id"), "add_time", Store.now(), "points", "0"));
				return json("is_err", 0, "is_pay", 0);
			}
			return json("is_err", 1, "is_pay", user.optInt("pay_points") >= GAME_POINTS ? 0 : 1);
		});
		// A further play today, paid with points.
		s.on("app_game.php", "points", r -> {
			JSONObject user = Shop.user(store, r);
			if (user == null || user.optInt("pay_points") < GAME_POINTS) {
				return json("is_err", 1, "err_msg", user == null ? "请先登录" : "积分不足");
			}
			Store.put(user, "pay_points", String.valueOf(user.optInt("pay_points") - GAME_POINTS));
			store.table("game_plays").put(json("user_id", user.optString("user_id"), "add_time", Store.now(), "points", String.valueOf(GAME_POINTS)));
			UserActs.log(store, user.optString("user_id"), "积分", "答题游戏消耗" + GAME_POINTS + "积分");
			return json("is_err", 0, "err_msg", "已扣除" + GAME_POINTS + "积分", "pay_points", user.optString("pay_points"));
		});
		// QUESTIONS of the questions, picked at random, each with its options and the right one's index.
		s.on("app_game.php", "question", r -> {
			List<JSONObject> questions = store.rows("game_questions");
			Collections.shuffle(questions);
			JSONArray picked = new JSONArray();
			for (JSONObject question : questions.subList(0, Math.min(QUESTIONS, questions.size()))) {
				picked.put(question);
			}
			return json("is_err", "0", "questions", picked);
		});
		// A finished game's score, kept for the ranking.
		s.on("app_game.php", "score", r -> {
			JSONObject user = Shop.user(store, r);
			int score = r.getInt("score", -1);
			if (user == null || score < 0 || score > 100) {
				return json("is_err", "1", "err_msg", user == null ? "请先登录" : "得分有误");
			}
			store.table("game_scores").put(json("user_id", user.optString("user_id"), "score", String.valueOf(score),
					"role_id", r.get("role_id"), "add_time", Store.now()));
			return json("is_err", "0", "err_msg", "本次得分" + score + "分");
		});
	}

	private static int playsToday(Store store, JSONObject user) {
		int plays = 0;
		for (JSONObject play : store.where("game_plays", "user_id", user.optString("user_id"))) {
			plays += play.optString("add_time").startsWith(Shop.today()) ? 1 : 0;
		}
		return plays;
	}
}
