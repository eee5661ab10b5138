/*
 * Shows the signed-in user's saved products in a pull-to-refresh list. It loads them page by page
 * from the collection endpoint and lets a long press remove one. The user id read from preferences
 * in onCreate goes into every request. refreshPData asks for the current page, and its response
 * handler appends the products to the shared products list, advances page and refreshes the
 * adapter. Deleting sends a collect_delete request whose handler, on success, resets page to 1,
 * empties the list and reloads it. The inner adapter draws rows straight from products, and a tap
 * opens that product's detail screen.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.adapter.CarserviceAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Category;
import com.midetia.manual.model.Product;
import com.midetia.manual.util.ActivityUtil;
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

public class CollectionActivity extends BaseActivity{
	
	private PullToRefreshListView mPullRefreshListView;
	private ListView listview;
	private Button button;
	//分类
	private Category category;
	
	private Integer count=1;
	private Integer cat_id=0,sel_attr=0; 
	/**
	 * page is the next page number to request. It starts at 1, goes up by one after each list
	 * response with state "0", and goes back to 1 after a successful delete.
	 */
	private Integer orderByid,page=1;  
	private Integer region_id;
	private Button home,goIndex;

	private ImageView imgaeview;
	private NewProductAdapter newproductAdapter;
	DisplayImageOptions options;
	/**
	 * Backing list for the adapter and for the tap and long-press lookups. It is only appended to
	 * by the list handler and only cleared by the delete handler.
	 */
	private List<Product> products = new ArrayList<Product>();
	private CarserviceAdapter adapter;
	/**
	 * Stays an empty string when preferences hold no user_id, and is sent as it is in both
	 * requests.
	 */
	private String userid="";
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_collection_activity);
		
		SharedPreferences prefs = ApplicationEnvironment.getInstance().getPreferences();
		userid = prefs.getString("user_id", "");
		
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs when the screen first shows and on every return to it. page is not reset here, so
		// each call fetches the next page and appends it rather than replacing the list.
		refreshPData();
	}
	
	private void initView(){
		
		// Rows show rounded images with a radius of 20, with separate drawables for loading, empty
		// URI and failure. Images are cached in memory and EXIF orientation is respected.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listlldd);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time before asking for data.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull neither resets page nor clears products, so it appends the following
				// page.
				refreshPData();
				
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				
			}
		});
		// Flips the mode: BOTH becomes pull-from-start only, and any other mode becomes BOTH.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == Mode.BOTH ? Mode.PULL_FROM_START
				: Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		newproductAdapter =new NewProductAdapter(this);
		listview.setAdapter(newproductAdapter);
		//建立事件监听  
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("ddd", position+"");
				// position here is one past the product's index, so position 1 opens
				// products.get(0).
				Product careService = products.get(position-1);
				//传入商品参数
				Bundle bundle = new Bundle();
				// The whole product goes to the detail screen as a Serializable under the key
				// product.
				bundle.putSerializable("product", careService);
				Intent intent = new Intent(CollectionActivity.this,ProductShowActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, final View view,
						int position, long id) {
					// Uses the same one-off position as the tap handler. The product code is
					// captured now, so the confirm button deletes this product even if the list
					// changes while the dialog is open.
					Product careService = products.get(position-1);
			        Log.i("当前位置",position+"");
			        final String goods_id = careService.getProductCode();
			        
					LKAlertDialog dialog = new LKAlertDialog(CollectionActivity.this);
					dialog.setTitle("提示");
					dialog.setMessage("您确定要删除该收藏吗");
					dialog.setCancelable(false);
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Only sends the request; the list refreshes later, in the delete
							// handler.
							deleteData(goods_id);
							dialog.dismiss();
						}
					});
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					dialog.create_2().show();
			        // Consumed, so the tap does not also open the product.
			        return true;
			    }  
			});
	}
	/**
	 * Builds a nested request: the inner map carries act, user id and goods id, and the outer map
	 * names the script and wraps the inner map as paramName. The reply goes to getDHandler, and
	 * the queue's completion callback adds nothing.
	 */
	private void  deleteData(String goods_id){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "collect_delete");
		map.put("user_id", userid);
		map.put("goods_id", goods_id);
		
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "collection_app.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getDHandler());
			
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(null, new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
		
	}
	/**
	 * Uses the same request shape as deleteData, but with act collect_show and the current page.
	 * Paging state changes only in the response handler, not here.
	 */
	private void refreshPData(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "collect_show");
		map.put("page", page);
		map.put("user_id", userid);
		
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "collection_app.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
			
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(null, new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}
	private LKAsyncHttpResponseHandler getDHandler(){
		return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				System.out.println(json);
				JSONObject jobj;
				try {
					jobj = new JSONObject(json);
		            // On is_error "0" the list is rebuilt from page 1. page is reset, the list
		            // cleared and the adapter notified before the reload, so the list view never
		            // counts rows past the emptied list.
		            if(jobj.getString("is_error").equals("0")){
		            	Toast.makeText(CollectionActivity.this, jobj.getString("message"), Toast.LENGTH_SHORT).show();
		            	page = 1;
		            	products.clear();
		            	newproductAdapter.notifyDataSetChanged();
		            	refreshPData();
					}else{
						// In both branches the server's own message is shown.
						Toast.makeText(CollectionActivity.this, jobj.getString("message"), Toast.LENGTH_SHORT).show();
					}
		            
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	private LKAsyncHttpResponseHandler getPHandler(){
		return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj) {
					String json = (String) obj;
					System.out.println(json);
					JSONObject jobj;
				try {
					jobj = new JSONObject(json);
					// state "0" carries a goods_list. Any other state is treated as no more data,
					// and products is left as it was.
					if(jobj.getString("state").equals("0")){
						JSONArray jsonarray = jobj.getJSONArray("goods_list");
						
						jobj.getInt("count");
						
						// Every field is read with getString, so one missing key throws and jumps
						// to the catch. Items already added from this page stay in the list.
						for (int i = 0; i < jsonarray.length(); i++) {
							Product product = new Product();
							JSONObject obje = (JSONObject) jsonarray.get(i);
							
							product.setProductCode(obje.getString("goods_id"));
							product.setProductName(obje.getString("goods_name"));
							product.setPath(obje.getString("goods_thumb"));//商品路径
							product.setPayment(obje.getString("shop_price"));
							product.setStreet(obje.getString("address_street"));
							product.setClick_count(obje.getString("click_count"));
							product.setIs_promote(obje.getString("is_promote"));
							product.setMarket_price(obje.getString("market_price"));
							product.setPromote_price(obje.getString("promote_price"));
							product.setTotal(obje.getString("total"));
							product.setDistance(obje.getString("distance"));

							products.add(product);
						}
						// page advances even when goods_list is empty, so the next call asks for
						// the page after that.
						page=page+1;
						// A size of 0 here means no saved products at all, so the empty view is
						// set instead of refreshing rows.
						if(products.size()==0){
							ActivityUtil.setEmptyView(listview);
							mPullRefreshListView.onRefreshComplete();
						}else{
							newproductAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						}

					}else{
						newproductAdapter.notifyDataSetChanged();
						// The pull animation is ended in both branches so the header does not keep
						// spinning.
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(CollectionActivity.this, "已经获取全部数据", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Rows added before the failure still get drawn.
					newproductAdapter.notifyDataSetChanged();
				}
			}
			
		};
	}
	/**
	 * Reads the outer products list directly, so every change to that list must be followed by
	 * notifyDataSetChanged. getItemId simply returns the position.
	 */
	class NewProductAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private Context context;
		
		
		public NewProductAdapter(Context context){
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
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

		/**
		 * Holder for one row's views. getView fills only some of these fields and stores the
		 * holder as the row's tag.
		 */
		public class AdapterViews {
			public Button btn_submit;
			public ImageView imageView;
			public ImageView iv_productPhoto;
			public TextView tv_productName;
			public TextView tv_title;
			public TextView tv_reservationContent;
			public TextView tv_serviceAgencies;
			public TextView tv_branchAgencies;
			public TextView tv_datetime;
			public TextView tv_reservationDate;
			public TextView tv_paymentremindContent;
			public TextView distance;
			
			public TextView yuan;
			public TextView market_price;
			public TextView promote_price;
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored. This keeps the
			// visibility changes made below for promoted or distant items from carrying over into
			// another product's row.
			View view = inflater.inflate(R.layout.popularactivities_view_newproducts_item, null);
			AdapterViews views = new AdapterViews();
			views.iv_productPhoto = (ImageView) view
					.findViewById(R.id.iv_productPhoto);
			views.tv_productName = (TextView) view
					.findViewById(R.id.tv_productName);
			views.tv_title = (TextView) view.findViewById(R.id.tv_typeName);
			views.tv_reservationContent = (TextView) view
					.findViewById(R.id.productaddress);
			views.tv_branchAgencies = (TextView) view.findViewById(R.id.totalnum);
			views.distance = (TextView) view.findViewById(R.id.juliid);
			
			views.yuan = (TextView) view.findViewById(R.id.yuanId);
			views.market_price = (TextView) view.findViewById(R.id.maketId);
			views.promote_price = (TextView) view.findViewById(R.id.promoteId);
			
			views.tv_productName.setText(products.get(position).getProductName());
			views.tv_title.setText(products.get(position).getPayment());
			views.tv_reservationContent.setText(products.get(position).getStreet());
			
			views.market_price.setText(products.get(position).getMarket_price()+"元");
			// setFlags replaces all of the paint's flags with the strike-through flag alone.
			views.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间线
			
			// The total is trimmed before the suffix is added; for example, a total of " 12 "
			// shows as 12 followed by the suffix.
			views.tv_branchAgencies.setText(products.get(position).getTotal().trim()+"人购买");
			
			// The server's image path is appended to a fixed base address. The listener fades the
			// image in the first time that URI loads.
			imageLoader.displayImage("http://apk.store.example/" + products.get(position).getPath(),
					views.iv_productPhoto, options, animateFirstListener);
			
			// When is_promote is "1", the plain price, the market price and its unit label are
			// hidden, and the promote price is shown instead.
			if(products.get(position).getIs_promote().equals("1")){
				views.tv_title.setVisibility(View.GONE);
				views.market_price.setVisibility(View.GONE);
				views.yuan.setVisibility(View.GONE);
				views.promote_price.setText(products.get(position).getPromote_price()+"元");
				views.promote_price.setVisibility(View.VISIBLE);
			}
			
			// Any distance other than "0" replaces the street line. For example, 350 shows the
			// distance label with 350 and m.
			if(!products.get(position).getDistance().equals("0")){
				views.tv_reservationContent.setVisibility(View.GONE);
				views.distance.setVisibility(View.VISIBLE);
				views.distance.setText("距离当前位置| <"+products.get(position).getDistance()+"m");
			}
			view.setTag(views);
			return view;
		}
	}
	
	/**
	 * Fades each image URI in only on its first successful load. The static synchronized list is
	 * shared by every listener and thread for the life of the process, so later loads of the same
	 * URI appear without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is not recorded, so a later load of that URI that succeeds can still
			// fade in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
