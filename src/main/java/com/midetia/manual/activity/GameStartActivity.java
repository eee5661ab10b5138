/*
 * Start screen for the answer game. The start image needs a stored user id. The first time, it
 * sets a preference flag and opens InstructionActivity; on later taps it runs CheckNum on a worker
 * thread. CheckNum posts check_number and passes is_err and is_pay in a Message to handler on the
 * main thread. handler either opens SelectCodeActivity directly or shows a confirmation dialog; if
 * the user confirms while is_pay is 0, DeductPoint posts a points request on another thread and
 * SelectCodeActivity opens. The ranking image opens GameScoreListActivity.
 */
package com.midetia.manual.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.model.Score;
import com.game.dati_game.InstructionActivity;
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

public class GameStartActivity extends BaseActivity  {
	private ImageView startgame,paiming;
	private Context context;
	private ListView listView;
	private ScoreAdapter scoreAdapter;
	private TextView myscoreid;
	private TextView texttitle;
	private  Button gohome;
	private List<Score> list = new ArrayList<Score>();
    private String userid;
	private ImageView goback1;
	/**
	 * Last is_pay received from CheckNum. handler writes it, and the dialog's confirm button reads
	 * it later to decide whether to deduct and continue.
	 */
	private int is_pay;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_game_main);
		this.context = this;
		// Empty when nobody is logged in; both click listeners test its length before doing
		// anything.
		userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
		initView();
	}
	public boolean isMobileNum(String mobiles)
	{
		// 11-digit mobile number starting with 13x to 18x
		Pattern p = Pattern.compile("^((1[3-8][0-9]))\\d{8}$"); 
		Matcher m = p.matcher(mobiles);
		return m.matches(); 
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Created during activity construction, so it is bound to the main thread's looper. Worker
	 * threads post results here because dialogs and startActivity must run on that thread.
	 * msg.what carries is_err and arg1 carries is_pay.
	 */
	private Handler handler = new Handler(){
        public void handleMessage(Message msg){
        	
        	is_pay=msg.arg1;
        	String mes="亲，您今天已经完过了哦，再玩需要扣除20积分哦！";
        	// The default text says a replay costs 20 points; is_pay 1 switches to the
        	// not-enough-points text.
        	if(is_pay==1){
        		mes="亲，您的积分不够20分了，今天不能再玩了哦！";
        	}
        	
        	int is_err=msg.what;
       	 // is_err 1 asks for confirmation, is_err 0 goes straight to SelectCodeActivity, and any
       	 // other value does nothing.
       	 if(is_err==1){
       		 final AlertDialog.Builder builder = new AlertDialog.Builder(GameStartActivity.this);

       		// 设置标题
       		builder.setTitle("提示");
       		// 设置提示内容
       		builder.setMessage(mes);
       		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
       		public void onClick(DialogInterface dialog, int which) {
       		  dialog.dismiss();
       		  // With is_pay 1 confirming only closes the dialog. With is_pay 0, SelectCodeActivity
       		  // opens at once, without waiting for the deduction thread to finish.
       		  if(is_pay==0){
       		  Thread thread = new Thread(new DeductPoint());
       		  thread.start();
       		  Intent intent = new Intent(context, SelectCodeActivity.class);
		      startActivity(intent);
      		 }
       		}
       		});
       		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
       		public void onClick(DialogInterface dialog, int which) {
       		dialog.dismiss();
       	    }
       		});
       		Dialog dialog = builder.create();
       		builder.setCancelable(false);
       		dialog.show();
       	   
       	 }else if(is_err==0){
          	 Intent intent = new Intent(context, SelectCodeActivity.class);
       		 startActivity(intent);
       	 }
      }
 };
 /**
  * Runs off the main thread because Android forbids network I/O there. It sends act=check_number
  * and user_id as a form-encoded POST.
  */
 public class CheckNum implements  Runnable{
		 @Override
         public void run() {
			HttpClient client = new DefaultHttpClient();
			String url = ApplicationEnvironment.getInstance().resolveUrl("http://apk.example/app_game.php");
			HttpPost post = new HttpPost(url);
			BasicNameValuePair paramsName1= new BasicNameValuePair("act","check_number");
			BasicNameValuePair paramspwd= new BasicNameValuePair("user_id",userid);
		    ArrayList<NameValuePair> paramsList = new ArrayList<NameValuePair>();
	        paramsList.add(paramsName1);
		    paramsList.add(paramspwd);
		try {
			HttpEntity mHttpEntity = new UrlEncodedFormEntity(paramsList);
			post.setEntity(mHttpEntity);
			HttpResponse response = client.execute(post);
			// 请求响应
			if (response.getStatusLine().getStatusCode() == 200) {
			// 得到服务器端响应的数据
			HttpEntity entity = response.getEntity();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
			entity.getContent()));
			// Only the first line of the body is parsed, so the JSON must arrive on a single line.
			String result = reader.readLine();
            JSONObject jsonObject = new JSONObject(result);
            Message msg =Message.obtain();
		         // getInt throws if is_err or is_pay is missing; the catch below then swallows it
		         // and no message is sent.
		         msg.what=jsonObject.getInt("is_err");
		         msg.arg1=jsonObject.getInt("is_pay");
			    	  handler.sendMessage(msg);
			     }
			} catch (Exception e) {
			e.printStackTrace();
			}
}
 }
 
 /**
  * Posts act=points with user_id. The reply is parsed only so that invalid JSON raises an
  * exception, which is logged; the result is never reported to the UI.
  */
 public class DeductPoint implements  Runnable{
 @Override
             public void run() {
     		HttpClient client = new DefaultHttpClient();
     		String url = ApplicationEnvironment.getInstance().resolveUrl("http://apk.example/app_game.php");
     		HttpPost post = new HttpPost(url);
     		BasicNameValuePair paramsName11= new BasicNameValuePair("act","points");
     		BasicNameValuePair paramspw= new BasicNameValuePair("user_id",userid);
     		Log.i("userid",userid);
     		ArrayList<NameValuePair> paramsList1 = new ArrayList<NameValuePair>();
     		paramsList1.add(paramsName11);
     		paramsList1.add(paramspw);
 		try {
 			HttpEntity mHttpEntity = new UrlEncodedFormEntity(paramsList1);
 			post.setEntity(mHttpEntity);
 			HttpResponse response = client.execute(post);
 			// 请求响应
 			if (response.getStatusLine().getStatusCode() == 200) {
 			// 得到服务器端响应的数据
 			HttpEntity entity = response.getEntity();
 			BufferedReader reader = new BufferedReader(new InputStreamReader(
 			entity.getContent()));
 			String result = reader.readLine();
             new JSONObject(result);
 			     }
 			} catch (Exception e) {
 			e.printStackTrace();
 			}
}
 }
 
	private void initView() {
		startgame = (ImageView) findViewById(R.id.startgame);
		paiming = (ImageView) findViewById(R.id.paimingid);
		startgame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty user id counts as not logged in, and the user only gets a toast.
				if(userid.length()<=0){
					Toast.makeText(GameStartActivity.this, "亲，请先登陆再玩游戏哦", Toast.LENGTH_LONG).show();	
				}else{
					// The flag defaults to "yes", so the first tap opens the instructions instead
					// of running the play check. The flag is set to "no" before the launch, so
					// every later tap goes to CheckNum.
					String show= ApplicationEnvironment.getInstance().getPreferences().getString("is_show_ll", "yes");
					if(show.equals("no")){
						new Thread(new CheckNum()).start();
					}else{
						SharedPreferences.Editor ed= ApplicationEnvironment.getInstance().getPreferences().edit();
						ed.putString("is_show_ll", "no");
					    // commit writes the flag synchronously, so it is stored before
					    // InstructionActivity starts.
					    ed.commit();
						Intent intent6 = new Intent(context, InstructionActivity.class);
						intent6.putExtra("flag", "1");
						startActivity(intent6);
					}
				}
			}
		});
		paiming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ranking screen needs the same login check, since it sends this user id.
				if(userid.length()<=0){
					Toast.makeText(GameStartActivity.this, "亲，请先登陆再玩游戏哦", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(context, GameScoreListActivity.class);
					startActivity(intent);	
				}
			}
		});
	}
	/**
	 * Holds a row's child views on its tag, so recycled rows skip the lookups.
	 */
	public final class ZJGLViewHolder {
		public TextView money;
		public TextView scoreid;
		public TextView phonenumid;
		public TextView goldid;
		public LinearLayout linealayOut;
		public  RelativeLayout contentLayout;
	}
	/**
	 * Same row rendering as in GameScoreListActivity, backed by this activity's list.
	 */
	public class ScoreAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ScoreAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int i) {
			return list.get(i);
		}

		public long getItemId(int i) {
			return i;
		}
		public View getView(final int position, View convertView,
				ViewGroup viewgroup) {

			ZJGLViewHolder holder;
			if (convertView == null) {
				holder = new ZJGLViewHolder();
				convertView = mInflater.inflate(
						R.layout.paiming_activity_listview_item, null);
				holder.contentLayout = (RelativeLayout) convertView
						.findViewById(R.id.listitemback);
				holder.goldid = (TextView) convertView.findViewById(R.id.goldid);
				holder.phonenumid = (TextView) convertView.findViewById(R.id.phonenumid);
				holder.scoreid = (TextView) convertView.findViewById(R.id.scoreid);
				convertView.setTag(holder);
			} else {
				holder = (ZJGLViewHolder) convertView.getTag();
			}
			
			// The phone number read on this line is not kept; the branches below read the row
			// again for each field.
			list.get(position).getPhonenum();

			// Even rows are white and odd rows use the fixed gray color.
			if(position%2==0){
				holder.contentLayout
				.setBackgroundColor(Color.WHITE); 
			}else{
				holder.contentLayout
				.setBackgroundColor(Color.parseColor("#E8E7E7")); 
			}
			// Styling depends on the row index: rows 0 to 2 each get their own badge and text
			// color, rows 3 to 9 share first_bg, and from row 10 on only the texts are set.
			if(position==0){
				holder.goldid.setText(list.get(position).getNum());
				holder.goldid.setBackgroundResource(R.drawable.firstone);
				holder.phonenumid.setText(list.get(position).getPhonenum());
				holder.phonenumid.setTextColor(Color.parseColor("#FF802C"));
				holder.scoreid.setText(list.get(position).getScore());
				holder.scoreid.setTextColor(Color.parseColor("#FF802C"));
			}else if(position==1){
			holder.goldid.setText(list.get(position).getNum());
			holder.goldid.setBackgroundResource(R.drawable.secondone);
			holder.phonenumid.setText(list.get(position).getPhonenum());
			holder.phonenumid.setTextColor(Color.parseColor("#b110e7"));
			holder.scoreid.setText(list.get(position).getScore());
			holder.scoreid.setTextColor(Color.parseColor("#b110e7"));
			}else if(position==2){
				holder.goldid.setText(list.get(position).getNum());
				holder.goldid.setBackgroundResource(R.drawable.threeone);
				holder.phonenumid.setText(list.get(position).getPhonenum());
				holder.phonenumid.setTextColor(Color.parseColor("#4c6fe4"));
				holder.scoreid.setText(list.get(position).getScore());
				holder.scoreid.setTextColor(Color.parseColor("#4c6fe4"));
			}else if(3<=position && position<=9){
				holder.goldid.setText(list.get(position).getNum());
				holder.goldid.setBackgroundResource(R.drawable.first_bg);
				holder.phonenumid.setText(list.get(position).getPhonenum());
				holder.phonenumid.setTextColor(Color.parseColor("#4c6fe4"));
				holder.scoreid.setText(list.get(position).getScore());
				holder.scoreid.setTextColor(Color.parseColor("#4c6fe4"));
			}else{
				holder.goldid.setText(list.get(position).getNum());
				holder.phonenumid.setText(list.get(position).getPhonenum());
				holder.scoreid.setText(list.get(position).getScore());
			}
			return convertView;
		}
	}
}
