/*
 * Tests a password reset by SMS code. Asking for a code makes the server store one for the phone.
 * A wrong code is refused and keeps the screen open, and the right one changes the user's password
 * and finishes the screen.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.midetia.manual.StandInTestCase;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordActivityTest extends StandInTestCase {

	private static void type(ForgetPasswordActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void theSmsCodeLetsANewPasswordBeSetAndAWrongCodeIsRefused() throws Exception {
		final ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(activity, R.id.regist_phonenum, "13800000001");
		activity.findViewById(R.id.get_update_yzm).performClick();
		awaitRequests();
		// The code is read back from the server's store, since the test receives no SMS.
		String code = server.store.find("sms_codes", "phone", "13800000001").getString("code");
		type(activity, R.id.new_password, "abcdef1");
		type(activity, R.id.confirmpassword, "abcdef1");

		// The wrong code is chosen so it always differs from the real one: "111111" if the real
		// code is "000000", otherwise "000000".
		type(activity, R.id.inputyzm, "000000".equals(code) ? "111111" : "000000");
		activity.findViewById(R.id.btn_update_password).performClick();
		awaitRequests();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		// After a refusal the screen stays open, so the same form is tried again.
		assertFalse(activity.isFinishing());

		type(activity, R.id.inputyzm, code);
		activity.findViewById(R.id.btn_update_password).performClick();
		awaitRequests();
		assertTrue(activity.isFinishing());
		JSONObject user = server.store.find("users", "phone", "13800000001");
		// The server stores the new password exactly as typed.
		assertEquals("abcdef1", user.getString("password"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("密码修改成功"));
	}
}
