/*
 * Tests the cart screen for user 1. It loads three rows with their total. Checking a row and
 * raising a quantity are saved on the server, and the screen then reloads its total. The address
 * button opens LZGMyAddressActivity, and commit places an order with the checked goods to default
 * address 1 and empties the cart. It then opens the pay screen, and coming back shows the empty
 * cart.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class LZGCommitShoppingCartActivityTest extends StandInTestCase {

	/** Taps, then lets the request and the reload that its answer sends finish. */
	private static void tap(View view) throws InterruptedException {
		// The click's answer starts a reload, so a single wait can return too early; the loop
		// repeats while a thread named LKHttpRequestQueue is alive.
		view.performClick();
		do {
			awaitRequests();
		} while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("LKHttpRequestQueue")));
	}

	@Test
	public void itsCartChecksAndCountsAndItsOrderTakesTheCheckedGoodsToTheDefaultAddress() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		ActivityController<LZGCommitShoppingCartActivity> controller = Robolectric.buildActivity(LZGCommitShoppingCartActivity.class).setup();
		LZGCommitShoppingCartActivity cart = controller.get();
		awaitRequests();
		ListView list = (ListView) cart.findViewById(R.id.shoppingcartId);
		assertEquals(3, list.getCount());
		assertEquals("￥147.0", ((TextView) cart.findViewById(R.id.hejiidll)).getText().toString());

		// Tapping row 3's check control marks cart row rec_id 3 as checked on the server.
		tap(list.getAdapter().getView(2, null, list).findViewById(R.id.un_receive_goodsll));
		assertEquals("1", server.store.find("cart", "rec_id", "3").getString("is_checked"));
		// Plus on the first row raises rec_id 1 to 3, and with row 3 now checked the total goes
		// from ￥147.0 to ￥315.9.
		tap(list.getAdapter().getView(0, null, list).findViewById(R.id.addll));
		assertEquals("3", server.store.find("cart", "rec_id", "1").getString("goods_number"));
		assertEquals("￥315.9", ((TextView) cart.findViewById(R.id.hejiidll)).getText().toString());

		cart.findViewById(R.id.lzg_add_addressid).performClick();
		assertEquals(LZGMyAddressActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
		tap(cart.findViewById(R.id.commitIda));
		Intent pay = shadowOf(cart).getNextStartedActivity();
		assertEquals(LZGPayOrderActivity.class.getName(), pay.getComponent().getClassName());
		JSONObject order = server.store.find("orders", "order_id", pay.getStringExtra("orderid"));
		assertEquals("1", order.getString("address_id"));
		List<JSONObject> lines = server.store.where("order_goods", "order_id", order.getString("order_id"));
		// Each cart row becomes one goods line, and the user's cart rows are deleted on the
		// server.
		assertEquals(3, lines.size());
		assertTrue(server.store.where("cart", "user_id", "1").isEmpty());

		// Back from the pay screen the emptied cart shows as empty.
		controller.pause().resume();
		awaitRequests();
		assertEquals(0, list.getCount());
		assertEquals("￥0", ((TextView) cart.findViewById(R.id.hejiidll)).getText().toString());
	}
}
