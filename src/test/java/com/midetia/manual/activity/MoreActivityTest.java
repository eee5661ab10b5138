/*
 * Drives two versions of the More screen through Robolectric against the test server and checks
 * where their rows and grid cells lead. The current screen shows ten rows: the server-loaded
 * category at row 1 starts its services screen with the Category extra, and row 8 opens the car
 * service list, whose second row dials a number. The MoreActivityBak screen is checked for its
 * six-row service list and for grid cells 1 and 3 opening their fixed screens.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.model.Category;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreActivityTest extends StandInTestCase {

	/**
	 * Reads and consumes the next started activity intent; if the click started nothing it throws
	 * a NullPointerException, so each call must follow exactly one start.
	 */
	private static String next(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theServerCategoriesOpenTheirServicesAndTheFixedEntriesTheirScreens() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// Called after each step that loads from the server, so the adapter count below is read
		// only after the categories have arrived.
		awaitRequests();
		ListView list = (ListView) more.findViewById(R.id.listViewMore);
		assertEquals(10, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		Intent services = shadowOf(more).getNextStartedActivity();
		assertEquals(176, ((Category) services.getSerializableExtra("category")).getCategoryid());
		shadowOf(list).performItemClick(8);
		CarServiceActivity help = Robolectric.buildActivity(CarServiceActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
		shadowOf((ListView) help.findViewById(R.id.car_service_list)).performItemClick(1);
		assertEquals("tel:12122", shadowOf(help).getNextStartedActivity().getDataString());

		MoreActivityBak older = Robolectric.buildActivity(MoreActivityBak.class).setup().get();
		awaitRequests();
		assertEquals(6, ((ListView) older.findViewById(R.id.listserviceid)).getAdapter().getCount());
		shadowOf((GridView) older.findViewById(R.id.gridfunctionId)).performItemClick(1);
		assertEquals(CarYouHuiActivity.class.getName(), next(older));
		shadowOf((GridView) older.findViewById(R.id.gridfunctionId)).performItemClick(3);
		assertEquals(MyCarTipActivity.class.getName(), next(older));
	}
}
