/*
 * Drives the game feature end to end against the server data held by the base class. Each test
 * logs a user in by writing a user_id preference, builds GameStartActivity and clicks through the
 * activities it starts, one after another. It then checks both the screens and the rows the server
 * stored. The helper next follows the latest started intent into the next activity, so screens
 * must be followed in the order the app starts them. awaitRequests comes after every step that
 * talks to the server, because the answers arrive off the main thread.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.dati_game.GameActivity1;
import com.game.dati_game.InstructionActivity;
import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.Store;

public class GameStartActivityTest extends StandInTestCase {
	/**
	 * The answer buttons in on-screen order, indexed by a question's stored answer value from 0 to
	 * 3.
	 */
	private static final int[] ANSWERS = { R.id.game_answer_1, R.id.game_answer_2, R.id.game_answer_3, R.id.game_answer_4 };

	/**
	 * Takes the newest started intent off the source activity's queue and asserts that it targets
	 * the expected class. It then builds that activity with the same intent so its extras reach
	 * onCreate. If nothing was started, the intent is null and the call fails with a
	 * NullPointerException.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/**
	 * Logs in by writing the user id straight into the app preferences; commit writes at once, so
	 * the next activity built sees it.
	 */
	private static void login(String userId) {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", userId).commit();
	}

	@Test
	public void thePlayerReadsTheInstructionsPicksARoleAnswersAndClimbsTheRanking() throws Exception {
		login("3");
		// Removes user 3's existing score so the first visit to the ranking shows the
		// not-yet-ranked title.
		server.store.delete("game_scores", server.store.find("game_scores", "user_id", "3"));
		GameStartActivity start = Robolectric.buildActivity(GameStartActivity.class).setup().get();
		start.findViewById(R.id.paimingid).performClick();
		GameScoreListActivity unplaced = next(start, GameScoreListActivity.class);
		awaitRequests();
		assertEquals("尚未上榜,仍需继续努力", ((TextView) unplaced.findViewById(R.id.titletap)).getText().toString());

		// Starting the game goes through one instruction screen, the role picker, then a second
		// instruction screen before the game itself.
		start.findViewById(R.id.startgame).performClick();
		InstructionActivity selectHelp = next(start, InstructionActivity.class);
		selectHelp.findViewById(R.id.instructionid).performClick();
		SelectCodeActivity select = next(selectHelp, SelectCodeActivity.class);
		GridView roles = (GridView) select.findViewById(R.id.xuqiu_category_idd);
		// Picks the grid item at position 2; the score saved at the end records role_id 3 for this
		// pick.
		shadowOf(roles).performItemClick(2);
		select.findViewById(R.id.startgame_id).performClick();
		InstructionActivity gameHelp = next(select, InstructionActivity.class);
		gameHelp.findViewById(R.id.instructionid).performClick();
		GameActivity1 game = next(gameHelp, GameActivity1.class);
		awaitRequests();

		// Four right answers and a wrong one.
		for (int i = 0; i < 5; i++) {
			// The counter shows question i + 1 of 5 before each answer.
			assertEquals("第" + (i + 1) + "/5题", ((TextView) game.findViewById(R.id.game_count)).getText().toString());
			String title = ((TextView) game.findViewById(R.id.game_question)).getText().toString();
			// Finds the right answer by the shown question title, so the titles in game_questions
			// must be unique.
			int right = server.store.find("game_questions", "title", title).getInt("answer");
			// On the third question (i == 2) it taps the next button round, (right + 1) % 4, so a
			// right answer of 3 becomes button 0; the other four are right, and 4 × 20 gives the
			// 80 points asserted below.
			game.findViewById(ANSWERS[i == 2 ? (right + 1) % 4 : right]).performClick();
		}
		awaitRequests();
		assertEquals("80分", ((TextView) game.findViewById(R.id.game_score)).getText().toString());
		assertEquals("本次得分80分", ShadowToast.getTextOfLatestToast());
		JSONArray scores = server.store.table("game_scores");
		// The new score is the last row appended to game_scores.
		JSONObject last = scores.getJSONObject(scores.length() - 1);
		assertEquals("3 80 3", last.getString("user_id") + " " + last.getString("score") + " " + last.getString("role_id"));

		// The positive button of the score dialog leads to the ranking screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		GameScoreListActivity ranking = next(game, GameScoreListActivity.class);
		awaitRequests();
		assertEquals("80", ((TextView) ranking.findViewById(R.id.myscoreid)).getText().toString());
		assertEquals("恭喜你！上榜", ((TextView) ranking.findViewById(R.id.titletap)).getText().toString());
		ListView list = (ListView) ranking.findViewById(R.id.paimingscoresid);
		// Three players are ranked; the third row, at index 2, is user 3 with a masked phone
		// number and 80 points.
		assertEquals(3, list.getAdapter().getCount());
		View third = list.getAdapter().getView(2, null, list);
		assertEquals("137****0003 80", ((TextView) third.findViewById(R.id.phonenumid)).getText() + " "
				+ ((TextView) third.findViewById(R.id.scoreid)).getText());
	}

	@Test
	public void aLoginIsNeededTheDaysFirstPlayIsFreeAndEachNextCostsTwentyPoints() throws Exception {
		// With no user_id preference, the start button only shows a toast and starts nothing.
		GameStartActivity loggedOut = Robolectric.buildActivity(GameStartActivity.class).setup().get();
		loggedOut.findViewById(R.id.startgame).performClick();
		assertEquals("亲，请先登陆再玩游戏哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(loggedOut).getNextStartedActivity());

		login("2");
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("is_show_ll", "no").commit();
		// Gives user 2 exactly 20 pay points: enough for one paid replay and no more.
		Store.put(server.store.find("users", "user_id", "2"), "pay_points", "20");
		final GameStartActivity start = Robolectric.buildActivity(GameStartActivity.class).setup().get();
		start.findViewById(R.id.startgame).performClick();
		// The first play of the day is checked with the server before SelectCodeActivity starts,
		// so the test polls until an intent is queued.
		await(() -> shadowOf(start).peekNextStartedActivity() != null);
		next(start, SelectCodeActivity.class);

		// The second play asks the user to confirm a 20-point charge; confirming takes the points
		// from 20 to 0 and records a second game_plays row.
		confirm(start, "亲，您今天已经完过了哦，再玩需要扣除20积分哦！");
		next(start, SelectCodeActivity.class);
		await(() -> "0".equals(server.store.find("users", "user_id", "2").optString("pay_points")));
		assertEquals(2, server.store.where("game_plays", "user_id", "2").size());

		// With 0 points left, the third try only shows the refusal dialog and starts nothing.
		confirm(start, "亲，您的积分不够20分了，今天不能再玩了哦！");
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	/** Taps start, waits for the server's check and answers its dialog, which must say the message, with 确定. */
	private static void confirm(GameStartActivity start, String message) throws InterruptedException {
		// Remembers the current latest dialog so the wait below can tell when the server's check
		// has shown a new one.
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		start.findViewById(R.id.startgame).performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work posted by the button handler, such as starting the next
		// activity, before the caller checks for it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
