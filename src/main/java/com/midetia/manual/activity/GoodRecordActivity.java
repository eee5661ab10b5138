/*
 * Lists the reviews of the product whose goods_id arrives in the starting Intent. onCreate binds
 * an empty list to a CommentAdapter, then requests act goods_comment from goods_app.php. The
 * handler parses comment_info into Comment objects, appends them to that same list and notifies
 * the adapter so the ListView redraws.
 */
package com.midetia.manual.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.midetia.manual.adapter.CommentAdapter;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Comment;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodRecordActivity extends BaseActivity {
	private CommentAdapter commentAdapter;
	private ListView listView;
	/**
	 * Shared by the adapter and the handler; rows are only appended, so the adapter never has to
	 * be replaced.
	 */
	private List<Comment> list = new ArrayList<Comment>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodscoment_activity);
		// getStringExtra gives null when the Intent carries no goods_id, and that null is put into
		// the request.
		String goods_id = this.getIntent().getStringExtra("goods_id");
		initViews();
		// The adapter is bound before the request starts, so the handler's notify reaches a list
		// that is already showing.
		commentAdapter = new CommentAdapter(this, list);
		listView.setAdapter(commentAdapter);
		initEvent();
		getProductDetail(goods_id);
	}
	private void getProductDetail(final String goods_id) {
		HashMap<String,Object> map=new HashMap<String,Object>();
		map.put("act", "goods_comment");
		map.put("goods_id", goods_id);
		
		HashMap<String,Object> mapend2=new HashMap<String,Object>();
		mapend2.put("methodName", "goods_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getLoginHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1);
		// Shows the waiting text while the request runs; onComplete only calls the base method.
		queue.executeQueue("正在登录请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
		});
	}
	public void initViews() {
		listView = (ListView) findViewById(R.id.goods_comment_list);
	}
	public void initEvent() {}
	/**
	 * 获取评论数据handler
	 */
	private LKAsyncHttpResponseHandler getLoginHandler() {

		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				// Logs the raw reply before it is parsed.
				Log.i("message", (String) obj); // 得到返回的字符串  
				//解析返回的数据
				String json = (String)obj; 
				JSONObject object = null;
				try {
					object = new JSONObject(json);
					// Every element of comment_info is one comment. If a field is missing, a
					// JSONException is thrown and only logged, and the rows read so far are not shown.
					JSONArray comments = object.getJSONArray("comment_info");
					for (int i = 0; i < comments.length(); i++) {
					JSONObject object_1 = comments.getJSONObject(i);
					Comment comm = new Comment();  
					String username = object_1.getString("username");
					String content = object_1.getString("content");
					String add_time = object_1.getString("add_time");
					comm.setComment(content); 
					comm.setComment_date(add_time);
					comm.setUser_name(username);
					// rank is kept as the string the server sends, like the other fields.
					comm.setRank(object_1.getString("rank"));
					list.add(comm);
					}
					// Called once after the loop, so the list redraws a single time for all new
					// rows.
					commentAdapter.notifyDataSetChanged(); //更新适配器
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				  
			}
		};

		return handler;
	}	 
}
