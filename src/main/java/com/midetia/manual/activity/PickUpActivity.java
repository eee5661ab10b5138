/*
 * Collects a sender's name, address, mobile and optional landline and remark, checks them, and
 * posts a pick-up booking to the server on a worker thread. A click on the confirm image runs only
 * when the network check passes, then checkValue, then starts PickupThread with the field values
 * copied into it. The thread's reply goes to the handler, which shows a success dialog and clears
 * every field when is_err is 0, or a failure dialog otherwise. userid comes from the stored
 * preferences in onCreate and is sent with each booking.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PickUpActivity extends Activity {
	private EditText editSendName, editAddress, editMobile, editPhone,editRemark;
	private ImageView back, imageView;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup);
		SharedPreferences preferences = ApplicationEnvironment.getInstance()
				.getPreferences();
		userid = preferences.getString("user_id", "");
		editSendName = (EditText) findViewById(R.id.editSendNameid);
		editAddress = (EditText) findViewById(R.id.editAddressid);
		editMobile = (EditText) findViewById(R.id.editMobileid);
		editPhone = (EditText) findViewById(R.id.editPhoneid);
		editRemark = (EditText) findViewById(R.id.editRemarkid);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PickUpActivity.this.finish();
			}
		});
		imageView = (ImageView) findViewById(R.id.confirmId);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the network is unavailable the click does nothing and shows no message.
				if(ApplicationEnvironment.getInstance().checkNetworkAvailable())
				{
				String name = editSendName.getText().toString();
				String address = editAddress.getText().toString();
				String phoneNum = editMobile.getText().toString();
				String phone = editPhone.getText().toString();
				String remark = editRemark.getText().toString();
				// Only name, address and mobile are validated; phone and remark may be empty.
				if (checkValue(name, address, phoneNum)) {
					PickupThread pt = new PickupThread(name, address, phoneNum,phone,remark);
					pt.start();
				}
		      }
		 }
		});

	}

	/**
	 * Accepts exactly eleven digits beginning with 1 and a second digit from 3 to 8; for example
	 * 13812345678 matches, while 12812345678 (second digit 2) and the ten-digit 1381234567 do not.
	 */
	public boolean isMobileNum(String num) {
		Pattern p = null;
		Matcher m = null;
		String regEx = "^((1[3-8][0-9]))\\d{8}$";// 正则
		p = Pattern.compile(regEx);
		m = p.matcher(num);
		return m.matches();
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// A reply that comes after the screen is closed shows no dialog.
			if (isFinishing()) return;
			// arg1 carries the server's is_err on a 200 reply, or 1 from the failure path.
			int is_err = msg.arg1;
			AlertDialog.Builder builder = new AlertDialog.Builder(PickUpActivity.this);
			builder.setTitle("提示");
			// Not cancelable, so the dialog closes only through its button.
			builder.setCancelable(false);
			if(is_err==0)
			{
				builder.setMessage("预约成功，我们将及时上门取件，谢谢您对来自购的关注！");
				// Fields are cleared only on success, so a failed booking keeps the input for
				// another try.
				editSendName.setText("");
				editAddress.setText("");
				editMobile.setText("");
				editPhone.setText("");
				editRemark.setText("");
			}else
			{
				builder.setMessage("亲，对不起，预约失败了，请重新填写一次吧。");
			}
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		};
	};
	/**
	 * Checks in order and stops at the first failure, showing one toast for it; it returns true
	 * only when name and address are non-empty and phoneNum passes isMobileNum.
	 */
	public boolean checkValue(String name, String address, String phoneNum) {
		boolean flag = true;
		if (name.equals("") || name == null) {
			Toast.makeText(this, "寄件人姓名不能为空", Toast.LENGTH_LONG).show();
			flag = false;
		} else if (address.equals("") || address == null) {
			Toast.makeText(this, "地址不能为空", Toast.LENGTH_LONG).show();
			flag = false;
		} else if (phoneNum.length() == 0 || !isMobileNum(phoneNum)) {
			Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Holds its own copies of the field strings taken on the UI thread, so run never touches the
	 * EditTexts.
	 */
	class PickupThread extends Thread{
		private String name,address,phoneNum,phone,remark;
		public PickupThread(String name, String address, String phoneNum,String phone,String remark) {
			super();
			this.name = name;
			this.address = address;
			this.phoneNum = phoneNum;
			this.phone = phone;
			this.remark= remark;
		}
		@Override
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			String url = ApplicationEnvironment.getInstance().resolveUrl("https://api.courier.example/express_app.php");
			HttpPost httpPost = new HttpPost(url);
			BasicNameValuePair param1 = new BasicNameValuePair("act", "express_add");
			BasicNameValuePair param2 = new BasicNameValuePair("user_id", userid);
			BasicNameValuePair param3 = new BasicNameValuePair("user_name", name);
			BasicNameValuePair param4 = new BasicNameValuePair("address",address);	
			BasicNameValuePair param5 = new BasicNameValuePair("mobile_phone", phoneNum);
			BasicNameValuePair param6 = new BasicNameValuePair("phone", phone);
			BasicNameValuePair param7 = new BasicNameValuePair("remark", remark);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(param1);
			params.add(param2);
			params.add(param3);
			params.add(param4);
			params.add(param5);
			params.add(param6);
			params.add(param7);
			try{
				// UTF-8 encoding keeps non-ASCII names, addresses and remarks intact in the form.
				HttpEntity requestEntity = new UrlEncodedFormEntity(params,"UTF-8");
				httpPost.setEntity(requestEntity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// A non-200 reply or any exception sends is_err 1, so the failure dialog appears.
				if(httpResponse.getStatusLine().getStatusCode() == 200)
				{
					HttpEntity entity = httpResponse.getEntity();
					BufferedReader br = new BufferedReader(new InputStreamReader(entity.getContent()));
					// Only the first line of the body is parsed; it must hold a JSON object with
					// an integer is_err and a string msg, or the exception path reports failure.
					String listMsg = br.readLine();
					JSONObject josnObject = new JSONObject(listMsg);
					Message msg = handler.obtainMessage();
					msg.arg1 = josnObject.getInt("is_err");
					// msg travels in obj, but the handler shows its own fixed texts instead.
					msg.obj = josnObject.getString("msg");			
					handler.sendMessage(msg);
					return;
		       }
	      }catch (Exception e) {
		     e.printStackTrace();
	      }
	      // obtainMessage(0, 1, 0) gives what 0, arg1 1 and arg2 0; arg1 is the value the handler
	      // reads as is_err.
	      handler.sendMessage(handler.obtainMessage(0, 1, 0));
    }
}
}
