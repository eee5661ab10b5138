/*
 * Opens ProductsActivity for one Category and checks the loaded grid, a sort choice, a keyword
 * search and the back arrow against the server store's products. Each click that sends a request
 * is followed by awaitRequests before its effect is asserted.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.midetia.manual.StandInTestCase;
import com.midetia.manual.model.Category;
import com.midetia.manual.model.Product;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProductsActivityTest extends StandInTestCase {

	/**
	 * Throws on an empty grid, so call it only after a load has filled it.
	 */
	private static String first(GridView grid) {
		return ((Product) grid.getAdapter().getItem(0)).getProductName();
	}

	@Test
	public void aCategorysServicesAreSortedAndSearchedAndTheBackArrowLeaves() throws Exception {
		Category category = new Category();
		category.setCategoryid(139);
		category.setCategoryname("洗车");
		ProductsActivity list = Robolectric.buildActivity(ProductsActivity.class, new Intent().putExtra("category", category)).setup().get();
		awaitRequests();
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.pull_refresh_listll)).getRefreshableView();
		assertEquals(3, grid.getAdapter().getCount());

		RadioGroup sorts = (RadioGroup) list.findViewById(R.id.radiosellid);
		// Selects the third sort button by its child position, not its id, so reordering the
		// group's children changes which sort is tested.
		sorts.check(sorts.getChildAt(2).getId());
		awaitRequests();
		assertEquals("快速洗车", first(grid));

		((EditText) list.findViewById(R.id.inputsearchkeyid)).setText("精洗");
		list.findViewById(R.id.goIndex0).performClick();
		// Asserted before awaitRequests: the search is expected to empty the grid at once, before
		// its answer arrives.
		assertEquals(0, grid.getCount());
		awaitRequests();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("精洗套餐（SUV）", first(grid));

		list.findViewById(R.id.back).performClick();
		assertTrue(list.isFinishing());
	}
}
