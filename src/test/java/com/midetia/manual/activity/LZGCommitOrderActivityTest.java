/*
 * Tests the buy-now screen. Opened with goods_id and attr extras, it loads the goods name, the
 * attribute text and the user's default address. The plus and minus buttons then set the quantity
 * and the total. Committing stores an order whose goods line carries the quantity, attribute and
 * unit price, and opens the pay screen with the order id. A second test removes the goods, so no
 * price loads, and checks that plus and minus leave the shown total as it was.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LZGCommitOrderActivityTest extends StandInTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void buyNowOrdersTheChosenQuantityOfTheGoodsWithItsAttributeToTheDefaultAddress() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		Intent intent = new Intent().putExtra("goods_id", "2").putExtra("attr", "4");
		LZGCommitOrderActivity buy = Robolectric.buildActivity(LZGCommitOrderActivity.class, intent).setup().get();
		awaitRequests();
		assertEquals("行车记录仪 高清夜视", text(buy, R.id.prodoctnamea));
		assertEquals("版本:带16G卡", text(buy, R.id.prodoctattrid));
		assertEquals("张三", text(buy, R.id.address_nameid));
		// Two adds and one minus take the quantity from 1 to 2, and 2 × 289.00 gives the 578.0
		// total.
		buy.findViewById(R.id.add).performClick();
		buy.findViewById(R.id.add).performClick();
		buy.findViewById(R.id.minus).performClick();
		assertEquals("2", text(buy, R.id.countnumid));
		assertEquals("578.0元", text(buy, R.id.countprice));

		buy.findViewById(R.id.commitIda).performClick();
		awaitRequests();
		Intent pay = shadowOf(buy).getNextStartedActivity();
		assertEquals(LZGPayOrderActivity.class.getName(), pay.getComponent().getClassName());
		// The pay intent's orderid extra leads back to the stored order and its goods line.
		JSONObject line = server.store.find("order_goods", "order_id", pay.getStringExtra("orderid"));
		assertEquals("2", line.getString("goods_number"));
		assertEquals("版本:带16G卡", line.getString("goods_attr"));
		assertEquals("289.00", line.getString("goods_price"));
		// The order goes to address 1, user 1's default.
		assertEquals("1", server.store.find("orders", "order_id", pay.getStringExtra("orderid")).getString("address_id"));
	}

	@Test
	public void plusAndMinusChangeNothingWhenTheGoodsCouldNotBePriced() throws Exception {
		server.store.delete("goods", server.store.find("goods", "goods_id", "2"));
		Intent intent = new Intent().putExtra("goods_id", "2").putExtra("attr", "4");
		LZGCommitOrderActivity buy = Robolectric.buildActivity(LZGCommitOrderActivity.class, intent).setup().get();
		awaitRequests();
		// Whatever the total reads after the failed load is the value the buttons must leave
		// unchanged.
		String shown = text(buy, R.id.countprice);
		buy.findViewById(R.id.add).performClick();
		buy.findViewById(R.id.minus).performClick();
		assertEquals(shown, text(buy, R.id.countprice));
	}
}
