/*
 * Runs a purchase from a service's detail page through to payment. ProductShowActivity loads
 * product 30 with its two comments, the buy button opens CommitOrderActivity, the plus button
 * raises the count to 2, and committing the order opens LZGPayOrderActivity. Choosing WeChat
 * records one prepay row while the order's pay_status stays 0. A second test checks that an
 * unknown goods id keeps the count at 1.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.model.Product;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductShowActivityTest extends StandInTestCase {

	@Test
	public void aServiceIsShownWithItsCommentsThenOrderedAndLeftUnpaidByWeChat() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		// Only the product code is set; the screen fetches the name and comments from the server
		// by that code.
		Product product = new Product();
		product.setProductCode("30");
		Intent intent = new Intent().putExtra("product", product);
		ProductShowActivity show = Robolectric.buildActivity(ProductShowActivity.class, intent).setup().get();
		awaitRequests();
		assertEquals("普通洗车（五座轿车）", ((TextView) show.findViewById(R.id.productname_id)).getText().toString());
		assertEquals(2, ((ListView) show.findViewById(R.id.goods_comment)).getAdapter().getCount());
		assertEquals(View.GONE, show.findViewById(R.id.noCommentData).getVisibility());

		show.findViewById(R.id.buyIdll).performClick();
		CommitOrderActivity order = Robolectric.buildActivity(CommitOrderActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
		awaitRequests();
		order.findViewById(R.id.add).performClick();
		assertEquals("2", ((EditText) order.findViewById(R.id.count)).getText().toString());
		order.findViewById(R.id.commitIda).performClick();
		awaitRequests();
		Intent next = shadowOf(order).getNextStartedActivity();
		assertEquals(LZGPayOrderActivity.class.getName(), next.getComponent().getClassName());
		// The new order's id comes from the orderid extra of the payment intent, and it locates
		// both the order and its goods row in the store.
		JSONObject placed = server.store.find("orders", "order_id", next.getStringExtra("orderid"));
		assertEquals("2", server.store.find("order_goods", "order_id", placed.getString("order_id")).getString("goods_number"));

		LZGPayOrderActivity pay = Robolectric.buildActivity(LZGPayOrderActivity.class, next).setup().get();
		awaitRequests();
		pay.findViewById(R.id.pay_order_wx).performClick();
		awaitRequests();
		assertEquals(1, server.store.where("prepays", "order_id", placed.getString("order_id")).size());
		assertEquals("0", placed.getString("pay_status"));
	}

	@Test
	public void theCountOfAServiceTakenOffSaleStaysAtOne() throws Exception {
		// Goods 999 is requested with an empty attr; the add button then leaves the count at 1,
		// which the test name describes as a service taken off sale.
		Intent intent = new Intent().putExtra("goods_id", "999").putExtra("attr", "");
		CommitOrderActivity order = Robolectric.buildActivity(CommitOrderActivity.class, intent).setup().get();
		awaitRequests();
		order.findViewById(R.id.add).performClick();
		assertEquals("1", ((EditText) order.findViewById(R.id.count)).getText().toString());
	}
}
