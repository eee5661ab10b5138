/*
 * Starts WXActivity after WXAPIFactory.payNextRequestForTests(), waits for the first prepays row
 * to reach result_code SUCCESS, and checks that its order_id stays empty, because no order was
 * given.
 */
package com.midetia.manual.weixin.activity;

import static org.junit.Assert.assertEquals;

import com.midetia.manual.StandInTestCase;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class WXActivityTest extends StandInTestCase {

	@Test
	public void itsPayRequestReachesThePaymentServiceWithThePrepayIdItWasGivenForNoOrder() throws Exception {
		WXAPIFactory.payNextRequestForTests();
		Robolectric.buildActivity(WXActivity.class).setup();
		awaitRequests();
		final JSONObject prepay = server.store.rows("prepays").get(0);
		await(() -> "SUCCESS".equals(prepay.optString("result_code")));
		assertEquals("", prepay.getString("order_id"));
	}
}
