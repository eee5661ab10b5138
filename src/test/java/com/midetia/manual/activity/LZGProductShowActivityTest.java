/*
 * Opens the older product page for user 2 with a Product extra whose only set field is the product
 * code "5", then follows the page through its shown name and price, the comment list and its link
 * to all comments, an attribute choice that the server reprices, collecting, buying and going
 * back. The text helper comes from LZGProductShowAnotherActivityTest.
 */
package com.midetia.manual.activity;

import static com.midetia.manual.activity.LZGProductShowAnotherActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.model.Product;
import com.tongkang.lzg4android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LZGProductShowActivityTest extends StandInTestCase {

	@Test
	public void theOlderPageListsTheCommentsPricesAChoiceCollectsAndBuys() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "2").commit();
		Product product = new Product();
		product.setProductCode("5");
		// Only the code is set on the Product, so the name, price, comments and attributes shown
		// afterwards all come from the page's own requests.
		LZGProductShowActivity page = Robolectric.buildActivity(LZGProductShowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LZGProductShowActivity.class).putExtra("product", product)).setup().get();
		awaitRequests();
		assertEquals("智能手机 4G全网通", text(page.findViewById(R.id.productname_id)));
		assertEquals("1299.0", text(page.findViewById(R.id.shop_price)));
		ListView comments = (ListView) page.findViewById(R.id.goods_comment);
		assertEquals(2, comments.getAdapter().getCount());
		// With comments present, the placeholder for no comments stays hidden.
		assertEquals(View.GONE, page.findViewById(R.id.noCommentData).getVisibility());
		page.findViewById(R.id.but_comment).performClick();
		Intent all = shadowOf(page).getNextStartedActivity();
		assertEquals(GoodsCommentDetail.class.getName(), all.getComponent().getClassName());
		assertEquals("5", all.getStringExtra("goods_id"));

		// The test follows the layout's nesting: child 1 of addgoodattr is the second attribute
		// group, its child 1 holds that group's options, and child 1 of those is the option that
		// is clicked.
		ViewGroup memory = (ViewGroup) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.addgoodattr)).getChildAt(1)).getChildAt(1);
		memory.getChildAt(1).performClick();
		// The new price comes from a server reply, so the price is read only after the wait.
		awaitRequests();
		assertEquals("1499.0", text(page.findViewById(R.id.shop_price)));

		page.findViewById(R.id.goIndexdd).performClick();
		awaitRequests();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The user may already hold other collections, so the test checks that one of them is
		// goods 5 instead of checking a count.
		assertTrue(server.store.where("collections", "user_id", "2").stream().anyMatch(c -> c.optString("goods_id").equals("5")));

		page.findViewById(R.id.buyIdll).performClick();
		Intent buy = shadowOf(page).getNextStartedActivity();
		assertEquals(LZGCommitOrderActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("5", buy.getStringExtra("goods_id"));
		// The chosen attributes reach the order screen as one comma-joined string of ids, which
		// includes the option picked above.
		assertEquals("9,12", buy.getStringExtra("attr"));

		page.findViewById(R.id.back1).performClick();
		assertTrue(page.isFinishing());
	}
}
