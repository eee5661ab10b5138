/*
 * Shows a sign-in screen. On creation it reads the stored user id, wires the views and asks
 * sign_in_app.php for the user's sign record. The handler from getHandler refills the shared list,
 * which SignUpAdapter reads directly, and sets the button image and the progress text from the
 * returned state. The shared state field decides what a button click does: "0" posts the typed
 * comment as a new sign-in, "2" requests the bonus, and any other value does nothing. The bonus
 * handler may open HaveBonusActivity and close this screen when a bonus name comes back.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.SignUp;
import com.midetia.manual.util.DownloadImgUtil;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends BaseActivity {
	private TextView textView;
	private ImageView imageView;
	private Button gohome;
	private ImageView goback1;// 返回
	private ImageView signUp;
	private ListView listView;
	private SignUpAdapter signUpAdapter;
	private Context context;
	/**
	 * Backing data for SignUpAdapter. getHandler clears and refills it on every sign-record or
	 * add-sign response, so the adapter must be notified after each change.
	 */
	private List<SignUp> list = new ArrayList<SignUp>();
	private EditText getEdit;
	/**
	 * Every server response overwrites this value, and the click listener reads it to choose
	 * between posting a sign-in and claiming the bonus.
	 */
	private String state = "0";// 0未签到状态
	/**
	 * Empty when no user_id is stored. The first record request still runs with the empty id, but
	 * the click listener refuses to act on it.
	 */
	private String userid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		context = SignUpActivity.this;
		// Read before refreshPData so the first request carries it.
		userid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		// 初始化View
		initView();
		// 注册事件
		initEvent();
		refreshPData();
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.qiandaoButton:
				// The null check comes first so length() is never called on null; an empty string
				// also counts as not logged in.
				if (userid == null || userid.length() == 0 || userid.equals("")) {
					Toast.makeText(context, "你尚未登录请登录", Toast.LENGTH_SHORT).show();
				} else {
					// In state "1", or any value not listed here, a click does nothing after the
					// login check.
					if (state.equals("0")) {
						String comment = getEdit.getText().toString();
						// An empty comment stops here. Text made only of spaces still passes and
						// is sent.
						if (comment == null || comment.length() == 0
								|| comment.equals("")) {
							Toast.makeText(context, "说点啥吧！亲", Toast.LENGTH_SHORT).show();
							return;
						}
						// Sign-in reuses getHandler, so the reply is parsed like the sign record
						// and refreshes the list, button and counter.
						refreshAddData(comment);
					} else if (state.equals("2")) {
						getBonusData();
					}
				}
				break;
			}
		}
	};

	private void initEvent() {
		signUp.setOnClickListener(listener);

	}

	/*********************************** 请求 ***********************************************/

	/**
	 * 请求初始化数据
	 */
	private void refreshPData() {
		// The request is a two-level map: paramName holds the action fields and methodName names
		// the server script. Every request in this class uses the same shape.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "sign_record");
		map.put("user_id", userid);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "sign_in_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getHandler());
		// The queue shows the given progress text while it runs; onComplete only calls the base
		// implementation.
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在查询请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/** 初始化数据HANDLER */
	private LKAsyncHttpResponseHandler getHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				// The list is cleared before parsing, so if a later key is missing the catch still
				// notifies the adapter with the rows added so far.
				list.clear();
				Log.i("json", json);
				try {
					JSONObject msg = new JSONObject(json);
					JSONObject jo = msg.getJSONObject("result");
					JSONArray jsonArray = jo.getJSONArray("sign_list");
					for (int i = 0; i < jsonArray.length(); i++) {
						SignUp signUp = new SignUp();
						JSONObject object = (JSONObject) jsonArray.get(i);
						// Row numbers are 1-based, so entry i = 2 gets "3". The adapter shows
						// position + 1 itself, so this value is not what appears on screen.
						signUp.setNum((i + 1) + "");
						signUp.setComment(object.getString("content"));
						signUp.setCommentDate(object.getString("add_time"));
						list.add(signUp);
					}

					// state is written to the field before the other keys are read. If one of them
					// is missing, the new state is kept while the button image keeps its old look.
					state = jo.getString("state");
					String has_sign = jo.getString("has_sign");
					String need_sign = jo.getString("need_sign");
					String total_sign = jo.getString("total_sign");
					String has_bonus = jo.getString("has_bonus");
					signUpAdapter.notifyDataSetChanged();

					if (state.equals("0")) {
						Log.i("未签到", state);
						// Outside the loop, signUp again means the button field, not the SignUp
						// row built above.
						signUp.setBackgroundResource(R.drawable.qiandao);
					} else if (state.equals("1")) {
						Log.i("已签到", state);
						signUp.setBackgroundResource(R.drawable.yiqiandao);
					} else if (state.equals("2")) {
						Log.i("领取红包", state);
						signUp.setBackgroundResource(R.drawable.lingquhongbao);
					}
					// Progress is shown as signed/needed, e.g. has_sign 3 and need_sign 7 give
					// "3/7".
					textView.setText(has_sign + "/" + need_sign);
					// The input is cleared only when parsing succeeds, so on a JSON error the
					// typed comment stays in the box.
					getEdit.setText("");
				} catch (JSONException e) {
					signUpAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}
		};
	}

	/** 领取红包HANDLER */
	private LKAsyncHttpResponseHandler getBonusler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("hongbao", json);
				try {
					JSONObject msg = new JSONObject(json);
					JSONObject jo = msg.getJSONObject("result");
					// Same state handling as getHandler, but the sign list is not touched;
					// notifyDataSetChanged just redraws the current rows.
					state = jo.getString("state");
					String has_sign = jo.getString("has_sign");
					String need_sign = jo.getString("need_sign");
					String total_sign = jo.getString("total_sign");
					String has_bonus = jo.getString("has_bonus");
					String bonus_name = jo.getString("bonus_name");
					String bonus_money = jo.getString("bonus_money");
					signUpAdapter.notifyDataSetChanged();
					if (state.equals("0")) {
						signUp.setBackgroundResource(R.drawable.qiandao);
					} else if (state.equals("1")) {
						signUp.setBackgroundResource(R.drawable.yiqiandao);
					} else if (state.equals("2")) {
						signUp.setBackgroundResource(R.drawable.lingquhongbao);
					}
					textView.setText(has_sign + "/" + need_sign);
					// Without a bonus name the screen stays, and only the button and counter
					// update.
					if (bonus_name == null || bonus_name.equals("")) {
						return;
					}
					// Only bonus_money is passed on. This screen is finished, so going back skips
					// it.
					Intent intent = new Intent(SignUpActivity.this,
							HaveBonusActivity.class);
					intent.putExtra("bonus_money", bonus_money);
					startActivity(intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 签到
	 */
	private void refreshAddData(String comment) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "add_sign");
		map.put("user_id", userid);
		map.put("content", comment);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "sign_in_app.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getHandler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在查询请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * 领取红包
	 */
	private void getBonusData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "sign_bonus");
		map.put("user_id", userid);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "sign_in_app.php");
		mapend2.put("paramName", map);
		// Uses getBonusler, so the reply must also carry bonus_name and bonus_money. If a key is
		// missing, the handler ends in the catch, possibly after state has already changed.
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getBonusler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在查询请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * 下载背景图片并显示
	 */
	class SplashTask extends AsyncTask<String, byte[], byte[]> {
		@Override
		protected byte[] doInBackground(String... params) {
			byte[] bs;
			try {
				// Only the first argument is used. Any exception during download leaves bs null,
				// and onPostExecute then shows the launcher icon.
				String path = params[0];
				bs = DownloadImgUtil.changeImageToByte(path);
			} catch (Exception e) {
				e.printStackTrace();
				bs = null;
			}
			return bs;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// onPostExecute runs on the UI thread, so setting the image here is allowed.
			Bitmap bm = Bytes2Bimap(result);
			SignUpActivity.this.imageView.setImageBitmap(bm);
		}
	}

	/**
	 * bytes转换成Bitmap，为空时使用默认图标
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		// Both null and zero-length arrays take the fallback. decodeByteArray itself can still
		// return null for bytes that are not an image.
		if (b != null && b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_launcher);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 初始化View控件
	private void initView() {
		imageView = (ImageView) findViewById(R.id.activty_bg);
		getEdit = (EditText) findViewById(R.id.getEdit);
		goback1 = (ImageView) findViewById(R.id.goback1);
		gohome = (Button) findViewById(R.id.gohome);
		textView = (TextView) findViewById(R.id.showTime);
		signUp = (ImageView) findViewById(R.id.qiandaoButton);
		listView = (ListView) findViewById(R.id.signupList);
		// The adapter is created in initView, which runs before refreshPData, so the first
		// response can notify it.
		signUpAdapter = new SignUpAdapter(context);
		listView.setAdapter(signUpAdapter);
		gohome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SignUpActivity.this,
						MainActivityGroup.class);
				startActivity(intent);
				// Finishing keeps this screen out of the back stack once the main screen opens.
				finish();
			}
		});

		goback1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Holds the views of one inflated row, so reused rows skip findViewById. It is stored as the
	 * row view's tag.
	 */
	public final class ZJGLViewHolder {
		public RelativeLayout contentLayout;// 布局
		public TextView comment;// 评论
		public TextView commentTime;// 时间
		public TextView num;// 楼层数
	}

	/**
	 * 签到列表
	 */
	public class SignUpAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public SignUpAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the outer list directly, so changes made by the response handlers appear after
			// notifyDataSetChanged.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ZJGLViewHolder viewHolder = null;
			// A new row is inflated only when no recycled view is given; otherwise the holder
			// comes back from the tag set below.
			if (convertView == null) {
				viewHolder = new ZJGLViewHolder();
				convertView = mInflater.inflate(
						R.layout.signup_activity_listview_item, null);

				viewHolder.contentLayout = (RelativeLayout) convertView
						.findViewById(R.id.signuprootLayout);

				viewHolder.comment = (TextView) convertView
						.findViewById(R.id.signupitem_title);
				viewHolder.commentTime = (TextView) convertView
						.findViewById(R.id.signTime);
				viewHolder.num = (TextView) convertView
						.findViewById(R.id.signupimageView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ZJGLViewHolder) convertView.getTag();
			}
			viewHolder.comment.setText(list.get(position).getComment());
			viewHolder.commentTime.setText(list.get(position).getCommentDate());
			// Numbering comes from position, not from SignUp.getNum; the row at position 0 reads
			// "1".
			viewHolder.num.setText((position + 1) + "");
			return convertView;
		}
	}

}
