/*
 * Shows the signed-in user's shopping cart from the server and lets them change it before
 * checkout. onResume calls getData, and getPHandler rebuilds the shared products list, the gift
 * row and the total shown in hejiid. Row check toggles and quantity buttons send their own
 * requests, and a successful reply to either fetches the whole cart again rather than patching the
 * row. onCreate must run init (user id) and initView (views, adapter) before the first onResume,
 * because the reply handler writes into those views and that adapter. The checkout button opens
 * the next screen with has_gift, but only when the latest reply reported goods.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.CartModel;
import com.midetia.manual.model.Order;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LZGCommitShoppingCartActivity extends BaseActivity {
	private ListView listview;
	private NewProductAdapter newproductAdapter;
	private Button goIndex;
	private Button jiesuanId;
	private String userid;
	/**
	 * Backs the list adapter. getPHandler is the only code that fills it, and it clears the list
	 * before each rebuild.
	 */
	private List<CartModel> products = new ArrayList<CartModel>();
	private Float buycountprice;
	private Float oneprice;
	private EditText count;
	private TextView countnum;
	private TextView countprice;
	/**
	 * Starts at 1, and the minus case keeps it from going below 1. Both buycount and buycountprice
	 * are sent by commitorder.
	 */
	private Integer buycount = 1;
	private Button minus;
	private Button add;
	private View imageButton;
	private LinearLayout ll;
	private String shipping_id = "";
	private String address_id;
	private TextView address_name;
	private TextView address_phone;
	private TextView address_detail;
	private TextView lzg_ishow;
	private LinearLayout llcontent;
	private Context context;
	private ImageView productImage;
	private String imageUrl = "";
	private ImageView imageback;
	private LinearLayout llz;
	private TextView prodoctattrid, hejiid;
	private TextView textView1, textView;
	/**
	 * Kept as a string from the reply. It starts at "0", so checkout is blocked until a reply
	 * reports goods.
	 */
	private String goods_count = "0";
	private CheckBox checkBox;
	/**
	 * Gift price from the latest cart reply. It is added to good_price only while the gift
	 * checkbox is checked.
	 */
	private Double gift_price;
	/**
	 * "1" or "0" after each reply or checkbox change. It is handed to the checkout screen as the
	 * has_gift extra.
	 */
	private String has_gift = "";
	private LinearLayout gift_is_show;
	private Double good_price;
	private TextView gifttext;
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private Order product;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_commit_shopping_cart_activity);
		init();
		initView();
	}

	/**
	 * Asks for the cart (act get_cart_goods). The inner map holds the request fields, and the
	 * outer map names the server script and wraps those fields as paramName. The same shape is
	 * used by every request in this class.
	 */
	private void getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("act", "get_cart_goods");
		map.put("user_id", userid);

		Map<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1);
		queue.executeQueue("正在查询数据请稍候...", new LKHttpRequestQueueDone() {

			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}

	/**
	 * Sends one row's new checked state ("1" or "0") with a fixed vendor_id of "0".
	 * updateCheckHandler reloads the cart when the server accepts it.
	 */
	private void updateCheckData(String cartid, String is_checked) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("act", "new_cart_checked");
		map.put("user_id", userid);
		map.put("cart_id", cartid);
		map.put("is_checked", is_checked);
		map.put("vendor_id", "0");

		Map<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, updateCheckHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1);
		queue.executeQueue("正在查询数据请稍候...", new LKHttpRequestQueueDone() {

			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}

	/**
	 * 修改商品数量的请求
	 */
	private void updateChangeNumData(String cartid, String is_addOrMinus) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("act", "goods_update_number");
		map.put("user_id", userid);
		map.put("cart_id", cartid);
		map.put("number_status", is_addOrMinus); // is_addOrMinus 加减标示
													// 1-添加 -1-减少

		Map<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, updateChangeNumberHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1);
		queue.executeQueue("正在查询数据请稍候...", new LKHttpRequestQueueDone() {

			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}

	/**
	 * Only an is_error of "0" triggers getData, so totals and the list come from the server. Any
	 * other value leaves the screen as drawn, and a reply that does not parse only prints the
	 * exception.
	 */
	private LKAsyncHttpResponseHandler updateCheckHandler() {

		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject jobj = new JSONObject(json);
					String is_error = jobj.getString("is_error");
					if (is_error.equals("0")) {
						getData();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Works the same way as updateCheckHandler, but for quantity changes. The row's number is only
	 * updated by the reload that follows success.
	 */
	private LKAsyncHttpResponseHandler updateChangeNumberHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {

				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject jobj = new JSONObject(json);
					String is_error = jobj.getString("is_error");
					if (is_error.equals("0")) {
						getData();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Parses the cart reply in three parts: the total block (goods_price_other, goods_count), the
	 * gift block, and goods_list. The gift block decides both the visibility of the gift row and
	 * whether the gift price is included in the total.
	 */
	private LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				products.clear();
				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject jobj = new JSONObject(json);
					String is_error = jobj.getString("is_error");
					if (is_error.equals("0")) {
						JSONObject total = jobj.getJSONObject("total");
						good_price = total.getDouble("goods_price_other");
						goods_count = total.getString("goods_count");
						JSONObject gift = jobj.getJSONObject("gift");
						// The gift row is shown only when gift is "1". Otherwise the gift is
						// treated as not taken and the total is the goods price alone.
						if (gift.getString("gift").equals("1")) {
							gift_is_show.setVisibility(View.VISIBLE);
							String is_check = gift.getString("is_checked");
							String message = gift.getString("message");
							gifttext.setText(message);
							gift_price = gift.getDouble("price");

							if (is_check.equals("1")) {
								checkBox.setChecked(true);
								has_gift = "1";
								// BigDecimal.valueOf works from the decimal text of each double,
								// so sums come out exact. For example, 0.1 plus 0.2 shows as 0.3,
								// whereas a plain double sum would print 0.30000000000000004.
								hejiid.setText("￥" + BigDecimal.valueOf(good_price).add(BigDecimal.valueOf(gift_price)));
							} else {
								has_gift = "0";
								checkBox.setChecked(false);
								hejiid.setText("￥" + String.valueOf(good_price));
							}
						} else {
							hejiid.setText("￥" + String.valueOf(good_price));
							has_gift = "0";
							gift_is_show.setVisibility(View.INVISIBLE);
						}

						// Each goods_list entry becomes one CartModel. The row's price field holds
						// the line subtotal, not the unit price.
						JSONArray jarray = jobj.getJSONArray("goods_list");
						for (int i1 = 0; i1 < jarray.length(); i1++) {
							CartModel cartModel = new CartModel();
							JSONObject oo = (JSONObject) jarray.get(i1);
							cartModel.setCart_id(oo.getString("rec_id"));
							cartModel.setIs_checked(oo.getString("is_checked"));
							cartModel.setGood_id(oo.getString("goods_id"));
							cartModel.setGood_attr(oo.getString("goods_attr"));
							cartModel.setGood_name(oo.getString("goods_name"));
							cartModel.setGood_number(oo.getString("goods_number"));
							cartModel.setGood_thumb(oo.getString("goods_thumb"));
							cartModel.setGood_price(oo.getString("subtotal"));
							products.add(cartModel);
						}

					} else {
						// The cart is empty now (e.g. after an order): nothing to total or check out.
						goods_count = "0";
						hejiid.setText("￥0");
						gift_is_show.setVisibility(View.INVISIBLE);
					}
					// Notified only after the whole list is rebuilt, so the adapter never draws a
					// half-filled list, and also when it was emptied.
					newproductAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that does not parse has emptied the list as well.
					newproductAdapter.notifyDataSetChanged();
				}

			}
		};
	}

	/**
	 * One listener handles several buttons, and v.getId() chooses the branch.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goIndex1:
				final Intent intent = new Intent(LZGCommitShoppingCartActivity.this, MainActivityGroup.class);
				startActivity(intent);
				finish();
				break;

			case R.id.minus:
				if (buycount == 1) {
					buycount = 1;
					// Rounds to cents by scaling by 100, rounding, then dividing. For example, 2 ×
					// 9.999 = 19.998, which becomes 1999.8, then rounds to 2000, and 2000 / 100
					// gives 20.0. The float cast makes the division by 100 a float division.
					buycountprice = (float) (Math.round(buycount * oneprice * 100)) / 100;
					count.setText(buycount + "");
					countprice.setText(buycountprice + "元");
					countnum.setText(String.valueOf(buycount));
				} else {
					// Decrements once; the reassignment stores the same decremented value.
					buycount = --buycount;
					buycountprice = (float) (Math.round(buycount * oneprice * 100)) / 100;
					count.setText(buycount + "");
					countprice.setText(buycountprice + "元");
					countnum.setText(String.valueOf(buycount));
				}
				break;
			case R.id.add:
				++buycount;
				buycountprice = (float) (Math.round(buycount * oneprice * 100)) / 100;
				count.setText(buycount + "");
				countprice.setText(buycountprice + "元");
				countnum.setText(String.valueOf(buycount));
				break;

			case R.id.commitIda:
				commitorder();
				break;
			case R.id.lzg_add_addressid:
				Intent inten = new Intent(context, LZGMyAddressActivity.class);
				context.startActivity(inten);
				break;
			}
		}

	};

	/**
	 * Here is_error is read as an int. On 0 the returned order_id is passed to the payment screen,
	 * and this activity stays open. On any other value the server's err_msg is shown as a toast.
	 */
	private LKAsyncHttpResponseHandler commitHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.e("jsoddddn", json);
				try {
					JSONObject info = new JSONObject(json);
					int flag = info.getInt("is_error");
					if (flag == 0) {
						String orderid = info.getString("order_id");
						Intent intent = new Intent(context, LZGPayOrderActivity.class);
						intent.putExtra("orderid", orderid);
						startActivity(intent);
					} else {
						String err_message = info.getString("err_msg");
						Toast.makeText(LZGCommitShoppingCartActivity.this, err_message, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Every request sends this user id; it is "" when none is stored in preferences.
	 */
	private void init() {
		context = this;
		SharedPreferences shared = ApplicationEnvironment.getInstance().getPreferences();
		userid = shared.getString("user_id", "");
	}

	/**
	 * Places an order (act insert_order) with the locally computed quantity and amount, plus the
	 * address and shipping ids.
	 */
	private void commitorder() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("act", "insert_order");
		map.put("user_id", userid);
		map.put("number", buycount);
		map.put("amount", buycountprice);
		map.put("from_app", "1");
		map.put("address_id", address_id);
		map.put("shipping_id", shipping_id);
		String ieme = ApplicationEnvironment.getInstance().getIEME();
		// Replaces a null device number with "", so the request map never holds a null t_num.
		if (ieme == null) {
			ieme = "";
		}
		map.put("t_num", ieme);
		Log.i("tnum", ieme + "");
		Log.i("", buycount + "");
		Log.i("总价格", buycountprice + "");
		Map<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, commitHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1);
		queue.executeQueue("正在查询数据请稍候...", new LKHttpRequestQueueDone() {

			@Override
			public void onComplete() {
				super.onComplete();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to this screen, for example after the address screen, so the
		// list and totals match the server.
		getData();
	}

	private void initView() {
		// Shows a stub image while loading or on failure and a separate image for an empty URI.
		// Images are cached in memory and drawn with 3-pixel rounded corners.
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(3)).build();
		gift_is_show = (LinearLayout) findViewById(R.id.giftllinearlayoutid);
		checkBox = (CheckBox) findViewById(R.id.check_add_gift);
		// Recomputes the total locally and sends no request. getPHandler's setChecked calls also
		// fire this listener when the state changes, and they produce the same total getPHandler
		// just set.
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					has_gift = "1";
					hejiid.setText("￥" + BigDecimal.valueOf(good_price).add(BigDecimal.valueOf(gift_price)));
				} else {
					has_gift = "0";
					hejiid.setText("￥" + String.valueOf(good_price));
				}

			}
		});
		gifttext = (TextView) findViewById(R.id.gifttextid);
		listview = (ListView) findViewById(R.id.shoppingcartId);
		newproductAdapter = new NewProductAdapter(this);
		listview.setAdapter(newproductAdapter);
		jiesuanId = (Button) findViewById(R.id.jiesuanId);
		hejiid = (TextView) findViewById(R.id.hejiidll);
		imageback = (ImageView) findViewById(R.id.back2);
		imageback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		imageButton = findViewById(R.id.commitIda);
		goIndex = (Button) findViewById(R.id.goIndex1);
		imageButton.setOnClickListener(onClickListener);
		goIndex.setOnClickListener(onClickListener);
		findViewById(R.id.lzg_add_addressid).setOnClickListener(onClickListener);
		// Moves to the order screen and closes this one only when goods_count is not "0".
		// Otherwise it asks the user to tick items.
		jiesuanId.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!goods_count.equals("0")) {
					Intent intent = new Intent(context, LZGCommitOrderAnotherActivity.class);
					intent.putExtra("has_gift", has_gift);
					context.startActivity(intent);
					finish();
				} else if (goods_count.equals("0")) {
					Toast.makeText(context, "请勾选购买商品", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The list of shown URIs is static and synchronized, so a URI fades in only the first time any
	 * row in the process shows it. Later loads of that URI appear without animation. The list
	 * grows by one entry per distinct URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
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

	// 商品列表的adapter
	class NewProductAdapter extends BaseAdapter {
		/**
		 * Each adapter creates its own listener, but they all share the static record of shown
		 * images.
		 */
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private Context context;

		public NewProductAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's products list directly, so notifyDataSetChanged is needed after
			// every rebuild.
			return products.size();
		}

		@Override
		public Object getItem(int location) {
			return products.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private LayoutInflater inflater;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AdapterViews views = null;
			views = new AdapterViews();
			View layout = inflater.inflate(R.layout.shopping_cart_activity_listview_item, null);
			views.iv_productPhoto = (ImageView) layout.findViewById(R.id.product_image_idll);
			views.checkBox = (CheckBox) layout.findViewById(R.id.un_receive_goodsll);
			views.good_name = (TextView) layout.findViewById(R.id.prodoctnameall);
			views.good_price = (TextView) layout.findViewById(R.id.productpriceall);
			views.add = (TextView) layout.findViewById(R.id.addll);
			views.good_number = (TextView) layout.findViewById(R.id.countll);
			views.minus = (TextView) layout.findViewById(R.id.minusll);
			views.good_attr = (TextView) layout.findViewById(R.id.prodoctattridll);
			views.good_name.setText(products.get(position).getGood_name());
			views.good_price.setText(products.get(position).getGood_price());
			views.good_attr.setText(products.get(position).getGood_attr());
			views.good_number.setText(products.get(position).getGood_number());
			// The thumbnail path from the reply is appended to a fixed base address.
			imageLoader.displayImage("http://apk.shop.example/" + products.get(position).getGood_thumb(),
					views.iv_productPhoto, options, animateFirstListener);

			views.add.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

				}
			});

			views.minus.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
			// Captured as final so the row's click listeners send the cart id of the row they were
			// created for.
			final String cart_id = products.get(position).getCart_id();
			// A click listener is used rather than a checked-change listener, so the setChecked
			// calls below only draw the server state and send no request.
			views.checkBox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					if (checkBox.isChecked()) {
						updateCheckData(cart_id, "1");
					} else {
						updateCheckData(cart_id, "0");
					}
				}
			});
			// A row counts as checked only for "1"; any other value shows it unchecked.
			if (products.get(position).getIs_checked().equals("1")) {
				views.checkBox.setChecked(true);
			} else {
				views.checkBox.setChecked(false);
			}

			// These replace the listeners set earlier on the same views, because a view keeps only
			// its last click listener. They send +1 or -1 for this cart row.
			views.add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					updateChangeNumData(cart_id, "1");
				}
			});

			views.minus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					updateChangeNumData(cart_id, "-1");
				}
			});
			layout.setTag(views);
			return layout;
		}

		/**
		 * Holder for one row's child views. It is stored as the row's tag.
		 */
		public class AdapterViews {
			public TextView add;
			private CheckBox checkBox;
			private TextView good_attr;
			private TextView good_name;
			private TextView good_number;
			private TextView good_price;
			public ImageView iv_productPhoto;
			public TextView minus;
		}

	}
}
