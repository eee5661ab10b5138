/*
 * Shows a BrightDialog and moves its SeekBar. Each time tracking stops, the value is written to
 * the system SCREEN_BRIGHTNESS setting and, as value/255, to the window's screenBrightness, and a
 * percentage is shown. Closing hands the last value to the listener, and a dialog built without a
 * listener must close as well.
 */
package com.midetia.manual.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrightDialogTest {

	@Test
	public void theBarSetsTheScreensBrightnessNeverBelowTwentyAndReportsItOnClosing() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] reported = { -1 };
		BrightDialog dialog = new BrightDialog(activity, new MyOnClickListener() {
			public int onclick(int brightness) {
				reported[0] = brightness;
				return brightness;
			}
		});
		dialog.show();
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.brightbar);
		TextView percent = (TextView) dialog.findViewById(R.id.txtid);
		// Each case is progress, expected brightness, expected percent: 153 is kept and shows 60 %
		// (153/255); 5 is raised to the floor of 20 and shows 7 % (20/255 = 7.8, rounded down).
		int[][] cases = { { 153, 153, 60 }, { 5, 20, 7 } };
		for (int[] c : cases) {
			bar.setProgress(c[0]);
			// The value is applied on onStopTrackingTouch, which the test calls directly, as the
			// end of a drag would.
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			assertEquals(c[2] + " %", percent.getText().toString());
			assertEquals(c[1], Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
			assertEquals(c[1] / 255f, dialog.getWindow().getAttributes().screenBrightness, 0.001f);
		}
		dialog.findViewById(R.id.btn_back).performClick();
		assertEquals(20, reported[0]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void oneBuiltWithoutAListenerClosesToo() {
		BrightDialog dialog = new BrightDialog(Robolectric.buildActivity(Activity.class).setup().get());
		dialog.show();
		dialog.findViewById(R.id.btn_back).performClick();
		assertFalse(dialog.isShowing());
	}
}
