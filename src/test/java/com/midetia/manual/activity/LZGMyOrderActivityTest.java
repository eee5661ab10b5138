/*
 * Tests the order list screen for user 1 across the type codes "1" to "5", each of which selects a
 * title and a filter. The helpers unwrap the PullToRefreshListView's HeaderViewListAdapter, so
 * counts and row positions leave out the refresh header and footer. The first test covers paging
 * by pulling up, the end-of-data toast, which buttons each order state shows, the order detail
 * screen, and a reload by pulling down. The second test covers the row actions (confirm receipt,
 * remind, pay, cancel) and what each one writes to the store.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midetia.manual.Pull;
import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LZGMyOrderActivityTest extends StandInTestCase {

	/**
	 * Runs before each test, because both tests rely on user 1's orders.
	 */
	@Before
	public void logIn() {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
	}

	/** The list of a tab, as the user centre opens it, with its first page loaded. */
	static LZGMyOrderActivity open(String type) throws InterruptedException {
		// The type extra is a string, and it decides both the heading and which orders the first
		// request asks for.
		Intent intent = new Intent(ApplicationEnvironment.getInstance().getApplication(), LZGMyOrderActivity.class).putExtra("type", type);
		LZGMyOrderActivity activity = Robolectric.buildActivity(LZGMyOrderActivity.class, intent).setup().get();
		awaitRequests();
		return activity;
	}

	static ListView list(LZGMyOrderActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.myorder_pull_refresh_listll)).getRefreshableView();
	}

	static ListAdapter rows(LZGMyOrderActivity activity) {
		// The wrapped adapter leaves out the header and footer, so a count of 10 means ten orders.
		return ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter();
	}

	/** The row the user sees at position (after the pull-to-refresh header). */
	static View row(LZGMyOrderActivity activity, int position) {
		// Positions here are positions in the wrapped adapter. In the ListView itself every row is
		// one further down, because the header comes first.
		return rows(activity).getView(position, null, list(activity));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The user scrolls to the last order (the row before the footer) and pulls the list up from its end. */
	private static void pullUp(LZGMyOrderActivity activity) throws InterruptedException {
		// With the header at list position 0, list position n is the last of n orders; for
		// example, 10 orders put the selection on position 10, which is the last order.
		list(activity).setSelection(rows(activity).getCount());
		Pull.up((PullToRefreshListView) activity.findViewById(R.id.myorder_pull_refresh_listll));
		awaitRequests();
	}

	@Test
	public void theListsShowTheirOrdersAPageAtATimeAndARowOpensItsOrder() throws Exception {
		LZGMyOrderActivity all = open("1");
		assertEquals("全部订单", text(all, R.id.myordername));
		// The first page holds 10 orders. One pull-up adds the remaining 3, and a second pull-up
		// adds nothing, keeps 13 rows and shows the end-of-data toast.
		assertEquals(10, rows(all).getCount());
		View refunded = row(all, 0);
		assertEquals("201504050014", text(refunded, R.id.order_sn));
		assertEquals("已退款", text(refunded, R.id.pay_status));
		// A refunded order shows no pay button.
		assertEquals(View.GONE, refunded.findViewById(R.id.pay_order).getVisibility());
		pullUp(all);
		assertEquals(13, rows(all).getCount());
		View unpaid = row(all, 11);
		assertEquals("201505110002", text(unpaid, R.id.order_sn));
		assertEquals("待付款", text(unpaid, R.id.pay_status));
		assertEquals("共2件商品", text(unpaid, R.id.order_proudct_count));
		// Pay is shown for an unpaid order while cancel is hidden, even though the unpaid tab
		// below uses cancel on another row.
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.pay_order).getVisibility());
		assertEquals(View.GONE, unpaid.findViewById(R.id.cacel_order).getVisibility());
		pullUp(all);
		assertEquals(13, rows(all).getCount());
		assertEquals("已经获取全部数据", ShadowToast.getTextOfLatestToast());

		// Each entry holds the type code, the heading the screen must show and the number of user
		// 1's orders expected under that type.
		String[][] tabs = { { "2", "待付款", "2" }, { "3", "待发货", "2" }, { "4", "待收货", "4" }, { "5", "已完成", "4" } };
		for (String[] tab : tabs) {
			LZGMyOrderActivity list = open(tab[0]);
			assertEquals(tab[1], text(list, R.id.myordername));
			assertEquals(Integer.parseInt(tab[2]), rows(list).getCount());
		}

		LZGMyOrderActivity done = open("5");
		View row = row(done, 3);
		assertEquals("201504200007", text(row, R.id.order_sn));
		assertEquals(View.VISIBLE, row.findViewById(R.id.return_order).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.submit_order).getVisibility());
		// The list position is 4 because the header sits before wrapped row 3; the id passed is 3.
		list(done).performItemClick(row, 4, 3);
		Intent detail = shadowOf(done).getNextStartedActivity();
		LZGMyOrderPoductActivity order = Robolectric.buildActivity(LZGMyOrderPoductActivity.class, detail).setup().get();
		ListView goods = (ListView) order.findViewById(R.id.myorder_product_list);
		assertEquals(2, goods.getAdapter().getCount());
		View second = goods.getAdapter().getView(1, null, goods);
		assertEquals("数量： 2", text(second, R.id.myorder_product_sum));
		// The total is the quantity times the unit price, here 2 × 45.0 = 90.0. The amounts print
		// with Java's double formatting, so 90.0 rather than 90.00.
		assertEquals("总价格： 90.0", text(second, R.id.myorder_product_totalprice));
		assertEquals("329.0元", text(order, R.id.goods_amount));
		assertEquals("329.0元", text(order, R.id.money_paid));

		// A pull from the top reloads the first page, with the order received meanwhile.
		server.store.find("orders", "order_id", "12").put("shipping_status", "2");
		Pull.down((PullToRefreshListView) all.findViewById(R.id.myorder_pull_refresh_listll));
		awaitRequests();
		assertEquals(10, rows(all).getCount());
		assertEquals("已完成", text(row(all, 1), R.id.pay_status));
	}

	/**
	 * This overload reads a view found on an Activity; the one above searches inside a row view.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theRowActionsConfirmRemindCancelAndPay() throws Exception {
		LZGMyOrderActivity unreceived = open("4");
		View row = row(unreceived, 0);
		assertEquals("201504300012", text(row, R.id.order_sn));
		// Confirming receipt asks first. After the positive button, order 12 gets shipping_status
		// "2", and the screen finishes and starts itself again with the same type "4" to show the
		// new state.
		row.findViewById(R.id.submit_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		awaitRequests();
		assertEquals("2", server.store.find("orders", "order_id", "12").getString("shipping_status"));
		assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
		assertTrue(unreceived.isFinishing());
		assertEquals("4", shadowOf(unreceived).getNextStartedActivity().getStringExtra("type"));

		LZGMyOrderActivity unshipped = open("3");
		// Remind sends without a dialog, stamps remind_time on order 4, and restarts the screen
		// with type "3".
		row(unshipped, 0).findViewById(R.id.remind_order).performClick();
		awaitRequests();
		assertEquals("已提醒卖家尽快发货", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.find("orders", "order_id", "4").has("remind_time"));
		assertEquals("3", shadowOf(unshipped).getNextStartedActivity().getStringExtra("type"));

		LZGMyOrderActivity unpaid = open("2");
		// Pay asks nothing and opens the pay screen with the row's order id under the extra
		// orderid.
		row(unpaid, 0).findViewById(R.id.pay_order).performClick();
		Intent pay = shadowOf(unpaid).getNextStartedActivity();
		assertEquals(LZGPayOrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("2", pay.getStringExtra("orderid"));
		// Cancelling row 1 (order 1) sets its order_status to "2". A fresh unpaid list then drops
		// from two orders to one.
		row(unpaid, 1).findViewById(R.id.cacel_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		awaitRequests();
		JSONObject cancelled = server.store.find("orders", "order_id", "1");
		assertEquals("2", cancelled.getString("order_status"));
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(open("2")).getCount());
	}
}
