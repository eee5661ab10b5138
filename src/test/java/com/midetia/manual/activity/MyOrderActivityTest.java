/*
 * Tests the order list MyOrderActivity, whose Tag extra chooses unpaid ("0") or paid ("1") orders
 * for user 1, and the screens it leads to. Tapping an unpaid order opens payment, and a long-press
 * deletes it from the server. A paid service order opens ConsumerCodeActivity, where a code opens
 * a QR screen and a refund sets order_status to 4; after that, the same row shows a toast instead
 * of opening. MyOrderInfoActivity is checked for its title and back button.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.model.Order;
import com.tongkang.lzg4android.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyOrderActivityTest extends StandInTestCase {

	/**
	 * Runs before each test, so every screen here loads orders for user 1.
	 */
	@Before
	public void logIn() {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
	}

	/**
	 * Builds the list with the given Tag and waits for its load, so callers can read the adapter
	 * at once.
	 */
	private MyOrderActivity orders(String tag) throws Exception {
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("Tag", tag)).setup().get();
		awaitRequests();
		return orders;
	}

	@Test
	public void anUnpaidOrderIsPaidAgainOrDeleted() throws Exception {
		MyOrderActivity orders = orders("0");
		ListView list = (ListView) orders.findViewById(R.id.listorderPay);
		assertEquals("(2)", ((TextView) orders.findViewById(R.id.tv_top_num)).getText().toString());
		shadowOf(list).performItemClick(0);
		Intent pay = shadowOf(orders).getNextStartedActivity();
		assertEquals(LZGPayOrderActivity.class.getName(), pay.getComponent().getClassName());

		// The id is read before the delete because the row leaves the adapter once the delete
		// succeeds.
		String second = ((Order) list.getAdapter().getItem(1)).getOrder_id();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
		awaitRequests();
		assertEquals(1, list.getAdapter().getCount());
		assertNull(server.store.find("orders", "order_id", second));
	}

	@Test
	public void aPaidServiceOrderShowsItsConsumerCodesAndIsRefunded() throws Exception {
		MyOrderActivity orders = orders("1");
		ListView list = (ListView) orders.findViewById(R.id.listorderPay);
		int row = 0;
		// The row is searched for by order id because its position depends on the order the server
		// returns.
		while (!"11".equals(((Order) list.getAdapter().getItem(row)).getOrder_id())) {
			row++;
		}
		// getView builds a fresh row with no convert view, so the total text can be read without
		// the list laying itself out.
		assertEquals("总价:39.80元", ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_typeNameo)).getText().toString());
		shadowOf(list).performItemClick(row);
		ConsumerCodeActivity codes = Robolectric.buildActivity(ConsumerCodeActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		awaitRequests();
		ListView keys = (ListView) codes.findViewById(R.id.listorderkey);
		assertEquals(2, keys.getAdapter().getCount());
		keys.getAdapter().getView(0, null, keys).findViewById(R.id.qrcoderid).performClick();
		assertEquals("83920147", shadowOf(codes).getNextStartedActivity().getStringExtra("data"));

		// The refund asks for confirmation in an AlertDialog; its positive button is clicked, and
		// the looper is drained to run posted work before the server reply is awaited.
		codes.findViewById(R.id.reback_button).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		awaitRequests();
		assertTrue(codes.isFinishing());
		assertEquals("4", server.store.find("orders", "order_id", "11").getString("order_status"));
		orders = orders("1");
		list = (ListView) orders.findViewById(R.id.listorderPay);
		// The row index found before the refund is reused, so order 11 must keep its place after
		// the reload.
		assertEquals("11", ((Order) list.getAdapter().getItem(row)).getOrder_id());
		shadowOf(list).performItemClick(row);
		// A refunded order opens no screen; instead, a toast tells the user the order was refunded
		// and to buy again.
		assertNull(shadowOf(orders).getNextStartedActivity());
		assertEquals("您的订单已退款，请重新购买！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOrderInfoScreenShowsItsTitleAndItsBackCloses() throws Exception {
		MyOrderInfoActivity info = Robolectric.buildActivity(MyOrderInfoActivity.class).setup().get();
		awaitRequests();
		assertEquals("我的订单", ((TextView) info.findViewById(R.id.titlebar_title)).getText().toString());
		info.findViewById(R.id.titlebar_back).performClick();
		assertTrue(info.isFinishing());
	}
}
