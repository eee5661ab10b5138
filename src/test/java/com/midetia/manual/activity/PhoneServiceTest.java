/*
 * Follows the earn-points feature from the home tab's checkbox through PhoneService,
 * MyPhoneStateListener and ShowAdActivity. The checkbox is toggled, the service is restarted as
 * the tab requests, and call states set through Robolectric's TelephonyManager shadow decide
 * whether an ad screen starts. The ad's countdown is then advanced on the main looper, and the
 * user's pay_points in the server store are checked before and after it ends.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PhoneServiceTest extends StandInTestCase {

	/** Does as the system does when the home tab's switch stops and starts the service again. */
	private static ServiceController<PhoneService> restarted(Application app, ServiceController<PhoneService> running) {
		// Robolectric only records requests to stop and start a service, so this consumes the
		// stop, destroys the old instance and builds a new one from the recorded start intent.
		assertEquals(PhoneService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		running.destroy();
		return Robolectric.buildService(PhoneService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
	}

	@Test
	public void theHomeTabsSwitchTurnsAdsOnACallOnAndOffAndTheAdsCountdownEarnsItsPoints() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		// Clicking the first tab asks for PhoneService; the test builds the service by hand from
		// that intent because Robolectric does not run started services.
		group.findViewById(R.id.item_1).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PhoneService.class.getName(), started.getComponent().getClassName());
		// With earning off, the service that the home tab starts registers no call listener.
		ServiceController<PhoneService> service = Robolectric.buildService(PhoneService.class, started).create().startCommand(0, 1);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(shadowOf(app).getNextStartedActivity());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);

		// The home tab's activity is looked up by its id in the group: its class name followed by
		// the tab's numeric view id.
		Activity home = group.getLocalActivityManager().getActivity(LZGIndexShowActivity.class.getName() + R.id.item_1);
		CheckBox getMoney = (CheckBox) home.findViewById(R.id.getmoneyid);
		assertFalse(getMoney.isChecked());
		getMoney.performClick();
		// Toggling the checkbox stops and restarts the service, and the new instance starts the ad
		// when the call goes off-hook.
		service = restarted(app, service);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		Intent ad = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowAdActivity.class.getName(), ad.getComponent().getClassName());
		// The ad is started from a non-activity context, which Android allows only with
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((ad.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// A separately built listener is called directly, showing that the off-hook state alone
		// starts the ad, not only a state delivered through the service.
		new MyPhoneStateListener(app).onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, "");
		assertEquals(ShowAdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);

		ShowAdActivity show = Robolectric.buildActivity(ShowAdActivity.class, ad).setup().get();
		awaitRequests();
		// Three seconds in, the countdown reads 7 seconds, so it started at 10, and no points have
		// been added yet: pay_points is still 120.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("7秒", ((TextView) show.findViewById(R.id.ad_daojishi)).getText().toString());
		assertEquals("120", server.store.find("users", "user_id", "1").getString("pay_points"));
		// Eight more seconds pass the end of the countdown; the screen finishes and 5 points are
		// added, taking 120 to 125.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		awaitRequests();
		assertEquals("恭喜您获得5积分", ShadowToast.getTextOfLatestToast());
		assertTrue(show.isFinishing());
		assertEquals("125", server.store.find("users", "user_id", "1").getString("pay_points"));

		// Switched off, the next call starts nothing.
		getMoney.performClick();
		// The second restart's controller is not kept, as all that is checked is that no new ad
		// starts.
		restarted(app, service);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
