/*
 * Walks the home screen's first run from start to finish. Banners and weather load from the
 * server, and CityList is started to ask for a city. Picking the first city and cycling pause and
 * resume makes home load that city's data. Region selection, a service tap and a grid entry are
 * then checked, each through the intent home starts and the activity built from it.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.city.list.main.CityList;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.midetia.manual.StandInTestCase;
import com.midetia.manual.model.Product;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CarIndexExActivityTest extends StandInTestCase {

	@Test
	public void theFirstRunAsksTheCityThenShowsItsBannersWeatherAndServices() throws Exception {
		ActivityController<CarIndexExActivity> controller = Robolectric.buildActivity(CarIndexExActivity.class).setup();
		final CarIndexExActivity home = controller.get();
		final ViewPager banners = (ViewPager) home.findViewById(R.id.view_pager);
		// Waiting for the banners first means the request thread has started before awaitRequests
		// looks for it.
		await(() -> banners.getAdapter().getCount() > 0);
		awaitRequests();
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(CityList.class.getName(), pick.getComponent().getClassName());
		// The ViewPager's children are the pages it has created, here two.
		assertEquals(2, banners.getChildCount());

		CityList cities = Robolectric.buildActivity(CityList.class, pick).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.city_list_picker_list);
		assertEquals(5, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		// Cycling pause and resume stands in for returning from CityList, so home runs its resume
		// path with the picked city.
		controller.pause().resume();
		awaitRequests();
		// The heading must carry the picked city with its weather.
		assertTrue(((TextView) home.findViewById(R.id.menu_desc)).getText().toString().contains("济南,  多云"));
		ListView services = (ListView) home.findViewById(R.id.tuijianxicheList);
		assertEquals(2, services.getAdapter().getCount());
		Spinner regions = (Spinner) home.findViewById(R.id.SpinnerRegion);
		assertEquals(4, regions.getAdapter().getCount());
		// A dialog must still be showing at this point.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The services of the region left go at once, before those of the one picked arrive.
		regions.getOnItemSelectedListener().onItemSelected(regions, null, 2, 2);
		assertEquals(0, services.getCount());
		awaitRequests();
		regions.setSelection(1, false);
		awaitRequests();
		// The region at position 1 has one service in the seeded data.
		assertEquals(1, services.getAdapter().getCount());
		shadowOf(services).performItemClick(0);
		Intent show = shadowOf(home).getNextStartedActivity();
		assertEquals(ProductShowActivity.class.getName(), show.getComponent().getClassName());
		// The service travels to ProductShowActivity as the serializable "product" extra; the
		// first one has code "30".
		assertEquals("30", ((Product) show.getSerializableExtra("product")).getProductCode());

		// Each entry of the grid opens the services of its category.
		shadowOf((GridView) home.findViewById(R.id.gridViewId)).performItemClick(2);
		ProductsActivity entry = Robolectric.buildActivity(ProductsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		awaitRequests();
		GridView grid = ((PullToRefreshGridView) entry.findViewById(R.id.pull_refresh_listll)).getRefreshableView();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("驾驶证年审代办", ((Product) grid.getAdapter().getItem(0)).getProductName());
	}
}
