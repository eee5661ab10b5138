/*
 * Exercises LKHttpRequestQueue with requests built from a map holding methodName and paramName.
 * The first test queues two login posts, one with a null password, and checks that each body
 * reaches successAction on the main looper in queue order and that onComplete comes last. The
 * second sends a File parameter as an upload, which the server stores in base64, and sends a
 * request to a missing script whose error reaches failureAction.
 */
package com.midetia.manual.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.midetia.manual.StandInTestCase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

public class LKHttpRequestQueueTest extends StandInTestCase {

	/**
	 * Puts the script name under methodName and the parameters under paramName, the map form
	 * LKHttpRequest is given here.
	 */
	private static LKHttpRequest request(String methodName, HashMap<String, Object> params, LKAsyncHttpResponseHandler handler) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("methodName", methodName);
		map.put("paramName", params);
		return new LKHttpRequest(map, handler);
	}

	@Test
	public void fieldsArePostedAndEachAnswerIsHandedOnTheUiThreadBeforeOnComplete() throws Exception {
		final List<String> events = new ArrayList<String>();
		HashMap<String, Object> login = new HashMap<String, Object>();
		login.put("act", "login");
		login.put("username", "13800000001");
		login.put("password", "123456");
		HashMap<String, Object> wrong = new HashMap<String, Object>(login);
		// The copied map keeps the key with a null value; the server is expected to answer
		// is_login 0 for it.
		wrong.put("password", null);
		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object body) {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				try {
					events.add("is_login=" + new JSONObject((String) body).getInt("is_login"));
				} catch (Exception e) {
					events.add(e.toString());
				}
			}
		};
		new LKHttpRequestQueue().addHttpRequest(request("app_user.php", login, handler), request("app_user.php", wrong, handler))
				.executeQueue(null, new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						events.add("done");
					}
				});
		await(() -> events.contains("done"));
		// The exact string fixes the order: both answers in queue order, then done.
		assertEquals("[is_login=1, is_login=0, done]", events.toString());
	}

	@Test
	public void aFileGoesAsAnUploadAndAFailureReachesFailureAction() throws Exception {
		File picture = File.createTempFile("avatar", ".png");
		FileOutputStream out = new FileOutputStream(picture);
		// Any small byte array works here; the test only checks that the same bytes come back from
		// the store.
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 };
		out.write(bytes);
		out.close();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("act", "set_avatar");
		params.put("user_id", "1");
		params.put("files", picture);
		final String[] answers = new String[2];
		new LKHttpRequestQueue().addHttpRequest(request("flow_app.php", params, new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object body) {
				answers[0] = (String) body;
			}
		}), request("no_such_script.php", new HashMap<String, Object>(), new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object body) {
				answers[1] = "answered";
			}

			@Override
			public void failureAction(Throwable error, String content) {
				answers[1] = "failed";
			}
		})).executeQueue("正在上传...", new LKHttpRequestQueueDone());
		// Waiting only on the second answer relies on the queue running requests in order, so the
		// first is set by then.
		await(() -> answers[1] != null);
		assertEquals("0", new JSONObject(answers[0]).getString("is_error"));
		assertEquals("failed", answers[1]);
		String path = server.store.find("users", "user_id", "1").getString("avatar_dir");
		assertTrue(path.endsWith(picture.getName()));
		assertArrayEquals(bytes, Base64.getDecoder().decode(server.store.find("files", "path", path).getString("base64")));
	}
}
