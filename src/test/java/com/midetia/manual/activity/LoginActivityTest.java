/*
 * Checks logging in from the my-centre tab, the remembered name and password, the bonus screen,
 * and the second login screen. openLogin taps the login entry of the my-info screen and takes the
 * for-result intent recorded on the group, with request code 111111. It then builds LoginActivity
 * from that intent. returnResult passes the login screen's recorded result to the my-info screen,
 * which then shows the logged-in user.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends StandInTestCase {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static MainActivityGroup myCentre() throws Exception {
		// The my-centre tab is item_4; its screen is found under its class name with the tab id
		// appended.
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		group.findViewById(R.id.item_4).performClick();
		awaitRequests();
		return group;
	}

	private static LZGMyInfoActivity myInfo(MainActivityGroup group) {
		return (LZGMyInfoActivity) group.getLocalActivityManager().getActivity(LZGMyInfoActivity.class.getName() + R.id.item_4);
	}

	/** Taps the my-centre tab's login entry and opens the login screen it asks for. */
	private static LoginActivity openLogin(MainActivityGroup group) {
		myInfo(group).findViewById(R.id.user_login).performClick();
		// The request is recorded on the group, so the child screen starts the login screen
		// through its parent.
		IntentForResult login = shadowOf(group).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(111111, login.requestCode);
		return Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
	}

	/** Hands the login screen's result to the tab that asked for it, as ActivityGroup does for its child. */
	private static void returnResult(MainActivityGroup group, LoginActivity login) throws Exception {
		// onActivityResult is called directly with the same request code and the login screen's
		// recorded code and intent; awaitRequests then lets any requests it sends finish before
		// the caller asserts.
		myInfo(group).onActivityResult(111111, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		awaitRequests();
	}

	@Test
	public void theMyCentreLogsInThroughTheLoginScreenWhichRemembersNameAndPassword() throws Exception {
		MainActivityGroup group = myCentre();
		LoginActivity login = openLogin(group);
		login.findViewById(R.id.loginButton).performClick();
		// An empty name toasts before anything is sent.
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.usernamess, "13900000002");
		type(login, R.id.userpwdd, "000000");
		login.findViewById(R.id.loginButton).performClick();
		awaitRequests();
		// A wrong password is rejected after the request; the screen stays open for another try.
		assertEquals("登陆失败！请检查用户名和密码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.userpwdd, "654321");
		// remberPwd is tapped before the successful login, so a later login screen finds both
		// fields filled.
		login.findViewById(R.id.remberPwd).performClick();
		login.findViewById(R.id.loginButton).performClick();
		awaitRequests();
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		returnResult(group, login);
		assertEquals("13900000002", text(myInfo(group), R.id.editText1));
		// The points field shows 40 for this user.
		assertEquals("40", text(myInfo(group), R.id.my_itegerid));

		// Built with no intent, it reads only the remembered name and password.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13900000002", text(again, R.id.usernamess));
		assertEquals("654321", text(again, R.id.userpwdd));
		again.findViewById(R.id.forgetpass).performClick();
		assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLoginThatBringsAnUnclaimedBonusShowsItAndStillLogsTheMyCentreIn() throws Exception {
		MainActivityGroup group = myCentre();
		LoginActivity login = openLogin(group);
		type(login, R.id.usernamess, "13800000001");
		type(login, R.id.userpwdd, "123456");
		login.findViewById(R.id.loginButton).performClick();
		awaitRequests();
		// This user's login starts HaveBonusActivity, and the bonus screen shows 20.00元.
		Intent bonus = shadowOf(login).getNextStartedActivity();
		assertEquals(HaveBonusActivity.class.getName(), bonus.getComponent().getClassName());
		HaveBonusActivity have = Robolectric.buildActivity(HaveBonusActivity.class, bonus).setup().get();
		assertEquals("20.00元", text(have, R.id.have_bonus_money));

		returnResult(group, login);
		assertEquals("13800000001", text(myInfo(group), R.id.editText1));
		// user_id "1" is stored even though the bonus screen came first.
		assertEquals("1", ApplicationEnvironment.getInstance().getPreferences().getString("user_id", ""));
	}

	@Test
	public void theOtherLoginScreenLogsInToo() throws Exception {
		UpdateLoginActivity login = Robolectric.buildActivity(UpdateLoginActivity.class).setup().get();
		type(login, R.id.usernamess, "13900000002");
		type(login, R.id.userpwdd, "");
		login.findViewById(R.id.loginButton).performClick();
		// A name with an empty password toasts 请输入密码 before anything is sent.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.userpwdd, "654321");
		login.findViewById(R.id.loginButton).performClick();
		awaitRequests();
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("2", ApplicationEnvironment.getInstance().getPreferences().getString("user_id", ""));
	}
}
