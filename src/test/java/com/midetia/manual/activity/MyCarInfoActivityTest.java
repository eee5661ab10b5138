/*
 * Exercises the user's car record. MyCarInfoActivity sends a user with no car to the CommitCarInfo
 * form, which fills its model through three levels of LZGCityListActivity and its date through
 * VDateSelector before saving to the server's cars table. The store is read directly to check what
 * the form sent. A second test types a one-word model and expects the missing parts to be saved as
 * empty strings.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.view.VDateSelector;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MyCarInfoActivityTest extends StandInTestCase {

	/**
	 * Sends a lone ACTION_UP at (0, 0), with no DOWN before it, to the view and returns the intent
	 * that touch started, or null if it started none.
	 */
	private static Intent tap(android.app.Activity activity, int id) {
		activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Asserts the intent targets CommitCarInfo before building it, so a wrong target fails here
	 * with a clear message rather than inside buildActivity.
	 */
	private static CommitCarInfo form(Intent intent) {
		assertEquals(CommitCarInfo.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CommitCarInfo.class, intent).setup().get();
	}

	@Test
	public void aUserWithoutACarMayLeaveTheFormThenSavesOneWithThePickers() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "2").commit();
		ActivityController<MyCarInfoActivity> controller = Robolectric.buildActivity(MyCarInfoActivity.class).setup();
		MyCarInfoActivity car = controller.get();
		awaitRequests();
		form(shadowOf(car).getNextStartedActivity());
		// The first resume, with no car stored, opened the form; after pause and resume, the
		// assertNull shows the form is not opened a second time.
		controller.pause().resume();
		awaitRequests();
		assertNull(shadowOf(car).getNextStartedActivity());

		car.findViewById(R.id.updatecarinfo).performClick();
		CommitCarInfo commit = form(shadowOf(car).getNextStartedActivity());
		LZGCityListActivity picker = Robolectric.buildActivity(LZGCityListActivity.class, tap(commit, R.id.carnameId)).setup().get();
		// Each of the three picker levels loads from the server and then takes its first row; the
		// chosen names end up in the field as three space-separated words.
		for (int level = 0; level < 3; level++) {
			awaitRequests();
			shadowOf((ListView) picker.findViewById(R.id.car_list)).performItemClick(0);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("山东省 济南市 历下区", ((EditText) commit.findViewById(R.id.carnameId)).getText().toString());
		// The DatePicker month argument below is zero-based, so the 2 passed there is saved as
		// month 03 in the times field.
		VDateSelector date = Robolectric.buildActivity(VDateSelector.class, tap(commit, R.id.cardate)).setup().get();
		((DatePicker) date.findViewById(R.id.date_selector_picker)).updateDate(2014, 2, 9);
		date.findViewById(R.id.date_selector_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) commit.findViewById(R.id.carspeed)).setText("12000");
		commit.findViewById(R.id.commitcar).performClick();
		awaitRequests();
		assertTrue(commit.isFinishing());
		// Of the three picked names, only the second is kept in category_name of the saved row.
		JSONObject saved = server.store.find("cars", "user_id", "2");
		assertEquals("济南市", saved.getString("category_name"));
		assertEquals("2014-03-09", saved.getString("times"));

		// Resuming again reloads the car from the server, and the info screen now shows all three
		// picked names.
		controller.pause().resume();
		awaitRequests();
		assertEquals("山东省 济南市 历下区", ((TextView) car.findViewById(R.id.mycartype)).getText().toString());
	}

	@Test
	public void aModelTypedInFewerThanThreeWordsIsSavedWithTheMissingPartsEmpty() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "2").commit();
		CommitCarInfo commit = Robolectric.buildActivity(CommitCarInfo.class).setup().get();
		((EditText) commit.findViewById(R.id.carnameId)).setText("大众");
		((EditText) commit.findViewById(R.id.cardate)).setText("2012-05-01");
		((EditText) commit.findViewById(R.id.carspeed)).setText("800");
		commit.findViewById(R.id.commitcar).performClick();
		awaitRequests();
		JSONObject saved = server.store.find("cars", "user_id", "2");
		assertEquals("大众", saved.getString("brand_name"));
		assertEquals("", saved.getString("model_name"));
	}
}
