/*
 * Tests the address form for adding and editing a delivery address. Touching the region field
 * opens a picker, where province, city and district are chosen by list position. The trade-area
 * and seller spinners then fill in for that district. LZGCityListActivity and CityListActivity are
 * driven with the same intent, and saved addresses rows are checked for district, address_bus and
 * vendor_id. settle follows every pick and save, because one answer from the server can send
 * further requests.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.model.ShangJiaModel;
import com.midetia.manual.model.ShangQuanModel;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LZGCommitAddressInfoTest extends StandInTestCase {

	/**
	 * Every test here acts as user 1.
	 */
	@Before
	public void signIn() {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Lets the requests finish, those their answers send in turn, and the screens lay out. */
	private static void settle() throws InterruptedException {
		// awaitRequests can return before an answer queues a follow-up request, so the loop
		// repeats while a thread named LKHttpRequestQueue is alive. It then lets the main looper
		// run for 100 ms so posted work and layout finish.
		do {
			awaitRequests();
		} while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("LKHttpRequestQueue")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Picks province, city and district by their places in the picker's lists. */
	private static void pick(Activity picker, int... places) throws InterruptedException {
		settle();
		ListView list = (ListView) picker.findViewById(R.id.car_list);
		for (int place : places) {
			// Clicks the row view at each position, with the position also used as the id, and
			// settles after each click so the next level's list has loaded.
			list.performItemClick(list.getAdapter().getView(place, null, list), place, place);
			settle();
		}
		// Once the district is picked, the picker must have finished and handed its choice back to
		// the form.
		assertTrue(picker.isFinishing());
	}

	private static String area(Activity form) {
		return ((ShangQuanModel) ((Spinner) form.findViewById(R.id.shagnquanspinner)).getSelectedItem()).getName();
	}

	private static String seller(Activity form) {
		return ((ShangJiaModel) ((Spinner) form.findViewById(R.id.shagnjiaspinner)).getSelectedItem()).getName();
	}

	@Test
	public void aNewAddressTakesThePickedDistrictAndItsTradeAreaAndSellerAndAnEditKeepsThem() throws Exception {
		LZGCommitAddressInfo form = Robolectric.buildActivity(LZGCommitAddressInfo.class).setup().get();
		type(form, R.id.shouhuorenxingmingid, "赵六");
		type(form, R.id.shoujihaomaid, "13812345678");
		type(form, R.id.youzhengbianmaid, "277100");
		type(form, R.id.xiangxidizhiid, "人民路1号");
		// The region field acts on a touch-up event rather than a click, so a synthetic ACTION_UP
		// opens the picker.
		form.findViewById(R.id.shengshixianquid).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent picking = shadowOf(form).getNextStartedActivity();
		assertEquals(LZGCityListActivity.class.getName(), picking.getComponent().getClassName());
		// Positions 0, 6 and 1 pick the province, city and district named in the assertion below.
		pick(Robolectric.buildActivity(LZGCityListActivity.class, picking).setup().get(), 0, 6, 1);
		assertEquals("山东省 枣庄市 薛城区", ((EditText) form.findViewById(R.id.shengshixianquid)).getText().toString());
		assertEquals("高铁站商圈", area(form));
		assertEquals("家家乐超市", seller(form));

		// Picked again, with the same picker in CityListActivity: the sellers follow the new trade area.
		pick(Robolectric.buildActivity(CityListActivity.class, picking).setup().get(), 0, 6, 0);
		// Picking district 0 instead of 1 changes the trade area, and the seller spinner changes
		// with it.
		assertEquals("万达广场商圈", area(form));
		assertEquals("来着购自营店", seller(form));
		form.findViewById(R.id.tianjiandizhidid).performClick();
		settle();
		assertTrue(form.isFinishing());
		JSONObject added = server.store.find("addresses", "consignee", "赵六");
		// The saved row holds the district's region id and the ids of the trade area and seller,
		// not their names.
		assertEquals("3040", added.getString("district"));
		assertEquals("1", added.getString("address_bus"));
		assertEquals("1", added.getString("vendor_id"));

		// Editing shows the saved address with its trade area and seller, and saves the change.
		Intent edit = new Intent().putExtra("addressId", "2");
		// The addressId extra puts the form into editing address 2, whose region text shows the
		// stored names with no spaces between them.
		LZGCommitAddressInfo editing = Robolectric.buildActivity(LZGCommitAddressInfo.class, edit).setup().get();
		settle();
		assertEquals("山东省枣庄市薛城区", ((EditText) editing.findViewById(R.id.shengshixianquid)).getText().toString());
		assertEquals("高铁站商圈", area(editing));
		assertEquals("家家乐超市", seller(editing));
		type(editing, R.id.xiangxidizhiid, "泰山路121号");
		editing.findViewById(R.id.tianjiandizhidid).performClick();
		settle();
		JSONObject changed = server.store.find("addresses", "address_id", "2");
		assertEquals("泰山路121号", changed.getString("address"));
		// The seller shown in the spinner is saved with the edit as vendor_id 3.
		assertEquals("3", changed.getString("vendor_id"));
	}

	@Test
	public void aCityWithNoDistrictsLeavesEitherPickerShowingAnEmptyList() throws Exception {
		// Deletes every region under parent 304 so that this city has no districts.
		for (JSONObject district : server.store.where("regions", "parent_id", "304")) {
			server.store.delete("regions", district);
		}
		// The car and what1 extras are passed unchanged to both pickers.
		Intent picking = new Intent().putExtra("car", "carlist").putExtra("what1", 8);
		for (Activity picker : new Activity[] {Robolectric.buildActivity(LZGCityListActivity.class, picking).setup().get(),
				Robolectric.buildActivity(CityListActivity.class, picking).setup().get()}) {
			settle();
			ListView list = (ListView) picker.findViewById(R.id.car_list);
			// A null view is passed here, so the pickers are driven by position alone: province 0,
			// then city 6.
			list.performItemClick(null, 0, 0);
			settle();
			list.performItemClick(null, 6, 6);
			settle();
			assertEquals(0, list.getCount());
		}
	}
}
