/*
 * Sets user 1 as logged in and checks two rows of the XTSZListActivity list. Row 3 opens AboutMine
 * on the about page. Row 4, after the dialog's positive button, blanks user_id, finishes the
 * settings screen and starts exactly one LoginActivity.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class XTSZListActivityTest extends StandInTestCase {

	@Test
	public void aboutOpensTheAboutPageAndLogoutLogsTheUserOutIntoOneLogin() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		// MyCarTipActivity is built and left open, so the logout happens while a second screen of
		// the app is running.
		Robolectric.buildActivity(MyCarTipActivity.class).setup();
		XTSZListActivity settings = Robolectric.buildActivity(XTSZListActivity.class).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.listView);

		shadowOf(list).performItemClick(3);
		AboutMine about = Robolectric.buildActivity(AboutMine.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals("http://apk.example/about/about.html", shadowOf((WebView) about.findViewById(R.id.aboutview)).getLastLoadedUrl());
		about.finish();

		shadowOf(list).performItemClick(4);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertEquals("", ApplicationEnvironment.getInstance().getPreferences().getString("user_id", null));
		assertTrue(settings.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		// A second null read shows that the logout started only one activity, the LoginActivity
		// above.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
