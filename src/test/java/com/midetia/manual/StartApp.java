/*
 * Boots the app as the launcher would and records what the first real screen looks like. The
 * splash is built, and the main looper is advanced past its delay so the splash starts its
 * successor. That intent becomes the next activity, pending requests to ShopServer are awaited,
 * and picture renders the result to a PNG under target.
 */
package com.midetia.manual;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.midetia.manual.activity.LZGSplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, under Robolectric: the server stand-in on a free port, the launcher activity, the
 * splash let pass, then a picture of the screen reached (target/start.png). Run it with
 * `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StandInTestCase {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(LZGSplashActivity.class).setup().get();
		// 2600 ms of virtual time must cover the splash's delay; if it is shorter,
		// getNextStartedActivity returns null and the next line fails.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The class is loaded by name from the intent's component, so whichever screen the splash
		// chose is built, with that intent as its own.
		Activity reached = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		awaitRequests();
		System.out.println("reached " + reached.getClass().getSimpleName() + "; picture: " + picture(reached, "start"));
	}

	/** Draws the activity's window at a phone's size into target/NAME.png and returns its path. */
	public static String picture(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs at 1080 by 1920 make the whole tree lay out at phone size, whatever
		// display Robolectric reports.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		// The bitmap matches the layout size, so nothing is clipped.
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so under Maven it lands in the module's
		// target folder, which must already exist.
		File file = new File("target", name + ".png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless; the quality argument of 100 does not affect it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}
