/*
 * Activity that shows the products handed to it under the intent extra "list" as inflated rows in
 * ll_content, lets the user pick a store from a spinner, and returns a comparison comment to its
 * caller. The confirm button builds a comment from the picked store and each row's edit text,
 * keyed by product name, then shows a confirm dialog; its OK button sets that comment as the
 * RESULT_OK result and finishes. Three request builders, getListData, getData and commitorder,
 * each wrap a parameter map under "methodName"/"paramName" and run a one-request queue. Their
 * handlers parse the JSON reply into the address, shipping, total and row views, or open the pay
 * screen.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.adapter.SpinnerAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.CartModel;
import com.midetia.manual.model.Order;
import com.midetia.manual.view.LKAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LZGComparisonActivity extends BaseActivity {
	private Context context;

	private LayoutInflater layoutInflater;
	
	private ListView listview;

	private Order product;

	private String userid;

	/**
	 * Cart rows shown on screen; row k of ll_content must match entry k here, because getComment
	 * reads both by the same index.
	 */
	private List<CartModel> products = new ArrayList<CartModel>();

	private NewProductAdapter newproductAdapter;

	/**
	 * Quantity state that getPHandler resets to 1, with oneprice and buycountprice both set to the
	 * unit price.
	 */
	private Integer buycount = 1;

	private View imageButton;

	private EditText inputbeizhu;
	private EditText count;

	private Button goIndex;
	private Float oneprice;
	private Float buycountprice;
	private String attr = "";
	/**
	 * Shared click handler, dispatched by view id, for the home, confirm and cancel buttons wired
	 * in initView.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			// Opens the main screen and closes this one, so back navigation does not return here.
			case R.id.goIndex1:
				Intent intent = new Intent(LZGComparisonActivity.this,
						MainActivityGroup.class);
				LZGComparisonActivity.this.startActivity(intent);
				finish();
				break;
			// The comment must be read from the rows before the dialog is shown, since the
			// dialog's OK handler only passes that captured string on.
			case R.id.commitIda:
				String comment = getComment();
				showDialog(comment);
				break;
			// Closes without calling setResult, so the caller sees the default canceled result and
			// gets no comment.
			case R.id.bibiidquxiao:
				finish();
				break;
			default:
				break;
			}
		}
	};
	private TextView address_name;
	private TextView address_phone;
	private TextView address_detail;
	private TextView kuaidi;
	private TextView countnum;
	private TextView countprice;
	private TextView youhuiedu;
	private ImageView imageback;
	private LinearLayout llz;
	/**
	 * Set from the server reply; the value "0" is taken to mean the user has no saved address,
	 * which switches the address panel for the placeholder text.
	 */
	private String address_id;
	private String goods_id;
	private String has_gift;
	public LinearLayout ll_content;
	private TextView prodoctattrid;
	private ImageLoadingListener animateFirstListener;
	DisplayImageOptions options;
	private LinearLayout ll;
	private String imageUrl = "";
	private Spinner sp_services;
	/**
	 * Filled from "shipping_id" in either reply handler and sent back by commitorder.
	 */
	private String shipping_id = "";
	private String inputbeiText = "";
	private Button bibquxiao;
	private LinearLayout llcontent;
	/**
	 * Store label picked in the spinner; it stays an empty string until a selection callback
	 * arrives.
	 */
	private String name = "";
	private TextView lzg_ishow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_comparison_activity);
		// Requires the starting intent to carry a serialized list under "list"; if it is absent,
		// products is null and the loop below throws on size().
		products = (List<CartModel>) getIntent().getSerializableExtra("list");
		// init must run first because it sets layoutInflater and context. initView then supplies
		// options, the image listener and ll_content, which the loop below needs.
		init();
		initView();

		for (int k = 0; k < products.size(); k++) {
			// Inflated with no parent, so the row's root layout params are ignored until
			// addCurrentView attaches it.
			View convertView = layoutInflater.inflate(
					R.layout.bibi_cart_activity_listview_item, null);

			CartModel oo = products.get(k);

			ImageView iv_productPhoto = (ImageView) convertView
					.findViewById(R.id.product_image_idllbibi);
			TextView good_name = (TextView) convertView
					.findViewById(R.id.prodoctnameallbibi);

			TextView good_price = (TextView) convertView
					.findViewById(R.id.productpriceallbibi);
			TextView tiaoma = (TextView) convertView
					.findViewById(R.id.tiaomaid);

			good_name.setText(oo.getGood_name());
			good_price.setText(oo.getGood_price());
			tiaoma.setText(oo.getGood_code());

			// The thumbnail path is appended to a fixed base address. The shared options show a
			// stub while loading and a rounded image when done.
			imageLoader.displayImage("http://apk.store.example/"
					+ oo.getGood_thumb(), iv_productPhoto, options,
					animateFirstListener);

			addCurrentView(convertView);
		}

		// Called after initView because the adapter needs sp_services and context to be set.
		initSpinner();

	}

	/**
	 * Fixed store labels shown in the spinner, with a catch-all choice last; onItemSelected
	 * indexes this same list by position.
	 */
	final ArrayList<String> dicts = new ArrayList<String>(Arrays.asList("乐天玛特超市", "百信超市", "美铭广场超市",
			"家家悦", "屈臣氏超市", "银座超市", "其他"));
	private void initSpinner() {
		SpinnerAdapter mAdapterCompany = new SpinnerAdapter(context,
				R.layout.spinner_item, dicts);
		mAdapterCompany
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sp_services.setAdapter(mAdapterCompany);

		sp_services.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position maps one-to-one onto dicts, since the adapter was built from the same
				// list.
				name = dicts.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Requests the user's cart, filtered by has_gift; getListHandler replaces the rows and totals
	 * with the reply.
	 */
	private void getListData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "cart_goods");
		map.put("user_id", userid);
		map.put("has_gift", has_gift);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "goods_app.php");
		mapend2.put("paramName", map);

		// The request pairs this parameter map with a handler from getListHandler; the queue shows
		// the loading text while it runs.
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getListHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue(); // 实例化队列
		queue.addHttpRequest(req1).executeQueue("正在查询数据请稍候...",
				new LKHttpRequestQueueDone() {

					@Override
					public void onComplete() {
						super.onComplete();

					}
				});
	}

	private LKAsyncHttpResponseHandler getListHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				// products is emptied before parsing, so a JSON error partway through leaves it
				// holding only the rows parsed so far.
				products.clear();
				String json = (String) obj;
				Log.i("json", json);
				JSONObject jobj;

				try {
					jobj = new JSONObject(json);
					String is_error = jobj.getString("is_error");
					// is_error arrives as a string here; any value other than "0" leaves every
					// view unchanged apart from products being cleared.
					if (is_error.equals("0")) {
						JSONArray jarray = jobj.getJSONArray("goods_list");
						JSONObject addressObject = jobj
								.getJSONObject("address_info");
						address_id = addressObject.getString("address_id");
						if (address_id.equals("0")) {
							lzg_ishow.setVisibility(View.VISIBLE);
							llz.setVisibility(View.GONE);
						} else {
							llz.setVisibility(View.VISIBLE);
							lzg_ishow.setVisibility(View.GONE);
							address_name.setText(addressObject
									.getString("consignee"));
							address_phone.setText(addressObject
									.getString("tel"));
							address_detail.setText(addressObject
									.getString("address"));
						}

						JSONObject totalObject = jobj.getJSONObject("total");
						countnum.setText(totalObject.getString("goods_count"));
						countprice
								.setText(totalObject.getString("goods_price"));
						youhuiedu.setText(totalObject.getString("discount"));

						JSONObject shippingObject = jobj
								.getJSONObject("shipping_info");
						shipping_id = shippingObject.getString("shipping_id");
						kuaidi.setText(shippingObject
								.getString("shipping_name"));

						// Old rows are removed before new ones are added, so a repeat call
						// replaces the list instead of appending to it.
						if (ll_content != null) {
							ll_content.removeAllViews();
						}
						for (int k = 0; k < jarray.length(); k++) {

							View convertView = layoutInflater
									.inflate(
											R.layout.shopping_cart_activity_listview_item,
											null);

							JSONObject oo = (JSONObject) jarray.get(k);

							CartModel cartModel = new CartModel();
							cartModel.setCart_id(oo.getString("rec_id"));
							cartModel.setIs_checked(oo.getString("is_checked"));
							cartModel.setGood_id(oo.getString("goods_id"));
							cartModel.setGood_attr(oo.getString("goods_attr"));
							cartModel.setGood_name(oo.getString("goods_name"));
							cartModel.setGood_number(oo
									.getString("goods_number"));
							cartModel.setGood_thumb(oo
									.getString("goods_thumb"));
							// The row's price field holds the line subtotal, not the unit price.
							cartModel.setGood_price(oo.getString("subtotal"));

							products.add(cartModel);

							ImageView iv_productPhoto = (ImageView) convertView
									.findViewById(R.id.product_image_idll);
							TextView good_name = (TextView) convertView
									.findViewById(R.id.prodoctnameall);
							CheckBox checkBox = (CheckBox) convertView
									.findViewById(R.id.un_receive_goodsll);

							TextView good_price = (TextView) convertView
									.findViewById(R.id.productpriceall);
							TextView add1 = (TextView) convertView
									.findViewById(R.id.addll);
							TextView good_number = (TextView) convertView
									.findViewById(R.id.countll);
							TextView minus = (TextView) convertView
									.findViewById(R.id.minusll);
							TextView good_attr = (TextView) convertView
									.findViewById(R.id.prodoctattridll);

							good_name.setText(oo.getString("goods_name"));
							good_price.setText(oo.getString("subtotal"));
							good_attr.setText(oo.getString("goods_attr"));
							good_number
									.setText("x" + oo.getString("goods_number"));

							imageLoader.displayImage("http://apk.store.example/"
									+ oo.getString("goods_thumb"),
									iv_productPhoto, options,
									animateFirstListener);

							// Quantity buttons and the checkbox are hidden, so these rows are
							// read-only.
							add1.setVisibility(View.GONE);
							minus.setVisibility(View.GONE);
							checkBox.setVisibility(View.GONE);

							addCurrentView(convertView);
						}

					}

				} catch (JSONException e) {
					// A missing key or wrong type in the reply stops parsing at that point; views
					// updated before it keep their new values.
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Appends in call order; getComment relies on that order matching products.
	 */
	public void addCurrentView(View view) {
		ll_content.addView(view);
	}

	/**
	 * Shows msg followed by a fixed notice. OK returns msg to the caller under "comment" with
	 * RESULT_OK and finishes; Cancel only dismisses.
	 */
	private void showDialog(final String msg) {
		LKAlertDialog dialog = new LKAlertDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage(msg + "已计入订单，下单购买将有活动礼品赠送。");
		// Not cancelable, so back or an outside touch cannot close it; the user must pick a
		// button.
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				Intent intentll = new Intent();
				intentll.putExtra("comment", msg);
				setResult(RESULT_OK, intentll);
				finish();
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create_2().show();
	}

	/**
	 * Requests price and details for one product with the current attr string; getPHandler resets
	 * quantity to 1 from the reply.
	 */
	private void getData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "goods_price");
		map.put("goods_id", goods_id);
		map.put("user_id", userid);
		map.put("attr", attr);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "goods_app.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue(); // 实例化队列
		queue.addHttpRequest(req1).executeQueue("正在查询数据请稍候...",
				new LKHttpRequestQueueDone() {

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
				Log.i("json", json);
				JSONObject info;

				try {
					info = new JSONObject(json);
					// These values are not kept, but getString throws JSONException if a key is
					// missing, so the reply is rejected before any view changes.
					info.getString("goods_id");
					info.getString("goods_name");
					Float shop_price1 = (float) info.getDouble("shop_price");
					String attr_values = info.getString("attr_values");
					String attr1 = info.getString("attr");
					// This local hides the attr field, so the field sent by getData is not changed
					// by the reply.
					String attr = attr1;
					address_id = info.getString("address_id");
					imageUrl = info.getString("goods_thumb");
					kuaidi.setText(info.getString("shipping_name"));

					if (address_id.equals("0")) {
						lzg_ishow.setVisibility(View.VISIBLE);
						llz.setVisibility(View.GONE);
					} else {
						llz.setVisibility(View.VISIBLE);
						lzg_ishow.setVisibility(View.GONE);
						address_name.setText(info.getString("consignee"));
						address_phone.setText(info.getString("tel"));
						address_detail.setText(info.getString("address"));
					}

					// The attribute row ll is hidden when the product has no attribute. Nothing
					// here makes it visible again.
					if (attr == null || attr.equals("")) {
						ll.setVisibility(View.GONE);
					}
					shipping_id = info.getString("shipping_id");
					prodoctattrid.setText(attr_values);
					count.setText("1");
					countnum.setText("1");
					// Float string plus a currency suffix, e.g. shop_price 12.5 gives "12.5元".
					countprice.setText(shop_price1 + "元");

					buycountprice = shop_price1;
					buycount = Integer.parseInt("1");
					oneprice = shop_price1;

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Handles the order submit reply. is_error 0 opens LZGPayOrderActivity with the new order_id
	 * under "orderid" and finishes. Any other value shows err_msg in a short toast.
	 */
	private LKAsyncHttpResponseHandler commitHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.e("jsoddddn", json);
				JSONObject info;
				try {
					info = new JSONObject(json);
					int flag = info.getInt("is_error");
					if (flag == 0) {
						String orderid = info.getString("order_id");
						Intent intent = new Intent(context,
								LZGPayOrderActivity.class);
						intent.putExtra("orderid", orderid);
						startActivity(intent);
						finish();
					} else {
						String err_message = info.getString("err_msg");
						Toast.makeText(LZGComparisonActivity.this,err_message,Toast.LENGTH_SHORT).show();					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		};
	}

	/**
	 * User id comes from the app-wide shared preferences; if none is stored it is an empty string
	 * and is sent as-is.
	 */
	private void init() {
		context = this;
		layoutInflater = LayoutInflater.from(context);
		SharedPreferences shared = ApplicationEnvironment.getInstance()
				.getPreferences();
		userid = shared.getString("user_id", "");

	}

	/**
	 * Builds a map with the store label under a fixed key plus one entry per product name mapped
	 * to that row's edit text, and returns Map.toString(). For example, store "S" and rows A="3",
	 * B="5" give "{比对超市=S, A=3, B=5}", with the entries in HashMap order.
	 */
	private String getComment() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("比对超市", name);
		// Each row inflated in onCreate must contain the prodoctedittextid field. Two products
		// with the same name share one key, so only the later row's text is kept.
		for (int k = 0; k < products.size(); k++) {
			View localView = ll_content.getChildAt(k);

			EditText editText = (EditText) localView
					.findViewById(R.id.prodoctedittextid);
			String edittext = editText.getText().toString();

			String good_name = products.get(k).getGood_name();

			map.put(good_name, edittext);

		}
		return map.toString();
	}

	/**
	 * Submits the cart as an order with the selected address and shipping, the typed note as
	 * pay_note, and has_gift; commitHandler handles the reply.
	 */
	private void commitorder() {
		inputbeiText = inputbeizhu.getText().toString();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "cart_insert_order");
		map.put("user_id", userid);
		map.put("address_id", address_id);
		map.put("shipping_id", shipping_id);
		map.put("pay_note", inputbeiText);
		map.put("has_gift", has_gift);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, commitHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue(); // 实例化队列
		queue.addHttpRequest(req1).executeQueue("正在查询数据请稍候...",
				new LKHttpRequestQueueDone() {

					@Override
					public void onComplete() {
						super.onComplete();
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		// Stub image while loading and on failure, a separate image for an empty URI, memory
		// caching, EXIF rotation and corners rounded with radius 3.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(3)).build();

		animateFirstListener = new AnimateFirstDisplayListener();

		sp_services = (Spinner) findViewById(R.id.sp_services);

		address_detail = (TextView) findViewById(R.id.address_detailid);

		imageButton = findViewById(R.id.commitIda);

		goIndex = (Button) findViewById(R.id.goIndex1);

		ll = (LinearLayout) findViewById(R.id.showornotid);

		prodoctattrid = (TextView) findViewById(R.id.prodoctattrid);

		bibquxiao = (Button) findViewById(R.id.bibiidquxiao);

		bibquxiao.setOnClickListener(onClickListener);
		imageButton.setOnClickListener(onClickListener);
		goIndex.setOnClickListener(onClickListener);

		imageback = (ImageView) findViewById(R.id.back2);
		imageback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ll_content = (LinearLayout) findViewById(R.id.commitlistshowll);

	}

	/**
	 * Fades an image in over 500 ms only the first time its URI loads. After that the URI is
	 * remembered and later loads show it without animation.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the remembered URIs are shared by all listener instances and
		 * survive across activities for the life of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped and its URI is not recorded, so the next successful load of
			// that URI still fades in.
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
	 * List adapter over the outer products list. Each row shows name, subtotal, attribute and
	 * "x"-prefixed quantity, with quantity controls and the checkbox hidden. The item id is simply
	 * the position.
	 */
	class NewProductAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public NewProductAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return products.size();
		}

		public Object getItem(int location) {
			return products.get(location);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each call inflates a fresh row, fills it from products at the given position, and tags
		 * it with its AdapterViews holder.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(
					R.layout.shopping_cart_activity_listview_item, null);
			AdapterViews views = new AdapterViews();
			views.iv_productPhoto = (ImageView) view
					.findViewById(R.id.product_image_idll);

			views.checkBox = (CheckBox) view
					.findViewById(R.id.un_receive_goodsll);

			views.good_name = (TextView) view.findViewById(R.id.prodoctnameall);

			views.good_price = (TextView) view
					.findViewById(R.id.productpriceall);
			views.add = (TextView) view.findViewById(R.id.addll);
			views.good_number = (TextView) view.findViewById(R.id.countll);
			views.minus = (TextView) view.findViewById(R.id.minusll);
			views.good_attr = (TextView) view.findViewById(R.id.prodoctattridll);

			views.good_name.setText(products.get(position).getGood_name());
			views.good_price.setText(products.get(position).getGood_price());
			views.good_attr.setText(products.get(position).getGood_attr());
			views.good_number.setText("x"
					+ products.get(position).getGood_number());

			imageLoader.displayImage(
					"http://apk.store.example/"
							+ products.get(position).getGood_thumb(),
					views.iv_productPhoto, options, animateFirstListener);

			views.add.setVisibility(View.GONE);
			views.minus.setVisibility(View.GONE);
			views.checkBox.setVisibility(View.GONE);
			view.setTag(views);
			return view;
		}

		/**
		 * Holds the looked-up child views of one row; getView stores it as the row's tag.
		 */
		public class AdapterViews {
			public ImageView iv_productPhoto;
			private TextView good_name;

			private TextView good_price;
			public TextView add;
			private TextView good_number;
			public TextView minus;
			private TextView good_attr;

			private CheckBox checkBox;
		}
	}
}
