/*
 * Lists the signed-in user's paid or unpaid orders and lets the user open, pay for or delete one.
 * The "Tag" extra of the launching intent picks the list. onCreate reads the stored user id, wires
 * the views and the adapter, picks the server act and queries; onResume queries again, so a first
 * start sends two queries. Each query handler refills the shared products list in place, which the
 * adapter reads directly. A tap routes by pay and order status; a long press on an unpaid row asks
 * to delete it on the server, and the handler then drops that row by its position.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Order;
import com.midetia.manual.view.LKAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity {
	private Context context;
	private String userid;
	private ListView listview;
	/**
	 * This one list instance is handed to the adapter, so the handlers must change it in place and
	 * notify, never reassign it.
	 */
	private List<Order> products = new ArrayList<Order>();
	private OrderProductAdapter newproductAdapter;
	/**
	 * Built after each successful delete and set on the list view; it wraps the same products list
	 * as newproductAdapter.
	 */
	private OrderProductAdapter newproductAdapter1;
	/**
	 * Server action name, fixed once in onCreate and reused by every refresh.
	 */
	private String act;
	private Button refreshButton;
	private TextView tv_top_num; 
	private ImageView imageback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_activity);
		// init must run before initView, because initView builds the adapter with the context that
		// init stores.
		init();
		initView();
		TextView top_title = (TextView) findViewById(R.id.tv_top_titledd);
		// Only a Tag of "1" selects the paid list; any other value selects the unpaid one.
		if (getIntent().getStringExtra("Tag").equals("1")) {
			act="order_pay_list";
			top_title.setText("已付款");
			
		}else {
			act="order_unpay_list";
			top_title.setText("未付款");
		}
		refreshPData();
	}
	/**
	 * Builds a two-level request: methodName names the server script and paramName carries act and
	 * user_id. The user id is "" when none is stored. The queue shows the progress text while the
	 * request runs, and getPHandler's successAction fills the list.
	 */
	private void refreshPData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", act);
		map.put("user_id", userid);
		Log.e("act", act);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "user_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 =new LKHttpRequest(mapend2, getPHandler());
	    LKHttpRequestQueue queue = new LKHttpRequestQueue();
	    // The completion callback only calls super and adds nothing of its own.
	    queue.addHttpRequest(req1).executeQueue("正在查询请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();

					}
		
				});
	    
	}
	/**
	 * Returns a fresh handler for each request, which writes into the activity's products list and
	 * its first adapter.
	 */
	private LKAsyncHttpResponseHandler getPHandler() {
		 return  new LKAsyncHttpResponseHandler() {
	  
	        @Override
	        public void successAction(Object obj) {
	            String json = (String) obj;  
	            System.out.println(json);   
	            // The list is cleared before parsing, and the adapter is notified once the whole
	            // array has parsed, or in the catch when it has not.
	            products.clear();
				try {
					// Both acts return their rows under "pay_list". Every key read below must
					// exist in each entry, or getString throws and the catch skips the count and
					// shows the rows parsed before it.
					JSONArray  jsonarray = new JSONObject(json).getJSONArray("pay_list");
					// Rows keep the server's order, and every field is stored as the raw string.
					for (int i = 0; i < jsonarray.length(); i++) {
						Order product =new Order();
						JSONObject obje = (JSONObject)jsonarray.get(i);
						product.setOrder_id(obje.getString("order_id"));
						product.setProduct_id(obje.getString("goods_id"));
						product.setGoods_price(obje.getString("goods_price"));
						product.setGoods_thumb(obje.getString("goods_thumb"));
						product.setGoods_name(obje.getString("goods_name"));
						product.setGoods_number(obje.getString("goods_number"));
						product.setPay_status(obje.getString("pay_status"));
						product.setOrder_status(obje.getString("order_status"));
						product.setStreet(obje.getString("address_street"));
						product.setOrder_sn(obje.getString("order_sn"));
						product.setPay_time(obje.getString("pay_time"));
						product.setShop_goods_price(obje.getString("shop_goods_price"));
						products.add(product);
					}
					 // For example, three parsed rows set the label to "(3)".
					 tv_top_num.setText("("+products.size()+")");
					newproductAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					newproductAdapter.notifyDataSetChanged();
				}  
             
	        }
	        
	    };
	
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	@Override
	protected void onResume() {
		super.onResume();
		refreshPData();
	}
	private void init() {
		context = this;
		SharedPreferences preferences = ApplicationEnvironment.getInstance().getPreferences();
		// Falls back to "" when no user id is stored, and that empty id is sent with every
		// request.
		userid = preferences.getString("user_id", "");
	
	}
	private void initView() {
		tv_top_num = (TextView) findViewById(R.id.tv_top_num);
		imageback = (ImageView) findViewById(R.id.back);
		refreshButton = (Button) findViewById(R.id.refreshButton);
		imageback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		 
		 // Shared by every row's image load: a stub while loading, separate drawables for an empty
		 // or a failed URI, a memory cache, and corners rounded with radius 20.
		 options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.ic_empty)
					.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(20)).build();
		listview = (ListView) findViewById(R.id.listorderPay);
		// The adapter holds this same products list, so any change made in place followed by a
		// notify redraws the rows.
		newproductAdapter = new OrderProductAdapter(context, products);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// No header views are added, so the click position indexes products directly.
				Order product = products.get(arg2);
				// pay_status is checked first, so a row with pay status "2" opens the consumer
				// code screen even when its order status is "4".
				if (product.getPay_status().equals("2")) {
					Intent intent_buy_success = new Intent(MyOrderActivity.this.context,ConsumerCodeActivity.class);
				 intent_buy_success .putExtra("orderid", product.getOrder_id());
				 intent_buy_success .putExtra("fromactivity", "ok");
					MyOrderActivity.this.startActivity(intent_buy_success);
					
				}else if (product.getOrder_status().equals("4")) {
					Toast.makeText(context, "您的订单已退款，请重新购买！",Toast.LENGTH_LONG).show();
				} else {
					// Any other combination, such as pay status "0" with order status "1", opens
					// the payment screen for the order.
					String p_id = product.getOrder_id();
					Intent intentPaygain = new Intent(context,LZGPayOrderActivity.class);
					intentPaygain.putExtra("orderid", p_id);
					MyOrderActivity.this.context.startActivity(intentPaygain);
					
				}
				
				
			}
		});
		
		
		 // Re-runs the same query with the act chosen in onCreate.
		 refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				refreshPData();
				
			}
		});
		 
		   // Rows with pay status "2" get no dialog, but the press is still consumed; every other
		   // row asks for confirmation before deleting.
		   listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				 Order product = products.get(arg2);
				final String orderid = product.getOrder_id();
				Log.i("长按时间", orderid+","+arg2);
				// The index is captured now and applied to products only when the server answers
				// the delete.
				final int position=arg2;
				if (product.getPay_status().equals("2")) {
				
					
				}else {
					
					final LKAlertDialog dialog_out = new LKAlertDialog(MyOrderActivity.this);
					dialog_out.setTitle("提示");
					dialog_out.setMessage("您确定要删除该订单吗");
					// Not cancelable, so the user must press one of the two buttons to close it.
					dialog_out.setCancelable(false);
					dialog_out.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only sends the request; the row is removed later, and only
									// if the server reports success.
									refreshPData_delete(orderid,position);
									
									dialog.dismiss();
									
								}
								
							});
						dialog_out.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						dialog_out.create_2().show();
					
				}
				// Consumed, so the tap handler does not also run after it.
				return true;
			}
		});
	
		 
		
	}
	/**
	 * Sends act remove_order with the order and user ids to flow_app.php, and binds the reply
	 * handler to the row index chosen on the long press.
	 */
	private void refreshPData_delete(String order_id,int arg2) {
		Log.i("order_id", order_id+","+arg2);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "remove_order");
		map.put("order_id", order_id);
		map.put("user_id", userid);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 =new LKHttpRequest(mapend2, getPHandler_delete(arg2));
	    LKHttpRequestQueue queue = new LKHttpRequestQueue();
	    queue.addHttpRequest(req1).executeQueue("正在查询请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
						

					}
		
				});
	}
	/**
	 * Removes the row only when is_error is "0". It then sets a new adapter over the same list and
	 * updates the count: with three rows, deleting position 1 leaves two and shows "(2)". Any
	 * other is_error value shows err_msg as a toast. A JSON error, including a missing key, is
	 * only logged and leaves the list unchanged.
	 */
	private LKAsyncHttpResponseHandler getPHandler_delete(final int position) {
		 return  new LKAsyncHttpResponseHandler() {
	  
	        @Override
	        public void successAction(Object obj) {
	            String json = (String) obj;
	            Log.i("json_delete", json);
	            Log.i("顺序", position+"");
	            	try {
					JSONObject	ob = new JSONObject(json);
					if (ob.getString("is_error").equals("0")) {
						products.remove(position);
						newproductAdapter1 = new OrderProductAdapter(context, products);
						listview.setAdapter(newproductAdapter1);
						tv_top_num.setText("("+products.size()+")");
						newproductAdapter1.notifyDataSetChanged();
						
					}else {
						Toast.makeText(context, ob.getString("err_msg"), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
                 
	        }
	        
	    };
	
		
	}
	
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. Loads that
	 * return a null bitmap are neither animated nor recorded.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance and every adapter shares one record.
		 * It grows by one entry per distinct URI and is never cleared here.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	  }
	DisplayImageOptions options;	
	/**
	 * Reads rows straight from the list passed to the constructor, so its count and rows follow
	 * every change made to that list.
	 */
	class OrderProductAdapter extends BaseAdapter {

		private Context context;
		private List<Order> products;
		private LayoutInflater inflater;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public OrderProductAdapter(Context context, List<Order> products) {
			this.context = context;
			this.products = products;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, so ids shift when a row before it is removed.
			return position;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is not reused; the holder is set
			// as the tag but is not read back here.
			View view = inflater.inflate(R.layout.order_item, null);

			AdapterViews views = new AdapterViews();
			views.iv_productPhoto = (ImageView) view.findViewById(R.id.iv_productPhotoo);
			views.tv_productName = (TextView) view.findViewById(R.id.tv_productNameo);
			views.tv_title = (TextView) view.findViewById(R.id.tv_typeNameo);
			views.tv_datetime = (TextView) view.findViewById(R.id.productpriceo);
			views.btn_submit = (TextView) view.findViewById(R.id.click_ido);

			
			 // The image address is the row's goods_thumb path appended to a fixed base address,
			 // loaded with the activity's options and the first-display fade.
			 imageLoader.displayImage("http://app.example/" + products.get(position).getGoods_thumb(), views.iv_productPhoto, options, animateFirstListener);
			 
			views.tv_productName.setText(products.get(position).getGoods_name());
			// goods_price is labelled as the total price and goods_number as the quantity.
			views.tv_title.setText("总价:" + products.get(position).getGoods_price()+"元");
			views.tv_datetime.setText("数量:"+ products.get(position).getGoods_number());

			
			// Order status "1" to "4" map to confirmed, cancelled, invalid and refunded; any other
			// value, such as "0", leaves the label empty.
			String des = products.get(position).getOrder_status();
			if (des.equals("1")) {
				views.btn_submit.setText("订单已确认");
			} else if (des.equals("2")) {
				views.btn_submit.setText("订单已取消");
			} else if (des.equals("3")) {
				views.btn_submit.setText("订单无效");
			}  else if (des.equals("4")) {
				views.btn_submit.setText("订单已退款");
			} else {
				views.btn_submit.setText("");
			}
			view.setTag(views);
			return view;
		}

		/**
		 * getView fills only the first five fields; the rest stay null.
		 */
		public class AdapterViews {

			public TextView tv_productName;
			public TextView tv_title;
			public TextView tv_datetime;
			public ImageView iv_productPhoto;
			public TextView btn_submit;
			public TextView tv_branchAgencies;
			public TextView tv_serviceAgencies;
			public TextView tv_reservationDate;
			public TextView tv_reservationContent;
			public TextView tv_paymentremindContent;
			public ImageView imageView;

		}

	}

}
