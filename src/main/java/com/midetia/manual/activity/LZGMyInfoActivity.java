/*
 * Builds the user-profile screen from a "user_list" request to app_user.php, sent on create and
 * again on every resume. getPHandler parses the JSON reply and branches on is_login. A logged-in
 * reply fills the summary texts, order badges and optional message, pickup, express and QR rows,
 * then saves the id, avatar path, points and balance to shared preferences. Only if that save
 * commits does it inflate the header and wire the click listeners; any other reply shows a login
 * prompt instead. The userid field is shared by every request and is reset from preferences, from
 * the reply and on logout.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Message;
import com.midetia.manual.model.PickDownModel;
import com.midetia.manual.model.PickUpModel;
import com.midetia.manual.view.LKAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LZGMyInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for SelectPicActivity; onActivityResult switches on this constant with a single
	 * case 10, so that case runs only while the value stays 10.
	 */
	public static int  TO_SELECT_PHOTO = 10;
	/**
	 * Starts as the stored user_id (default "") in init, is replaced by the id in each logged-in
	 * reply, is re-read after login and is set to "" on logout; the click guards in initView test
	 * its length, so it is kept non-null.
	 */
	public String userid;
	private ImageView unpayButton;
	private TextView leixiao;
	private TextView buycount;
	private TextView zhuceid;
	private TextView bonall;
	private TextView qiandao;
	private ImageView daifahuo;
	private ImageView daipingjia;
	private ImageView daishouhuo;
	private TextView daifahuo_count;
	private TextView daipingjia_count;
	private TextView daishouhuo_count;
	private TextView unpay_count;
	private RelativeLayout myorder_all;
	private RelativeLayout myinputandout;
	private RelativeLayout shezhiid;
	private RelativeLayout tuiguanid;

	private RelativeLayout woyaojijian;
	
	private LinearLayout showall;
	private ImageView imagexiala;
	private RelativeLayout mycountid;
	private RelativeLayout add_address_id;
	private RelativeLayout myhongbao;
	private RelativeLayout shangjiaid;
	private RelativeLayout paijianrenwuid;
	private RelativeLayout shoujianrenwuid;
	/**
	 * This list and the two below are cleared before they are refilled on each reply, so repeated
	 * refreshes never duplicate entries; a reply whose section flag is not "0" leaves the previous
	 * contents in place.
	 */
	private ArrayList<Message> messageList = new ArrayList<Message>();
	private ArrayList<PickUpModel> pickUpList = new ArrayList<PickUpModel>();
	private ArrayList<PickDownModel> pickDownList = new ArrayList<PickDownModel>();
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Header slot that addCurrentView empties and refills with either the logged-in header or the
	 * login prompt.
	 */
	public LinearLayout ll_content;
	public String username;
	public String userPicPath;
	/**
	 * Built once in initView and used only when the avatar is loaded into the logged-in header.
	 */
	DisplayImageOptions options;

	private TextView button, textView;
	/**
	 * Image path returned by SelectPicActivity; upUserPic wraps it in a File for upload.
	 */
	public String user_headpath = null;
	private TextView loginout;
	private TextView my_surplus;
	public String pay_points;
	private String user_money;
private TextView my_itegerid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// init must run before the reply arrives because the handler uses context and
		// layoutInflater, and initView must run first because the handler writes into the views it
		// finds.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_myinfo_activity);
		init();
		initView();
		refreshPData();
	}

	/**
	 * Sends user_id, act=user_list and the device id as t_num; the inner map holds the form fields
	 * and the outer map names the endpoint script, the shape every request in this class uses; the
	 * reply is processed by getPHandler.
	 */
	private void refreshPData() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("user_id", userid);
		map.put("act", "user_list");
		String ieme = ApplicationEnvironment.getInstance().getIEME();
		// A null device id becomes "" so that both the t_num field and the log call receive a
		// string.
		if (ieme == null) {
			ieme = "";
		}
		map.put("t_num", ieme);
		Log.i("imed", ieme);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_user.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
		// The done callback adds nothing beyond its superclass; all screen updates happen in the
		// response handler.
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(
				"正在请求数据请稍候...", new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});

	}

	/**
	 * Sends act=sign_in for the current userid; it is reachable only through the qiandao listener,
	 * which is attached only in the logged-in branch of getPHandler.
	 */
	private void signPData() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("user_id", userid);
		map.put("act", "sign_in");
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "app_user.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getSingHandler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(
				"正在请求数据请稍候...", new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}

	/**
	 * Shows the reply's err_msg as a toast whatever is_err holds, so is_err matters only in that
	 * getInt must succeed; a missing or non-numeric is_err throws into the catch and nothing is
	 * shown.
	 */
	@SuppressLint("NewApi") private LKAsyncHttpResponseHandler getSingHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.e("=============================", json);

				try {
					JSONObject jobj = new JSONObject(json);
					Integer i = jobj.getInt("is_err");
					if (i == 1) {
						Toast.makeText(context, jobj.getString("err_msg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, jobj.getString("err_msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		};
	}

	/**
	 * Turns one user_list reply into the whole screen state, and all later taps go through the
	 * listeners it attaches.
	 */
	@SuppressLint("NewApi") private LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.e("=============================", json);

				try {
					JSONObject jobj = new JSONObject(json);
					// is_login equal to 1 selects the logged-in branch and any other number
					// selects the login prompt; a missing key throws to the outer catch, leaving
					// the screen unchanged.
					Integer i = jobj.getInt("is_login");
					if (i == 1) {
						JSONObject obl = jobj.getJSONObject("user");
						// The id from the reply replaces the field, so later sign-in, avatar
						// upload and the stored user_id all use the server's value.
						userid = obl.getString("user_id");
						username = obl.getString("user_name");
						leixiao.setText("累计消费" + jobj.getString("total_amount"));
						zhuceid.setText("注册时间" + obl.getString("reg_time"));
						buycount.setText("购买次数"
								+ jobj.getString("order_all"));
						bonall.setText("当前可用红包("
								+ jobj.getString("bonus") + ")");
						
						userPicPath = jobj.getString("avatar_dir");
						Log.e("userPicPathuserPicPath=======", userPicPath);
						pay_points = obl.getString("pay_points");
						user_money = obl.getString("user_money");
						// message, express_message and extension are all read with getJSONObject,
						// so if any one is absent the exception skips everything after it: badges,
						// preferences, header and listeners.
						JSONObject objFlag = jobj.getJSONObject("message");
						String is_err_flag = objFlag.getString("is_err");
						// Messages are loaded and the shangjiaid row is shown and wired only when
						// is_err is the string "0".
						if (is_err_flag.equals("0")) {
							messageList.clear();
							JSONArray array = objFlag
									.getJSONArray("code_message");
							for (int k = 0; k < array.length(); k++) {
								// Each element is cast to JSONObject; a non-object element throws
								// and is caught by the outer catch (Exception).
								JSONObject oo = (JSONObject) array.get(k);
								Message message = new Message();

								message.setComment(oo.getString("comment"));
								message.setMessage_name(oo
										.getString("message_name"));
								message.setMessage_page_url(oo
										.getString("message_page_url"));
								message.setMessage_text(oo
										.getString("message_text"));
								message.setMessage_time(oo
										.getString("message_time"));
								messageList.add(message);
							}
							
							shangjiaid.setVisibility(View.VISIBLE);
							shangjiaid
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													LZGMyInfoActivity.this,
													MessageListActivity.class);
											// The listener reads the field when it is clicked, so
											// it sends the list from the most recent successful
											// reply.
											intent.putExtra("list",
													messageList);
											startActivity(intent);
										}
									});
						}
						JSONObject expressObject = jobj.getJSONObject("express_message");
						String is_flag = expressObject.getString("is_err");
						// Both the pickup and the express arrays are required once this flag is
						// "0"; either one missing aborts the rest of the handler.
						if(is_flag.equals("0")){
							pickUpList.clear();
							pickDownList.clear();
							
							JSONArray array = expressObject
									.getJSONArray("pickup");
							for (int k = 0; k < array.length(); k++) {
								JSONObject oo = (JSONObject) array.get(k);
								PickUpModel model = new PickUpModel();
								model.setSender_addr(oo.getString("sender_addr"));
								model.setSender_name(oo.getString("sender_name"));
								model.setSender_mobilephone(oo.getString("sender_mobilephone"));
								pickUpList.add(model);
							}
							shoujianrenwuid.setVisibility(View.VISIBLE);
							shoujianrenwuid
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													LZGMyInfoActivity.this,
													PickUpListActivity.class);
											intent.putExtra("list",
													pickUpList);
											startActivity(intent);
										}
									});
							// Express entries fill pickDownList, which is sent to
							// PickDownListActivity under "pdlist" rather than "list".
							JSONArray array2 = expressObject
									.getJSONArray("express");
							for (int k = 0; k < array2.length(); k++) {
								JSONObject oo = (JSONObject) array2.get(k);
								PickDownModel model = new PickDownModel();
								model.setSender_name(oo.getString("sender_name"));
								model.setNumber(oo.getString("number"));
								model.setReceiver_name(oo.getString("receiver_name"));
								model.setReceiver_mobile_phone(oo.getString("receiver_mobile_phone"));
								model.setReceiver_addr(oo.getString("receiver_addr"));
								pickDownList.add(model);
							}

							paijianrenwuid.setVisibility(View.VISIBLE);
							paijianrenwuid
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													LZGMyInfoActivity.this,
													PickDownListActivity.class);
											intent.putExtra("pdlist",
													pickDownList);
											startActivity(intent);
										}
									});
						}

						JSONObject extension = jobj.getJSONObject("extension");
						// This section's flag key is "is_error", unlike the "is_err" key read in
						// the two sections above.
						String is_extension = extension.getString("is_error");
						if (is_extension.equals("0")) {
							// Declared final so the listener keeps the URL from this reply.
							final String url = extension.getString("url");
							tuiguanid.setVisibility(View.VISIBLE);
							tuiguanid.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													LZGMyInfoActivity.this,
													ShowQrActivity.class);
											intent.putExtra("data", url);
											startActivity(intent);
										}
									});
						}

						// Each badge compares the count as a string: "0" hides it, and any other
						// text is shown as is, so order_topay "3" shows "3" and "00" would also be
						// shown.
						if (!jobj.getString("order_topay").equals("0")) {
							unpay_count
									.setText(jobj.getString("order_topay"));
							unpay_count.setVisibility(View.VISIBLE);
						} else {
							unpay_count.setVisibility(View.GONE);
						}

						if (!jobj.getString("order_toship").equals("0")) {
							daifahuo_count.setText(jobj
									.getString("order_toship"));
							daifahuo_count.setVisibility(View.VISIBLE);
						} else {
							daifahuo_count.setVisibility(View.GONE);
						}
						if (!jobj.getString("order_torecieve").equals("0")) {
							daishouhuo_count.setText(jobj
									.getString("order_torecieve"));
							daishouhuo_count.setVisibility(View.VISIBLE);
						} else {
							daishouhuo_count.setVisibility(View.GONE);
						}
						if (!jobj.getString("order_tocomment").equals("0")) {
							daipingjia_count.setText(jobj
									.getString("order_tocomment"));
							daipingjia_count.setVisibility(View.VISIBLE);
						} else {
							daipingjia_count.setVisibility(View.GONE);
						}
						// The four values are saved in one commit, which is synchronous and
						// returns whether the write succeeded.
						SharedPreferences pref = ApplicationEnvironment
								.getInstance().getPreferences();
						SharedPreferences.Editor edit = pref.edit();
						edit.putString("userPicPath", userPicPath);
						edit.putString("user_id", userid);
						edit.putString("pay_points", pay_points);
						edit.putString("user_money", user_money);
						boolean flag = edit.commit();
						my_surplus.setText(user_money);
						my_itegerid.setText(pay_points);
						// The header and every logged-in listener below are set up only when the
						// commit succeeded; on failure the previous header and listeners remain.
						if (flag) {
							View recommendView = layoutInflater.inflate(
									R.layout.update_activity_userinfo, null);
							// setPadding takes pixels, so the 45-pixel side inset changes in size
							// with screen density.
							recommendView.setPadding(45, 0, 45, 0);
							final TextView textv = (TextView) recommendView
									.findViewById(R.id.editText1);
							ImageView myhead = (ImageView) recommendView.findViewById(R.id.myhead);
							textv.setText(username);
							
							ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
							// An empty avatar path uses the bundled drawable; a non-empty path is
							// appended to the image host prefix and loaded with options and the
							// fade-in listener.
							if(userPicPath!=null&&!userPicPath.equals("")&&userPicPath.length()!=0){
							imageLoader.displayImage("http://img.example/" + userPicPath, myhead, options, animateFirstListener);
							}else{
								myhead.setImageResource(R.drawable.carapp);
							}
							
							
							
							// Replaces the previous header, so refreshing on every resume never
							// stacks views.
							addCurrentView(recommendView);
							loginout.setVisibility(View.VISIBLE);
							loginout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LKAlertDialog dialog = new LKAlertDialog(LZGMyInfoActivity.this);
									dialog.setTitle("提示");
									dialog.setMessage("您确定要退出登录吗？");
									dialog.setCancelable(false);
									// Confirming dismisses the dialog, clears the stored user_id
									// and the field, and opens MainActivityGroup only if the
									// commit succeeded; the stored avatar path, points and balance
									// stay as they were.
									dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
											arg0.dismiss(); //关闭alertDialog
												SharedPreferences pref = ApplicationEnvironment
														.getInstance().getPreferences();
												SharedPreferences.Editor edit = pref.edit();
												edit.putString("user_id", "");
												userid = "";
												boolean flag = edit.commit();
												if(flag){
													
													Intent intent = new Intent(
															LZGMyInfoActivity.this,
															MainActivityGroup.class);
													startActivity(intent);
												}
												
										}
									});
									//取消
									dialog.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									dialog.create_2().show();
								}
							});
							qiandao.setVisibility(View.VISIBLE);
							qiandao
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											signPData();
										}
									});
							
							myhead.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(LZGMyInfoActivity.this,
											SelectPicActivity.class);
									// The chosen path comes back through onActivityResult under
									// TO_SELECT_PHOTO and starts the upload.
									startActivityForResult(intent, TO_SELECT_PHOTO);
								}
							});
							unpayButton
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													LZGMyInfoActivity.this,
													LZGMyOrderActivity.class);
											// Each order entry opens LZGMyOrderActivity with its
											// own type: "1" myorder_all, "2" unpayButton, "3"
											// daifahuo, "4" daishouhuo, "5" daipingjia.
											intent.putExtra("type", "2");
											startActivity(intent);
										}
									});

							daifahuo
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													LZGMyInfoActivity.this,
													LZGMyOrderActivity.class);
											intent.putExtra("type", "3");
											startActivity(intent);
										}
									});

							daishouhuo
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													LZGMyInfoActivity.this,
													LZGMyOrderActivity.class);
											intent.putExtra("type", "4");
											startActivity(intent);
										}
									});

							daipingjia
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													LZGMyInfoActivity.this,
													LZGMyOrderActivity.class);
											intent.putExtra("type", "5");
											startActivity(intent);
										}
									});
							myorder_all
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(
													LZGMyInfoActivity.this,
													LZGMyOrderActivity.class);
											intent.putExtra("type", "1");
											startActivity(intent);
										}
									});
							mycountid
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Toggles showall between GONE and VISIBLE and swaps
											// the arrow icon to match; if the view is INVISIBLE,
											// neither branch matches and the tap does nothing.
											if (showall.getVisibility() == View.GONE) {
												showall.setVisibility(View.VISIBLE);
												imagexiala
														.setImageResource(R.drawable.jianyou2_yonghuzhongxin_icon);
											} else if (showall.getVisibility() == View.VISIBLE) {
												showall.setVisibility(View.GONE);
												imagexiala
														.setImageResource(R.drawable.jiantou_yonghuzhongxin);
											}

										}

									});
							add_address_id
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// context was set to this activity in init, so this is
											// the same as starting the activity directly.
											Intent intent = new Intent(
													LZGMyInfoActivity.this.context,
													LZGMyAddressActivity.class);
											context.startActivity(intent);
										}
									});
							woyaojijian.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(LZGMyInfoActivity.this,
											PickUpActivity.class);
									startActivity(intent);
								}
							});
							

						}
					} else {
						// Not logged in: the header slot gets the login prompt, whose text and
						// image both open LoginActivity with request code 111111, which
						// onActivityResult answers with a refresh.
						View recommendView = layoutInflater.inflate(
								R.layout.activity_button, null);

						addCurrentView(recommendView);
						final TextView loginButton = (TextView) recommendView
								.findViewById(R.id.user_login);
						ImageView userLogin = (ImageView) recommendView.findViewById(R.id.userPic);
						loginButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										LZGMyInfoActivity.this,
										LoginActivity.class);
								startActivityForResult(intent, 111111);
							}
						});
						userLogin.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										LZGMyInfoActivity.this,
										LoginActivity.class);
								startActivityForResult(intent, 111111);
							}
						});
						// The order icons and woyaojijian are rebound to a toast here, but
						// myorder_all, mycountid, add_address_id, loginout and qiandao are not
						// rebound, so they keep any listeners set by an earlier logged-in reply.
						unpayButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Toast.makeText(getApplicationContext(),
												"请登陆查看", Toast.LENGTH_LONG)
												.show();
									}
								});

						daifahuo
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Toast.makeText(getApplicationContext(),
												"请登陆查看", Toast.LENGTH_LONG)
												.show();
									}
								});

						daishouhuo
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Toast.makeText(getApplicationContext(),
												"请登陆查看", Toast.LENGTH_LONG)
												.show();
									}
								});

						daipingjia
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Toast.makeText(getApplicationContext(),
												"请登陆查看", Toast.LENGTH_LONG)
												.show();
									}
								});
						woyaojijian.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Toast.makeText(getApplicationContext(),
										"请登陆查看", Toast.LENGTH_LONG)
										.show();
							}
						});
						
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		};
	}

	
	
	/**
	 * Empties ll_content and adds the view, so the header slot always holds exactly one view.
	 */
	public void addCurrentView(View view) {
		if (ll_content != null) {
			ll_content.removeAllViews();
		}
		ll_content.addView(view);
	}

	/**
	 * A non-empty id hides button and shows username in textView; an empty id shows button, which
	 * opens LoginActivity with the same 111111 request code as the login prompt.
	 */
	public void initByUserid(String userid) {
		if (userid != null && !userid.equals("")) {
			button.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(username);
		} else {

			button.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LZGMyInfoActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 111111);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 111111 is the request code used by every login entry point in this class.
		if (resultCode == RESULT_OK && requestCode == 111111) {
			// The id is read from preferences rather than from the result Intent, so the refresh
			// uses whatever user_id is stored at that moment.
			userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");

			refreshPData();
		}

		if (resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO){
			switch(TO_SELECT_PHOTO){
			case 10:
				user_headpath = data.getStringExtra("photo_path");
				// A missing or empty path shows a toast and does not upload.
				if (user_headpath != null && !user_headpath.equals("")){
					upUserPic();
				}else{
					Toast.makeText(getApplicationContext(), "请上传图片", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts act=set_avatar with the current userid and the picked file to flow_app.php, a
	 * different script from the user requests; the reply goes to getupfileHandler.
	 */
	private void upUserPic() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "set_avatar");
		map.put("user_id", userid);
		map.put("files", new File(user_headpath));
		HashMap<String, Object> conmap=new HashMap<String, Object>();
		conmap.put("methodName", "flow_app.php");
		conmap.put("paramName", map);
		LKHttpRequest req = new LKHttpRequest(conmap , getupfileHandler());
		new LKHttpRequestQueue().addHttpRequest(req).executeQueue(
				"正在提交数据，请稍候...", new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	
	}
	
	
	/**
	 * An is_error of "0" shows a success toast and calls refreshPData, so the header reloads with
	 * the new avatar_dir; any other value shows the server's err_msg; malformed JSON is only
	 * logged.
	 */
	private LKAsyncHttpResponseHandler getupfileHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject oo = new JSONObject(json);
					if(oo.getString("is_error").equals("0")){
						Toast.makeText(context, "你的头像上传成功！", Toast.LENGTH_SHORT).show();
						refreshPData();
						
					}else{
						String err_msg = oo.getString("err_msg");
						Toast.makeText(context, err_msg , Toast.LENGTH_SHORT).show();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
	}
	
	
	

	// 活动OnResume状态 //
	@Override
	protected void onResume() {
		// Refreshing on every resume means counts and login state are reloaded after returning
		// from orders, settings or any other screen.
		super.onResume();
		refreshPData();

	}

	/**
	 * Sets context and layoutInflater for the response handlers and loads the stored user_id with
	 * "" as the default, so the length checks on userid never see null.
	 */
	private void init() {
		context = this;
		userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Finds the views and attaches the listeners that do not depend on the reply (shezhiid,
	 * myinputandout, myhongbao); every other listener is attached by getPHandler.
	 */
	private void initView() {
		unpayButton = (ImageView) findViewById(R.id.unpay);
		leixiao = (TextView) findViewById(R.id.leixiao);
		buycount = (TextView) findViewById(R.id.buycount);
		zhuceid = (TextView) findViewById(R.id.zhuceid);
		bonall = (TextView) findViewById(R.id.bonall);

		qiandao = (TextView) findViewById(R.id.getmoredd);

		daifahuo = (ImageView) findViewById(R.id.daifahuo);
		// daipingjia is bound to the view with id allorder, and that is the view its listener and
		// type "5" attach to.
		daipingjia = (ImageView) findViewById(R.id.allorder);
		daishouhuo = (ImageView) findViewById(R.id.daishouhuo);

		daifahuo_count = (TextView) findViewById(R.id.daifahuo_count);
		daipingjia_count = (TextView) findViewById(R.id.daipingjia_count);
		daishouhuo_count = (TextView) findViewById(R.id.daishouhuo_count);
		unpay_count = (TextView) findViewById(R.id.unpay_count);
		myorder_all = (RelativeLayout) findViewById(R.id.myorder_all);
		myinputandout = (RelativeLayout) findViewById(R.id.myinputandoutid);
		shangjiaid = (RelativeLayout) findViewById(R.id.shangjiaid);
		paijianrenwuid = (RelativeLayout) findViewById(R.id.paijianrenwuid);
		shoujianrenwuid = (RelativeLayout) findViewById(R.id.shoujianrenwuid);

		shezhiid = (RelativeLayout) findViewById(R.id.shezhiid);
		shezhiid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LZGMyInfoActivity.this,
						MyActivity.class);
				startActivity(intent);
			}
		});
		woyaojijian = (RelativeLayout) findViewById(R.id.woyaojijian);
	
		tuiguanid = (RelativeLayout) findViewById(R.id.tuiguanid);
		mycountid = (RelativeLayout) findViewById(R.id.mycountid);
		add_address_id = (RelativeLayout) findViewById(R.id.add_address_id);
		showall = (LinearLayout) findViewById(R.id.showcontent);
		imagexiala = (ImageView) findViewById(R.id.imagexiala);

		myhongbao = (RelativeLayout) findViewById(R.id.myhongbaoid);
		myinputandout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The login check runs at click time, so it sees any userid set or cleared after
				// initView ran.
				if (userid.length() == 0) {
					Toast.makeText(context, "尚未登录，请登录", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(context, LZGDetailListActivity.class);
					startActivity(intent);
				}

			}
		});

		myhongbao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Same click-time login check as above, here guarding BonusListActivity.
				if (userid.length() == 0) {
					Toast.makeText(context, "尚未登录，请登录", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(context, BonusListActivity.class);
					startActivity(intent);
				}

			}
		});
		ll_content = (LinearLayout) findViewById(R.id.sostop);
		loginout = (TextView) findViewById(R.id.loginout);
		my_surplus = (TextView) findViewById(R.id.my_surplus);
		my_itegerid = (TextView) findViewById(R.id.my_itegerid);
		// Avatar options: stub, empty and error drawables, memory caching, EXIF-based orientation
		// and a RoundedBitmapDisplayer with a corner radius of 20.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) // resource or drawable
		.showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
		.showImageOnFail(R.drawable.ic_error) // resource or drawable
		.cacheInMemory(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		
	}

	/**
	 * Required by View.OnClickListener; every view here gets its own anonymous listener, so this
	 * body stays empty.
	 */
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Fades an image in only the first time its URI finishes loading: a first load of URI X runs
	 * the 500 ms animation and records X, and later loads of X, such as after a refresh, show
	 * without it; the static synchronized list is shared by all instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is not recorded, so a URI whose load fails still fades in on a later
			// successful load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	
}
