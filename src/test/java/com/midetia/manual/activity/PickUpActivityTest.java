/*
 * Tests booking a pickup in PickUpActivity and the courier's PickUpListActivity that lists it. A
 * mobile number that fails the form's check shows a toast. A valid booking is stored under
 * pickups, clears the form and shows a thank-you dialog, then appears as the third row of user 1's
 * list, whose phone button dials the sender. The second test checks that leaving the screen before
 * the reply shows no dialog but still stores the booking, and that a failed booking keeps what was
 * typed.
 */
package com.midetia.manual.activity;

import static com.midetia.manual.activity.LZGMyOrderActivityTest.text;
import static com.midetia.manual.activity.PickDownListActivityTest.fromUserCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.midetia.manual.StandInTestCase;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PickUpActivityTest extends StandInTestCase {

	private static void type(PickUpActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void aBookedPickupReachesTheCouriersPickupList() throws Exception {
		PickUpActivity booking = Robolectric.buildActivity(PickUpActivity.class, fromUserCentre("2", R.id.woyaojijian)).setup().get();
		type(booking, R.id.editSendNameid, "李四");
		type(booking, R.id.editAddressid, "市中区青檀路9号");
		// This number is rejected with a toast; the number accepted below has eleven digits.
		type(booking, R.id.editMobileid, "1290000000");
		booking.findViewById(R.id.confirmId).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(booking, R.id.editMobileid, "13900000002");
		type(booking, R.id.editRemarkid, "易碎品");
		// Saved before the booking, so the poll below can wait by reference for a new dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		booking.findViewById(R.id.confirmId).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals("预约成功，我们将及时上门取件，谢谢您对来自购的关注！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A successful booking empties the form, as the address field shows here.
		assertEquals("", ((EditText) booking.findViewById(R.id.editAddressid)).getText().toString());
		assertNotNull(server.store.find("pickups", "sender_addr", "市中区青檀路9号"));

		PickUpListActivity pickups = Robolectric.buildActivity(PickUpListActivity.class, fromUserCentre("1", R.id.shoujianrenwuid)).setup().get();
		ListView rows = (ListView) pickups.findViewById(R.id.pickup_tasks_list);
		// User 1's list holds three rows, and the new booking is the last one, at position 2.
		assertEquals(3, rows.getAdapter().getCount());
		View booked = rows.getAdapter().getView(2, null, rows);
		assertEquals("寄件人：李四", text(booked, R.id.pickup_task_name));
		assertEquals("取件地址：市中区青檀路9号", text(booked, R.id.pickup_task_addr));
		booked.findViewById(R.id.pickup_task_phone).performClick();
		assertEquals("tel:13900000002", shadowOf(pickups).getNextStartedActivity().getDataString());
	}

	@Test
	public void aReplyAfterBackShowsNoDialogAndAFailedBookingSaysSo() throws Exception {
		ActivityController<PickUpActivity> controller = Robolectric.buildActivity(PickUpActivity.class).setup();
		PickUpActivity booking = controller.get();
		type(booking, R.id.editSendNameid, "李四");
		type(booking, R.id.editAddressid, "市中区青檀路9号");
		type(booking, R.id.editMobileid, "13900000002");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		booking.findViewById(R.id.confirmId).performClick();
		// Back is pressed and the activity destroyed while the booking request is still running,
		// before any reply is handled.
		booking.onBackPressed();
		controller.pause().stop().destroy();
		// Waits until no PickupThread is alive, so the request has ended before the store and the
		// dialogs are checked.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof PickUpActivity.PickupThread));
		// Runs any reply the thread posted to the main looper; the latest dialog is still the same
		// one afterwards, so none was shown for the destroyed screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(server.store.find("pickups", "sender_addr", "市中区青檀路9号"));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		booking = Robolectric.buildActivity(PickUpActivity.class).setup().get();
		type(booking, R.id.editSendNameid, "李四");
		type(booking, R.id.editAddressid, "市中区青檀路9号");
		type(booking, R.id.editMobileid, "13900000002");
		// Stopping the server before the click makes the booking fail; the failure dialog must
		// appear and the typed address must remain.
		server.stop();
		booking.findViewById(R.id.confirmId).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals("亲，对不起，预约失败了，请重新填写一次吧。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("市中区青檀路9号", ((EditText) booking.findViewById(R.id.editAddressid)).getText().toString());
	}
}
