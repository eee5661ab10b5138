/*
 * Shows one product's detail screen, driven by the Product in the launching intent, whose product
 * code is the goods id in every request. onCreate binds views and click handlers, then sends a
 * detail request and a comment request whose handlers fill the screen. The detail handler stores
 * stock, price and coordinates, builds one radio row per attribute with the first value
 * preselected, and joins the chosen value ids into attr. Changing a choice re-sends the joined
 * ids, and the price handler overwrites both prices and attr from the reply. Buying and collecting
 * check the stored user id first, and the thumbnail is downloaded off the UI thread.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.adapter.CommentAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Comment;
import com.midetia.manual.model.Product;
import com.midetia.manual.util.DownloadImgUtil;
import com.midetia.manual.view.FlowRadioGroup;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LZGProductShowActivity extends BaseActivity {

	private Button button;
	private TextView goIndexButton;
	private TextView productname;
	private ImageView imageView;
	private TextView maket_price;
	private TextView shop_price;
	private TextView imageback;

	private TextView product_street;
	private Button customerAddress;
	private TextView phoneNum;

	private ListView listView;
	private CommentAdapter commentAdapter;
	private ImageView but_comment;

	private Context context;
	private Context mContext;
	private Product product;
	private TextView textview;
	private TextView business_displayname;
	private TextView noComment;
	private TextView sellnumid;
	private LinearLayout goodsattrs;
	/**
	 * Stock count text from the detail reply; it stays null until that reply arrives, which the
	 * buy button reads as still loading.
	 */
	private String good_number;
	private TextView goods_number;
	/**
	 * This same list instance is handed to the CommentAdapter, so the comment handler fills it in
	 * place and only has to notify the adapter.
	 */
	private List<Comment> list = new ArrayList<Comment>();
	/**
	 * Set from shopprive_real before attribute surcharges are added, so it holds the base or
	 * promotion price only.
	 */
	private double countprice = 0;
	private ImageView phone_img;
	private WebView productWebView;
	private TextView good_valid;
	private TextView use_rule;
	private TextView usetime;
	private TextView remind;
	private TextView user_discountId;
	private TextView yuanid;
	private String userid;
	/**
	 * Comma-joined ids of the selected attribute values, sent to the order screen; rewritten by
	 * the detail handler and again by each price reply.
	 */
	private String attr;
	private String longitude;
	private String latitude;
	/**
	 * Base price, then raised by the surcharge of each attribute's first value; e.g. shop_price
	 * 100 with first-value surcharges 5 and 10 shows 115.0.
	 */
	private float shopprice_base = 0;
	private float shopprive_real = 0;
	/**
	 * One selected value id per attribute row, indexed in the order the rows are added to
	 * goodsattrs.
	 */
	private String[] paramList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_product_show);
		context = this;
		Intent intent = getIntent();

		// The launching intent must carry a serialized Product under "product"; without extras
		// getExtras() returns null and this line throws.
		product = (Product) intent.getExtras().getSerializable("product");
		// An empty string is the default and means not logged in for the buy and collect buttons.
		userid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		initViews();
		initEvent();
		// The adapter must exist before getProductDetail, because the comment handler calls
		// notifyDataSetChanged on it.
		commentAdapter = new CommentAdapter(this, list);
		listView.setAdapter(commentAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LZGProductShowActivity.this,
						GoodsCommentDetail.class);
				// Tapping any comment row opens the full comment list for this product, not the
				// tapped comment.
				intent.putExtra("goods_id", product.getProductCode());
				startActivity(intent);

			}

		});
		// Runs last so every view and the adapter are bound before any response handler touches
		// them.
		getProductDetail(product);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume so that coming back from LoginActivity lets buy and collect see
		// the new login without recreating the screen.
		userid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
	}
	// 点击收藏的方法

	private void collectionData() {
		// Inner map holds the request fields; the outer map names the server script under
		// methodName and nests the fields under paramName, the same shape used by every request
		// here.
		HashMap<String, Object> mapend1 = new HashMap<String, Object>();
		mapend1.put("act", "collect");
		mapend1.put("user_id", userid);
		mapend1.put("goods_id", product.getProductCode());

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "collection_app.php");
		mapend2.put("paramName", mapend1);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, this.getPHandler());

		LKHttpRequestQueue queue = new LKHttpRequestQueue();

		// A null message is passed here, unlike the detail request, which passes a wait text; the
		// reply is handled only in getPHandler.
		queue.addHttpRequest(req1).executeQueue(null,
				new LKHttpRequestQueueDone() {

					@Override
					public void onComplete() {
						super.onComplete();

					}
				});
	}

	//参数改变的方法
	private void updateData(String attr) {
		// Asks the server for the price of the given combination of attribute value ids; the reply
		// goes to getUpdateandler, which replaces both prices and attr.
		HashMap<String, Object> mapend1 = new HashMap<String, Object>();
		mapend1.put("act", "goods_price");
		mapend1.put("goods_id", product.getProductCode());
		mapend1.put("user_id", userid);
		mapend1.put("attr", attr);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "goods_app.php");
		mapend2.put("paramName", mapend1);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, this.getUpdateandler());

		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1).executeQueue(null,
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * Builds two requests on one queue: goods_item with the user id, handled by getLoginHandler,
	 * and goods_comment without it, handled by getCommentHandler.
	 */
	private void getProductDetail(Product product) {

		HashMap<String, Object> mapend1 = new HashMap<String, Object>();
		mapend1.put("act", "goods_item");
		mapend1.put("goods_id", product.getProductCode());
		mapend1.put("user_id", userid);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "goods_app.php");
		mapend2.put("paramName", mapend1);

		HashMap<String, Object> mapend3 = new HashMap<String, Object>();
		mapend3.put("act", "goods_comment");
		mapend3.put("goods_id", product.getProductCode());

		HashMap<String, Object> mapend4 = new HashMap<String, Object>();
		mapend4.put("methodName", "goods_app.php");
		mapend4.put("paramName", mapend3);

		LKHttpRequest req2 = new LKHttpRequest(mapend4, this.getCommentHandler());
		LKHttpRequest req1 = new LKHttpRequest(mapend2, this.getLoginHandler());

		LKHttpRequestQueue queue = new LKHttpRequestQueue();

		queue.addHttpRequest(req1, req2).executeQueue("正在获取数据请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * Null or empty bytes, for example when the download failed, fall back to the launcher icon
	 * instead of a blank image.
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		if (b != null && b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
		}
	}

	public void initViews() {
		goodsattrs = (LinearLayout) findViewById(R.id.addgoodattr);
		but_comment = (ImageView) findViewById(R.id.but_comment);
		sellnumid = (TextView) findViewById(R.id.sellnumid);
		user_discountId = (TextView) findViewById(R.id.user_discountId);
		button = (Button) findViewById(R.id.buyIdll);
		goIndexButton = (TextView) findViewById(R.id.goIndexdd);
		productname = (TextView) findViewById(R.id.productname_id);
		business_displayname = (TextView) findViewById(R.id.business_displayname);

		imageView = (ImageView) findViewById(R.id.ll_mid);

		shop_price = (TextView) findViewById(R.id.shop_price);
		yuanid = (TextView) findViewById(R.id.yuanid);
		maket_price = (TextView) findViewById(R.id.maket_price);
		// Adds strike-through painting so the market price reads as the crossed-out original
		// price.
		maket_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		product_street = (TextView) findViewById(R.id.shop_priceaddress);
		customerAddress = (Button) findViewById(R.id.customeraddress);
		phoneNum = (TextView) findViewById(R.id.shop_phone);

		phone_img = (ImageView) findViewById(R.id.phone_img);
		listView = (ListView) findViewById(R.id.goods_comment);
		good_valid = (TextView) findViewById(R.id.youxiaoqi);
		use_rule = (TextView) findViewById(R.id.user_rule);
		usetime = (TextView) findViewById(R.id.usetime);
		remind = (TextView) findViewById(R.id.remind);
		noComment = (TextView) findViewById(R.id.noCommentData);
		productWebView = (WebView) findViewById(R.id.productWebview);
		imageback = (TextView) findViewById(R.id.back1);
		imageback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void initEvent() {
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the main image passes the whole Product on to ImagePagerActivity.
				Intent intent = new Intent(LZGProductShowActivity.this,
						ImagePagerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", product);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		button.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				// Null or empty user id sends the user to LoginActivity; onResume re-reads the id
				// when they come back.
				if (userid == null || userid.equals("")) {
					Toast.makeText(context, "你尚未登录请登陆", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(LZGProductShowActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					// Stock state is checked only after login: null means the detail reply has not
					// arrived yet, while "0" or an empty string means sold out for today.
					if (good_number == null) {
						Toast.makeText(LZGProductShowActivity.this, "数据加载中，请稍后", Toast.LENGTH_LONG)
								.show();
					} else if (good_number.equals("0")
							|| good_number.equals("")) {
						Toast.makeText(LZGProductShowActivity.this, "今日已抢购完毕!", Toast.LENGTH_LONG)
								.show();
					} else {
						Intent intent = new Intent(LZGProductShowActivity.this,
								LZGCommitOrderActivity.class);
						// The order screen receives the goods id and the currently selected
						// attribute ids in attr.
						intent.putExtra("goods_id", product.getProductCode());
						intent.putExtra("attr", attr);
						startActivity(intent);
					}
				}
			}
		});
		goIndexButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userid == null || userid.equals("")) {
					Toast.makeText(context, "你尚未登录请登陆", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(LZGProductShowActivity.this,
							LoginActivity.class);
					startActivity(intent);
					return;
				}
				collectionData();
			}
		});

		customerAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Dials whatever text the phone view currently shows, which the detail handler fills;
		// before that reply the dial screen opens with an empty tel: number.
		phone_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"
						+ phoneNum.getText().toString()));
				startActivity(intent);
			}
		});
		// The description page is rendered in the WebView; the URL is built from the base address
		// plus this product's code.
		productWebView.loadUrl(ApplicationEnvironment.getInstance().resolveUrl("http://apk.shop.example/"
				+ "description_app.php?act=goodsdesc&goods_id="
				+ product.getProductCode() + " "));
		productWebView.setWebViewClient(new MyWebViewClient());

	}

	private LKAsyncHttpResponseHandler getUpdateandler() {
		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				// 返回值对象
				String str = (String) obj;
				try {
					JSONObject oo = new JSONObject(str);
					// The price reply is read with getDouble for both prices; a missing key throws
					// JSONException, which is only printed and leaves the previous prices on
					// screen.
					double showprice = oo.getDouble("shop_price");
					double marketprice = oo.getDouble("market_price");
					shop_price.setText(String.valueOf(showprice));
					maket_price.setText(String.valueOf(marketprice));
					// The server's attr replaces the locally joined ids, so the order screen uses
					// the combination the server priced.
					attr = oo.getString("attr");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};

		return handler;
	}

	private LKAsyncHttpResponseHandler getPHandler() {
		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				Log.i("message", (String) obj);
				// 返回值对象
				String json = (String) obj;
				try {
					JSONObject oo = new JSONObject(json);
					// Both branches show the server's message, so the user sees the same kind of
					// toast whether or not the collect call reported an error.
					if (oo.getString("is_error").equals("0")) {
						Toast.makeText(LZGProductShowActivity.this,
								oo.getString("message"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(LZGProductShowActivity.this,
								oo.getString("message"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		return handler;
	}

	private LKAsyncHttpResponseHandler getLoginHandler() {
		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				Log.i("message", (String) obj);
				// 返回值对象
				String json = (String) obj;
				try {
					JSONObject info = new JSONObject(json);

					// Every key here is read with getString, so one missing key throws and skips
					// the rest of the handler, including the attribute rows.
					String goods_id = info.getString("goods_id");
					String goods_name = info.getString("goods_name");
					String click_count = info.getString("click_count");
					String market_price = info.getString("market_price");
					String shop_price1 = info.getString("shop_price");
					// Storing this is what unlocks the buy button; it happens before the views are
					// filled.
					good_number = info.getString("goods_number");
					String businessname = info.getString("business_displayname");
					String integral = info.getString("integral");
					String goods_img = info.getString("goods_img");
					String goods_thumb = info.getString("goods_thumb");
					String total = info.getString("goods_sales");
					String add_time = info.getString("add_time");
					String is_promote = info.getString("is_promote");
					String promote_price = info.getString("promote_price");
					String user_discount = info.getString("user_discount");
					user_discountId.setText(user_discount);

					// is_promote "0" takes the shop price and "1" the promotion price; any other
					// value leaves shopprice_base at its previous value, initially 0.
					if (is_promote.equals("0")) {
						shopprice_base = Float.parseFloat(shop_price1);
					} else if (is_promote.equals("1")) {
						shopprice_base = Float.parseFloat(promote_price);
					}
					// Snapshot of the base price before attribute surcharges are added in the loop
					// below.
					shopprive_real = shopprice_base;
					sellnumid.setText("已售出：" + total);

					String street = info.getString("address_street");
					String phonenum = info.getString("phone");
					longitude = info.getString("Longitude");
					latitude = info.getString("Latitude");
					String use_time = info.getString("use_time_range");
					String goods_remind = info.getString("goods_remind");
					String use_role = info.getString("use_role");
					String goodvalid = info.getString("goods_valid");
					good_valid.setText(goodvalid.trim());
					use_rule.setText(use_role.trim());
					usetime.setText(use_time.trim());
					remind.setText(goods_remind.trim());
					productname.setText(goods_name);
					maket_price.setText(market_price + "元");
					business_displayname.setText(businessname);
					product_street.setText(street);

					phoneNum.setText(phonenum);

					// Downloads the thumbnail in the background; SplashTask sets it on imageView
					// when done.
					new SplashTask().execute("http://apk.shop.example/" + goods_thumb);
					countprice = shopprive_real;
					Log.e("图片路径", "http://apk.shop.example/" + goods_thumb);

					// Each entry has a name and a values array; each value has label, price
					// (surcharge) and id.
					JSONArray goods_attr = info.getJSONArray("goods_attr");
					int attr_lenth = goods_attr.length();
					paramList = new String[attr_lenth];
					for (int k = 0; k < attr_lenth; k++) {
						JSONObject jo = (JSONObject) goods_attr.get(k);
						final String attr_name = jo.getString("name");
						JSONArray values = jo.getJSONArray("values");
						int values_lenth = values.length();

						LinearLayout ll = new LinearLayout(context);
						LinearLayout.LayoutParams parame = new LinearLayout.LayoutParams(
								new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.MATCH_PARENT));
						ll.setOrientation(LinearLayout.VERTICAL);

						ll.setLayoutParams(parame);
						ll.setGravity(Gravity.CENTER_VERTICAL);
						FlowRadioGroup rgroup = new FlowRadioGroup(
								LZGProductShowActivity.this.context);
						rgroup.setOrientation(LinearLayout.HORIZONTAL);
						// The row index is stored as a tag, though the change listener finds the
						// row through indexOfChild instead.
						rgroup.setTag(k);
						TextView textView = new TextView(
								LZGProductShowActivity.this.context);
						textView.setText(attr_name);
						textView.setTextColor(Color.GRAY);
						textView.setTextSize(15);
						textView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						textView.setGravity(Gravity.CENTER_VERTICAL);

						for (int j = 0; j < values_lenth; j++) {
							JSONObject labels = (JSONObject) values.get(j);
							String lables_value = labels.getString("label");
							Double add_money = labels.getDouble("price");
							String select_attid = labels.getString("id");

							RadioButton buttons = new RadioButton(
									LZGProductShowActivity.this.context);
							buttons.setText(lables_value);
							// 标签格式：加价金额,属性ID
							String spirit = String.valueOf(add_money) + ","
									+ select_attid;
							buttons.setTag(spirit);
							buttons.setButtonDrawable(null);
							rgroup.addView(buttons);
							// 默认选中第一个选项
							if (j == 0) {
								buttons.setChecked(true);
								paramList[k] = select_attid;
								shopprice_base += add_money;
							}
						}
						RadioGroup.OnCheckedChangeListener dd = new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								// Looks up the checked button by id through the activity; its tag
								// carries the surcharge and value id.
								RadioButton ra = (RadioButton) findViewById(group
										.getCheckedRadioButtonId());
								String ra_get = ((String) ra.getTag());
								String[] strs = ra_get.split(",");
								String add_money = strs[0];
								String selectid = strs[1];
								Double add = Double.parseDouble(add_money);

								// The radio group's parent is its row layout, so its position in
								// goodsattrs gives the paramList slot; this matches k only while
								// goodsattrs holds nothing but these rows, added in order.
								int index = goodsattrs.indexOfChild((View) group
										.getParent());
								paramList[index] = selectid;
								// Joins all selected ids with commas, e.g. ["12","30"] becomes
								// "12,30"; the surcharge parsed above is not applied locally, as
								// the price comes from updateData's reply.
								StringBuffer sb = new StringBuffer();
								for (int m = 0; m < paramList.length; m++) {
									String attitem = paramList[m];
									if (m == paramList.length - 1) {
										sb.append(attitem);
									} else {
										sb.append(attitem + ",");
									}
								}
								updateData(sb.toString());
							}
						};
						rgroup.setOnCheckedChangeListener(dd);
						ll.addView(textView);
						ll.addView(rgroup);
						goodsattrs.addView(ll);
					}

					// Shown price is the base plus the surcharges of all first values, computed in
					// the loop above.
					shop_price.setText(String.valueOf(shopprice_base));
					StringBuffer sb = new StringBuffer();
					// Same join as in the listener; with no attributes paramList is empty and attr
					// becomes an empty string.
					for (int m = 0; m < paramList.length; m++) {
						String attitem = paramList[m];
						if (m == paramList.length - 1) {
							sb.append(attitem);
						} else {
							sb.append(attitem + ",");
						}
					}
					attr = sb.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		return handler;
	}

	private LKAsyncHttpResponseHandler getCommentHandler() {
		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				Log.i("message", (String) obj);
				// 返回值对象
				String json = (String) obj;
				Log.i("ddd", json.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					// Appends to the shared list instead of replacing it, so the adapter shows
					// every comment parsed from comment_info.
					JSONArray comments = jsonObject.getJSONArray("comment_info");
					for (int i = 0; i < comments.length(); i++) {
						// Every comment is an object with username, content, add_time and rank.
						JSONObject object = comments.getJSONObject(i);
						Comment comment = new Comment();
						String username = object.getString("username");
						String content = object.getString("content");
						String add_time = object.getString("add_time");
						String rank = object.getString("rank");
						// 放入Comment对象中
						comment.setComment(content);
						comment.setComment_date(add_time);
						comment.setUser_name(username);
						comment.setRank(rank);
						LZGProductShowActivity.this.list.add(comment);
					}
					Log.i("comm", list.toString());
					// With no comments the empty-state text shows and the more-comments icon keeps
					// its layout visibility; otherwise the icon is shown and opens the comment
					// detail screen.
					if (list.size() == 0) {
						noComment.setVisibility(View.VISIBLE);
					} else {
						noComment.setVisibility(View.GONE);
						but_comment.setVisibility(View.VISIBLE);
						but_comment.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										LZGProductShowActivity.this,
										GoodsCommentDetail.class);
								intent.putExtra("goods_id",
										product.getProductCode());
								startActivity(intent);
							}
						});
					}
					commentAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		return handler;
	}

	public class MyWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			Log.e("message", url);
			view.loadUrl(url);
			Log.e("message1", "这个方法允许了");
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's own page history and only leaves the activity when there
		// is nothing to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && productWebView.canGoBack()) {
			productWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 下载图片
	 */

	class SplashTask extends AsyncTask<String, byte[], byte[]> {

		@Override
		protected byte[] doInBackground(String... arg0) {

			byte[] bs = null;

			try {
				String path = arg0[0];
				// Any download failure is printed and leaves bs null, which Bytes2Bimap turns into
				// the launcher icon.
				bs = DownloadImgUtil.changeImageToByte(path);
			} catch (Exception e) {

				e.printStackTrace();
			}

			return bs;
		}

		@Override
		protected void onPostExecute(byte[] result) {

			// AsyncTask runs onPostExecute on the UI thread, so the image view can be set directly
			// here.
			Bitmap bm = Bytes2Bimap(result);
			imageView.setImageBitmap(bm);

		}
	}
}
