/*
 * Tests the two comment forms against the server's store. On the plain form, empty text and zero
 * stars are refused with toasts. A valid comment is stored with its goods id, content and rank,
 * and its consumer code is marked as commented. The photo form is opened from the plain one. Each
 * slot's photo is picked through SelectPicActivity with a faked album result, and only the last
 * pick per slot is uploaded, in slot order, with the order id.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RatingBar;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

public class CommitCommentActivityTest extends StandInTestCase {

	@Before
	public void logIn() {
		// Both forms send comments as user 1, so the id is stored before each test.
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
	}

	/** The comment form as a used consumer code's "评价" opens it. */
	private static CommitCommentActivity form(String goodsId, String orderId, String code) {
		// The three extras are the goods id, order id and consumer code that the stored comment
		// and the code's is_comment flag are checked against.
		return Robolectric.buildActivity(CommitCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommitCommentActivity.class)
				.putExtra("goods_id", goodsId).putExtra("order_id", orderId).putExtra("ordercode", code)).setup().get();
	}

	/**
	 * Fills in the text and stars and presses submit; on both forms that button is button_share.
	 */
	private static void write(Activity form, String text, float stars) {
		((EditText) form.findViewById(R.id.editTextContent)).setText(text);
		((RatingBar) form.findViewById(R.id.rate)).setRating(stars);
		form.findViewById(R.id.button_share).performClick();
	}

	private JSONObject lastComment() {
		// Comments are appended, so the newest is the last row.
		List<JSONObject> comments = server.store.rows("comments");
		return comments.get(comments.size() - 1);
	}

	@Test
	public void aCommentNeedsTextAndStarsAndIsKeptForTheOrderedGoods() throws Exception {
		CommitCommentActivity form = form("32", "12", "55102938");
		// A lone space is refused the same way as empty text.
		write(form, " ", 4);
		assertEquals("请你输入评价内容", ShadowToast.getTextOfLatestToast());
		// Zero stars are refused even when there is text.
		write(form, "打蜡很亮", 0);
		assertEquals("请你输入评价星级", ShadowToast.getTextOfLatestToast());
		write(form, "打蜡很亮", 4);
		awaitRequests();
		assertEquals("你的评论提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		JSONObject comment = lastComment();
		assertEquals("32", comment.getString("goods_id"));
		assertEquals("打蜡很亮", comment.getString("content"));
		// The rank is stored as the float's string form, so 4 stars arrive as "4.0".
		assertEquals("4.0", comment.getString("comment_rank"));
		// is_comment becomes "1" on the consumer code the form was opened with.
		assertEquals("1", server.store.find("order_codes", "code", "55102938").getString("is_comment"));
	}

	/** Picks a photo for a slot through SelectPicActivity's album and hands its answer back. */
	private static void pick(CommitMyCommentActivity form, int slot, String photo) throws Exception {
		// The file's bytes are the photo's own name, so decoding the upload shows which pick it
		// came from.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), photo + ".jpg");
		Files.write(file.toPath(), photo.getBytes(StandardCharsets.UTF_8));
		form.findViewById(slot).performClick();
		// The slot starts SelectPicActivity for a result; that request is kept so the answer can
		// be routed back with the same request code.
		ShadowActivity.IntentForResult toPicker = shadowOf(form).getNextStartedActivityForResult();
		SelectPicActivity picker = Robolectric.buildActivity(SelectPicActivity.class, toPicker.intent).setup().get();
		picker.findViewById(R.id.select_pic_album).performClick();
		// The album request is answered with RESULT_OK and a file URI, as a gallery app would
		// answer.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		assertTrue(picker.isFinishing());
		// The picker's result code and intent go back to the form as the answer to its original
		// request.
		shadowOf(form).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private String upload(String path) {
		// The server keeps uploads as base64 under their path; decoding gives back the name that
		// pick wrote.
		return new String(Base64.getDecoder().decode(server.store.find("files", "path", path).optString("base64")), StandardCharsets.UTF_8);
	}

	@Test
	public void aPhotoCommentCarriesTheOrderAndTheLastPhotoPickedForEachSlot() throws Exception {
		CommitCommentActivity first = form("30", "11", "83920147");
		first.findViewById(R.id.button_uppic).performClick();
		CommitMyCommentActivity form = Robolectric.buildActivity(CommitMyCommentActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
		// Slot one is picked twice, so only "b" may be kept for it; slot two gets "c".
		pick(form, R.id.mycroppic_one, "a");
		pick(form, R.id.mycroppic_one, "b");
		pick(form, R.id.mycroppic_two, "c");
		write(form, "洗得很干净", 5);
		awaitRequests();
		assertEquals("你的评论提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		JSONObject comment = lastComment();
		assertEquals("30", comment.getString("goods_id"));
		assertEquals("11", comment.getString("order_id"));
		// pic_path holds the upload paths joined by ";", one for each filled slot.
		String[] photos = comment.getString("pic_path").split(";");
		assertEquals(2, photos.length);
		assertEquals("b", upload(photos[0]));
		assertEquals("c", upload(photos[1]));
		assertEquals("1", server.store.find("order_codes", "code", "83920147").getString("is_comment"));
	}
}
