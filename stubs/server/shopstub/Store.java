/*
 * The shop server stand-in's data: named tables of JSON rows, seeded from seed.json and changed by
 * the requests. Ids are kept as text, as the app sends and reads them.
 */
package shopstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
	private final JSONObject data;
	private final Map<String, Integer> lastIds = new HashMap<>();

	public Store(JSONObject data) {
		this.data = data;
	}

	/** A fresh store holding seed.json. */
	public static Store seeded() {
		try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
			return new Store(new JSONObject(new String(ShopServer.readAll(in), StandardCharsets.UTF_8)));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("seed.json can't be read", e);
		}
	}

	public JSONArray table(String name) {
		JSONArray table = data.optJSONArray(name);
		if (table == null) {
			table = new JSONArray();
			put(data, name, table);
		}
		return table;
	}

	public List<JSONObject> rows(String table) {
		List<JSONObject> rows = new ArrayList<>();
		JSONArray array = table(table);
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.optJSONObject(i));
		}
		return rows;
	}

	/** The rows whose field has that value (compared as text). */
	public List<JSONObject> where(String table, String field, Object value) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject row : rows(table)) {
			if (String.valueOf(value).equals(row.optString(field, null))) {
				rows.add(row);
			}
		}
		return rows;
	}

	public JSONObject find(String table, String field, Object value) {
		List<JSONObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds the row, giving it the next id in idField (an id is not given again after a delete). */
	public JSONObject insert(String table, String idField, JSONObject row) {
		int next = lastIds.getOrDefault(table, 0) + 1;
		for (JSONObject other : rows(table)) {
			next = Math.max(next, other.optInt(idField, 0) + 1);
		}
		lastIds.put(table, next);
		put(row, idField, String.valueOf(next));
		table(table).put(row);
		return row;
	}

	public void delete(String table, JSONObject row) {
		JSONArray array = table(table);
		for (int i = 0; i < array.length(); i++) {
			if (array.opt(i) == row) {
				array.remove(i);
				return;
			}
		}
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** JSONObject.put without the checked exception. */
	public static JSONObject put(JSONObject object, String key, Object value) {
		try {
			return object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** An object of the given keys and values, in turn. */
	public static JSONObject json(Object... keysAndValues) {
		JSONObject object = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			put(object, (String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return object;
	}
}
