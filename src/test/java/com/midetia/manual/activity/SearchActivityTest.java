/*
 * Covers two search screens. SearchActivity keeps a keyword history across instances: each search
 * finishes the activity with RESULT_OK and the keyword as search_info. A fresh instance lists the
 * latest ten keywords newest first, a tapped row is handed back the same way, and clearing the
 * history empties it for later instances. LZGSearchProductsActivity lists the server's matching
 * goods, opens each one with extras that depend on the product, and shows a toast when nothing
 * matches.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.midetia.manual.StandInTestCase;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityTest extends StandInTestCase {

	/**
	 * Builds a fresh activity and submits the keyword; the click alone is expected to finish it,
	 * with no request awaited.
	 */
	private static SearchActivity search(String keyword) {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.searchText)).setText(keyword);
		activity.findViewById(R.id.search).performClick();
		return activity;
	}

	private static List<String> history(SearchActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.historyList);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add((String) list.getItemAtPosition(i));
		}
		return rows;
	}

	@Test
	public void theLastTenKeywordsAreKeptAndTheChosenOneIsHandedBack() {
		// Eleven words, one more than the history holds, so the first one, 苹果, must have dropped
		// out by the check below.
		String[] words = { "苹果", "香蕉", "橙子", "葡萄", "西瓜", "草莓", "芒果", "樱桃", "菠萝", "柠檬", "石榴" };
		for (String word : words) {
			SearchActivity activity = search(word);
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
			assertEquals(word, shadowOf(activity).getResultIntent().getStringExtra("search_info"));
			assertTrue(activity.isFinishing());
		}
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals(List.of("石榴", "柠檬", "菠萝", "樱桃", "芒果", "草莓", "西瓜", "葡萄", "橙子", "香蕉"), history(activity));
		ListView list = (ListView) activity.findViewById(R.id.historyList);
		// Position 2 of the newest-first list is the third most recent search, 菠萝.
		list.performItemClick(null, 2, 2);
		assertEquals("菠萝", shadowOf(activity).getResultIntent().getStringExtra("search_info"));

		activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		activity.findViewById(R.id.history_clear).performClick();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.history_clear).getVisibility());
		// A new instance confirms that the clearing was stored, not only removed from this
		// screen's list.
		assertEquals(List.of(), history(Robolectric.buildActivity(SearchActivity.class).setup().get()));
	}

	@Test
	public void theResultsListTheMatchingGoodsAndOpenThem() throws Exception {
		LZGSearchProductsActivity activity = Robolectric.buildActivity(LZGSearchProductsActivity.class,
				new Intent().putExtra("keyword", "手机")).setup().get();
		awaitRequests();
		GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_listll)).getRefreshableView();
		assertEquals(List.of("手机钢化膜", "老人手机 大字大声", "智能手机 4G全网通", "红米Note 4G双卡"), LZGProductsActivityTest.names(grid));
		grid.performItemClick(null, 0, 0);
		Intent seller = shadowOf(activity).getNextStartedActivity();
		// The first row carries the seller fields: product 25, flag nonormal and vendor 5; its
		// target class is not asserted.
		assertEquals("25", seller.getStringExtra("productid"));
		assertEquals("nonormal", seller.getStringExtra("flag"));
		assertEquals("5", seller.getStringExtra("vendor_id"));
		grid.performItemClick(null, 1, 1);
		Intent shop = shadowOf(activity).getNextStartedActivity();
		// The second row goes to LZGProductShowAnotherActivity with flag normal; no vendor is
		// checked for it.
		assertEquals(LZGProductShowAnotherActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("6", shop.getStringExtra("productid"));
		assertEquals("normal", shop.getStringExtra("flag"));

		Robolectric.buildActivity(LZGSearchProductsActivity.class, new Intent().putExtra("keyword", "没有这种商品")).setup();
		awaitRequests();
		assertEquals("已经获取全部数据", ShadowToast.getTextOfLatestToast());
	}
}
