/*
 * Shows a return request's category, amount, reason, status and goods, and sends the courier name
 * and tracking number for it to the server. onCreate takes the ReturnGoods extra and the stored
 * user id. initView fills the summary views and attaches a list adapter over the request's goods,
 * and initEvent wires the back and submit controls. Submit validates both inputs, then initData
 * posts them through the LK request queue, and the handler from getPHandler shows the server's
 * message. The adapter and a static fade-in listener load each item's thumbnail.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.RefoundGoods;
import com.midetia.manual.model.ReturnGoods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;
import com.umeng.common.message.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LZGReturnGoodsExpressActivity extends BaseActivity {

	private ImageView returngoods_back4;
	private TextView return_category2;
	private TextView return_money2;
	private TextView return_reason2;
	private TextView return_status2;
	private ReturnGoods returnGoods;

	private EditText express_name1;

	private EditText express_sn1;

	private TextView express_sub;
	private ListView return_goodsinfo_list;
	/**
	 * Replaced in onCreate by the request's own list, which the adapter then shares; the initial
	 * empty list is only seen before that.
	 */
	private List<RefoundGoods> refoundGoods = new ArrayList<RefoundGoods>();
	private NewProductAdapter newProductAdapter;

	DisplayImageOptions options;
	/**
	 * Read from shared preferences, and an empty string when no user id is stored; it is sent as
	 * it is either way.
	 */
	private String user_id;
	private String order_id;
	/**
	 * Filled on each submit from the two EditTexts and read by initData, so they are assigned
	 * before it runs.
	 */
	private String invoice_no;
	private String invoice_name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_returngoods_info);
		// The intent must carry a ReturnGoods under "returnGoods"; without it the next line throws
		// a NullPointerException.
		returnGoods = (ReturnGoods) getIntent().getSerializableExtra(
				"returnGoods");
		refoundGoods = returnGoods.getRefoundgoodslist();
		user_id = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		order_id = returnGoods.getOrderid();
		initView();
		initEvent();

	}

	private void initView() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		return_category2 = (TextView) findViewById(R.id.return_category2);
		return_money2 = (TextView) findViewById(R.id.return_money2);
		return_reason2 = (TextView) findViewById(R.id.return_reason2);
		return_status2 = (TextView) findViewById(R.id.return_status2);

		express_name1 = (EditText) findViewById(R.id.express_name1);
		express_sn1 = (EditText) findViewById(R.id.express_sn1);
		express_sub = (TextView) findViewById(R.id.express_sub);

		returngoods_back4 = (ImageView) findViewById(R.id.returngoods_back4);
		return_category2.setText(returnGoods.getReturn_category());
		return_money2.setText(returnGoods.getReturn_money());
		return_reason2.setText(returnGoods.getReturn_reason());
		return_status2.setText(returnGoods.getReturn_state());
		return_goodsinfo_list = (ListView) findViewById(R.id.return_goodsinfo_list);

		// 创建适配器
		newProductAdapter = new NewProductAdapter(this, refoundGoods);
		return_goodsinfo_list.setAdapter(newProductAdapter);
	}

	private void initEvent() {
		returngoods_back4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		express_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				invoice_no = express_sn1.getText().toString();
				invoice_name = express_name1.getText().toString();
				// Both tests amount to a non-empty check, so whitespace-only input passes. The
				// tracking number is checked first, so with both fields empty only its message
				// appears.
				if (!invoice_no.equals("") && invoice_no.length() != 0) {
					if (!invoice_name.equals("") && invoice_name.length() != 0) {
						initData();
					} else {
						Toast.makeText(LZGReturnGoodsExpressActivity.this,
								"物流名称不能为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LZGReturnGoodsExpressActivity.this,
							"物流号不能为空", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	private void initData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Server parameters are the action name plus courier name, user, order and tracking
		// number; they are nested under paramName beside methodName, which names the server
		// script.
		map.put("act", "return_invoice_info");
		map.put("invoice_name", invoice_name);
		map.put("user_id", user_id);
		map.put("order_id", order_id);
		map.put("invoice_no", invoice_no);

		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "app_user.php");
		mapend.put("paramName", map);

		// The response goes to the handler from getPHandler; the queue-done callback adds nothing
		// beyond its superclass.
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

				// Expects a JSON object string with is_err and err_msg. If either key is missing,
				// a JSONException is raised and only printed, so the user sees no message.
				String json = (String) obj;
				Log.e("order_info", json);
				try {
					JSONObject jobje = new JSONObject(json);
					String state = jobje.getString("is_err");
					String err_msg = jobje.getString("err_msg");
					// Both outcomes show err_msg, so only the server's text tells success from
					// failure; the screen stays open either way.
					if (state.equals("0")) {
						Toast.makeText(LZGReturnGoodsExpressActivity.this,
								err_msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(LZGReturnGoodsExpressActivity.this,
								err_msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/********** --------------商品展示适配器------------------- **********/
	class NewProductAdapter extends BaseAdapter {

		private Context context;
		private List<RefoundGoods> refoundGoods;
		private LayoutInflater inflater;

		/**
		 * Keeps the caller's list by reference, so getCount and getView follow changes to it; a
		 * null list makes getCount throw.
		 */
		public NewProductAdapter(Context context, List<RefoundGoods> refoundGoods) {
			this.context = context;
			this.refoundGoods = refoundGoods;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.refoundGoods.size();
		}

		@Override
		public Object getItem(int position) {
			return refoundGoods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * One listener per adapter, but its record of shown URIs is static and shared.
		 */
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AdapterViews views = null;
			// Inflates a row only when the ListView has none to recycle, and caches its child
			// views in an AdapterViews tag. Recycled rows reuse that tag, so every field is set
			// again below for the new position.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.lzg_returngoods_list, null);
				views = new AdapterViews();
				views.returngoods_Photo = (ImageView) convertView
						.findViewById(R.id.returngoods_Photo);
				views.return_goods_attr = (TextView) convertView
						.findViewById(R.id.return_goods_attr);

				views.return_goods_price = (TextView) convertView
						.findViewById(R.id.return_goods_price);
				views.reutrn_goods_name = (TextView) convertView
						.findViewById(R.id.reutrn_goods_name);
				views.return_gooods_count = (TextView) convertView
						.findViewById(R.id.return_gooods_count);
				convertView.setTag(views);
			} else {
				views = (AdapterViews) convertView.getTag();
			}
			views.return_goods_attr.setText(refoundGoods.get(position)
					.getGoods_attr());
			views.return_goods_price.setText(String.valueOf(refoundGoods
					.get(position).getGoods_price()));
			views.return_gooods_count.setText(refoundGoods.get(position)
					.getGoods_number());
			views.reutrn_goods_name.setText(refoundGoods.get(position)
					.getGoods_name());
			// The thumbnail path is appended to the same fixed host prefix, and the activity's
			// options supply the placeholders and rounded corners.
			imageLoader.displayImage(
					"http://apk.example/"
							+ refoundGoods.get(position).getGoods_thumb(),
					views.returngoods_Photo, options, animateFirstListener);

			return convertView;
		}

		public class AdapterViews {
			public ImageView returngoods_Photo;
			public TextView return_goods_attr;
			public TextView return_goods_price;
			public TextView reutrn_goods_name;
			public TextView return_gooods_count;
		}
	}

	/**
	 * Fades each URI in over 500 ms once per process and skips null bitmaps. Its static list is
	 * separate from the one in LZGReturnGoodsActivity, since each nested class has its own.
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

}
