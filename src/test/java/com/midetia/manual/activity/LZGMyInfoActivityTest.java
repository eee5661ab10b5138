/*
 * Tests the user-centre tab that MainActivityGroup hosts as item_4, using users from the server's
 * store. Each test writes a user id, opens the tab, and then finds the embedded LZGMyInfoActivity
 * again through the group's LocalActivityManager. The tests check the figures the tab shows, the
 * daily sign-in, the screen each row opens, the avatar path (head tap, SelectPicActivity, album
 * result, upload), logout, and how the order badges change after the tab is refreshed. Intents
 * started from inside the tab are read from the group's shadow, not the tab's.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

public class LZGMyInfoActivityTest extends StandInTestCase {

	/**
	 * The user id must be in preferences before the group is built and the tab clicked, because
	 * the tab loads that user's data when it opens. The wait lets those replies fill the views
	 * before the method returns.
	 */
	private static MainActivityGroup myCentre(String userId) throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", userId).commit();
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		group.findViewById(R.id.item_4).performClick();
		awaitRequests();
		return group;
	}

	private static LZGMyInfoActivity myInfo(MainActivityGroup group) {
		// The key is the class name joined to the numeric tab id, the same key under which the
		// group starts the tab; LocalActivityManager.getActivity returns null for a tab that was
		// never opened.
		return (LZGMyInfoActivity) group.getLocalActivityManager().getActivity(LZGMyInfoActivity.class.getName() + R.id.item_4);
	}

	private static TextView textView(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	/** Taps the row and returns the intent of the screen it starts. */
	private static Intent tap(MainActivityGroup group, int id) {
		myInfo(group).findViewById(id).performClick();
		// The row's click is recorded on the hosting group, so that is where the started intent is
		// read.
		return shadowOf(group).getNextStartedActivity();
	}

	@Test
	public void theTabShowsTheUserSignsInOnceADayAndEachRowOpensItsScreen() throws Exception {
		MainActivityGroup group = myCentre("1");
		LZGMyInfoActivity info = myInfo(group);
		assertEquals("13800000001", textView(info, R.id.editText1).getText().toString());
		assertEquals("120", textView(info, R.id.my_itegerid).getText().toString());
		assertEquals("35.50", textView(info, R.id.my_surplus).getText().toString());
		assertEquals("当前可用红包(2)", textView(info, R.id.bonall).getText().toString());
		assertEquals("2", textView(info, R.id.unpay_count).getText().toString());

		// The first sign-in is rewarded. A second one on the same day is refused by the server,
		// which shows that sign-in is tracked per day rather than per tap.
		info.findViewById(R.id.getmoredd).performClick();
		awaitRequests();
		assertEquals("签到成功，获得5积分", ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.getmoredd).performClick();
		awaitRequests();
		assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());

		assertEquals(MyActivity.class.getName(), tap(group, R.id.shezhiid).getComponent().getClassName());
		assertEquals(BonusListActivity.class.getName(), tap(group, R.id.myhongbaoid).getComponent().getClassName());
		assertEquals(LZGDetailListActivity.class.getName(), tap(group, R.id.myinputandoutid).getComponent().getClassName());
		assertEquals(MessageListActivity.class.getName(), tap(group, R.id.shangjiaid).getComponent().getClassName());
		// The unpaid-orders row opens the order list with type "2", the same type code
		// LZGMyOrderActivityTest opens for its unpaid tab.
		Intent orders = tap(group, R.id.unpay);
		assertEquals(LZGMyOrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("2", orders.getStringExtra("type"));
		Intent qr = tap(group, R.id.tuiguanid);
		// The QR screen is built from the row's intent to check that the promotion link carries
		// the user's phone number as its recommend parameter.
		ShowQrActivity code = Robolectric.buildActivity(ShowQrActivity.class, qr).setup().get();
		assertEquals("http://www.shop.example/app/index.html?recommend=13800000001", textView(code, R.id.show_qr_text).getText().toString());
	}

	@Test
	public void aNewAvatarIsPickedAndUploadedAndLogoutLeavesTheLoginEntry() throws Exception {
		MainActivityGroup group = myCentre("3");
		myInfo(group).findViewById(R.id.myhead).performClick();
		// The head tap starts the picker for a result. Its request code is kept so the result can
		// be handed back to the tab later.
		IntentForResult select = shadowOf(group).getNextStartedActivityForResult();
		SelectPicActivity pick = Robolectric.buildActivity(SelectPicActivity.class, select.intent).setup().get();
		pick.findViewById(R.id.select_pic_album).performClick();
		Intent album = shadowOf(pick).getNextStartedActivityForResult().intent;
		File photo = File.createTempFile("head", ".jpg");
		// Four known bytes make the upload checkable: bytes 1, 2, 3, 4 encode in Base64 as
		// "AQIDBA==", which is the value asserted in the store below.
		Files.write(photo.toPath(), new byte[] { 1, 2, 3, 4 });
		shadowOf(pick).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertTrue(pick.isFinishing());
		// The picker's result reaches the tab through a direct onActivityResult call, using the
		// request code the tab chose and the result code and intent the picker set before
		// finishing.
		myInfo(group).onActivityResult(select.requestCode, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		awaitRequests();
		assertEquals("你的头像上传成功！", ShadowToast.getTextOfLatestToast());
		// The upload writes the path into the user's avatar_dir and the bytes into the files table
		// under that path, and the app caches the same path in preferences as userPicPath.
		String path = server.store.find("users", "user_id", "3").getString("avatar_dir");
		JSONObject file = server.store.find("files", "path", path);
		assertEquals("AQIDBA==", file.getString("base64"));
		assertEquals(path, ApplicationEnvironment.getInstance().getPreferences().getString("userPicPath", ""));

		myInfo(group).findViewById(R.id.loginout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// After logout, user_id is an empty string rather than a removed key, since the null
		// default is not what comes back.
		assertEquals("", ApplicationEnvironment.getInstance().getPreferences().getString("user_id", null));
		Intent main = shadowOf(group).getNextStartedActivity();
		// The group restarted by logout is built from its intent, and its user-centre tab shows
		// the login entry instead of user data.
		MainActivityGroup again = Robolectric.buildActivity(MainActivityGroup.class, main).setup().get();
		again.findViewById(R.id.item_4).performClick();
		awaitRequests();
		assertTrue(myInfo(again).findViewById(R.id.user_login).isShown());
		// Coming back to the old tab, the logged-out user stays logged out.
		group.getLocalActivityManager().dispatchPause(false);
		group.getLocalActivityManager().dispatchResume();
		awaitRequests();
		assertEquals("", ApplicationEnvironment.getInstance().getPreferences().getString("user_id", null));
	}

	@Test
	public void anOrderBadgeHiddenAtZeroShowsAgainWhenARefreshBringsACount() throws Exception {
		MainActivityGroup group = myCentre("2");
		// User 2 starts with one unpaid order, and the awaiting-shipment badge is hidden because
		// its count is zero.
		assertEquals("1", textView(myInfo(group), R.id.unpay_count).getText().toString());
		assertEquals(View.GONE, textView(myInfo(group), R.id.daifahuo_count).getVisibility());

		// Setting order 13 to pay_status "2" moves it from unpaid to awaiting shipment. Switching
		// to item_3 and back to item_4 makes the tab reload its counts.
		server.store.find("orders", "order_id", "13").put("pay_status", "2");
		group.findViewById(R.id.item_3).performClick();
		group.findViewById(R.id.item_4).performClick();
		awaitRequests();
		// A count that drops to zero hides the badge instead of showing "0", and a badge that was
		// hidden shows again once its count is above zero.
		assertEquals(View.GONE, textView(myInfo(group), R.id.unpay_count).getVisibility());
		assertEquals(View.VISIBLE, textView(myInfo(group), R.id.daifahuo_count).getVisibility());
		assertEquals("1", textView(myInfo(group), R.id.daifahuo_count).getText().toString());
	}
}
