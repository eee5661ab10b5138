/*
 * Tests giving a bonus to another user. The list loads user 1's bonuses from the server, and
 * tapping a row opens a dialog that asks for a phone number. A malformed number is refused with a
 * toast. A valid one moves the bonus to the user with that phone and drops it from the list.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class BonusListActivityTest extends StandInTestCase {

	/** Taps the row, types the phone into the dialog that asks for it and confirms. */
	private static void give(ListView list, int row, String phone) {
		// performItemClick passes no view and uses row as both position and id.
		list.performItemClick(null, row, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(phone);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm button posted, such as the toast or the request.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anUnusedBonusIsGivenToTheUserOfAPhone() throws Exception {
		// User 1's seeded bonuses are the four that the list must show.
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		BonusListActivity activity = Robolectric.buildActivity(BonusListActivity.class).setup().get();
		awaitRequests();
		ListView list = (ListView) activity.findViewById(R.id.bonusList);
		assertEquals(4, list.getAdapter().getCount());
		TextView status = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.status);
		assertEquals("未使用", status.getText().toString());

		// Seven digits do not pass the phone check, so only the toast below follows.
		give(list, 0, "1380000");
		assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		give(list, 0, "13900000002");
		// The count falls from 4 to 3 only after the answer is handled, so the test waits on the
		// list itself.
		await(() -> list.getAdapter().getCount() == 3);
		// Bonus 1 now belongs to user 2, the user the seeded data give that phone.
		assertEquals("2", server.store.find("bonuses", "bonus_id", "1").getString("user_id"));
	}
}
