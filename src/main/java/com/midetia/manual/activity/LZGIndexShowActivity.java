/*
 * Shows the home screen: category tiles, a search field, a barcode-scan button, an auto-scrolling
 * banner pager and a checkbox whose state is kept in shared preferences. onCreate starts
 * PhoneService, binds views in initViews, wires listeners in initEvent, attaches the pager adapter
 * to the shared imageUrl list and then requests the banner data. Every server call is a map
 * holding "methodName" plus a "paramName" map. It runs through an LKHttpRequestQueue, and its
 * handler parses the JSON string and then opens another activity, shows a toast or shows a dialog.
 * The scan and search screens report back through onActivityResult, which turns their result into
 * a product lookup or a keyword search.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.DownloadFileRequestmd;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Image;
import com.midetia.manual.view.LKAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;
import com.umeng.message.PushAgent;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class LZGIndexShowActivity extends BaseActivity {

	private ImageView jiushuiyinliao, qicheyongpin, fuzhuangxiemao, jiajujiazhuang, muyinwanju, shoujishuma,
			meizhuanghuli, jiayongdianqi, saoButton;
	/**
	 * Request code for SearchActivity; it must differ from ZBAR_SCANNER_REQUEST (0) so that
	 * onActivityResult can tell the two results apart.
	 */
	protected static final int Seaerch_REQUEST = 124;
	private TextView search_info;
	/**
	 * Mirrors the "getMoneyFlag" preference: it is checked whenever the stored string is
	 * non-empty.
	 */
	private CheckBox getMoney;

	private Context context;

	private static final int ZBAR_SCANNER_REQUEST = 0;

	/**
	 * Kept in a field so the checkbox handler can stop and restart the same service that onCreate
	 * started.
	 */
	private Intent serviceIntent;

	private AutoScrollViewPager viewPager;

	/**
	 * Banner entries, shared by reference with ImagePagerAdapter; getImageHandler appends to this
	 * list and then notifies the adapter.
	 */
	List<Image> imageUrl = new ArrayList<Image>();

	/**
	 * Built once in initViews and passed to every displayImage call the adapter makes.
	 */
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_index_show);
		context = this;
		serviceIntent = new Intent(context, PhoneService.class);
		startService(serviceIntent);
		// initViews must run first: initEvent and the pager setup below dereference the view
		// fields it fills, and calling them earlier would throw NullPointerException.
		initViews();
		initEvent();
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable();
		// The adapter starts over an empty list, so the pager has zero pages until the banner
		// response arrives.
		viewPager.setAdapter(new ImagePagerAdapter(imageUrl));
		viewPager.setCurrentItem(0);
		// 4000 ms between automatic page turns.
		viewPager.setInterval(4000);
		viewPager.startAutoScroll();
		// is_loader only turns false after a banner response parses with is_error "0".
		if (is_loader) {
			loadImager();
		}
	}

	// 保存到SP中的开关状态
	private boolean OpenOrClose(String flag) {
		// Stores "1" for on and "" for off; commit writes synchronously and returns whether the
		// write succeeded.
		SharedPreferences.Editor editor = ApplicationEnvironment.getInstance().getPreferences().edit();
		editor.putString("getMoneyFlag", flag);
		return editor.commit();
	}

	/**
	 * A single listener shared by all tiles, the scan button and the search field; it dispatches
	 * on the clicked view's id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.jiushuiyinliaoid:
				// Each category tile opens LZGProductsActivity with its own cat_id and a display
				// name; for example, the qicheyongpin tile sends cat_id "1".
				intent = new Intent(context, LZGProductsActivity.class);
				intent.putExtra("cat_id", "29");
				intent.putExtra("cate_name", "美食");
				context.startActivity(intent);
				break;
			case R.id.qicheyongpinid:
				intent = new Intent(context, LZGProductsActivity.class);
				intent.putExtra("cat_id", "1");
				intent.putExtra("cate_name", "汽车用品");
				context.startActivity(intent);
				break;
			case R.id.fuzhuangxiemaoid:
				intent = new Intent(context, LZGProductsActivity.class);
				intent.putExtra("cat_id", "25");
				intent.putExtra("cate_name", "服装鞋帽");
				context.startActivity(intent);
				break;
			case R.id.jiajujiazhuangid:
				intent = new Intent(context, LZGProductsActivity.class);
				intent.putExtra("cat_id", "27");
				intent.putExtra("cate_name", "家居家装");
				context.startActivity(intent);
				break;
			case R.id.muyinwanjuid:
				intent = new Intent(context, LZGProductsActivity.class);
				intent.putExtra("cat_id", "30");
				intent.putExtra("cate_name", "母婴玩具");
				context.startActivity(intent);
				break;
			case R.id.shoujishumaid:
				intent = new Intent(context, LZGProductsActivity.class);
				intent.putExtra("cat_id", "2");
				intent.putExtra("cate_name", "手机数码");
				context.startActivity(intent);
				break;
			case R.id.saosaoid:
				intent = new Intent(context, CaptureActivity.class);
				// The scanned code returns through onActivityResult under ZBAR_SCANNER_REQUEST.
				startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
				break;
			case R.id.jiayongdianqiid:
				intent = new Intent(context, LZGProductsActivity.class);
				intent.putExtra("cat_id", "28");
				intent.putExtra("cate_name", "家用电器");
				context.startActivity(intent);
				break;
			case R.id.meizhuanghuliid:
				intent = new Intent(context, LZGProductsActivity.class);
				intent.putExtra("cat_id", "26");
				intent.putExtra("cate_name", "美妆洗化");
				context.startActivity(intent);
				break;
			case R.id.search_info_id:
				intent = new Intent(context, SearchActivity.class);
				// The typed keyword returns through onActivityResult under Seaerch_REQUEST.
				startActivityForResult(intent, Seaerch_REQUEST);
				break;

			default:
				break;
			}
		}
	};

	private void initEvent() {
		saoButton.setOnClickListener(listener);
		qicheyongpin.setOnClickListener(listener);
		fuzhuangxiemao.setOnClickListener(listener);
		jiushuiyinliao.setOnClickListener(listener);
		jiajujiazhuang.setOnClickListener(listener);
		muyinwanju.setOnClickListener(listener);
		shoujishuma.setOnClickListener(listener);
		meizhuanghuli.setOnClickListener(listener);
		jiayongdianqi.setOnClickListener(listener);
		search_info.setOnClickListener(listener);
		// The default "" makes the box unchecked on first run; any stored non-empty value checks
		// it.
		getMoney.setChecked(ApplicationEnvironment.getInstance().getPreferences().getString("getMoneyFlag", "").length() != 0);
		getMoney.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The service is stopped and started again only after the new flag has been
				// committed, so the restarted service starts after the write.
				OpenOrClose(isChecked ? "1" : "");
				stopService(serviceIntent);
				startService(serviceIntent);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are acted on; any other result code leaves the screen unchanged.
		switch (requestCode) {
		case ZBAR_SCANNER_REQUEST:
			if (resultCode == RESULT_OK) {

				// The "SCAN_RESULT" extra carries the scanned text, which commitValidate sends as
				// the skucode parameter.
				String vnum = data.getStringExtra("SCAN_RESULT");
				Log.i("msg", vnum);
				commitValidate(vnum);
			}
			break;
		case Seaerch_REQUEST:
			if (resultCode == RESULT_OK) {
				String search_info = data.getStringExtra("search_info");
				// The keyword typed in SearchActivity is forwarded unchanged to
				// LZGSearchProductsActivity as "keyword".
				Intent intent = new Intent(context, LZGSearchProductsActivity.class);
				intent.putExtra("keyword", search_info);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	// 提交扫描的条形码获取商品
	private void commitValidate(String inputVnum) {
		// The inner map holds the query parameters, and the outer map names the server script;
		// every request in this class uses this two-level shape.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("skucode", inputVnum);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "u_sel_goods.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
		// The queue shows this waiting message while the request runs; the completion callback
		// adds nothing beyond super.
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在查询数据请稍候...", new LKHttpRequestQueueDone() {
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
				String json = (String) obj;
				Log.e("json", json);
				JSONObject info;
				try {
					info = new JSONObject(json);
					// is_err "0" means the code matched a product; goods_info then supplies its id
					// and attribute string.
					if (info.getString("is_err").equals("0")) {
						JSONObject obje = info.getJSONObject("goods_info");
						String goods_id = obje.getString("goods_id");
						String attr = obje.getString("goods_attr");
						Intent intent = new Intent(context, LZGProductShowAnotherActivity.class);
						intent.putExtra("productid", goods_id);
						intent.putExtra("attr", attr);
						// is_from is "0" when goods_attr is empty and "1" otherwise; for example,
						// goods_attr "" gives "0".
						intent.putExtra("is_from", attr.length() == 0 ? "0" : "1");
						startActivity(intent);
					} else {
						// Any other is_err shows the server's err_msg text as a short toast.
						Toast.makeText(context, info.getString("err_msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key is only logged, so the user sees no
					// feedback.
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Makes checkUpdate run only on the first onResume of this activity instance; later resumes
	 * skip it.
	 */
	private boolean hasCheckedUpdate = false;
	/**
	 * Starts true so onCreate requests banners; getImageHandler clears it after a successful load.
	 */
	private boolean is_loader = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (!hasCheckedUpdate) {
			checkUpdate();
			hasCheckedUpdate = true;

		}
	}

	protected void checkIsOpen() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		// The request carries an empty parameter map and a null progress message, so no waiting
		// text is shown.
		mapend2.put("methodName", "app_activity_on.php");
		mapend2.put("paramName", map);

		LKHttpRequest req = new LKHttpRequest(mapend2, checkIsOpenHandler());
		new LKHttpRequestQueue().addHttpRequest(req).executeQueue(null, new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}

	private LKAsyncHttpResponseHandler checkIsOpenHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				JSONObject object;
				try {
					object = new JSONObject(json);
					// HelloWebView opens only when is_open is exactly "1"; any other value does
					// nothing.
					if (object.getString("is_open").equals("1")) {
						Intent intent = new Intent(LZGIndexShowActivity.this, HelloWebView.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	protected void checkUpdate() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Sends a fixed version string; the handler treats state "1" in the reply as "a newer
		// version exists".
		map.put("version", "1.7.2");
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_version.php");
		mapend2.put("paramName", map);

		LKHttpRequest req = new LKHttpRequest(mapend2, checkUpdateHandler());
		new LKHttpRequestQueue().addHttpRequest(req).executeQueue(null, new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}

	private LKAsyncHttpResponseHandler checkUpdateHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				JSONObject object;
				try {
					object = new JSONObject(json);
					Log.e("version", json);
					if (object.getString("state").equals("1")) {
						showUpdateDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void showUpdateDialog() {
		LKAlertDialog dialog = new LKAlertDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("发现新版本，是否下载更新？");
		// Not cancelable, so the user must choose one of the two buttons.
		dialog.setCancelable(false);
		dialog.setPositiveButton("立即更新", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is dismissed before the download starts; DownloadFileRequestmd
				// fetches the package and opens it.
				Update();
			}
		});
		dialog.setNegativeButton("稍后更新", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create_2().show();
	}

	private void Update() {
		DownloadFileRequestmd.sharedInstance().downloadAndOpen(this, "http://apk.shop.example/app/lzg4android.apk",
				"lzg4android.apk");
	}

	private void loadImager() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// "act" = "banner" selects the banner list from the shared script.
		map.put("act", "banner");
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "common_app_mobile.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getImageHandler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(null, new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}

	private LKAsyncHttpResponseHandler getImageHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.e("image", json);
				JSONObject object;
				try {
					object = new JSONObject(json);
					// Each result entry becomes an Image: file_url is a path that instantiateItem
					// prefixes with a fixed host, and link is stored as the act.
					if (object.getString("is_error").equals("0")) {
						JSONArray array = object.getJSONArray("result");
						for (int i = 0; i < array.length(); i++) {
							JSONObject ob = (JSONObject) array.get(i);
							Image image = new Image();
							image.setUrl(ob.getString("file_url"));
							image.setAct(ob.getString("link"));
							// Entries are appended, and this list is the adapter's list, so
							// notifyDataSetChanged makes the pager see the new count.
							imageUrl.add(image);
						}
						viewPager.getAdapter().notifyDataSetChanged();
						is_loader = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	private void initViews() {
		// Shows the stub drawable for empty URIs and failed loads and caches downloads on disk.
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, and each image fades in
		// over 100 ms.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_stub_index)
				.showImageOnFail(R.drawable.ic_stub_index).resetViewBeforeLoading(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(100)).build();
		search_info = (TextView) findViewById(R.id.search_info_id);
		viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
		qicheyongpin = (ImageView) findViewById(R.id.qicheyongpinid);
		saoButton = (ImageView) findViewById(R.id.saosaoid);
		fuzhuangxiemao = (ImageView) findViewById(R.id.fuzhuangxiemaoid);
		jiushuiyinliao = (ImageView) findViewById(R.id.jiushuiyinliaoid);
		jiajujiazhuang = (ImageView) findViewById(R.id.jiajujiazhuangid);
		muyinwanju = (ImageView) findViewById(R.id.muyinwanjuid);
		shoujishuma = (ImageView) findViewById(R.id.shoujishumaid);
		meizhuanghuli = (ImageView) findViewById(R.id.meizhuanghuliid);
		jiayongdianqi = (ImageView) findViewById(R.id.jiayongdianqiid);
		getMoney = (CheckBox) findViewById(R.id.getmoneyid);
	}

	/**
	 * Builds one page per Image in the shared list and keeps no state of its own, so pages are
	 * always rebuilt from that list.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private List<Image> images;
		private LayoutInflater inflater;

		ImagePagerAdapter(List<Image> images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object returned by instantiateItem is the page view itself, so it can be removed
			// directly.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Follows the list size: zero before banners load, then the number of entries parsed.
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated with attachToRoot false so the layout parameters come from the container;
			// the page is added explicitly below.
			View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
			assert imageLayout != null;
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

			// Combines the host prefix with the stored relative path. The spinner is shown when
			// loading starts and hidden on either completion or failure.
			imageLoader.displayImage("http://apk.shop.example/" + images.get(position).getUrl(), imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			// Adding the page to the container before returning it is required, or the pager would
			// hold a key whose view is not displayed.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key returned by instantiateItem is the page view, so the view and the key must
			// be the same object.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Saves nothing and restores nothing; after recreation, the pages come back only from the
		 * current list contents.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
}
