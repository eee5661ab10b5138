/*
 * Tests the product grid of category 1 after inserting nine goods with cat_id 102, which show up
 * in that category's list. The test checks the heading, the cart badge, the default order of the
 * first page, the hot item, opening the rebate goods, paging up to the end and resetting by
 * pulling down, two sort buttons and the subcategory filter popup. Expected orders are written out
 * as lists of names, which the names helper reads from fresh row views.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static shopstub.Store.json;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.midetia.manual.Pull;
import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LZGProductsActivityTest extends StandInTestCase {

	/** The names the grid shows, in turn. */
	static List<String> names(GridView grid) {
		// Every row is built from the adapter with no convertView, so the names reflect the
		// adapter's current data.
		List<String> names = new ArrayList<>();
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.tv_productName)).getText().toString());
		}
		return names;
	}

	@Test
	public void aCategorysGoodsSortPageFilterAndOpen() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		String lastId = null;
		// Goods i gets price 100+i, sales 500+i and a later add_time each step, so goods 9 is
		// newest and sells most. The id returned for the last insert is kept to check the hot
		// item.
		for (int i = 1; i <= 9; i++) {
			lastId = server.store.insert("goods", "goods_id", json("cat_id", "102", "vendor_id", "1", "goods_name", "汽车挂件 " + i, "shop_price",
					(100 + i) + ".00", "market_price", "200.00", "goods_sales", String.valueOf(500 + i), "add_time", "2015-01-0" + i + " 10:00:00"))
					.getString("goods_id");
		}
		Intent intent = new Intent().putExtra("cat_id", "1").putExtra("cate_name", "汽车用品");
		LZGProductsActivity activity = Robolectric.buildActivity(LZGProductsActivity.class, intent).setup().get();
		awaitRequests();
		PullToRefreshGridView pull = (PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_listll);
		GridView grid = pull.getRefreshableView();
		assertEquals("汽车用品", ((TextView) activity.findViewById(R.id.productbackid)).getText().toString());
		// The cart badge counts user 1's cart, which is why the user id is set before the activity
		// is built.
		assertEquals("4", ((TextView) activity.findViewById(R.id.gouwuchenumid)).getText().toString());
		// The default first page holds 10 goods: the four older goods first, then the new ones
		// from 9 down to 4.
		assertEquals(List.of("行车记录仪 高清夜视", "真皮方向盘套", "车载充电器 双USB快充", "汽车香水 车载摆件", "汽车挂件 9", "汽车挂件 8", "汽车挂件 7",
				"汽车挂件 6", "汽车挂件 5", "汽车挂件 4"), names(grid));

		activity.findViewById(R.id.hotfirstid).performClick();
		Intent hot = shadowOf(activity).getNextStartedActivity();
		assertEquals(LZGProductShowAnotherActivity.class.getName(), hot.getComponent().getClassName());
		// The hot item opens goods 9, whose id is lastId, with flag "normal".
		assertEquals(lastId, hot.getStringExtra("productid"));
		assertEquals("normal", hot.getStringExtra("flag"));

		// The rebate goods opens its rebate page, for the user who is logged in.
		grid.performItemClick(null, 3, 3);
		Intent rebate = shadowOf(activity).getNextStartedActivity();
		assertEquals(LZGProductDetailWebView.class.getName(), rebate.getComponent().getClassName());
		LZGProductDetailWebView page = Robolectric.buildActivity(LZGProductDetailWebView.class, rebate).setup().get();
		assertEquals("http://www.shop.example/fanli.php?goods_id=4&user_id=1&goods_id=4",
				shadowOf((WebView) page.findViewById(R.id.product_detail_webview)).getLastLoadedUrl());

		// The pull-up brings the last three inserted goods as rows 10 to 12. A second pull-up adds
		// nothing and shows the end toast, and a pull-down returns to the first 10 goods.
		Pull.up(pull);
		awaitRequests();
		assertEquals(List.of("汽车挂件 3", "汽车挂件 2", "汽车挂件 1"), names(grid).subList(10, 13));
		Pull.up(pull);
		awaitRequests();
		assertEquals("已经获取全部数据", ShadowToast.getTextOfLatestToast());
		assertEquals(13, grid.getCount());
		Pull.down(pull);
		awaitRequests();
		assertEquals(10, grid.getCount());

		activity.findViewById(R.id.toptwo).performClick();
		// The grid is emptied as soon as the sort button is pressed, before the reply for the new
		// order arrives.
		assertEquals(0, grid.getCount());
		awaitRequests();
		assertEquals("汽车挂件 9", names(grid).get(0));
		activity.findViewById(R.id.topthress).performClick();
		awaitRequests();
		// The third sort button puts three of the older goods at the top in this order.
		assertEquals(List.of("汽车香水 车载摆件", "车载充电器 双USB快充", "真皮方向盘套"), names(grid).subList(0, 3));

		activity.findViewById(R.id.categoryfenlei).performClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		ListView menu = (ListView) popup.getContentView();
		// The popup lists the two subcategories of category 1.
		assertEquals(2, menu.getCount());
		View first = menu.getAdapter().getView(0, null, menu);
		assertEquals("车载电器", ((TextView) first.findViewById(R.id.ItemText)).getText().toString());
		// Picking the first subcategory closes the popup and reloads the grid with only that
		// subcategory's two goods.
		menu.performItemClick(first, 0, 0);
		awaitRequests();
		assertFalse(popup.isShowing());
		assertEquals(List.of("车载充电器 双USB快充", "行车记录仪 高清夜视"), names(grid));
	}
}
