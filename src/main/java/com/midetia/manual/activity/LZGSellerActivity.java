/*
 * Shows a pull-to-refresh list of sellers fetched from a server, filtered by city, district and a
 * search keyword and sorted by the column of the selected top tab. Each filter change updates a
 * field and then calls refreshPData, which builds the request from those fields and queues it. The
 * response handler rebuilds the shared products list and notifies NewProductAdapter, which reads
 * that list directly. Tapping a row opens the seller's product screen with its id and display
 * name. Returning from the city picker reloads the city from preferences and refreshes the list.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.adapter.OrderAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.SellerModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import org.json.JSONObject;

// Seller (vendor) list screen
public class LZGSellerActivity extends AbsSubActivity implements View.OnClickListener {

	private Button home;
	private ImageView imgaeview;
	private ListView listview;
	private PullToRefreshListView mPullRefreshListView;
	private OrderAdapter orderAdapter;
	private ImageView goIndex;
	private EditText inputsearchkeyid;
	private Button deleteButtonid;
	private NewProductAdapter newproductAdapter;
	private Integer count = 1;
	private String cat_id = "0";
	private Integer sel_attr = 0;
	private Integer page = 1;
	private Context context;
	/**
	 * Backing list shared with NewProductAdapter, whose getCount, getItem and getView read it
	 * directly. Every change to it must be followed by notifyDataSetChanged, or the ListView sees
	 * a count that no longer matches.
	 */
	private List<SellerModel> products = new ArrayList<SellerModel>();
	private Button button;
	private String keyword = "";
	// top menu
	private TextView topone, toptow, topthree;
	/**
	 * Selected tab, 1 to 3. It starts at 1, so onCreate highlights the first tab, and onClick
	 * compares against it so that tapping the current tab again does not reload.
	 */
	private int topMeunFlag = 1;
	public TextView location_city_textview;
	/**
	 * Sent as the "num" request parameter; nothing in this class changes it from 0.
	 */
	private int num = 0;
	/**
	 * Empty for the first tab, "credit" for the second and "visit_count" for the third. It is
	 * always paired with a fixed "DESC" order in the request.
	 */
	private String sort = "";
	/**
	 * Read from the "areaname" preference with a fixed default, both in initView and after the
	 * city picker returns.
	 */
	public String city_name = "";
	private String longitude;
	private String latitude;

	DisplayImageOptions options;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before createTextColor and the switch, because it assigns the three
		// tab views they recolor. All tabs are greyed first, then the selected one is highlighted,
		// and then the first load starts.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_sellers_activity);
		context = this;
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
		default:
			break;
		}
		refreshPData();
	}

	private void initView() {
		// Shows a stub while loading and on failure and a separate image for an empty URI. It
		// caches in memory and rounds corners by 3 pixels; getView passes these options for every
		// row image.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_stub)
		.cacheInMemory(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(3))
		.build();
		
		city_name = ApplicationEnvironment.getInstance().getPreferences()
				.getString("areaname", "枣庄");

		home = (Button) findViewById(R.id.homeButton);
		goIndex = (ImageView) findViewById(R.id.goIndex0);
		inputsearchkeyid = (EditText) findViewById(R.id.inputsearchkeyid);
		deleteButtonid = (Button) findViewById(R.id.deleteButtonid);
		location_city_textview = (TextView) findViewById(R.id.location_city_id);
		location_city_textview.setText(city_name);
		location_city_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LZGSellerActivity.this,
						MyCityListActivity.class);
				// Request code 202 is the one onActivityResult checks before reloading the city.
				startActivityForResult(intent, 202);
			}
		});
		deleteButtonid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputsearchkeyid.setText("");

			}
		});
		inputsearchkeyid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Shows the clear button only while the field has text.
				if (TextUtils.isEmpty(s)) {
					deleteButtonid.setVisibility(View.INVISIBLE);
				} else {
					deleteButtonid.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the text but starts no request; the keyword is sent only with the next
				// refreshPData, for example when the search icon is tapped.
				keyword = s.toString();
			}
		});
		inputsearchkeyid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Hides the clear button whenever focus leaves the field, and restores it on focus
				// only if text is present.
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
		goIndex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the soft keyboard before searching.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				// Empties the list and notifies at once, so old results disappear while the new
				// request is pending.
				products.clear();
				newproductAdapter.notifyDataSetChanged();
				refreshPData();

			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listlll);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Formats the current time with an abbreviated date and time for the pull
						// header's last-updated label.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						// Do work to refresh the list here.
						refreshPData();
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});
		// Swaps the mode: BOTH becomes PULL_FROM_START, and any other mode becomes BOTH. The
		// result therefore depends on the mode the view starts with.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);
		listview = mPullRefreshListView.getRefreshableView();
		newproductAdapter = new NewProductAdapter(this);
		listview.setAdapter(newproductAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Takes the row from the list's own adapter and passes its vendor id and display
				// name to the product screen.
				SellerModel sellerProduct = (SellerModel) arg0.getAdapter()
						.getItem(position);
				Intent intent = new Intent(context,
						LZGZiYingProductsActivity.class);
				intent.putExtra("vendor_id", sellerProduct.getVendor_id());
				intent.putExtra("vendor_name", sellerProduct.getVendor_displayname());
				startActivity(intent);

			}
		});
		topone = (TextView) findViewById(R.id.topone);
		toptow = (TextView) findViewById(R.id.toptwo);
		topthree = (TextView) findViewById(R.id.topthree);
		topone.setOnClickListener(this);
		toptow.setOnClickListener(this);
		topthree.setOnClickListener(this);
	}

	private void createTextColor() {
		topone.setTextColor(Color.parseColor("#B0B0B0"));
		toptow.setTextColor(Color.parseColor("#B0B0B0"));
		topthree.setTextColor(Color.parseColor("#B0B0B0"));
	}

	/**
	 * An empty string means no district filter. It is set by tapping a row's district label and is
	 * kept for every later request.
	 */
	public String district_id = "";

	/**
	 * Builds the parameters from the current filter fields and nests them under "paramName" with
	 * the "vendor_app.php" method name. It queues a single request; the result arrives
	 * asynchronously in getPHandler's successAction.
	 */
	private void refreshPData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "list");
		map.put("district_id", district_id);
		map.put("sort", sort);
		map.put("order", "DESC");
		map.put("num", num);
		map.put("city_name", city_name);
		map.put("search_info", keyword);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "vendor_app.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
		LKHttpRequestQueue builder = new LKHttpRequestQueue();
		builder.addHttpRequest(req1);
		builder.executeQueue(null, new LKHttpRequestQueueDone() {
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
				// Clears products before parsing, so each response replaces the list instead of
				// appending. If a row lacks any of the read keys, getString throws and the catch
				// stops parsing, leaving the rows parsed so far in the list.
				String json = (String) obj;
				Log.e("json", json);
				products.clear();
				try {
					JSONObject jobj = new JSONObject(json);
					String is_error = jobj.getString("is_erro");
					// An "is_erro" value of "0" marks success. Any other value takes the else
					// branch, which shows a toast.
					if (is_error.equals("0")) {
						JSONArray jsonarray = jobj.getJSONArray("data");
						for (int i = 0; i < jsonarray.length(); i++) {
							SellerModel product = new SellerModel();
							JSONObject obje = (JSONObject) jsonarray.get(i);
							product.setVendor_name(obje
									.getString("vendor_name"));
							product.setVendor_id(obje.getString("vendor_id"));
							product.setVendor_displayname(obje
									.getString("vendor_displayname"));
							product.setCredit(obje.getString("credit"));
							product.setMobile_phone(obje
									.getString("mobile_phone"));
							product.setVisit_count(obje
									.getString("visit_count"));
							product.setVendor_img(obje.getString("vendor_img"));
							product.setAddress(obje.getString("address"));
							product.setDistrict_id(obje
									.getString("district_id"));
							product.setDistrict_name(obje
									.getString("district_name"));
							products.add(product);
						}
						page++;
						// An empty success result skips this block; the lines after the try notify
						// and end the refresh in every case.
						if (products.size() != 0) {
							newproductAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						}

					} else {
						
						newproductAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();

						Toast.makeText(LZGSellerActivity.this, "已经获取全部数据",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after success, error and parse failure alike, so the list redraws and the
				// pull indicator always stops.
				newproductAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();

			}
		};
	}

	class NewProductAdapter extends BaseAdapter {
		public class AdapterViews {
			private ImageView iv_productPhoto;
			private TextView tv_productName, seller_name, seller_visit_count,
					seller_address, seller_name_address;
			private RatingBar ratBar;
		}

		private Context context;
		private LayoutInflater inflater;

		public NewProductAdapter(Context context) {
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
		 * One listener is shared by all rows, so the fade decision follows the image URI, not the
		 * row.
		 */
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			AdapterViews holder;
			// Inflates and caches child views only for new rows. Recycled rows reuse the holder
			// stored in the view's tag, so every field below must be set again for each position.
			if (convertView == null) {

				holder = new AdapterViews();
				convertView = inflater.inflate(
						R.layout.activities_view_sellers_item, null);

				holder.iv_productPhoto = (ImageView) convertView
						.findViewById(R.id.seller_iv_productPhoto);
				holder.seller_name = (TextView) convertView
						.findViewById(R.id.seller_name_id);
				holder.ratBar = (RatingBar) convertView
						.findViewById(R.id.rateshow_id);

				holder.seller_visit_count = (TextView) convertView
						.findViewById(R.id.visit_count_id);
				holder.seller_address = (TextView) convertView
						.findViewById(R.id.seller_address_disticed_id);
				holder.seller_name_address = (TextView) convertView
						.findViewById(R.id.seller_address);
				convertView.setTag(holder);

			} else {
				holder = (AdapterViews) convertView.getTag();
			}
			holder.seller_name.setText(products.get(position)
					.getVendor_displayname());
			// An empty credit string becomes "0", so the rating shows 0 stars; "4.5" shows 4.5
			// stars. Text that is neither empty nor numeric makes parseFloat throw.
			String ratString = products.get(position).getCredit();
			if (ratString.equals("")) {
				ratString = "0";
			}
			holder.ratBar.setRating(Float.parseFloat(ratString));
			holder.seller_visit_count.setText(products.get(position)
					.getVisit_count());
			holder.seller_address.setText(products.get(position)
					.getDistrict_name());
			holder.seller_name_address.setText(products.get(position)
					.getAddress());
			// The image address is a fixed base path followed by the seller's vendor_img value.
			imageLoader.displayImage("http://img.example/"
					+ products.get(position).getVendor_img(),
					holder.iv_productPhoto, options, animateFirstListener);

			// Tapping the district filters the list by that district
			holder.seller_address.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is set again on each getView call, so a recycled row filters by
					// its current seller's district. The keyword and sort are kept, and products
					// is not cleared until the response arrives.
					district_id = products.get(position).getDistrict_id();
					refreshPData();
				}
			});
			return convertView;
		}

	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every adapter instance and survives this screen. An image
		 * fades in only the first time its URI is displayed in the process, and the list grows
		 * with each distinct URI. Access is synchronized.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips both the fade and recording the URI, so the next successful load
			// still fades in.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on a successful result from the city picker started with 202. It re-reads the
		// city from preferences instead of from the returned Intent.
		if (resultCode == RESULT_OK && requestCode == 202) {
			city_name = ApplicationEnvironment.getInstance().getPreferences()
					.getString("areaname", "枣庄");
			location_city_textview.setText(city_name);
			refreshPData();
		}

	}

	@Override
	public void onClick(View arg0) {
		// Every tab tap greys all tabs and highlights the tapped one, but sort changes and a
		// reload happen only when the tab differs from topMeunFlag.
		int mID = arg0.getId();
		switch (mID) {
		case R.id.topone:
			createTextColor();
			topone.setTextColor(Color.parseColor("#F58543"));
			if (topMeunFlag != 1) {
				topMeunFlag = 1;
				sort = "";
				refreshPData();
			}

			break;
		case R.id.toptwo:
			createTextColor();
			toptow.setTextColor(Color.parseColor("#F58543"));
			if (topMeunFlag != 2) {
				topMeunFlag = 2;
				sort = "credit";
				refreshPData();
			}
			break;
		case R.id.topthree:
			createTextColor();
			topthree.setTextColor(Color.parseColor("#F58543"));
			if (topMeunFlag != 3) {
				topMeunFlag = 3;
				sort = "visit_count";
				refreshPData();
			}
			break;

		default:
			break;
		}

	}

}
