/*
 * Lists the current user's bonuses and lets an unused one be given to another phone number.
 * onResume posts a "user_bonus" request for the stored user id; its handler rebuilds the shared
 * list and notifies the adapter, which renders each entry's name, expiry and status. Tapping an
 * entry whose status is "未使用" asks for a phone number, and a valid number sends an "update"
 * request with the bonus serial. A reply with is_err "0" triggers a fresh list request; any other
 * reply shows the server's err_msg.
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
import android.widget.AdapterView;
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
import com.midetia.manual.model.Bonus;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 红包列表
 *
 */
public class BonusListActivity extends BaseActivity {
	private ImageView gohome;// 返回首页
	private BonusAdapter bonusAdapter;
	private ListView listView;
	/**
	 * Created in the constructor so the adapter and the click listener can read it before the
	 * first response arrives. It starts empty, so the list shows no rows until then.
	 */
	private List<Bonus> list;

	private TextView goback1;
	private Context context;

	/**
	 * Read once in onCreate from preferences; it is an empty string when no user is stored.
	 */
	private String userid;


	public BonusListActivity() {
		list = new ArrayList<Bonus>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus_list);
		context = this;
		userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");

		initView();
	}

	private LKAsyncHttpResponseHandler getHandler() {
		return new LKAsyncHttpResponseHandler() {
			@SuppressWarnings("deprecation")
			@Override
			public void successAction(Object obj) {
				// The body is a JSON string holding a "bonus_list" array. Every element must carry
				// all eight fields read below, or getString throws.
				String json = (String) obj;
				Log.i("json", json);
				// The list is cleared before parsing. A JSONException partway leaves only the
				// items read so far, and the adapter is notified of them in the catch.
				list.clear();
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsons = jsonObject.getJSONArray("bonus_list");
					for (int i = 0; i < jsons.length(); i++) {
						Bonus bonus = new Bonus();
						JSONObject jsonmo = (JSONObject) jsons.get(i);
						bonus.setType_name(jsonmo.getString("type_name"));
						bonus.setBonus_money_formated(jsonmo.getString("type_money"));
						bonus.setStartTime(jsonmo.getString("use_start_date"));
						bonus.setEndTime(jsonmo.getString("use_end_date"));
						bonus.setStatus(jsonmo.getString("status"));
						bonus.setBonus_is_given(jsonmo.getString("is_bonus_give"));
						bonus.setBonus_sn(jsonmo.getString("bonus_sn"));
						bonus.setBonus_id(jsonmo.getString("bonus_id"));
						list.add(bonus);
						
					}
					bonusAdapter.notifyDataSetChanged();

				} catch (JSONException e) {
					bonusAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}

		};
	}
	
	/**
	 * The serial is final so the positive-button listener can still pass it on when the button is
	 * pressed.
	 */
	private void inputTitleDialog(final String bunusnum) {
		final EditText inputServer = new EditText(this);
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入赠送人电话号码").setView(inputServer)
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String inputName = inputServer.getText().toString();
						// Example: "13812345678" passes. "12812345678" fails on its second digit
						// and "1381234567" has only ten digits, so each of these only shows a
						// toast and sends nothing.
						if (inputName.length() != 0 && isMobileNum(inputName)) {						
							refreshAddDData(bunusnum,inputName);
						} else {
							Toast.makeText(context, "请输入正确的电话号码", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
		builder.show();

	}
	
	public  boolean isMobileNum(String num) {
		// Matches exactly 11 digits: a leading 1, a second digit from 3 to 8, then nine more
		// digits.
		String str = "^((1[3-8][0-9]))\\d{8}$";
		   Pattern p = Pattern.compile(str);
		   Matcher m = p.matcher(num);
		return m.matches();
	}
	
	/**
	 * The phone number is sent as user_name, and the bonus serial identifies which bonus is given.
	 */
	private void refreshAddDData(String bunusnum,String phonenum){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "update");
		map.put("user_name", phonenum);
		map.put("bonus_sn", bunusnum);
		
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "bonus_give.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getKHandler());
		// Each call builds a new queue holding a single request. The progress text shows while it
		// runs, and the done callback adds nothing beyond the default.
		LKHttpRequestQueue lkHttpRequestQueue = new LKHttpRequestQueue();
		lkHttpRequestQueue.addHttpRequest(req1).executeQueue("正在查询请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();				
					}
				});
	}
	
	private LKAsyncHttpResponseHandler getKHandler() {
		return new LKAsyncHttpResponseHandler() {
			@SuppressWarnings("deprecation")
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("json", json);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Only the exact string "0" counts as success. The list is then requested
					// again so the given bonus shows its new status.
					String is_err = jsonObject.getString("is_err");
					if(is_err.equals("0")){
						refreshAddData();
					}else{
						Toast.makeText(getApplicationContext(), jsonObject.getString("err_msg"), Toast.LENGTH_SHORT).show();
					}									
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};
	}
	
	
	/**
	 * Requests the bonus list for the stored user id; getHandler parses the reply into the list.
	 */
	private void refreshAddData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "user_bonus");
		map.put("user_id", userid);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_user.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getHandler());
		LKHttpRequestQueue lkHttpRequestQueue = new LKHttpRequestQueue();
		lkHttpRequestQueue.addHttpRequest(req1).executeQueue("正在查询请稍候...",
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
		// Reloading on every resume keeps the list current after returning from another screen,
		// and it also performs the first load after onCreate.
		refreshAddData();
		
	}

	private void initView() {

		goback1 = (TextView) findViewById(R.id.bonusgoback);
		gohome = (ImageView) findViewById(R.id.bonusgohome);
		listView = (ListView) findViewById(R.id.bonusList);

		bonusAdapter = new BonusAdapter(context);
		listView.setAdapter(bonusAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the list directly, which matches the rows because getCount
				// and getItem read the same list.
				Bonus bonus = list.get(position);
				
				// Only bonuses whose status text is exactly "未使用" can be given; tapping any other
				// entry does nothing.
				if(bonus.getStatus().equals("未使用")){
					inputTitleDialog(bonus.getBonus_sn());
				}
					
			}
		});
		gohome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home opens the main activity group as a new activity and closes this one.
				Intent intent = new Intent(BonusListActivity.this,
						MainActivityGroup.class);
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

	public class BonusAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public BonusAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {// 决定项目的数目
			return list.size();
		}

		@Override
		public Object getItem(int position) {// 返回Item项目的数据
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {// ListView中的每一项数据
			// Rows are recycled. A row is inflated and its views cached in a holder tag only when
			// convertView is null; reused rows take the holder from the tag.
			ZJGLViewHolder holder = null;
			if (convertView == null) {
				holder = new ZJGLViewHolder();
				convertView = mInflater.inflate(
						R.layout.bonus_activity_listview_item, null);
				holder.comment = (TextView) convertView
						.findViewById(R.id.bonusitem_title);
				holder.commentTime = (TextView) convertView
						.findViewById(R.id.bonusStartTime);
				holder.money = (TextView) convertView
						.findViewById(R.id.bonusMoney);
				holder.status = (TextView) convertView
						.findViewById(R.id.status);
				convertView.setTag(holder);// 获得一个把控件对象集合
			} else {
				holder = (ZJGLViewHolder) convertView.getTag();
			}
			holder.comment.setText(list.get(position).getType_name());
			// Only the end date is shown, wrapped in a validity prefix; the start time is read
			// into the model but not displayed.
			holder.commentTime.setText("(有效期至" + list.get(position).getEndTime()
					+ ")");
			holder.status.setText(list.get(position).getStatus());
			return convertView;
		}
	}

	/**
	 * Holds a row's looked-up views so recycled rows skip repeated findViewById calls.
	 */
	public final class ZJGLViewHolder {
		public LinearLayout linealayOut;
		public TextView money;
		public TextView comment;
		public TextView status;
		public TextView commentTime;
		public RelativeLayout contentLayout;
	}
}
