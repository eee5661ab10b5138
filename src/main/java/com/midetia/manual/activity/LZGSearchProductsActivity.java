/*
 * Shows keyword search results as a two-column pull-to-refresh product grid and opens a product
 * screen when an item is tapped. onCreate reads the keyword from the launching intent, initView
 * wires the views and reads the stored user id, and refreshPData sends one request whose handler
 * rebuilds the shared products list. That list feeds the adapter's count and rows and the
 * item-click lookup alike, so the handler fills it before calling notifyDataSetChanged. Row images
 * load through an image loader with rounded corners, and a shared listener fades each image URI in
 * only the first time it loads.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Product;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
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
import org.json.JSONObject;

public class LZGSearchProductsActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	/**
	 * Search text from the intent's keyword extra; it is copied into every request unchanged.
	 */
	private String keyword;
	private PullToRefreshGridView mPullRefreshListView;
	private GridView listview;
	private NewProductAdapter newproductAdapter;
	/**
	 * Shared by the adapter, the click handler and the response handler; each reply clears and
	 * refills it rather than appending.
	 */
	private List<Product> products = new ArrayList<Product>();
	private int page = 1;
	/**
	 * Filled in initView from stored preferences; an empty value means no logged-in user, which
	 * the rebate click branch checks.
	 */
	private String userid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before refreshPData, because it sets userid and creates the adapter
		// the response handler notifies.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_search_products_activity);
		context = this;
		keyword = getIntent().getStringExtra("keyword");
		initView();
		refreshPData();
	}
	/**
	 * Built once in initView and shared by every row: stub image while loading or on failure,
	 * empty image for an empty URI, memory caching, corner radius 3.
	 */
	DisplayImageOptions options;
	private void  initView(){
		// Falls back to an empty string when no user_id preference is stored.
		userid = ApplicationEnvironment.getInstance()
                .getPreferences().getString("user_id", "");
		//图片加载缓存配置
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_stub)
		.cacheInMemory(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(3))//设置是否圆弧的特征拐角图片。
		.build();
		
		// Tapping the back text simply finishes the activity.
		TextView layout = (TextView) findViewById(R.id.productbackid);
		layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				LZGSearchProductsActivity.this.finish();
			}
		});
		
		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_listll);
		// Both pull directions run the same full reload; the last-updated label is set to the
		// current date and time first.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {	
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            		refreshPData();
                } else {
                	refreshPData();
                }
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			public void onLastItemVisible() {
				
			}
		});
		// Toggles whatever mode the layout set: BOTH becomes PULL_FROM_START, any other mode
		// becomes BOTH.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		// Two columns with 15 pixel gaps in both directions.
		listview.setNumColumns(2);
		listview.setVerticalSpacing(15);
		listview.setHorizontalSpacing(15);
		newproductAdapter = new NewProductAdapter(this);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes products directly, the same index getView used to draw the
				// row.
				Product product = products.get(position);
	    		String is_fanliFlag = product.getIsFanLiFlag();
	    		// Routing follows fl_flag: "0" opens the native product page, "1" opens the rebate
	    		// web page, and any other value does nothing.
	    		if(is_fanliFlag.equals("0"))
	    		{
	    			
	    			// vendor_id "0" sends flag normal with no vendor; any other id, say "12",
	    			// sends flag nonormal and vendor_id "12".
	    			if (product.getVendor_id().equals("0")) {
	    				Intent intent = new Intent(LZGSearchProductsActivity.this,
	    	    				LZGProductShowAnotherActivity.class);
	    	    		intent.putExtra("productid", product.getProductCode());
	    	    		intent.putExtra("flag", "normal");
	    	    		startActivity(intent);
					}else{
	    				Intent intent = new Intent(LZGSearchProductsActivity.this,
	    	    				LZGProductShowAnotherActivity.class);
	    	    		intent.putExtra("productid", product.getProductCode());
	    	    		intent.putExtra("flag", "nonormal");
	    	    		intent.putExtra("vendor_id", product.getVendor_id());
	    	    		startActivity(intent);
					}
	    			
	    		}else if (is_fanliFlag.equals("1")) {
	    			// A non-empty user id counts as logged in.
	    			if(userid!=null&&userid.length()!=0)
	    			{
	    				Intent intent = new Intent(context, LZGProductDetailWebView.class);
	    				intent.putExtra("fl_url", product.getFl_url());
	    				intent.putExtra("goods_id", product.getProductCode());
	    				startActivity(intent);
	    			}else {
	    				// The page opens either way; the toast only says no rebate without login.
	    				Toast.makeText(context, "不登陆没有返利哟！", Toast.LENGTH_SHORT).show();
	    				Intent intent = new Intent(context, LZGProductDetailWebView.class);
	    				intent.putExtra("fl_url", product.getFl_url());
	    				intent.putExtra("goods_id", product.getProductCode());
	    				startActivity(intent);
					}
				}
			}	
		});
	}
	private void refreshPData()
	{
		// Query fields go under paramName and the endpoint script under methodName; page and
		// sel_attr are both sent as 1. For keyword "tea" the request carries act
		// search_goods_list, page 1, sel_attr 1, the user id and "tea".
		HashMap<String, Object> paramsmap = new HashMap<String, Object>();
		paramsmap.put("act", "search_goods_list");
		paramsmap.put("page", 1);
		paramsmap.put("sel_attr", 1);
		paramsmap.put("user_id", userid);
		paramsmap.put("keyword", keyword);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "category_app.php");
		mapend2.put("paramName", paramsmap);
		// Each call builds a fresh handler from getPHandler, which refills products from the
		// reply.
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
		// 把网络请求加入到请求队列中
				LKHttpRequestQueue queue = new LKHttpRequestQueue();
				queue.addHttpRequest(req1);
				// The queue runs with a null first argument and a completion callback that only
				// defers to its base class.
				queue.executeQueue(null, 
						new LKHttpRequestQueueDone() {	
							public void onComplete() {				
								super.onComplete();
							}
						});
	}
	/**
	 * The reply is parsed as a JSON object; with state "1" each goods_list entry becomes a
	 * Product, every field read as a string, and any other state shows a toast saying all data has
	 * been fetched. products is cleared before parsing, so a JSONException part way through leaves
	 * only the entries added before it.
	 */
	private LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.e("json", json);
				products.clear();
				try {
					JSONObject jobj = new JSONObject(json);
					if (jobj.getString("state").equals("1")) {
						JSONArray jsonarray = jobj.getJSONArray("goods_list");
						// The value is discarded, but a reply without an integer count throws
						// here, before the loop, and leaves products empty.
						jobj.getInt("count");
						for (int i = 0; i < jsonarray.length(); i++) {
							Product product = new Product();
							JSONObject obje = (JSONObject) jsonarray
									.get(i);
							product.setProductCode(obje.getString("goods_id"));
							product.setProductName(obje.getString("goods_name"));
							product.setPath(obje
									.getString("goods_img"));
							product.setPayment(obje.getString("shop_price"));
							product.setStreet(obje
									.getString("address_street"));
							product.setClick_count(obje
									.getString("click_count"));
							product.setIs_promote(obje.getString("is_promote"));
							product.setMarket_price(obje
									.getString("market_price"));
							product.setPromote_price(obje
									.getString("promote_price"));
							product.setTotal(obje
									.getString("total"));
							product.setDistance(obje
									.getString("distance"));
							product.setIsFanLiFlag(obje
									.getString("fl_flag"));
							product.setFanliMoney(obje.getString("fl_money"));
							product.setFl_url(obje.getString("fl_url"));
							product.setVendor_id(obje.getString("vendor_id"));
							products.add(product);
						}
						page++;
						// The grid is redrawn and the spinner stopped after every reply, an empty
						// one too (below the catch).
						if(products.size()!=0)
						{
							newproductAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						}
						
					} else {
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(LZGSearchProductsActivity.this, "已经获取全部数据",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				newproductAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}
		};
	}

	/**
	 * Reads the enclosing activity's products, so its count and rows change only when the response
	 * handler refills the list and notifies it.
	 */
	class NewProductAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		public NewProductAdapter(Context context) {
			super();
			this.context = context;
			inflater = LayoutInflater.from(this.context);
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
		 * Inflates a new row on each call and fills it from products at position. Promoted items
		 * hide the regular price, market price and unit and show the promote price; a distance
		 * other than "0" replaces the street line; rebate flag "1" shows the rebate amount,
		 * otherwise the rebate box is hidden.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(
					R.layout.popularactivities_view_newproducts_item_vertitle,
					null);
			AdapterViews adapterviews = new AdapterViews();
			adapterviews.iv_productPhoto = (ImageView) view
					.findViewById(R.id.iv_productPhoto);
			adapterviews.tv_productName = (TextView) view
					.findViewById(R.id.tv_productName);
			adapterviews.tv_title = (TextView) view
					.findViewById(R.id.tv_typeName);
			//地址
			adapterviews.tv_reservationContent = (TextView) view
					.findViewById(R.id.productaddress);
			adapterviews.tv_branchAgencies = (TextView) view
					.findViewById(R.id.totalnum);
			
			adapterviews.ll_contet = (LinearLayout)view.findViewById(R.id.fanliisshowID);
			adapterviews.fanli_money = (TextView)view.findViewById(R.id.yugufanliMoneyId);
			//距离
			adapterviews.distance = (TextView)view.findViewById(R.id.juliid);
			adapterviews.yuan = (TextView)view.findViewById(R.id.yuanId);
			
			adapterviews.market_price = (TextView)view.findViewById(R.id.maketId);
			adapterviews.promote_price = (TextView)view.findViewById(R.id.promoteId);
			
			adapterviews.tv_productName.setText(products.get(position)
					.getProductName());
			
			adapterviews.tv_title.setText(products.get(position)
					.getPayment());
			adapterviews.tv_reservationContent.setText(products.get(position)
					.getStreet());
			// Market price gets the currency suffix and a strike-through paint flag.
			adapterviews.market_price.setText(products.get(position)
					.getMarket_price()+"元");
			//加删除线
			adapterviews.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			// total is trimmed before the suffix, so " 25 " shows as "25" plus the buyers text.
			adapterviews.tv_branchAgencies.setText(products.get(position)
					.getTotal().trim()+"人购买");
			// The stored path is appended to a fixed host to form the image URL; the listener
			// handles the first-time fade.
			imageLoader.displayImage(
					"http://apk.app-host.example/"+
					products.get(position).getPath(), adapterviews.iv_productPhoto
					, options, animateFirstListener);
			if(products.get(position).getIs_promote().equals("1"))
			{
				
				adapterviews.tv_title.setVisibility(View.GONE);
				adapterviews.market_price.setVisibility(View.GONE);
				adapterviews.yuan.setVisibility(View.GONE);
				adapterviews.promote_price.setText(products.get(position)
						.getPromote_price()+"元");
				adapterviews.promote_price.setVisibility(View.VISIBLE);
			}
			// Example: distance "350" hides the street and shows the prefix text followed by "
			// <350m".
			if(!products.get(position).getDistance().equals("0"))
			{
				adapterviews.tv_reservationContent.setVisibility(View.GONE);
				adapterviews.distance.setVisibility(View.VISIBLE);
				adapterviews.distance.setText("距离当前位置|"+" <"+products.get(position).getDistance()+"m");
			}
			if(products.get(position).getIsFanLiFlag().equals("1"))
			{
				adapterviews.fanli_money.setText(products.get(position).getFanliMoney());
			}else {
				adapterviews.ll_contet.setVisibility(View.GONE);
			}
			view.setTag(adapterviews);
			return view;
		}

		/**
		 * Groups the child views of one row so getView can set them by name.
		 */
		public class AdapterViews {
			public ImageView iv_productPhoto;
			public TextView tv_productName;
			public TextView tv_title;
			public TextView tv_reservationContent;
			public TextView tv_branchAgencies;
			public TextView distance;
			public TextView yuan;
			public LinearLayout ll_contet;
			public TextView tv_paymentremindContent;
			//分享赚金额
			public TextView fanli_money;
			public Button btn_submit;
			public TextView market_price;
			public TextView promote_price;
			
			public ImageView imageView;
			public TextView tv_datetime;
			public TextView tv_reservationDate;
			public TextView tv_serviceAgencies;
		}

	}
	/**
	 * The static synchronized list is shared by all instances, so a URI fades in over 500 ms only
	 * on its first successful load in the process and appears directly afterwards. A null bitmap
	 * is not recorded, so a failed image still animates when it later loads.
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
	/**
	 * No view ids are handled; every click falls to default and does nothing.
	 */
	public void onClick(View v) {
		int mID = v.getId();
		switch (mID) {
		default:
			break;
		}
	}
}
