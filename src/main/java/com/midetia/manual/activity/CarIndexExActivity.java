/*
 * Runs the home screen of a car-service app. It restores the saved area, region and install flag
 * from shared preferences, then fills a category grid, a banner carousel, an area spinner and a
 * list of promoted products. Every network call is a map holding methodName plus a paramName map,
 * queued through LKHttpRequestQueue. Each response handler parses JSON, updates one shared list
 * field (cityList, imageUrl or products) and notifies the adapter that reads that same list. The
 * local region database is opened in onCreate and written, then closed, by the region-update
 * handler. onCreate must run init, initDatabase, initViews and initEvent in that order, because
 * later steps use fields the earlier ones assign.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.city.list.db.DBManager;
import com.city.list.main.CityList;
import com.city.list.main.CityModel;
import com.midetia.manual.adapter.AreaAdapter;
import com.midetia.manual.adapter.GridViewAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.DownloadFileRequestmd;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Image;
import com.midetia.manual.model.Product;
import com.midetia.manual.util.PhoneUtil;
import com.midetia.manual.view.LKAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarIndexExActivity extends AbsSubActivity {
	private AdapterForLinearLayout adapter;
	private AreaAdapter adapter2;
	private String areaname;
	private Button button;
	private Context context;
	private SQLiteDatabase database;
	public DBManager dbManager;
	private ImageView exercise_image;
	private ImageView fujinAddress;
	private GridView gridView;
	/**
	 * Holds "0" until the install report has succeeded. getAllDate checks it to decide whether the
	 * install request joins its queue.
	 */
	public String intallFlag;
	public ListView listView;
	private LinearLayout ll_content;
	LayoutInflater layoutInflater;
	private MyLinearLayoutForListAdapter mLinearLayout;
	private NewProductAdapter newproductAdapter;
	DisplayImageOptions options;
	private ViewPager pager;
	/**
	 * Region whose sub-areas and products are requested. It falls back to 298 when preferences
	 * hold no value, and the spinner listener replaces it with the chosen area's id.
	 */
	private Integer region_id;
	/**
	 * Sent to the region endpoint so the server can reply with a newer region list. It is reloaded
	 * from preferences on every resume.
	 */
	public String region_version;
	private Spinner sp2;

	private TextView textMenu;
	private String userid;
	private AutoScrollViewPager viewPager;
	List<View> views;

	/**
	 * Both stay 0 in this class and are sent as the cat_id and sel_attr parameters of every
	 * product request.
	 */
	private Integer act_id = Integer.valueOf(0);
	private Integer sel_attr = Integer.valueOf(0);

	/**
	 * The same list instance is handed to AreaAdapter, so getLiHandler refills it in place and
	 * then only needs to notify the adapter.
	 */
	private List<CityModel> cityList = new ArrayList<CityModel>(); // 城市列表实体

	/**
	 * Backing list for the product adapters, which index it directly by row position. The product
	 * handler and the spinner listener clear it before reloading.
	 */
	private List<Product> products = new ArrayList<Product>();

	/**
	 * This instance is wrapped by ImagePagerAdapter in onCreate, so the banner handler appends to
	 * it and then notifies the pager.
	 */
	List<Image> imageUrl = new ArrayList<Image>();
	/**
	 * Limits the update check to the first resume of each activity instance.
	 */
	private boolean hasCheckedUpdate = false;

	/**
	 * Array order equals grid position. ItemClickListener passes that position to
	 * onStartNewActivity, so reordering these drawables without reordering its cases mismatches
	 * icon and target.
	 */
	private int[] imageIds = new int[] { R.drawable.x_btn_quxiche,
			R.drawable.x_btn_qichebaoyang, R.drawable.x_btn_weizhangchaxun,
			R.drawable.x_btn_qichejiuyuan, R.drawable.x_btn_baoxian,
			R.drawable.x_btn_qichezhong };

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_index);
		// init assigns context and the preference values that the views, handlers and push agent
		// below rely on.
		init();
		initDatabase();
		initViews();
		initEvent();
		// Uses the context field set in init, so this must stay after init().
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();

		// The adapter starts with an empty list. Banners appear once loadImager's handler, started
		// from SplashTask, appends entries and notifies it. Pages advance every 4000 ms.
		viewPager.setAdapter(new ImagePagerAdapter(imageUrl));
		viewPager.setCurrentItem(0);
		viewPager.setInterval(4000);
		viewPager.startAutoScroll();
		(new SplashTask()).execute(new Object[0]);
	}

	/**
	 * Opens the region database through DBManager and keeps the handle for updateCityHandler,
	 * which is the only code here that writes it.
	 */
	private void initDatabase() {
		this.dbManager = new DBManager(this);
		this.dbManager.openDateBase();
		this.database = this.dbManager.getDatabase();
	}

	public void init() {
		this.context = this;
		this.intallFlag = ApplicationEnvironment
				.getInstance().getPreferences().getString("intallFlag", "0");
		this.userid = ApplicationEnvironment.getInstance()
				.getPreferences().getString("user_id", "");
		// getInt with a default means a first run without a stored region still sends a concrete
		// region_id.
		this.region_id = Integer.valueOf(ApplicationEnvironment
				.getInstance().getPreferences().getInt("region_id", 298));
	}

	private void initViews() {
		// 初始化GridView
		this.gridView = ((GridView) findViewById(R.id.gridViewId));
		this.textMenu = ((TextView) findViewById(R.id.menu_desc));
		this.fujinAddress = ((ImageView) findViewById(R.id.fujinaddress));
		this.viewPager = ((AutoScrollViewPager) findViewById(R.id.view_pager));
		this.button = ((Button) findViewById(R.id.btn_areall));
		this.exercise_image = ((ImageView) findViewById(R.id.exercise_image));
		this.listView = ((ListView) findViewById(R.id.tuijianxicheList));
		// NewProductAdapter reads products directly, so it shows nothing until the product handler
		// fills that list.
		this.newproductAdapter = new NewProductAdapter(this.context);
		this.listView.setAdapter(this.newproductAdapter);
		this.ll_content = ((LinearLayout) findViewById(R.id.bbbb));

		// One option set shared by the banner pages and the product rows. It shows ic_empty for an
		// empty URI and loadfail on error, caches on disk, decodes to RGB_565 and fades images in
		// over 300 ms.
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.loadfail).resetViewBeforeLoading(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		this.sp2 = ((Spinner) findViewById(R.id.SpinnerRegion));
		// ListView only shows an empty view that is already in the hierarchy, so this one is added
		// to the list's parent. setEmptyView then switches its visibility by item count,
		// overriding the initial GONE.
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		emptyView.setText("正在加载中。。。");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) this.listView.getParent()).addView(emptyView);
		this.listView.setEmptyView(emptyView);

		// cityList is still empty here; entries arrive when refreshAreaData's response is parsed.
		this.adapter2 = new AreaAdapter(this, this.cityList);

		this.sp2.setAdapter(this.adapter2);
		// Selecting index 4 fires a selection callback, which SpinnerSelectedListenerD
		// deliberately ignores as its first one.
		this.sp2.setSelection(4, true);
		this.sp2.setOnItemSelectedListener(new SpinnerSelectedListenerD());
		this.sp2.setVisibility(View.VISIBLE);
	}

	/**
	 * Requests the sub-areas of the current region_id; getLiHandler turns the reply into spinner
	 * entries.
	 */
	private void refreshAreaData() {
		HashMap<String, Object> map2 = new HashMap();
		map2.put("act", "region_list");
		map2.put("region_id", region_id);
		Log.i("当前地区id", region_id + "");
		HashMap<String, Object> mapend2 = new HashMap();
		mapend2.put("methodName", "property_app.php");
		mapend2.put("paramName", map2);
		LKHttpRequest req2 = new LKHttpRequest(mapend2, getLiHandler());
		LKHttpRequestQueue queue2 = new LKHttpRequestQueue();

		queue2.addHttpRequest(new LKHttpRequest[] { req2 }).executeQueue(null,
				new LKHttpRequestQueueDone() {
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * Expects a JSON array of objects with region_id and region_name. cityList is cleared first,
	 * so repeated calls replace entries instead of appending. On a parse error, the entries read
	 * so far stay and the adapter is still notified.
	 */
	private LKAsyncHttpResponseHandler getLiHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String) obj;
				System.out.println(json);
				CarIndexExActivity.this.cityList.clear();
				try {
					JSONArray jsonarray = new JSONArray(json);
					for (int i = 0; i < jsonarray.length(); ++i) {
						CityModel area = new CityModel();
						JSONObject obje=(JSONObject) jsonarray.get(i);
						area.setRegion_id(obje.getInt("region_id"));
						String region_name = obje.getString("region_name");
						// The first entry gets a suffix, so a first name X is shown as "X—全城".
						if(i==0){
							region_name=region_name+"—全城";
						}
						String name=new String(region_name.getBytes(), "UTF-8");
						System.out.println(name);
						area.setRegion_name(new String(region_name.getBytes(), "UTF-8"));
						CarIndexExActivity.this.cityList.add(area);
					}
					CarIndexExActivity.this.adapter2.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					CarIndexExActivity.this.adapter2.notifyDataSetChanged();
				}
			}
		};
	}

	/**
	 * Requests the banner list once; getImageHandler fills imageUrl from the reply.
	 */
	private void loadImager() {
		HashMap<String, Object> map = new HashMap();
		map.put("act", "banner");
		HashMap<String, Object> mapend2 = new HashMap();
		mapend2.put("methodName", "common_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getImageHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();

		queue.addHttpRequest(new LKHttpRequest[] { req1 }).executeQueue(null,
				new LKHttpRequestQueueDone() {
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * Acts only when is_error is "0". Each result becomes an Image holding file_url and link.
	 * Entries are appended, never cleared; loadImager runs only from SplashTask, so this happens
	 * once per activity creation.
	 */
	private LKAsyncHttpResponseHandler getImageHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.e("image", json);
				try {
					JSONObject object = new JSONObject(json);
					if (object.getString("is_error").equals("0")) {
						JSONArray array = object.getJSONArray("result");
						for (int i = 0; i < array.length(); ++i) {
							JSONObject ob = (JSONObject) array.get(i);
							Image image = new Image();
							image.setUrl(ob.getString("file_url"));
							image.setAct(ob.getString("link"));
							CarIndexExActivity.this.imageUrl.add(image);
						}
						// file_url is a relative path; ImagePagerAdapter prefixes the host when it
						// displays the image.
						CarIndexExActivity.this.viewPager.getAdapter().notifyDataSetChanged();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					CarIndexExActivity.this.viewPager.getAdapter().notifyDataSetChanged();
				}
			}
		};
	}

	/**
	 * Sends the same install report as req4 in getAllDate, with the device identifier from
	 * PhoneUtil.getIMEI as note.
	 */
	private void refreshVersionData() {
		HashMap<String, Object> map = new HashMap();
		map.put("state", "0");
		map.put("note", PhoneUtil.getIMEI());
		HashMap<String, Object> mapend2 = new HashMap();
		mapend2.put("methodName", "install_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getVersionHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();

		queue.addHttpRequest(new LKHttpRequest[] { req1 }).executeQueue(null,
				new LKHttpRequestQueueDone() {
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * Sends the stored region_version on its own; updateCityHandler applies any region changes in
	 * the reply.
	 */
	private void refreshStartService() {
		HashMap<String, Object> map = new HashMap();
		map.put("region_version", region_version);
		HashMap<String, Object> mapend2 = new HashMap();
		mapend2.put("methodName", "region_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, updateCityHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();

		queue.addHttpRequest(new LKHttpRequest[] { req1 }).executeQueue(null,
				new LKHttpRequestQueueDone() {
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * Requests page 1 of promoted products for the current region_id. The spinner listener calls
	 * it after switching region.
	 */
	private void refreshPData() {
		HashMap<String, Object> map = new HashMap();
		map.put("act", "promote_list");
		map.put("cat_id", this.act_id);
		map.put("page", Integer.valueOf(1));
		map.put("sel_attr", this.sel_attr);
		map.put("user_id", "asd");
		map.put("region_id", this.region_id);
		Log.e("act_id", this.act_id + "");
		Log.e("page", "1");
		Log.e("sel_attr", "" + this.sel_attr);
		Log.e("areaid", "" + this.region_id);
		HashMap<String, Object> mapend2 = new HashMap();
		mapend2.put("methodName", "category_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getXicheHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();

		queue.addHttpRequest(new LKHttpRequest[] { req1 }).executeQueue(null,
				new LKHttpRequestQueueDone() {
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * Clears products before parsing, so a failed or rejected reply leaves the list empty or
	 * partly filled. Acts only when state is "1", and every listed key must be present: one
	 * missing key throws and stops the loop at the products already added.
	 */
	private LKAsyncHttpResponseHandler getXicheHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String) obj;
				System.out.println(json);
				CarIndexExActivity.this.products.clear();
				try {

					JSONObject jobj = new JSONObject(json);
					if (jobj.getString("state").equals("1")) {
						JSONArray jsonarray = jobj.getJSONArray("goods_list");
						// the count is read but not used; a missing count fails the parse
						jobj.getInt("count");
						for (int i = 0; i < jsonarray.length(); ++i) {
							Product product = new Product();
							JSONObject obje = (JSONObject) jsonarray.get(i);

							product.setProductCode(obje.getString("goods_id"));
							product.setProductName(obje.getString("goods_name"));
							product.setPath(obje.getString("goods_thumb"));
							product.setPayment(obje.getString("shop_price"));
							product.setStreet(obje.getString("address_street"));
							product.setClick_count(obje.getString("click_count"));
							product.setIs_promote(obje.getString("is_promote"));
							product.setMarket_price(obje
									.getString("market_price"));
							product.setPromote_price(obje
									.getString("promote_price"));
							product.setTotal(obje.getString("total"));

							CarIndexExActivity.this.products.add(product);
						}

						CarIndexExActivity.this.newproductAdapter
								.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs whether or not parsing succeeded, so the list is always redrawn to match
				// products.
				CarIndexExActivity.this.newproductAdapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * When flag is "1", stores the new region_version and then sets agency_id to 1 in tk_area for
	 * every region id listed in region_sql.
	 */
	private LKAsyncHttpResponseHandler updateCityHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String) obj;
				System.out.println(json);
				try {
					JSONObject object = new JSONObject(json);
					if (object.getString("flag").equals("1")) {
						String region_version = object
								.getString("region_version");
						String sql = object.getString("region_sql");
						SharedPreferences.Editor editor = ApplicationEnvironment
								.getInstance().getPreferences().edit();
						editor.putString("region_version", region_version);
						boolean fg = editor.commit();
						// The table is updated only when the new version was committed to
						// preferences.
						if (fg) {
							List<String> regionIds = new ArrayList<String>();
							StringBuilder placeholders = new StringBuilder();
							// Splits a comma list, trims it, strips one pair of surrounding single
							// quotes and skips empty parts. For example "'12', '34',," gives ids
							// [12, 34] and placeholders "?,?".
							for (String part : sql.split(",")) {
								String id = part.trim();
								if (id.length() >= 2 && id.startsWith("'")
										&& id.endsWith("'")) {
									id = id.substring(1, id.length() - 1).trim();
								}
								if (id.length() == 0) {
									continue;
								}
								if (placeholders.length() > 0) {
									placeholders.append(",");
								}
								placeholders.append("?");
								regionIds.add(id);
							}
							// Each id is bound to its own placeholder through execSQL's argument
							// array instead of being spliced into the statement text.
							String exeSql = "update tk_area set agency_id = 1 where region_id in ("
									+ placeholders + ")";
							System.out.println(exeSql + " " + regionIds);
							CarIndexExActivity.this.database.execSQL(exeSql,
									regionIds.toArray());
							// Closes the database opened in initDatabase. Nothing in this class
							// reopens it except onCreate.
							CarIndexExActivity.this.dbManager.closeDatabase();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * A plain "success" body stores intallFlag "1". onResume rereads that flag, so later
	 * getAllDate calls stop adding the install request.
	 */
	private LKAsyncHttpResponseHandler getVersionHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String) obj;
				System.out.println(json);
				try {
					if (json.equals("success")) {
						SharedPreferences.Editor editor = ApplicationEnvironment
								.getInstance().getPreferences().edit();
						editor.putString("intallFlag", "1");
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Asks for the weather of the given city. SplashTask calls it with the saved area name.
	 */
	private void refreshPData(String city) {
		HashMap<String, Object> map = new HashMap();
		map.put("city", city);
		HashMap<String, Object> mapend2 = new HashMap();
		mapend2.put("methodName", "weather_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();

		queue.addHttpRequest(new LKHttpRequest[] { req1 }).executeQueue(null,
				new LKHttpRequestQueueDone() {
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * Shared by both weather requests. It fills textMenu from the reply and shows an alert when
	 * the request fails.
	 */
	private LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String) obj;
				// The server answers "error" as plain text instead of JSON; that case sets a fixed
				// thank-you message.
				if (json.equals("error"))
					CarIndexExActivity.this.textMenu
							.setText("感谢你对本软件的支持！！！！！！！！！！");
				else {
					try {
						JSONObject object = new JSONObject(json);
						// These values are discarded, but a missing key throws JSONException and
						// leaves textMenu unchanged.
						object.getString("date");
						// Only the first entry of results and of weather_data is used.
						JSONObject resultObject = (JSONObject) object.getJSONArray(
								"results").get(0);
						resultObject.getString("currentCity");

						JSONObject weatherObject = (JSONObject) resultObject.getJSONArray(
								"weather_data").get(0);
						String weather = weatherObject.getString("weather");
						String wind = weatherObject.getString("wind");
						String temperature = weatherObject.getString("temperature");

						// Uses areaname as it is when the reply arrives, which is not necessarily
						// the city that was sent.
						CarIndexExActivity.this.textMenu.setText("温馨提示: "
								+ CarIndexExActivity.this.areaname + ",  "
								+ weather + ", " + wind + ", " + temperature);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				System.out.println(json);
			}

			// Hides dialog id 3 on the top activity, then shows a non-cancelable alert whose only
			// button dismisses it.
			public void failureAction(Throwable error, String content) {
				super.failureAction(error, content);
				BaseActivity.getTopActivity().hideDialog(3);
				LKAlertDialog dialog = new LKAlertDialog(BaseActivity
						.getTopActivity());
				dialog.setTitle("提示");
				try {
					dialog.setMessage("网络异常");
				} catch (Exception e) {
					dialog.setMessage("网络异常");
				}
				dialog.setCancelable(false);
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int arg1) {
								dialog.dismiss();
							}
						});
				dialog.create_2().show();
			}
		};
	}

	/**
	 * Replaces whatever ll_content holds with the single given view.
	 */
	public void addCurrentView(View view) {
		if (this.ll_content != null) {
			this.ll_content.removeAllViews();
		}
		this.ll_content.addView(view);
	}

	private void initEvent() {
		// A transparent selector removes the default press highlight on grid cells.
		this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.gridView.setOnItemClickListener(new ItemClickListener());
		this.exercise_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Rereads user_id at click time, so a login made after this screen was created is
				// seen.
				CarIndexExActivity.this.userid = ApplicationEnvironment
						.getInstance().getPreferences().getString("user_id",
						"");
				if ((CarIndexExActivity.this.userid == null)
						|| (CarIndexExActivity.this.userid.equals(""))) {
					Toast.makeText(CarIndexExActivity.this, "尚未登陆", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(CarIndexExActivity.this,
							CarActivityList.class);
					CarIndexExActivity.this.startActivity(intent);
				}
			}
		});
		// Opens the city picker. When it returns, onResume rereads areaname and region_id and
		// reloads the data.
		this.button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CarIndexExActivity.this,
						CityList.class);
				CarIndexExActivity.this.startActivity(intent);
			}
		});
		this.fujinAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		this.listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row position indexes products directly; this matches because the
						// adapter's count is products.size().
						Product product = CarIndexExActivity.this.products
								.get(position);
						Bundle bundle = new Bundle();
						// putSerializable accepts only Serializable values, so Product must
						// implement it.
						bundle.putSerializable("product", product);
						Intent intent = new Intent(CarIndexExActivity.this,
								ProductShowActivity.class);
						intent.putExtras(bundle);
						CarIndexExActivity.this.startActivity(intent);
					}
				});
	}

	/**
	 * Sends refreshAreaData separately, then queues the weather, product and region requests
	 * together. The install report is added only while intallFlag is "0".
	 */
	public void getAllDate() {
		refreshAreaData();

		HashMap<String, Object> map = new HashMap();
		// areaname was read from preferences in onResume just before this call.
		map.put("city", this.areaname);
		HashMap<String, Object> mapend2 = new HashMap();
		mapend2.put("methodName", "weather_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());

		HashMap<String, Object> map1 = new HashMap();
		map1.put("act", "promote_list");
		map1.put("cat_id", this.act_id);
		map1.put("page", Integer.valueOf(1));
		map1.put("sel_attr", this.sel_attr);
		map1.put("user_id", "asd");
		map1.put("region_id", this.region_id);
		Log.e("act_id", this.act_id + "");
		Log.e("page", "1");
		Log.e("sel_attr", "" + this.sel_attr);
		Log.e("areaid", "" + this.region_id);
		HashMap<String, Object> mape2 = new HashMap();
		mape2.put("methodName", "category_app.php");
		mape2.put("paramName", map1);
		LKHttpRequest req2 = new LKHttpRequest(mape2, getXicheHandler());

		HashMap<String, Object> map3 = new HashMap();
		map3.put("region_version", this.region_version);
		HashMap<String, Object> mape3 = new HashMap();
		mape3.put("methodName", "region_app.php");
		mape3.put("paramName", map3);
		LKHttpRequest req3 = new LKHttpRequest(mape3, updateCityHandler());

		HashMap<String, Object> map4 = new HashMap();
		map4.put("state", "0");
		map4.put("note", PhoneUtil.getIMEI());
		HashMap<String, Object> mape4 = new HashMap();
		mape4.put("methodName", "install_app.php");
		mape4.put("paramName", map4);
		LKHttpRequest req4 = new LKHttpRequest(mape4, getVersionHandler());
		// Example: on first run the flag is "0", so four requests go out. After getVersionHandler
		// stores "1" and the screen resumes, only three go out.
		if (this.intallFlag.equals("0")) {
			LKHttpRequestQueue queue = new LKHttpRequestQueue();
			queue.addHttpRequest(new LKHttpRequest[] { req1, req2, req3, req4 })
					.executeQueue(null, new LKHttpRequestQueueDone() {
						public void onComplete() {
							super.onComplete();
						}
					});
		} else {
			LKHttpRequestQueue queue = new LKHttpRequestQueue();
			queue.addHttpRequest(new LKHttpRequest[] { req1, req2, req3 })
					.executeQueue(null, new LKHttpRequestQueueDone() {
						public void onComplete() {
							super.onComplete();
						}
					});
		}
	}

	/**
	 * Rereads every preference on each resume, so choices made in other screens such as CityList
	 * take effect here.
	 */
	protected void onResume() {
		super.onResume();
		this.areaname = ApplicationEnvironment
				.getInstance().getPreferences().getString("areaname", "");
		Log.e("ddas", this.areaname);

		// A new grid adapter is set on each resume from the same imageIds.
		this.gridView.setAdapter(new GridViewAdapter(this.context, imageIds));
		// Labels the area button with the area name followed by " v ".
		this.button.setText(this.areaname + " v ");

		this.region_id = Integer.valueOf(ApplicationEnvironment
				.getInstance().getPreferences().getInt("region_id", 298));
		this.region_version = ApplicationEnvironment
				.getInstance().getPreferences().getString("region_version",
				"20140610");
		this.intallFlag = ApplicationEnvironment
				.getInstance().getPreferences().getString("intallFlag", "0");
		// Must follow the preference reads above, because the requests are built from areaname,
		// region_id, region_version and intallFlag.
		getAllDate();
		if (!this.hasCheckedUpdate) {
			checkUpdate();
			this.hasCheckedUpdate = true;
		}
		
		
		// Restarts the carousel that onPause stopped.
		this.viewPager.startAutoScroll();
	}
	
	  protected void onPause() 
	  {
	    super.onPause();
	    this.viewPager.stopAutoScroll();
	  }

	/**
	 * Sends the version string hard-coded here; checkUpdateHandler decides from the reply whether
	 * to offer an update.
	 */
	protected void checkUpdate() {
		HashMap<String, Object> map = new HashMap();
		map.put("version", "1.7.2");
		HashMap<String, Object> mapend2 = new HashMap();
		mapend2.put("methodName", "version_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req = new LKHttpRequest(mapend2, checkUpdateHandler());
		new LKHttpRequestQueue().addHttpRequest(new LKHttpRequest[] { req })
				.executeQueue(null, new LKHttpRequestQueueDone() {
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * A reply with state "1" opens the update dialog; any other state does nothing.
	 */
	private LKAsyncHttpResponseHandler checkUpdateHandler() {
		return new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject object = new JSONObject(json);
					Log.e("version", json);
					if (object.getString("state").equals("1"))
						CarIndexExActivity.this.showUpdateDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Non-cancelable dialog: the positive button runs Update, the negative one only dismisses.
	 */
	private void showUpdateDialog() {
		LKAlertDialog dialog = new LKAlertDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("有新版本，是否下载更新？");

		dialog.setCancelable(false);
		dialog.setPositiveButton("立即更新",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						Update();
					}
				});
		dialog.setNegativeButton("暂不更新",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create_2().show();
	}

	/**
	 * Hands DownloadFileRequestmd a fixed download address and the local file name CarWashApp.apk
	 * to fetch and open.
	 */
	private void Update() {
		DownloadFileRequestmd.sharedInstance().downloadAndOpen(this,
				"http://apk.carwash.example/app/CarWashApp.apk", "CarWashApp.apk");
	}

	public void onStartActivity(Class clas) {
		Intent intent = new Intent(this.context, clas);
		this.context.startActivity(intent);
	}

	/**
	 * Tags 0 to 4 open ProductsActivity with different cat_id extras, and tag 5 opens
	 * MoreActivityBak. Any other tag does nothing. Example: tag 2 starts ProductsActivity with
	 * cat_id 141.
	 */
	public void onStartNewActivity(int selectTag) {
		switch (selectTag) {
			case 0:
				Intent intent2 = new Intent(this.context, ProductsActivity.class);
				intent2.putExtra("cat_id", 139);
				this.context.startActivity(intent2);
				break;
			case 1:
				Intent intent3 = new Intent(this.context, ProductsActivity.class);
				intent3.putExtra("cat_id", 176);
				this.context.startActivity(intent3);
				
				break;
			case 2:
				Intent intent4 = new Intent(this.context, ProductsActivity.class);
				intent4.putExtra("cat_id", 141);
				this.context.startActivity(intent4);

				break;
			case 3:
				Intent intent5 = new Intent(this.context, ProductsActivity.class);
				intent5.putExtra("cat_id", 177);
				this.context.startActivity(intent5);

				break;
			case 4:
				Intent intent6 = new Intent(this.context, ProductsActivity.class);
				intent6.putExtra("cat_id", 181);
				this.context.startActivity(intent6);
				break;
			case 5:
				Intent intent7 = new Intent(this.context, MoreActivityBak.class);
				this.context.startActivity(intent7);

				break;
		}
	}

	/**
	 * Drops the references to the activity context and the grid.
	 */
	protected void onDestroy() {
		super.onDestroy();
		this.context = null;
		this.gridView = null;
	}

	/**
	 * Banner pager over the shared imageUrl list. Each page inflates an image with a progress
	 * spinner and loads its picture through the activity's imageLoader.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private List<Image> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<Image> images) {
			// Keeps the caller's list itself, so entries the banner handler appends appear after
			// notifyDataSetChanged.
			this.images = images;
			this.inflater = CarIndexExActivity.this.getLayoutInflater();
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public int getCount() {
			return this.images.size();
		}

		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = this.inflater.inflate(
					R.layout.item_pager_image, view, false);
			assert (imageLayout != null);

			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			// The stored URL is relative, so the host prefix is added here.
			CarIndexExActivity.this.imageLoader.displayImage("http://apk.carwash.example/"+this.images.get(position).getUrl(),
					imageView, CarIndexExActivity.this.options,
					new SimpleImageLoadingListener() {
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Every failure type hides the spinner; the options show the loadfail
							// drawable instead.
							switch(failReason.getType())
				              {
				              default: 
				                spinner.setVisibility(View.GONE);
				              }
						}

						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});
			// The page layout is added at index 0 and returned as the page key, which
			// isViewFromObject compares against.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * Keeps no state across saves, so saveState returns null.
		 */
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			return null;
		}
	}
	/**
	 * Binds each product row in the same way as NewProductAdapter, reading the activity's products
	 * list by position.
	 */
	public class AdapterForLinearLayout extends BaseAdapter
	  {
	    private ImageLoadingListener animateFirstListener = new CarIndexExActivity.AnimateFirstDisplayListener();
	    private Context context;
	    private LayoutInflater inflater;

	    public AdapterForLinearLayout(Context context)
	    {
	      this.context = context; 
	      this.inflater = LayoutInflater.from(context);
	    }

	    public int getCount()
	    {
	      return CarIndexExActivity.this.products.size();
	    }

	    public Object getItem(int position)
	    {
	      return CarIndexExActivity.this.products.get(position);
	    }

	    public long getItemId(int position)
	    {
	      return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	      // A new row is inflated on every call and convertView is ignored. Views hidden for a
	      // promoted row therefore never carry over to other rows.
	      View view = this.inflater.inflate(R.layout.popularactivities_view_newproducts_item, null);
	      CarIndexExActivity.AdapterForLinearLayout.AdapterViews views = new CarIndexExActivity.AdapterForLinearLayout.AdapterViews();
	      views.iv_productPhoto = ((ImageView)view.findViewById(R.id.iv_productPhoto));
	      views.tv_productName = ((TextView)view.findViewById(R.id.tv_productName));
	      views.tv_title = ((TextView)view.findViewById(R.id.tv_typeName));
	      views.tv_reservationContent = ((TextView)view.findViewById(R.id.productaddress ));
	      views.yuanId = ((TextView)view.findViewById(R.id.yuanId));
	      views.tv_branchAgencies = ((TextView)view.findViewById(R.id.totalnum));
	      views.market_price = ((TextView)view.findViewById(R.id.maketId));
	      views.promote_price = ((TextView)view.findViewById(R.id.promoteId));

	      views.tv_productName.setText(CarIndexExActivity.this.products.get(position).getProductName());
	      views.tv_title.setText(CarIndexExActivity.this.products.get(position).getPayment());
	      views.tv_reservationContent.setText(CarIndexExActivity.this.products.get(position).getStreet());
	      views.market_price.setText(CarIndexExActivity.this.products.get(position).getMarket_price()+"元");
	      // Draws the market price struck through, as an old price.
	      views.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	      // Example: a total of " 12 " is shown as "12人购买".
	      views.tv_branchAgencies.setText(CarIndexExActivity.this.products.get(position).getTotal().trim()+"人购买");

	      CarIndexExActivity.this.imageLoader.displayImage("http://apk.carwash.example/"+CarIndexExActivity.this.products.get(position).getPath(), views.iv_productPhoto, CarIndexExActivity.this.options, this.animateFirstListener);
	      // For a promoted product (is_promote "1"), the regular price, market price and yuanId
	      // label are hidden and the promote price is shown instead.
	      if(CarIndexExActivity.this.products.get(position).getIs_promote().equals("1")){

	    	  views.tv_title.setVisibility(View.GONE);
	    	  views.market_price.setVisibility(View.GONE);

	    	  views.yuanId.setVisibility(View.GONE);
	    	  views.promote_price.setText(CarIndexExActivity.this.products.get(position).getPromote_price()+"元");
	    	  views.promote_price.setVisibility(View.VISIBLE);

	      }

	      view.setTag(views);
	      return view;
	    }

	    /**
	     * Row holder stored as the view tag. Only the fields assigned in getView are ever set.
	     */
	    public class AdapterViews
	    {
	      public Button btn_submit;
	      public ImageView imageView;
	      public ImageView iv_productPhoto;
	      public TextView market_price;
	      public TextView promote_price;

	      public TextView tv_branchAgencies;
	      public TextView tv_datetime;
	      public TextView tv_paymentremindContent;
	      public TextView tv_productName;

	      public TextView tv_reservationContent;

	      public TextView tv_reservationDate;

	      public TextView tv_serviceAgencies;

	      public TextView tv_title;
	      public TextView yuanId;

	      public AdapterViews()
	      {
	      }
	    }
	  }
	/**
	 * Fades an image in only the first time its URI finishes loading.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so it is shared by every listener instance in both adapters. synchronizedList
		 * makes each individual call on it synchronized.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList());

		private AnimateFirstDisplayListener() {
		}

		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Example: the first load of URI A animates for 500 ms and records A, while later
			// loads of A show without animation. A null bitmap is ignored.
			if (loadedImage != null) {
				boolean firstDisplay;
				ImageView imageView = (ImageView) view;
				if (displayedImages.contains(imageUri))
					firstDisplay = false;
				else {
					firstDisplay = true;
				}
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Forwards grid positions 0 to 5 unchanged to onStartNewActivity; other positions are ignored.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		ItemClickListener() {
		}

		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			switch (position) {
				case 0:
					CarIndexExActivity.this.onStartNewActivity(0);
					break;
				case 1:
					CarIndexExActivity.this.onStartNewActivity(1);
					break;
				case 2:
					CarIndexExActivity.this.onStartNewActivity(2);
					
					break;
				case 3:
					CarIndexExActivity.this.onStartNewActivity(3);
					break;
				case 4:
					CarIndexExActivity.this.onStartNewActivity(4);
					
					break;
				case 5:
					CarIndexExActivity.this.onStartNewActivity(5);
					break;
			}
		}
	}

	/**
	 * Pager that shows the views in the activity's views list, adding and removing them by
	 * position.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private MyPagerAdapter() {
		}

		public int getCount() {
			return CarIndexExActivity.this.views.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(CarIndexExActivity.this.views.get(position));
			return CarIndexExActivity.this.views.get(position);
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(CarIndexExActivity.this.views.get(position));
		}
	}

	/**
	 * Adapter behind the recommended-product ListView, with one row per entry in products.
	 */
	class NewProductAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = new CarIndexExActivity.AnimateFirstDisplayListener();
		private Context context;// 运行上下文
		private LayoutInflater inflater;

		public NewProductAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return CarIndexExActivity.this.products.size();
		}

		@Override
		public Object getItem(int location) {

			return CarIndexExActivity.this.products.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row each time and ignores convertView, so the promotion-specific
			// visibility changes below never need resetting.
			View view = inflater.inflate(
					R.layout.popularactivities_view_newproducts_item, null);
			CarIndexExActivity.NewProductAdapter.AdapterViews views = new CarIndexExActivity.NewProductAdapter.AdapterViews();
			views.iv_productPhoto = ((ImageView) view
					.findViewById(R.id.iv_productPhoto));
			views.tv_productName = ((TextView) view
					.findViewById(R.id.tv_productName));
			views.tv_title = ((TextView) view.findViewById(R.id.tv_typeName));
			views.tv_reservationContent = ((TextView) view
					.findViewById(R.id.productaddress ));
			views.yuanId = ((TextView) view.findViewById(R.id.yuanId));
			views.tv_branchAgencies = ((TextView) view
					.findViewById(R.id.totalnum));
			views.market_price = ((TextView) view.findViewById(R.id.maketId));
			views.promote_price = ((TextView) view.findViewById(R.id.promoteId));

			views.tv_productName.setText(CarIndexExActivity.this.products
					.get(position).getProductName());
			views.tv_title.setText(CarIndexExActivity.this.products
					.get(position).getPayment());
			views.tv_reservationContent
					.setText(CarIndexExActivity.this.products
							.get(position).getStreet());
			views.market_price.setText(CarIndexExActivity.this.products
					.get(position).getMarket_price() + "元");
			views.market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			views.tv_branchAgencies
					.setText(CarIndexExActivity.this.products
							.get(position).getTotal().trim() + "人购买");

			CarIndexExActivity.this.imageLoader.displayImage("http://apk.carwash.example/"
					+ CarIndexExActivity.this.products
							.get(position).getPath(), views.iv_productPhoto,
					CarIndexExActivity.this.options, this.animateFirstListener);
			// A promoted row hides the regular price, struck-through market price and yuanId
			// label, and shows promote_price with its own text.
			if (CarIndexExActivity.this.products.get(position)
					.getIs_promote().equals("1")) {
				views.tv_title.setVisibility(View.GONE);
				views.market_price.setVisibility(View.GONE);

				views.yuanId.setVisibility(View.GONE);
				views.promote_price
						.setText(CarIndexExActivity.this.products
								.get(position).getPromote_price() + "元");
				views.promote_price.setVisibility(View.VISIBLE);
			}

			view.setTag(views);
			return view;
		}

		public class AdapterViews {
			public Button btn_submit;
			public ImageView imageView;
			public ImageView iv_productPhoto;
			public TextView market_price;
			public TextView promote_price;

			public TextView tv_branchAgencies;
			public TextView tv_datetime;
			public TextView tv_paymentremindContent;
			public TextView tv_productName;

			public TextView tv_reservationContent;

			public TextView tv_reservationDate;

			public TextView tv_serviceAgencies;

			public TextView tv_title;
			public TextView yuanId;

			public AdapterViews() {
			}
		}

	}

	/**
	 * Reloads products when the user picks another area in the spinner.
	 */
	class SpinnerSelectedListenerD implements AdapterView.OnItemSelectedListener {
		boolean firstSelectionDone = false;

		SpinnerSelectedListenerD() {
		}

		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The first callback comes from the setSelection(4, true) call during setup and is
			// skipped. Only later selections clear the list and reload it.
			if (this.firstSelectionDone) {
				CarIndexExActivity.this.products.clear();
				CarIndexExActivity.this.newproductAdapter.notifyDataSetChanged();
				// arg2 is the spinner position, so picking the third entry uses
				// cityList.get(2).getRegion_id().
				CarIndexExActivity.this.region_id = Integer
						.valueOf(CarIndexExActivity.this.cityList
								.get(arg2).getRegion_id());

				CarIndexExActivity.this.refreshPData();
			}
			this.firstSelectionDone = true;
		}

		/**
		 * Falls back to index 4, the same entry chosen during setup.
		 */
		public void onNothingSelected(AdapterView<?> arg0) {
			CarIndexExActivity.this.sp2.setSelection(4, true);
		}
	}
	
	  /**
	   * Runs once from onCreate: reads the saved area name in the background, then starts the
	   * weather and banner requests on the UI thread.
	   */
	  class SplashTask extends AsyncTask<Object, Object, Object>
	{
	  SplashTask()
	  {
	  }

	    protected String doInBackground(Object[] params)
	    {
	      try
	      {
	      // Also stores the value in areaname, which onPostExecute reads instead of its result
	      // argument.
	      CarIndexExActivity.this.areaname = ApplicationEnvironment.getInstance().getPreferences().getString("areaname","");
	      return CarIndexExActivity.this.areaname;
	      }
	      catch (Exception e)
	      {
	        e.printStackTrace(); 
	      }
	      return null;
	    }

	    protected void onPostExecute(Object result)
	    {
	      // With no saved area the user is sent to CityList first; otherwise the weather for the
	      // saved area is requested.
	      if (CarIndexExActivity.this.areaname.equals(""))
	      {
	        Intent intent = new Intent(CarIndexExActivity.this, CityList.class);

	        CarIndexExActivity.this.startActivity(intent);
	      }
	      else {
	        CarIndexExActivity.this.refreshPData(CarIndexExActivity.this.areaname); } 
	      // Runs in both branches, so banners load whether or not an area is saved.
	      CarIndexExActivity.this.loadImager();
	    }
	  }
}
