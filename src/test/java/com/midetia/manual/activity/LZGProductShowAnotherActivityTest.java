/*
 * Opens the newer product page the way a web page's link does, through TheJavascriptInterface on a
 * blank activity, and builds the page from the intent that call starts. The tests check the goods
 * details, the first comment, the description web view (fetched from the server for real) and the
 * screens for comments and pictures. They also cover the popup sheet for attributes and quantity
 * used by add-to-cart and buy-now, the behavior when logged out or sold out, and buttons that
 * answer with a wait message when the goods detail never arrived.
 */
package com.midetia.manual.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class LZGProductShowAnotherActivityTest extends StandInTestCase {

	/**
	 * Package-visible so that LZGProductShowActivityTest can import it statically.
	 */
	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The product page as a web page's link opens it. */
	private ActivityController<LZGProductShowAnotherActivity> open(String goodsId) throws Exception {
		// The blank activity exists only to host the interface, so the intent the interface starts
		// can be read from its shadow.
		Activity web = Robolectric.buildActivity(Activity.class).setup().get();
		new TheJavascriptInterface(web).startActivityProductShow(goodsId);
		ActivityController<LZGProductShowAnotherActivity> page = Robolectric.buildActivity(LZGProductShowAnotherActivity.class,
				shadowOf(web).getNextStartedActivity()).setup();
		awaitRequests();
		return page;
	}

	/** Opens the sheet of attributes and quantity with one of the page's buttons. */
	private static View sheet(Activity page, int button) {
		page.findViewById(button).performClick();
		// The sheet is found as the application's latest popup window, and the showing check makes
		// a button that opened nothing fail at this point.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	@Test
	public void thePageShowsTheGoodsItsFirstCommentAndDescriptionAndOpensPicturesAndComments() throws Exception {
		LZGProductShowAnotherActivity page = open("2").get();
		assertEquals("行车记录仪 高清夜视", text(page.findViewById(R.id.productname_id)));
		assertEquals("259.0", text(page.findViewById(R.id.shop_price)));
		assertEquals("库存:35", text(page.findViewById(R.id.goods_countid)));
		assertEquals("宝贝评价（1)", text(page.findViewById(R.id.commentcountid)));
		assertEquals("夜视效果很好。", text(page.findViewById(R.id.commentcontent)));
		String description = shadowOf((WebView) page.findViewById(R.id.productWebview)).getLastLoadedUrl();
		// Only the start of the URL is fixed, up to goods_id=2 and the next separator; any
		// parameters after it are not checked.
		assertTrue(description.startsWith(server.getHost() + "description_app.php?act=goodsdesc&goods_id=2&"));
		// Opening the URL fetches the description from the server, so the test checks that it
		// really names the goods and not just that a URL was loaded.
		try (InputStream in = new URL(description.trim()).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("行车记录仪 高清夜视"));
		}

		page.findViewById(R.id.chakangengduoid).performClick();
		Intent comments = shadowOf(page).getNextStartedActivity();
		assertEquals(GoodsCommentDetail.class.getName(), comments.getComponent().getClassName());
		assertEquals("2", comments.getStringExtra("goods_id"));

		page.findViewById(R.id.ll_mid).performClick();
		// The picture pager is built from the intent of the tap on ll_mid and, for this goods,
		// holds one picture under the goods name.
		ImagePagerActivity pictures = Robolectric.buildActivity(ImagePagerActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		awaitRequests();
		assertEquals("行车记录仪 高清夜视", text(pictures.findViewById(R.id.image_pager_title)));
		assertEquals(1, ((ViewPager) pictures.findViewById(R.id.image_pager)).getAdapter().getCount());
	}

	@Test
	public void aChosenVersionIsPricedByTheServerAndGoesIntoTheCartAndBuyNowOpensTheCart() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		LZGProductShowAnotherActivity page = open("2").get();
		View sheet = sheet(page, R.id.goIndexdd);
		// Inside lllcontent, child 0 is the first attribute group and its child 1 holds the
		// version options; child 1 of those is the second version.
		ViewGroup versions = (ViewGroup) ((ViewGroup) ((ViewGroup) sheet.findViewById(R.id.lllcontent)).getChildAt(0)).getChildAt(1);
		versions.getChildAt(1).performClick();
		awaitRequests();
		// The server prices the chosen version, and the sheet shows that price together with the
		// version's name.
		assertEquals("289", text(sheet.findViewById(R.id.attrprice)));
		assertEquals("带16G卡", text(sheet.findViewById(R.id.selectattrid)));
		// One tap on plus raises the quantity from 1 to 2, so the cart row stores goods_number "2"
		// with the chosen attribute id.
		sheet.findViewById(R.id.addnumid).performClick();
		sheet.findViewById(R.id.addtocartid).performClick();
		awaitRequests();
		assertEquals("已成功加入购物车", ShadowToast.getTextOfLatestToast());
		JSONObject row = server.store.find("cart", "goods_id", "2");
		assertEquals("4", row.getString("goods_attr_id"));
		assertEquals("2", row.getString("goods_number"));

		sheet = sheet(page, R.id.buyIdll);
		// The buy sheet starts at quantity 2, so the quantity chosen in the first sheet carries
		// over to the second.
		assertEquals("2", text(sheet.findViewById(R.id.selectnum)));
		sheet.findViewById(R.id.lijigoumaiid).performClick();
		awaitRequests();
		assertEquals(LZGShoppingCartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Buy-now adds its own cart row before opening the cart, which gives two rows for goods 2.
		assertEquals(2, server.store.where("cart", "goods_id", "2").size());
	}

	@Test
	public void loggedOutTheButtonsLeadToLoginAndASoldOutGoodsWithoutCommentsSaysSo() throws Exception {
		// Goods 8 is sold out and has no comments, so the stock shows the sold-out text and the
		// no-comments placeholder replaces the comment block.
		ActivityController<LZGProductShowAnotherActivity> controller = open("8");
		LZGProductShowAnotherActivity page = controller.get();
		assertEquals("已售完", text(page.findViewById(R.id.goods_countid)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.zanwuid).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.comentll).getVisibility());
		page.findViewById(R.id.buyIdll).performClick();
		// While logged out, buy-now goes straight to the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		// Pause and resume make the page read the new login. Buy-now then stops at the stock check
		// with a toast and adds no cart row.
		controller.pause().resume();
		page.findViewById(R.id.buyIdll).performClick();
		assertEquals("当前库存不足!", ShadowToast.getTextOfLatestToast());
		assertNull(server.store.find("cart", "goods_id", "8"));
	}

	@Test
	public void theButtonsOfAGoodsWhoseDetailDidNotComeWait() throws Exception {
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
		// Deleting goods 2 before the page opens means its detail never arrives. Both buttons then
		// answer with the loading toast and add nothing to the cart.
		server.store.delete("goods", server.store.find("goods", "goods_id", "2"));
		LZGProductShowAnotherActivity page = open("2").get();
		page.findViewById(R.id.goIndexdd).performClick();
		assertEquals("数据加载中，请稍后", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.xuanzedid).performClick();
		assertEquals("数据加载中，请稍后", ShadowToast.getTextOfLatestToast());
		assertNull(server.store.find("cart", "goods_id", "2"));
	}
}
