/*
 * Lets the user pick a region in three steps, such as province, then city, then district, by
 * repeatedly asking the server for the children of a parent_id. Each request goes through
 * refreshAddData and the handler from getHandler. A reply with is_err "0" replaces the shared list
 * and increments num, which tells the click listener which level the shown rows belong to. At
 * levels 1 and 2 a tap saves the name and loads that region's children. At level 3 a tap joins the
 * three names, optionally posts them to LZGCommitAddressInfo.handler2, and closes the screen.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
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

public class CityListActivity extends BaseActivity {
	private ListView listView;
	private CarAdapter carAdapter;
	private Context context;
	/**
	 * Read from the "car" extra; together with what it decides whether the final selection is
	 * posted.
	 */
	private String personContentMsg;
	private int what;

	private String qu_content;
	private String sheng_content = "";

	private String shi_content = "";
	// number of region levels loaded so far
	private Integer num = 0;

	/**
	 * The parent sent with the first request in onCreate. Each tap at level 1 or 2 replaces it
	 * with the tapped region's id.
	 */
	private String parent_id = "1";

	private List<LZGCityModel> list = new ArrayList<LZGCityModel>();

	private String userid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_list);
		context = this;
		Intent intent = this.getIntent();
		// The launching Intent must carry extras, because bundle2 is used without a null check.
		Bundle bundle2 = intent.getExtras();
		personContentMsg = bundle2.getString("car");
		what = bundle2.getInt("what1");

		initView();
		refreshAddData();
	}

	private LKAsyncHttpResponseHandler getHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object o) {

				// The list is cleared before parsing, so a failed or unparsable reply leaves an
				// empty list rather than the previous level's rows.
				list.clear();

				String result = (String) o;

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
					// Only is_err "0" counts as success. In any other case num stays unchanged, so
					// the next tap is still treated as the same level.
					if (jsonObject.getString("is_err").equals("0")) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("region_list");

						for (int i = 0; i < jsonArray.length(); i++) {
							LZGCityModel cityInfo = new LZGCityModel();
							JSONObject obj = (JSONObject) jsonArray.get(i);

							cityInfo.setRegion_name(obj
									.getString("region_name"));
							cityInfo.setRegion_id(obj.getString("region_id"));
							list.add(cityInfo);

						}

						carAdapter.notifyDataSetChanged();

						// num counts successful loads. The first reply sets it to 1, a reply after
						// a province tap sets it to 2, and a reply after a city tap sets it to 3.
						num++;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The cleared list is shown also after an error reply.
				carAdapter.notifyDataSetChanged();

			}
		};
	}

	private void refreshAddData() {

		HashMap<String, Object> dataMap = new HashMap<String, Object>();

		dataMap.put("act", "region_change");
		dataMap.put("parent_id", parent_id);

		HashMap<String, Object> mapend = new HashMap<String, Object>();
		mapend.put("methodName", "app_user.php");
		mapend.put("paramName", dataMap);

		// A new handler is built for each request, but every handler writes into the same list and
		// num.
		LKHttpRequest req1 = new LKHttpRequest(mapend, getHandler());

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

	private void initView() {
		listView = (ListView) findViewById(R.id.car_list);

		carAdapter = new CarAdapter(context);

		listView.setAdapter(carAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// Which branch runs depends on num at tap time, not on the request in flight, so a
				// tap before a reply arrives acts on the rows still shown.
				if (num == 1) {

					LZGCityModel cityInfo = list.get(position);
					sheng_content = cityInfo.getRegion_name();
					parent_id = cityInfo.getRegion_id();

					refreshAddData();

				} else if (num == 2) {
					LZGCityModel cityInfo = list.get(position);
					shi_content = cityInfo.getRegion_name();

					parent_id = cityInfo.getRegion_id();

					refreshAddData();

				} else if (num == 3) {
					LZGCityModel cityInfo = list.get(position);
					qu_content = cityInfo.getRegion_name();

					// The district's own id is sent, not parent_id, which still holds the city's
					// id.
					String currentRegionID = cityInfo.getRegion_id();

					Bundle bundle = new Bundle();
					// For example, the names A, B and C produce "A B C", with one space between
					// each pair.
					bundle.putString("shengshiquxian_description",
							sheng_content + " " + shi_content + " "
									+ qu_content);
					bundle.putString("parent_id", currentRegionID);

					// The message is posted only for "carlist" with what 8, but finish() runs
					// either way.
					if ("carlist".equals(personContentMsg) && what == 8) {
						// handler2 is a static field of LZGCommitAddressInfo. The message reaches
						// it through that handler's own queue after this activity closes.
						Message msg = LZGCommitAddressInfo.handler2
								.obtainMessage();
						msg.what = what;
						msg.setData(bundle);
						msg.sendToTarget();

					}

					finish();

				}

			}
		});
	}

	public class CarAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CarAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Reads the activity's list directly, so getHandler's changes appear after
			// notifyDataSetChanged.
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ZJGLViewHolder holder;
			if (convertView == null) {
				holder = new ZJGLViewHolder();
				convertView = mInflater.inflate(
						R.layout.car_activity_listview_item, null);
				holder.car_description = (TextView) convertView
						.findViewById(R.id.carname);

				convertView.setTag(holder);
			} else {
				holder = (ZJGLViewHolder) convertView.getTag();
			}

			holder.car_description
					.setText(list.get(position).getRegion_name());

			return convertView;

		}

	}

	public final class ZJGLViewHolder {

		public TextView car_description;

	}

}
