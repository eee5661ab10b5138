/*
 * Lists Message objects passed in the "list" intent extra through an inner adapter with a view
 * holder. It also holds a bonus-giving chain: inputTitleDialog asks for a phone number,
 * isMobileNum validates it, and refreshAddDData posts act=update to bonus_give.php. getKHandler
 * then calls refreshAddData on is_err "0", which requests user_bonus for the stored user_id, and
 * getHandler receives that reply. Header buttons return home or simply close the screen.
 */
package com.midetia.manual.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.midetia.manual.model.Message;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListActivity extends BaseActivity {
	private TextView goback1;
	private ImageView gohome;
	private ListView listView;
	private Context context;
	private MessageAdapter messageAdapter;
	/**
	 * Replaced in onCreate by the intent extra. If the extra is absent, the list becomes null and
	 * getCount throws a NullPointerException when the ListView asks for its size.
	 */
	private List<Message> list = new ArrayList<Message>();
	private String userid;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		context =this;
		list = (List<Message>)getIntent().getSerializableExtra("list");
		// Defaults to an empty string when no user_id is stored. It is sent as user_id by
		// refreshAddData.
		userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		initView();
	}

	private LKAsyncHttpResponseHandler getHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
			}
			};
	}
	/**
	 * bunusnum is passed on unchanged as bonus_sn. A rejected number only shows a toast, and the
	 * builder's buttons close the dialog either way, so the user must reopen it to retry.
	 */
	private void inputTitleDialog(final String bunusnum) {
		final EditText inputServer = new EditText(this);
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入赠送人电话号码").setView(
				inputServer).setNegativeButton(
				"取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确定",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					String inputName = inputServer.getText().toString();
					if( inputName.length()==0 || isMobileNum(inputName) != true ) {
						Toast.makeText(context, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
					}else {
						refreshAddDData(bunusnum,inputName);
					}
				}
			});
		builder.show();
	}
	
	
	/**
	 * Matches exactly 11 digits: a 1, then 3 to 8, then nine more digits. "13812345678" matches,
	 * "12812345678" fails on its second digit, and "1381234567" fails with ten digits.
	 */
	public  boolean isMobileNum(String num) {
		String str = "^((1[3-8][0-9]))\\d{8}$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(num);
		return m.matches();
	}
	
	/**
	 * Sends the phone number as user_name and the serial as bonus_sn, in the nested
	 * methodName/paramName map used by every request here.
	 */
	private void refreshAddDData(String bunusnum,String phonenum) {
		HashMap<String, Object> map = new HashMap<String,Object>();
		map.put("act", "update");
		map.put("user_name", phonenum);
		map.put("bonus_sn", bunusnum);
		HashMap<String, Object> mapend2=new HashMap<String,Object>();
		mapend2.put("methodName", "bonus_give.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1= new LKHttpRequest(mapend2,getKHandler());
		(new LKHttpRequestQueue())
		.addHttpRequest(req1)
		.executeQueue("正在查询请稍候...",  new LKHttpRequestQueueDone(){
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}
	
	private LKAsyncHttpResponseHandler getKHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("json",json);
				try {
					JSONObject jsonObject=new JSONObject(json);
					// is_err is compared as the string "0". Any other value shows the server's
					// err_msg, and a missing key ends in the printed JSONException.
					if(jsonObject.getString("is_err").equals("0")){
						//调用列表刷新方法
						refreshAddData();
					}else {
						Toast.makeText(getApplicationContext(),jsonObject.getString("err_msg") , Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			};
	}
	//刷新数据方法
		private void refreshAddData(){
			HashMap<String, Object> map = new HashMap<String,Object>();
			map.put("act", "user_bonus");
			map.put("user_id", userid);
			HashMap<String, Object> mapend2=new HashMap<String,Object>();
			mapend2.put("methodName", "app_user.php");
			mapend2.put("paramName", map);
			LKHttpRequest req1= new LKHttpRequest(mapend2,getHandler());
			(new LKHttpRequestQueue())
			.addHttpRequest(req1)
			.executeQueue("正在查询请稍候...",  new LKHttpRequestQueueDone(){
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
	
	public class MessageAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		
		public MessageAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// The adapter reads the outer list directly, so a replaced or changed list needs
			// notifyDataSetChanged before the ListView shows it.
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
		public View getView( int position, View convertView, ViewGroup parent ) {
			final ZJGLViewHolder holder;
			// A new row is inflated and its views looked up once. A recycled row gets the same
			// holder back from its tag, so findViewById is not repeated.
			if (convertView == null) {
				holder = new ZJGLViewHolder();
				convertView = mInflater.inflate(R.layout.message_activity_listview_item, null);
				holder.comment = (TextView) convertView.findViewById(R.id.message_name);
				holder.commentTime = (TextView) convertView.findViewById(R.id.message_time);
				holder.money = (TextView) convertView.findViewById(R.id.message_dingdan);
				convertView.setTag(holder);
			}else {
				holder = (ZJGLViewHolder) convertView.getTag();
			}
			// Each row shows comment, message_time and message_text. message_text goes into the
			// view whose id is message_dingdan.
			holder.comment.setText(list.get(position).getComment());
			holder.commentTime.setText(list.get(position).getMessage_time());
			holder.money.setText(list.get(position).getMessage_text());
			return convertView;
		}
	}
	
	private void initView() {
		goback1 = (TextView) findViewById(R.id.bonusgoback);
		gohome = (ImageView) findViewById(R.id.bonusgohome);
		listView = (ListView) findViewById(R.id.bonusList);
		messageAdapter = new MessageAdapter(context);
		listView.setAdapter(messageAdapter);
		messageAdapter.notifyDataSetChanged();
		gohome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens MainActivityGroup and finishes this screen, whereas goback1 only finishes
				// it.
				Intent intent = new Intent(MessageListActivity.this, MainActivityGroup.class);
				startActivity(intent);
				finish();
			}
		});
		goback1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
	}
	
	/**
	 * getView fills only comment, commentTime and money, so the other three fields stay null.
	 */
	public final class ZJGLViewHolder {
		public RelativeLayout contentLayout;
		public LinearLayout linealayOut;
		public TextView status;
		public TextView comment;
		public TextView commentTime;
		public TextView money;
	}
	
}
