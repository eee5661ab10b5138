/*
 * Checks GetBonusActivity, which loads its description from the server and turns a bonus code into
 * the logged-in user's bonus. An empty code is refused with a toast, and an unknown code is
 * reported from the server's answer. A known code finishes the screen, opens HaveBonusActivity
 * with the amount and records user 1 as the code's owner.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GetBonusActivityTest extends StandInTestCase {

	@Test
	public void aBonusCodeBecomesTheUsersBonus() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		GetBonusActivity activity = Robolectric.buildActivity(GetBonusActivity.class).setup().get();
		awaitRequests();
		assertEquals("1.新用户注册即送10元红包\n2.输入红包码可领取更多红包\n3.红包在下单时自动抵扣",
				((TextView) activity.findViewById(R.id.activity_dec)).getText().toString());
		EditText code = (EditText) activity.findViewById(R.id.getEdit2);

		// The code field is still empty here, and the toast is checked without waiting for any
		// request.
		activity.findViewById(R.id.yzButton).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		code.setText("LZG2016");
		activity.findViewById(R.id.yzButton).performClick();
		awaitRequests();
		assertEquals("红包码不存在", ShadowToast.getTextOfLatestToast());

		code.setText("LZG2015");
		activity.findViewById(R.id.yzButton).performClick();
		awaitRequests();
		// A known code ends this screen and passes the bonus amount on as a string with two
		// decimals.
		assertTrue(activity.isFinishing());
		Intent bonus = shadowOf(activity).getNextStartedActivity();
		assertEquals(HaveBonusActivity.class.getName(), bonus.getComponent().getClassName());
		assertEquals("20.00", bonus.getStringExtra("bonus_money"));
		assertEquals("1", server.store.find("bonuses", "bonus_sn", "LZG2015").getString("user_id"));
	}
}
