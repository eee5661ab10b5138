/*
 * Tests the older parcel scan screen using the scan, answer and awaitText helpers from
 * PickDownListActivityTest. A parcel the server has waiting is confirmed in a dialog and recorded
 * as unloaded by the courier. A signed parcel and an unknown number each get their own message,
 * and a server stopped before the confirmation gives the retry message. The second test checks
 * that a scan result delivered to a recreated screen is still looked up.
 */
package com.midetia.manual.activity;

import static com.midetia.manual.activity.PickDownListActivityTest.answer;
import static com.midetia.manual.activity.PickDownListActivityTest.awaitText;
import static com.midetia.manual.activity.PickDownListActivityTest.scan;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class EMSNumScanActivityTest extends StandInTestCase {

	@Test
	public void theOlderScanConfirmsAParcelForTheCourierAndTellsOfAnUnknownOne() throws Exception {
		// The courier id recorded on the parcel comes from this user id.
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		EMSNumScanActivity screen = Robolectric.buildActivity(EMSNumScanActivity.class).setup().get();
		// Answering the dialog with its positive button confirms the unload; the parcel's status
		// must then be "4".
		AlertDialog unload = answer(scan(screen, R.id.saosaoid, "1000200004"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("确定卸货吗？", shadowOf(unload).getMessage().toString());
		awaitText(screen, R.id.textId, "卸货成功，请尽快派送");
		JSONObject parcel = server.store.find("deliveries", "number", "1000200004");
		assertEquals("4", parcel.getString("status"));
		assertEquals("1", parcel.getString("courier_id"));

		scan(screen, R.id.saosaoid, "1000200005");
		awaitText(screen, R.id.textId, "该快件已签收");
		scan(screen, R.id.saosaoid, "1000299999");
		awaitText(screen, R.id.textId, "没有找到该快件");

		// The dialog that scan returns is kept, and the wait ends once a different dialog is the
		// latest, which is the confirmation for this parcel.
		AlertDialog before = scan(screen, R.id.saosaoid, "1000200003");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// Stopping the server before confirming makes the unload request fail, which must bring up
		// the retry text.
		server.stop();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitText(screen, R.id.textId, "操作未完成，请重试");
	}

	@Test
	public void aScanThatReturnsToTheRecreatedScreenIsLookedUp() throws Exception {
		ActivityController<EMSNumScanActivity> controller = Robolectric.buildActivity(EMSNumScanActivity.class).setup();
		// Pressing scan starts the scanner; recreate then replaces the screen, so the result
		// reaches a new instance.
		controller.get().findViewById(R.id.saosaoid).performClick();
		controller.recreate();
		// The new instance receives the result under SCAN_RESULT with request code 0.
		controller.get().onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1000200005"));
		awaitText(controller.get(), R.id.textId, "该快件已签收");
	}
}
