/*
 * Follows the app's start. The splash, once its delay passes on the main looper, opens
 * MainActivityGroup and finishes. The group shows five ImageWithTextView tabs, with HelloWebView
 * under item_3 loading Constants.targetUrl, and the home tab's banner pager has as many pages as
 * the store has shop banners. A second test checks that a splash left early starts nothing.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.Constants;
import com.midetia.manual.view.ImageWithTextView;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartTest extends StandInTestCase {

	@Test
	public void theStartReachesTheTabsAndAnotherTabShowsWhatTheServerServes() throws Exception {
		LZGSplashActivity splash = Robolectric.buildActivity(LZGSplashActivity.class).setup().get();
		// idleFor advances the main looper's clock 2600 ms, so only delays up to that run; a
		// longer splash delay would leave next null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, next).setup().get();
		for (int id : new int[] { R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5 }) {
			assertTrue(group.findViewById(id) instanceof ImageWithTextView);
		}
		// Child activities are looked up by class name plus tab id, and item_3's page is already
		// there without any click.
		HelloWebView first = (HelloWebView) group.getLocalActivityManager().getActivity(HelloWebView.class.getName() + R.id.item_3);
		assertEquals(Constants.targetUrl, shadowOf((WebView) first.findViewById(R.id.hello_webview)).getLastLoadedUrl());

		group.findViewById(R.id.item_1).performClick();
		LZGIndexShowActivity home = (LZGIndexShowActivity) group.getLocalActivityManager().getActivity(LZGIndexShowActivity.class.getName() + R.id.item_1);
		awaitRequests();
		ViewPager banners = (ViewPager) home.findViewById(R.id.view_pager);
		assertEquals(server.store.where("banners", "app", "shop").size(), banners.getAdapter().getCount());
	}

	@Test
	public void aSplashLeftBeforeItsDelayOpensNothing() {
		ActivityController<LZGSplashActivity> splash = Robolectric.buildActivity(LZGSplashActivity.class).setup();
		splash.get().onBackPressed();
		// The full teardown runs before the delay elapses, so any delayed start still posted would
		// show up below.
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
