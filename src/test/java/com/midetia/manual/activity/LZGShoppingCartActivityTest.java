/*
 * Exercises the cart tab from start to checkout: goods grouped by seller, counts, check boxes, the
 * gift and the totals. It then checks that the same cart screen, shown again, reflects the store
 * as it is now. seller and row look up child views by index, so their results depend on the seller
 * order and row order the cart lays out. tap waits until both a change request and the reload that
 * its answer sends have finished. showAgain leaves the tab and comes back to it.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import shopstub.Store;

public class LZGShoppingCartActivityTest extends StandInTestCase {

	@Before
	public void signIn() {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The seller block at index i of the cart, or its goods row k. */
	private static View seller(Activity cart, int i) {
		return ((ViewGroup) cart.findViewById(R.id.guwuchecontentid)).getChildAt(i);
	}

	private static View row(Activity cart, int i, int k) {
		return ((ViewGroup) seller(cart, i).findViewById(R.id.productcontent)).getChildAt(k);
	}

	/** Taps, then lets the request and the reload that its answer sends finish. */
	private static void tap(View view) throws InterruptedException {
		view.performClick();
		// The loop repeats until no live thread named LKHttpRequestQueue remains; if such a thread
		// never ends, the test never returns.
		do {
			awaitRequests();
		} while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("LKHttpRequestQueue")));
	}

	private static void showAgain(MainActivityGroup group) throws InterruptedException {
		// Switching to another tab first, so the tap on item_2 shows the cart tab again rather
		// than tapping the tab already shown.
		group.findViewById(R.id.item_1).performClick();
		tap(group.findViewById(R.id.item_2));
	}

	@Test
	public void theCartTabGroupsBySellerChecksCountsOffersTheGiftChecksOutAndShowsTheCartAsItIsWhenShownAgain() throws Exception {
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		group.findViewById(R.id.item_2).performClick();
		Activity cart = group.getLocalActivityManager().getActivity(LZGShoppingCartActivity.class.getName() + R.id.item_2);
		awaitRequests();
		assertEquals(2, ((ViewGroup) cart.findViewById(R.id.guwuchecontentid)).getChildCount());
		assertEquals("来着购自营店", ((TextView) seller(cart, 0).findViewById(R.id.vendor_name_id)).getText().toString());
		assertEquals("移动电源 10000毫安", ((TextView) row(cart, 0, 1).findViewById(R.id.prodoctnameallid)).getText().toString());
		assertEquals("结算(3)", text(cart, R.id.hejigouwucheid));
		// The gift adds 15.0: 147.0 becomes 162.0. Later the test sets its price to 9.99, and
		// 129.9 becomes 139.89.
		assertEquals("￥147.0", text(cart, R.id.gouwuchehejid));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.llgiftllinearlayoutid).getVisibility());
		cart.findViewById(R.id.llcheck_add_gift).performClick();
		assertEquals("￥162.0", text(cart, R.id.gouwuchehejid));

		tap(row(cart, 0, 1).findViewById(R.id.addnum));
		assertEquals("2", ((TextView) row(cart, 0, 1).findViewById(R.id.good_num)).getText().toString());
		assertEquals("结算(4)", text(cart, R.id.hejigouwucheid));
		tap(row(cart, 0, 1).findViewById(R.id.minusnum));
		// Plus and then minus leaves rec 2 at its starting count of 1 in the store.
		assertEquals("1", server.store.find("cart", "rec_id", "2").getString("goods_number"));

		// The seller's check box unchecks its goods; rec 1 is stored unchecked and the checkout
		// count drops to 0.
		tap(seller(cart, 0).findViewById(R.id.cartcheckid));
		assertEquals("0", server.store.find("cart", "rec_id", "1").getString("is_checked"));
		assertEquals("结算(0)", text(cart, R.id.hejigouwucheid));
		cart.findViewById(R.id.hejigouwucheid).performClick();
		// Checking out with nothing checked only toasts and starts no screen.
		assertEquals("请勾选购买商品", ShadowToast.getTextOfLatestToast());
		Store.put(server.store.find("gifts", "gift_id", "1"), "price", "9.99");
		// Checking the second seller's only row checks rec 3, and its 129.9 becomes the total.
		tap(row(cart, 1, 0).findViewById(R.id.productcheck));
		assertEquals("1", server.store.find("cart", "rec_id", "3").getString("is_checked"));
		assertEquals("￥129.9", text(cart, R.id.gouwuchehejid));

		cart.findViewById(R.id.llcheck_add_gift).performClick();
		assertEquals("￥139.89", text(cart, R.id.gouwuchehejid));
		cart.findViewById(R.id.hejigouwucheid).performClick();
		// The order screen is started from the group, not from the cart screen, and the group
		// stays open.
		Intent order = shadowOf(group).getNextStartedActivity();
		assertEquals(LZGCommitOrderAnotherActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("1", order.getStringExtra("has_gift"));
		assertFalse(group.isFinishing());

		// Back on the tab it shows the cart as it is now: emptied by the order, then with goods put in it elsewhere.
		for (JSONObject row : server.store.where("cart", "user_id", "1")) {
			server.store.delete("cart", row);
		}
		showAgain(group);
		// The tab keeps the same cart activity, so the new contents must come from showing it
		// again, not from a rebuilt screen.
		assertSame(cart, group.getLocalActivityManager().getActivity(LZGShoppingCartActivity.class.getName() + R.id.item_2));
		assertEquals(0, ((ViewGroup) cart.findViewById(R.id.guwuchecontentid)).getChildCount());
		// With no goods, showondata is shown and the count is 0; one inserted checked row hides it
		// again.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.showondata).getVisibility());
		assertEquals("结算(0)", text(cart, R.id.hejigouwucheid));
		server.store.insert("cart", "rec_id", Store.json("user_id", "1", "goods_id", "3", "goods_attr_id", "", "goods_number", "1", "is_checked", "1"));
		showAgain(group);
		assertEquals(View.GONE, cart.findViewById(R.id.showondata).getVisibility());
		assertEquals("真皮方向盘套", ((TextView) row(cart, 0, 0).findViewById(R.id.prodoctnameallid)).getText().toString());
		assertEquals("结算(1)", text(cart, R.id.hejigouwucheid));
	}
}
