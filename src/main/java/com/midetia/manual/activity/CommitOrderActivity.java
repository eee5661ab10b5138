/*
 * Shows a product's name, chosen attribute values and unit price, lets the user change the
 * quantity, and places an order. onCreate reads goods_id and attr from the launching intent and
 * binds the views, then getData asks goods_app.php for the price. The response handler fills the
 * views and sets oneprice, buycount and buycountprice, which the plus and minus buttons then
 * recompute. The commit button sends those same fields to flow_app.php, and on success the pay
 * screen opens with the returned order id.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.adapter.NewProductAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Order;
import com.midetia.manual.model.Product;
import com.tongkang.lzg4android.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitOrderActivity extends AbsSubActivity {

	private ListView listview;
	private NewProductAdapter newproductAdapter;
	private String userid;
	private String goods_id;
	private Order product;
	private List<Product> products = new LinkedList<Product>();
	private TextView textView;
	private View imageButton;
	private Context context;
	private TextView textView1;
	private EditText count;
	private Button minus;
	private Button add;
	private TextView countprice;
	/**
	 * Quantity to order; it starts at 1, is reset to 1 when the price arrives, and the minus
	 * button never takes it below 1.
	 */
	private Integer buycount = 1;
	/**
	 * Total for buycount units, rounded to two decimals; it is null until the price response
	 * arrives and is what commitorder sends as amount.
	 */
	private Float buycountprice;
	private Button goIndex;
	private LinearLayout ll;
	/**
	 * Attribute string sent with both requests; it starts as the intent extra and is overwritten
	 * by the attr value the price response returns.
	 */
	private String attr = "";
	private TextView prodoctattrid;
	private ImageView imageback;
	/**
	 * Unit price from the server; it is null until the price response arrives, which is why the
	 * plus and minus handlers do nothing before then.
	 */
	private Float oneprice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commintagain_activity);

		goods_id = getIntent().getStringExtra("goods_id");

		attr = getIntent().getStringExtra("attr");

		// initView must run before getData, since the response handler writes to the views it
		// binds; init sets context and userid, which the commit path needs.
		init();
		initView();
		getData();
	}

	private void getData() {
		// act selects the price lookup, with the product id and attribute string; the outer map
		// names the script and wraps these as its parameters.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "goods_price");
		map.put("goods_id", goods_id);
		map.put("attr", attr);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "goods_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		// The queue shows this progress message while the request runs; the done callback adds
		// nothing beyond the default.
		queue.addHttpRequest(req1).executeQueue("正在查询数据请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler getPHandler() {
		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject info = new JSONObject(json);
					info.getString("goods_id");
					String goods_name = info.getString("goods_name");
					Float shop_price = (float) info.getDouble("shop_price");
					String attr_values = info.getString("attr_values");
					String getattr = info.getString("attr");
					// The server's attr replaces the intent value so the later order uses it; a
					// null or empty value hides the attribute row.
					attr = getattr;
					if (null == attr || attr.equals("")) {
						ll.setVisibility(View.GONE);
					}
					textView.setText(goods_name);
					prodoctattrid.setText(attr_values);
					textView1.setText(shop_price + "元");
					// Each price response resets the quantity to one and the total to the unit
					// price, discarding any earlier plus or minus clicks.
					count.setText("1");
					countprice.setText(shop_price + "元");
					buycountprice = shop_price;
					buycount = Integer.parseInt("1");
					oneprice = shop_price;

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		return handler;
	}

	private LKAsyncHttpResponseHandler commitHandler() {
		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.e("jsoddddn", json);
				try {
					JSONObject info = new JSONObject(json);
					int flag = info.getInt("is_error");
					// is_error 0 means the order was created, and the returned order_id goes to
					// the pay screen as the orderid extra; any other value shows the server's
					// err_msg.
					if (flag == 0) {
						String orderid = info.getString("order_id");
						Intent intent = new Intent(context,
								LZGPayOrderActivity.class);
						intent.putExtra("orderid", orderid);
						startActivity(intent);

					} else {
						String err_message = info.getString("err_msg");
						Toast.makeText(CommitOrderActivity.this,
								err_message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		return handler;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		context = this;
		userid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
	}

	/**
	 * 
	 * 再次提交订单
	 */
	private void commitorder() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "insert_order");// 添加订单-洗车卡
		map.put("goods_id", goods_id);// 产品ID
		map.put("user_id", userid);// 用户ID
		map.put("number", buycount);// 购买数量
		// amount is the total computed on the client, for example 3 units at 12.5 gives 37.5.
		map.put("amount", buycountprice);// 订单总金额
		map.put("from_app", "1");
		map.put("attr", attr);
		Log.i("", buycount + "");
		Log.i("总价格", buycountprice + "");
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, commitHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1).executeQueue("正在查询数据请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.commitIda: {
				commitorder();
				break;
			}
			case R.id.goIndex1: {
				Intent i = new Intent(CommitOrderActivity.this,
						MainActivityGroup.class);
				startActivity(i);
				// Opens the main screen and finishes this one so it does not stay in the back
				// stack.
				CommitOrderActivity.this.finish();
				break;
			}
			case R.id.minus: {
				if (oneprice == null) {
					break;
				}
				// At quantity one the count stays at one, but the total is still recomputed and
				// redrawn.
				if (buycount == 1) {
					buycount = 1;
					// The float cast applies before the division by 100, so cents are kept: 3
					// units at 12.35 gives Math.round of about 3705, and 3705 / 100 gives 37.05.
					buycountprice = (float) Math.round(buycount * oneprice
							* 100) / 100;
					count.setText("" + String.valueOf(buycount));
					countprice.setText(String.valueOf(buycountprice) + "元");
				} else {
					buycount = buycount - 1;
					buycountprice = (float) Math.round(buycount * oneprice
							* 100) / 100;
					count.setText("" + String.valueOf(buycount));
					countprice.setText(String.valueOf(buycountprice) + "元");
				}
				break;
			}
			case R.id.add: {
				if (oneprice == null) {
					break;
				}
				buycount = buycount + 1;
				buycountprice = (float) Math.round(buycount * oneprice * 100) / 100;
				count.setText("" + String.valueOf(buycount));
				countprice.setText(String.valueOf(buycountprice) + "元");
				break;
			}
			}
		}
	};

	private void initView() {
		// commitIda is bound as a plain View, since only its click is used.
		imageButton = this.findViewById(R.id.commitIda);
		goIndex = (Button) findViewById(R.id.goIndex1);
		textView = (TextView) findViewById(R.id.prodoctnamea);
		textView1 = (TextView) findViewById(R.id.productpricea);
		ll = (LinearLayout) findViewById(R.id.showornotid);
		prodoctattrid = (TextView) findViewById(R.id.prodoctattrid);
		count = (EditText) findViewById(R.id.count);
		countprice = (TextView) findViewById(R.id.countprice);
		minus = (Button) findViewById(R.id.minus);
		add = (Button) findViewById(R.id.add);
		imageButton.setOnClickListener(onClickListener);
		minus.setOnClickListener(onClickListener);
		add.setOnClickListener(onClickListener);
		goIndex.setOnClickListener(onClickListener);
		imageback = (ImageView) findViewById(R.id.back2);
		imageback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
