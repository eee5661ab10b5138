/*
 * Checks that the activity list loads two running activities for user 1. Clicking the second row
 * starts ExerciseActivity, whose WebView loads the description page built from the server host,
 * the user id and that activity's id.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CarActivityListTest extends StandInTestCase {

	@Test
	public void theRunningActivitiesAreListedAndOneOpensItsPageForTheUser() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		CarActivityList activities = Robolectric.buildActivity(CarActivityList.class).setup().get();
		awaitRequests();
		ListView list = (ListView) activities.findViewById(R.id.activity_list);
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is the second row; its activity has id 2, as the expected URL shows.
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(activities).getNextStartedActivity();
		ExerciseActivity page = Robolectric.buildActivity(ExerciseActivity.class, next).setup().get();
		// Robolectric's WebView shadow only records the URL it was asked to load.
		assertEquals(server.getHost() + "description_app.php?act=bonus&user_id=1&activity_id=2",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
