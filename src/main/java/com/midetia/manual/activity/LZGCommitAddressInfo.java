/*
 * Collects a delivery address and posts it, pre-filling the form when the intent carries an
 * address id. A CAR message with a district reaches DistrictSelectHandler, which requests that
 * district's trade areas; getHandlerD or getHandlerDX parse the reply into shanquanList, each area
 * holding its vendors, and picking an area in sp2 copies those vendors into shanjiaList for sp1.
 * Lists, adapters, spinners and chosen ids are static so static handlers can reach them, so
 * initEvent must run before any reply. CommitAddress validates and submits the fields; a
 * successful reply closes the screen.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.adapter.ShangJiaAdapter;
import com.midetia.manual.adapter.ShangQuanAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.ShangJiaModel;
import com.midetia.manual.model.ShangQuanModel;
import com.midetia.manual.view.VDateSelector;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写收货地址时选择省市区及商圈行政区划
 * 
 * 
 */

public class LZGCommitAddressInfo extends BaseActivity {

	/**
	 * BIRTHDAY is sent as "what" with VDateSelector; CAR is sent as "what1" with
	 * LZGCityListActivity, and DistrictSelectHandler handles message CAR.
	 */
	private static final int BIRTHDAY = 7;
	static final int CAR = 8;
	private EditText shouhuorenxingming, shoujihaoma, youzhengbianma,
			carspeed, xiangxidizhi;

	private String shouhuorenxingmingT, shoujihaomaT, youzhengbianmaT,
			shengshiquxianT, xiangxidizhiT;

	private ImageView button;

	private String userid;

	/**
	 * Set in onCreate and used by onTouch to start activities and by the response handlers for
	 * toasts.
	 */
	private static Context context = null;

	/**
	 * Empty or null means a new address; a non-empty value from the intent triggers refreshAddData
	 * and is sent back as address_id on submit.
	 */
	private String addressId = "";
	private static Spinner sp1, sp2;
	static EditText shengshiquxian;
	static String description;
	/**
	 * Written by DistrictSelectHandler or by the loaded address; parent_id is sent as the district
	 * id in both the trade-area request and the submitted address.
	 */
	static String parent_id;
	/**
	 * Ids of the chosen trade area and vendor; the loaded address sets them so getHandlerDX can
	 * preselect matching spinner rows, and CommitAddress overwrites them from the spinners.
	 */
	private static String shangquanid = "";
	private static String shangjiaid = "";

	/**
	 * Cleared and refilled in place rather than replaced, since adapter2 was constructed with this
	 * instance.
	 */
	static ArrayList<ShangQuanModel> shanquanList = new ArrayList<ShangQuanModel>();
	/**
	 * Backing list for sp1, holding the vendors of the selected trade area.
	 */
	private static ArrayList<ShangJiaModel> shanjiaList = new ArrayList<ShangJiaModel>();
	private static ShangQuanAdapter adapter2;
	private static ShangJiaAdapter adapter1;

	public static Handler handler2 = new DistrictSelectHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_commit_shouhuo_address);
		context = this;
		// Empty string when no user_id preference exists; it is sent as user_id in both the lookup
		// and the submit.
		userid = ApplicationEnvironment.getInstance().getPreferences()
				.getString("user_id", "");
		addressId = getIntent().getStringExtra("addressId");
		initView();
		initEvent();
		// A missing extra leaves addressId null, so the null check must come before length; only
		// an existing address is fetched.
		if (addressId != null && addressId.length() > 0) {

			refreshAddData();
		}

	}

	private void initEvent() {

		shengshiquxian.setOnTouchListener(onTouch);
		button.setOnClickListener(listener);

		sp2 = (Spinner) findViewById(R.id.shagnquanspinner);
		sp1 = (Spinner) findViewById(R.id.shagnjiaspinner);

		// The lists are static and outlive an earlier instance of this screen, so without
		// clearing, old areas and vendors would show.
		shanquanList.clear();
		shanjiaList.clear();
		adapter2 = new ShangQuanAdapter(LZGCommitAddressInfo.this, shanquanList);
		adapter1 = new ShangJiaAdapter(LZGCommitAddressInfo.this, shanjiaList);
		sp2.setAdapter(adapter2);
		sp2.setPrompt("请选择商圈");
		sp1.setAdapter(adapter1);
		sp1.setPrompt("请选择商家");

		sp2.setOnItemSelectedListener(new SpinnerSelectedListenerD());
		sp1.setOnItemSelectedListener(new SpinnerSelectedListenerL());

	}

	/**
	 * Requests the saved address identified by userid and addressId; getHandler fills the form and
	 * chains the trade-area request for its district.
	 */
	private void refreshAddData() {

		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("act", "get_user_address");
		map.put("user_id", userid);
		map.put("address_id", addressId);

		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_user.php");
		mapend2.put("paramName", map);

		LKHttpRequest req1 = new LKHttpRequest(mapend2, getHandler());

		LKHttpRequestQueue q = new LKHttpRequestQueue();

		LKHttpRequestQueueDone done = new LKHttpRequestQueueDone() {

			@Override
			public void onComplete() {
				super.onComplete();
			}

		};
		q.addHttpRequest(req1).executeQueue("正在查询请稍候...", done);
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	private void initView() {
		shouhuorenxingming = (EditText) findViewById(R.id.shouhuorenxingmingid);
		shoujihaoma = (EditText) findViewById(R.id.shoujihaomaid);
		youzhengbianma = (EditText) findViewById(R.id.youzhengbianmaid);
		shengshiquxian = (EditText) findViewById(R.id.shengshixianquid);
		xiangxidizhi = (EditText) findViewById(R.id.xiangxidizhiid);
		button = (ImageView) findViewById(R.id.tianjiandizhidid);

		TextView shouhuodizhiidll = (TextView) findViewById(R.id.shouhuodizhiidll);
		shouhuodizhiidll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tianjiandizhidid:
				CommitAddress();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Returns false so the touch is not consumed and the field keeps its default handling; only
	 * ACTION_UP starts a screen, so one tap opens it once rather than on every move event.
	 */
	private OnTouchListener onTouch = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (v.getId()) {

			case R.id.cardate:
				if (action == MotionEvent.ACTION_UP) {

					Intent i = new Intent(context, VDateSelector.class);
					Bundle bundle = new Bundle();
					bundle.putInt("what", BIRTHDAY);
					bundle.putString("birthDay", "birthDayOrRegister");
					i.putExtras(bundle);
					context.startActivity(i);
				}
				break;

			case R.id.shengshixianquid:

				if (action == MotionEvent.ACTION_UP) {

					Intent i = new Intent(context, LZGCityListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("what1", CAR);
					bundle.putString("car", "carlist");
					i.putExtras(bundle);
					context.startActivity(i);
				}

				break;

			}
			return false;
		}
	};

	/*
	 * 填写收货地址时选择商圈
	 */

	class SpinnerSelectedListenerD implements OnItemSelectedListener {

		boolean selected = false;

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// Vendors are replaced, not appended, so switching areas shows only the new area's
			// vendors; arg2 indexes shanquanList because it is adapter2's backing list.
			shanjiaList.clear();

			ShangQuanModel shangQuanModel = shanquanList.get(arg2);

			shanjiaList.addAll(shangQuanModel.getArrayList());

			adapter1.notifyDataSetChanged();

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/*
	 * 填写收货地址时选择商家
	 */

	class SpinnerSelectedListenerL implements OnItemSelectedListener {

		boolean selected = false;

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			selected = true;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	private void CommitAddress() {

		// getSelectedItem returns null when a spinner has no selection, so a form without areas or
		// vendors submits empty ids.
		ShangQuanModel model = (ShangQuanModel) sp2.getSelectedItem();

		ShangJiaModel sjModel = (ShangJiaModel) sp1.getSelectedItem();

		shangquanid = model != null ? model.getId() : "";
		shangjiaid = sjModel != null ? sjModel.getId() : "";

		// Without a network nothing is validated or sent and no message is shown.
		if (ApplicationEnvironment.getInstance().checkNetworkAvailable()) {

			shouhuorenxingmingT = shouhuorenxingming.getText().toString();
			shoujihaomaT = shoujihaoma.getText().toString();
			youzhengbianmaT = youzhengbianma.getText().toString();
			shengshiquxianT = shengshiquxian.getText().toString();
			xiangxidizhiT = xiangxidizhi.getText().toString();

			if (checkValue(shouhuorenxingmingT, shoujihaomaT, youzhengbianmaT,
					shengshiquxianT, xiangxidizhiT)) {

				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("act", "add_user_address");
				map.put("user_id", userid);
				map.put("consignee", shouhuorenxingmingT);
				map.put("tel", shoujihaomaT);
				map.put("zipcode", youzhengbianmaT);
				map.put("address_id", addressId);
				// parent_id is set by DistrictSelectHandler or getHandler; checkValue tests only
				// the displayed district text.
				map.put("district", parent_id);
				map.put("address", xiangxidizhiT);
				map.put("address_bus", shangquanid);
				map.put("vendor_id", shangjiaid);

				Log.i("地区id", parent_id);
				Log.i("商圈id", shangquanid);
				Log.i("商家id", shangjiaid);

				HashMap<String, Object> mapend2 = new HashMap<String, Object>();
				mapend2.put("methodName", "app_user.php");
				mapend2.put("paramName", map);

				LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());

				LKHttpRequestQueue q = new LKHttpRequestQueue();

				LKHttpRequestQueueDone done = new LKHttpRequestQueueDone() {

					@Override
					public void onComplete() {
						super.onComplete();
					}

				};
				q.addHttpRequest(req1).executeQueue(null, done);
			}

		}
	}

	/**
	 * Checks fields in form order and stops at the first failure, showing one toast per call; an
	 * empty name together with a bad phone reports only the name. The strings come from
	 * getText().toString(), so none are null.
	 */
	private Boolean checkValue(String shouhuorenxingmingT,
			String shoujihaomaT, String youzhengbianmaT,
			String shengshiquxianT, String xiangxidizhiT) {

		if (shouhuorenxingmingT.length() == 0) {
			showToast("请输入收货人姓名");
			return false;
		} else if (shoujihaomaT.length() == 0
				|| (!isMobileNum(shoujihaomaT))) {
			showToast("请输入正确的手机号码");
			return false;
		} else if (youzhengbianmaT.length() == 0 || (!checkPost(youzhengbianmaT))) {
			showToast("请输入邮政编码");
			return false;
		} else if (shengshiquxianT.length() == 0) {
			showToast("请输入省市区县");
			return false;
		} else if (xiangxidizhiT.length() == 0) {
			showToast("请输入详细地址");
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 判断输入是否符合手机号格式
	 * 
	 */
	public boolean isMobileNum(String num) {

		// Accepts exactly 11 digits starting with 13, 15 or 18: 13812345678 passes, while
		// 14712345678 and 1381234567 fail.
		String str = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";

		Pattern p = Pattern.compile(str);

		Matcher m = p.matcher(num);

		return m.matches();

	}

	public boolean checkPost(String post) {

		// String.matches needs the whole input to match, so this accepts exactly six digits:
		// 100000 passes, 10000 and 1000000 fail.
		String strPattern = "[0-9]\\d{5}(?!\\d)";
		return post.matches(strPattern);
	}

	/**
	 * Handles the get_user_address reply: on is_err 0 it fills every form field, restores the
	 * district and the two ids, then chains the address_bus request so getHandlerDX can rebuild
	 * and preselect the spinners; any other is_err shows err_msg.
	 */
	private LKAsyncHttpResponseHandler getHandler() {

		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {

				String json = (String) obj;

				Log.i("message", json);
				try {
					JSONObject object = new JSONObject(json);
					if (object.getString("is_err").equals("0")) {
						JSONObject oo = object.getJSONObject("user_address");

						shouhuorenxingming.setText(oo.getString("consignee"));
						shoujihaoma.setText(oo.getString("tel"));
						youzhengbianma.setText(oo.getString("zipcode"));
						xiangxidizhi.setText(oo.getString("address"));
						// The displayed district joins province, city and district names, while
						// parent_id keeps only the district id.
						shengshiquxian.setText(oo.getString("province_name")
								+ oo.getString("city_name")
								+ oo.getString("district_name"));

						parent_id = oo.getString("district");
						shangquanid = oo.getString("address_bus");
						shangjiaid = oo.getString("vendor_id");

						// Cleared before the chained request because getHandlerDX appends.
						shanquanList.clear();

						HashMap<String, Object> map = new HashMap<String, Object>();

						map.put("act", "address_bus");
						map.put("district_id", parent_id);

						HashMap<String, Object> mapend2 = new HashMap<String, Object>();
						mapend2.put("methodName", "app_user.php");
						mapend2.put("paramName", map);

						LKHttpRequest req1 = new LKHttpRequest(mapend2,
								getHandlerDX());

						LKHttpRequestQueue q = new LKHttpRequestQueue();

						LKHttpRequestQueueDone done = new LKHttpRequestQueueDone() {

							@Override
							public void onComplete() {
								super.onComplete();
							}

						};
						q.addHttpRequest(req1).executeQueue(null, done);

					} else {
						Toast.makeText(context, object.getString("err_msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed reply or missing key is logged and leaves the form filled only
					// up to the failing field.
					e.printStackTrace();
				}

			}
		};
	}

	/**
	 * Parses a bus_list reply the same way as getHandlerD, then restores the saved choice: it
	 * selects the area whose id equals shangquanid, copies that area's vendors into shanjiaList
	 * and selects the vendor matching shangjiaid. For example, areas with ids 5 and 9 and
	 * shangquanid 9 select row 1 of sp2.
	 */
	protected static LKAsyncHttpResponseHandler getHandlerDX() {

		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				int k;

				String json = (String) obj;

				Log.i("dddd", json);
				try {
					JSONObject object = new JSONObject(json);

					if (object.getString("is_err").equals("0")) {

						JSONArray arrayList = object.getJSONArray("bus_list");
						for (k = 0; k < arrayList.length(); k++) {

							ShangQuanModel shangQuan = new ShangQuanModel();
							JSONObject oo = (JSONObject) arrayList.get(k);

							shangQuan.setName(oo.getString("district_name"));
							shangQuan.setId(oo.getString("district_id"));

							JSONArray array = oo.getJSONArray("vendor_list");

							ArrayList<ShangJiaModel> shanjiList = new ArrayList<ShangJiaModel>();

							for (int l = 0; l < array.length(); l++) {
								ShangJiaModel shangjiaModel = new ShangJiaModel();
								JSONObject ll = (JSONObject) array.get(l);
								shangjiaModel.setId(ll.getString("vendor_id"));
								shangjiaModel.setName(ll
										.getString("vendor_name"));
								shanjiList.add(shangjiaModel);
							}
							shangQuan.setArrayList(shanjiList);
							shanquanList.add(shangQuan);
						}
						adapter2.notifyDataSetChanged();

						ShangQuanModel model = null;
						// If ids repeat, the last matching area wins, since model is overwritten
						// on each match.
						for (k = 0; k < shanquanList.size(); k++) {

							if (shanquanList.get(k).getId().equals(shangquanid)) {
								sp2.setSelection(k);
								model = shanquanList.get(k);
							}
						}

						// With no matching area, the vendor list and the sp1 selection are left as
						// they are.
						if (model != null) {

							ArrayList<ShangJiaModel> shangjiaModelList = model
									.getArrayList();
							shanjiaList.addAll(shangjiaModelList);
							adapter1.notifyDataSetChanged();

							for (int l = 0; l < shangjiaModelList.size(); l++) {

								if (shangjiaModelList.get(l).getId()
										.equals(shangjiaid)) {
									sp1.setSelection(l);
								}
							}
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Handles the add_user_address reply: is_add of 0 closes the screen, any other value shows a
	 * toast and keeps the form for another attempt.
	 */
	private LKAsyncHttpResponseHandler getPHandler() {

		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {

				String json = (String) obj;
				try {
					JSONObject object = new JSONObject(json);
					if (object.getString("is_add").equals("0")) {
						finish();

					} else {
						Toast.makeText(context, "提交收货地址失败，请重新提交",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Parses the address_bus reply for a newly chosen district; the caller has already cleared
	 * shanquanList. Each bus_list entry becomes a ShangQuanModel with its vendor_list as
	 * ShangJiaModel items: two areas with 3 and 0 vendors give two rows, the second with no
	 * vendors.
	 */
	protected static LKAsyncHttpResponseHandler getHandlerD() {

		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String json = (String) obj;

				Log.i("lll", json);
				try {
					JSONObject object = new JSONObject(json);

					String is_error = object.getString("is_err");
					// Cleared even when is_err is non-zero, so a failed lookup still drops the
					// previous district's vendors.
					shanjiaList.clear();
					if (is_error.equals("0")) {

						JSONArray arrayList = object.getJSONArray("bus_list");
						for (int k = 0; k < arrayList.length(); k++) {

							ShangQuanModel shangQuan = new ShangQuanModel();
							JSONObject oo = (JSONObject) arrayList.get(k);

							shangQuan.setName(oo.getString("district_name"));
							shangQuan.setId(oo.getString("district_id"));

							JSONArray array = oo.getJSONArray("vendor_list");

							ArrayList<ShangJiaModel> shanjiList = new ArrayList<ShangJiaModel>();

							for (int l = 0; l < array.length(); l++) {
								ShangJiaModel shangjiaModel = new ShangJiaModel();
								JSONObject ll = (JSONObject) array.get(l);
								shangjiaModel.setId(ll.getString("vendor_id"));
								shangjiaModel.setName(ll
										.getString("vendor_name"));
								shanjiList.add(shangjiaModel);
							}
							shangQuan.setArrayList(shanjiList);
							shanquanList.add(shangQuan);
						}
						// Unlike getHandlerDX, no row is preselected here.
						adapter2.notifyDataSetChanged();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}

}
