/*
 * Checks the drag-to-open home screen of MslifeActivity with real touch events under Robolectric.
 * The icon iv_information is dragged so its centre lands on the centre of ll_mid, and
 * GameActivity1 must start with selectTag 3. After that drop, a plain tap and a short drag on
 * iv_product start nothing, the icon returns to its old top and its label stays visible.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.game.dati_game.GameActivity1;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MslifeActivityTest {

	/** Drags the icon by (dx, dy) and lets it go. */
	private static void drag(View icon, float dx, float dy) {
		long now = SystemClock.uptimeMillis();
		// Starts the gesture at the icon's centre in its parent's coordinates, from getLeft and
		// getTop plus half the size; the move and up events carry the same offset, so the drop
		// point is that centre shifted by (dx, dy).
		float x = icon.getLeft() + icon.getWidth() / 2f;
		float y = icon.getTop() + icon.getHeight() / 2f;
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	@Test
	public void anIconDroppedOnTheMiddleOpensItsScreenAndOneDroppedElsewhereGoesBack() {
		MslifeActivity activity = Robolectric.buildActivity(MslifeActivity.class).setup().get();
		// Drains the main looper before any view position is read, so work posted during setup has
		// already run.
		shadowOf(Looper.getMainLooper()).idle();
		View mid = activity.findViewById(R.id.ll_mid);
		View game = activity.findViewById(R.id.iv_information);
		// dx and dy are the centre of ll_mid minus the centre of the icon; an icon centred at x 50
		// with the middle centred at x 200 gives dx 150, so the drop lands on the middle's centre.
		drag(game, mid.getLeft() + mid.getWidth() / 2f - (game.getLeft() + game.getWidth() / 2f),
				mid.getTop() + mid.getHeight() / 2f - (game.getTop() + game.getHeight() / 2f));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity1.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("selectTag", 0));

		// A tap on another icon after that drop opens nothing.
		View login = activity.findViewById(R.id.iv_product);
		long now = SystemClock.uptimeMillis();
		login.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		login.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		assertNull(shadowOf(activity).getNextStartedActivity());
		int top = login.getTop();
		drag(login, 0, 20);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(top, login.getTop());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_product).getVisibility());
	}
}
