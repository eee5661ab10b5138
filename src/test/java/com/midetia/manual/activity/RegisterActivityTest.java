/*
 * Walks RegisterActivity through a whole sign-up. The agreement link opens AgreeMentActivity on a
 * bundled HTML asset, and a phone number already in the server store is refused an SMS code. A
 * wrong code is refused, while the right one finishes the screen, opens HaveBonusActivity with
 * 10.00 and saves the new user. The test ends by checking the stored password and the referrer's
 * points in the server store, and the user_id kept in the preferences.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends StandInTestCase {

	private static void type(RegisterActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void aNewUserRegistersWithTheSmsCodeAndIsShownTheRegistrationBonus() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.remeber_pwdTV).performClick();
		Intent agreement = shadowOf(register).getNextStartedActivity();
		assertEquals(AgreeMentActivity.class.getName(), agreement.getComponent().getClassName());
		AgreeMentActivity page = Robolectric.buildActivity(AgreeMentActivity.class, agreement).setup().get();
		assertEquals("file:///android_asset/index.html", shadowOf((WebView) page.findViewById(R.id.webview_l)).getLastLoadedUrl());

		type(register, R.id.et_phonenum, "13800000001");
		register.findViewById(R.id.getyzm).performClick();
		awaitRequests();
		assertEquals("该手机号码已经被注册", ShadowToast.getTextOfLatestToast());

		type(register, R.id.et_phonenum, "13600000006");
		register.findViewById(R.id.getyzm).performClick();
		awaitRequests();
		// Reads the code the server stored for this phone, so the test never depends on which code
		// the server chose.
		String code = server.store.find("sms_codes", "phone", "13600000006").getString("code");
		type(register, R.id.et_password, "abc123");
		type(register, R.id.et_confirmpassword, "abc123");
		type(register, R.id.tuijianrenid, "13900000002");
		// Picks a code that surely differs from the real one: 111111 if the server chose 000000,
		// otherwise 000000.
		type(register, R.id.yanzm, "000000".equals(code) ? "111111" : "000000");
		register.findViewById(R.id.btn_register).performClick();
		awaitRequests();
		assertEquals("请输入正确验证码", ShadowToast.getTextOfLatestToast());

		type(register, R.id.yanzm, code);
		register.findViewById(R.id.btn_register).performClick();
		awaitRequests();
		assertTrue(register.isFinishing());
		Intent bonus = shadowOf(register).getNextStartedActivity();
		assertEquals(HaveBonusActivity.class.getName(), bonus.getComponent().getClassName());
		assertEquals("10.00", bonus.getStringExtra("bonus_money"));
		JSONObject user = server.store.find("users", "phone", "13600000006");
		assertEquals("abc123", user.getString("password"));
		assertEquals(user.getString("user_id"), ApplicationEnvironment.getInstance().getPreferences().getString("user_id", ""));
		// The number typed into tuijianrenid belongs to an existing user, whose pay_points are
		// expected to read 50 after the registration.
		assertEquals("50", server.store.find("users", "phone", "13900000002").getString("pay_points"));
	}
}
