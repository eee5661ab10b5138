/*
 * Checks the offers screen. All five seeded offers load, and choosing the second category entry
 * narrows them to two. Tapping the first offer opens WebActivity with the offer's name as its
 * title.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.midetia.manual.StandInTestCase;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CarYouHuiActivityTest extends StandInTestCase {

	@Test
	public void aCategoryNarrowsTheOffersAndAnOfferOpensItsPage() throws Exception {
		CarYouHuiActivity offers = Robolectric.buildActivity(CarYouHuiActivity.class).setup().get();
		awaitRequests();
		ListView list = ((PullToRefreshListView) offers.findViewById(R.id.datalist)).getRefreshableView();
		// The header and footer views added by the pull-to-refresh list are subtracted, so only
		// offer rows are counted.
		assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		((Spinner) offers.findViewById(R.id.spinner02)).setSelection(1, false);
		awaitRequests();
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The first offer sits after the header views, so its position is the header count, not 0.
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		Intent page = shadowOf(offers).getNextStartedActivity();
		WebActivity shop = Robolectric.buildActivity(WebActivity.class, page).setup().get();
		assertEquals("鲁菜老字号", ((TextView) shop.findViewById(R.id.web_title)).getText().toString());
	}
}
