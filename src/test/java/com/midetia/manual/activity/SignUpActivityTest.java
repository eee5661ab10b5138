/*
 * Checks SignUpActivity's sign-in against the server store for two users chosen through the
 * user_id preference. User 2 starts at 0/7, is refused while the remark is empty, then signs in
 * with a remark and sees 1/7 and one list row. User 3 starts at 7/7, and one more sign-in finishes
 * the screen and opens HaveBonusActivity with 5.00.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignUpActivityTest extends StandInTestCase {

	/**
	 * Writes user_id before the activity is built, so the first load, awaited here, is for that
	 * user.
	 */
	private static SignUpActivity open(String userId) throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", userId).commit();
		SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		awaitRequests();
		return activity;
	}

	private static String shown(SignUpActivity activity) {
		return ((TextView) activity.findViewById(R.id.showTime)).getText().toString();
	}

	@Test
	public void aSignInWithARemarkIsRecordedAndTheSeventhBringsTheBonus() throws Exception {
		SignUpActivity first = open("2");
		assertEquals("0/7", shown(first));
		first.findViewById(R.id.qiandaoButton).performClick();
		// The empty remark is refused before any request, so no awaitRequests is needed to see the
		// toast.
		assertEquals("说点啥吧！亲", ShadowToast.getTextOfLatestToast());
		((EditText) first.findViewById(R.id.getEdit)).setText("第一次签到");
		first.findViewById(R.id.qiandaoButton).performClick();
		awaitRequests();
		assertEquals("1/7", shown(first));
		ListView list = (ListView) first.findViewById(R.id.signupList);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("第一次签到", server.store.find("sign_ins", "user_id", "2").getString("content"));

		SignUpActivity seventh = open("3");
		assertEquals("7/7", shown(seventh));
		seventh.findViewById(R.id.qiandaoButton).performClick();
		awaitRequests();
		assertTrue(seventh.isFinishing());
		Intent bonus = shadowOf(seventh).getNextStartedActivity();
		assertEquals(HaveBonusActivity.class.getName(), bonus.getComponent().getClassName());
		assertEquals("5.00", bonus.getStringExtra("bonus_money"));
		// Exactly one bonus row for user 3 shows that the reward was stored once.
		assertEquals(1, server.store.where("bonuses", "user_id", "3").size());
	}
}
