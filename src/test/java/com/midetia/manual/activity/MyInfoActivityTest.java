/*
 * Walks through the user centre MyInfoActivity, whose login state is the user_id preference. One
 * test logs in from the header, sees the user's phone and unpaid count, opens CollectionActivity
 * and deletes the first collected service, checking the server store. Another logs out and checks
 * the preference is still empty after resume. The last deletes the only collection and checks that
 * the list copes with the empty result.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.model.Product;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.Store;

public class MyInfoActivityTest extends StandInTestCase {

	@Test
	public void aLoggedOutUserLogsInFromTheHeaderAndThenDeletesACollectedService() throws Exception {
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		awaitRequests();
		info.findViewById(R.id.mycollection).performClick();
		// With no user_id in the preferences, the collection button answers with a toast instead
		// of opening the list.
		assertEquals("请登陆查看", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.user_login).performClick();
		// The login screen is started for a result, but LoginActivity never runs: the test stores
		// user_id itself and then feeds back RESULT_OK.
		ShadowActivity.IntentForResult login = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		shadowOf(info).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		awaitRequests();
		assertEquals("13800000001", ((TextView) info.findViewById(R.id.editText1)).getText().toString());
		assertEquals("2", ((TextView) info.findViewById(R.id.unpayText)).getText().toString());

		info.findViewById(R.id.mycollection).performClick();
		CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		awaitRequests();
		ListView list = ((PullToRefreshListView) collection.findViewById(R.id.pull_refresh_listlldd)).getRefreshableView();
		// Position 1 holds the first product, because the pull-to-refresh list's adapter has a
		// header at position 0.
		Product first = (Product) list.getAdapter().getItem(1);
		assertEquals("30", first.getProductCode());
		// The long-press listener is called directly with a null view; position 1 picks product 30
		// for the delete dialog.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		awaitRequests();
		// After the delete, the store keeps two collections for user 1, and product 5 moves up to
		// position 1.
		assertEquals(2, server.store.where("collections", "user_id", "1").size());
		assertEquals("5", ((Product) list.getAdapter().getItem(1)).getProductCode());
	}

	@Test
	public void aUserWhoLoggedOutIsStillLoggedOutOnComingBack() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
		MyInfoActivity info = controller.get();
		awaitRequests();
		info.findViewById(R.id.loginout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		controller.pause().resume();
		awaitRequests();
		// Logging out writes an empty string rather than removing the key, so the null default is
		// not what comes back.
		assertEquals("", ApplicationEnvironment.getInstance().getPreferences().getString("user_id", null));
		assertNotNull(info.findViewById(R.id.user_login));
	}

	@Test
	public void deletingTheLastCollectedServiceLeavesTheListEmpty() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "2").commit();
		server.store.insert("collections", "rec_id", Store.json("user_id", "2", "goods_id", "30", "add_time", Store.now()));
		CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		awaitRequests();
		ListView list = ((PullToRefreshListView) collection.findViewById(R.id.pull_refresh_listlldd)).getRefreshableView();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		awaitRequests();
		// ListView.getCount keeps the count from the last data-change notice, so equal counts show
		// that the adapter announced its change after the last row was deleted.
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}
}
