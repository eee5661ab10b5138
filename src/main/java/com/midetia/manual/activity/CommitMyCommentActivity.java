/*
 * Shows the same review form as CommitCommentActivity, but with three photo slots whose files are
 * sent along with the text and rating. Tapping a slot sets TO_SELECT_PHOTO to 10, 20 or 30 and
 * opens SelectPicActivity for a result. onActivityResult uses that value to choose the slot, swaps
 * the slot's old path in piclist for the new one and shows a downsampled preview. A long press
 * clears a slot and drops its path. On submit, commitComment adds each piclist entry as a File
 * under files[i], and getApplyHandler closes the screen when is_error is "0".
 */
package com.midetia.manual.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.tongkang.lzg4android.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitMyCommentActivity extends Activity implements View.OnClickListener{
	private Button button;
	private EditText editText;
	private RatingBar rate;
	private String ratenumber="0.0";
	private String userid ="0";
	private String content;
	private String goodsid="0";
	private String orderid="0";
	private String ordercode;
	private Button uppic;
	
	private Context context;
	private ImageView mycroppic_one;
	private ImageView mycroppic_two;
	private ImageView mycroppic_three;
	

	/**
	 * Each holds the path last chosen for its slot. onActivityResult and the long-press handlers
	 * use these values to find that slot's entry in piclist.
	 */
	public static String picPath1 = null;
	public static String picPath2 = null;
	public static String picPath3 = null;
	public static String[] picpath = null;
	public static String picName;
	/**
	 * Serves as both the request code and the slot selector. onClick sets it just before
	 * startActivityForResult, and onActivityResult compares the returned code against it.
	 */
	public static int TO_SELECT_PHOTO;

	private static final int MSG_UPLOAD_SUCCESS = 6;
	private static final String TAG = "uploadImage";
	private static String requestURL = ApplicationEnvironment.getInstance().resolveUrl("http://203.0.113.65/upload_file.php");
	private Button selectButton;
	private ProgressBar progressBar;
	protected final static int UPLOAD_FILE_DONE = 2;
	protected final static int TO_UPLOAD_FILE = 1;
	private final static int UPLOAD_INIT_PROCESS = 4;
	private final static int UPLOAD_IN_PROCESS = 5;
	private EditText text1,text2;
	static TextView txt;
	private TextView uploadImageResult;
	private ProgressDialog progressDialog;
	private SharedPreferences preference;
	private String pictureS,pictureD,mptime;
	/**
	 * Order here sets the files[i] indexes. Each pick appends; choosing again for a slot first takes
	 * that slot's earlier path out.
	 */
	public ArrayList<String> piclist=new ArrayList<String>();//存储图片地址
	
	private String URLMinsert=ApplicationEnvironment.getInstance().resolveUrl("http://203.0.113.174:8080/tourism/InsertMPictureJson");//插入
	private Boolean flag = false;
	/** Called when the activity is first created. */  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cramer_pro);
		init();
		initView();
		initEvent();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		Date date=new Date();
		mptime=sdf.format(date);
		uploadImageResult = (TextView)findViewById(R.id.uploadImageResult);
		// onActivityResult writes the chosen path into txt, so txt must be bound here before any
		// pick can return.
		txt = (TextView)findViewById(R.id.txt1);

		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		progressDialog = new ProgressDialog(this);

	}

	private void init(){	
		context=this;
		goodsid=getIntent().getStringExtra("goods_id");
		orderid=getIntent().getStringExtra("order_id");
		ordercode=getIntent().getStringExtra("ordercode");
		userid =ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
	}
	private void initView(){
		button = (Button)findViewById(R.id.button_share);
		editText = (EditText)findViewById(R.id.editTextContent);
		rate =(RatingBar)findViewById(R.id.rate);
		uppic=(Button)findViewById(R.id.button_uppic);
		mycroppic_one=(ImageView) findViewById(R.id.mycroppic_one);
		mycroppic_two=(ImageView) findViewById(R.id.mycroppic_two);
		mycroppic_three=(ImageView) findViewById(R.id.mycroppic_three);

		// All three taps go to this activity's own onClick, which tells the slots apart by view
		// id.
		mycroppic_one.setOnClickListener(this);
		mycroppic_two.setOnClickListener(this);
		mycroppic_three.setOnClickListener(this);
		// Returning true consumes the long press, so the tap handler does not also reopen the
		// picker for this slot. remove deletes only the first matching entry.
		mycroppic_one.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mycroppic_one.setImageBitmap(null);
				piclist.remove(picPath1);
				return true;
			}
		});
		mycroppic_two.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mycroppic_two.setImageBitmap(null);
				piclist.remove(picPath2);
				return true;
			}
		});
		mycroppic_three.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mycroppic_three.setImageBitmap(null);
				piclist.remove(picPath3);
				return true;
			}
		});
	}
	private void initEvent(){
		rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				ratingBar.setRating(rating) ;
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content =editText.getText().toString();
				ratenumber =String.valueOf(rate.getRating());
				Log.i("ratenumber", ratenumber);
				// Uses the same validation as the text-only screen: blank content is rejected
				// first, and a "0.0" rating only after that.
				if(content==null||content.trim().length()==0||content.equals("")){
					Toast.makeText(CommitMyCommentActivity.this, "请你输入评价内容", Toast.LENGTH_SHORT).show();
				}
				else{
					if(ratenumber.equals("0.0")){
						Toast.makeText(CommitMyCommentActivity.this, "请你输入评价星级", Toast.LENGTH_SHORT).show();
					} else{
						commitComment();	
					}				
				}
			}
		});


	}
	private void commitComment(){
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("act", "insert_comment");//接口方法
		map.put("user_id", userid);
		map.put("goods_id", goodsid);
		map.put("order_id", orderid);
		map.put("order_code", ordercode);
		map.put("content", content);
		map.put("ratenumber", ratenumber);			
		// The file indexes follow piclist order, not slot numbers. With slot three picked and then
		// slot one, piclist is [p3, p1], so files[0] is p3 and files[1] is p1. With an empty list
		// no files[] keys are added.
		for(int i=0;i<piclist.size();i++) {
			map.put("files["+i+"]", new File(piclist.get(i)));
		}

		HashMap<String, Object> mapend2 =new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");	
		mapend2.put("paramName", map);	
		// The handler from getApplyHandler receives the reply once the queue runs this request.
		LKHttpRequest req1 =new LKHttpRequest(mapend2, getApplyHandler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在提交数据，请稍候...", new LKHttpRequestQueueDone() {
			@Override
			public void onComplete() {
				super.onComplete();
			}
		});

	}
	private LKAsyncHttpResponseHandler getApplyHandler(){
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				String json =(String)obj;
				Log.e("comment_json", json);
				try {
					JSONObject oo =new JSONObject(json);
					// As on the text-only screen, any is_error other than "0" shows err_msg. A
					// reply missing a key is caught and only logged.
					if(oo.getString("is_error").equals("0")){
						Toast.makeText(context, "你的评论提交成功！", Toast.LENGTH_SHORT).show();
						CommitMyCommentActivity.this.finish();			
					}else{
						String err_msg=oo.getString("err_msg");
						Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
					}	
				} catch (JSONException e) {
					e.printStackTrace();
					
				}						
			}		
		};
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.mycroppic_one:
			TO_SELECT_PHOTO = 10;//10是第一个图片标志！20,30分别是2,3图片标志
			// The three cases open the same picker and differ only in the request code set just
			// above.
			Intent intent = new Intent(this,SelectPicActivity.class);
			startActivityForResult(intent,TO_SELECT_PHOTO);
			break;
		case R.id.mycroppic_two:
			TO_SELECT_PHOTO = 20;//10是第一个图片标志！20,30分别是2,3图片标志
			Intent intent2 = new Intent(this,SelectPicActivity.class);
			startActivityForResult(intent2,TO_SELECT_PHOTO);
			break;			
		case R.id.mycroppic_three:
			TO_SELECT_PHOTO = 30;//10是第一个图片标志！20,30分别是2,3图片标志
			Intent intent3 = new Intent(this,SelectPicActivity.class);
			startActivityForResult(intent3,TO_SELECT_PHOTO);
			break;
		}


	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled pick comes back without RESULT_OK and changes neither the slot nor piclist.
		if(resultCode == RESULT_OK)
		{
			// requestCode is the value TO_SELECT_PHOTO held at launch, so the outer check passes
			// only while the field still holds that value.
			if(requestCode == TO_SELECT_PHOTO)
			{
				switch(TO_SELECT_PHOTO)
				{
				case 10:		
					// Removing before reassigning takes out the path this slot added last time.
					// For a slot never filled, picPath1 is null and nothing matches, since only
					// non-empty paths are ever added.
					piclist.remove(picPath1);
					picPath1 = data.getStringExtra("photo_path");
					// A null or empty photo_path adds no new entry and leaves the preview as it
					// was.
					if (picPath1 !=null && !picPath1.equals(""))
					{
						// The file name is the text after the last "/": "/sdcard/DCIM/a.jpg" gives
						// "a.jpg".
						String[] str = picPath1.split("/");
						String strr = str[str.length - 1];
						txt.setText("文件路径" + picPath1);
						picName = strr;
						System.out.println("picPath1=="+picPath1+"str=="+str+"strr=="+strr+"picName"+picName);
						BitmapFactory.Options options =new BitmapFactory.Options();  
						// A sample size of 2 halves each side, so a 4000x3000 photo decodes as
						// 2000x1500, a quarter of the pixels, which keeps the preview's memory use
						// down.
						options.inSampleSize = 2;
						Bitmap bm = BitmapFactory.decodeFile(picPath1, options);

						mycroppic_one.setImageBitmap(null);
						mycroppic_one.setImageBitmap(bm);
						piclist.add(picPath1);
						
	
					}break;
				case 20:
					// Slot two repeats slot one's steps with its own path, preview view and name
					// variables.
					piclist.remove(picPath2);
					picPath2 = data.getStringExtra("photo_path");
					if (picPath2 !=null && !picPath2.equals(""))
					{
						String[] str2 = picPath2.split("/");
						String strr2 = str2[str2.length - 1];
						txt.setText("文件路径" + picPath2);
						picName = strr2;
						System.out.println("图片名称==============" + picName);
						BitmapFactory.Options options2 =new BitmapFactory.Options();  
						options2.inSampleSize = 2;
						Bitmap bm2 = BitmapFactory.decodeFile(picPath2, options2);
			
						mycroppic_two.setImageBitmap(null);
						mycroppic_two.setImageBitmap(bm2);	
						piclist.add(picPath2);
					}break;
				case 30:
					// Slot three repeats the same steps with picPath3 and mycroppic_three.
					piclist.remove(picPath3);
					picPath3 = data.getStringExtra("photo_path");
					if (picPath3 !=null && !picPath3.equals(""))
					{
						String[] str3 = picPath3.split("/");
						String strr3 = str3[str3.length - 1];
						txt.setText("文件路径" + picPath3);
						picName = strr3;
						System.out.println("图片名称==============" + picName);

						BitmapFactory.Options options3 =new BitmapFactory.Options();  
						options3.inSampleSize = 2;
						Bitmap bm3 = BitmapFactory.decodeFile(picPath3, options3);
			
						mycroppic_three.setImageBitmap(null);
						mycroppic_three.setImageBitmap(bm3);
						piclist.add(picPath3);
					}break;
				}
			}
		}
		// The base class runs only after the slot and piclist updates have been made.
		super.onActivityResult(requestCode, resultCode, data);
	}


}
