/*
 * Drives the address list screen against the server's store for a user whose id is written to
 * preferences before the activity is built, because the screen loads the addresses of that user.
 * The first test checks which row carries the default marker, what the edit button passes on, that
 * tapping a row makes that address the default, and that a delete happens only after the dialog is
 * confirmed. The second test removes the user from the store between loads and checks that the
 * reload empties the list instead of keeping the old rows.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LZGMyAddressActivityTest extends StandInTestCase {

	/**
	 * Passing a null convertView makes the adapter build a new row from its current data, so the
	 * test calls this again after each change instead of reusing an older view.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Each call builds a new activity and waits for its requests before returning, so the list
	 * already holds the server's addresses; callers reach the activity through the list's context.
	 */
	private static ListView open() throws InterruptedException {
		LZGMyAddressActivity addresses = Robolectric.buildActivity(LZGMyAddressActivity.class).setup().get();
		awaitRequests();
		return (ListView) addresses.findViewById(R.id.addressList);
	}

	@Test
	public void theListShowsTheDefaultATapMakesAnotherTheDefaultAndADeleteAsksFirst() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		ListView list = open();
		LZGMyAddressActivity addresses = (LZGMyAddressActivity) list.getContext();
		// User 1 has two addresses: row 0 is address 1, which is the default, and row 1 is address
		// 2.
		assertEquals(2, list.getCount());
		assertEquals("山东省枣庄市薛城区泰山路120号", ((TextView) row(list, 1).findViewById(R.id.addressDetailid)).getText().toString());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.defaultId).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.defaultId).getVisibility());
		row(list, 1).findViewById(R.id.updateaddressId).performClick();
		// The edit button passes the row's address id as a string extra, so row 1 gives "2".
		assertEquals("2", shadowOf(addresses).getNextStartedActivity().getStringExtra("addressId"));

		// A tap on the row itself, not on one of its buttons, sends the new default and finishes
		// the screen. The store then shows exactly one default, with address 2 at "1" and address
		// 1 at "0".
		list.performItemClick(row(list, 1), 1, 1);
		awaitRequests();
		assertTrue(addresses.isFinishing());
		assertEquals("1", server.store.find("addresses", "address_id", "2").getString("is_default"));
		assertEquals("0", server.store.find("addresses", "address_id", "1").getString("is_default"));

		// The reopened list keeps the same row order; only the default marker has moved to row 1.
		list = open();
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.defaultId).getVisibility());
		row(list, 0).findViewById(R.id.deleteaddressId).performClick();
		// Cancelling the first dialog sends nothing, and the list keeps both rows until the second
		// delete is confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		row(list, 0).findViewById(R.id.deleteaddressId).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// Waiting twice lets a request that the first reply starts also finish before the count is
		// read.
		awaitRequests();
		awaitRequests();
		assertEquals(1, list.getCount());
		// Row 0 was address 1, so only address 2 is left, both on screen and in the store.
		assertEquals(1, server.store.where("addresses", "user_id", "1").size());
		assertEquals("2", server.store.where("addresses", "user_id", "1").get(0).getString("address_id"));
	}

	@Test
	public void aReloadThatTheServerRefusesLeavesTheListEmpty() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		ActivityController<LZGMyAddressActivity> controller = Robolectric.buildActivity(LZGMyAddressActivity.class).setup();
		awaitRequests();
		ListView list = (ListView) controller.get().findViewById(R.id.addressList);
		assertEquals(2, list.getCount());
		// With the user deleted, the next load is refused. Pause and resume trigger that reload,
		// which shows the login toast and leaves zero rows.
		server.store.delete("users", server.store.find("users", "user_id", "1"));
		controller.pause().resume();
		awaitRequests();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
	}
}
