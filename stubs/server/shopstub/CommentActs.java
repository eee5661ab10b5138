/*
 * The shop server stand-in's comment acts: a goods' comments, their counts and ranks, and writing one
 * (with its pictures) after an order.
 */
package shopstub;

import static shopstub.Store.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class CommentActs {
	static void register(ShopServer s) {
		Store store = s.store;
		// Answered as the product page that the start reaches reads it: {is_error, comment_info:[...]},
		// newest first; is_error "1" when there are none.
		s.on("goods_app.php", "goods_comment", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : comments(store, r.get("goods_id").trim(), "")) {
				list.put(json("username", c.optString("user_name"), "content", c.optString("content"),
						"add_time", c.optString("add_time"), "rank", c.optString("comment_rank")));
			}
			if (list.length() == 0) {
				return json("is_error", "1", "err_msg", "暂无评价", "comment_info", list);
			}
			return json("is_error", "0", "comment_info", list);
		});
		// One page of 10 comments, all or of one kind (is_bad "0" good, "2" average, "1" bad).
		s.on("goods_app.php", "search_goods_comment_list", r -> {
			List<JSONObject> all = comments(store, r.get("goods_id").trim(), r.get("is_bad"));
			JSONArray list = new JSONArray();
			for (JSONObject c : Shop.page(all, r.getInt("page", 1), 10)) {
				list.put(json("comment_id", c.optString("comment_id"), "user_name", c.optString("user_name"),
						"comment_rank", c.optString("comment_rank"), "user_content", c.optString("content"),
						"user_datetime", c.optString("add_time"), "pic_path", c.optString("pic_path"),
						"buss_content", c.optString("buss_content"), "buss_datetime", c.optString("buss_datetime")));
			}
			if (list.length() == 0) {
				return json("is_err", "1", "err_msg", all.isEmpty() ? "暂无评价" : "已经是最后一页了", "result_count", all.size(), "result_list", list);
			}
			return json("is_err", "0", "result_count", all.size(), "result_list", list);
		});
		s.on("goods_app.php", "search_goods_comment_count", r -> {
			List<JSONObject> all = comments(store, r.get("goods_id").trim(), "");
			int[] kinds = new int[3];
			double sum = 0;
			Map<Integer, Integer> byRank = new TreeMap<>(java.util.Collections.reverseOrder());
			for (int rank = 5; rank >= 1; rank--) {
				byRank.put(rank, 0);
			}
			for (JSONObject c : all) {
				double rank = Shop.num(c, "comment_rank");
				kinds[Integer.parseInt(kind(rank))]++;
				sum += rank;
				byRank.merge((int) Math.max(1, Math.min(5, Math.round(rank))), 1, Integer::sum);
			}
			JSONArray ranks = new JSONArray();
			for (Map.Entry<Integer, Integer> rank : byRank.entrySet()) {
				ranks.put(json("comment_rank", String.valueOf(rank.getKey()), "count", String.valueOf(rank.getValue())));
			}
			JSONObject answer = json("is_err", all.isEmpty() ? "1" : "0", "good_count", String.valueOf(kinds[0]), "common_count", String.valueOf(kinds[2]),
					"bad_count", String.valueOf(kinds[1]), "goods_com_rank", String.format(Locale.ROOT, "%.1f", all.isEmpty() ? 0 : sum / all.size()),
					"result_list", ranks);
			return all.isEmpty() ? Store.put(answer, "err_msg", "暂无评价") : answer;
		});
		// A comment on a goods the user has bought; the pictures (files[0..n]) are kept as its pic_path.
		s.on("flow_app.php", "insert_comment", r -> {
			JSONObject user = Shop.user(store, r);
			JSONObject goods = store.find("goods", "goods_id", r.get("goods_id"));
			double rank = Shop.parse(r.get("ratenumber"));
			if (user == null) {
				return json("is_error", "1", "err_msg", "请先登录");
			}
			if (goods == null) {
				return json("is_error", "1", "err_msg", "评价的商品不存在");
			}
			if (r.get("content").trim().isEmpty() || rank < 1 || rank > 5) {
				return json("is_error", "1", "err_msg", "请填写评价内容和星级");
			}
			JSONObject line = orderLine(store, r);
			JSONObject code = store.find("order_codes", "code", r.get("order_code"));
			if (line == null || !r.get("order_code").isEmpty() && (code == null || !code.optString("order_id").equals(r.get("order_id")))) {
				return json("is_error", "1", "err_msg", "只能评价您购买过的商品");
			}
			if ("1".equals((code != null ? code : line).optString("is_comment"))) {
				return json("is_error", "1", "err_msg", "您已经评价过了");
			}
			JSONObject comment = store.insert("comments", "comment_id", json("goods_id", goods.optString("goods_id"),
					"user_id", user.optString("user_id"), "user_name", Shop.mask(user.optString("user_name")), "content", r.get("content").trim(),
					"comment_rank", r.get("ratenumber"), "add_time", Store.now(), "order_id", r.get("order_id")));
			List<String> paths = new ArrayList<>();
			for (int i = 0; r.files.containsKey("files[" + i + "]"); i++) {
				String path = "comment/" + comment.optString("comment_id") + "_" + i + "_" + r.fileNames.get("files[" + i + "]");
				store.table("files").put(json("path", path, "base64", Base64.getEncoder().encodeToString(r.files.get("files[" + i + "]"))));
				paths.add(path);
			}
			Store.put(comment, "pic_path", String.join(";", paths));
			Store.put(code != null ? code : line, "is_comment", "1");
			return json("is_error", "0", "err_msg", "评价成功");
		});
	}

	/** "0" good (4 and up), "2" average (3 and up), "1" bad. */
	private static String kind(double rank) {
		return rank >= 4 ? "0" : rank >= 3 ? "2" : "1";
	}

	/** The goods' comments of one kind ("" or "null" all), newest first. */
	private static List<JSONObject> comments(Store store, String goodsId, String kind) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : store.where("comments", "goods_id", goodsId)) {
			if (kind.isEmpty() || "null".equals(kind) || kind.equals(kind(Shop.num(c, "comment_rank")))) {
				list.add(0, c);
			}
		}
		return list;
	}

	/** The order line of the request's goods in the user's own order. */
	private static JSONObject orderLine(Store store, ShopServer.Request r) {
		JSONObject order = store.find("orders", "order_id", r.get("order_id"));
		if (order == null || !order.optString("user_id").equals(r.get("user_id"))) {
			return null;
		}
		for (JSONObject line : store.where("order_goods", "order_id", order.optString("order_id"))) {
			if (line.optString("goods_id").equals(r.get("goods_id"))) {
				return line;
			}
		}
		return null;
	}
}
