/*
 * Tests checkout from the cart screen. It covers the price comparison screen's comment, refusing
 * to submit without an address, and submitting again after one is added. It then covers paying
 * through the WeChat button, which stays unpaid until the test tells the payment service to pay.
 * The order's pay_note must end up as the comparison comment followed by the typed note. A second
 * test checks only one cart row and verifies the payable total to the cent.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.Store;

public class LZGCommitOrderAnotherActivityTest extends StandInTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void tap(Activity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		awaitRequests();
	}

	@Test
	public void theCartOrderKeepsItsNoteOnARetryTakesTheComparisonAndStaysUnpaidUntilThePaymentServicePays() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		// Removes all of user 1's addresses so the first submit is refused with the address toast.
		for (JSONObject address : server.store.where("addresses", "user_id", "1")) {
			server.store.delete("addresses", address);
		}
		Intent intent = new Intent().putExtra("has_gift", "1");
		// Keeps the controller so the test can later pause and resume the screen, which reloads
		// its address.
		ActivityController<LZGCommitOrderAnotherActivity> controller = Robolectric.buildActivity(LZGCommitOrderAnotherActivity.class, intent).setup();
		LZGCommitOrderAnotherActivity order = controller.get();
		awaitRequests();
		// User 1's cart shows as two rows with three items in all, for 142.00.
		assertEquals(2, ((ViewGroup) order.findViewById(R.id.commitlistshowll)).getChildCount());
		assertEquals("共3件商品", text(order, R.id.countnumid));
		assertEquals("142.00", text(order, R.id.endmoney));
		assertEquals(View.VISIBLE, order.findViewById(R.id.lzg_ishow_id).getVisibility());
		order.findViewById(R.id.bibiid).performClick();
		// The comparison screen is started for a result; the test builds it from that intent and
		// hands its result back itself.
		Intent compare = shadowOf(order).getNextStartedActivityForResult().intent;
		LZGComparisonActivity comparison = Robolectric.buildActivity(LZGComparisonActivity.class, compare).setup().get();
		ViewGroup rows = (ViewGroup) comparison.findViewById(R.id.commitlistshowll);
		assertEquals(2, rows.getChildCount());
		assertEquals("LZG000001", ((TextView) rows.getChildAt(0).findViewById(R.id.tiaomaid)).getText().toString());
		((EditText) rows.getChildAt(0).findViewById(R.id.prodoctedittextid)).setText("35");
		((Spinner) comparison.findViewById(R.id.sp_services)).setSelection(3, false);
		// Runs the spinner's posted selection callback so the chosen store is set before
		// committing.
		shadowOf(comparison.getMainLooper()).idle();
		comparison.findViewById(R.id.commitIda).performClick();
		// Commit asks for confirmation in a dialog; its positive button finishes the screen with a
		// comment that names the chosen store and each typed price as name=price.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
		assertTrue(comparison.isFinishing());
		String comment = shadowOf(comparison).getResultIntent().getStringExtra("comment");
		assertTrue(comment.contains("比对超市=家家悦") && comment.contains("车载充电器 双USB快充=35"));
		// Delivers the comparison result to the order screen as onActivityResult would.
		shadowOf(order).receiveResult(compare, Activity.RESULT_OK, shadowOf(comparison).getResultIntent());

		((EditText) order.findViewById(R.id.inputbeizhuid)).setText("周末送货");
		tap(order, R.id.commitIda);
		// The note was typed before this refused submit and must still be there on the next one.
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		// The user adds an address, comes back and submits again: the comparison's comment, then the note.
		server.store.insert("addresses", "address_id", Store.json("user_id", "1", "consignee", "王五", "tel", "13800000009",
				"zipcode", "277100", "district", "3040", "address", "青檀路9号", "address_bus", "1", "vendor_id", "1", "is_default", "1"));
		// Pausing and resuming makes the screen load the address again, and it now finds the new
		// default.
		controller.pause().resume();
		awaitRequests();
		assertEquals("王五", text(order, R.id.address_nameid));
		tap(order, R.id.commitIda);
		Intent payIntent = shadowOf(order).getNextStartedActivity();
		JSONObject placed = server.store.find("orders", "order_id", payIntent.getStringExtra("orderid"));
		// pay_note is the comparison comment with the note appended directly, with nothing between
		// them.
		assertEquals(comment + "周末送货", placed.getString("pay_note"));
		// The order gets three goods lines, one more than the rows the screen listed.
		assertEquals(3, server.store.where("order_goods", "order_id", placed.getString("order_id")).size());
		assertTrue(order.isFinishing());

		// Pay: the payment service answers unpaid unless the test makes it pay.
		ActivityController<LZGPayOrderActivity> payController = Robolectric.buildActivity(LZGPayOrderActivity.class, payIntent).setup();
		LZGPayOrderActivity pay = payController.get();
		awaitRequests();
		assertEquals("应付金额：142.00元", text(pay, R.id.pay_order_amount));
		// By default the payment service answers unpaid, so the first tap leaves pay_status at 0.
		tap(pay, R.id.pay_order_wx);
		assertEquals("0", placed.getString("pay_status"));
		// Makes the next payment request succeed; the order turns to pay_status 2 asynchronously,
		// so the test polls for it.
		WXAPIFactory.payNextRequestForTests();
		tap(pay, R.id.pay_order_wx);
		await(() -> "2".equals(placed.optString("pay_status")));
		// Resuming reloads the order, which now shows as awaiting delivery with the WeChat button
		// hidden.
		payController.pause().resume();
		awaitRequests();
		assertEquals("订单状态：待发货", text(pay, R.id.pay_order_status));
		assertEquals(View.GONE, pay.findViewById(R.id.pay_order_wx).getVisibility());
	}

	@Test
	public void thePayableTotalIsTheGoodsLessTheDiscountToTheCent() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		for (JSONObject row : server.store.where("cart", "user_id", "1")) {
			// Leaves only cart row 3 checked, so the order totals that row alone: 129.90 less the
			// 20.00 discount gives 109.90.
			Store.put(row, "is_checked", "3".equals(row.getString("rec_id")) ? "1" : "0");
		}
		LZGCommitOrderAnotherActivity order = Robolectric.buildActivity(LZGCommitOrderAnotherActivity.class, new Intent().putExtra("has_gift", "0")).setup().get();
		awaitRequests();
		assertEquals("129.90", text(order, R.id.countprice));
		assertEquals("20.00", text(order, R.id.youhuieduid));
		assertEquals("109.90", text(order, R.id.endmoney));
	}
}
