/*
 * Shows one vendor's products in a two-column pull-to-refresh grid, which the user can narrow by
 * shelf category or search text and order with one of three sort tabs. onCreate reads the vendor
 * id and name from the launching Intent, builds the views and highlights the active tab. It then
 * sends two requests to vendor_app.php, one for a page of products and one for the vendor's shelf
 * categories. Paging rests on num: a successful product response appends to products and
 * increments num, and a filter change sets num to 0 and clears products before asking again. The
 * inner adapter reads products directly, so grid positions and list indexes match.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.midetia.manual.adapter.OrderAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.ItemModel;
import com.midetia.manual.model.ZiYingProduct;
import com.midetia.manual.util.OnMenuClick;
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

public class LZGZiYingProductsActivity extends BaseActivity implements View.OnClickListener, OnMenuClick
{

	private Context context;
	private CategoryMenuHelper mMenuHelper;
	private ArrayList<String> menuData;
	private LinearLayout container;
	/**
	 * The three sort tabs; the active one is drawn orange and the others grey.
	 */
	private TextView button,topone,toptow,topthree;
	private PullToRefreshGridView mPullRefreshListView;
	
	private GridView listview;
	private NewProductAdapter newproductAdapter;
	private OrderAdapter orderAdapter;
	
	private TextView goIndex;
	public TextView location_city_textview;
	private Button home;
	private Integer count=1;
	
	private String cat_id ="0";
	private Integer sel_attr =0;
	private Integer page = 1;
	private List<ZiYingProduct> products = new ArrayList<ZiYingProduct>();
	private ArrayList<ItemModel> itemlist = new ArrayList<ItemModel>();
	private String keyword = "";
	/**
	 * Active sort tab, 1 to 3. It starts at 1 while sort starts empty, so the first load sends no
	 * sort key, and tapping the first tab at that point only recolors it without reloading.
	 */
	private int topMeunFlag = 1;
	/**
	 * Shelf category filter sent with every product request; set from the popup menu and cleared
	 * by a search result.
	 */
	private String sls_id="";
	private String sort="";
	/**
	 * Page index sent to the server: 0 asks for the first page, and it grows by one after each
	 * successful product response.
	 */
	private int num = 0;
	/**
	 * Starts null, so requests carry a null search_info until a pull-from-top, category pick or
	 * search sets it.
	 */
	private String search_info;
	/**
	 * From the launching Intent; null if that extra is absent. Sent with both requests and passed
	 * on to the detail screen.
	 */
	public String vendor_id = "";
	public String vendor_name;
	public String city_name = "";
	
	private String latitude;
	private String longitude;
	private ImageView imgaeview;
	
	DisplayImageOptions options;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_ziying_products_activity);
		context =this;
		vendor_id=getIntent().getStringExtra("vendor_id");
		vendor_name=getIntent().getStringExtra("vendor_name");
		// initView must run before createTextColor and the switch below, because it is what looks
		// up the three tab views.
		initView();
		createTextColor();
		switch (topMeunFlag) {
		case 1:
			topone.setTextColor(Color.parseColor("#F58543"));
			break;

		case 2:
			toptow.setTextColor(Color.parseColor("#F58543"));
			break;
		case 3:
			topthree.setTextColor(Color.parseColor("#F58543"));	
			break;
		}
		// Both requests go out together, and nothing orders their responses; the product grid and
		// the category list fill independently.
		refreshPData();
		refreshData();
	}

	private void initView() {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_stub) // 设置图片加载或解码过程中发生错误显示的图片	
		.cacheInMemory(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(3))
		.build();
		
		// Area name comes from shared preferences under "areaname", with a fixed default when the
		// key is missing.
		city_name=ApplicationEnvironment.getInstance().getPreferences().getString("areaname", "枣庄");
		
		home = (Button)findViewById(R.id.homeButton);
		goIndex = (TextView)findViewById(R.id.goIndex0);
		goIndex.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		goIndex.setText(vendor_name);
		location_city_textview = (TextView)findViewById(R.id.location_city_id);
		// Opens SearchActivity with request code 202; the returned text is applied in
		// onActivityResult.
		location_city_textview.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(LZGZiYingProductsActivity.this,SearchActivity.class);
					startActivityForResult(intent, 202);
				}
			});
		container = (LinearLayout) findViewById(R.id.container);
		button = (TextView) findViewById(R.id.button_id);
		menuData = new ArrayList<String>();
		menuData.add("ladfj");
		menuData.add("ladfj");
		menuData.add("ladfj");
		menuData.add("ladfj");
		menuData.add("ladfj");
		
		// The helper receives itemlist, the same list object that getHandler's callback later
		// clears and refills in place.
		mMenuHelper = new CategoryMenuHelper(this, button, this, itemlist, container);
		button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				mMenuHelper.showMenu();
			}
		});
		
		mPullRefreshListView = (PullToRefreshGridView)findViewById(R.id.pull_refresh_listllll);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Do work to refresh the list here.	   
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);	                
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull from the top resets paging and search text, empties the grid and reloads
				// from page 0, keeping sls_id and sort. A pull from the bottom asks for page num
				// with every filter unchanged, so new items are appended.
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
					num = 0;
					search_info="";
					products.clear();
					refreshPData();
				}else{
					refreshPData();
				}
			}
		});
		
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			public void onLastItemVisible() {
			}
		});
		
        // Flips the mode: BOTH becomes PULL_FROM_START, and any other mode becomes BOTH. Only with
        // BOTH can the bottom pull reach the paging branch above.
        mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		listview.setNumColumns(2);
		listview.setVerticalSpacing(5);
		listview.setHorizontalSpacing(10);
		newproductAdapter = new NewProductAdapter(this);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// The adapter reads this same list, so the clicked position indexes products
				// directly.
				ZiYingProduct product=products.get(position);
				Intent intent = new Intent(LZGZiYingProductsActivity.this,LZGProductShowAnotherActivity.class);
				intent.putExtra("productid", product.getGoods_id());
				intent.putExtra("flag", "nonormal");
				intent.putExtra("vendor_id", vendor_id);
				startActivity(intent);
			}
		});
		
		topone=(TextView)findViewById(R.id.topone);
		toptow=(TextView)findViewById(R.id.toptwo);
		topthree=(TextView)findViewById(R.id.topthree);
		topone.setOnClickListener(this);
		toptow.setOnClickListener(this);
		topthree.setOnClickListener(this);
	}
	
	//改变标题颜色为原始颜色
	private void createTextColor() {
		// Called before one tab is set orange, so that only one tab stays highlighted.
		topone.setTextColor(Color.parseColor("#B0B0B0"));
		toptow.setTextColor(Color.parseColor("#B0B0B0"));
		topthree.setTextColor(Color.parseColor("#B0B0B0"));
	}
	
	private void refreshPData(){
		// A reset may have just emptied products, so the grid is told before the request goes.
		newproductAdapter.notifyDataSetChanged();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("act", "find_goods_list");
		params.put("vendor_id", vendor_id);
		params.put("sls_id", sls_id);
		params.put("sort", sort);
		params.put("order", "DESC");
		// With num 0 the server is asked for the first page; getPHandler then increments num so
		// the next call fetches the following page.
		params.put("num", num);
		params.put("search_info", search_info);
	
		HashMap<String,Object> p = new HashMap<String,Object>();
		p.put("methodName", "vendor_app.php");
		p.put("paramName", params);
		// The response goes to getPHandler, which appends to products rather than replacing it.
		LKHttpRequest httpRequest = new LKHttpRequest (p, getPHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue ();
		queue.addHttpRequest(httpRequest).executeQueue(null, new LKHttpRequestQueueDone ()
		{

			public void onComplete() 
			{
				super.onComplete();
			}

		});
	}
	
	private void refreshData() {		
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Fetches the vendor's shelf categories that fill the popup menu.
		params.put("act", "vendor_shelf");
		params.put("vendor_id", vendor_id);
	
		HashMap<String,Object> p = new HashMap<String,Object>();
		p.put("methodName", "vendor_app.php");
		p.put("paramName", params);
		LKHttpRequest httpRequest = new LKHttpRequest (p, getHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue ();
		queue.addHttpRequest(httpRequest).executeQueue(null, new LKHttpRequestQueueDone ()
		{

			public void onComplete() 
			{
				super.onComplete();
			}

		});
	}
	
	private LKAsyncHttpResponseHandler getHandler() 
	{
		return new LKAsyncHttpResponseHandler ()
		{
			public void successAction(Object obj)
			{
				String json = (String) obj;
				Log.e("json", json);
				// Cleared before parsing, so an error flag or a parse failure leaves the category
				// list empty instead of stale.
				itemlist.clear();
				try {
					JSONObject jobj = new JSONObject(json);
					// is_erro equal to "0" marks success; any other value skips the loop and
					// leaves itemlist empty.
					String methon = jobj.getString("is_erro");
					if(methon.equals("0")){
						JSONArray jsonarray = jobj.getJSONArray("data");
						for (int i = 0; i < jsonarray.length(); i++) {
							ItemModel product = new ItemModel();
							JSONObject item = (JSONObject) jsonarray.get(i);
							// The category id is stored as the item code; onPopupMenuClick sends
							// it back as sls_id.
							product.setCode(item.getString("sls_id"));
							StringBuffer sb = new StringBuffer(item.getString("sls_name"));
							product.setName(sb.toString());
							itemlist.add(product);
						}
					}
				} catch (Exception e) {
					e.printStackTrace(); 
				}
			}	
					
		};
	};
	
	private LKAsyncHttpResponseHandler getPHandler() 
	{
		return new LKAsyncHttpResponseHandler ()
		{
			public void successAction(Object obj)
			{
				String json = (String) obj;
				Log.e("json", json);
				try {
					JSONObject jobj = new JSONObject(json);
					String methon = jobj.getString("is_erro");
					if(methon.equals("0")){
						JSONArray jsonarray = jobj.getJSONArray("data");
						// Each page is appended; emptying products on a reset is left to the
						// callers that also set num to 0.
						for (int i = 0; i < jsonarray.length(); i++) {
							ZiYingProduct product = new ZiYingProduct();
							JSONObject item = (JSONObject) jsonarray.get(i);
							product.setGoods_id(item.getString("busi_goods_id"));
							product.setGoods_name(item.getString("goods_name"));
							product.setImg_url(item.getString("img_url"));
							product.setRetail_price(item.getString("retail_price"));
							products.add(product);
						}
						// num advances on any success response, even when data is empty, so each
						// later pull asks for the page after it.
						num++;
						if(products.size()!=0){
							newproductAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						}
					} else{
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(LZGZiYingProductsActivity.this, "已经获取全部数据", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace(); 
				}
				// Runs on every path, including a parse exception, so the pull-to-refresh
				// indicator always stops and the grid shows whatever products holds.
				newproductAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}	
					
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only a RESULT_OK return is handled; a cancelled search leaves the current results as
		// they are.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case 202:
				String info = data.getExtras().getString("search_info");
				// A new search starts from page 0 and drops the category filter, but keeps the
				// current sort.
				search_info = info;
				num = 0;
				sls_id="";
				products.clear();
				refreshPData();
			}
		}
	}
	
	public void onClick(View view) {
		int mID = view.getId();
		switch (mID) {
		// Each tab tap recolors the tabs, but a reload happens only when the tapped tab differs
		// from the active one. Each tab sends its own sort key: shelve_date, numsales or
		// retail_price.
		case R.id.topone:
			createTextColor();
			topone.setTextColor(Color.parseColor("#F58543"));
			if(topMeunFlag != 1){
				topMeunFlag = 1;
				num = 0;
				products.clear();
				sort = "shelve_date";
				refreshPData();
			}
			break;
			
		case R.id.toptwo:
			createTextColor();
			toptow.setTextColor(Color.parseColor("#F58543"));
			if(topMeunFlag != 2){
				topMeunFlag = 2;
				num = 0;
				products.clear();
				sort = "numsales";
				refreshPData();
			}
			break;
		case R.id.topthree:
			createTextColor();
			topthree.setTextColor(Color.parseColor("#F58543"));	
			if(topMeunFlag != 3){
				topMeunFlag = 3;
				num = 0;
				products.clear();
				sort = "retail_price";
				refreshPData();
			}
			break;
		}

	}

	/**
	 * Picking a category restarts from page 0 and clears the search text, keeping the current
	 * sort.
	 */
	public void onPopupMenuClick(ItemModel itemModel) {
		sls_id=itemModel.getCode();
		num=0;
		search_info="";
		products.clear();
		refreshPData();
	}
	
	// 图片首次显示时淡入
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener 
	{
		/**
		 * Static and synchronized, so it is shared by every adapter instance. An image URI fades
		 * in only the first time it is displayed for as long as the class stays loaded, and no
		 * code here ever removes entries.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
		{
			if (loadedImage != null) 
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) 
				{
					// Fade-in lasts 500 ms; later displays of the same URI appear without
					// animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}


	/**
	 * Has no list of its own: count, items and views all read the outer products list, so callers
	 * must call notifyDataSetChanged after each change to it.
	 */
	class NewProductAdapter extends BaseAdapter 
	{
		private Context context;
		private LayoutInflater inflater;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public NewProductAdapter(Context context)
		{
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() 
		{
			return products.size();
		}

		public Object getItem(int position) 
		{
			return products.get(position);
		}

		public long getItemId(int position) 
		{
			// The row id is just the position, so ids change whenever products is cleared or
			// reordered.
			return position;
		}
		
		/**
		 * View holder that keeps the found child views on the recycled row through its tag, so
		 * findViewById runs only when a row is first inflated.
		 */
		public class AdapterViews
		{
			private ImageView iv_productPhoto;
			private TextView ziying_productName;
			private TextView ziying_Price;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			AdapterViews holder;
			// A recycled row reuses its holder; only a new row is inflated and has its child views
			// looked up.
			if (convertView == null)
			{
				holder = new AdapterViews();
				convertView =  inflater.inflate(R.layout.activities_view_ziying_products_item_vertitle, null);
				holder.iv_productPhoto = (ImageView) convertView.findViewById(R.id.ziying_productPhoto);
				holder.ziying_productName = (TextView) convertView.findViewById(R.id.ziying_productName);
				holder.ziying_Price = (TextView) convertView.findViewById(R.id.ziying_Price);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (AdapterViews) convertView.getTag();
			}
			holder.ziying_productName.setText(products.get(position).getGoods_name().trim());
			holder.ziying_Price.setText(products.get(position).getRetail_price());
			// The image URL is a fixed host prefix plus the product's img_url. It loads with the
			// rounded, cached options built in initView and the first-display fade listener.
			imageLoader.displayImage("http://img.example/"+products.get(position).getImg_url(), holder.iv_productPhoto,options, animateFirstListener);
			return convertView;
		}
	}

}
