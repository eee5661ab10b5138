/*
 * Shows a list of product categories fetched from the server, followed by four fixed entries, and
 * routes a tap on a row to a web page, to one of three activities, or to ProductsActivity with the
 * chosen category. onCreate builds the four fixed Category objects first. initView then binds
 * ZJGLAdapter to the shared categorylist, and getData queues the request whose handler fills that
 * same list and notifies the adapter. The adapter reads categorylist directly, so rows appear only
 * once the handler has added to it.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.database.MyDatabase;
import com.midetia.manual.model.Category;
import com.midetia.manual.util.FileUtil;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity{
	private ListView listView;
	private Context context;
	private Button goIndex;
	private ZJGLAdapter adapter=null;
	public MyDatabase mydatabase;
	/**
	 * These four fixed entries are built in onCreate and appended after the server categories;
	 * they carry only a name, with no id set.
	 */
	private Category category1;
	private Category category2;
	private Category category3;
	private Category category4;
	/**
	 * Shared by the adapter, the item-click listener and the response handler, so a row position
	 * is also the index into this list.
	 */
	private ArrayList<Category> categorylist=new ArrayList<Category>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_more);
		category1=new Category();
		category2=new Category();
		category3=new Category();
		category4=new Category();
		category1.setCategoryname("违章查询");
		category2.setCategoryname("商家优惠");
		category3.setCategoryname("救援");
		category4.setCategoryname("汽车保养");
		context=this;
		initView();

		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Binds the same adapter again each time the activity returns to the foreground; the list
		// content is not reloaded here.
		listView.setAdapter(adapter);

		
	}

	protected void homeAction() {
		this.finish();
	}

	public void backAction() {
		this.finish();		
	}
	
	private void initView(){
        
		listView=(ListView)findViewById(R.id.listViewMore);
		adapter=new ZJGLAdapter(this);
		listView.setAdapter(adapter);
		goIndex=(Button)findViewById(R.id.goIndex3);
		goIndex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MoreActivity.this,MainActivityGroup.class);
				startActivity(intent);
				finish();
				
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //手机端列表项点击事件

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Dispatch is by name, not position, so a server category whose name equals one of
				// the four fixed names opens that fixed target instead of ProductsActivity.
				// Example: with three server categories the list holds seven rows, and tapping
				// position 4 finds the second fixed entry and starts CarYouHuiActivity.
				Category c = categorylist.get(position);
				if(c.getCategoryname().equals("违章查询")){
					// Opens a fixed web address through FileUtil rather than starting an activity.
					FileUtil.openHTML("http://203.0.113.10:9080/wscgsxxcx/jdccx.do");
				}else if(c.getCategoryname().equals("商家优惠")){
					Intent intent=new Intent(context,CarYouHuiActivity.class);
					context.startActivity(intent);	
				}
				else if(c.getCategoryname().equals("救援")){
					Intent intent=new Intent(context,CarServiceActivity.class);
					context.startActivity(intent);	
				}
				else if(c.getCategoryname().equals("汽车保养")){
					Intent intent=new Intent(context,MyCarTipActivity.class);
					context.startActivity(intent);	
				}
				else{
					Intent intent=new Intent(context,ProductsActivity.class);
					Bundle bundle=new Bundle();
					// The Category is passed whole as a Serializable extra under the key
					// "category", which is the key the receiving screen must read.
					bundle.putSerializable("category", c);					
					intent.putExtras(bundle);
					startActivity(intent);
				}
				
			}
		});		
		
	}
	
	/**
	 * 获取数据方法
	 */
	private void getData() {
		
		HashMap<String,Object> map=new HashMap<String,Object>();
		
		// The request is described as a nested map: methodName names the server script and
		// paramName carries its parameters, here only the act value.
		map.put("act", "category_list");
		
		HashMap<String,Object> mapend2=new HashMap<String,Object>();
		mapend2.put("methodName", "category_list_app.php");
		mapend2.put("paramName",map);
		
		LKHttpRequest req1=new LKHttpRequest(mapend2,getPHandler());
		
		LKHttpRequestQueue queue=new LKHttpRequestQueue();
		
		// The completion callback adds nothing beyond the base behaviour, so the list is filled
		// only in the response handler.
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
					// Only a state of "1" fills the list. The fixed entries are appended after the
					// loop, so they always come after the server items and appear only on this
					// path.
					if(s.equals("1")){
						JSONArray jsonarray=jobj.getJSONArray("category_list");
						for(int i=0;i<jsonarray.length();i++){
							Category category=new Category();
							JSONObject obje=(JSONObject)jsonarray.get(i);
							category.setCategoryid(obje.getInt("cat_id"));
							category.setCategoryname(obje.getString("cat_name"));	
							categorylist.add(category);
						}	
                        categorylist.add(category1);                        
                        categorylist.add(category2);
                        categorylist.add(category3);
                        categorylist.add(category4);
						adapter.notifyDataSetChanged();
					}
					else{
						// Any other state leaves the list as it was and shows a failure toast.
						adapter.notifyDataSetChanged();
						Toast.makeText(MoreActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();						
					}

				} catch (Exception e) {
					// JSON errors such as a missing key are printed here, and the adapter is not
					// notified on this path.
					e.printStackTrace();
				}
			}
		};
	}
	
	public final class ZJGLViewHolder{
		public RelativeLayout contentLayout;
 		public TextView bookname;	
 		public ImageView imagename;
	}
	
    /**
     * Reads the outer categorylist on every call instead of holding its own copy, so
     * notifyDataSetChanged after changing that list is enough to refresh the rows.
     */
    public class ZJGLAdapter extends BaseAdapter{
        private LayoutInflater mInflater;		
        public ZJGLAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
        }
 
        @Override
        public int getCount() {
            return categorylist.size();
        }
 
        @Override
        public Object getItem(int position) {
            return categorylist.get(position);
        }
 
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ZJGLViewHolder holder = null;
            // A new row is inflated and its child views are cached in the tag, while a recycled
            // row reuses the cached holder. Only the title text is set per position; the image
            // view keeps what the layout gives it.
            if (convertView == null) {                
            	holder=new ZJGLViewHolder();  
                convertView = mInflater.inflate(R.layout.lucene_activity_listview_item, null);   
            	holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rootLayout);
                holder.bookname = (TextView)convertView.findViewById(R.id.item_title);
                holder.imagename = (ImageView)convertView.findViewById(R.id.imageView);            
                convertView.setTag(holder);                
            }else {
                holder = (ZJGLViewHolder)convertView.getTag();
            }
            String filename=categorylist.get(position).getCategoryname();
            holder.bookname.setText(filename);
            return convertView;
        }
    }
	

}
