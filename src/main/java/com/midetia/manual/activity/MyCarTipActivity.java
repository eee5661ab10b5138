/*
 * Lists the car tips stored as HTML files under the cartip assets folder and opens one when its
 * row is tapped. onCreate lists the folder and matches each file name's last digit to a fixed
 * title, adding titles to collectionList in listing order. ZJGLAdapter draws one row per entry in
 * that list. A tap starts AgreeTipActivity with the tapped row's position as a string extra. The
 * back button closes the screen, and the home button opens MainActivityGroup and then closes this
 * one.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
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

import com.midetia.manual.database.MyDatabase;
import com.tongkang.lzg4android.R;

import java.io.IOException;
import java.util.ArrayList;

public class MyCarTipActivity extends BaseActivity{
	private Button buttonback;
	private Button buttonindex;
	private ListView listView;
	/**
	 * Row titles in the order the asset listing returned their files; the adapter and the click
	 * handler both index into this list.
	 */
	private ArrayList<String> collectionList = new ArrayList<String>();
	
	private ZJGLAdapter adapter = null;
	public MyDatabase mydatabase;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shoucang);
		listView = (ListView) findViewById(R.id.listView);
		 String[] fnames = null;  
        
        AssetManager am = this.getAssets();  
        try { 
        	fnames = am.list("cartip");
        } catch (IOException e1) {  
            e1.printStackTrace();  
        }  
          
        // Map each tip file in assets/cartip to its title
        for(String str : fnames)  
        {  
            // Each test compares only the final digit before ".htm", so "tip3.htm" gets the fourth
            // title, "10.htm" also counts as a 0 file, and names ending in 7, 8 or 9 get no row.
            if(str.endsWith("0.htm")){  
            	collectionList.add("承载车身任重道远 轮胎和悬挂应勤检查");
            }else if(str.endsWith("1.htm")){  
            	collectionList.add("发动机过热的处理方法");
            }else if(str.endsWith("2.htm")){  
            	collectionList.add("改善汽车静音三秘诀 减振降噪密封均有效");
            }else if(str.endsWith("3.htm")){  
            	collectionList.add("荒郊野外外风扇皮断了怎么办");
            }else if(str.endsWith("4.htm")){  
            	collectionList.add("机油更换三大注意事项 油量应低于油尺");
            }else if(str.endsWith("5.htm")){  
            	collectionList.add("绝不可以掉以轻心 汽车制动液知识了解");
            }else if(str.endsWith("6.htm")){  
            	collectionList.add("汽车暴晒后四招快速降温 实用简单见效快");
            }
        }  
		
		buttonback = (Button) this.findViewById(R.id.bybk);
        buttonindex = (Button) this.findViewById(R.id.bbid);
		buttonback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		buttonindex.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View view) {
        		Intent intent = new Intent(MyCarTipActivity.this,MainActivityGroup.class);
				startActivity(intent);
				finish();
			}
        });
		adapter = new ZJGLAdapter(this);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> arg0, View arg1,
        			int arg2, long arg3) {
        		Intent intent = new Intent(MyCarTipActivity.this, AgreeTipActivity.class);
	          // The receiver gets the row position as text, not the asset file name; the third row
	          // sends "2".
	          intent.putExtra("file",String.valueOf(arg2));
        		startActivity(intent);
        	}
        });
	}
	@Override
	protected void onResume() {
    	super.onResume();
    	// Attaches the same adapter again, which makes the list rebuild its rows from
    	// collectionList.
    	listView.setAdapter(adapter);
    }
	/**
	 * Serves collectionList as the list's data, using each row's position as its id.
	 */
	public class ZJGLAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public ZJGLAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return collectionList.size();
		}

		@Override
		public Object getItem(int position) {

			return collectionList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ZJGLViewHolder holder;
			// Inflates and looks up child views only when no row view is given to reuse; reused
			// rows get their holder back from the tag.
			if (convertView == null) {
				holder = new ZJGLViewHolder();
				convertView = mInflater
						.inflate(R.layout.lucene_activity_listview_item, null);
				holder.contentLayout = (RelativeLayout) convertView
						.findViewById(R.id.rootLayout);
				holder.bookname = (TextView) convertView
						.findViewById(R.id.item_title);
				holder.imagename = (ImageView) convertView
						.findViewById(R.id.imageView);
				convertView.setTag(holder);
			} else {
				holder = (ZJGLViewHolder) convertView.getTag();
			}

			String filename = collectionList.get(position);
			// Only the title is set here; the image and layout references in the holder are looked
			// up but left unchanged.
			holder.bookname.setText(filename);
			return convertView;
		}
	}
	public final class ZJGLViewHolder {
		public TextView bookname;
		public ImageView imagename;
		public RelativeLayout contentLayout;
	}
	/**
	 * Both actions just close this screen.
	 */
	protected void homeAction() {
		finish();
	}
	public void backAction() {
		finish();
	}
}
