/*
 * Lets the user pick a city and returns it to the caller. Every resume fetches the city list from
 * the server, and getHandler refills the shared list behind CityAdapter. At the same time a Baidu
 * location client reports a fix about once a second, and the listener writes the current city into
 * the location label. Tapping the label or a list row places the chosen name in the result intent
 * under city_name and stores it as "areaname" in shared preferences. The screen closes only if
 * that preference write succeeds. onDestroy stops the location client.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.CityModel;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCityListActivity extends BaseActivity implements OnGetGeoCoderResultListener{
	private Context context;
	private Button gohome;
	private ImageView goback1;
	private CityAdapter cityAdapter;
	private ListView listView;
	private TextView location_city;
	private String userid;
	LocationClient mLocClient;
	/**
	 * Created with the activity so it already exists when startLocation registers it.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Filled only by the server response handler and read by CityAdapter and the row click
	 * listener, all through this one list.
	 */
	private List<CityModel> list = new ArrayList<CityModel>();
	GeoCoder mSearch = null;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        context = this;
        initView();
        // initView must run first because location callbacks write into location_city, which
        // initView looks up.
        startLocation();
    }
	private LKAsyncHttpResponseHandler getHandler() {
        return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(final Object obj) {
                String json = null;
                json = (String)obj;
                Log.i("json", json);
                // Clearing first means a reply replaces the old cities instead of adding to them.
                list.clear();
                try {
                    JSONObject jsonobject = new JSONObject(json);
                    JSONArray jsonArray = jsonobject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        CityModel cityModel = new CityModel();
                        cityModel.setCity_attribution(jsonObject.getString("city_attribution"));
                        cityModel.setCity_id(jsonObject.getString("city_id"));
                        cityModel.setCity_name(jsonObject.getString("city_name"));
                        list.add(cityModel);
                    }
                    cityAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // If parsing fails, the list keeps any cities read before the error, and a
                    // reply with no "data" array leaves it empty; the notify call keeps the view
                    // in step with either case.
                    e.printStackTrace();
                    cityAdapter.notifyDataSetChanged();
                }
            }
        };
    }
	private void refreshAddData() {
        HashMap<String,Object> request = new HashMap<String,Object>();
        request.put("act", "city_list");
        HashMap<String,Object> valuePairs = new HashMap<String,Object>();
        valuePairs.put("methodName", "vendor_app.php");
        valuePairs.put("paramName", request);
        LKHttpRequest req = new LKHttpRequest(valuePairs,getHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        // Unlike the car info request, this queue gets a message string, shown while the city list
        // loads.
        queue.addHttpRequest(req).executeQueue("正在查询请稍候...", new LKHttpRequestQueueDone() {
            public void onComplete() {
                super.onComplete();
            }
        });
    }
    /**
     * Reloads the city list on every resume, not just the first one.
     */
    protected void onResume() {
        super.onResume(); 
        refreshAddData();
    }
    /**
    * 启动百度定位客户端
    */
    public void startLocation() {
    	mLocClient = new LocationClient(this);
    	mLocClient.registerLocationListener(myListener); // 注册监听函数
    	LocationClientOption option = new LocationClientOption();
    	option.setOpenGps(true);// 是否打开GPS
    	option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
    	// Asks for a fix every 1000 ms, so the location label is overwritten repeatedly while the
    	// screen is open.
    	option.setScanSpan(1000); // 设置定位请求的时间间隔为1s
    	option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
    	mLocClient.setLocOption(option);
    	// Fixes arrive through myListener.
    	mLocClient.start();
    }
    /**
    * 初始化界面
    */
    private void initView() {
    	// 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Reverse geocoding results come back to onGetReverseGeoCodeResult on this activity.
        mSearch.setOnGetGeoCodeResultListener(this);
    	goback1 = (ImageView) findViewById(R.id.bonusgoback);
    	gohome = (Button) findViewById(R.id.bonusgohome);
    	listView = (ListView) findViewById(R.id.bonusList);
    	
    	location_city = (TextView) findViewById(R.id.location_id);
    	
    	// Returns whatever the label shows at the moment of the tap, which is the layout's initial
    	// text if no location has arrived yet.
    	location_city.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Intent sendIntent = new Intent(context,LZGSellerActivity.class);
				Bundle data = new Bundle();
				data.putString("city_name", location_city.getText().toString());
				sendIntent.putExtras(data);
				// The result is set before the preference write, so if commit returns false the
				// screen stays open with the result already set.
				setResult(RESULT_OK,sendIntent);
				SharedPreferences sp = ApplicationEnvironment.getInstance().getPreferences();
	 		    SharedPreferences.Editor editor = sp.edit();
	 		    editor.putString("areaname", location_city.getText().toString());
	 		    boolean bool = editor.commit();
	 		    if(bool){
	 		    	finish();
	 		    }
			}
    	});
    	
    	
    	cityAdapter = new CityAdapter(context);
    	listView.setAdapter(cityAdapter);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// The position indexes the same list the adapter draws from, so the row tapped
				// maps to the city shown in it.
				CityModel cityModel = list.get(position);
				Toast.makeText(context, cityModel.getCity_name(), Toast.LENGTH_SHORT).show();
				
				Intent sendIntent = new Intent(context,LZGSellerActivity.class);
				Bundle data = new Bundle();
				data.putString("city_name", cityModel.getCity_name());
				sendIntent.putExtras(data);
				setResult(RESULT_OK,sendIntent);
				SharedPreferences sp = ApplicationEnvironment.getInstance().getPreferences();
	 		    SharedPreferences.Editor editor = sp.edit();
	 		    editor.putString("areaname", cityModel.getCity_name());
	 		    boolean bool = editor.commit();
	 		    if(bool){
	 		    	finish();
	 		    }
			}
    	});
    	gohome.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyCityListActivity.this,MainActivityGroup.class);
 		    	startActivity(intent);
 		    	finish();
			}
    		
    	});
    	// Closes without setting a result.
    	goback1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
    	});
	   
    }
    public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the label keeps its previous text.
			if (location == null)
				return ;
	
			String city_name = location.getCity();
			location_city.setText(city_name);
		}
	
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
    /**
     * CityAdapter only uses the comment field of this holder.
     */
    public final class ZJGLViewHolder {
		public LinearLayout linealayOut;
		public TextView  commentTime;
		public TextView  comment;
		public TextView  money;
		public TextView  status;
		public RelativeLayout contentLayout;
	}
    public class CityAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public CityAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZJGLViewHolder holder;
			// Row views are inflated once and reused; the holder kept in the tag saves looking up
			// the text view again.
			if (convertView == null) {
				holder = new ZJGLViewHolder();
				convertView = mInflater.inflate(R.layout.city_activity_listview_item, null);
				holder.comment = (TextView) convertView.findViewById(R.id.city_text_id);
				convertView.setTag(holder);
				
			} else {
				holder = (ZJGLViewHolder) convertView.getTag();
			}
			CityModel cityModel = list.get(position);
			holder.comment.setText(cityModel.getCity_name());
			return convertView;
		}

	}
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	    // Null or failed results are dropped; on success the full address replaces the city name
	    // in the label.
	    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
	        return;
	    }else{
	    	location_city.setText(result.getAddress());
	    }
	}
    @Override
    protected void onDestroy() {
        // mLocClient is always set in onCreate through startLocation, and stopping it here ends
        // the once-a-second callbacks once the screen is gone.
        mLocClient.stop();
        super.onDestroy();
    }
}
