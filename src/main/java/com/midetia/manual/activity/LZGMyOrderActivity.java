/*
 * Shows the signed-in user's orders for one filter (the "type" extra) as a paged pull-to-refresh
 * list, and lets each row trigger order actions. onCreate reads the filter and user_id, initView
 * wires the list and its listeners, and refreshPData posts a get_order request whose handler
 * parses the JSON into MyOrder, Goods, RefoundGoods and ReturnGoods objects, appends them to
 * orderlist and advances page. The inner adapter renders the same orderlist instance, so any
 * change there must be followed by notifyDataSetChanged. Row buttons write the static status and
 * order_id, call getData to post change_order_status, then usually reopen this screen with another
 * filter and finish; other buttons open payment, detail or return screens.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Goods;
import com.midetia.manual.model.MyOrder;
import com.midetia.manual.model.RefoundGoods;
import com.midetia.manual.model.ReturnGoods;
import com.midetia.manual.view.LKAlertDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class LZGMyOrderActivity extends BaseActivity {

	/**
	 * The adapter gets this same list object at construction, so clearing or appending here, then
	 * notifying the adapter, is how the visible rows change.
	 */
	private ArrayList<MyOrder> orderlist = new ArrayList<MyOrder>();
	// 刷新
	private PullToRefreshListView pullRefreshListView;

	// 加载更多
	private Integer page = 1;
	/**
	 * page is 1-based and goes to the server with size; it is reset to 1 on a pull from the top
	 * and advanced by one after each successful get_order response.
	 */
	private Integer size = 10;

	private ListView datalist;
	private NewProductAdapter newproductAdapter;

	private String user_id;

	/**
	 * Order filter from the launching intent; "1" to "5" pick the title here, and the value is
	 * copied into every parsed MyOrder so the adapter can choose which row buttons to show.
	 */
	private String type;

	private Context context;
	/**
	 * Static, so these are shared by every instance of the screen; click handlers assign them just
	 * before calling getData.
	 */
	private static String status = "";
	private static String order_id = "";

	private TextView myordername;
	private ImageView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_myorder);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");

		// An absent user_id preference yields an empty string, which is still sent as the
		// request's user_id.
		user_id = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");

		// initView must run first: refreshPData's response handler uses newproductAdapter and
		// pullRefreshListView, which initView creates.
		initView();
		refreshPData();
	}

	DisplayImageOptions options;

	private void initView() {
		// Shared display settings for row thumbnails: stub images while loading and on failure, a
		// separate image for an empty URI, memory caching, and rounded corners of radius 20.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		myordername = (TextView) findViewById(R.id.myordername);

		// type is dereferenced here, so the screen has to be started with a "type" extra; a value
		// outside "1" to "5" leaves the layout's own title text.
		if (type.equals("4")) {
			myordername.setText("待收货");
		} else if (type.equals("2")) {
			myordername.setText("待付款");
		} else if (type.equals("3")) {
			myordername.setText("待发货");
		} else if (type.equals("5")) {
			myordername.setText("已完成");
		} else if (type.equals("1")) {
			myordername.setText("全部订单");
		}
		back = (ImageView) findViewById(R.id.myorder_back);
		// Tapping the title text closes the screen.
		myordername.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.myorder_pull_refresh_listll);

		pullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Builds an abbreviated date-and-time string shown as the refresh header's
						// last-updated label.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Do work to refresh the list here.
						if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
							// A pull from the top starts over: page back to 1 and the list emptied
							// before the request, so the first page replaces the old rows. A pull
							// from the end skips this, so refreshPData fetches the next page and
							// appends it.
							page = 1;
							orderlist.clear();
							newproductAdapter.notifyDataSetChanged();
						}
						refreshPData();

					}

				});

		pullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {


					}
				});

		// Flips the layout's mode: if the layout set BOTH, only pull-from-top remains; otherwise
		// both directions are enabled, and pulling from the end loads more pages.
		pullRefreshListView.setMode(pullRefreshListView.getMode() == Mode.BOTH ? Mode.PULL_FROM_START
				: Mode.BOTH);

		// The adapter and item clicks go on the inner ListView, not on the refresh wrapper.
		datalist = pullRefreshListView.getRefreshableView();

		newproductAdapter = new NewProductAdapter(this, orderlist);
		datalist.setAdapter(newproductAdapter);
		datalist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(LZGMyOrderActivity.this,
						LZGMyOrderPoductActivity.class);
				// position is offset by one for the pull-to-refresh header
				MyOrder myorder = orderlist.get(position - 1);
				Bundle bundle = new Bundle();
				// The whole parsed order, including its goods and return data, is handed to the
				// detail screen under "myorder".
				bundle.putSerializable("myorder", myorder);
				intent.putExtras(bundle);
				startActivity(intent);

			}
		});
	}

	/**
	 * 从后台刷新数据
	 */
	private void refreshPData() {
		// get_order parameters: filter type, page number, user and page size; the inner map is
		// sent as paramName alongside the script name in methodName.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "get_order");
		map.put("type", type);
		map.put("page", page);
		map.put("user_id", user_id);
		map.put("size", size);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "app_user.php");
		mapend.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend, getPHandler());
		// Queues this single request with a "querying data" progress message; the list is updated
		// by getPHandler's successAction, not by onComplete.
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(
				"正在查询数据...", new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
						// 刷新完成
					}
				});
	}

	/**
	 * Response handler for get_order: turns one page of pay_list into MyOrder objects appended to
	 * orderlist.
	 */
	private LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				// 刷新 完成
				String json = (String) obj;
				Log.e("order_info", json);
				try {
					JSONObject jobje = new JSONObject(json);
					String is_err = jobje.getString("is_err");
					// is_err "0" means a page of orders arrived; any other value is taken as the
					// end of the data: the refresh indicator stops, a "all data obtained" toast
					// shows, and page is not advanced.
					if (is_err.equals("0")) {
						JSONArray array = jobje.getJSONArray("pay_list");
						for (int i = 0; i < array.length(); i++) {
							MyOrder myorder = new MyOrder();

							JSONObject jobj = (JSONObject) array.get(i);

							// Numbers arrive as JSON strings and are parsed with Integer.valueOf
							// and Float.valueOf; a NumberFormatException from a non-numeric value
							// is not a JSONException, so it leaves successAction uncaught.
							myorder.setOrder_id(Integer.valueOf(jobj
									.getString("order_id")));
							myorder.setOrder_sn(jobj.getString("order_sn"));
							myorder.setOrder_status(jobj.getString("status"));
							myorder.setAdd_time(jobj.getString("add_time"));
							myorder.setGoods_amount(Float.valueOf(jobj
									.getString("goods_amount")));
							// The row's type comes from the screen's filter, not from the
							// response; the adapter switches on it to pick the visible buttons.
							myorder.setType(Integer.valueOf(type));

							myorder.setSurplus(Float.valueOf(jobj
									.getString("surplus")));
							myorder.setIntergal_money(Float.valueOf(jobj
									.getString("integral_money")));
							myorder.setMoney_paid(Float.valueOf(jobj
									.getString("money_paid")));
							myorder.setCard_return_money(Float.valueOf(jobj
									.getString("card_return_money")));
							myorder.setOrder_amount(Float.valueOf(jobj
									.getString("order_amount")));
							myorder.setBonus(Float.valueOf(jobj
									.getString("bonus")));
							myorder.setTotal_amount(Float.valueOf(jobj
									.getString("total_amount")));
							myorder.setShipping_fee(Float.valueOf(jobj
									.getString("shipping_fee")));

							// Refund and return fields sit flat on each order object; they are
							// gathered into one ReturnGoods, and refund_status is stored as its
							// type, which the return button later routes on.
							ReturnGoods r = new ReturnGoods();

							r.setReturn_category(jobj
									.getString("refund_type_name"));
							r.setReturn_reason(jobj.getString("request_desc"));
							r.setReturn_money(jobj.getString("refund_money"));
							r.setOrderid(jobj.getString("order_id"));
							r.setReturn_state(jobj
									.getString("refund_status_desc"));
							r.setRefund_status_name(jobj
									.getString("refund_status_name"));
							r.setRequest_time(jobj.getString("request_time"));
							
							r.setRefund_shipping_name(jobj.getString("refund_shipping_name"));
							r.setRefund_invoice_no(jobj.getString("refund_invoice_no"));
							r.setRefund_shipping_time(jobj.getString("refund_shipping_time"));
							
							r.setType(jobj.getString("refund_status"));
							r.setRefund_type(jobj.getString("refund_type"));
							r.setRefund_shipping_type(jobj.getString("refund_shipping_type"));
							r.setRefund_shipping_type_name(jobj.getString("refund_shipping_type_name"));
							r.setRefund_partly(jobj.getString("refund_partly"));
							r.setRefund_partly_name(jobj.getString("refund_partly_name"));

							ArrayList<Goods> goodslist = new ArrayList<Goods>();
							JSONArray array1 = jobj.getJSONArray("goods");
							// Sums goods_number over the order's goods lines; for lines of 2 and 3
							// items the total is 5, shown by the adapter as "共5件商品".
							int order_total = 0;
							for (int j = 0; j < array1.length(); j++) {

								Goods goods = new Goods();

								JSONObject jobj1 = (JSONObject) array1.get(j);
								goods.setGoods_id(Integer.valueOf(jobj1
										.getString("goods_id")));
								goods.setGoods_name(jobj1
										.getString("goods_name"));
								goods.setGoods_sn(jobj1.getString("goods_sn"));
								goods.setGoods_number(jobj1
										.getString("goods_number"));
								goods.setMarket_price(Float.valueOf(jobj1
										.getString("market_price")));
								goods.setGoods_thumb(jobj1
										.getString("goods_thumb"));
								goods.setGoods_attr(jobj1
										.getString("goods_attr"));
								goods.setGoods_price(Float.valueOf(jobj1
										.getString("goods_price")));
								goods.setSubtotal(Float.valueOf(jobj1
										.getString("subtotal")));
								goodslist.add(goods);
								int goods_number = Integer.valueOf(jobj1
										.getString("goods_number"));
								order_total = order_total + goods_number;
							}

							// Refunded goods carry the same fields as goods; an empty refund_goods
							// array leaves an empty list on the ReturnGoods.
							ArrayList<RefoundGoods> refoundGoods = new ArrayList<RefoundGoods>();
							JSONArray array2 = jobj.getJSONArray("refund_goods");
							if (array2.length() > 0) {
								for (int k = 0; k < array2.length(); k++) {
									RefoundGoods r_goods = new RefoundGoods();
									JSONObject jobj2 = (JSONObject) array2
											.get(k);
									r_goods.setGoods_id(Integer.valueOf(jobj2
											.getString("goods_id")));
									r_goods.setGoods_name(jobj2
											.getString("goods_name"));
									r_goods.setGoods_sn(jobj2
											.getString("goods_sn"));
									r_goods.setGoods_number(jobj2
											.getString("goods_number"));
									r_goods.setMarket_price(Float.valueOf(jobj2
											.getString("market_price")));
									r_goods.setGoods_thumb(jobj2
											.getString("goods_thumb"));
									r_goods.setGoods_attr(jobj2
											.getString("goods_attr"));
									r_goods.setGoods_price(Float.valueOf(jobj2
											.getString("goods_price")));
									r_goods.setSubtotal(Float.valueOf(jobj2
											.getString("subtotal")));
									refoundGoods.add(r_goods);
								}
							}
							myorder.setGoodslist(goodslist);

							myorder.setOrder_total(order_total);
							r.setRefoundgoodslist(refoundGoods);
							myorder.setReturnGoods(r);

							// Orders are appended (a pull from the top empties orderlist first), so
							// orderlist grows by up to size entries per successful call.
							orderlist.add(myorder);
						}
						// page rises by one per successful response whatever the number of orders
						// parsed; after page 1 loads, the next pull from the end asks for page 2.
						page++;
						newproductAdapter.notifyDataSetChanged();
						pullRefreshListView.onRefreshComplete();
					} else {
						pullRefreshListView.onRefreshComplete();
						Toast.makeText(LZGMyOrderActivity.this, "已经获取全部数据",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		};
	}

	/**
	 * Posts change_order_status for one order; the status parameter is sent as "type" and comes
	 * from the row handlers: "1" confirm receipt, "2" remind, "3" cancel. The parameters shadow
	 * the static fields of the same names.
	 */
	private void getData(String status, String order_id) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "change_order_status");
		map.put("user_id", user_id);
		map.put("order_id", order_id);
		map.put("type", status);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "app_user.php");
		mapend.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend, getHandler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(
				"正在查询数据...", new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
						// 刷新完成
					}
				});
	}

	/**
	 * Handler for change_order_status: both outcomes show the server's err_msg in a toast, so the
	 * user sees whatever message the server returns for success or failure.
	 */
	private LKAsyncHttpResponseHandler getHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				// 刷新 完成
				String json = (String) obj;
				try {
					JSONObject jobje = new JSONObject(json);

					String state = jobje.getString("is_err");
					String err_msg = jobje.getString("err_msg");
					if (state.equals("0")) {
						Toast.makeText(LZGMyOrderActivity.this, err_msg,
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(LZGMyOrderActivity.this, err_msg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			};

		};
	}

	/**
	 * Fades a thumbnail in over 500 ms only the first time its URI finishes loading; the static
	 * synchronized list is shared by all instances and records each URI once, so later displays of
	 * the same image appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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

	/**
	 * Inner (non-static) so row handlers can call the activity's getData, read its options and
	 * start screens from LZGMyOrderActivity.this.
	 */
	@SuppressLint("NewApi")
	class NewProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		/**
		 * Same list object as the activity's orderlist, so getCount and getView follow its
		 * additions and clears.
		 */
		private List<MyOrder> orderlist;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public NewProductAdapter(Context context, List<MyOrder> orderlist) {
			this.context = context;
			this.orderlist = orderlist;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return orderlist.size();
		}

		@Override
		public Object getItem(int position) {
			return orderlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, not order ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// View-holder pattern: child views are looked up once when a row is inflated, stored
			// as the tag, and reused when the row view is recycled.
			AdapterViews views = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.lzg_unpay_activity, null);

				views = new AdapterViews();

				views.pay_status = (TextView) convertView
						.findViewById(R.id.pay_status);

				views.order_product_name = (TextView) convertView
						.findViewById(R.id.order_product_name);

				views.order_sn = (TextView) convertView
						.findViewById(R.id.order_sn);

				views.order_time = (TextView) convertView
						.findViewById(R.id.order_time);

				views.order_proudct_amount = (TextView) convertView
						.findViewById(R.id.order_proudct_count);

				views.order_proudct_price = (TextView) convertView
						.findViewById(R.id.order_proudct_price);

				views.iv_productPhoto = (ImageView) convertView
						.findViewById(R.id.productPhoto);
				views.submit_order = (ImageView) convertView
						.findViewById(R.id.submit_order);
				views.cacel_order = (ImageView) convertView
						.findViewById(R.id.cacel_order);
				views.pay_order = (ImageView) convertView
						.findViewById(R.id.pay_order);
				views.remind_order = (ImageView) convertView
						.findViewById(R.id.remind_order);
				views.return_order = (ImageView) convertView
						.findViewById(R.id.return_order);
				views.goods_attr = (TextView) convertView
						.findViewById(R.id.goos_attrid);
				convertView.setTag(views);
			} else {
				views = (AdapterViews) convertView.getTag();
			}

			// The first goods entry supplies the row's name, attribute and thumbnail, so every
			// order needs at least one goods line; an empty goods array makes get(0) throw
			// IndexOutOfBoundsException.
			views.pay_status.setText(orderlist.get(position).getOrder_status());
			views.order_product_name.setText(orderlist.get(position)
					.getGoodslist().get(0).getGoods_name());
			views.order_sn.setText(orderlist.get(position).getOrder_sn());
			views.order_time.setText(orderlist.get(position).getAdd_time());

			String count = orderlist.get(position).getOrder_total() + "";
			views.order_proudct_amount.setText("共" + count + "件商品");

			views.order_proudct_price.setText(orderlist.get(position)
					.getGoods_amount() + "");
			views.goods_attr.setText(orderlist.get(position).getGoodslist()
					.get(0).getGoods_attr());
			// Button sets per filter: 4 hides all but the receipt button, 2 shows pay, 3 hides all
			// but remind, 5 hides all but return, and 1 shows only pay when the status text is
			// "待付款" (awaiting payment) and otherwise hides all five. A button a branch does not
			// set keeps the visibility of the recycled view or layout.
			final Integer typeorder = orderlist.get(position).getType();

			final String ll = orderlist.get(position).getOrder_status();
			if (typeorder == 4) {
				views.pay_order.setVisibility(View.GONE);
				views.cacel_order.setVisibility(View.GONE);
				views.remind_order.setVisibility(View.GONE);
				views.return_order.setVisibility(View.GONE);
			} else if (typeorder == 2) {
				views.pay_order.setVisibility(View.VISIBLE);
				views.submit_order.setVisibility(View.GONE);
				views.remind_order.setVisibility(View.GONE);
				views.return_order.setVisibility(View.GONE);
			} else if (typeorder == 3) {
				views.pay_order.setVisibility(View.GONE);
				views.cacel_order.setVisibility(View.GONE);
				views.submit_order.setVisibility(View.GONE);
				views.return_order.setVisibility(View.GONE);
			} else if (typeorder == 5) {
				views.pay_order.setVisibility(View.GONE);
				views.cacel_order.setVisibility(View.GONE);
				views.submit_order.setVisibility(View.GONE);
				views.remind_order.setVisibility(View.GONE);
			} else if (typeorder == 1) {
				if (ll.equals("待付款")) {
					views.pay_order.setVisibility(View.VISIBLE);
					views.cacel_order.setVisibility(View.GONE);
					views.submit_order.setVisibility(View.GONE);
					views.remind_order.setVisibility(View.GONE);
					views.return_order.setVisibility(View.GONE);
				} else {
					views.pay_order.setVisibility(View.GONE);
					views.cacel_order.setVisibility(View.GONE);
					views.submit_order.setVisibility(View.GONE);
					views.remind_order.setVisibility(View.GONE);
					views.return_order.setVisibility(View.GONE);
				}
			}

			// Confirm receipt: after the dialog's confirm, sends status "1" for this row's order,
			// then opens a new instance filtered to type "4" and finishes this one.
			views.submit_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					LKAlertDialog dialog = new LKAlertDialog(
							LZGMyOrderActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("您确定要收到货签收吗？");
					dialog.setCancelable(false);
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
									status = "1";
									order_id = orderlist.get(position)
											.getOrder_id() + "";
									getData(status, order_id);
									Intent intent = new Intent(
											LZGMyOrderActivity.this,
											LZGMyOrderActivity.class);
									intent.putExtra("type", "4");
									startActivity(intent);
									finish();
								}
							});
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialog.create_2().show();
				}
			});

			// Remind shipment: no dialog; sends status "2" and reopens the screen filtered to type
			// "3".
			views.remind_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					status = "2";
					order_id = orderlist.get(position).getOrder_id() + "";
					Log.e("订单ID", order_id);
					getData(status, order_id);
					Intent intent = new Intent(LZGMyOrderActivity.this,
							LZGMyOrderActivity.class);
					intent.putExtra("type", "3");
					startActivity(intent);
					finish();
				}
			});

			// Cancel order: after confirmation sends status "3" and reopens the screen filtered to
			// type "2".
			views.cacel_order.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LKAlertDialog dialog = new LKAlertDialog(
							LZGMyOrderActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("您确定要取消此订单吗？");
					dialog.setCancelable(false);
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									arg0.dismiss();
									status = "3";
									order_id = orderlist.get(position)
											.getOrder_id() + "";
									Log.e("订单ID", order_id);
									getData(status, order_id);
									Intent intent = new Intent(
											LZGMyOrderActivity.this,
											LZGMyOrderActivity.class);
									intent.putExtra("type", "2");
									startActivity(intent);
									finish();
								}
							});
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialog.create_2().show();
				}
			});

			// Opens the payment screen with the order id as the "orderid" string extra; this
			// screen stays open underneath.
			views.pay_order.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					order_id = orderlist.get(position).getOrder_id() + "";
					Intent intent = new Intent(LZGMyOrderActivity.this,
							LZGPayOrderActivity.class);
					intent.putExtra("orderid", order_id);
					startActivity(intent);
				}
			});
			
			// Routes on the refund_status stored as the ReturnGoods type: "0" opens the return
			// request screen with the whole order; "1", "3" and "4" open the status screen; "2"
			// opens the status screen when refund_type is "1" or refund_shipping_type is "0", else
			// the express screen. Any other value does nothing; each branch that opens a screen
			// finishes this one.
			views.return_order.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ReturnGoods returnGoods = orderlist.get(position).getReturnGoods();
					String return_type = returnGoods.getType();
					
					String refund_type = returnGoods.getRefund_type();
					String refund_shipping_type = returnGoods.getRefund_shipping_type();
					
					Log.e("退换货状态", return_type);
					Log.e("退款类型", refund_type);
					Log.e("支付方式", refund_shipping_type);
					
					if (return_type.equals("0")) {
						Intent intent = new Intent(LZGMyOrderActivity.this,
 								LZGReturnGoodsActivity.class);
						MyOrder order = orderlist.get(position);
						Bundle bundle = new Bundle();
						bundle.putSerializable("myorder", order);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} else if (return_type.equals("1")) {
						Intent intent = new Intent(LZGMyOrderActivity.this,
								LZGReturnGoodsStateActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("returnGoods", returnGoods);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} else if (return_type.equals("2")) {
						if (refund_type.equals("1") || refund_shipping_type.equals("0")) {
							Intent intent = new Intent(LZGMyOrderActivity.this,
									LZGReturnGoodsStateActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("returnGoods", returnGoods);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(LZGMyOrderActivity.this,
									LZGReturnGoodsExpressActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("returnGoods", returnGoods);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
						
					} else if (return_type.equals("3")) {
						Intent intent = new Intent(LZGMyOrderActivity.this,
								LZGReturnGoodsStateActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("returnGoods", returnGoods);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} else if (return_type.equals("4")) {
						Intent intent = new Intent(LZGMyOrderActivity.this,
								LZGReturnGoodsStateActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("returnGoods", returnGoods);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				}
			});

			// The thumbnail URL is a fixed base plus the first goods line's goods_thumb, shown
			// with the shared options and the first-display fade listener.
			imageLoader.displayImage(
					"http://img.shop.example/"
							+ orderlist.get(position).getGoodslist().get(0)
									.getGoods_thumb(), views.iv_productPhoto,
					options, animateFirstListener);

			return convertView;

		}

		/**
		 * Holder for one row's child views, stored as the row's tag so recycled rows skip
		 * findViewById.
		 */
		public class AdapterViews {
			public TextView order_product_name;
			public TextView order_sn;
			public TextView order_time;
			public TextView order_proudct_amount;
			public TextView order_proudct_price;
			public ImageView iv_productPhoto;
			public TextView pay_status;
			public ImageView submit_order;
			public ImageView cacel_order;
			public ImageView pay_order;
			public ImageView remind_order;
			public ImageView return_order;
			public TextView goods_attr;
			public TextView order_product_color;
		}
	}
}
