/*
 * Shows the consumption codes of one order and lets the user refresh them, request a refund or
 * leave. onCreate takes the order id and an optional fromactivity flag from the intent, binds the
 * views and attaches an adapter over the shared products list. onResume then calls getOrderKey, so
 * the codes are fetched from flow_app.php every time the screen comes to the front. The response
 * handler rebuilds products, fills the header from the first code and sets can_reback, which gates
 * the refund button. A confirmed refund posts to flow_app.php and closes the screen on success.
 */
package com.midetia.manual.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.adapter.OrderKeyAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Order;
import com.midetia.manual.model.OrderKey;
import com.midetia.manual.util.DownloadImgUtil;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerCodeActivity extends BaseActivity {
	private ListView listview;// 消费券列表
	private TextView textView;
	private Context context;
	private String userid;
	private Order product;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place on each response rather than
	 * replaced.
	 */
	private List<OrderKey> products = new ArrayList<OrderKey>();// 订单消费券列表
	private String order_id;
	private TextView order_goods_amount;
	private TextView order_goods_number;
	private TextView order_pay_time;
	private OrderKeyAdapter newproductAdapter;// 消费券列表 adapter
	/**
	 * Starts true and becomes false when any returned code has status 1, 3 or 4; nothing in this
	 * class sets it back to true.
	 */
	private boolean can_reback = true;
	private TextView consumRefresh;
	private ImageView imageView;
	private TextView address_street;
	private String latitude;
	private String longitude;
	private String goods_id;
	private Button rebackButton;
	/**
	 * fromactivity extra; when it is null or empty the home button opens the main screen,
	 * otherwise it only closes this screen.
	 */
	private String flag = "";
	private Button gotoindex;
	private TextView order_sn;
	private String product_name;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ordershow_activity);

		order_id = getIntent().getStringExtra("orderid");
		flag = getIntent().getStringExtra("fromactivity");
		init();
		initView();
		// The adapter keeps the products reference, which is why getPHandler changes that list in
		// place and then calls notifyDataSetChanged.
		newproductAdapter = new OrderKeyAdapter(context, products,
				ConsumerCodeActivity.this);
		listview.setAdapter(newproductAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping a row shows that code's value in a toast.
				OrderKey ok = products.get(position);
				Toast.makeText(context,ok.getOrderkey(), Toast.LENGTH_SHORT).show();
			}
		});
		rebackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A refund needs both can_reback and an explicit confirmation; choosing 否 only
				// dismisses the dialog.
				if(can_reback){
					new AlertDialog.Builder(context)
					.setTitle("确认退款操作")
					.setMessage("您确定退款吗，此操作不可恢复？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									update_reback(order_id);
								}
							}).setNegativeButton("否", null)
					.show();
				}else{
					Toast.makeText(context,
							"您的当前订单不能退款", Toast.LENGTH_SHORT).show();
				}
			}
		});
		consumRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Manual refresh repeats the same request that onResume issues.
				getOrderKey();
			}
		});
		
		gotoindex.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (flag == null || flag.equals("")) {
					Intent intent = new Intent(ConsumerCodeActivity.this, MainActivityGroup.class);
					startActivity(intent);
					finish();
				} else {
					ConsumerCodeActivity.this.finish();
				}
			}
		});
	}
	
	/**
	 * Decodes image bytes into a Bitmap; null or empty input falls back to the launcher icon, and
	 * bytes BitmapFactory cannot decode yield null.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b != null && b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		else {
			return  BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
		}
	}
	
	private void getOrderKey() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "order_code");// 订单
		map.put("order_id", order_id);// 订单
		map.put("user_id", userid);// 用户ID
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1).executeQueue("正在刷新...",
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
				// Clearing first means each refresh replaces the list instead of appending to it.
				products.clear();

				Log.e("order_code", json);
				try {
					JSONArray array = new JSONArray(json);
					int size = array.length();
					// An empty array shows a toast and leaves the list empty and the header text
					// as it was.
					if(size != 0) {
						for (int j = 0; j < array.length(); j++) {
							JSONObject oo = array.getJSONObject(j);
							OrderKey orderkey = new OrderKey();
							String code = null, status = null, note = null;
							code = oo.getString("code");
							status = oo.getString("status");
							String use_time = oo.getString("use_time");
							note = oo.getString("note");
							String goods_id = oo.getString("goods_id");
							String goods_name = oo.getString("goods_name");
							String address_street = oo.getString("address_street");
							String phone = oo.getString("phone");
							String is_coment = oo.getString("is_comment");
							String Longitude = oo.getString("Longitude");
							String Latitude = oo.getString("Latitude");
							String order_sn = oo.getString("order_sn");
							orderkey.setName("洗车密码券");
							orderkey.setUseflag(status);
							orderkey.setUseTime(use_time);
							orderkey.setOrderkey(code);
							orderkey.setNote(note);
							orderkey.setGoods_name(goods_name);
							orderkey.setAddress_street(address_street);
							orderkey.setPhone(phone);
							orderkey.setLongitude(Longitude);
							orderkey.setLatitude(Latitude);
							orderkey.setOrder_sn(order_sn);
							orderkey.setGoods_id(goods_id);
							orderkey.setIs_comment(is_coment);
							orderkey.setOrder_id(order_id);
							products.add(orderkey);
							// A single code with status 1, 3 or 4 is enough to block the refund
							// for the whole order.
							if (status.equals("1") || status.equals("3") || status.equals("4")) {
								can_reback = false;
							}
						}
						// Only the first code supplies the header text, address, order number,
						// coordinates and goods_id.
						OrderKey product = products.get(0);
						product_name = product.getGoods_name();
						textView.setText(product_name);
						address_street.setText("地址：" + product.getAddress_street());
						order_sn.setText(product.getOrder_sn());
						longitude = product.getLongitude();
						latitude = product.getLatitude();
						goods_id = product.getGoods_id();
						newproductAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(context, "该单没有生成消费券！请联系客服人员", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs even after a JSONException, so codes parsed before the bad entry are
				// still shown.
				newproductAdapter.notifyDataSetChanged();
			}
		};
		return handler;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super keeps the back key from the default Activity
		// handling, so the screen is left through its buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the codes whenever the user returns to
		// this screen.
		getOrderKey();
	}

	private void init() {
		context = this;
		userid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listorderkey);
		textView = (TextView) findViewById(R.id.productname_idkey);
		consumRefresh = (TextView) findViewById(R.id.consumerOrderRefresh);
		imageView = (ImageView) findViewById(R.id.ll_showmiddddd);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		address_street = (TextView) findViewById(R.id.orderpriceaddress);
		
		order_sn = (TextView) findViewById(R.id.order_sn_txt);
		
		rebackButton = (Button) findViewById(R.id.reback_button);
		
		gotoindex = (Button) findViewById(R.id.gotoindex);
	}
	
	private void update_reback(String order_id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "reback");// 退款
		map.put("order_id", order_id);// 订单
		map.put("user_id", userid);// 用户ID
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler2());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1).executeQueue("正在处理请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler getPHandler2() {
		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.e("update_reback", json);
				try {
					JSONObject jo = new JSONObject(json);
					String is_error = jo.getString("is_error");
					// is_error is read as a string here; "0" means the refund was accepted, so a
					// toast is shown and the screen closes.
					if(is_error.equals("0")) {
						Toast.makeText(context, "退款成功。", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						String err_msg = jo.getString("err_msg");
						Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		return handler;
	}
	
	 /**
	  * Downloads an image on a background thread and shows it in imageView on the UI thread.
	  */
	 class SplashTask extends AsyncTask<String, byte[], byte[]> {
		
		 @Override
		 protected byte[] doInBackground(String... params) { // 在子线程中下载图片
			 byte[] bs = null;
			 try{
				 String path = params[0]; //得到传入的图片的url
					bs = DownloadImgUtil.changeImageToByte(path);
				    
				} catch (Exception e) {
					e.printStackTrace();
				}
	          return bs;
	     }
		 
		 @Override
		 protected void onPostExecute(byte[] result) {
			 Bitmap bm = Bytes2Bimap(result);
			 imageView.setImageBitmap(bm);
		 }
	}
}
