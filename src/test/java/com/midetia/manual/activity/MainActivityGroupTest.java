/*
 * Covers the splash screen with no network, and switching tabs and quitting with two backs. The
 * second test turns System.exit into a SecurityException carrying the status. It does this with a
 * SecurityManager that allows every permission, so the quit can be seen without ending the test
 * JVM. The finally block removes that manager.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

public class MainActivityGroupTest extends StandInTestCase {

	@Test
	public void withoutANetworkTheSplashOffersTheSettingsAndCancelEndsIt() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info means no connection.
		shadowOf(manager).setActiveNetworkInfo(null);
		LZGSplashActivity splash = Robolectric.buildActivity(LZGSplashActivity.class).setup().get();
		// Idling the main looper for 2600 ms runs the splash's delayed work; a dialog is shown and
		// no screen is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertNull(shadowOf(splash).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(splash.getString(R.string.noNetTips), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.negativeButton).performClick();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void eachTabShowsItsScreenAndBackTwiceQuits() throws Exception {
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		// tabs and screens are paired by index, so the order of one array must match the other.
		int[] tabs = { R.id.item_1, R.id.item_3, R.id.item_5, R.id.item_2, R.id.item_4 };
		Class<?>[] screens = { LZGIndexShowActivity.class, HelloWebView.class, LZGSellerActivity.class, LZGShoppingCartActivity.class,
				LZGMyInfoActivity.class };
		ViewGroup container = (ViewGroup) group.findViewById(R.id.activity_group_container);
		for (int i = 0; i < tabs.length; i++) {
			group.findViewById(tabs[i]).performClick();
			Activity screen = group.getLocalActivityManager().getActivity(screens[i].getName() + tabs[i]);
			assertTrue(screens[i].isInstance(screen));
			// Only the current tab's decor view is at index 0 of the container after each switch.
			assertSame(screen.getWindow().getDecorView(), container.getChildAt(0));
		}
		awaitRequests();

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only toasts and leaves the group open.
		group.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(group.isFinishing());
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			group.dispatchKeyEvent(back);
			fail("the second back does not quit");
		} catch (SecurityException e) {
			// The quit exits with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// The tab shown last, my info, is finishing after the quit.
		assertTrue(group.getLocalActivityManager().getActivity(LZGMyInfoActivity.class.getName() + R.id.item_4).isFinishing());
	}
}
