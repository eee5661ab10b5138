/*
 * Simulates pull-to-refresh gestures on a PullToRefreshBase under Robolectric. down and up first
 * bring the list to the right edge: the first row, or fully scrolled to the last one. Each step
 * lets the main looper settle the layout. drag then dispatches a press, a series of moves and a
 * release, stopping as soon as the view reports RELEASE_TO_REFRESH.
 */
package com.midetia.manual;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;

/** A finger's pull on a pull-to-refresh list: down from its top, or up from its end after scrolling there. */
public final class Pull {
	private Pull() {
	}

	public static void down(PullToRefreshBase<? extends AbsListView> view) {
		view.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The finger starts 10 px below the top and moves down a twentieth of the height per step;
		// on an 800 px view that is 40 px a step.
		drag(view, 10, view.getHeight() / 20f);
	}

	public static void up(PullToRefreshBase<? extends AbsListView> view) {
		AbsListView list = view.getRefreshableView();
		// getCount includes header and footer rows, so this selects the very last adapter
		// position.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		View last = list.getChildAt(list.getChildCount() - 1);
		// setSelection can leave the last row partly past the edge, so the list scrolls by the
		// overhang. With a bottom of 850, a height of 800 and 10 px padding, it scrolls 60 px.
		list.scrollListBy(last.getBottom() - list.getHeight() + list.getPaddingBottom());
		shadowOf(Looper.getMainLooper()).idle();
		// The finger starts 10 px above the bottom and moves upward.
		drag(view, view.getHeight() - 10, -view.getHeight() / 20f);
	}

	/** Moves the finger step by step until the list says to let go, then lets go. */
	private static void drag(PullToRefreshBase<?> view, float y, float step) {
		float x = view.getWidth() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// There are at most 60 moves, stamped 16 ms apart; if the state never reaches
		// RELEASE_TO_REFRESH, the finger is still lifted after the last move.
		for (int i = 1; i <= 60 && view.getState() != PullToRefreshBase.State.RELEASE_TO_REFRESH; i++) {
			y += step;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The release is stamped 1000 ms after the press; idling one more second lets the release
		// animation and the refresh callbacks run.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
