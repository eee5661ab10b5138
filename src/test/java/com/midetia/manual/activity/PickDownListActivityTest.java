/*
 * Tests the courier's delivery list PickDownListActivity, reached from the user centre, and holds
 * helpers that PickUpActivityTest reuses. Each delivery number is entered through CaptureActivity,
 * its result is handed back by hand, and the server's answer arrives as an AlertDialog. The
 * positive, negative and neutral buttons confirm receipt, cancel, or record a refusal with a typed
 * reason. Statuses 5 and 6 and the refusal reason are checked in the server store, and an unknown
 * number and a stopped server each show their own status text.
 */
package com.midetia.manual.activity;

import static com.midetia.manual.activity.LZGMyOrderActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class PickDownListActivityTest extends StandInTestCase {

	/** The user centre of a logged-in user; its button opens the next screen. */
	static Intent fromUserCentre(String userId, int button) throws InterruptedException {
		// The user id is stored before the centre is built, so the centre opens as logged in for
		// that user.
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", userId).commit();
		LZGMyInfoActivity centre = Robolectric.buildActivity(LZGMyInfoActivity.class).setup().get();
		awaitRequests();
		centre.findViewById(button).performClick();
		return shadowOf(centre).getNextStartedActivity();
	}

	/**
	 * Taps the screen's scan button and scans the code with the camera stand-in; returns the
	 * dialog shown last before the scan.
	 */
	static AlertDialog scan(Activity screen, int button, String code) {
		// The latest dialog is saved before the click, so answer() can tell the server's new
		// dialog from one left by an earlier scan.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(button).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, camera.intent).setup().get();
		((EditText) capture.findViewById(R.id.capture_code)).setText(code);
		capture.findViewById(R.id.capture_ok).performClick();
		// The scan result is delivered by hand with the capture screen's result code and intent,
		// because Robolectric does not pass results between activities on its own.
		shadowOf(screen).receiveResult(camera.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		return before;
	}

	/** Waits for a dialog other than the one before (the courier server's answer) and taps its button. */
	static AlertDialog answer(AlertDialog before, int which) throws InterruptedException {
		// The server's dialog shows only after a reply, so the check is polled and compares by
		// reference; a new dialog with the same content still counts as new.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		return dialog;
	}

	static void awaitText(Activity screen, int id, String text) throws InterruptedException {
		// Polls until the text view shows exactly this string, which the screen sets after the
		// server replies.
		await(() -> text.equals(((TextView) screen.findViewById(id)).getText().toString()));
	}

	@Test
	public void theCourierScansADeliveryAndConfirmsCancelsOrRefusesIt() throws Exception {
		PickDownListActivity list = Robolectric.buildActivity(PickDownListActivity.class,
				fromUserCentre("1", R.id.paijianrenwuid)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.pickupList);
		assertEquals(2, rows.getAdapter().getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("1000200001", text(first, R.id.dingdanid));
		assertEquals("市中区文化路20号", text(first, R.id.dizhiid));

		// Pressing positive on the receipt prompt for the first delivery sets its status on the
		// server to 5.
		AlertDialog signed = answer(scan(list, R.id.saosao_id, "1000200001"), DialogInterface.BUTTON_POSITIVE);
		assertEquals("快递单号为1000200001 客户确认收货？", shadowOf(signed).getMessage().toString());
		awaitText(list, R.id.text_id, "客户已签收");
		assertEquals("5", server.store.find("deliveries", "number", "1000200001").getString("status"));

		// Pressing negative on the pickup prompt is checked only through the status text; the
		// store is not read here.
		AlertDialog cancelled = answer(scan(list, R.id.saosao_id, "1000200003"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("快递单号为1000200003 确定取件吗？", shadowOf(cancelled).getMessage().toString());
		awaitText(list, R.id.text_id, "已取消操作");

		// Neutral records a refusal and reveals the reason field; sending a reason then stores
		// status 6 and refused_desc.
		answer(scan(list, R.id.saosao_id, "1000200002"), DialogInterface.BUTTON_NEUTRAL);
		awaitText(list, R.id.text_id, "已记录拒签");
		assertEquals(View.VISIBLE, list.findViewById(R.id.reasonid).getVisibility());
		((EditText) list.findViewById(R.id.reasonid)).setText("收件人不在");
		list.findViewById(R.id.send_reasonid).performClick();
		awaitText(list, R.id.text_id, "已记录拒签：收件人不在");
		JSONObject refused = server.store.find("deliveries", "number", "1000200002");
		assertEquals("6", refused.getString("status"));
		assertEquals("收件人不在", refused.getString("refused_desc"));

		// The dialog returned by scan is ignored, because the unknown number is checked only
		// through the status text.
		scan(list, R.id.saosao_id, "1000299999");
		awaitText(list, R.id.text_id, "没有找到该快件");

		AlertDialog before = scan(list, R.id.saosao_id, "1000200003");
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// The server is stopped after the prompt appears but before its button is pressed, so the
		// confirming request fails and the retry text shows.
		server.stop();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitText(list, R.id.text_id, "操作未完成，请重试");
	}
}
