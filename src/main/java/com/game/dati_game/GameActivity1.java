/*
 * Runs a quiz screen. onCreate reads the user and role from preferences, shows the role's picture,
 * wires the four answer views and asks the server for the question list. When the list arrives,
 * showQuestion fills the screen for the current index. Each tap goes through answer, which scores
 * it, advances index, and then shows the next question or, after the last one, calls sendScore,
 * whose reply opens the end dialog. The fields questions, index and score are the shared state,
 * and only the response handlers and answer change them.
 */
package com.game.dati_game;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midetia.manual.activity.BaseActivity;
import com.midetia.manual.activity.GameScoreListActivity;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.view.LKAlertGameDialog;
import com.tongkang.lzg4android.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题: the quiz itself, which InstructionActivity, SelectCodeActivity and MslifeActivity start,
 * played in the role that SelectCodeActivity leaves in "game_role_id". The questions come from
 * app_game.php; each right answer earns 20 points, and the score goes back to app_game.php for
 * the ranking.
 */
public class GameActivity1 extends BaseActivity {
	/**
	 * Points for each right answer: five right answers give 100, and three right give 60.
	 */
	private static final int POINTS = 20;
	/**
	 * The picture is chosen by role_id minus one, so role "1" (the default) shows the first
	 * picture and "5" the last; the role id must lie between 1 and 5.
	 */
	private int[] roleImages = new int[] {
			R.drawable.guanyuda,
			R.drawable.sunwukongda,
			R.drawable.diaocanda,
			R.drawable.lubuda,
			R.drawable.yangguoda
	};
	/**
	 * answerIds[i] and answerViews[i] share index i, which is also the option position passed to
	 * answer.
	 */
	private int[] answerIds = new int[] { R.id.game_answer_1, R.id.game_answer_2, R.id.game_answer_3, R.id.game_answer_4 };
	private TextView scoreView, countView, questionView;
	private TextView[] answerViews = new TextView[4];
	/**
	 * Empty until the question reply arrives, so taps made before then see length 0 and answer
	 * ignores them.
	 */
	private JSONArray questions = new JSONArray();
	/**
	 * Zero-based position of the question on screen; it equals questions.length() once the last
	 * question is answered.
	 */
	private int index;
	private int score;
	private String userid;
	private String role_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game1);
		userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		// role_id stays a string because it goes back unchanged with the score; it is parsed only
		// to pick the picture.
		role_id = ApplicationEnvironment.getInstance().getPreferences().getString("game_role_id", "1");
		((ImageView) findViewById(R.id.game_role)).setImageResource(roleImages[Integer.parseInt(role_id) - 1]);
		scoreView = (TextView) findViewById(R.id.game_score);
		countView = (TextView) findViewById(R.id.game_count);
		questionView = (TextView) findViewById(R.id.game_question);
		for (int i = 0; i < answerIds.length; i++) {
			// A final copy of i for the listener, so each view reports its own position.
			final int choice = i;
			answerViews[i] = (TextView) findViewById(answerIds[i]);
			answerViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer(choice);
				}
			});
		}
		findViewById(R.id.gamebackid).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getQuestions();
	}

	private void getQuestions() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "question");
		map.put("user_id", userid);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_game.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object content) {
				try {
					JSONObject jsonObject = new JSONObject((String) content);
					if (jsonObject.getString("is_err").equals("0")) {
						// Replaces the empty array; index is still 0 here, so the first question
						// is shown.
						questions = jsonObject.getJSONArray("questions");
						showQuestion();
					} else {
						// When is_err is not "0", no question is shown and answer taps stay
						// ignored.
						showToast(jsonObject.getString("err_msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在加载题目请稍候...", new LKHttpRequestQueueDone());
	}

	private void showQuestion() throws JSONException {
		// Each question needs title, options and a zero-based answer; a missing key throws
		// JSONException, which the caller catches.
		JSONObject question = questions.getJSONObject(index);
		JSONArray options = question.getJSONArray("options");
		// For example, the first of five questions reads 第1/5题.
		countView.setText("第" + (index + 1) + "/" + questions.length() + "题");
		questionView.setText(question.getString("title"));
		for (int i = 0; i < answerViews.length; i++) {
			// With fewer than four options the remaining views are blanked; with more, only the
			// first four are shown.
			answerViews[i].setText(i < options.length() ? options.getString(i) : "");
		}
	}

	private void answer(int choice) {
		// This guard covers taps before the list loads and taps after the last answer, so the
		// score is sent only once.
		if (index >= questions.length()) {
			return;
		}
		try {
			// The answer field is compared with the tapped view's position, so it must count from
			// 0: answer 2 means the third view.
			if (questions.getJSONObject(index).getInt("answer") == choice) {
				score += POINTS;
				showToast("回答正确");
			} else {
				showToast("回答错误");
			}
			scoreView.setText(score + "分");
			// index advances before the check, so after the fifth of five questions it is 5 and
			// sendScore runs instead of showQuestion.
			index++;
			if (index < questions.length()) {
				showQuestion();
			} else {
				sendScore();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void sendScore() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "score");
		map.put("user_id", userid);
		map.put("score", score);
		map.put("role_id", role_id);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_game.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object content) {
				try {
					JSONObject jsonObject = new JSONObject((String) content);
					// There is no is_err check here: err_msg is shown and the end dialog follows
					// whenever the reply parses.
					showToast(jsonObject.getString("err_msg"));
					showEndDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在提交成绩请稍候...", new LKHttpRequestQueueDone());
	}

	// 游戏结束：查看排名、留在本页或退出
	private void showEndDialog() {
		LKAlertGameDialog dialog = new LKAlertGameDialog(this);
		dialog.setPositiveButton("排名", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The quiz is finished after the ranking starts, so going back from the ranking
				// does not return to it.
				startActivity(new Intent(GameActivity1.this, GameScoreListActivity.class));
				finish();
			}
		});
		dialog.setNeutralButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This only closes the dialog; the quiz stays on screen with index past the end,
				// so further taps do nothing.
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.create_2().show();
	}
}
