/*
 * Checks that CopyOfOtherActivity, opened by a VIEW intent with a custom-scheme link, reads the
 * query parameters arg0 and arg1 and toasts them with a fixed text between them.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CopyOfOtherActivityTest {

	@Test
	public void theLinksTwoArgumentsAreToasted() {
		// arg0 is percent-encoded in the link; the expected toast is the decoded arg0, then
		// "asdfs", then arg1 as given.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lzg://other?arg0=%E6%B4%97%E8%BD%A6&arg1=42"),
				RuntimeEnvironment.getApplication(), CopyOfOtherActivity.class);
		Robolectric.buildActivity(CopyOfOtherActivity.class, link).setup();
		assertEquals("洗车asdfs42", ShadowToast.getTextOfLatestToast());
	}
}
