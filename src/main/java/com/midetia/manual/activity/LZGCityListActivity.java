/*
 * Lets the user drill down through three levels of regions fetched from the server, then hands the
 * chosen path back to the screen that opened it. onCreate reads the caller's extras, binds
 * CarAdapter to the shared list and requests the top level. Each successful response refills list
 * and increments num, which tells the click listener which level is showing. On the first two
 * levels a tap stores the name, makes its region_id the next parent_id and requests again. On the
 * third level the three names are joined, posted to a parent handler, and the activity finishes.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.LZGCityModel;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择省市区  activity
 *
 */
public class LZGCityListActivity extends BaseActivity {
	private Context context;
	private ListView  listView;
	private CarAdapter carAdapter;
	private String qu_content;//区县content
	private String sheng_content="";//省content
	private String shi_content="";//市content
	private String personContentMsg;
	/**
	 * Message code from extra what1; only the value 8 leads to a result being posted.
	 */
	private int what;
	private String userid;
	//记录查询次数
	private Integer num=0;
	/**
	 * Region whose children the next request fetches; starts at the top level and is replaced by
	 * each tapped item's region_id.
	 */
	private String parent_id = "1";
	
	private List<LZGCityModel> list = new ArrayList<LZGCityModel>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_list);
		this.context=this;
		
		Bundle bundle = getIntent().getExtras();
		personContentMsg = bundle.getString("car");
		what=bundle.getInt("what1");
		
		initView();// 初始化页面
		refreshAddData();
	}
	/**
	 * 地区列表请求成功后的回调：解析数据并刷新列表
	 */
	private LKAsyncHttpResponseHandler getHandler(){
		return new LKAsyncHttpResponseHandler(){
			//重写成功的方法
			public void successAction(Object result) {
				// Clearing before parsing means a response that fails to parse, or has is_err
				// other than 0, leaves an empty list rather than the previous level's items.
				list.clear();
				String str = (String)result;
				//将str进行json解析
				try {
					JSONObject jsonO = new JSONObject(str);
					if(jsonO.getString("is_err").equals("0")){//成功

						JSONArray region_list = jsonO.getJSONArray("region_list");
						for(int i=0;i<region_list.length();i++){
							LZGCityModel scm = new LZGCityModel();
							JSONObject strr=(JSONObject) region_list.get(i);

							scm.setRegion_name(strr.getString("region_name"));
							scm.setRegion_id(strr.getString("region_id"));
							list.add(scm);
						}
						//刷新数据
						carAdapter.notifyDataSetChanged(); 
						// Counts only successful loads, so after a failed reload num stays the
						// same and the empty list offers nothing to tap.
						num++;//次数
					}
				} catch (JSONException e) {
					e.printStackTrace(); 
					
				}
				//出错时列表已清空，也要刷新
				carAdapter.notifyDataSetChanged();
			}
		};
	}
	
	/**
	 * Builds the request for app_user.php with act region_change and the current parent_id. The
	 * response arrives in getHandler's successAction, which updates list and num.
	 */
	private void refreshAddData(){
		//参数集合
		HashMap<String,Object> publicApiParam = new HashMap<String, Object>();
		publicApiParam.put("act", "region_change");
		publicApiParam.put("parent_id", parent_id);
		//接口页面和参数
		HashMap<String,Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_user.php");
		mapend2.put("paramName", publicApiParam);

		//url方法和参数 listener成功后的回调
		LKHttpRequest req1 = new LKHttpRequest(mapend2,getHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1).executeQueue("正在查询请稍候...", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initView() {
		listView = (ListView) findViewById(R.id.car_list);
		
		carAdapter = new CarAdapter(context);
		listView.setAdapter(carAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// num is 1 after the first level loads, 2 after the second and 3 after the third.
				// Each branch reads list at the tapped position, which matches the row the adapter
				// displays.
				if(num==1){
					//已选择省
					LZGCityModel scm = list.get(position);
					sheng_content=scm.getRegion_name();//省的content
					parent_id = scm.getRegion_id();
					refreshAddData();
				}
				else if(num==2){
					LZGCityModel scm = list.get(position);
					shi_content=scm.getRegion_name();
					parent_id = scm.getRegion_id();
					refreshAddData();
				}else if(num==3){
					LZGCityModel scm = list.get(position);
					qu_content=scm.getRegion_name();
					String qu_id=scm.getRegion_id();

					//给上级activity传值
					Bundle bundle  = new Bundle();
					// The names are joined with single spaces, so province A, city B and district
					// C give "A B C". The same text goes under both keys.
					bundle.putString("shengshiquxian_description", sheng_content+" "+shi_content+" "+qu_content);
					bundle.putString("description", sheng_content+" "+shi_content+" "+qu_content);

					// The district's own id is returned under parent_id.
					bundle.putString("parent_id", qu_id);
					
					// The result goes, for "carlist" with what 8, to the screen that opened the picker:
					// CommitCarInfo when it says so under "from", else LZGCommitAddressInfo. Any other
					// caller just sees the activity finish with no data.
					if("carlist".equals(personContentMsg)&&what==8){
						//获取父页面的对象
						Message msg=("CommitCarInfo".equals(getIntent().getStringExtra("from")) ? CommitCarInfo.handler2 : LZGCommitAddressInfo.handler2).obtainMessage();
						msg.what=what;//标志
						msg.setData(bundle);//将数据打包发送给父页面
						msg.sendToTarget();
					}
					// Finishes whether or not a message was sent.
					finish();
				}
			}	
		});
	}

	/**
	 * Listview 的适配器： 展示数据效果
	 * 
	 * 
	 */
	public class CarAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CarAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row through the holder kept in its tag, and inflates
		 * car_activity_listview_item only when no row is passed in.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			ZJGLViewHolder holder;
			if (view == null) {
				holder = new ZJGLViewHolder();
				view = mInflater.inflate(
						R.layout.car_activity_listview_item, null);
				holder.car_description = (TextView) view.findViewById(R.id.carname);
				view.setTag(holder);//绑定ViewHolder对象
			} else {
				holder = (ZJGLViewHolder) view.getTag();//取出ViewHolder对象
			}
			holder.car_description.setText(list.get(position).getRegion_name());
			return view;
		}
	}

	public final class ZJGLViewHolder {
		public TextView car_description;
	}

}
