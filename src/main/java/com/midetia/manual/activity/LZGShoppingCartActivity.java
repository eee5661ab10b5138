/*
 * Shows the signed-in user's shopping cart, grouped by vendor, and keeps it in step with the
 * server. Each time the screen resumes, getData posts a get_cart_goods_list request to
 * flow_app.php, and getPHandler rebuilds every vendor and product row from the reply, then sets
 * the total, the checkout count and the gift row. Check-box and quantity taps send
 * new_cart_checked or goods_update_number requests. When such a request succeeds, its handler
 * calls getData again, so the screen redraws from the server's state instead of editing rows
 * locally. The price fields, goods_count and has_gift carry the last reply's values to the gift
 * check box and the checkout button.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tongkang.lzg4android.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//购物车
public class LZGShoppingCartActivity extends AbsSubActivity {

	private LinearLayout gift_is_show;
	private CheckBox checkBox;
	private TextView gifttext;
	private ImageView shownodate;
	/**
	 * 合计
	 */
	private TextView hejiid;
	/**
	 * 结算
	 */
	private TextView jiesuanId;
	public LinearLayout ll_content;
	public TextView gouwuchehejid, hejigouwucheid;
	/**
	 * Set from the last cart reply's total.goods_price_other and gift.price. The gift check box
	 * listener adds them together for the total shown in hejiid.
	 */
	private Double gift_price;
	private Double good_price;

	private LayoutInflater layoutInflater;

	private Context context;
	private String userid;
	/**
	 * Holds "1" or "0" once a reply or the gift check box sets it, and is passed unchanged as the
	 * has_gift extra when checking out.
	 */
	private String has_gift = "";
	/**
	 * This is the server's checkout count as a string. The checkout button refuses to go on while
	 * it equals "0", which is its value before any reply arrives and after a reply with an error.
	 */
	private String goods_count = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_shopping_cart);

		context = this;
		// Views are only bound here. The first fetch comes from onResume, which the lifecycle runs
		// after onCreate, so getData's handler finds every view already bound.
		init();
		initView();

	}

	private void getData() {
		// The action and user id are wrapped in paramName under the flow_app.php method name, the
		// same envelope the two update methods use. The reply goes to getPHandler, and the queue
		// shows a waiting message while the request runs.
		Map<String, Object> paramName = new HashMap<String, Object>();
		paramName.put("act", "get_cart_goods_list");
		paramName.put("user_id", userid);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("methodName", "flow_app.php");
		params.put("paramName", paramName);

		LKHttpRequest req = new LKHttpRequest(params, getPHandler());
		new LKHttpRequestQueue()
				.addHttpRequest(req)
				.executeQueue("正在查询数据请稍候...",
						new LKHttpRequestQueueDone() {
							@Override
							public void onComplete() {
								super.onComplete();
							}
						});
	}

	// 更新商品的选中状态
	private void updateCheckData(String cartid, String is_checked,
			String vendor_id) {
		// A vendor-level toggle passes cart_id "0" with a vendor id, while a single product passes
		// its rec_id with vendor_id "0". is_checked is "1" or "0".
		Map<String, Object> paramName = new HashMap<String, Object>();
		paramName.put("act", "new_cart_checked");
		paramName.put("user_id", userid);
		paramName.put("cart_id", cartid);
		paramName.put("is_checked", is_checked);
		paramName.put("vendor_id", vendor_id);
		Log.i("vendor_id", vendor_id);

		Log.i("cart_id", cartid);
		Log.i("is_check", is_checked);
		Log.i("userid", userid);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("methodName", "flow_app.php");
		params.put("paramName", paramName);

		// On is_error "0", updateCheckHandler reloads the whole cart. That also replaces the check
		// box the user just toggled with one set from the server's value.
		LKHttpRequest req = new LKHttpRequest(params, updateCheckHandler());
		new LKHttpRequestQueue()
				.addHttpRequest(req)
				.executeQueue("正在查询数据请稍候...",
						new LKHttpRequestQueueDone() {
							@Override
							public void onComplete() {
								super.onComplete();
							}
						});
	}

	public void addCurrentView(View view) {
		ll_content.addView(view);
	}

	public void addCurView(LinearLayout ll, View view) {
		ll.addView(view);
	}

	// 更新商品的数量
	private void updateChangeNumData(String cartid, String is_addOrMinus) {
		// number_status "1" adds one and "-1" takes one away, matching the plus and minus buttons
		// built in getPHandler. The new count only appears after the reload that follows a
		// successful reply.
		Map<String, Object> paramName = new HashMap<String, Object>();
		paramName.put("act", "goods_update_number");
		paramName.put("user_id", userid);
		paramName.put("cart_id", cartid);
		paramName.put("number_status", is_addOrMinus);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("methodName", "flow_app.php");
		params.put("paramName", paramName);

		LKHttpRequest req = new LKHttpRequest(params,
				updateChangeNumberHandler());
		new LKHttpRequestQueue()
				.addHttpRequest(req)
				.executeQueue("正在查询数据请稍候...",
						new LKHttpRequestQueueDone() {
							@Override
							public void onComplete() {
								super.onComplete();
							}
						});
	}

	/**
	 * 更新商品选中状态的回调
	 */
	private LKAsyncHttpResponseHandler updateCheckHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("json", json);
				JSONObject job;
				// If is_error is not "0", or the reply is not JSON carrying is_error, the screen
				// stays as it was. The exception is only printed.
				try {
					job = new JSONObject(json);
					String is_error = job.getString("is_error");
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
	 * 更新商品数量的回调
	 */
	private LKAsyncHttpResponseHandler updateChangeNumberHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					String isSuccess = jsonObject.getString("is_error");
					// Any is_error other than "0" leaves the old quantity on screen with no
					// message to the user.
					if (isSuccess.equals("0")) {
						getData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		};
	}

	// 购物车列表请求成功后的操作
	private LKAsyncHttpResponseHandler getPHandler() {
		// The handler expects is_error, vendor_list with a goods_list per vendor, total and gift.
		// A JSONException from any missing key stops the rebuild where it is, leaving the rows
		// added so far and the previous totals.
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject responseJson = new JSONObject(json);
					String is_error = responseJson.getString("is_error");
					if (is_error.equals("0")) {
						shownodate.setVisibility(View.GONE);
						// vendor
						JSONArray vendor_list = responseJson
								.getJSONArray("vendor_list");

						// 添加商品之前移除所有的数据
						ll_content.removeAllViews();
						// Clearing the layout first keeps repeated reloads from stacking copies of
						// the list. Each vendor gets one lzg_shoppingcart_item view, whose
						// productcontent holds that vendor's goods rows.
						for (int i = 0; i < vendor_list.length(); i++) {
							View view = layoutInflater.inflate(
									R.layout.lzg_shoppingcart_item, null);
							JSONObject vendor_item = (JSONObject) vendor_list
									.get(i);
							CheckBox vendorCheckBox = (CheckBox) view
									.findViewById(R.id.cartcheckid);

							TextView vendor_name = (TextView) view
									.findViewById(R.id.vendor_name_id);

							LinearLayout productcontent = (LinearLayout) view
									.findViewById(R.id.productcontent);
							vendor_name.setText(vendor_item
									.getString("vendor_name"));

							String checkstatus = vendor_item
									.getString("vendor_check");
							// 获取vendor的id
							final String vendor_id = vendor_item
									.getString("vendor_id");
							// The captured vendor_id lets one tap toggle all of that vendor's
							// goods on the server. This is an OnClickListener, and setChecked
							// below does not fire it, so restoring the server's state sends no
							// request.
							vendorCheckBox
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (((CheckBox) v).isChecked()) {
												updateCheckData("0", "1",
														vendor_id);
											} else {
												updateCheckData("0", "0",
														vendor_id);
											}
										}
									});
							if (checkstatus.equals("1")) {
								vendorCheckBox.setChecked(true);
							} else {
								vendorCheckBox.setChecked(false);
							}
							// 获取对应账单的商品
							JSONArray goodsListArray = vendor_item
									.getJSONArray("goods_list");
							for (int k = 0; k < goodsListArray.length(); k++) {
								View productitemView = LayoutInflater.from(
										context).inflate(
										R.layout.cart_product_listview_item,
										null);

								JSONObject goodsItem = (JSONObject) goodsListArray
										.get(k);
								TextView productname = (TextView) productitemView
										.findViewById(R.id.prodoctnameallid);
								CheckBox productcheck = (CheckBox) productitemView
										.findViewById(R.id.productcheck);

								TextView prodoctattridll = (TextView) productitemView
										.findViewById(R.id.prodoctattridllid);
								TextView productpriceall = (TextView) productitemView
										.findViewById(R.id.productpriceallid);
								TextView countll = (TextView) productitemView
										.findViewById(R.id.countllid);
								TextView good_num = (TextView) productitemView
										.findViewById(R.id.good_num);
								TextView minusnum = (TextView) productitemView
										.findViewById(R.id.minusnum);
								TextView addnum = (TextView) productitemView
										.findViewById(R.id.addnum);

								ImageView product_image_view = (ImageView) productitemView
										.findViewById(R.id.product_image_idll);

								// Thumbnails load from the shop's image host with goods_thumb
								// appended, cached in memory and on disk. The launcher icon shows
								// while loading, for an empty path and on failure.
								ImageLoader.getInstance().displayImage(
										"http://apk.shop.example/"
												+ goodsItem
														.getString("goods_thumb"),
										product_image_view,
										new DisplayImageOptions.Builder()
												.showImageOnLoading(
														R.drawable.ic_launcher)
												.showImageForEmptyUri(
														R.drawable.ic_launcher)
												.showImageOnFail(
														R.drawable.ic_launcher)
												.cacheInMemory(true)
												.cacheOnDisk(true)
												.considerExifParams(true)
												.bitmapConfig(
														Bitmap.Config.RGB_565)
												.build());
								productname.setText(goodsItem
										.getString("goods_name"));
								prodoctattridll.setText(goodsItem
										.getString("goods_attr"));
								productpriceall.setText(""
										+ goodsItem.getString("goods_price"));
								countll.setText("小计："
										+ goodsItem.getString("subtotal"));
								good_num.setText(goodsItem
										.getString("goods_number"));
								// rec_id identifies the cart line for both the product check box
								// and the plus and minus buttons below.
								final String cart_id = goodsItem
										.getString("rec_id");
								productcheck
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (((CheckBox) v).isChecked()) {
													updateCheckData(cart_id,
															"1", "0");
												} else {
													updateCheckData(cart_id,
															"0", "0");
												}
											}
										});

								String check = goodsItem.getString("is_checked");
								if (check.equals("1")) {
									productcheck.setChecked(true);
								} else {
									productcheck.setChecked(false);
								}
								addnum.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										updateChangeNumData(cart_id, "1");
									}
								});
								minusnum.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										updateChangeNumData(cart_id, "-1");
									}
								});

								// Rows are added in order to a freshly emptied layout, so
								// inserting at index k here (and the vendor view at i) keeps the
								// same order as the JSON arrays.
								productcontent.addView(productitemView, k);
							}
							ll_content.addView(view, i);

						}

						JSONObject total = responseJson.getJSONObject("total");
						// goods_price_other is the total shown when no gift is added.
						good_price = total.getDouble("goods_price_other");
						/**
						 * 商品的数量
						 */
						goods_count = total.getString("goods_count");
						jiesuanId.setText("结算(" + goods_count + ")");
						JSONObject gift = responseJson.getJSONObject("gift");
						String is_show_gift = gift.getString("gift");
						// good_price and gift_price are set before checkBox.setChecked because
						// setChecked fires the gift listener when the state flips, and that
						// listener recomputes the total from these fields. When the state does not
						// change, the listener stays silent and the setText calls here set the
						// total instead.
						if (is_show_gift.equals("1")) {
							// 如果显示赠品，将线性布局设置为可见
							gift_is_show.setVisibility(View.VISIBLE);
							String is_check = gift.getString("is_checked");
							String message = gift.getString("message");
							gifttext.setText(message);
							gift_price = gift.getDouble("price");
							if (is_check.equals("1")) {
								checkBox.setChecked(true);
								has_gift = "1";
								// BigDecimal.valueOf goes through each double's shortest decimal
								// form. So a goods total of 0.1 plus a gift price of 0.2 shows
								// ￥0.3 rather than 0.30000000000000004.
								hejiid.setText("￥"
										+ BigDecimal.valueOf(good_price).add(BigDecimal.valueOf(gift_price)));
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
					} else {
						// 无数据的时候显示
						shownodate.setVisibility(View.VISIBLE);
						// The cart is empty now (e.g. after an order), so nothing is left to show,
						// total or check out.
						ll_content.removeAllViews();
						goods_count = "0";
						jiesuanId.setText("结算(0)");
						hejiid.setText("￥0");
						gift_is_show.setVisibility(View.INVISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Reads is_error as an int. On 0 it opens the pay screen with the returned order_id as the
	 * orderid extra; otherwise it shows err_msg in a short toast.
	 */
	private LKAsyncHttpResponseHandler commitHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.e("jsoddddn", json);
				try {
					JSONObject jobj = new JSONObject(json);
					int is_error = jobj.getInt("is_error");
					if (is_error == 0) {
						String orderid = jobj.getString("order_id");
						Intent intent = new Intent(context,
								LZGPayOrderActivity.class);
						intent.putExtra("orderid", orderid);
						startActivity(intent);
					} else {
						String err_message = jobj.getString("err_msg");
						Toast.makeText(LZGShoppingCartActivity.this,
								err_message, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void init() {
		// user_id is re-read on every call, so requests go out for whoever is signed in at that
		// moment. Without a stored id, the preferences default is used.
		context = this;
		layoutInflater = LayoutInflater.from(context);
		userid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
	}

	/**
	 * As a tab the screen is reused (FLAG_ACTIVITY_SINGLE_TOP), so the cart is fetched each time it
	 * shows, for the user signed in by then.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		init();
		getData();
	}

	private void initView() {
		
		gift_is_show = (LinearLayout) findViewById(R.id.llgiftllinearlayoutid);
		checkBox = (CheckBox) findViewById(R.id.llcheck_add_gift);
		shownodate = (ImageView) findViewById(R.id.showondata);
		hejiid = (TextView) findViewById(R.id.gouwuchehejid);
		// This listener recomputes the total from the last reply's prices and records has_gift for
		// checkout. It fires both on user taps and when getPHandler's setChecked changes the
		// state.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					has_gift = "1";
					hejiid.setText("￥" + BigDecimal.valueOf(good_price).add(BigDecimal.valueOf(gift_price)));
				} else {
					has_gift = "0";
					hejiid.setText("￥" + String.valueOf(good_price));
				}
			}
		});
		gifttext = (TextView) findViewById(R.id.llgifttextid);
		
		//返回按钮
		TextView textView = (TextView) findViewById(R.id.bonusgoback);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
		
		
		
		
		
		
		
		// hejiid and gouwuchehejid are looked up from the same id, as are jiesuanId and
		// hejigouwucheid, so each pair names one view.
		jiesuanId = (TextView) findViewById(R.id.hejigouwucheid);
		ll_content = (LinearLayout) findViewById(R.id.guwuchecontentid);
		gouwuchehejid = (TextView) findViewById(R.id.gouwuchehejid);
		hejigouwucheid = (TextView) findViewById(R.id.hejigouwucheid);

		jiesuanId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (goods_count.equals("0")) {
					Toast.makeText(context, "请勾选购买商品",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent commitIntent = new Intent(context,
							LZGCommitOrderAnotherActivity.class);
					// The has_gift extra tells the order screen whether the gift was chosen in the
					// cart.
					commitIntent.putExtra("has_gift", has_gift);
					context.startActivity(commitIntent);
					// The cart closes after opening the order screen, except in its tab
					// (AbsSubActivity.finish), where it fetches the cart again when shown.
					finish();
				}

			}
		});

	}

	public void initEvent() {
		hejigouwucheid.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			// Only goIndex1, which opens MainActivityGroup and closes the cart, and
			// lzg_add_addressid, which opens the address list, are handled. Clicks from other ids
			// do nothing.
			switch (v.getId()) {

			case R.id.goIndex1:
				intent = new Intent(LZGShoppingCartActivity.this,
						MainActivityGroup.class);
				startActivity(intent);
				finish();
				break;
			case R.id.lzg_add_addressid:
				intent = new Intent(context, LZGMyAddressActivity.class);
				context.startActivity(intent);
				break;
			}
		}
	};

}
