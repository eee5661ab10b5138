/*
 * Shows the signed-in user's saved delivery addresses and lets the user pick a default, add, edit
 * or delete one, with every server call going to app_user.php through an LKHttpRequestQueue.
 * onCreate reads the user id and wires the views, and onResume reloads the list each time the
 * screen comes forward, so returning from the add or edit screen shows fresh data. The addresses
 * list is shared state: the list handler clears and refills it, and the inner adapter reads it
 * directly for every row. Tapping a row asks the server to make that address the default, and the
 * row's delete button asks for confirmation, deletes, then reloads.
 */
package com.midetia.manual.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.AddressModel;
import com.midetia.manual.view.LKAlertDialog;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(21)
public class LZGMyAddressActivity extends BaseActivity {
	private ListView listview;
	/**
	 * Only ever cleared and refilled, never replaced, so the adapter and the click listener always
	 * see the same list object.
	 */
	private List<AddressModel> addresses = new ArrayList<AddressModel>();
	/**
	 * Holds an empty string when no user_id is stored in preferences; it is sent as-is in every
	 * request.
	 */
	private String userid;
	private String act;
	private Context context;
	/**
	 * The address chosen by the last row tap; setAddressData reads it, so it must be set before
	 * that call.
	 */
	private String address_id;
	private AddressAdapter addressAdapter;
	private ImageView button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_addresses_activity);
		// init must run first, because initView hands context to the adapter, which builds its
		// LayoutInflater from it.
		this.init();
		this.initView();

	}

	/**
	 * The inner map carries the action and its arguments, and the outer map names the endpoint and
	 * wraps them under paramName; the same two-level shape is used by the set-default and delete
	 * requests.
	 */
	private void refreshPData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "user_all_address");
		map.put("user_id", userid);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_user.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
		LKHttpRequestQueue requestQueue = new LKHttpRequestQueue();
		requestQueue.addHttpRequest(req1).executeQueue("正在查询请稍候...", new LKHttpRequestQueueDone() {

			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}

	private LKAsyncHttpResponseHandler getPHandler() {
		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				// Clearing before parsing means an error reply or bad JSON leaves the list empty
				// once the adapter is notified, rather than showing stale rows.
				addresses.clear();
				String json = (String) obj;
				Log.e("json", json);
				try {
					JSONObject obje = new JSONObject(json);
					String is_err = obje.getString("is_err");
					// Only the string "0" counts as success; any other value shows the server's
					// err_msg, and a missing key throws and lands in the catch.
					if (is_err.equals("0")) {
						JSONArray jsonarray = obje.getJSONArray("user_address_list");
						for (int i = 0; i < jsonarray.length(); i++) {
							AddressModel address = new AddressModel();
							// A missing field throws partway through the loop; the rows already
							// added stay, and the catch still notifies, so a partial list is
							// shown.
							JSONObject objec = (JSONObject) jsonarray.get(i);
							String address_id = objec.getString("address_id");
							address.setAddressID(address_id);
							String consignee = objec.getString("consignee");
							address.setAddressName(consignee);
							String tel = objec.getString("tel");
							address.setAddressPhone(tel);
							String detail_address = objec.getString("detail_address");
							address.setAddressDetail(detail_address);
							String is_default = objec.getString("is_default");
							address.setIs_default_Address(is_default);
							addresses.add(address);
						}
						// The adapter has no copy of the data, so every path that changes
						// addresses must notify it or the list keeps drawing old rows.
						addressAdapter.notifyDataSetChanged();
					} else {
						addressAdapter.notifyDataSetChanged();
						String err_msg = obje.getString("err_msg");
						Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
					addressAdapter.notifyDataSetChanged();
				}
			}
		};

		return handler;
	}

	private void setAddressData() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "set_default_address");
		map.put("user_id", userid);
		map.put("address_id", address_id);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_user.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getHandler());
		LKHttpRequestQueue requestQueue = new LKHttpRequestQueue();
		requestQueue.addHttpRequest(req1).executeQueue("正在查询请稍候...", new LKHttpRequestQueueDone() {

			@Override
			public void onComplete() {
				super.onComplete();
			}
		});

	}

	/**
	 * Unlike the other handlers this reads is_set, not is_err; a value of "0" closes the screen,
	 * and anything else keeps it open and shows err_msg.
	 */
	private LKAsyncHttpResponseHandler getHandler() {
		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject obje = new JSONObject(json);
					String is_err = obje.getString("is_set");
					if (is_err.equals("0")) {
						LZGMyAddressActivity.this.finish();

					} else {
						String err_msg = obje.getString("err_msg");
						Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		return handler;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Runs after onCreate too, so it handles the first load as well as reloads after the add or
	 * edit screens return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.refreshPData();
	}

	private void init() {
		context = LZGMyAddressActivity.this;
		SharedPreferences settings = ApplicationEnvironment.getInstance().getPreferences();
		// getString returns the given "" when the key is absent.
		userid = settings.getString("user_id", "");

	}

	private void initView() {

		listview = (ListView) this.findViewById(R.id.addressList);
		button = (ImageView) this.findViewById(R.id.addAddressId);
		addressAdapter = new AddressAdapter(context);
		listview.setAdapter(addressAdapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			// 收货地址条目
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes addresses, which the adapter also uses, so the row and the
				// model match.
				AddressModel address = addresses.get(position);
				// The id goes through the field, not a parameter, because setAddressData takes
				// none.
				address_id = address.getAddressID();
				setAddressData();

			}
		});

		/* 返回 */
		TextView shouhuodizhiid = (TextView) this.findViewById(R.id.shouhuodizhiid);
		shouhuodizhiid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LZGMyAddressActivity.this.finish();
			}
		});

		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No addressId extra is put here, unlike the row's edit button, which is what
				// separates adding from editing.
				Intent intent = new Intent(context, LZGCommitAddressInfo.class);
				startActivity(intent);
			}
		});

		listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false leaves the long press unconsumed and does nothing else.
				return false;
			}
		});
	}

	/**
	 * The parameter shadows the address_id field, so the id passed from the dialog is sent, not
	 * the last tapped row's.
	 */
	private void refreshPData_delete(String address_id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "delete_user_address");
		map.put("address_id", address_id);
		map.put("user_id", userid);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_user.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler_delete());
		LKHttpRequestQueue requestQueue = new LKHttpRequestQueue();
		requestQueue.addHttpRequest(req1).executeQueue("正在查询请稍候...", new LKHttpRequestQueueDone() {

			@Override
			public void onComplete() {
				super.onComplete();
			}
		});
	}

	private LKAsyncHttpResponseHandler getPHandler_delete() {
		LKAsyncHttpResponseHandler handler = new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject obje = new JSONObject(json);
					String is_err = obje.getString("is_err");
					if (is_err.equals("0")) {
						// 请求成功
						refreshPData();
					} else {
						String err_msg = obje.getString("err_msg");
						Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		return handler;
	}

	/**
	 * Asks to confirm a deletion. It is not cancelable, so only the two buttons close it, and
	 * only "删除" sends the request.
	 */
	private void showDeleteDialog(final String addressId) {
		LKAlertDialog dialog = new LKAlertDialog(this);
		dialog.setTitle("提示");
		dialog.setMessage("确定删除该收货地址？");
		dialog.setCancelable(false);
		dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				refreshPData_delete(addressId);

			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.create_2().show();
	}

	/**
	 * Binds rows straight from the activity's addresses list.
	 */
	class AddressAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Kept for building the edit intent in the row's update listener.
		 */
		private Context context;

		public AddressAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return addresses.size();
		}

		@Override
		public Object getItem(int position) {
			return addresses.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position is used as the id.
			return position;
		}

		/**
		 * Holder cached in each row's tag so recycled rows skip the findViewById lookups.
		 */
		public class AdapterViews {
			public TextView addressname;
			public TextView addressphone;
			public TextView addressDetail;
			public ImageView defaultAddress;
			public TextView deleteaddress;
			public TextView updateaddress;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViews views;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.lzg_shouhuodizhi_child_item, null);
				views = new AdapterViews();
				views.addressname = (TextView) convertView.findViewById(R.id.addressnameid);
				views.addressphone = (TextView) convertView.findViewById(R.id.addressphoneid);
				views.addressDetail = (TextView) convertView.findViewById(R.id.addressDetailid);
				views.deleteaddress = (TextView) convertView.findViewById(R.id.deleteaddressId);
				views.updateaddress = (TextView) convertView.findViewById(R.id.updateaddressId);
				views.defaultAddress = (ImageView) convertView.findViewById(R.id.defaultId);
				convertView.setTag(views);
			} else {
				views = (AdapterViews) convertView.getTag();
			}

			views.addressname.setText(addresses.get(position).getAddressName());
			views.addressphone.setText(addresses.get(position).getAddressPhone());
			views.addressDetail.setText(addresses.get(position).getAddressDetail());
			final AddressModel model = addresses.get(position);
			String is_default = model.getIs_default_Address();
			// Only the exact string "1" shows the marker; GONE must be set explicitly, since a
			// recycled row may still show it from an earlier address.
			if (is_default.equals("1")) {
				views.defaultAddress.setVisibility(View.VISIBLE);
			} else {
				views.defaultAddress.setVisibility(View.GONE);
			}

			/* 删除收货地址监听 */
			views.deleteaddress.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showDeleteDialog(model.getAddressID());

				}
			});

			/* 修改收货地址监听 */
			views.updateaddress.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LZGCommitAddressInfo.class);
					// The id under "addressId" is how LZGCommitAddressInfo is told which address
					// to edit.
					intent.putExtra("addressId", model.getAddressID());
					startActivity(intent);
				}
			});

			return convertView;
		}
	}
}
