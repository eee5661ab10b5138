/*
 * Shows the comments on one product, whose goods_id comes from the Intent that started this
 * screen. The list is empty and already bound to CommentAdapter before the request goes out. The
 * goods_comment reply from goods_app.php is turned into Comment objects that the handler appends
 * to that bound list. One notify then redraws the ListView.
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

/**
 * 商品评论
 *
 */
public class GoodsCommentActivity extends BaseActivity {
	private CommentAdapter commentAdapter;
	private ListView listView;
	/**
	 * The same list object is read by the adapter and filled by the handler, so it must never be
	 * reassigned.
	 */
	private List<Comment> list = new ArrayList<Comment>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodscoment_activity);
		// A missing extra gives null, which is sent as goods_id unchanged.
		String goods_id = this.getIntent().getStringExtra("goods_id");
		initViews();
		// Binding the adapter here, before the request, lets the handler just append and notify.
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
		// The queue shows this waiting text during the request; onComplete adds nothing beyond the
		// base behaviour.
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
				Log.i("message", (String) obj); // 得到返回的字符串  
				 
				//解析返回的数据
				String  jsonStr = (String)obj; 
				// Logs the reply a second time under another tag.
				Log.i("ddd", jsonStr.toString());
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonStr);
					// Every element of comment_info is read as one comment. An empty array adds
					// nothing but still notifies.
					JSONArray comments = jsonObject.getJSONArray("comment_info");
					for (int i = 0; i < comments.length(); i++) {
							JSONObject obj2 = comments.getJSONObject(i);
							Comment comm = new Comment();  
							String username = obj2.getString("username");
							String content = obj2.getString("content");
							String add_time = obj2.getString("add_time");
							// Each comment must have username, content, add_time and rank, or
							// getString throws and parsing stops.
							String rank = obj2.getString("rank");
							comm.setComment(content); 
							comm.setComment_date(add_time);
							comm.setUser_name(username);
							comm.setRank(rank);
							list.add(comm);
					}
					// Logs the whole list after the new rows are appended.
					Log.i("comm", list.toString());
					// One notify after the loop refreshes every new row at once.
					commentAdapter.notifyDataSetChanged(); //更新适配器
				
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				  
			}
		};

		return handler;
	}	 
}
