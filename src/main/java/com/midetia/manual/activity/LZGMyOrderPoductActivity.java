/*
 * Shows one order passed in through the starting intent: a list of its goods and the order's money
 * totals. onCreate copies the order's number, time and amounts into fields, then initView builds
 * the image options, binds an adapter over the order's goods list and writes the amounts into text
 * views. Each row shows one item's name, prices, quantity, subtotal and attribute next to the
 * order-level number and time, and loads its thumbnail through imageLoader with a listener that
 * fades an image in only the first time its URL is shown.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.model.Goods;
import com.midetia.manual.model.MyOrder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;
import com.umeng.common.message.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LZGMyOrderPoductActivity extends BaseActivity {
	private ArrayList<Goods> goodslist = new ArrayList<Goods>();
	private ListView productlist;
	private String user_id;
	private Context context;
	private String status;
	private TextView title;
	private String ordersn;
	private String order_id;
	private String addtime;
	private float total_amount;
	private float goods_amount;
	private float bonus;
	private float surplus;
	private float money_paid;
	private float card_return_money;
	private float intergal_money;
	private float shipping_fee;
	private MyOrder myorder;
	private NewOrderProductAdapter newproductAdapter;
	private float order_amount;
	private TextView surplus_text;
	private TextView intergal_money_text;
	private TextView total_amount_text;
	private TextView goods_amount_text;
	private TextView money_paid_text;
	private TextView order_amount_text;
	private TextView order_bonus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_myorder_product);
		// getString falls back to "" when no user_id is stored.
		user_id = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		Bundle bundle = getIntent().getExtras();
		// The starting intent is expected to carry a serialized MyOrder under the key "myorder".
		myorder = (MyOrder) bundle.getSerializable("myorder");
		// The adapter later receives this same list object, so both read the same goods.
		goodslist = myorder.getGoodslist();
		String goodsNumber = String.valueOf(goodslist.size());
		Log.e("商品数量", goodsNumber);
		ordersn = myorder.getOrder_sn();
		addtime = myorder.getAdd_time();
		order_id = String.valueOf(myorder.getOrder_id());
		surplus = myorder.getSurplus();
		intergal_money = myorder.getIntergal_money();
		money_paid = myorder.getMoney_paid();
		card_return_money = myorder.getCard_return_money();
		order_amount = myorder.getOrder_amount();
		total_amount = myorder.getTotal_amount();
		goods_amount = myorder.getGoods_amount();
		shipping_fee = myorder.getShipping_fee();
		bonus = myorder.getBonus();
		
		initView();
	}

	private void initView() {
		// Must be assigned before the adapter is set, because getView reads options for every
		// thumbnail; the stub shows while loading or on failure, a separate icon for an empty URI,
		// and corners are rounded with radius 20.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub) // resource
				.showImageForEmptyUri(R.drawable.ic_empty) // resource
				.showImageOnFail(R.drawable.ic_stub) // resource or drawable
				.cacheInMemory(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20)).build();

		title = (TextView) this.findViewById(R.id.tv_top_titledd);
		title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Tapping the title acts as the back control and simply closes the screen.
					LZGMyOrderPoductActivity.this.finish();
			}
		});
		productlist = (ListView) this.findViewById(R.id.myorder_product_list);
		newproductAdapter = new NewOrderProductAdapter(this, goodslist);
		productlist.setAdapter(newproductAdapter);
		
		surplus_text = (TextView) findViewById(R.id.surplus);
		intergal_money_text = (TextView) findViewById(R.id.intergal_money);
		total_amount_text = (TextView) findViewById(R.id.total_amount);
		goods_amount_text = (TextView) findViewById(R.id.goods_amount);
		money_paid_text = (TextView) findViewById(R.id.money_paid);
		order_amount_text = (TextView) findViewById(R.id.order_amount);
		order_bonus = (TextView) findViewById(R.id.order_bonus);
		
		// Float concatenation gives Java's float text, so 12.5 shows as "12.5元" and 10 as "10.0元".
		surplus_text.setText(surplus + "元");
		intergal_money_text.setText(intergal_money + "元");
		total_amount_text.setText(total_amount + "元");
		goods_amount_text.setText(goods_amount + "元");
		money_paid_text.setText(money_paid + "元");
		order_amount_text.setText(order_amount + "元");
		// The bonus is shown as the bare float text, with no "元" unit unlike the other amounts.
		order_bonus.setText(String.valueOf(bonus));

	}

	class NewOrderProductAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		/**
		 * One listener per adapter, but the set of shown URLs it checks is static, so it is shared
		 * across all instances.
		 */
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private List<Goods> goodslist;

		/**
		 * Keeps the caller's list rather than a copy, so count and rows follow that list.
		 */
		public NewOrderProductAdapter(Context context, List<Goods> goodslist) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.goodslist = goodslist;
		}

		@Override
		public int getCount() {
			return goodslist.size();
		}

		@Override
		public Object getItem(int position) {
			return goodslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AdapterViews views;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lzg_myorder_productdetail, null);
				views = new AdapterViews();
				views.myorder_productPhoto = (ImageView) convertView.findViewById(R.id.myorder_productPhoto);
				views.myorder_product_name = (TextView) convertView.findViewById(R.id.myorder_product_name);
				views.myorder_proudct_price = (TextView) convertView.findViewById(R.id.myorder_proudct_price);
				views.myorder_proudctmarket_price = (TextView) convertView
						.findViewById(R.id.myorder_proudctmarket_price);
				views.myorder_product_sn = (TextView) convertView.findViewById(R.id.myorder_product_sn);
				views.myorder_product_time = (TextView) convertView.findViewById(R.id.myorder_product_time);
				views.myorder_product_sum = (TextView) convertView.findViewById(R.id.myorder_product_sum);
				views.myorder_product_totalprice = (TextView) convertView.findViewById(R.id.myorder_product_totalprice);
				views.myorder_product_attr = (TextView) convertView.findViewById(R.id.myorder_product_attr);
				convertView.setTag(views);
			} else {
				views = (AdapterViews) convertView.getTag();
			}

			views.myorder_product_name.setText(goodslist.get(position).getGoods_name());
			views.myorder_product_attr.setText(goodslist.get(position).getGoods_attr());
			views.myorder_proudct_price.setText(String.valueOf(goodslist.get(position).getGoods_price()) + "元");
			views.myorder_proudctmarket_price.setText(goodslist.get(position).getMarket_price() + "元");
			views.myorder_proudctmarket_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// The order number and time are order-level values, so every row shows the same two
			// lines.
			views.myorder_product_sn.setText("订单号： " + ordersn);
			views.myorder_product_time.setText("下单时间： " + addtime);
			views.myorder_product_sum.setText("数量： " + goodslist.get(position).getGoods_number());
			views.myorder_product_totalprice.setText("总价格： " + goodslist.get(position).getSubtotal());
			views.myorder_product_attr.setText("属性: " + goodslist.get(position).getGoods_attr());

			imageLoader.displayImage("http://img.shop.example/" + goodslist.get(position).getGoods_thumb(),
					views.myorder_productPhoto, options, animateFirstListener);
			// The attribute line hides when the value is null or empty; VISIBLE is set explicitly
			// because a recycled row may have been hidden for an earlier item.
			if (goodslist.get(position).getGoods_attr() == null || goodslist.get(position).getGoods_attr().equals("")) {
				views.myorder_product_attr.setVisibility(View.GONE);
			} else {
				views.myorder_product_attr.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * Holder stored in each row's tag so recycled rows reuse the looked-up views.
		 */
		public class AdapterViews {
			public ImageView myorder_productPhoto;
			public TextView myorder_product_name;
			public TextView myorder_product_sn;

			public TextView myorder_product_time;
			public TextView myorder_product_sum;
			public TextView myorder_product_totalprice;
			public TextView myorder_product_attr;
			public TextView myorder_proudct_price;
			public TextView myorder_proudctmarket_price;
		}

	}

	/**
	 * Gives each image URL a 500 ms fade-in only on its first display; later displays of the same
	 * URL, in any row or adapter, appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Nothing here removes entries, so the list grows by one for each new URL and remembers it
		 * for the life of the class; the synchronized wrapper guards the contains and add calls.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed or empty load passes a null bitmap, so there is nothing to animate and the
			// URL is not recorded.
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
	 * Assigned in initView and read by the adapter's getView for every thumbnail.
	 */
	DisplayImageOptions options;

}
