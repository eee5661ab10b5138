/*
 * Shows a grid of four icon tiles that open fixed targets by position, and a list of server
 * categories with their descriptions, each of which opens ProductsActivity. onCreate runs initView
 * to bind both adapters, then initEvent to attach the listeners, then getData to request the
 * categories. The response handler appends to categorylist, which categoryAdapter holds by
 * reference, and then notifies it. The back button only finishes this activity, while the home
 * button starts MainActivityGroup and then finishes.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Category;
import com.midetia.manual.util.FileUtil;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreActivityBak extends BaseActivity
{
	private ListView listView;
	private Button goindex,buttonback;
	/**
	 * Tile order follows imagedds, and ItemClickListenerF maps the same positions 0 to 3 to their
	 * targets, so the icon array and the switch must change together.
	 */
	private GridView gridViewFunction;

	private Context context;
	private ArrayList<Category> categorylist=new ArrayList<Category>();
	private categoryAdapter adapter=null;
	// 图标
	private int[] imagedds = new int[] { R.drawable.x_more_chaxun,
			R.drawable.x_more_cardiscount, R.drawable.x_more_carhelp,
			R.drawable.x_more_baoyang};
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_bak);
		context=this;
		initView();	
		initEvent();
		getData();
	}
	
	private void initView(){
		listView=(ListView)findViewById(R.id.listserviceid);
		// The adapter keeps a reference to categorylist itself, so additions made in the response
		// handler show up after notifyDataSetChanged.
		adapter=new categoryAdapter(context,categorylist);
		listView.setAdapter(adapter);
		
		buttonback=(Button)findViewById(R.id.back4);
		goindex = (Button) findViewById(R.id.backindex);
		gridViewFunction = (GridView) findViewById(R.id.gridfunctionId);
		gridViewFunction.setAdapter(new GridViewAdapterImage(context,
				imagedds));
	}
	
	private void initEvent()
	{
		

		// A transparent selector, so the grid shows no selection highlight.
		gridViewFunction.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setOnItemClickListener(new ItemClickListenerS());
		gridViewFunction.setOnItemClickListener(new ItemClickListenerF());
		
		buttonback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MoreActivityBak.this.finish();			
			}		
		});
		goindex.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(MoreActivityBak.this,MainActivityGroup.class);
				startActivity(intent);
				finish();
				
			}
			
		});

	}

	@Override
	protected void onResume() 
	{
		super.onResume();

	}
	/**
	 * Builds a nested request map: methodName names the server script and paramName holds the act
	 * parameter; results arrive only through getPHandler.
	 */
	private void getData() {
		
		HashMap<String,Object> map=new HashMap<String,Object>();
		
		map.put("act", "category_list");
		
		HashMap<String,Object> mapend2=new HashMap<String,Object>();
		mapend2.put("methodName", "category_list_app.php");
		mapend2.put("paramName",map);
		
		LKHttpRequest req1=new LKHttpRequest(mapend2,getPHandler());
		
		LKHttpRequestQueue queue=new LKHttpRequestQueue();
		
		queue.addHttpRequest(req1).executeQueue("正在查询数据...", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
		
	}
	/* 处理分类列表请求的返回结果 */
	private LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json=(String)obj;
				System.out.println(json);
				try {
					JSONObject jobj=new JSONObject(json);
					String s=jobj.getString("state");
					// On state "1" each category gets its id, name and description. A missing
					// cat_description throws part way, so the catch block still notifies the
					// adapter and any items added before the failure are shown. For example, if
					// the third item lacks that key, two rows remain.
					if(s.equals("1")){
						JSONArray jsonarray=jobj.getJSONArray("category_list");
						for(int i=0;i<jsonarray.length();i++){
							Category category=new Category();
							JSONObject obje=(JSONObject)jsonarray.get(i);
							category.setCategoryid(obje.getInt("cat_id"));
							category.setCategoryname(obje.getString("cat_name"));
							category.setDescription(obje.getString("cat_description"));
							categorylist.add(category);
						}
						adapter.notifyDataSetChanged();
					}
					// The size is logged whatever the state, for example 0 when the first response
					// carries a state other than "1".
					String str=String.valueOf(categorylist.size());
					Log.e("分类列表集合",str);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("e",""+e);
					adapter.notifyDataSetChanged();
				}
			}
		};
	}
	/**
	 * Inflates every tile once in the constructor, one per image id, and serves those prebuilt
	 * views. getView hands out the prebuilt view only when no recycled view is offered, and
	 * otherwise returns the recycled one unchanged.
	 */
	class GridViewAdapterImage extends BaseAdapter
	{
		private Context context;
		private View[] itemViews;

		public GridViewAdapterImage(Context context, int[] imageIds)
		{
			this.context = context;
			itemViews = new View[imageIds.length];
			for (int i = 0; i < itemViews.length; i++)
			{
				itemViews[i] = makeItemView(imageIds[i]);
			}
		}

		public int getCount()
		{
			return itemViews.length;
		}

		public View getItem(int position)
		{
			return itemViews[position];
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Each tile binds only its image; no text is set.
		 */
		private View makeItemView(int strmImageIds)
		{
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.menumoreitem, null);
			ImageView image = (ImageView) itemView
					.findViewById(R.id.imageItemId);
			image.setImageResource(strmImageIds);
			return itemView;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{

			if (convertView == null)
			{
				return itemViews[position];
			}
			return convertView;
		}
	}
	class ItemClickListenerS implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
			
			// The position indexes categorylist directly because the list adapter reads the same
			// list, and the Category travels whole as a Serializable extra under "category".
			Category c = categorylist.get(position);
			Intent intent=new Intent(context,ProductsActivity.class);
			Bundle bundle=new Bundle();
			bundle.putSerializable("category", c);					
			intent.putExtras(bundle);
			startActivity(intent);

		}

	}
	class ItemClickListenerF implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			
			// Positions follow the imagedds order. Position 0 opens a fixed web address via
			// FileUtil, and positions 1 to 3 start CarYouHuiActivity, CarServiceActivity and
			// MyCarTipActivity in turn. Any other position does nothing.
			switch(position)
			{
			case 0:
			{
				FileUtil.openHTML("http://203.0.113.10:9080/wscgsxxcx/jdccx.do");
			}
				break;

			case 1:
			{
					Intent intent=new Intent(context,CarYouHuiActivity.class);
					context.startActivity(intent);
			}
			    break;
			case 2:
			{	
					Intent intent=new Intent(context,CarServiceActivity.class);
					context.startActivity(intent);

			}
				break;	
				
			case 3:			
			{
					Intent intent=new Intent(context,MyCarTipActivity.class);
					context.startActivity(intent);

			}
				break;
			default:
				break;
			
			}

		}
	}
	/**
	 * Holds the list passed in rather than a copy, so it reflects later additions to the
	 * activity's categorylist.
	 */
	class categoryAdapter extends BaseAdapter
	{
		private ArrayList<Category> categorylist;
		private Context context;
		private LayoutInflater inflater;

		public categoryAdapter(Context context,
				ArrayList<Category> categorylist)
		{
			this.categorylist = categorylist;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return categorylist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return categorylist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row caches its two text views in the tag and a recycled row reuses them. Both
			// texts are set again on every call, so a recycled row never keeps the values of its
			// previous position.
			AdapterViews viewHolded = null;
			if (convertView == null)
			{
				convertView = inflater.inflate(
						R.layout.menu_text_item, null);
				viewHolded = new AdapterViews();
				viewHolded.servicename = (TextView) convertView
						.findViewById(R.id.servicename);
				viewHolded.servicedescription = (TextView) convertView
						.findViewById(R.id.description);
				convertView.setTag(viewHolded);
			}
			else
			{
				viewHolded = (AdapterViews) convertView.getTag();
			}
			viewHolded.servicename.setText(categorylist.get(position)
					.getCategoryname());
			viewHolded.servicedescription.setText(categorylist.get(position)
					.getDescription());
			return convertView;
		}

		public class AdapterViews
		{
			public TextView servicename;
			public TextView servicedescription;
		}
	}
}
