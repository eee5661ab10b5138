/*
 * Checks the sellers tab and one seller's goods screen against the store, reading each list row by
 * row. ShadowCityGeocoder is installed through @Config. It places every position in one city, and
 * the first test grants fine location and simulates a GPS fix before it builds the group. The
 * first test covers sorting, keyword search, opening a seller, choosing a city and choosing a
 * district. A chosen city comes back from MyCityListActivity through receiveResult. The second
 * test covers sort buttons, a keyword returned by SearchActivity and a shelf picked from a popup.
 * rows is package-private and static, so other tests can use it as well.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.midetia.manual.StandInTestCase;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Config(shadows = LZGSellerActivityTest.ShadowCityGeocoder.class)
public class LZGSellerActivityTest extends StandInTestCase {

	/** The device's geocoder: it places every position in 济南市. */
	@Implements(Geocoder.class)
	public static class ShadowCityGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setLocality("济南市");
			return List.of(address);
		}
	}

	/** The text of that view in each row of the list (header rows left out), in turn. */
	static List<String> rows(AbsListView list, int id) {
		List<String> rows = new ArrayList<>();
		// Only a ListView has header and footer rows; a GridView counts none. For example, one
		// header, one footer and getCount 4 read positions 1 and 2.
		int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
		for (int i = headers; i < list.getCount() - footers; i++) {
			// A null convertView makes the adapter inflate each row, so rows not laid out on
			// screen are read too.
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return rows;
	}

	@Test
	public void theSellersOfTheCityBySortKeywordAndDistrict() throws Exception {
		// The permission and the fix are in place before MainActivityGroup is built, so the
		// screens find a location when they start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(36.666);
		here.setLongitude(117.023);
		// The fix gets the current time rather than zero.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		group.findViewById(R.id.item_5).performClick();
		// The local activity manager keys a tab's screen by its class name with the tab's id
		// appended.
		LZGSellerActivity sellers = (LZGSellerActivity) group.getLocalActivityManager().getActivity(LZGSellerActivity.class.getName() + R.id.item_5);
		awaitRequests();
		ListView list = ((PullToRefreshBase<ListView>) sellers.findViewById(R.id.pull_refresh_listlll)).getRefreshableView();
		// Before any city is chosen the header shows 枣庄, not the geocoded city.
		assertEquals("枣庄", ((TextView) sellers.findViewById(R.id.location_city_id)).getText().toString());
		assertEquals(List.of("来着购自营店", "家家乐超市"), rows(list, R.id.seller_name_id));
		// The tab's screen fills the frame, so the list lays its rows out.
		assertTrue(list.getHeight() > 0);
		// getChildAt reads a row that was actually laid out, unlike rows, which inflates fresh
		// ones.
		assertEquals("来着购自营店", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.seller_name_id)).getText().toString());
		sellers.findViewById(R.id.topthree).performClick();
		awaitRequests();
		assertEquals(List.of("家家乐超市", "来着购自营店"), rows(list, R.id.seller_name_id));
		((EditText) sellers.findViewById(R.id.inputsearchkeyid)).setText("超市");
		sellers.findViewById(R.id.goIndex0).performClick();
		// The list is already empty right after the search tap and fills only once the requests
		// finish.
		assertEquals(List.of(), rows(list, R.id.seller_name_id));
		awaitRequests();
		assertEquals(List.of("家家乐超市"), rows(list, R.id.seller_name_id));
		// Position equals the header count, so this is the first data row; the view and id are not
		// needed for the click.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent goods = shadowOf(sellers).getNextStartedActivity();
		assertEquals(LZGZiYingProductsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("vendor_id"));
		assertEquals("家家乐超市", goods.getStringExtra("vendor_name"));
		sellers.findViewById(R.id.deleteButtonid).performClick();

		// The city: the server's cities, and the device's, which is taken.
		sellers.findViewById(R.id.location_city_id).performClick();
		// The intent is kept so that receiveResult can match the result to this request.
		Intent pick = shadowOf(sellers).getNextStartedActivityForResult().intent;
		MyCityListActivity cities = Robolectric.buildActivity(MyCityListActivity.class, pick).setup().get();
		awaitRequests();
		assertEquals(List.of("枣庄", "济南", "徐州"), rows((ListView) cities.findViewById(R.id.bonusList), R.id.city_text_id));
		TextView located = (TextView) cities.findViewById(R.id.location_id);
		assertEquals("济南市", located.getText().toString());
		located.performClick();
		// The city screen's result code and intent are handed back to the sellers screen, whose
		// header then takes 济南市 and lists that city's sellers.
		shadowOf(sellers).receiveResult(pick, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		awaitRequests();
		assertEquals("济南市", ((TextView) sellers.findViewById(R.id.location_city_id)).getText().toString());
		assertEquals(List.of("鑫鑫汽车美容", "泉城数码", "泉城快洗"), rows(list, R.id.seller_name_id));
		// The third seller's rating bar shows 0 stars; the delta 0 demands an exact match.
		assertEquals(0f, ((RatingBar) list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list).findViewById(R.id.rateshow_id)).getRating(), 0);

		// Tapping the district label in the second seller's row narrows the list to two sellers.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.seller_address_disticed_id).performClick();
		awaitRequests();
		assertEquals(List.of("鑫鑫汽车美容", "泉城数码"), rows(list, R.id.seller_name_id));
	}

	@Test
	public void aSellersGoodsByShelfSortAndKeyword() throws Exception {
		// The same extras the sellers list puts on its intent: vendor 3 and its name.
		Intent intent = new Intent().putExtra("vendor_id", "3").putExtra("vendor_name", "家家乐超市");
		LZGZiYingProductsActivity activity = Robolectric.buildActivity(LZGZiYingProductsActivity.class, intent).setup().get();
		awaitRequests();
		GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.pull_refresh_listllll)).getRefreshableView();
		// goIndex0 shows the vendor name passed in the intent.
		assertEquals("家家乐超市", ((TextView) activity.findViewById(R.id.goIndex0)).getText().toString());
		assertEquals(List.of("旺旺零食大礼包", "五得利面粉 10kg", "鲁花花生油 5L", "清风抽纸 10包"), rows(grid, R.id.ziying_productName));
		activity.findViewById(R.id.toptwo).performClick();
		// As in the sellers list, a sort tap empties the grid until its requests finish.
		assertEquals(List.of(), rows(grid, R.id.ziying_productName));
		awaitRequests();
		assertEquals(List.of("清风抽纸 10包", "鲁花花生油 5L", "五得利面粉 10kg", "旺旺零食大礼包"), rows(grid, R.id.ziying_productName));
		activity.findViewById(R.id.topthree).performClick();
		awaitRequests();
		assertEquals(List.of("鲁花花生油 5L", "旺旺零食大礼包", "五得利面粉 10kg", "清风抽纸 10包"), rows(grid, R.id.ziying_productName));

		activity.findViewById(R.id.location_city_id).performClick();
		Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// This stands for SearchActivity returning "油" with RESULT_OK, which narrows the goods to
		// one.
		shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("search_info", "油"));
		awaitRequests();
		assertEquals(List.of("鲁花花生油 5L"), rows(grid, R.id.ziying_productName));

		// A shelf shows all of its goods: the search before it no longer filters them.
		activity.findViewById(R.id.button_id).performClick();
		// The shelves are the content view of the latest popup window, not a view inside the
		// activity.
		ListView shelves = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(List.of("粮油副食", "休闲零食", "日用百货"), rows(shelves, R.id.ItemText));
		shelves.performItemClick(null, 0, 0);
		awaitRequests();
		assertEquals(List.of("鲁花花生油 5L", "五得利面粉 10kg"), rows(grid, R.id.ziying_productName));
		// Grid position 1 is the second goods on the first shelf; its intent carries productid
		// "21", flag "nonormal" and the vendor.
		grid.performItemClick(null, 1, 1);
		Intent goods = shadowOf(activity).getNextStartedActivity();
		assertEquals(LZGProductShowAnotherActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("21", goods.getStringExtra("productid"));
		assertEquals("nonormal", goods.getStringExtra("flag"));
		assertEquals("3", goods.getStringExtra("vendor_id"));
	}
}
