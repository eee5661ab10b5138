/*
 * Tests the home tab, which runs inside MainActivityGroup. It covers the banners that page by
 * themselves and a category shortcut. It also covers search and barcode scanning, both started for
 * a result and answered through the helper answer. Last, it covers the update dialog, which
 * downloads the package and opens it for installing. Scans and the download talk to the server, so
 * they are followed by awaitRequests or a poll.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.view.LKAlertDialog;
import com.tongkang.lzg4android.R;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

public class LZGIndexShowActivityTest extends StandInTestCase {

	/** Runs the screen started for a result as the user would, and hands its result back to the home tab. */
	private static <T extends Activity> T answer(LZGIndexShowActivity home, Class<T> screen, int field, String text, int button) {
		// Takes the intent started for a result, then discards the next plain started intent, so
		// that the following getNextStartedActivity reads the screen this result leads to.
		Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
		shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), request.getComponent().getClassName());
		T activity = Robolectric.buildActivity(screen, request).setup().get();
		((EditText) activity.findViewById(field)).setText(text);
		activity.findViewById(button).performClick();
		// Hands the screen's result code and intent back to the home tab, as onActivityResult
		// would receive them.
		shadowOf(home).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		return activity;
	}

	@Test
	public void theHomeTabShowsBannersOpensCategoriesSearchesScansAndUpdates() throws Exception {
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		group.findViewById(R.id.item_1).performClick();
		// The home tab is found in the group's local activity manager under its class name joined
		// with the tab's view id.
		LZGIndexShowActivity home = (LZGIndexShowActivity) group.getLocalActivityManager().getActivity(LZGIndexShowActivity.class.getName() + R.id.item_1);
		awaitRequests();
		ViewPager banners = (ViewPager) home.findViewById(R.id.view_pager);
		assertEquals(3, banners.getAdapter().getCount());
		// Advancing the main looper by 4000 ms makes the banner pager move on to item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertEquals(1, banners.getCurrentItem());

		home.findViewById(R.id.qicheyongpinid).performClick();
		Intent category = shadowOf(home).getNextStartedActivity();
		assertEquals(LZGProductsActivity.class.getName(), category.getComponent().getClassName());
		// The category shortcut opens the product list with cat_id 1 and the category name.
		assertEquals("1", category.getStringExtra("cat_id"));
		assertEquals("汽车用品", category.getStringExtra("cate_name"));

		home.findViewById(R.id.search_info_id).performClick();
		answer(home, SearchActivity.class, R.id.searchText, "手机", R.id.search);
		Intent results = shadowOf(home).getNextStartedActivity();
		assertEquals(LZGSearchProductsActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("手机", results.getStringExtra("keyword"));

		home.findViewById(R.id.saosaoid).performClick();
		// A barcode with no goods gives a toast; a known barcode opens product 5 with its
		// attribute ids and is_from set to 1.
		answer(home, CaptureActivity.class, R.id.capture_code, "0000000000000", R.id.capture_ok);
		awaitRequests();
		assertEquals("没有找到该条码对应的商品", ShadowToast.getTextOfLatestToast());
		home.findViewById(R.id.saosaoid).performClick();
		answer(home, CaptureActivity.class, R.id.capture_code, "6901234567892", R.id.capture_ok);
		awaitRequests();
		Intent product = shadowOf(home).getNextStartedActivity();
		assertEquals(LZGProductShowAnotherActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("5", product.getStringExtra("productid"));
		assertEquals("10,12", product.getStringExtra("attr"));
		assertEquals("1", product.getStringExtra("is_from"));

		// The server has 1.7.3 against the app's 1.7.2: the update is offered, and taking it downloads and opens the package.
		Dialog update = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof LKAlertDialog && "发现新版本，是否下载更新？".equals(((TextView) d.findViewById(R.id.message)).getText().toString())).findFirst().get();
		// Several LKAlertDialogs can be shown, so the update dialog is picked out by its message.
		update.findViewById(R.id.positiveButton).performClick();
		// The download runs off the main thread, so the test polls until the install intent is
		// queued.
		await(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The downloaded file must hold exactly the content of the server's files row for the
		// package path.
		assertEquals(server.store.find("files", "path", "app/lzg4android.apk").getString("content"),
				new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		// The update dialog is closed once the install has been started.
		assertFalse(update.isShowing());
	}
}
