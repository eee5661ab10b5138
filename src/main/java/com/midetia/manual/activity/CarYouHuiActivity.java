/*
 * Lists discount merchants page by page, filtered by a region and a service category chosen from
 * two spinners. onCreate reads the saved region, then queues one request pair that fills both
 * spinners and a separate request for the first page of merchants. Each successful page reply
 * appends to hotels and advances page. Pulling the list fetches the next page, while a spinner
 * change clears hotels, resets page to 1 and fetches again with the new filter. region_id,
 * categoryid and page are the state every merchant request reads, and each adapter holds the same
 * list object its handler fills.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.city.list.main.CityModel;
import com.midetia.manual.adapter.AreaAdapter;
import com.midetia.manual.adapter.DiscountServiceAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.DiscountService;
import com.midetia.manual.model.Hotel;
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
import org.json.JSONException;
import org.json.JSONObject;

public class CarYouHuiActivity extends BaseActivity {

	private Spinner sp1;
	private Spinner sp2;
	private AreaAdapter adapter2;
	private DiscountServiceAdapter adapter3;

	private PullToRefreshListView pullRefreshListView;
	private ImageView imageback;
	private Button goIndex;
	private ListView datalist;
	private Context context;

	private ArrayList<Hotel> hotels = new ArrayList<Hotel>();
	private List<CityModel> citylist = new ArrayList<CityModel>();
	private List<DiscountService> dslist=new ArrayList<DiscountService>();
	private NewProductAdapter newproductAdapter;
	/**
	 * The region filter is sent with both the merchant and region requests. It is loaded from
	 * preferences in onCreate and replaced when the user picks a region.
	 */
	private int region_id;
	/**
	 * Stays null until the user picks a category, so the first merchant requests carry a null
	 * cat_id.
	 */
	private Integer categoryid;
	/**
	 * The next page to request. It starts at 1, is incremented only after a reply with state "1",
	 * and is reset to 1 on every filter change.
	 */
	private Integer page = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_businessman_preferential);
		initView();
		// Falls back to 298 when no region is stored. It is read after initView but before both
		// requests, because both put it in their parameters.
		region_id = ApplicationEnvironment.getInstance().getPreferences().getInt("region_id", 298);
		Log.e("初始服务categroyd", String.valueOf(categoryid));
		// The spinner data and the first merchant page go out as two independent queues.
		refreshData();
		refreshPData();
		
	}


	DisplayImageOptions options;
	private void initView() {
		// Same image settings as the other list screens: stub, empty and error placeholders,
		// memory cache, EXIF orientation and corners rounded by 20 pixels.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true) 
		.considerExifParams(true) 
		.displayer(new RoundedBitmapDisplayer(20))
		.build();

		sp1 = (Spinner) findViewById(R.id.spinner01);
		sp2 = (Spinner) findViewById(R.id.spinner02);
		imageback= (ImageView) findViewById(R.id.backYouHui);
		goIndex=(Button) findViewById(R.id.back3);
		imageback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//首页
		goIndex.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarYouHuiActivity.this,MainActivityGroup.class);
				startActivity(intent);
				finish();
	
			}
		});
		pullRefreshListView=(PullToRefreshListView) findViewById(R.id.datalist);

		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time, abbreviated, then
				// requests the page stored in page. Because page advances only on success, a pull
				// after a non-"1" reply asks for the same page again. For example, after page 1
				// succeeds page is 2; if page 2 returns another state, the next pull asks for page
				// 2 again.
				String label = DateUtils.formatDateTime(getApplicationContext(),System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				refreshPData();
			}
		});
		pullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				
			}
		});
		// Toggles the pull mode: BOTH becomes PULL_FROM_START, and any other mode becomes BOTH.
		pullRefreshListView.setMode(pullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
		// The adapter and click listener go on the inner ListView returned by getRefreshableView,
		// not on the pull-to-refresh wrapper.
		datalist=pullRefreshListView.getRefreshableView();
		newproductAdapter= new NewProductAdapter(this, hotels);
		datalist.setAdapter(newproductAdapter);
		datalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Intent intent=new Intent(CarYouHuiActivity.this, WebActivity.class);	
				// The click position is shifted down by one before indexing hotels, so position 1
				// maps to hotels[0]. The code treats position 0 as a row that sits ahead of the
				// data.
				Hotel hotel=hotels.get(arg2-1);
				Bundle bundle = new Bundle();
				// The tapped Hotel goes to WebActivity as a Serializable under the key "hotel".
				bundle.putSerializable("hotel", hotel);
				intent.putExtras(bundle);
				startActivity(intent);
				}
		});

		//地区分类
		adapter2 = new AreaAdapter(this, citylist);
		// Starts empty and is filled later by getLiHandler through the shared citylist.
		sp1.setAdapter(adapter2);
		sp1.setOnItemSelectedListener(new SpinnerSelectedListenerD());
		sp1.setVisibility(View.VISIBLE);
		//服务分类 
		adapter3 =new DiscountServiceAdapter(this, dslist);
		// Starts empty and is filled later by getSelHandler through the shared dslist.
		sp2.setAdapter(adapter3);
		sp2.setOnItemSelectedListener(new SpinnerSelectedListenerO());
		sp2.setVisibility(View.VISIBLE);


	}

	//刷新数据
	private void refreshPData() {
		// A merchant page query combines the current category, which may be null, the page number
		// and the region; each call builds its own queue.
		HashMap<String,Object> map=new HashMap<String,Object>();
		map.put("act", "hotellist");
		map.put("cat_id", categoryid);
		map.put("page",page);
		map.put("region_id", region_id);
		Log.e("刷新数据的categoryid", String.valueOf(categoryid));
		Log.e("刷新数据的region_id", String.valueOf(region_id));
		Log.e("刷新数据的页数page", String.valueOf(page));
		

		HashMap<String,Object> mapend=new HashMap<String,Object>();
		mapend.put("methodName", "discount.php");
		mapend.put("paramName", map);

		LKHttpRequest req1=new LKHttpRequest(mapend,getPHandler());
		LKHttpRequestQueue queue=new LKHttpRequestQueue();
		queue.addHttpRequest(req1);
		queue.executeQueue("正在查询数据...", new LKHttpRequestQueueDone() {

			@Override
			public void onComplete() {

				super.onComplete();
			}
		});
	}
	//解析json
	private LKAsyncHttpResponseHandler getPHandler(){
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.e("hotel",json);
				JSONObject jobje;
				try {
					jobje = new JSONObject(json);
					// Only state "1" yields rows. Each entry needs all seven keys, and id, areaid,
					// cityid and provinceid are converted with Integer.valueOf. Any other state
					// adds nothing, leaves page as it was and shows a toast saying all data has
					// been fetched.
					if(jobje.getString("state").equals("1")){
						JSONArray array = jobje.getJSONArray("discount_list");
						for(int i=0;i<array.length();i++){
							Hotel hotel=new Hotel();
							JSONObject jobj = (JSONObject) array.get(i);
							String id=jobj.getString("id");
							String name = jobj.getString("name");
							String address = jobj.getString("address");
							String photo = jobj.getString("titleimage");
							String areaid = jobj.getString("areaid");
							String cityid = jobj.getString("cityid");
							String provinceid = jobj.getString("provinceid");
							hotel.setId(Integer.valueOf(id));
							hotel.setName(name);
							hotel.setAddress(address);
							hotel.setPhoto(photo);
							hotel.setAreaid(Integer.valueOf(areaid));
							hotel.setCityid(Integer.valueOf(cityid));
							hotel.setProvinceid(Integer.valueOf(provinceid));
							hotels.add(hotel);
						}
						// Runs only after the whole array is parsed. A JSONException partway
						// through keeps the rows already appended but leaves page unchanged.
						page++;
						newproductAdapter.notifyDataSetChanged();
						// Ends the pull indicator in both success branches, whether or not rows
						// were added.
						pullRefreshListView.onRefreshComplete();

					}else {
						newproductAdapter.notifyDataSetChanged();
						pullRefreshListView.onRefreshComplete();
						Toast.makeText(CarYouHuiActivity.this, "已经获取全部数据", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		};
	}

	private void refreshData() {
		//地区数据		
		HashMap<String,Object> map2=new HashMap<String,Object>();
		// Asks for the region list under the current region_id; the reply fills the region
		// spinner.
		map2.put("act", "region_list");
		map2.put("region_id", region_id);


		HashMap<String,Object> mapend2=new HashMap<String,Object>();
		mapend2.put("methodName", "property_app.php");
		mapend2.put("paramName", map2);

		//服务分类
		HashMap<String,Object> map3=new HashMap<String,Object>();
		// Asks for the service categories; this request has no other parameters.
		map3.put("act", "category");

		HashMap<String,Object> mapend3=new HashMap<String,Object>();
		mapend3.put("methodName", "discount.php");
		mapend3.put("paramName", map3);

		LKHttpRequest req2=new LKHttpRequest(mapend2,getLiHandler());
		LKHttpRequest req3=new LKHttpRequest(mapend3,getSelHandler());

		LKHttpRequestQueue queue=new LKHttpRequestQueue();

		// Both spinner requests share one queue, and each has its own handler, so their replies
		// are parsed independently.
		queue.addHttpRequest(req2,req3);
		queue.executeQueue("正在查询数据...", new LKHttpRequestQueueDone() {

			@Override
			public void onComplete() {

				super.onComplete();
			}
		});
	}

	//地区数据
	private LKAsyncHttpResponseHandler getLiHandler(){
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				System.out.println(json);
				try {
					// The reply is a bare JSON array of objects with region_id and region_name.
					// Only the first entry's name gets the suffix appended, marking it as the
					// entry for the whole area.
					JSONArray jsonarray = new JSONArray(json);
					for(int i=0;i<jsonarray.length();i++){

						CityModel area = new CityModel();
						JSONObject obje = (JSONObject) jsonarray.get(i);		
						area.setRegion_id(obje.getInt("region_id"));
						String region_name = obje.getString("region_name");
						if(i==0){
							region_name=region_name+"—全城";
						}
						String name= new String(region_name.getBytes(), "UTF-8");
						System.out.println(name);
						area.setRegion_name( new String(region_name.getBytes(), "UTF-8"));
						citylist.add(area);		
					}

					// The spinner is notified only after the full loop. An exception partway
					// through leaves the earlier entries in citylist without a redraw.
					adapter2.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private LKAsyncHttpResponseHandler getSelHandler(){
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				System.out.println(json);
				try {
					// The reply is a bare JSON array of objects with an int categoryid and a
					// categoryname, appended in order to dslist.
					JSONArray jsonarray = new JSONArray(json);
					for(int i=0;i<jsonarray.length();i++){

						DiscountService ds=new DiscountService();
						JSONObject obje = (JSONObject) jsonarray.get(i);
						
						ds.setCategoryid(obje.getInt("categoryid"));
						ds.setCategoryname(obje.getString("categoryname"));
				
						dslist.add(ds);	
												
					}
					adapter3.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}


	/**
	 * Fades an image in over 500 ms only on the first successful load of each URI. The seen URIs
	 * are kept in a static synchronized list shared by every instance of this class, so repeats
	 * appear without animation.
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
	 * Renders one Hotel per row from the same list object the activity appends to, using a view
	 * holder. A row is inflated only when convertView is null, and recycled rows reuse the
	 * AdapterViews stored in their tag.
	 */
	class NewProductAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<Hotel> hotels;
		private Context context;
		public NewProductAdapter(Context context,List<Hotel> hotels) {
			this.context = context;
			this.hotels = hotels;
			this.inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return hotels.size();
		}
		@Override
		public Object getItem(int position) {
			return hotels.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		public class AdapterViews{
			public ImageView imageView;
			public TextView tv_productName;
			public TextView tv_productAddress;
			public ImageView iv_productPhoto;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews views;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.hotel_detail, null);
				views=new AdapterViews();
				views.iv_productPhoto=(ImageView) convertView.findViewById(R.id.hotel_productPhoto);
				views.tv_productAddress=(TextView) convertView.findViewById(R.id.hotel_productaddress);
				views.tv_productName=(TextView) convertView.findViewById(R.id.hotel_productName);
				convertView.setTag(views);
			}else{
				views=(AdapterViews) convertView.getTag();
			}
			
			String c=String.valueOf(hotels.size());
			Log.e("长度asdada",c);
			views.tv_productAddress.setText(hotels.get(position).getAddress());
			views.tv_productName.setText(hotels.get(position).getName());
			// The full photo URL is a fixed prefix followed by the server's titleimage value,
			// which was stored as the photo.
			imageLoader.displayImage("http://images.example/"+hotels.get(position).getPhoto(), views.iv_productPhoto, options,animateFirstListener);
			return convertView;
		}
		
	}
	//地区信息
	class SpinnerSelectedListenerD implements AdapterView.OnItemSelectedListener {
		/**
		 * The spinner calls onItemSelected once without user action. This flag makes that first
		 * call do nothing, so only real user choices clear and reload the list.
		 */
		boolean initialized = false;

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			if (initialized) {
				// The list is cleared before fetching again so pages from the old filter do not
				// mix with the new ones. region_id and page are set before refreshPData reads
				// them.
				hotels.clear();
									
				// arg2 indexes citylist directly because the spinner has no extra rows.
				region_id = citylist.get(arg2).getRegion_id();
				Log.e("region_id", String.valueOf(region_id));
				page=1;
				refreshPData();
			}
			initialized = true;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
	//热点服务
	class SpinnerSelectedListenerO implements AdapterView.OnItemSelectedListener {
		/**
		 * Ignores the first selection callback, in the same way as the region spinner.
		 */
		boolean initialized = false;

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			if (initialized) {
				// The list is cleared and page reset before the request, so the new category
				// starts again from page 1.
				hotels.clear();


				// categoryid stays set from here on, so every later merchant request, including
				// pulls and region changes, carries this category.
				categoryid = dslist.get(arg2).getCategoryid();
				Log.e("服务id", String.valueOf(categoryid));
				page=1;
				refreshPData();
			}
			initialized = true;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	}
}
