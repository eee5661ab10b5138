/*
 * Drives a return from the done-orders list through its screens and checks what each screen shows
 * and what the store holds after each submit. returnOf taps a row's return button, checks which
 * screen the started intent names, and builds that screen from the intent. The first test goes
 * from the kind screen to the reason screen to the state screen, each built from the intent the
 * one before it started. The second submits courier details, then reopens rows to see the state
 * screen of a shipped and of a refunded return.
 */
package com.midetia.manual.activity;

import static com.midetia.manual.activity.LZGMyOrderActivityTest.open;
import static com.midetia.manual.activity.LZGMyOrderActivityTest.row;
import static com.midetia.manual.activity.LZGMyOrderActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.StandInTestCase;
import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LZGReturnGoodsActivityTest extends StandInTestCase {

	@Before
	public void logIn() {
		// commit writes the preference at once, so every screen built later in the test reads
		// user_id "1".
		ApplicationEnvironment.getInstance().getPreferences().edit().putString("user_id", "1").commit();
	}

	/** Taps the return button of the done list's row and opens the screen it leads to. */
	private static <T extends Activity> T returnOf(int position, Class<T> screen) throws InterruptedException {
		// Each call opens a fresh done list, so a row reopened later in a test reflects whatever
		// the earlier submits wrote to the store.
		LZGMyOrderActivity done = open("5");
		row(done, position).findViewById(R.id.return_order).performClick();
		Intent next = shadowOf(done).getNextStartedActivity();
		// Checking the class name first makes a row that leads to the wrong screen fail here, with
		// a clear message, instead of building the wrong activity.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// setup runs the created screen through create, start and resume, so its views are filled
		// before the caller reads them.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	private static String shown(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aReturnIsAskedForWithItsKindAndReasonAndShowsTheGoodsBeingReturned() throws Exception {
		LZGReturnGoodsActivity kind = returnOf(3, LZGReturnGoodsActivity.class);
		// The expected name is read from the store row of goods 9, so the check follows the data
		// rather than a copy of it.
		assertEquals(server.store.find("goods", "goods_id", "9").getString("goods_name"), shown(kind, R.id.reutrn_product_name));
		kind.findViewById(R.id.tuihuo).performClick();
		// A first tap on tuihuo with no kind chosen only toasts; the tap after receive_goods is
		// the one that starts the reason screen.
		assertEquals("请选择退货类型", ShadowToast.getTextOfLatestToast());
		kind.findViewById(R.id.receive_goods).performClick();
		kind.findViewById(R.id.tuihuo).performClick();

		LZGReturnGoodsReasonActivity reason = Robolectric.buildActivity(LZGReturnGoodsReasonActivity.class,
				shadowOf(kind).getNextStartedActivity()).setup().get();
		assertEquals("退货退款", shown(reason, R.id.return_category));
		ListView goods = (ListView) reason.findViewById(R.id.return_goods_list);
		assertEquals(2, goods.getAdapter().getCount());
		// getView with a null convertView inflates a new row for the second goods, so it can be
		// read without a layout pass.
		View second = goods.getAdapter().getView(1, null, goods);
		assertEquals(server.store.find("goods", "goods_id", "14").getString("goods_name"), text(second, R.id.reutrn_goods_name));
		assertEquals("45.0", text(second, R.id.return_goods_price));
		assertEquals("2", text(second, R.id.return_gooods_count));
		reason.findViewById(R.id.return_application).performClick();
		// Submitting with the reason field empty only toasts, so order 7 is still unchanged at
		// this point.
		assertEquals("退款原因不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) reason.findViewById(R.id.return_reason)).setText("尺码偏小");
		reason.findViewById(R.id.return_application).performClick();
		awaitRequests();
		// Order 7 now holds refund status "1", refund type "2" and the typed reason as
		// request_desc.
		JSONObject order = server.store.find("orders", "order_id", "7");
		assertEquals("1", order.getString("refund_status"));
		assertEquals("2", order.getString("refund_type"));
		assertEquals("尺码偏小", order.getString("request_desc"));

		LZGReturnGoodsStateActivity state = Robolectric.buildActivity(LZGReturnGoodsStateActivity.class,
				shadowOf(reason).getNextStartedActivity()).setup().get();
		assertEquals("买家已经申请退款货，请等待卖家处理", shown(state, R.id.return_status));
		assertEquals("尺码偏小", shown(state, R.id.return_reason1));
		assertEquals(2, ((ListView) state.findViewById(R.id.return_goodsstate_list)).getAdapter().getCount());
	}

	@Test
	public void anAgreedReturnTakesTheCourierAndTheStateShowsWhereItIs() throws Exception {
		LZGReturnGoodsExpressActivity express = returnOf(2, LZGReturnGoodsExpressActivity.class);
		// The express screen shows the reason already stored for that order.
		assertEquals("颜色与图片不符", shown(express, R.id.return_reason2));
		((EditText) express.findViewById(R.id.express_name1)).setText("中通快递");
		((EditText) express.findViewById(R.id.express_sn1)).setText("ZT7700123");
		express.findViewById(R.id.express_sub).performClick();
		awaitRequests();
		assertEquals("物流信息已提交，请等待卖家收货", ShadowToast.getTextOfLatestToast());
		JSONObject order = server.store.find("orders", "order_id", "8");
		assertEquals("3", order.getString("refund_status"));
		assertEquals("ZT7700123", order.getString("refund_invoice_no"));

		// Row 2 now leads to the state screen instead of the express screen, after the submit set
		// refund_status to "3".
		LZGReturnGoodsStateActivity sent = returnOf(2, LZGReturnGoodsStateActivity.class);
		assertEquals("中通快递", shown(sent, R.id.express_name));
		assertEquals("ZT7700123", shown(sent, R.id.express_sninfo));
		assertEquals(1, ((ListView) sent.findViewById(R.id.return_goodsstate_list)).getAdapter().getCount());

		LZGReturnGoodsStateActivity refunded = returnOf(0, LZGReturnGoodsStateActivity.class);
		assertEquals("卖家已退款，退款完成", shown(refunded, R.id.return_status));
		// For the refunded return, the state screen hides the courier number.
		assertEquals(View.GONE, refunded.findViewById(R.id.express_sninfo).getVisibility());
	}
}
