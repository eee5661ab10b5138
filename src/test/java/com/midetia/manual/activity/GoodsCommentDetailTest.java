/*
 * Exercises GoodsCommentDetail. It checks the per-kind counts, the total and the average rating,
 * and the five-row featured list. It also checks that the pull-to-refresh list pages ten rows at a
 * time and that tapping a kind reloads the list with only that kind. The test first adds 11
 * five-star comments for goods 1 to those the store already holds, so the totals and paging have
 * enough rows to show.
 */
package com.midetia.manual.activity;

import static com.midetia.manual.activity.LZGProductShowAnotherActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midetia.manual.StandInTestCase;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import shopstub.Store;

public class GoodsCommentDetailTest extends StandInTestCase {

	/** The rows of the comment list the screen shows. */
	private static int rows(GoodsCommentDetail detail) {
		// Leaves out the header and footer views that the pull-to-refresh library adds to its
		// ListView, so only comment rows are counted.
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.commentpull_refresh_listll)).getRefreshableView();
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A finger drawn down the list from its top, far enough to refresh it. */
	private static void pull(GoodsCommentDetail detail) throws InterruptedException {
		View list = detail.findViewById(R.id.commentpull_refresh_listll);
		// Every event shares one timestamp; the finger goes down at y 10 and moves through 60 and
		// 70 to 900, an 890-pixel drag from the top.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y : new int[] { 60, 70, 900 }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 900, 0));
		// A pull sends a request for another page, so awaitRequests lets its answer reach the
		// list.
		awaitRequests();
	}

	@Test
	public void theCommentPageCountsRanksFiltersByKindAndPagesTenAtATime() throws Exception {
		// Eleven more good comments raise the totals to 15, of which 13 are good, 1 middle and 1
		// bad.
		for (int i = 0; i < 11; i++) {
			server.store.insert("comments", "comment_id", Store.json("goods_id", "1", "user_name", "136****00" + i, "content", "好用",
					"comment_rank", "5.0", "add_time", "2015-06-01 10:00:00", "pic_path", "", "buss_content", "", "buss_datetime", ""));
		}
		GoodsCommentDetail detail = Robolectric.buildActivity(GoodsCommentDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsCommentDetail.class).putExtra("goods_id", "1")).setup().get();
		awaitRequests();
		assertEquals("好评(13)", text(detail.findViewById(R.id.goodcomment)));
		assertEquals("中评(1)", text(detail.findViewById(R.id.commoncomment)));
		assertEquals("差评(1)", text(detail.findViewById(R.id.badcomment)));
		assertEquals("15", text(detail.findViewById(R.id.all_count)));
		assertEquals("4.5", text(detail.findViewById(R.id.comment_per)));
		assertEquals(5, ((ListView) detail.findViewById(R.id.commentdetailjx_list)).getAdapter().getCount());
		// With 15 comments the row count goes 10, then 5 after a pull, then 10 again after the
		// next pull.
		assertEquals(10, rows(detail));
		pull(detail);
		assertEquals(5, rows(detail));
		pull(detail);
		assertEquals(10, rows(detail));

		detail.findViewById(R.id.badcomment).performClick();
		// A kind tap empties the list at once, before the filtered page arrives.
		assertEquals(0, rows(detail));
		awaitRequests();
		assertEquals(1, rows(detail));
		View row = ((PullToRefreshListView) detail.findViewById(R.id.commentpull_refresh_listll)).getRefreshableView().getAdapter()
				.getView(1, null, null);
		assertEquals("用了一周就坏了。", text(row.findViewById(R.id.user_content)));
		assertEquals("非常抱歉，已为您安排换货。", text(row.findViewById(R.id.buss_content)));
		// The bad comment has one picture, so only the first picture slot is shown.
		assertEquals(View.VISIBLE, row.findViewById(R.id.pic_one).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.pic_two).getVisibility());
		detail.findViewById(R.id.commoncomment).performClick();
		awaitRequests();
		assertEquals(1, rows(detail));
		detail.findViewById(R.id.goodcomment).performClick();
		awaitRequests();
		assertEquals(10, rows(detail));
	}
}
