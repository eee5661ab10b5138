/*
 * Shows one order and pays it. Each time the screen is shown, onResume asks app_user.php for the
 * user's orders filtered by this order's id, and the handler renders the matching entry through
 * showOrder, which also decides whether the pay button is visible. A tap on that button asks
 * wx_test/pay.php for the payment parameters, and the second handler turns them into a PayReq for
 * the WeChat API registered in onCreate.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.Constants;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tongkang.lzg4android.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays the order "orderid" (a new order, or one left unpaid) with WeChat: it shows the order as
 * the server has it, and its pay button fetches the payment parameters (wx_test/pay.php) and
 * hands them to WeChat as a PayReq. Whether it was paid is the server's to say, each time the
 * screen is shown again.
 */
public class LZGPayOrderActivity extends BaseActivity {

	/**
	 * The activity itself, kept for the Toasts made inside the response handlers.
	 */
	private Context context;
	private String orderid;
	private String userid;

	// 查找订单: one order, so the first page of ten holds it
	private final Integer page = 1;
	private final Integer size = 10;

	private TextView back;
	private TextView order_sn;
	private TextView order_goods;
	private TextView order_status;
	private TextView order_amount;
	private TextView payButton;
	private TextView tip;

	//微信
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_order);
		context = this;
		// The order id the caller passes; it is matched as a string against each entry's order_id.
		orderid = getIntent().getStringExtra("orderid");
		userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");

		// Registration happens in onCreate, before any click can reach sendReq.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);

		back = (TextView) findViewById(R.id.pay_order_back);
		order_sn = (TextView) findViewById(R.id.pay_order_sn);
		order_goods = (TextView) findViewById(R.id.pay_order_goods);
		order_status = (TextView) findViewById(R.id.pay_order_status);
		order_amount = (TextView) findViewById(R.id.pay_order_amount);
		payButton = (TextView) findViewById(R.id.pay_order_wx);
		tip = (TextView) findViewById(R.id.pay_order_tip);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payPData();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from WeChat shows the order as the server now has it.
		refreshPData();
	}

	/**
	 * 查询订单: the user's orders of every kind, narrowed by order_id to this one.
	 */
	private void refreshPData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "get_order");
		map.put("type", "1");
		map.put("page", page);
		map.put("user_id", userid);
		map.put("size", size);
		// Sent along with page and size; the handler still checks order_id on each entry, whatever
		// the server filtered.
		map.put("order_id", orderid);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "app_user.php");
		mapend.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend, getPHandler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(
				"正在查询数据...", new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject jobje = new JSONObject(json);
					// An error reply and a reply without this order both end at the not-found
					// toast below.
					if (jobje.getString("is_err").equals("0")) {
						JSONArray array = jobje.getJSONArray("pay_list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jobj = array.getJSONObject(i);
							// The first entry with this id wins and ends the handler, so the toast
							// below is skipped.
							if (jobj.getString("order_id").equals(orderid)) {
								showOrder(jobj);
								return;
							}
						}
					}
					Toast.makeText(context, "没有找到该订单", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void showOrder(JSONObject jobj) throws JSONException {
		order_sn.setText("订单号：" + jobj.getString("order_sn"));
		JSONArray goods = jobj.getJSONArray("goods");
		// Joins the goods with a full-width comma; for example, two goods read 商品：A x1，B x2.
		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < goods.length(); j++) {
			JSONObject g = goods.getJSONObject(j);
			if (j > 0) {
				sb.append("，");
			}
			sb.append(g.getString("goods_name") + " x" + g.getString("goods_number"));
		}
		order_goods.setText("商品：" + sb.toString());
		// The status text as the server sends it; it is shown unchanged and also compared with 待付款
		// below.
		String status = jobj.getString("status");
		order_status.setText("订单状态：" + status);
		order_amount.setText("应付金额：" + jobj.getString("order_amount") + "元");
		// As in the order list, only an order waiting for payment can be paid.
		payButton.setVisibility(status.equals("待付款") ? View.VISIBLE : View.GONE);
	}

	/**
	 * 获取订单支付信息, then hand them to WeChat.
	 */
	private void payPData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("order_id", orderid);
		map.put("user_id", userid);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "wx_test/pay.php");
		mapend.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend, getPayHandler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(
				"正在提交支付请稍候...", new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler getPayHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject ob = new JSONObject(json);
					// e.g. an order that is no longer waiting for payment
					if (!ob.getString("is_error").equals("0")) {
						Toast.makeText(context, ob.getString("err_msg"), Toast.LENGTH_SHORT).show();
						return;
					}
					PayReq req = new PayReq();
					// appId comes from the same Constants.APP_ID the API was registered with;
					// every other field is copied from the reply.
					req.appId = Constants.APP_ID;
					// Each getString throws if its key is missing, so a reply lacking any field
					// ends in the catch with no request sent.
					req.partnerId = ob.getString("partnerid");
					req.prepayId = ob.getString("prepayid");
					req.nonceStr = ob.getString("noncestr");
					req.timeStamp = ob.getString("timestamp");
					req.packageValue = ob.getString("packageValue");
					req.sign = ob.getString("sign");
					// WeChat takes it from here; its result does not come back to this handler.
					api.sendReq(req);
					// Shown once the request is handed over, which is not the same as the order
					// being paid.
					tip.setText("已提交微信支付，请在微信中完成付款");
					Toast.makeText(context, "已提交微信支付", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
