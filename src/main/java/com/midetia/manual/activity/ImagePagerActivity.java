/*
 * Shows the product's title at once, then asks goods_app.php for the goods item and pages through
 * the pictures its reply names. The adapter reads the shared images list, so the reply handler
 * must fill the list, then notify the adapter, then refresh the counter, in that order. Before the
 * reply arrives, the list is empty, the pager has no pages and the counter stays blank.
 */
package com.midetia.manual.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pictures of the goods in "product", full screen, one page each; "flag" is the product
 * page's query flag and goes with the request.
 */
public class ImagePagerActivity extends BaseActivity {

	private Product product;
	private String flag;
	private String userid;
	/**
	 * Holds relative picture paths; the adapter prefixes each with the image host when it loads.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private ViewPager pager;
	private ImagePagerAdapter adapter;
	private TextView title;
	private TextView index;
	private TextView back;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		// The intent must carry extras with a product; flag may be absent, in which case it is
		// null in the request map.
		Bundle bundle = getIntent().getExtras();
		product = (Product) bundle.getSerializable("product");
		flag = bundle.getString("flag");
		userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		// The stub shows while loading, an empty path shows ic_empty and a failed load shows
		// ic_error. Loaded pictures are cached in memory and on disk, so a picture seen once can
		// come from the cache.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).build();

		title = (TextView) findViewById(R.id.image_pager_title);
		title.setText(product.getProductName());
		index = (TextView) findViewById(R.id.image_pager_index);
		back = (TextView) findViewById(R.id.image_pager_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pager = (ViewPager) findViewById(R.id.image_pager);
		adapter = new ImagePagerAdapter();
		pager.setAdapter(adapter);
		// Keeps the counter in step with swipes; for example, the second of three pages reads 2/3.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		refreshPData();
	}

	private void showIndex(int position) {
		index.setText((position + 1) + "/" + images.size());
	}

	/** 商品图片 */
	private void refreshPData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "goods_item");
		map.put("goods_id", product.getProductCode());
		map.put("user_id", userid);
		map.put("flag", flag);
		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "goods_app.php");
		mapend.put("paramName", map);
		LKHttpRequest req = new LKHttpRequest(mapend, getPHandler());
		new LKHttpRequestQueue().addHttpRequest(req).executeQueue("正在加载图片...", new LKHttpRequestQueueDone() {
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
				try {
					JSONObject info = new JSONObject(json);
					// Clearing first means a later reply replaces the picture instead of adding a
					// page.
					images.clear();
					// Only goods_img is read, so after a reply the pager holds exactly one page,
					// current item 0, and the counter reads 1/1.
					images.add(info.getString("goods_img"));
					adapter.notifyDataSetChanged();
					showIndex(pager.getCurrentItem());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so a page's view and
			// its key are the same object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each page gets a fresh ImageView, which the loader fills asynchronously using the
			// options built in onCreate.
			imageLoader.displayImage("http://apk.store.example/" + images.get(position), imageView, options);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Because the key is the view, removing it from the container is all the cleanup a
			// page needs.
			container.removeView((View) object);
		}
	}
}
