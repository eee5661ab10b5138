/*
 * Shows a review form for one ordered item and posts its text and star rating to the server.
 * onCreate reads the goods, order and order-code ids from the launching Intent and the user id
 * from stored preferences, then binds the views and their listeners. The submit button checks that
 * the content is not blank and the rating is above zero before commitComment builds the request
 * and queues it. getApplyHandler reads the JSON reply and closes the screen on success. The photo
 * button instead hands the same ids to CommitMyCommentActivity.
 */
package com.midetia.manual.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.tongkang.lzg4android.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitCommentActivity extends Activity{
	private Button button;
	private EditText editText;
	private RatingBar rate;
	/**
	 * Holds the rating as String.valueOf(float), so a bar with no stars reads "0.0", the exact
	 * text the submit check treats as "no rating".
	 */
	private String ratenumber="0.0";
	private String userid ="0";
	private String content;
	private String goodsid="0";
	private String orderid="0";
	private String ordercode;
	private Button uppic;
	
	private Context context;
	private ImageView mycroppic_one;
	private ImageView mycroppic_two;
	private ImageView mycroppic_three;

	public  static String picPath = null;

	public static String picName;
	public static final int TO_SELECT_PHOTO = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_deal);
		// initView must run before initEvent, because initEvent attaches listeners to rate, button
		// and uppic, which stay null until findViewById fills them.
		init();
		initView();
		initEvent();
		
		
	}
	private void init(){	
		context=this;
		// getStringExtra gives null when the extra is absent, and that null replaces the "0"
		// default. It is then sent as is in commitComment.
		goodsid=getIntent().getStringExtra("goods_id");
		orderid=getIntent().getStringExtra("order_id");
		ordercode=getIntent().getStringExtra("ordercode");
		// Falls back to an empty string, not "0", when no user id is stored.
		userid =ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
	}
	private void initView(){
		button = (Button)findViewById(R.id.button_share);
		editText = (EditText)findViewById(R.id.editTextContent);
		rate =(RatingBar)findViewById(R.id.rate);
		uppic=(Button)findViewById(R.id.button_uppic);
		mycroppic_one=(ImageView) findViewById(R.id.mycroppic_one);
		mycroppic_two=(ImageView) findViewById(R.id.mycroppic_two);
		mycroppic_three=(ImageView) findViewById(R.id.mycroppic_three);
	}
	private void initEvent(){
		rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {

				 ratingBar.setRating(rating) ;
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content =editText.getText().toString();
				// A bar showing three and a half stars gives "3.5". Any nonzero rating passes the
				// check below.
				ratenumber =String.valueOf(rate.getRating());
				Log.i("ratenumber", ratenumber);
				// Trimming rejects whitespace-only input: "   " trims to length 0 and gets the
				// content toast.
				if(content==null||content.trim().length()==0||content.equals("")){
					Toast.makeText(CommitCommentActivity.this, "请你输入评价内容", Toast.LENGTH_SHORT).show();
					}
				else{if(ratenumber.equals("0.0")){
					Toast.makeText(CommitCommentActivity.this, "请你输入评价星级", Toast.LENGTH_SHORT).show();
				} else{
				commitComment();	
				}	
				}
			
			}
		});
		
		uppic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The photo form gets this screen's ids; the text and stars are entered there.
				Intent intent= new Intent(CommitCommentActivity.this,CommitMyCommentActivity.class);
				intent.putExtra("goods_id", goodsid);
				intent.putExtra("order_id", orderid);
				intent.putExtra("ordercode", ordercode);
				startActivity(intent);
			}
		});
		
	
	}
	private void commitComment(){
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("act", "insert_comment");
		map.put("user_id", userid);
		map.put("goods_id", goodsid);
		map.put("order_id", orderid);
		map.put("order_code", ordercode);
		map.put("content", content);
		map.put("ratenumber", ratenumber);
		
		// The outer map names the server script, and paramName carries the fields in the inner
		// map. LKHttpRequest receives both maps together with the reply handler.
		HashMap<String, Object> mapend2 =new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 =new LKHttpRequest(mapend2, getApplyHandler());
		// executeQueue shows the progress message while the request runs. onComplete adds nothing
		// beyond the base behaviour.
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在提交数据，请稍候...", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
		
	}
	private LKAsyncHttpResponseHandler getApplyHandler(){
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json =(String)obj;
				Log.e("comment_json", json);
				try {
					JSONObject oo =new JSONObject(json);
					// An is_error of "0" means the review was stored. Any other value shows the
					// server's err_msg. A reply without these keys throws JSONException, which is
					// only logged, so the user sees no toast.
					if(oo.getString("is_error").equals("0")){
						Toast.makeText(context, "你的评论提交成功！", Toast.LENGTH_SHORT).show();
						CommitCommentActivity.this.finish();	
						
					}else{
						String err_msg=oo.getString("err_msg");
						Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
						
				}
			
		};
	}
}
