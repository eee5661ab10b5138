/*
 * Lists the delivery orders handed in through the intent, and lets the courier scan a waybill
 * number and move it to its next state on the server. A scan result lands in vnum, EMSScanThread
 * posts a status check, and the handler on the UI thread reads the returned status to either ask
 * in a dialog or go straight to ConfirmThread. ConfirmThread posts the chosen code (1, 2 or 3)
 * with vnum and the user id, and its reply text ends up in the status TextView and a toast. vnum,
 * userid and reasonEdit are shared between the UI thread and these worker threads.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.model.PickDownModel;
import com.tongkang.lzg4android.R;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PickDownListActivity extends BaseActivity {
	private Context context;
	private ListView listView;
	private PickDownAdapter pickDownAdapter;
	private ImageView goback1;
	private Button reasonButton;
	private EditText reasonEdit;
	private TextView textView;
	private ImageView imageView;
	/**
	 * Request code for the scanner activity; onActivityResult acts only on this code.
	 */
	private static final int ZBAR_SCANNER_REQUEST = 0;
	EMSScanThread emsscanThread = null;
	Thread Cfthread = null;
	/**
	 * Last scanned waybill number. Each later status check and confirmation sends whatever vnum
	 * holds when its thread runs, so a new scan retargets any dialog still open.
	 */
	private String vnum = null;
	/**
	 * Last what value received by the handler; it is set before branching, so it also becomes 0
	 * after each failure or confirmation reply.
	 */
	private int status;
	/**
	 * Overwritten in onCreate by the stored user_id preference, which is an empty string when none
	 * is saved; ConfirmThread sends it as user_id.
	 */
	private String userid = "82";
	/**
	 * Messages come from two places: EMSScanThread puts the server status (1 to 6) in what, is_err
	 * in arg1 and the server's msg in obj, and ConfirmThread sends what 0 with the reply text in obj.
	 * A request that fails sends what 0 with a failure text in obj.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			status = msg.what;
			int is_err = msg.arg1;
			AlertDialog.Builder builder = new AlertDialog.Builder(
					PickDownListActivity.this);
			// Statuses 1 and 3 show a two-button dialog: the positive button sends code 1 and the
			// negative button code 2 through ConfirmThread.
			if (status == 1) {
				builder.setMessage("快递单号为" + vnum + " 确定取件吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Each button starts a new thread, and the dialog is dismissed
								// right after the start without waiting for the reply.
								Cfthread = new Thread(new ConfirmThread(1));
								Cfthread.start();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Cfthread = new Thread(new ConfirmThread(2));
								Cfthread.start();
								dialog.dismiss();
							}
						});
				// A dialog on a finishing activity can fail to attach its window, so it is shown
				// only while the activity is still running.
				if (!isFinishing()) builder.create().show();

			} else if (status == 2) {
				// Status 2 needs no user input: code 1 is sent at once.
				Cfthread = new Thread(new ConfirmThread(1));
				Cfthread.start();
			} else if (status == 3) {
				builder.setMessage("快递单号为" + vnum + " 确定卸货吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Cfthread = new Thread(new ConfirmThread(1));
								Cfthread.start();
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Cfthread = new Thread(new ConfirmThread(2));
								Cfthread.start();
								dialog.dismiss();
							}
						});
				if (!isFinishing()) builder.create().show();
			} else if (status == 4) {
				// With is_err 1 the server's msg is shown instead of a dialog, and nothing is
				// sent.
				if (is_err == 1) {
					textView.setText((String) msg.obj);
					Toast.makeText(PickDownListActivity.this, (String) msg.obj,
							Toast.LENGTH_LONG).show();
				} else {
					// Otherwise a three-button dialog appears: confirm sends 1, cancel sends 2,
					// refuse sends 3.
					builder.setMessage("快递单号为" + vnum + " 客户确认收货？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Cfthread = new Thread(new ConfirmThread(1));
									Cfthread.start();
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Cfthread = new Thread(new ConfirmThread(2));
									Cfthread.start();
									dialog.dismiss();
								}
							});
					builder.setNeutralButton("拒签",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Refusal reveals the reason field and its send button, and
									// also sends code 3 at once with the text reasonEdit holds at
									// that moment; the send button later sends code 3 again with
									// the typed reason.
									reasonButton.setVisibility(View.VISIBLE);
									reasonEdit.setVisibility(View.VISIBLE);
									Cfthread = new Thread(new ConfirmThread(3));
									Cfthread.start();
									dialog.dismiss();
								}
							});
					if (!isFinishing()) builder.create().show();
				}
			} else if (status == 5) {
				// Statuses 5 and 6, like 2, send code 1 without a dialog.
				Cfthread = new Thread(new ConfirmThread(1));
				Cfthread.start();
			} else if (status == 6) {
				Cfthread = new Thread(new ConfirmThread(1));
				Cfthread.start();
			} else {
				// Reached for what 0 (every ConfirmThread reply and every failure) and for any
				// status above 6; obj must be a String here.
				textView.setText((String) msg.obj);
				Toast.makeText(PickDownListActivity.this, (String) msg.obj,
						Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Starts empty; onCreate replaces it with the pdlist extra.
	 */
	private List<PickDownModel> list = new ArrayList<PickDownModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup_list);
		context = this;
		// The cast is unchecked, so the extra must be a Serializable List of PickDownModel.
		list = (List<PickDownModel>) this.getIntent().getSerializableExtra(
				"pdlist");
		SharedPreferences preferences = ApplicationEnvironment.getInstance()
				.getPreferences();
		userid = preferences.getString("user_id", "");
		// initView runs after list is loaded because the adapter it attaches reads list directly
		// for its count and rows.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		reasonButton = (Button) findViewById(R.id.send_reasonid);
		reasonEdit = (EditText) findViewById(R.id.reasonid);
		goback1 = (ImageView) findViewById(R.id.bonusgoback);
		listView = (ListView) findViewById(R.id.pickupList);
		pickDownAdapter = new PickDownAdapter(context);
		listView.setAdapter(pickDownAdapter);
		pickDownAdapter.notifyDataSetChanged();
		textView = (TextView) findViewById(R.id.text_id);
		imageView = (ImageView) findViewById(R.id.saosao_id);
		// 为ImageView设置点击监听
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				emsscanThread = new EMSScanThread();
				// 调用扫描程序
				Intent i = new Intent(PickDownListActivity.this,
						CaptureActivity.class);
				// The scanner's result comes back in onActivityResult under ZBAR_SCANNER_REQUEST.
				startActivityForResult(i, ZBAR_SCANNER_REQUEST);
			}
		});
		goback1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickDownListActivity.this.finish();
			}
		});
		// Sends the refusal (code 3) with the typed reason, then hides the reason views until
		// another refusal shows them again.
		reasonButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cfthread = new Thread(new ConfirmThread(3));
				Cfthread.start();
				reasonButton.setVisibility(View.INVISIBLE);
				reasonEdit.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		switch (requestCode) {
		case ZBAR_SCANNER_REQUEST:
			// A cancelled or failed scan leaves vnum unchanged and sends nothing.
			if (resultCode == RESULT_OK) {
				// vnum must be set before the start, because the thread reads it when it builds
				// its form.
				vnum = intent.getStringExtra("SCAN_RESULT");
				emsscanThread = new EMSScanThread();
				emsscanThread.start();
			}
			break;
		default:
			break;
		}

	}

	// 页面元素类，定义ListView中控件
	public final class ZJGLViewHolder {
		/**
		 * Holds the views found once per inflated row, so recycled rows skip findViewById; getView
		 * fills in only danghao, dizhi and imagePhone.
		 */
		public TextView danghao;
		public TextView dizhi;
		public TextView status;
		public ImageView imagePhone;
		public TextView commentTime;
		public RelativeLayout contentLayout;
		public LinearLayout linealayOut;
	}

	/**
	 * Adapter over the activity's list field: positions map one to one to list indexes, and
	 * getItemId returns the position itself.
	 */
	public class PickDownAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public PickDownAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ZJGLViewHolder holder = null;
			// A recycled convertView already carries its holder as its tag; only a new row is
			// inflated and looked up.
			if (convertView == null) {
				holder = new ZJGLViewHolder();
				convertView = mInflater.inflate(
						R.layout.pickup_listview_item, null);
				// 提货单号
				holder.danghao = (TextView) convertView
						.findViewById(R.id.dingdanid);
				// 手机
				holder.imagePhone = (ImageView) convertView
						.findViewById(R.id.phoneid);
				// 地址
				holder.dizhi = (TextView) convertView
						.findViewById(R.id.dizhiid);
				convertView.setTag(holder);
			} else {
				holder = (ZJGLViewHolder) convertView.getTag();
			}
			// Text is set on every call, since a recycled row still shows the previous item's
			// values.
			holder.danghao.setText(list.get(position).getNumber());
			holder.dizhi.setText(list.get(position).getReceiver_addr());
			// The listener is replaced on each bind so it captures this call's position; an old
			// listener would dial the number of whichever row the view showed before.
			holder.imagePhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.DIAL");
					// Opens the dialer prefilled with tel: plus the receiver's mobile; the DIAL
					// action does not place the call itself.
					intent.setData(Uri.parse("tel:"
							+ list.get(position).getReceiver_mobile_phone()));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	// 线程扫描接口
	class EMSScanThread extends Thread {
		public void run() {
			// Posts "check_status" for vnum. Only the first line of the body is parsed as JSON. A
			// non-200 reply or any exception sends what 0 with a failure text, which the screen shows.
			HttpClient httpClient = new DefaultHttpClient();
			String url = ApplicationEnvironment.getInstance().resolveUrl("https://api.courier.example/express_app.php");
			HttpPost httpPost = new HttpPost(url);
			BasicNameValuePair param1 = new BasicNameValuePair("act",
					"check_status");
			BasicNameValuePair param2 = new BasicNameValuePair("number", vnum);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(param1);
			params.add(param2);
			try {
				HttpEntity requestEntity = new UrlEncodedFormEntity(params);
				httpPost.setEntity(requestEntity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(httpEntity.getContent()));
					String str = br.readLine();
					JSONObject josnObject = new JSONObject(str);
					Message msg = handler.obtainMessage();
					// Picks the handler branch; arg1 is read only for status 4, and obj (the server's
					// explanation) only on an error or an unknown status.
					msg.what = josnObject.getInt("status");
					msg.arg1 = josnObject.getInt("is_err");
					msg.obj = josnObject.optString("msg");
					handler.sendMessage(msg);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.sendMessage(handler.obtainMessage(0, "查询失败，请重新扫描"));
		}
	}

	/**
	 * Posts the user's decision for vnum with act express_number; the code passed in (1, 2 or 3)
	 * is sent as the status field.
	 */
	class ConfirmThread implements Runnable {
		/**
		 * Decision code to send; separate from the activity's status field, which holds the last
		 * server status.
		 */
		private int status;

		public ConfirmThread(int status) {
			this.status = status;
		}

		@Override
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			String url = ApplicationEnvironment.getInstance().resolveUrl("https://api.courier.example/express_app.php");
			HttpPost httpPost = new HttpPost(url);
			BasicNameValuePair param1 = new BasicNameValuePair("act",
					"express_number");
			BasicNameValuePair param2 = new BasicNameValuePair("number", vnum);
			BasicNameValuePair param3 = new BasicNameValuePair("status",
					status + "");
			BasicNameValuePair param4 = new BasicNameValuePair("user_id",
					userid);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(param1);
			params.add(param2);
			params.add(param3);
			params.add(param4);
			// Only code 3 adds refused_desc, and reasonEdit is read from this worker thread at the
			// moment run builds the form.
			if (status == 3) {
				BasicNameValuePair param6 = new BasicNameValuePair(
						"refused_desc", reasonEdit.getText().toString());
				params.add(param6);
			}
			try {
				// The form is encoded as UTF-8, unlike the check_status request, so non-ASCII
				// reason text arrives as UTF-8 bytes.
				HttpEntity requestEntity = new UrlEncodedFormEntity(params,
						"UTF-8");
				httpPost.setEntity(requestEntity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// Only a 200 reply is parsed; its first line must be a JSON object with a string
				// msg, or the exception path sends the generic failure text.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = httpResponse.getEntity();
					BufferedReader br = new BufferedReader(
							new InputStreamReader(entity.getContent()));
					String str = br.readLine();
					JSONObject josnObject = new JSONObject(str);
					Message msg = handler.obtainMessage();
					msg.obj = josnObject.getString("msg");
					// what 0 routes the reply to the handler's fallback branch, which shows msg in
					// textView and in a toast.
					msg.what = 0;
					handler.sendMessage(msg);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.sendMessage(handler.obtainMessage(0, "操作未完成，请重试"));
		}
	}
}
