/*
 * Checks the user's message list opened from my centre, the screen for one message, and the
 * account log. The log is checked for a logged-out user, for a refresh that brings a newer entry
 * first, and for a user gone from the store. row inflates each row from the adapter with a null
 * convertView, so rows are read without a layout pass.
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
import org.robolectric.shadows.ShadowToast;

public class MessageListActivityTest extends StandInTestCase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void theMyCentreListsTheUsersMessagesAndOneMessageShowsItsText() throws Exception {
		// user_id is set before the group is built, so my centre starts logged in.
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		group.findViewById(R.id.item_4).performClick();
		awaitRequests();
		// shangjiaid on the my-info screen opens the message list, started from the group.
		group.getLocalActivityManager().getActivity(LZGMyInfoActivity.class.getName() + R.id.item_4).findViewById(R.id.shangjiaid).performClick();
		Intent messages = shadowOf(group).getNextStartedActivity();
		MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class, messages).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.bonusList);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("您的订单201505020005已发货", text(row(list, 0), R.id.message_name));
		assertEquals("2015-05-03 09:00:00", text(row(list, 0), R.id.message_time));

		// ShowMessageActivity is built directly with a "message" extra rather than by tapping a
		// row.
		Intent one = new Intent(activity, ShowMessageActivity.class).putExtra("message", "五一期间购物满100元可使用20元红包，快去看看吧！");
		ShowMessageActivity message = Robolectric.buildActivity(ShowMessageActivity.class, one).setup().get();
		assertEquals("五一期间购物满100元可使用20元红包，快去看看吧！", ((TextView) message.findViewById(R.id.messageid)).getText().toString());
		// bbid starts MainActivityGroup and finishes the message screen.
		message.findViewById(R.id.bbid).performClick();
		assertEquals(MainActivityGroup.class.getName(), shadowOf(message).getNextStartedActivity().getComponent().getClassName());
		assertTrue(message.isFinishing());
	}

	@Test
	public void theAccountLogListsNewestFirstAndRefreshesAndAsksALoggedOutUserToLogIn() throws Exception {
		LZGDetailListActivity nobody = Robolectric.buildActivity(LZGDetailListActivity.class).setup().get();
		awaitRequests();
		// With no user_id the log toasts 请先登录 and its adapter stays empty.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) nobody.findViewById(R.id.bonusList)).getAdapter().getCount());

		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		LZGDetailListActivity activity = Robolectric.buildActivity(LZGDetailListActivity.class).setup().get();
		awaitRequests();
		ListView list = (ListView) activity.findViewById(R.id.bonusList);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("每日签到获得5积分", text(row(list, 0), R.id.detail_descriptionid));
		assertEquals("消费", text(row(list, 2), R.id.detail_typeid));

		// A new entry is put straight into account_log with a later time than the others; after
		// the refresh it is row 0 of four.
		server.store.table("account_log").put(new JSONObject().put("user_id", "1").put("time", "2015-05-07 10:00:00")
				.put("type", "消费").put("change_desc", "订单2015050701支付 -12.00元"));
		activity.findViewById(R.id.shuaxinid).performClick();
		awaitRequests();
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("订单2015050701支付 -12.00元", text(row(list, 0), R.id.detail_descriptionid));

		// Preferences still say user 1, but that user is gone from the store, so the refresh
		// toasts 请先登录 again and the list empties.
		server.store.delete("users", server.store.find("users", "user_id", "1"));
		activity.findViewById(R.id.shuaxinid).performClick();
		awaitRequests();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
	}
}
