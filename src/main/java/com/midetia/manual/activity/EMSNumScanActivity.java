/*
 * Scans a parcel barcode, asks a remote PHP endpoint for that number's state, and lets the courier
 * answer through a dialog. A tap on the image opens CaptureActivity, and its SCAN_RESULT lands in
 * vnum. EMSScanThread then posts act=check_status off the main thread. The reply's status code
 * travels as Message.what to handler, which picks a dialog for each code. Each answer starts a
 * ConfirmThread that posts act=express_number with 1 or 2. Both workers read the shared vnum and
 * userid fields and report back only through handler, which does all view work on the main thread.
 */
package com.midetia.manual.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.midetia.manual.client.ApplicationEnvironment;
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

public class EMSNumScanActivity extends Activity {
	/**
	 * Request code passed to startActivityForResult; onActivityResult acts only on results
	 * carrying this value.
	 */
	private static final int ZBAR_SCANNER_REQUEST = 0;
	private ImageView imageView;
	private TextView textView;
	/**
	 * Scanned number, written on the main thread before a worker starts and read by both worker
	 * classes when they build their POST.
	 */
	private String vnum=null;
	/**
	 * Last status code from the server; after a positive answer the dialog buttons show it in
	 * textView.
	 */
	private int status;
	EMSScanThread emsscanThread=null;
	Thread Cfthread=null;
	private String userid="82";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emsnumscan);
        // Replaces the default with the saved user_id, or with an empty string when none is
        // stored; ConfirmThread sends this value as user_id.
        userid=ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
        
        textView=(TextView)findViewById(R.id.textId);
        
        imageView= (ImageView)findViewById(R.id.saosaoid);
        imageView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				emsscanThread=new EMSScanThread();
				Intent intent = new Intent(EMSNumScanActivity.this, CaptureActivity.class);
	            startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
				
			}
		});
        
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ZBAR_SCANNER_REQUEST:
                if (resultCode == RESULT_OK) {
                	// Only a RESULT_OK return is handled, so a cancelled scan leaves vnum and the
                	// screen as they were.
                	vnum = data.getStringExtra("SCAN_RESULT");
                	emsscanThread=new EMSScanThread();
                	// A fresh thread is created each time because a Thread can be started only
                	// once.
                	emsscanThread.start();
            		
                }
                break;
        }
    }
    

    /**
     * Created while the activity is constructed, so it is bound to the main looper and
     * handleMessage may touch views and build dialogs. what carries the server status; 0 or any
     * unlisted code just shows obj as text.
     */
    Handler handler=new Handler()
    {
    	@Override
    	public void handleMessage(Message msg){
    		status=msg.what;
    		
    		final AlertDialog.Builder builder=new AlertDialog.Builder(EMSNumScanActivity.this);
    		// Status 1 asks to confirm pickup of vnum. The positive button sends answer 1 and the
    		// negative button sends answer 2.
    		if(status==1){
    			
    			builder.setMessage("快递单号为"+vnum+" 确定取件吗？");
    			builder.setTitle("提示");
    			
    			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Cfthread=new Thread(new ConfirmThread(1));
						Cfthread.start();
						dialog.dismiss();
						textView.setText(""+status);
					}
				});
    			
    			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Cfthread=new Thread(new ConfirmThread(2));
						Cfthread.start();
						dialog.dismiss();
					}
				});
    			
    			// Skipped when the activity is finishing, so no dialog is shown on a window that
    			// is going away.
    			if(!isFinishing()) builder.create().show();
    			
    		}else if(status==2){
    			// Status 2 needs no question: answer 1 is sent at once.
    			Cfthread=new Thread(new ConfirmThread(1));
				Cfthread.start();
				textView.setText(""+status);
    			
    		}else if(status==3){
    			// Status 3 asks to confirm unloading, with the same answer codes as status 1.
    			builder.setMessage("确定卸货吗？");
    			builder.setTitle("提示");
    			
    			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Cfthread=new Thread(new ConfirmThread(1));
						Cfthread.start();
						dialog.dismiss();
						textView.setText(""+status);
					}
				});
    			
    			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Cfthread=new Thread(new ConfirmThread(2));
						Cfthread.start();
						dialog.dismiss();
					}
				});
    			
    			if(!isFinishing()) builder.create().show();
    		}else if(status==4){
    			// Status 4 asks whether the customer received the parcel; the negative button
    			// means refusal and sends answer 2.
    			builder.setMessage("客户确认收货？");
    			builder.setTitle("提示");
    			
    			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Cfthread=new Thread(new ConfirmThread(1));
						Cfthread.start();
						dialog.dismiss();
						textView.setText(""+status);
					}
				});
    			
    			builder.setNegativeButton("拒收", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Cfthread=new Thread(new ConfirmThread(2));
						Cfthread.start();
						dialog.dismiss();
					}
				});
    			
    			if(!isFinishing()) builder.create().show();
    		}else 
    			textView.setText((String)msg.obj);
    	}
    };
    
    
    
    
    class EMSScanThread extends Thread{
    	
    	public EMSScanThread(){
    		
    	}
    	
    	@Override
		public void run() {
			// Builds a form-encoded POST with act=check_status and the scanned number.
			HttpClient client=new DefaultHttpClient();
			String url=ApplicationEnvironment.getInstance().resolveUrl("http://apk.express.example/express_app.php");
			HttpPost post=new HttpPost(url);
			NameValuePair param1 = new BasicNameValuePair("act","check_status");
			NameValuePair param2 = new BasicNameValuePair("number", vnum);
			
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(param1);
			list.add(param2);
			
			try {
				UrlEncodedFormEntity entity=new UrlEncodedFormEntity(list);
				post.setEntity(entity);
				HttpResponse response =client.execute(post);
				if(response.getStatusLine().getStatusCode()==200)
				{
					HttpEntity rs=response.getEntity();
					BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(rs.getContent()));
					// Only the first line of the body is parsed, so the reply must be JSON on one
					// line.
					String json_string=bufferedReader.readLine();
					
					JSONObject json=new JSONObject(json_string);
					Message msg=handler.obtainMessage();
					// getInt throws if status is missing, which lands in the catch and yields the
					// failure text instead; optString turns a missing msg into empty text.
					msg.what=json.getInt("status");
					msg.obj=json.optString("msg");
					handler.sendMessage(msg);
					// Returning here keeps the fallback below from also being sent.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			// Reached on a non-200 reply or on any exception; what=0 makes the handler show this
			// text without a dialog.
			handler.sendMessage(handler.obtainMessage(0, "查询失败，请重新扫描"));
		}
    }
    
    
    class ConfirmThread implements Runnable{
    	/**
    	 * The courier's answer, 1 or 2; it shadows the activity's status field, so run sends this
    	 * value and not the server code.
    	 */
    	private int status;
    	
    	public ConfirmThread(int status){
    		this.status=status;
    	}
    	
    	public void run() {
    		HttpClient client=new DefaultHttpClient();
    		String url=ApplicationEnvironment.getInstance().resolveUrl("http://apk.express.example/express_app.php");
    		HttpPost post=new HttpPost(url);
    		NameValuePair param1 = new BasicNameValuePair("act","express_number");
    		NameValuePair param2 = new BasicNameValuePair("number", vnum);
    		NameValuePair param3 = new BasicNameValuePair("status", ""+status);
    		NameValuePair param4 = new BasicNameValuePair("user_id", userid);
    		
    		List<NameValuePair> list = new ArrayList<NameValuePair>();
    		list.add(param1);
    		list.add(param2);
    		list.add(param3);
    		list.add(param4);
    		
    		try {
    			UrlEncodedFormEntity entity=new UrlEncodedFormEntity(list);
    			post.setEntity(entity);
    			HttpResponse response =client.execute(post);
    			if(response.getStatusLine().getStatusCode()==200)
    			{
    				HttpEntity rs=response.getEntity();
    				BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(rs.getContent()));
    				String json_string=bufferedReader.readLine();
    				
    				JSONObject json=new JSONObject(json_string);
    				Message msg=handler.obtainMessage();
    				// what=0 sends the server's msg to the text view, so the exchange ends there
    				// instead of opening another dialog; a missing msg key throws and gives the
    				// retry text.
    				msg.obj=json.getString("msg");
    				msg.what=0;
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
