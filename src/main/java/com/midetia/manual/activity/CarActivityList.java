/*
 * Fetches a list of promotional activities from the server, shows each with its name, end date and
 * poster, and opens a screen chosen per item when it is tapped. onCreate builds the views, wires
 * the buttons and the item listener, then queues one request. The reply handler parses the JSON
 * into elist and tells ExerciseAdapter to redraw. The adapter holds the same list object as the
 * activity, so appending to elist is enough for new rows to appear. Posters load through the
 * activity's imageLoader with the options built in initViews.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Exercise;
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

public class CarActivityList extends BaseActivity {
	private ExerciseAdapter adapter;
	private Button butback;
	private Button butindex;
	private Context context;
	private ListView listView;
	/**
	 * Shared by reference with ExerciseAdapter. The response handler appends to it and nothing
	 * here clears it, so every getData call adds to whatever rows are already present.
	 */
	private List<Exercise> elist = new ArrayList<Exercise>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitylist);
		// Must be set before initViews, because the adapter is built from this context.
		context = this;
		// Order matters: initEvent sets listeners on views that initViews looks up, and getData's
		// handler calls adapter.notifyDataSetChanged, so the adapter must already exist.
		initViews();
		initEvent();
		getData();
	}


	DisplayImageOptions options;
	private void initViews() {
		// Every poster shows a stub while loading and placeholders for an empty URI or a failure.
		// Posters are cached in memory, respect EXIF orientation and are drawn with corners
		// rounded by a radius of 20 pixels.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true) 
		.considerExifParams(true) 
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		
		butback=(Button) findViewById(R.id.actiivityback);
		butindex=(Button) findViewById(R.id.activity_index);
		listView =(ListView) findViewById(R.id.activity_list);
		adapter =new ExerciseAdapter(context, elist);
		listView.setAdapter(adapter);
	}

	private void initEvent() {
        butback.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        butindex.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Finishing after the start keeps this list off the back stack once the user goes
				// to the main screen.
				Intent intent = new Intent(CarActivityList.this,MainActivityGroup.class);
				startActivity(intent);
				finish();
			}
		});
     listView.setOnItemClickListener(new ItemClickListener());
	}
	//获取数据
	private void getData(){
		// The request is a two-level map: the inner one carries the action name, and the outer one
		// names the server script and nests the inner map as its parameters.
		HashMap<String,Object> map=new HashMap<String,Object>();
		map.put("act", "activitylist");
		
		HashMap<String,Object> mapend2=new HashMap<String,Object>();
		mapend2.put("methodName", "activity_app.php");
		mapend2.put("paramName", map);
		
		LKHttpRequest req1=new LKHttpRequest(mapend2,getActivityandler());

		LKHttpRequestQueue queue=new LKHttpRequestQueue();
		queue.addHttpRequest(req1);
		// The completion callback adds nothing beyond the base class behaviour; all work happens
		// in the response handler.
		queue.executeQueue("正在查询数据...", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}


	private LKAsyncHttpResponseHandler getActivityandler(){
		return new LKAsyncHttpResponseHandler() {
			
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				System.out.println(json);
				try {
					JSONObject jobj=new JSONObject(json);
					// Rows are parsed only when is_activityinfo is "0"; any other value leaves
					// elist and the list view untouched.
					if(jobj.getString("is_activityinfo").equals("0")){
						JSONArray jsonarray = jobj.getJSONArray("activityinfo");
						for(int i=0;i<jsonarray.length();i++){
							// getString throws if a key is missing, and the catch below then ends
							// the loop. Entries added before the failure stay in elist; for
							// example, a bad third entry keeps the first two.
							Exercise e=new Exercise();
							JSONObject obje = (JSONObject) jsonarray.get(i);
							e.setActivity_id(obje.getString("activity_id"));
							e.setActivity_name(obje.getString("activity_name"));
							e.setEnd_date(obje.getString("end_date"));
							e.setImageurl(obje.getString("imageurl"));
							e.setAct(obje.getString("act"));
							elist.add(e);		
						}
						adapter.notifyDataSetChanged();
					}		
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("e",e+"");
					// The list is also redrawn in the error path, so rows parsed before the
					// failure still appear.
					adapter.notifyDataSetChanged();
				}
			}
		};
	}
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading with a non-null
	 * bitmap. Each URI is remembered in a static synchronized list shared by every instance of
	 * this class. Later loads of the same URI, in another row or a later instance of this activity
	 * in the same process, therefore appear without animation.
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
	 * Renders one Exercise per row using a view holder. A row is inflated only when convertView is
	 * null and is tagged with its AdapterViews, so recycled rows skip findViewById. getItemId
	 * simply returns the position.
	 */
	public class ExerciseAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<Exercise> elist;
		private Context context;
		public ExerciseAdapter(Context context,List<Exercise> elist) {
			this.elist=elist;
			this.context=context;
			this.inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return elist.size();
		}
		@Override
		public Object getItem(int position) {
			return elist.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Each adapter has its own listener, but the set of already-seen URIs is static and shared
		 * across listeners.
		 */
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		public class AdapterViews{
			public TextView sercisename;
			public TextView enddate;
			public ImageView imageposter;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews views;
			if(convertView==null){
				convertView = inflater.inflate(R.layout.activity_exercie_inflater, null);
				views=new AdapterViews();
				views.sercisename=(TextView) convertView.findViewById(R.id.exercise_text);
				views.enddate=(TextView) convertView.findViewById(R.id.exercise_endtimes);
				views.imageposter=(ImageView) convertView.findViewById(R.id.exercise_posterimage);
				convertView.setTag(views);
			}else{
				views=(AdapterViews) convertView.getTag();
			}
			views.sercisename.setText(elist.get(position).getActivity_name());
			views.enddate.setText(elist.get(position).getEnd_date());
			// The full poster URL is a fixed prefix followed by the imageurl value the server
			// sent.
			imageLoader.displayImage("http://images.example/"+elist.get(position).getImageurl(), views.imageposter, options, animateFirstListener);
			return convertView;
		}

	}
	//点击事件
	class ItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes elist directly because this plain ListView has no header rows.
			// If act is empty, the target is chosen by activity_id: "2" opens GetBonusActivity,
			// "3" opens SignUpActivity, "4" opens RegisterActivity, and any other id does nothing.
			// If act is non-empty, ExerciseActivity opens instead.
			Exercise e=elist.get(position);
			if(e.getAct().equals("")||e.getAct()==null){
			//跳转
				if(e.getActivity_id().equals("2")){
					Intent intent = new Intent(CarActivityList.this, GetBonusActivity.class);
					startActivity(intent);
				}else if(e.getActivity_id().equals("3")){
					Intent intent = new Intent(CarActivityList.this, SignUpActivity.class);
					startActivity(intent);
				}else if(e.getActivity_id().equals("4")){
					Intent intent = new Intent(CarActivityList.this, RegisterActivity.class);
					startActivity(intent);
				}
			}else{
			
			Intent intent = new Intent(CarActivityList.this, ExerciseActivity.class);
			Bundle bundle = new Bundle();
			// The whole Exercise travels in the Bundle as a Serializable under the key "exercise",
			// which the receiving screen must read back.
			bundle.putSerializable("exercise", e);
			intent.putExtras(bundle);
			startActivity(intent);
			}
		}
	}

}
