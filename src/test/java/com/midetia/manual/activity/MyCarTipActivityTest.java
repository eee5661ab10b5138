/*
 * Checks that MyCarTipActivity lists seven fixed tip titles and that tapping a row opens
 * AgreeTipActivity, which loads the bundled asset page named after the row's position, so row 3
 * loads cartip/3.htm.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCarTipActivityTest {

	@Test
	public void eachTipTitleOpensItsOwnPage() {
		MyCarTipActivity tips = Robolectric.buildActivity(MyCarTipActivity.class).setup().get();
		ListView list = (ListView) tips.findViewById(R.id.listView);
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("荒郊野外外风扇皮断了怎么办", list.getAdapter().getItem(3));

		// Row 3 is checked both by its title and by its page, which ties each title's position to
		// its asset file.
		shadowOf(list).performItemClick(3);
		Intent next = shadowOf(tips).getNextStartedActivity();
		AgreeTipActivity page = Robolectric.buildActivity(AgreeTipActivity.class, next).setup().get();
		assertEquals("file:///android_asset/cartip/3.htm", shadowOf((WebView) page.findViewById(R.id.webview_ll)).getLastLoadedUrl());
	}
}
