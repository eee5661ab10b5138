/*
 * Shows a two-column, pull-to-refresh grid of products for one category, together with a strip of
 * up to five hot-product images, a cart-count badge and a category menu. Three sort tabs, the
 * category menu, a search result and a pull from the top each change the shared query state
 * (cat_id, sel_attr, keyword, page), clear products and call refreshPData. getPHandler then
 * appends the reply to products and advances page, and NewProductAdapter draws straight from that
 * list. onCreate runs refreshData, refreshPData and refreshHotData once, after initView has bound
 * every view that the handlers write to.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.adapter.AreaAdapter;
import com.midetia.manual.adapter.OrderAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Category;
import com.midetia.manual.model.ItemModel;
import com.midetia.manual.model.OderRule;
import com.midetia.manual.model.Product;
import com.midetia.manual.util.OnMenuClick;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据分类，热门活动或者其他条件来筛选出的商品列表界面
 */
public class LZGProductsActivity extends BaseActivity implements OnClickListener{
	/**
	 * Category sent with every product request. onCreate replaces it with the "cat_id" intent
	 * extra, which is null if the caller gave none, and a category menu pick replaces it again.
	 */
	private String cat_id = "0";
	/** 用于产品排序功能*/
	private String sel_attr = "0";
	/**
	 * Filled by getLiHandler and passed into CategoryMenuHelper as its item list, so entries added
	 * here are the ones the popup menu can offer.
	 */
	private List<ItemModel> categoryItems = new ArrayList<ItemModel>();
	private AreaAdapter adapter2;
	private Category category;
	
	private String cat_name;
	private Button goIndex;
	private ImageView categoryfenlei;
	
	private GridView listview;
	private Button home;
	private Button button;
	private ImageView imgaeview;
	private TextView textview;
	private TextView textNum;
	private EditText inputsearchkeyid;
	private Button deleteButtonid;
	private RadioGroup sel_attGroup;
	private Spinner sp2;
	private Integer count = 1;
	/**
	 * Next page to ask the server for. Every filter change resets it to 1 before reloading, and
	 * only a successful goods_list reply moves it forward.
	 */
	private Integer page = 1;
	private OrderAdapter orderAdapter;
	/**
	 * Backing list of NewProductAdapter; getCount, getItem and getView read it directly, so every
	 * clear or append must be followed by notifyDataSetChanged before the grid is drawn again.
	 */
	private List<Product> products=new ArrayList<Product>();
	private List<OderRule> orderRules = new ArrayList<OderRule>();
	/**
	 * Search term sent as "keyword". It is set from a search result and cleared by a pull from the
	 * top, and it is kept across sort and category changes.
	 */
	private String keyword = "";
	private String userid;
	/** 用户的位置信息*/
	private String latitude;
	private String longitude;
	/** 自定义菜单*/
	private LinearLayout container;
	private CategoryMenuHelper mMenuHelper;
	
	/**
	 * Index of the highlighted sort tab, 1 to 3. Starting at 1 makes onCreate highlight the first
	 * tab, and onClick compares against it so that tapping the tab already selected does not
	 * reload.
	 */
	private int topMeunFlag = 1;  // topMeunFlag 注意代码中有复用
	
	private Context context;
	/**
	 * Wraps the grid that initView takes from getRefreshableView. onRefreshComplete must be called
	 * after each load so that the pull indicator closes.
	 */
	private PullToRefreshGridView mPullRefreshListView;
	private NewProductAdapter newproductAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_products_activity);
		context=this;
		// Both extras are read before initView because initView writes cat_name into the title
		// view straight away.
		cat_id = getIntent().getStringExtra("cat_id");
		cat_name = getIntent().getStringExtra("cate_name");
		
		this.initView();
		
		// Resets all three tabs to the grey color and then highlights the one that matches
		// topMeunFlag. This must follow initView, which is where the tab views are found.
		createTextColor();
		
		switch (topMeunFlag) {
		case 1:
			topone.setTextColor(Color.parseColor("#E27528"));
			break;
		case 2:
			toptow.setTextColor(Color.parseColor("#E27528"));
			break;
		case 3:
			topthree.setTextColor(Color.parseColor("#E27528"));
			break;
		default:
			break;
		}
		
		//刷新购物车
		//banner中的购物车以及分类筛选
		this.refreshData();
		//商品信息数据
		this.refreshPData();
		// 最热商品数据
		this.refreshHotData();
	}
	
	private TextView topone,toptow,topthree;
	private LinearLayout hotllid;	// 热门商品容器
	private ImageView hotone,hottwo,hotthress,hotfour,hotfive;	// 热门产品
	DisplayImageOptions options;
	/**
	 * Binds every view, builds the image options and wires all listeners. The network handlers
	 * later write into hotllid, the hot image views, textNum and newproductAdapter, so this must
	 * run before any request is sent.
	 */
	private void initView(){
		
		// Falls back to "" when no user id is stored; the product click code treats a null or
		// empty id as not logged in.
		userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		// Shared by the hot strip and the grid rows: a stub image while loading or on failure, an
		// empty image for a missing URI, caching in memory and rounding corners by 3 pixels.
		options = new DisplayImageOptions.Builder().
				showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_stub)
				.cacheInMemory(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(3))
				.build();
		container = (LinearLayout)findViewById(R.id.containerll);
		categoryfenlei = (ImageView)findViewById(R.id.categoryfenlei);
		// A menu pick starts a fresh listing in the chosen category: the list is emptied and page
		// goes back to 1, while the current sort and keyword stay as they are.
		mMenuHelper = new CategoryMenuHelper(context, categoryfenlei, new OnMenuClick() {
			public void onPopupMenuClick(ItemModel itemModel) {
				products.clear();
				page = 1;
				cat_id = itemModel.getCode();
				refreshPData();
			}
		}, categoryItems, container);
		categoryfenlei.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mMenuHelper != null) {
					mMenuHelper.showMenu();
				}
			}
		});
		RelativeLayout gouwuche = (RelativeLayout) findViewById(R.id.gouwucheid);
		/** 购物车*/
		gouwuche.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,LZGShoppingCartActivity.class);
				startActivity(intent);

			}
		});
		
		textNum = (TextView)findViewById(R.id.gouwuchenumid);
		ImageView imageView = (ImageView) findViewById(R.id.search_info);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,SearchActivity.class);
				// Request code 238 is the one onActivityResult checks before it takes a search
				// term.
				startActivityForResult(intent, 238);
			}

		});
		
		TextView productbackid = (TextView)findViewById(R.id.productbackid);//显示分类名称
		productbackid.setText(cat_name);
		productbackid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		topone = (TextView) findViewById(R.id.topone);
		toptow = (TextView) findViewById(R.id.toptwo);
		topthree = (TextView) findViewById(R.id.topthress);
		
		topone.setOnClickListener(this);
		toptow.setOnClickListener(this);
		topthree.setOnClickListener(this);
		
		hotllid = (LinearLayout) findViewById(R.id.hotllid);
		hotone = (ImageView) findViewById(R.id.hotfirstid);
		hottwo = (ImageView) findViewById(R.id.hottwoid);
		hotthress = (ImageView) findViewById(R.id.hotthressid);
		hotfour = (ImageView) findViewById(R.id.hotfourid);
		hotfive = (ImageView) findViewById(R.id.hotfiveid);
		
		// The product id comes from the view tag that getHotPHandler sets. Until that reply
		// arrives, the tag is null and the detail screen receives a null "productid". The other
		// four hot images use the same handler body.
		hotone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				Intent intent = new Intent(LZGProductsActivity.this,LZGProductShowAnotherActivity.class);
				intent.putExtra("productid", id);
				intent.putExtra("flag", "normal");
				startActivity(intent);
			}
		});
		
		hottwo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				Intent intent = new Intent(LZGProductsActivity.this,LZGProductShowAnotherActivity.class);
				intent.putExtra("productid", id);
				intent.putExtra("flag", "normal");
				startActivity(intent);
			}
		});
		
		hotthress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				Intent intent = new Intent(LZGProductsActivity.this,LZGProductShowAnotherActivity.class);
				intent.putExtra("productid", id);
				intent.putExtra("flag", "normal");
				startActivity(intent);
			}
		});
		
		hotfour.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				Intent intent = new Intent(LZGProductsActivity.this,LZGProductShowAnotherActivity.class);
				intent.putExtra("productid", id);
				intent.putExtra("flag", "normal");
				startActivity(intent);
			}
		});
		
		hotfive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				Intent intent = new Intent(LZGProductsActivity.this,LZGProductShowAnotherActivity.class);
				intent.putExtra("productid", id);
				intent.putExtra("flag", "normal");
				startActivity(intent);
			}
		});
		
		mPullRefreshListView = (PullToRefreshGridView)findViewById(R.id.pull_refresh_listll);
		// A pull from the top starts over: it shows the hot strip again, clears the keyword and
		// the list, and loads page 1. A pull from the end just asks for the current page, which
		// getPHandler has already advanced after the last successful load.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<GridView>() {
			public void onRefresh(PullToRefreshBase<GridView> refreshView){
				// 刷新
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {  
					 hotllid.setVisibility(View.VISIBLE);
					 page = 1; 
					 keyword = "";
					 products.clear();
					 refreshPData();
				} else {
					refreshPData();
				}

			}
		});

		// Any change of scroll state hides the hot strip. Only a pull from the top makes it
		// visible again.
		mPullRefreshListView.setOnScrollListener(new OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (hotllid.getVisibility() == View.VISIBLE) {
					hotllid.setVisibility(View.GONE);
				}
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		});  
		
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			public void onLastItemVisible() {
			}
		});

		// Flips the mode: if the view is currently in BOTH it becomes PULL_FROM_START, and any
		// other mode becomes BOTH.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == Mode.BOTH ? Mode.PULL_FROM_START : Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();    
		// Lays the products out in two columns, with 15 pixels between rows and columns.
		listview.setNumColumns(2);
		listview.setVerticalSpacing(15); 
		listview.setHorizontalSpacing(15);
		newproductAdapter = new NewProductAdapter(this);
		listview.setAdapter(newproductAdapter); 
		listview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is used directly as an index into products, the same list that getView
				// reads, so the clicked cell and the product match.
				Product product = products.get(arg2);
				String is_fanliFlag = product.getIsFanLiFlag();
				// fl_flag "0" opens the normal product screen, and "1" opens the web view with the
				// rebate URL. Any other value does nothing on click.
				if(is_fanliFlag.equals("0")){
					Intent intent = new Intent(LZGProductsActivity.this,LZGProductShowAnotherActivity.class);
					intent.putExtra("productid", product.getProductCode());
					intent.putExtra("flag", "normal");
					startActivity(intent);
				}else if(is_fanliFlag.equals("1")){
					// Both branches open the same web view with the same extras; a user who is not
					// logged in is only shown a toast first.
					if(userid==null||userid.length()==0){
						Toast.makeText(context, "不登陆没有返利哟！",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context,LZGProductDetailWebView.class);
						intent.putExtra("fl_url", product.getFl_url());
						intent.putExtra("goods_id", product.getProductCode());
						startActivity(intent);
					}else{
						Intent intent = new Intent(context,LZGProductDetailWebView.class);
						intent.putExtra("fl_url", product.getFl_url());
						intent.putExtra("goods_id", product.getProductCode());
						startActivity(intent);
					}
				}
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 238 is the request code used when the search screen was started. A search result
		// replaces the keyword and restarts at page 1.
		if(RESULT_OK== resultCode){
			if(requestCode==238){
				// The search screen returns the term under "search_info". The hot strip is hidden,
				// so the results start at the top of the screen.
				Bundle extras = data.getExtras();
				String str = extras.getString("search_info");
				hotllid.setVisibility(View.GONE);
				keyword=str;
				page = 1;
				products.clear();
				refreshPData();
			}
		}
	}

	/** 重置排序标签的文字颜色*/
	private void createTextColor(){
		// All three tabs get the same grey, so that the caller can highlight exactly one of them
		// afterwards.
		topone.setTextColor(Color.parseColor("#646464"));
		toptow.setTextColor(Color.parseColor("#646464"));
		topthree.setTextColor(Color.parseColor("#646464"));
	}
	
	/** 刷新产品数据*/
	private void refreshPData(){
		// page is sent as it stands, and the handler advances it only after a "state" of "1". For
		// example, a request for page 1 that succeeds leaves page at 2 for the next footer pull.
		// "meter" is always sent as "60000".
		// A reset may have just emptied products, so the grid is told before the request goes.
		newproductAdapter.notifyDataSetChanged();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act","goods_list");
		map.put("cat_id",cat_id);
		map.put("page",page);
		map.put("sel_attr",sel_attr);
		map.put("user_id",userid);
		map.put("latitude",latitude);
		map.put("longitude", longitude);
		map.put("keyword", keyword);
		map.put("meter", "60000");
		Log.e("act_id", ""+cat_id);
		Log.e("page", ""+page);
		Log.e("sel_attr", ""+sel_attr);
		// The request is a wrapper naming the server script, with the real parameters nested under
		// "paramName".
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName","category_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2,getPHandler());
		// The queue holds this single request. The completion callback only calls super, so all
		// result handling is done in getPHandler.
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(null, new LKHttpRequestQueueDone() {
			public void onComplete() {
				super.onComplete();
			}
		});
	}
	/** 刷新最热商品数据*/
	private void refreshHotData(){
		// Sends the same parameters as refreshPData with act "hot_goods_list". Its reply fills
		// only the five hot image slots; it does not touch products or page.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act","hot_goods_list");
		map.put("cat_id",cat_id);
		map.put("page",page);
		map.put("sel_attr",sel_attr);
		map.put("user_id",userid);
		map.put("latitude",latitude);
		map.put("longitude", longitude);
		map.put("keyword", keyword);
		map.put("meter", "60000");
		Log.e("act_id", ""+cat_id);
		Log.e("page", ""+page);
		Log.e("sel_attr", ""+sel_attr);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName","category_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2,getHotPHandler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(null, new LKHttpRequestQueueDone() {
			public void onComplete() {
				super.onComplete();
			}
		});
	}
	
	/**
	 * Parses a goods_list reply into Product objects, appends them to products and refreshes the
	 * grid, as the comment inside describes.
	 */
	private LKAsyncHttpResponseHandler getPHandler(){
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String)obj;
				Log.e("json", json);
				try {
					JSONObject jobj = new JSONObject(json);
					// On "state" "1" the items are appended and page goes up by one, even if
					// goods_list is empty. Whatever the reply, the grid is refreshed and the pull
					// indicator closed. Any other state is taken as the end of the data.
					if (jobj.getString("state").equals("1")) {
						JSONArray jsonarray = jobj.getJSONArray("goods_list");
						Integer count = jobj.getInt("count");
						for (int i = 0; i < jsonarray.length(); i++) {

							Product product = new Product();
							JSONObject obje = (JSONObject) jsonarray.get(i);
							// Each listed key is read with getString, which throws if the key is
							// missing. The throw jumps to the catch, so products already added by
							// earlier iterations stay in the list while page is not advanced.
							product.setProductCode(obje.getString("goods_id"));
							product.setProductName(obje.getString("goods_name"));
							product.setPath(obje.getString("goods_img"));
							product.setPayment(obje.getString("shop_price"));
							product.setStreet(obje.getString("address_street"));
							product.setClick_count(obje.getString("click_count"));
							product.setIs_promote(obje.getString("is_promote"));
							product.setMarket_price(obje.getString("market_price"));
							product.setPromote_price(obje.getString("promote_price"));
							product.setTotal(obje.getString("total"));
							product.setDistance(obje.getString("distance"));
							product.setIsFanLiFlag(obje.getString("fl_flag"));
							product.setFanliMoney(obje.getString("fl_money"));
							product.setFl_url(obje.getString("fl_url"));
							products.add(product);
							
						}
						page = page + 1;
						if (products.size() != 0) {
							newproductAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						}
					} else {
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(LZGProductsActivity.this, "已经获取全部数据", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				newproductAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}
		};
	}
	/** 获取最热数据*/
	private LKAsyncHttpResponseHandler getHotPHandler(){
		// Parses the same goods_list format as getPHandler but only fills the hot strip, loading
		// each image from the server's image base path joined with goods_img.
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String)obj;
				Log.e("json", json);
				try {
					JSONObject jobj = new JSONObject(json);
					if (jobj.getString("state").equals("1")) {
						JSONArray jsonarray = jobj.getJSONArray("goods_list");
						Integer count = jobj.getInt("count");
						for (int i = 0; i < jsonarray.length(); i++) {

							Product product = new Product();
							JSONObject obje = (JSONObject) jsonarray.get(i);
							product.setProductCode(obje.getString("goods_id"));
							product.setProductName(obje.getString("goods_name"));
							product.setPath(obje.getString("goods_img"));
							product.setPayment(obje.getString("shop_price"));
							product.setStreet(obje.getString("address_street"));
							product.setClick_count(obje.getString("click_count"));
							product.setIs_promote(obje.getString("is_promote"));
							product.setMarket_price(obje.getString("market_price"));
							product.setPromote_price(obje.getString("promote_price"));
							product.setTotal(obje.getString("total"));
							product.setDistance(obje.getString("distance"));
							product.setIsFanLiFlag(obje.getString("fl_flag"));
							product.setFanliMoney(obje.getString("fl_money"));
							product.setFl_url(obje.getString("fl_url"));
						    // Only indices 0 to 4 have a slot; later items are parsed and then
						    // dropped. If fewer than five arrive, the unfilled slots keep whatever
						    // image and tag they had before.
						    if(i==0){
						    	hotone.setTag(product.getProductCode());
						    	 imageLoader.displayImage("http://images.shop.example/"+product.getPath(), hotone, options, null);
						    }else if(i==1){
						    	hottwo.setTag(product.getProductCode());
						    	 imageLoader.displayImage("http://images.shop.example/"+product.getPath(), hottwo, options, null);
						    }else if(i==2){
						    	hotthress.setTag(product.getProductCode());
						    	 imageLoader.displayImage("http://images.shop.example/"+product.getPath(), hotthress, options, null);
						    }else if(i==3){
						    	hotfour.setTag(product.getProductCode());
						    	 imageLoader.displayImage("http://images.shop.example/"+product.getPath(), hotfour, options, null);
						    }else if(i==4){
						    	hotfive.setTag(product.getProductCode());
						    	 imageLoader.displayImage("http://images.shop.example/"+product.getPath(), hotfive, options, null);
						    }
						    
						}
					} else {
						// Any state other than "1" leaves the hot strip unchanged and only shows a
						// toast.
						Toast.makeText(LZGProductsActivity.this, "已经获取全部数据", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		};
	}

	/** 刷新分类和购物车数据*/
	private void refreshData(){
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("act","category_list");
		map2.put("cat_id",cat_id);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName","category_app.php");
		mapend2.put("paramName", map2);
		/**
		 * 获取购物车中已有的商品数
		 * */
		HashMap<String, Object> mapp = new HashMap<String, Object>();
		mapp.put("act","cart_goods_number");
		// userid may be "" when nobody is logged in, and it is sent as it is.
		mapp.put("user_id", userid);
		HashMap<String, Object> mapend4 = new HashMap<String, Object>();
		mapend4.put("methodName","flow_app.php");
		mapend4.put("paramName",mapp);
		LKHttpRequest req3 = new LKHttpRequest(mapend4,getComHandler());
		LKHttpRequest req2 = new LKHttpRequest(mapend2,getLiHandler());
		new LKHttpRequestQueue().addHttpRequest(req2,req3).executeQueue(null, new LKHttpRequestQueueDone() {
			public void onComplete() {
				super.onComplete();
				
			}
		});
	}
	
	private LKAsyncHttpResponseHandler  getComHandler(){
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String)obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Only an is_error of "0" updates the badge. Otherwise the badge keeps its
					// current text.
					if (jsonObject.getString("is_error").equals("0")) {
						textNum.setText(jsonObject.getString("goods_count"));	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Turns a category_list reply into ItemModel entries for the popup menu.
	 */
	private LKAsyncHttpResponseHandler  getLiHandler(){
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String)obj;
				System.out.println(json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getString("state").equals("1")) {
						JSONArray jsonarray = jsonObject.getJSONArray("category_list");
						for (int i = 0; i < jsonarray.length(); i++) {
							ItemModel model = new ItemModel();
							JSONObject obje = (JSONObject) jsonarray.get(i);
							model.setCode(obje.getString("cat_id"));
							String region_name = obje.getString("cat_name");
							// getBytes uses the platform default charset and the bytes are then
							// decoded as UTF-8. Where the default charset is UTF-8, as on Android,
							// this gives back the same text.
							byte[] bytes = region_name.getBytes();
							String s = new String(bytes,"UTF-8");
							model.setName(s);
							// Entries are appended without clearing the list first, so a second
							// category_list reply would add its entries after the first ones.
							categoryItems.add(model);
						}
						adapter2.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private LKAsyncHttpResponseHandler  getSelHandler(){
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String)obj;
				System.out.println(json);
				try {
					JSONArray jsonarray = new JSONArray(json);
					for (int i = 0; i < jsonarray.length(); i++) {
						OderRule order = new OderRule();
						JSONObject obje = (JSONObject) jsonarray.get(i);
						order.setOrder_Id(obje.getInt("sel_id"));
						order.setOrder_name(obje.getString("sel_name")+"   ");
						
						RadioButton radioButton =new RadioButton(context);
						radioButton.setButtonDrawable(android.R.color.transparent);
						radioButton.setTextSize(16);
						radioButton.setTextColor(Color.GRAY);
						radioButton.setText(order.getOrder_name());
						radioButton.setTag(order.getOrder_Id());
						radioButton.setOnCheckedChangeListener(rbCheckedChangeListener);
						sel_attGroup.addView(radioButton,new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
						orderRules.add(order);
					}
					orderAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}
	
	class SpinnerSelectedListenerO implements OnItemSelectedListener{
        /**
         * The first onItemSelected call is skipped. A Spinner reports its initial selection when
         * it is laid out, and only later calls, made by the user, reset the list and reload it.
         */
        boolean selectedOnce = false;
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if(selectedOnce){
				products.clear();
				OderRule order = orderRules.get(arg2);
				page = 1;
				refreshPData();
			}
			selectedOnce=true;
		}
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	class SpinnerSelectedListenerD implements OnItemSelectedListener{
		boolean selectedOnce = false;
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if (selectedOnce) {
				products.clear();
				page = 1;
				refreshPData();
			}
			selectedOnce = true;
		}
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	/**
	 * A checked button is shown larger (20) in the highlight color, and an unchecked one goes back
	 * to grey at size 16, so only the checked sort option stands out.
	 */
	private CompoundButton.OnCheckedChangeListener rbCheckedChangeListener =
		
        new CompoundButton.OnCheckedChangeListener() {
			
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	if(isChecked==true){
        			buttonView.setTextColor(0xffee7723);
        			buttonView.setTextSize(20);
        		}else{
        			buttonView.setTextColor(Color.GRAY);
        			buttonView.setTextSize(16);
        		}
            }
        };

	/**
	 * A tab tap always repaints the highlight. It reloads only when the tab changes, mapping tab
	 * 1, 2 and 3 to sel_attr "0", "1" and "2", resetting to page 1 and clearing the list first.
	 */
	@Override
	public void onClick(View v) {
		
		int mID = v.getId();
		switch (mID) {
		case R.id.topone:
			createTextColor();
			topone.setTextColor(Color.parseColor("#E27528"));
			if (!(topMeunFlag==1)) {
				topMeunFlag = 1;
				sel_attr = "0";
				page = 1;
				products.clear();
				//根据排序
				refreshPData();
			}
			
			break;
		case R.id.toptwo:
			createTextColor();
			toptow.setTextColor(Color.parseColor("#E27528"));
			if (!(topMeunFlag == 2)) {
				topMeunFlag = 2 ;
				sel_attr = "1";
				page = 1;
				products.clear();
				//根据排序
				refreshPData();
			}
			break;
		case R.id.topthress:
			createTextColor();
			topthree.setTextColor(Color.parseColor("#E27528"));
			if (!(topMeunFlag == 3)) {
				topMeunFlag = 3 ;
				sel_attr = "2";
				page = 1;
				products.clear();
				//根据排序
				refreshPData();
			}
			break;
		default:
			break;
		}
		
	}
	

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The list is
	 * static and synchronized, so it is shared by every instance of this listener and is kept for
	 * as long as the class stays loaded.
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
	
	  ImageView llimageid;
	  /**
	   * Grid adapter over the products field. It keeps no copy of the list, so its count is always
	   * products.size() at the time it is asked.
	   */
	  class NewProductAdapter extends BaseAdapter { 
			private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
			private Context context;
			private LayoutInflater inflater;
			@Override
			public int getCount() {
				return products.size();
			}
			public NewProductAdapter(Context context){
				this.context = context;
				inflater = LayoutInflater.from(context);
			}
			public Object getItem(int location) {
				return products.get(location);
			}
			public long getItemId(int position) {
				return position;
			}
			@Override    
			public View getView( final int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call, so each row starts from the layout's
				// default visibilities. That is why the branches below only hide or show views and
				// never restore them.
				View view =  inflater.inflate(R.layout.popularactivities_view_newproducts_item_vertitle, null);
				AdapterViews views = new AdapterViews();
				views.iv_productPhoto = (ImageView)view.findViewById(R.id.iv_productPhoto);
				views.tv_productName = (TextView)view.findViewById(R.id.tv_productName);
				views.tv_title = (TextView)view.findViewById(R.id.tv_typeName);
				views.tv_reservationContent = (TextView)view.findViewById(R.id.productaddress);
				views.tv_branchAgencies = (TextView)view.findViewById(R.id.totalnum);
				views.ll_contet = (LinearLayout)view.findViewById(R.id.fanliisshowID);
				views.fanli_money = (TextView)view.findViewById(R.id.yugufanliMoneyId);
				views.distance = (TextView)view.findViewById(R.id.juliid);
				views.yuan = (TextView)view.findViewById(R.id.yuanId);
				views.market_price = (TextView)view.findViewById(R.id.maketId);
				views.promote_price = (TextView)view.findViewById(R.id.promoteId);
				views.tv_productName.setText(products.get(position).getProductName());
				views.tv_title.setText(products.get(position).getPayment());
				views.tv_reservationContent.setText(products.get(position).getStreet());
				views.market_price.setText(products.get(position).getMarket_price()+"元");
				// Strikes through the market price, which is shown next to the shop price.
				views.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
				// The buyer count is trimmed of surrounding spaces before the suffix is added.
				views.tv_branchAgencies.setText(products.get(position).getTotal().trim()+"人购买");
				imageLoader.displayImage("http://images.shop.example/"+products.get(position).getPath(), views.iv_productPhoto, options, animateFirstListener);
				// For a promoted item ("1"), the shop price, the struck-through market price and
				// its unit are hidden, and the promote price is shown in their place.
				if(products.get(position).getIs_promote().equals("1")){
					views.tv_title.setVisibility(View.GONE);
					views.market_price.setVisibility(View.GONE);
					views.yuan.setVisibility(View.GONE);
					views.promote_price.setText(products.get(position).getPromote_price()+"元");
					views.promote_price.setVisibility(View.VISIBLE);
				}
				// Any distance other than "0" replaces the street address. For example, a distance
				// of "350" shows the distance text with "<350m" at the end.
				if(!(products.get(position).getDistance().equals("0"))){
					views.tv_reservationContent.setVisibility(View.GONE);
					views.distance.setVisibility(View.VISIBLE);
					views.distance.setText("距离当前位置| <"+products.get(position).getDistance()+"m");
				}
				// A rebate flag of "1" fills in the rebate amount; any other value hides the whole
				// rebate block.
				if(products.get(position).getIsFanLiFlag().equals("1")){
					views.fanli_money.setText(products.get(position).getFanliMoney());
					
				}else{
					views.ll_contet.setVisibility(View.GONE);
				}
				view.setTag(views);
				return view;
			}
			/**
			 * Holds one row's views and is stored as the row tag.
			 */
			public class AdapterViews { 
				public TextView tv_productName;
			    public TextView tv_title;
			    public ImageView iv_productPhoto;
			    public TextView tv_reservationContent;
			    public TextView tv_serviceAgencies;
			    public TextView tv_branchAgencies;
			    public TextView tv_paymentremindContent;
			    public TextView tv_reservationDate;
			    public TextView tv_datetime;
			    public Button btn_submit;
			    public ImageView imageView;
			    public LinearLayout ll_contet;
			    public TextView fanli_money;
			    public TextView distance;
			    public TextView yuan;
			    public TextView market_price;
			    public TextView promote_price;
			}
		}

}
