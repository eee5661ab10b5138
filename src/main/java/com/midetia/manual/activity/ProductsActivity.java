/*
 * Shows a two-column grid of products fetched page by page from the server, with a region spinner,
 * an ordering spinner, a row of filter radio buttons and a keyword search that all narrow the same
 * query. onCreate reads the saved region and coordinates, wires the views in initView, then
 * refreshData loads the region and filter lists while refreshPData loads the first product page.
 * Every product request reads the shared fields cat_id, page, sel_attr, region_id and keyword. A
 * filter change clears products and resets page to 1 before asking again, and each successful
 * response appends items and advances page. Tapping a tile opens ProductShowActivity with the
 * chosen product.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.city.list.main.CityModel;
import com.midetia.manual.adapter.AreaAdapter;
import com.midetia.manual.adapter.CarserviceAdapter;
import com.midetia.manual.adapter.OrderAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.CarService;
import com.midetia.manual.model.Category;
import com.midetia.manual.model.OderRule;
import com.midetia.manual.model.Product;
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
import org.json.JSONObject;

public class ProductsActivity extends BaseActivity {
	private GridView listview;
	private PullToRefreshGridView mPullRefreshListView;
	/**
	 * Backing list of the grid adapter and of the item click handler; responses append to it and
	 * filter changes clear it, so grid positions index straight into it.
	 */
	private List<Product> products = new ArrayList<Product>();
	private Category category;
	private TextView textview;
	private Button button;
	private NewProductAdapter newproductAdapter;
	private Integer count = 1;
	/**
	 * Category sent with each product request; taken from the passed Category or the "cat_id"
	 * extra, and 0 when neither is given.
	 */
	private Integer cat_id = 0;
	private RadioGroup sel_attGroup;
	/**
	 * Filter id sent as sel_attr; both the radio group and the ordering spinner overwrite it with
	 * the id of their chosen rule, and 0 is sent until one is picked.
	 */
	private Integer sel_attr = 0;
	/**
	 * Starts at 1 and is raised by one after each successful product response, so the next request
	 * asks for the following page.
	 */
	private Integer page = 1;// 第几页
	/**
	 * Read from preferences with 298 as the default, then replaced by the region chosen in the
	 * spinner.
	 */
	private Integer region_id;// 区域地址ID

	/**
	 * Coordinates kept as the strings stored in preferences, "0" when none were saved, and passed
	 * unchanged to the server.
	 */
	private String latitude;
	private String longitude;

	private Integer orderByid;

	/**
	 * Follows the search box text on every edit but only reaches the server when a request is
	 * made, for example by the search button.
	 */
	private String keyword = "";// 关键字词

	private Spinner sp2;
	private Spinner sp3;
	private Button home;

	private Context context;

	private CarserviceAdapter adapter;
	private List<CarService> carServices = new ArrayList<CarService>();

	private OrderAdapter orderAdapter;
	private AreaAdapter adapter2;
	/**
	 * Region entries for sp2, filled by the region list response; a spinner position indexes this
	 * list.
	 */
	private List<CityModel> cities = new ArrayList<CityModel>();
	/**
	 * Filter rules for sp3, filled by the filter list response, which also builds one radio button
	 * per rule.
	 */
	private List<OderRule> orderRules = new ArrayList<OderRule>();

	private Button goIndex;

	private ImageView imgaeview;

	private EditText inputsearchkeyid;
	private Button deleteButtonid;

	/**
	 * Shared by every grid tile: stub, empty and error drawables, memory caching and corners
	 * rounded by 3 pixels.
	 */
	DisplayImageOptions options;

	/**
	 * Calls initView before either request so the adapters, the radio group and the grid exist by
	 * the time the response handlers touch them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		context = this;
		region_id = ApplicationEnvironment.getInstance().getPreferences().getInt("region_id", 298);
		latitude = ApplicationEnvironment.getInstance().getPreferences().getString("latitude", "0");
		longitude = ApplicationEnvironment.getInstance().getPreferences().getString("longitude", "0");
		// A Category extra takes precedence; otherwise the int extra named cat_id is used.
		category = (Category) this.getIntent().getExtras().getSerializable("category");
		if (category != null) {
			cat_id = category.getCategoryid();
		} else {
			cat_id = this.getIntent().getIntExtra("cat_id", 0);
		}

		initView();
		refreshData();
		refreshPData();
	}

	/**
	 * Looks up every view, attaches the search, filter, pull-refresh and spinner listeners, and
	 * binds the grid and both spinners to their lists, which start empty and are filled later by
	 * the response handlers.
	 */
	private void initView() {

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(3)).build();

		sel_attGroup = (RadioGroup) findViewById(R.id.radiosellid);
		// 选中筛选项后按其属性重新加载第一页
		sel_attGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			// The tag set in getSelHandler is the rule's sel_id boxed as an Integer, so the cast
			// yields the new sel_attr. Products is cleared and page reset so the reply replaces
			// the grid instead of extending it.
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int selectid = group.getCheckedRadioButtonId();
				RadioButton ra = (RadioButton) ProductsActivity.this.findViewById(selectid);
				products.clear();
				sel_attr = (Integer) ra.getTag();
				page = 1;

				refreshPData();

			}

		});
		home = (Button) findViewById(R.id.homeButton);

		sp2 = (Spinner) findViewById(R.id.Spinner02);
		sp3 = (Spinner) findViewById(R.id.Spinner03);

		goIndex = (Button) findViewById(R.id.goIndex0);

		imgaeview = (ImageView) findViewById(R.id.back);
		inputsearchkeyid = (EditText) findViewById(R.id.inputsearchkeyid);

		deleteButtonid = (Button) findViewById(R.id.deleteButtonid);

		deleteButtonid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher below, which hides this button and empties
				// keyword.
				inputsearchkeyid.setText("");
			}
		});

		inputsearchkeyid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Visibility tracks whether any text is present; typing one letter shows the clear
				// button and deleting it hides the button again.
				if (TextUtils.isEmpty(s)) {
					deleteButtonid.setVisibility(View.INVISIBLE);
				} else {
					deleteButtonid.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				keyword = s.toString();

			}
		});
		inputsearchkeyid.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// An unfocused box never shows the clear button; on focus it shows only when text
				// exists.
				if (!hasFocus) {
					deleteButtonid.setVisibility(View.INVISIBLE);
				} else {
					if (((EditText) v).getText().length() > 0) {
						deleteButtonid.setVisibility(View.VISIBLE);
					} else {
						deleteButtonid.setVisibility(View.INVISIBLE);
					}
				}
			}

		});

		goIndex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the search with the current keyword: hides the keyboard, empties the grid
				// and reloads from page 1.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					// 隐藏软键盘

				}
				products.clear();
				page = 1;
				refreshPData();

			}
		});
		imgaeview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPullRefreshListView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_listll);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<GridView>() {
			// A pull in either direction stamps the current time as the last-update label and asks
			// for the page held in page, so the items already shown stay and the next page is
			// appended.
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				refreshPData();
			}
		});

		// Add an end-of-list listener
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
			}
		});

		// Swaps the current mode: BOTH becomes PULL_FROM_START, and any other mode becomes BOTH.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == Mode.BOTH ? Mode.PULL_FROM_START : Mode.BOTH);

		listview = mPullRefreshListView.getRefreshableView();
		listview.setNumColumns(2);
		listview.setVerticalSpacing(2);
		listview.setHorizontalSpacing(2);
		newproductAdapter = new NewProductAdapter(this);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.e("ddd", position + "");
				Product product = products.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", product);

				Intent intent = new Intent(ProductsActivity.this, ProductShowActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});

		adapter2 = new AreaAdapter(this, cities);
		sp2.setAdapter(adapter2);
		sp2.setOnItemSelectedListener(new SpinnerSelectedListenerD());
		sp2.setVisibility(View.VISIBLE);

		orderAdapter = new OrderAdapter(this, orderRules);
		sp3.setAdapter(orderAdapter);
		sp3.setOnItemSelectedListener(new SpinnerSelectedListenerO());
		sp3.setVisibility(View.VISIBLE);

	}

	/**
	 * Serves products to the grid in list order; getItemId is simply the position.
	 */
	class NewProductAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public NewProductAdapter(Context c) {
			context = c;
			inflater = LayoutInflater.from(c);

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
		 * A fresh row is inflated on every call and convertView is not used, so each row starts
		 * from the layout's default visibility and the GONE/VISIBLE changes below never need
		 * undoing.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = inflater.inflate(R.layout.popularactivities_view_newproducts_item_vertitle, null);
			AdapterViews views = new AdapterViews();

			views.iv_productPhoto = (ImageView) view.findViewById(R.id.iv_productPhoto);

			views.tv_productName = (TextView) view.findViewById(R.id.tv_productName);

			views.tv_title = (TextView) view.findViewById(R.id.tv_typeName);
			views.tv_reservationContent = (TextView) view.findViewById(R.id.productaddress);

			views.tv_branchAgencies = (TextView) view.findViewById(R.id.totalnum);

			views.distance = (TextView) view.findViewById(R.id.juliid);

			views.yuan = (TextView) view.findViewById(R.id.yuanId);
			views.market_price = (TextView) view.findViewById(R.id.maketId);
			views.promote_price = (TextView) view.findViewById(R.id.promoteId);

			views.tv_productName.setText(products.get(position).getProductName());
			views.tv_title.setText(products.get(position).getPayment());
			views.tv_reservationContent.setText(products.get(position).getStreet());

			// The market price gets the 元 suffix and is struck through; a promotion may hide it
			// below.
			views.market_price.setText(products.get(position).getMarket_price() + "元");
			views.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			// The total is trimmed before the suffix is added, so " 12 " shows as "12人购买".
			views.tv_branchAgencies.setText(products.get(position).getTotal().trim() + "人购买");

			// The thumbnail URL is the fixed host prefix plus the product's path; the listener
			// fades the image in on its first display.
			imageLoader.displayImage("http://apk.products.example/" + products.get(position).getPath(), views.iv_productPhoto, options,
					animateFirstListener);

			// 促销显示
			if (products.get(position).getIs_promote().equals("1")) {
				// An is_promote of "1" hides the shop price, the market price and its currency
				// label, and shows the promotional price instead; a promote_price of "88" reads
				// "88元".
				views.tv_title.setVisibility(view.GONE);
				views.market_price.setVisibility(view.GONE);
				views.yuan.setVisibility(view.GONE);
				views.promote_price.setText(products.get(position).getPromote_price() + "元");
				views.promote_price.setVisibility(view.VISIBLE);

			}

			// A distance of exactly "0" keeps the street address; any other value replaces it with
			// a distance line built from the string, such as "<350m".
			if (!products.get(position).getDistance().equals("0")) {
				views.tv_reservationContent.setVisibility(View.GONE);
				views.distance.setVisibility(view.VISIBLE);
				views.distance.setText("距离当前位置| <" + products.get(position).getDistance() + "m");

			}

			view.setTag(views);

			return view;
		}

		/**
		 * Holds references to one row's child views; getView stores it as the row's tag.
		 */
		public class AdapterViews {

			public ImageView iv_productPhoto;
			public TextView tv_productName;
			public TextView tv_title;
			public TextView tv_reservationContent;
			public TextView tv_paymentremindContent;
			public TextView tv_serviceAgencies;
			public TextView tv_branchAgencies;
			public TextView tv_reservationDate;
			public TextView tv_datetime;
			public Button btn_submit;
			public ImageView imageView;
			public TextView distance;
			public TextView yuan;
			// 促销的价格
			public TextView promote_price;
			public TextView market_price;

		}

	}

	/**
	 * Ignores the first selection call. On each later pick it clears products, takes cat_id from
	 * the carServices entry at that position and requests products with the current page.
	 */
	class SpinnerSelectedListener implements OnItemSelectedListener {

		/**
		 * The first onItemSelected call is treated as the spinner's initial selection and skipped;
		 * every later call triggers a reload.
		 */
		boolean initialized = false;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			if (initialized) {
				products.clear();
				CarService carService = carServices.get(position);

				cat_id = carService.getCat_id();

				refreshPData();

			}
			initialized = true;

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Region filter: after the skipped first call, it sets region_id from the cities entry at the
	 * chosen position and reloads from page 1.
	 */
	class SpinnerSelectedListenerD implements OnItemSelectedListener {

		boolean initialized = false;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (initialized) {

				products.clear();
				CityModel city = cities.get(position);
				region_id = city.getRegion_id();
				page = 1;

				refreshPData();

			}
			initialized = true;

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * Ordering filter: after the skipped first call, it writes the chosen rule's id into sel_attr,
	 * the same field the radio group sets, and reloads from page 1.
	 */
	class SpinnerSelectedListenerO implements OnItemSelectedListener {

		boolean initialized = false;

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			if (initialized) {
				products.clear();
				OderRule orderrule = orderRules.get(position);
				sel_attr = orderrule.getOrder_Id();
				page = 1;

				refreshPData();

			}
			initialized = true;

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	private void refreshPData() {
		// A filter change or search may have just emptied products, so the grid is told first.
		newproductAdapter.notifyDataSetChanged();
		// Builds the wash_list query from the current shared fields. getPHandler appends the reply
		// and advances page, so a caller that wants a fresh list must clear products and set page
		// to 1 first.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "wash_list");

		map.put("cat_id", cat_id);
		map.put("page", page);
		map.put("sel_attr", sel_attr);
		map.put("user_id", "asd");
		map.put("region_id", region_id);
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("keyword", keyword);
		// Sent with fixed values on every request.
		map.put("meter", "60000");
		Log.e("act_id", cat_id + "");
		Log.e("page", page + "");
		Log.e("sel_attr", sel_attr + "");
		Log.e("areaid", region_id + "");

		// The request wrapper pairs the script name under methodName with the parameter map under
		// paramName.
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "category_app.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
		LKHttpRequestQueue queue1 = new LKHttpRequestQueue();
		// Each call builds its own single-request queue; the completion callback only defers to
		// the base behaviour.
		queue1.addHttpRequest(req1).executeQueue(null, new LKHttpRequestQueueDone() {
			public void onComplete() {
				super.onComplete();

			}
		});
	}

	private LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {
			// A state of "1" means a page of goods follows. Any other state is treated as the end
			// of the data: it shows a toast and leaves page unchanged.
			public void successAction(Object obj) {
				String json = (String) obj;
				System.out.println(json);
				JSONArray jsonarray = null;
				JSONObject jobj = null;
				try {
					jobj = new JSONObject(json);
					if (jobj.getString("state").equals("1")) {

						jsonarray = jobj.getJSONArray("goods_list");
						// The count value is read and discarded, but a missing "count" or any
						// missing item field throws; the exception is caught, so the page does not
						// advance; the adapter is notified below, and earlier items from that
						// response stay in the list.
						jobj.getInt("count");

						// Each goods entry becomes a Product with eleven string fields copied by
						// key, and is appended in reply order.
						for (int i = 0; i < jsonarray.length(); i++) {
							Product product = new Product();

							JSONObject obje = (JSONObject) jsonarray.get(i);
							product.setProductCode(obje.getString("goods_id"));
							product.setProductName(obje.getString("goods_name"));
							product.setPath(obje.getString("goods_thumb"));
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

						// Advances only after the whole array is parsed; a successful reply to
						// page 1 leaves page at 2, so the next pull asks for page 2.
						page++;
						if (products.size() != 0) {
							newproductAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						}

					} else {

						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						Toast.makeText(ProductsActivity.this, "已经获取全部数据", Toast.LENGTH_SHORT).show();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after every outcome, including a caught parse error, so the grid redraws
				// and the pull indicator stops even when nothing was added.
				newproductAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();

			}
		};
	}

	/**
	 * Sends the region list request for the current region_id and the filter list request in one
	 * queue; their handlers fill cities and orderRules.
	 */
	private void refreshData() {

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("act", "region_list");

		map2.put("region_id", region_id);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "property_app.php");
		mapend2.put("paramName", map2);

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("act", "sel_list");

		HashMap<String, Object> mapend3 = new HashMap<String, Object>();
		mapend3.put("methodName", "property_app.php");
		mapend3.put("paramName", map3);

		LKHttpRequest req2 = new LKHttpRequest(mapend2, getLiHandler());
		LKHttpRequest req3 = new LKHttpRequest(mapend3, getSelHandler());

		LKHttpRequestQueue queue1 = new LKHttpRequestQueue();
		queue1.addHttpRequest(req2, req3).executeQueue(null, new LKHttpRequestQueueDone() {
			public void onComplete() {
				super.onComplete();

			}
		});
	}

	/**
	 * Parses a JSON array of categories into carServices and then notifies adapter; on a parse
	 * error it prints the trace, and the entries added before the error remain.
	 */
	private LKAsyncHttpResponseHandler getListHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String) obj;

				System.out.println(json);
				JSONArray jsonarray = null;
				try {
					jsonarray = new JSONArray(json);

					for (int i = 0; i < jsonarray.length(); i++) {

						CarService carSerice = new CarService();

						JSONObject obje = (JSONObject) jsonarray.get(i);

						carSerice.setCat_id(obje.getInt("cat_id"));
						carSerice.setCat_name(obje.getString("cat_name"));

						carServices.add(carSerice);
					}

					adapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Fills cities from a JSON array of regions and refreshes the region spinner; on a parse error
	 * the entries added so far remain.
	 */
	private LKAsyncHttpResponseHandler getLiHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String) obj;

				System.out.println(json);
				JSONArray jsonarray = null;
				try {
					jsonarray = new JSONArray(json);

					for (int i = 0; i < jsonarray.length(); i++) {

						CityModel area = new CityModel();

						JSONObject obje = (JSONObject) jsonarray.get(i);
						area.setRegion_id(obje.getInt("region_id"));

						String region_name = obje.getString("region_name");
						// Only the first region gets the 全城 (whole city) suffix, marking it as the
						// entry that covers the whole city.
						if (i == 0) {
							region_name += "—全城";
						}
						// getBytes uses the platform default charset and the bytes are decoded as
						// UTF-8; with Android's UTF-8 default, the name comes back unchanged.
						String name = new String(region_name.getBytes(), "UTF-8");
						System.out.println(name);
						area.setRegion_name(new String(region_name.getBytes(), "UTF-8"));

						cities.add(area);
					}

					adapter2.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Adds each filter rule to orderRules for the ordering spinner and also turns it into a radio
	 * button in sel_attGroup. The button's tag is the sel_id, which the group listener reads back
	 * as sel_attr.
	 */
	private LKAsyncHttpResponseHandler getSelHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String) obj;

				System.out.println(json);
				JSONArray jsonarray = null;

				try {
					jsonarray = new JSONArray(json);

					for (int i = 0; i < jsonarray.length(); i++) {
						OderRule order = new OderRule();

						JSONObject obje = (JSONObject) jsonarray.get(i);
						order.setOrder_Id(obje.getInt("sel_id"));
						order.setOrder_name(obje.getString("sel_name"));

						RadioButton radioButton = new RadioButton(ProductsActivity.this.context);
						// The transparent drawable hides the radio circle, so only the text shows.
						radioButton.setButtonDrawable(android.R.color.transparent);
						radioButton.setTextSize(16);
						radioButton.setTextColor(Color.parseColor("#393939"));
						radioButton.setText(order.getOrder_name());
						radioButton.setTag(order.getOrder_Id());
						radioButton.setOnCheckedChangeListener(rbCheckedChangeListener);
						sel_attGroup.addView(radioButton);

						orderRules.add(order);
					}

					orderAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * The checked filter button turns red at 20sp and unchecked ones go black at 16sp, so the
	 * #393939 colour set at creation is replaced the first time a button is unchecked.
	 */
	private CompoundButton.OnCheckedChangeListener rbCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				buttonView.setTextColor(Color.RED);
				buttonView.setTextSize(20);
			} else {
				buttonView.setTextColor(Color.BLACK);
				buttonView.setTextSize(16);
			}
		}
	};

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading with a non-null
	 * bitmap. displayedImages is static and synchronized, so every adapter instance and loader
	 * thread in the process shares the record, and later loads of the same URI appear without
	 * animation.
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

}
