/*
 * Runs the same checks on GoodsCommentActivity and GoodRecordActivity, both opened with goods_id
 * 5, because both list a goods item's comments under the same list id. populateItems makes
 * Robolectric create the list's rows so they can be read by position. The newest comment comes
 * first with its 3.5 rating, and the second row shows a masked user name.
 */
package com.midetia.manual.activity;

import static com.midetia.manual.activity.LZGProductShowAnotherActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import com.midetia.manual.StandInTestCase;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GoodsCommentActivityTest extends StandInTestCase {

	@Test
	public void bothCommentListsShowTheGoodsCommentsNewestFirstWithTheirStars() throws Exception {
		// Each screen is built with its own intent and gets its own requests, so the second run
		// does not depend on the first.
		for (Class<? extends Activity> screen : new Class[] { GoodsCommentActivity.class, GoodRecordActivity.class }) {
			Activity activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("goods_id", "5"))
					.setup().get();
			awaitRequests();
			ListView list = (ListView) activity.findViewById(R.id.goods_comment_list);
			shadowOf(list).populateItems();
			assertEquals(2, list.getChildCount());
			assertEquals("电池续航一般。", text(list.getChildAt(0).findViewById(R.id.comment)));
			assertEquals(3.5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.rateshow)).getRating(), 0);
			assertEquals("137****0003", text(list.getChildAt(1).findViewById(R.id.user_comment)));
		}
	}
}
