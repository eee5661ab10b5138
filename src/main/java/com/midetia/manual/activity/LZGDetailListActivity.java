/*
 * Shows the current user's account detail entries in a list, loaded from the server. onCreate
 * reads the user id and wires the views. onResume and a tap on one text view send the request
 * through the request queue. The response handler fills the shared list that the inner adapter
 * reads, then tells the adapter to redraw.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.DetailLog;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LZGDetailListActivity extends BaseActivity {

	private Context context;
	private ListView listView;
	private DetailLogAdapter detailLogAdapter;
	private List<DetailLog> list = new ArrayList<DetailLog>();

	private ImageView goback1;
	private Button gohome;
	private String userid;
	private TextView shuaxinid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_activity_bonus_list);
		context = this;

		// Read only once in onCreate, so every later reload uses the same id.
		userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");

		// Runs before onResume, so the adapter exists before the first response handler uses it.
		initView();

	}

	/**
	 * Each call builds a fresh handler. On success it replaces the list contents with the entries
	 * parsed from the JSON response.
	 */
	private LKAsyncHttpResponseHandler getHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {

				String json = (String) obj;
				Log.i("json", json);
				// Because the list is cleared first, an error response leaves an empty list
				// instead of stale rows.
				list.clear(); // 先要清空列表

				try {
					JSONObject object = new JSONObject(json);

					// getString throws JSONException when a key is missing; the catch below
					// handles that.
					if (object.getString("is_err").equals("0")) {

						JSONArray array = object.getJSONArray("user_account_list");

						// Rows keep the server's order, so a two-element array becomes rows 0 and
						// 1.
						for (int i = 0; i < array.length(); i++) {
							DetailLog detailLog = new DetailLog();

							JSONObject detailLogObject = (JSONObject) array.get(i);

							detailLog.setDetailTime(detailLogObject.getString("time"));
							detailLog.setDetailType(detailLogObject.getString("type"));
							detailLog.setDetailDescription(detailLogObject.getString("change_desc"));

							list.add(detailLog);
						}

						detailLogAdapter.notifyDataSetChanged();

					} else {
						Toast.makeText(context, object.getString("err_msg"), Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					// If parsing stops partway, the entries added before the failure stay in the
					// list.
					e.printStackTrace();
				}
				// Redraws whether or not parsing succeeded, so a cleared or partly filled list is
				// always shown.
				detailLogAdapter.notifyDataSetChanged();

			}
		};
	}

	/**
	 * The request parameters go in a nested map under paramName, and methodName names the server
	 * script. The single request shows a waiting message while it runs.
	 */
	private void refreshAddData() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "user_account_detail");
		map.put("user_id", userid);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_user.php");
		mapend2.put("paramName", map);

		LKHttpRequest req0 = new LKHttpRequest(mapend2, getHandler());
		new LKHttpRequestQueue().addHttpRequest(req0).executeQueue("正在查询请稍候...", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so returning to the screen
		// reloads the data.
		refreshAddData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.bonusList);

		shuaxinid = (TextView) findViewById(R.id.shuaxinid);
		detailLogAdapter = new DetailLogAdapter(context);

		listView.setAdapter(detailLogAdapter);

		// Lets the user reload manually with the same request that onResume sends.
		shuaxinid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshAddData();
			}
		});

		TextView btnback = (TextView) findViewById(R.id.shouzhiyilanid);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Reads the activity's list directly without a copy. Changes to it only appear after
	 * notifyDataSetChanged.
	 */
	public class DetailLogAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public DetailLogAdapter(Context context) {

			mInflater = LayoutInflater.from(context);

		}

		public int getCount() {

			return list.size();

		}

		public Object getItem(int arg0) {

			return list.get(arg0);

		}

		public long getItemId(int arg0) {

			// The id is the position, so ids are not stable across reloads.
			return arg0;

		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ZJGLViewHolder holder;

			// A view is inflated only when none is offered for reuse. A recycled view gets its
			// cached TextViews back from its tag.
			if (convertView == null) {
				holder = new ZJGLViewHolder();

				convertView = mInflater.inflate(R.layout.lzg_detail_activity_listview_item, null);

				holder.detailType = (TextView) convertView.findViewById(R.id.detail_typeid);
				holder.description = (TextView) convertView.findViewById(R.id.detail_descriptionid);
				holder.Time = (TextView) convertView.findViewById(R.id.statustime);

				convertView.setTag(holder);

			} else {
				holder = (ZJGLViewHolder) convertView.getTag();
			}

			holder.detailType.setText(list.get(position).getDetailType());
			holder.description.setText(list.get(position).getDetailDescription());
			holder.Time.setText(list.get(position).getDetailTime());

			return convertView;
		}

	}

	/**
	 * Caches the row's TextViews, which getView fills once per inflated row.
	 */
	public final class ZJGLViewHolder {
		public TextView Time;
		public TextView description;
		public TextView detailType;
		public TextView detail_num;
	}
}
