/*
 * Shows the game ranking board. onCreate reads the stored user id, binds ScoreAdapter to the
 * shared list, then sends a "rank" request through LKHttpRequestQueue. The handler from
 * getKHandler parses the "ranks" array into Score objects, appends them to list and refreshes the
 * adapter. It then fills in the user's own score, plus a title and image that depend on whether
 * their rank is at most 10. initView must run before the request, because the handler writes into
 * the adapter and views it creates.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Score;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameScoreListActivity extends BaseActivity {
	private ListView listView;
	private Context context;
	private TextView myscoreid;
	/**
	 * Rows backing ScoreAdapter. Only the response handler appends to it, and nothing here clears
	 * it, so each successful response adds its ranks after any rows already present.
	 */
	private List<Score> list = new ArrayList<Score>();
	private String userid;
	private ScoreAdapter scoreAdapter;
    private TextView  texttitle;
	private ImageView goback1,imageil;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_paiming);
		this.context = this;
		// Falls back to an empty string when no user id is stored, and the rank request is still
		// sent with that empty value.
		userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");		
		initView();
		// Runs after initView, since the response handler writes into scoreAdapter, myscoreid,
		// texttitle and imageil.
		refreshAddDData();
	}
	/**
	 * Returns a handler whose successAction does nothing with the response content; refreshAddData
	 * pairs it with its request.
	 */
	private LKAsyncHttpResponseHandler getHandler() {

		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object content) {
				
			}
		};
		return handler;
	}
	/**
	 * Example: "13812345678" matches; "12812345678" fails on the second digit; a 10-digit string
	 * fails on length, because the anchors require the whole input to match.
	 */
	public boolean isMobileNum(String mobiles)
	{
		// 11-digit mobile number starting with 13x to 18x
		Pattern p = Pattern.compile("^((1[3-8][0-9]))\\d{8}$"); 
		Matcher m = p.matcher(mobiles);
		return m.matches(); 
	}
	/**
	 * Builds the request as nested maps: the inner map carries act=rank and user_id, and the outer
	 * map names the server script under methodName and the parameters under paramName. The queue
	 * runs it while showing a please-wait message, and the completion callback only defers to the
	 * superclass.
	 */
	private void refreshAddDData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "rank");
		map.put("user_id", userid);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_game.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getKHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1).executeQueue("正在查询请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	private LKAsyncHttpResponseHandler getKHandler() {

		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object content) {
				// Expects content to be the JSON body as a String; only JSONException is caught
				// below, so a failed cast is not handled here.
				String json = (String)content;
				Log.i("json",json);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					 // is_err is read as text; org.json's getString also turns a numeric 0 into
					 // "0". Any other value skips the list and shows err_msg in a toast.
					 String is_err=jsonObject.getString("is_err");
					 if(is_err.equals("0")){
					 JSONArray arry = jsonObject.getJSONArray("ranks");
					 // Each entry needs mobile_phone, rank and score. A missing key throws, which
					 // stops the loop: rows already added stay in list, but the notify and the
					 // personal summary below are skipped.
					 for(int i = 0; i < arry.length(); i++){
						 JSONObject job = (JSONObject)arry.get(i);
						Score store = new Score();
						store.setPhonenum(job.getString("mobile_phone"));
						store.setNum(job.getString("rank"));
						store.setScore(job.getString("score"));
						list.add(store);
					 }
					 // Notifies once after the whole batch, so the ListView re-reads getCount a
					 // single time.
					 scoreAdapter.notifyDataSetChanged();
				      JSONObject  myantj = jsonObject.getJSONObject("myself");
				      String scord=myantj.getString("score");
				      // The rank is read as an int for the threshold test, while the score stays
				      // text and is shown as is.
				      int ran=myantj.getInt("rank");
				      myscoreid.setText(scord);
				      // Example: rank 10 gets the congratulation title and the sucessid image;
				      // rank 11 gets the keep-trying title and the touxiang image.
				      if(ran<=10){
				    	  texttitle.setText("恭喜你！上榜");
				    	  imageil.setImageResource(R.drawable.sucessid);
				      }else{
				    	  texttitle.setText("尚未上榜,仍需继续努力");
				    	  imageil.setImageResource(R.drawable.touxiang);
				      }
					 }else{
						  Toast.makeText(getApplicationContext(),jsonObject.getString("err_msg"), Toast.LENGTH_SHORT).show();
					 }
				} catch (JSONException e) {
					// Parse failures are only logged, and the screen keeps whatever it showed
					// before.
					e.printStackTrace();
				}				
			}
		};
		return handler;
	}
	/**
	 * Same request shape as refreshAddDData, but it asks app_user.php for act=user_bonus and uses
	 * getHandler, so the reply is not used.
	 */
	private void refreshAddData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "user_bonus");
		map.put("user_id", userid);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_user.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1).executeQueue("正在查询请稍候...",
				new LKHttpRequestQueueDone() {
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

	/**
	 * Binds the views from activity_paiming. The gamebackid image closes this activity.
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.paimingscoresid);
		scoreAdapter = new ScoreAdapter(context);
		listView.setAdapter(scoreAdapter);

		myscoreid = (TextView) findViewById(R.id.myscoreid);
		texttitle = (TextView) findViewById(R.id.titletap);
		imageil = (ImageView) findViewById(R.id.touxinagmimage);
		ImageView gohome = (ImageView) findViewById(R.id.gamebackid);
		gohome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameScoreListActivity.this.finish();
			}
		});
	}

	/**
	 * Caches a row's child views on the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public final class ZJGLViewHolder {
		public TextView money;
		public TextView scoreid;
		public TextView phonenumid;
		public TextView goldid;
		public LinearLayout linealayOut;
		public  RelativeLayout contentLayout;
	}

	/**
	 * Reads the activity's list directly, so it shows whatever the handler appended once
	 * notifyDataSetChanged is called.
	 */
	public class ScoreAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ScoreAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int i) {
			return list.get(i);
		}

		/**
		 * The row position doubles as the item id.
		 */
		public long getItemId(int i) {
			return i;
		}

		public View getView(final int position, View convertView,
				ViewGroup viewgroup) {

			ZJGLViewHolder holder;
			// A row is inflated only when no recycled view is offered; otherwise its holder is
			// taken back from the tag.
			if (convertView == null) {
				holder = new ZJGLViewHolder();
				convertView = mInflater.inflate(
						R.layout.paiming_activity_listview_item, null);
				holder.contentLayout = (RelativeLayout) convertView
						.findViewById(R.id.listitemback);
				holder.goldid = (TextView) convertView.findViewById(R.id.goldid);
				holder.phonenumid = (TextView) convertView.findViewById(R.id.phonenumid);
				holder.scoreid = (TextView) convertView.findViewById(R.id.scoreid);
				convertView.setTag(holder);
			} else {
				holder = (ZJGLViewHolder) convertView.getTag();
			}
			
			list.get(position).getPhonenum();
			
			// Alternating stripes: even positions are white and odd positions use the fixed gray
			// color.
			if(position%2==0){
				holder.contentLayout
				.setBackgroundColor(Color.WHITE); 
			}else{
				holder.contentLayout
				.setBackgroundColor(Color.parseColor("#E8E7E7")); 
			}
			// Styling follows the row index, not the rank value: rows 0, 1 and 2 each get their
			// own badge drawable and text color, rows 3 to 9 share the first_bg badge, and from
			// row 10 on only the texts are set.
			if(position==0){
				holder.goldid.setText(list.get(position).getNum());
				holder.goldid.setBackgroundResource(R.drawable.firstone);
				holder.phonenumid.setText(list.get(position).getPhonenum());
				holder.phonenumid.setTextColor(Color.parseColor("#FF802C"));
				holder.scoreid.setText(list.get(position).getScore());
				holder.scoreid.setTextColor(Color.parseColor("#FF802C"));
			}else if(position==1){
			holder.goldid.setText(list.get(position).getNum());
			holder.goldid.setBackgroundResource(R.drawable.secondone);
			holder.phonenumid.setText(list.get(position).getPhonenum());
			holder.phonenumid.setTextColor(Color.parseColor("#b110e7"));
			holder.scoreid.setText(list.get(position).getScore());
			holder.scoreid.setTextColor(Color.parseColor("#b110e7"));
			}else if(position==2){
				holder.goldid.setText(list.get(position).getNum());
				holder.goldid.setBackgroundResource(R.drawable.threeone);
				holder.phonenumid.setText(list.get(position).getPhonenum());
				holder.phonenumid.setTextColor(Color.parseColor("#4c6fe4"));
				holder.scoreid.setText(list.get(position).getScore());
				holder.scoreid.setTextColor(Color.parseColor("#4c6fe4"));
			}else if(3<=position && position<=9){
				holder.goldid.setText(list.get(position).getNum());
				holder.goldid.setBackgroundResource(R.drawable.first_bg);
				holder.phonenumid.setText(list.get(position).getPhonenum());
				holder.phonenumid.setTextColor(Color.parseColor("#4c6fe4"));
				holder.scoreid.setText(list.get(position).getScore());
				holder.scoreid.setTextColor(Color.parseColor("#4c6fe4"));
			}else{
				holder.goldid.setText(list.get(position).getNum());
				holder.phonenumid.setText(list.get(position).getPhonenum());
				holder.scoreid.setText(list.get(position).getScore());
			}
			return convertView;
		}
	}

}
