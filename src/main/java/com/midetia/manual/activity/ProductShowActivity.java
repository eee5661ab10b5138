/*
 * Shows one product passed in the launching Intent. On create it queues a detail request and a
 * comment request, fills the text views from the detail reply, downloads the main image on a
 * background task, and builds one row of radio buttons for each product attribute. Picking another
 * attribute value posts the comma-joined value ids back to the server, and the reply replaces the
 * shown price and the stored attr. The buy button reads userid (reread in onResume), good_number
 * and attr, so it reaches the order screen only after the detail reply has set good_number.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.adapter.CommentAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Comment;
import com.midetia.manual.model.Product;
import com.midetia.manual.util.DownloadImgUtil;
import com.midetia.manual.view.FlowRadioGroup;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductShowActivity extends BaseActivity {
	/**
	 * Deserialized from the "product" extra; its product code is the goods_id sent with every
	 * request and every launched screen.
	 */
	private Product product;
	private Context context;
	
	private TextView product_street; 
	private TextView phoneNum; 
	private TextView productname;
	private TextView shop_price;
	private TextView maket_price;
	private TextView goods_number;
	private TextView good_valid;
	private TextView remind;
	private TextView usetime;
	private TextView yuanid;
	private TextView business_displayname;
	private TextView textview;
	private TextView goIndexButton;
	private TextView use_rule;
	private ListView listView;
	private CommentAdapter commentAdapter;
	/**
	 * The same list object is handed to commentAdapter, so the comment handler only appends to it
	 * and then notifies the adapter.
	 */
	private List<Comment>list = new ArrayList<Comment>();
	private Button button;
	private ImageView but_comment;
	private Button customerAddress;
	private WebView productWebView;
	private ImageView imageView;//商品图片
	private ImageView imageback;
	
	private LinearLayout goodsattrs;
	/**
	 * Stays null until the detail reply arrives, which lets the buy button tell "still loading"
	 * apart from "sold out" ("0" or empty).
	 */
	private String good_number;
	/**
	 * One selected value id per attribute group, indexed in the order the groups were built;
	 * joined with commas it becomes attr.
	 */
	private String[]paramList;
	
	private String longitude;
	private String latitude;
	private TextView noComment;
	private ImageView phone_img;
	/**
	 * Empty string when no user is stored in preferences; both the buy and collect buttons treat
	 * that as logged out.
	 */
	private String userid;
	
	private double countprice = 0;
	/**
	 * Comma-joined selected attribute ids passed to CommitOrderActivity; first set by the detail
	 * handler, then replaced by each price-update reply.
	 */
	private String attr;
	/**
	 * Starts as the regular or promotional price and then grows by the price of each attribute's
	 * default value; shopprive_real keeps the value from before those additions.
	 */
	private float shopprice_base = 0;
	private float shopprive_real = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.product_show);
		context=this;
		// Assumes the launching Intent carries extras holding a Product under "product"; initEvent
		// and getProductDetail both read product, so it must be set before they run.
		product = (Product) getIntent().getExtras().getSerializable("product");
		SharedPreferences preferences = ApplicationEnvironment.getInstance().getPreferences();
		userid = preferences.getString("user_id", "");
		// initEvent attaches listeners to views that initViews looks up, so this order is
		// required.
		initViews();
		initEvent();
		commentAdapter = new CommentAdapter(this, list);
    	listView.setAdapter(commentAdapter);
    	// Any row opens the comment detail screen for the whole product, not for the clicked
    	// comment.
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(ProductShowActivity.this,GoodsCommentDetail.class);
				intent.putExtra("goods_id", product.getProductCode());
				startActivity(intent);
			}
		});
    		// Runs after the adapter is attached, so the comment handler's notifyDataSetChanged
    		// reaches a list view that is already bound.
    		getProductDetail(product);  		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rereading here lets a login finished in LoginActivity, which both buttons may open, take
		// effect when the user comes back.
		SharedPreferences preferences = ApplicationEnvironment.getInstance().getPreferences();
		userid = preferences.getString("user_id", "");
	}
	//收藏数据
	private void collectionData(){
		// Sends act=collect with user and goods ids; the reply goes to getPHandler, which only
		// toasts the server message.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "collect");
		map.put("user_id", userid);
		map.put("goods_id", product.getProductCode());
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "collection_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2,
				getPHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1).executeQueue(null,
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}
	//中间商品属性改变后更改后台数据
	private void updateData(final String attr){
		// attr is the comma-joined list of selected value ids, e.g. "3,7"; getUpdateandler applies
		// the returned price and attr.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "goods_price");
		map.put("goods_id", product.getProductCode());
		map.put("attr", attr);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "goods_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2,
				getUpdateandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1).executeQueue(null,
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	}
	private void getProductDetail(Product product) {

		// Two requests against the same script: req1 fetches the product detail for
		// getLoginHandler, and req2 fetches the comments for getCommentHandler; both go into one
		// queue that shows a single loading message.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "goods_item");
		map.put("goods_id", product.getProductCode());
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "goods_app.php");
		mapend2.put("paramName", map);

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("act", "goods_comment");
		map1.put("goods_id", product.getProductCode());
		HashMap<String, Object> mapend3 = new HashMap<String, Object>();
		mapend3.put("methodName", "goods_app.php");
		mapend3.put("paramName", map1);

		LKHttpRequest req2 = new LKHttpRequest(mapend3,
				getCommentHandler());
		LKHttpRequest req1 = new LKHttpRequest(mapend2,
				getLoginHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req1, req2).executeQueue("正在获取数据请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});

	}
	/*
	 *@params 商品的logo 
	 *@return Bitmap对象Bitmaop
	 */
	public Bitmap Bytes2Bimap(byte[] b) {  
        // A null or zero-length download falls back to the launcher icon; bytes that do not decode
        // give a null Bitmap from BitmapFactory.
        if (b != null && b.length != 0) {  
            return BitmapFactory.decodeByteArray(b, 0, b.length);  
        }  
        else {  
            return BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
        }  
    }  
  
	
	public void initViews(){
		goodsattrs=(LinearLayout)findViewById(R.id.addgoodattr);
		but_comment = (ImageView)findViewById(R.id.but_comment);
		listView = (ListView)findViewById(R.id.goods_comment);
		button = (Button)findViewById(R.id.buyIdll);
		goIndexButton = (TextView)findViewById(R.id.goIndexdd);
		productname=(TextView)findViewById(R.id.productname_id);
		business_displayname =(TextView)findViewById(R.id.business_displayname);
		imageView = (ImageView)findViewById(R.id.ll_mid);
		shop_price = (TextView)findViewById(R.id.shop_price);
		yuanid = (TextView)findViewById(R.id.yuanid);
		maket_price = (TextView)findViewById(R.id.maket_price);
		// Draws the market price struck through so it reads as the old price next to shop_price.
		maket_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		product_street = (TextView)findViewById(R.id.shop_priceaddress);
		customerAddress = (Button)findViewById(R.id.customeraddress);
		phoneNum = (TextView)findViewById(R.id.shop_phone);
		phone_img = (ImageView)findViewById(R.id.phone_img);
		good_valid = (TextView)findViewById(R.id.youxiaoqi);
		use_rule = (TextView)findViewById(R.id.user_rule);
		usetime = (TextView)findViewById(R.id.usetime);
		remind = (TextView)findViewById(R.id.remind);
		noComment = (TextView)findViewById(R.id.noCommentData);
		productWebView = (WebView)findViewById(R.id.productWebview);
		imageback = (ImageView)findViewById(R.id.back1);
		imageback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void initEvent(){
		// Tapping the main image opens ImagePagerActivity with the whole product.
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(ProductShowActivity.this, ImagePagerActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("product", product);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		//button购买
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Order of checks: not logged in sends the user to login, a detail reply not yet
				// arrived gives a wait message, a stock of "0" or empty gives a sold-out message,
				// and only then is the order screen opened.
				if(userid == "" || userid == null || userid.equals("")){
					Toast.makeText(ProductShowActivity.this, "你尚未登录请登陆", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ProductShowActivity.this,LoginActivity.class);
					startActivity(intent);
				}
				else if(good_number == null){
					Toast.makeText(ProductShowActivity.this, "数据加载中，请稍后", Toast.LENGTH_LONG).show();
				}else{
					if(good_number.equals("0") || good_number.equals("")){
						Toast.makeText(ProductShowActivity.this, "今日已抢购完毕!", Toast.LENGTH_LONG).show();
					}
					else{
						// attr carries the current attribute selection; with no attributes in the
						// reply it is an empty string.
						Intent intent=new Intent(ProductShowActivity.this, CommitOrderActivity.class);
						intent.putExtra("goods_id", product.getProductCode());
						intent.putExtra("attr", attr);
						startActivity(intent);
					}
				}
			}
		});
		
		//收藏事件
		goIndexButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same login check as the buy button; return keeps the collect request from being
				// sent without a user id.
				if(userid == "" || userid == null || userid.equals("")){
					Toast.makeText(ProductShowActivity.this, "你尚未登录请登陆", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(ProductShowActivity.this,LoginActivity.class);
					startActivity(intent);
					return;
				}
				collectionData();
			}
		});
		
		//客户定位
		customerAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		        
		phone_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// ACTION_DIAL only fills the dialer with the number taken from the phone text
				// view, which is empty until the detail reply sets it.
				Intent intent =new Intent();
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:"+phoneNum.getText().toString())); // 电话号码
				startActivity(intent);

			}
		});
		//商品详情
		productWebView.loadUrl(ApplicationEnvironment.getInstance().resolveUrl("http://www.store.example/description_app.php?act=goodsdesc&goods_id="+product.getProductCode()+" "));
		productWebView.setWebViewClient(new MyWebViewClient());
	}
    //更改完成后处理事件
	private LKAsyncHttpResponseHandler getUpdateandler() {
		// Expects a JSON object with a numeric shop_price and an attr string; a parse error is
		// only printed, leaving the old price and attr in place.
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				String str = (String) obj;
				JSONObject oo;
				try {
					oo = new JSONObject(str);
					double showprice  = oo.getDouble("shop_price");
					// Shows the server-computed price as is; shopprice_base is not changed here.
					shop_price.setText(String.valueOf(showprice));
					attr = oo.getString("attr");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
	}
    //普通post处理事件
	private LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				Log.i("message", (String) obj);
				String json = (String) obj;
				JSONObject oo;
				try {
					 oo = new JSONObject(json);
					String Is_error = oo.getString("is_error");
					// Either value of is_error shows the server's message; a missing key throws
					// and nothing is shown.
					if(Is_error.equals("0")){
						Toast.makeText(ProductShowActivity.this, oo.getString("message"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(ProductShowActivity.this, oo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
	}
	/**
	 * Parses the product detail; getString throws JSONException on a missing key, so even the
	 * values read and thrown away must be present, or the rest of the handler is skipped.
	 */
	private LKAsyncHttpResponseHandler getLoginHandler() {
		return new LKAsyncHttpResponseHandler() {
			@Override
			public void successAction(Object obj) {
				Log.i("message", (String) obj);
				String json = (String) obj;
				try {
					JSONObject info = new JSONObject(json);
					//商品详情
					info.getString("goods_id");
					String goods_name= info.getString("goods_name");
					info.getString("click_count");
					String market_price = info.getString("market_price");
					String shop_price1 = info.getString("shop_price");
					good_number = info.getString("goods_number");
					String businessname= info.getString("business_displayname");
					info.getString("integral");
					//图片
					String goods_img = info.getString("goods_img");
					String goods_thumb = info.getString("goods_thumb");
					//添加时间
					info.getString("add_time");
					//促销
					String is_promote = info.getString("is_promote");
                    String promote_price = info.getString("promote_price");
                    // is_promote "0" takes the regular price and "1" the promotional one; any
                    // other value leaves shopprice_base unchanged.
                    if(is_promote.equals("0")){
                    	shopprice_base = Float.parseFloat(shop_price1);
                    }
                    else if(is_promote.equals("1")){
                    	shopprice_base = Float.parseFloat(promote_price);
                    }
                    // Captured before any attribute prices are added, so it holds the bare product
                    // price.
                    shopprive_real = shopprice_base;
                    //商家
					String street  = info.getString("address_street");
					String phonenum  = info.getString("phone");
					longitude = info.getString("Longitude");
					latitude = info.getString("Latitude");
                    //使用规则		
					String use_time = info.getString("use_time_range");
					String goods_remind = info.getString("goods_remind");
					String use_role = info.getString("use_role");
					String goodvalid = info.getString("goods_valid");
					good_valid.setText(goodvalid.trim());
					use_rule.setText(use_role.trim());
					usetime.setText(use_time.trim());
					remind.setText(goods_remind.trim());
					//商品信息的显示
					productname.setText(goods_name);
					maket_price.setText(market_price+"元"); 
					business_displayname.setText(businessname);
					//商家信息的显示
					product_street.setText(street);
					phoneNum.setText(phonenum);
					
					// The main image is fetched off the UI thread by SplashTask and set on
					// imageView when it finishes.
					new SplashTask().execute("http://apk.files.example/" + goods_img);
					countprice = shopprive_real;

					
					Log.e("图片路径","http://apk.files.example/"+goods_thumb);
					JSONArray goods_attr = info.getJSONArray("goods_attr");
					int attr_lenth = goods_attr.length();
					// One slot per attribute, filled below with each attribute's default value id.
					paramList = new String[attr_lenth] ;
					for (int k = 0; k < attr_lenth; k++) {
						JSONObject jo = (JSONObject) goods_attr.get(k);
						String attr_name = jo.getString("name");
						JSONArray values = jo.getJSONArray("values");
						int values_lenth = values.length();
						// Each attribute gets a vertical row holding its name label above a
						// FlowRadioGroup of its values; rows are added to goodsattrs in the same
						// order k as paramList.
						LinearLayout ll = new LinearLayout(context);
						LinearLayout.LayoutParams parame = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.FILL_PARENT);
						ll.setOrientation(LinearLayout.VERTICAL);
						ll.setLayoutParams(parame);
						ll.setGravity(Gravity.CENTER_VERTICAL);
						// 动态设置RadioGroup
						FlowRadioGroup rgroup = new FlowRadioGroup(context);
						rgroup.setOrientation(LinearLayout.HORIZONTAL);
						rgroup.setTag(k);
						TextView textView = new TextView(context);
						textView.setText(attr_name);
						textView.setTextColor(Color.GRAY);
						textView.setTextSize(15);
						textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						textView.setGravity(Gravity.CENTER_VERTICAL);
						for (int j = 0; j < values_lenth; j++) {
							JSONObject labels = (JSONObject) values.get(j);
							String lables_value =labels.getString("label");
	                        Double add_money =  labels.getDouble("price");
	                        String select_attid = labels.getString("id");
							RadioButton buttons = new RadioButton(context);
							buttons.setText(lables_value);
							// The tag packs price and id as "price,id", e.g. price 5 and id "12"
							// give "5.0,12"; the listener splits it at the comma.
							buttons.setTag(String.valueOf(add_money)+","+select_attid);
							buttons.setButtonDrawable(R.layout.radiobutton);
							rgroup.addView(buttons);
							// The first value of each attribute is checked by default, its id
							// stored and its price added; with a base of 20 and first-value prices
							// 5 and 0 the shown price is 25.0. The listener is attached only after
							// this loop, so these defaults send no update request.
							if (j == 0) {
								buttons.setChecked(true);
								paramList[k]=select_attid;
								shopprice_base+=add_money;
								
							}
						}
						//给RadioGroup 监听事件
						RadioGroup.OnCheckedChangeListener dd = new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								// Finds the checked button through the activity's view tree and
								// reads back its "price,id" tag.
								RadioButton ra = (RadioButton)findViewById(group.getCheckedRadioButtonId());
								String pp = (String) ra.getTag();
								String[]arr = pp.split(",");
								String add_money  = arr[0];
								String selectid = arr[1];
								Double.parseDouble(add_money);
								// The slot is found from the row's position among goodsattrs'
								// children, not from the group's tag k.
								paramList[goodsattrs.indexOfChild((View)group.getParent())] = selectid;
								// Joins every slot with commas, e.g. ["3","7"] gives "3,7", and
								// sends it so the server returns the price for the whole
								// selection.
								StringBuffer sb  = new StringBuffer();
								for (int m = 0; m < paramList.length; m++) {
									String attitem = paramList[m];
									if(m==paramList.length-1){
										sb.append(attitem);
									}else{
										sb.append(attitem+",");
									}
								}
								updateData(sb.toString());
							}
						};
						rgroup.setOnCheckedChangeListener(dd);
						ll.addView(textView);
						ll.addView(rgroup);
						// 添加ll
						goodsattrs.addView(ll);
					}
					// Shows the base price plus the default values' prices until the first
					// selection change replaces it with the server's price.
					shop_price.setText(String.valueOf(shopprice_base));
					StringBuffer sb  = new StringBuffer();
					for (int m = 0; m < paramList.length; m++) {
						String attitem = paramList[m];
						if(m==paramList.length-1){
							sb.append(attitem);
						}else{
							sb.append(attitem+",");
						}
					}
					// Same comma join as in the listener, giving the default selection that the
					// buy button sends if the user changes nothing.
					attr = sb.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	private LKAsyncHttpResponseHandler getCommentHandler() {
		return new LKAsyncHttpResponseHandler() {

			@Override
			public void successAction(Object obj) {
				Log.i("message", (String) obj);
				String json = (String) obj;
				Log.i("ddd",json.toString());
				try {
					// The comments come as {is_error, comment_info:[...]}, as LZGProductShowActivity reads them.
					JSONArray array = new JSONObject(json).getJSONArray("comment_info");
					// Each entry is appended to the shared list; earlier entries are never
					// cleared.
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Comment comment = new Comment();
						//用户名
						String username = object.getString("username");
						String content = object.getString("content");
						//时间
						String add_time = object.getString("add_time");
						String rank = object.getString("rank");
						comment.setComment(content);
						comment.setComment_date(add_time);
						comment.setUser_name(username);
						comment.setRank(rank);
						list.add(comment);
					}
					Log.i("comm", list.toString());
					// With no comments only the "no comment" text shows; otherwise it is hidden
					// and but_comment appears, opening the same detail screen as a row click.
					if(list.size()==0){
						noComment.setVisibility(View.VISIBLE);
					}else{
						noComment.setVisibility(View.GONE);
						but_comment.setVisibility(View.VISIBLE);
						but_comment.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProductShowActivity.this,GoodsCommentDetail.class);
								intent.putExtra("goods_id", product.getProductCode());
								startActivity(intent);
							}
						});
					}
					// Needed because the list was changed in place behind the adapter.
					commentAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through the description page's history and only closes the screen
        // when there is none left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && productWebView.canGoBack()) {  
        	productWebView.goBack(); 
        	return true; 
        }
        return super.onKeyDown(keyCode, event);
    }
	/**
	 * Downloads the image bytes from the given URL in the background; any exception yields null,
	 * which Bytes2Bimap turns into the launcher icon.
	 */
	class SplashTask extends AsyncTask<String, byte[], byte[]> {
		@Override
		protected byte[] doInBackground(String... arg0) {
			byte[] bs = null;
			try {
				String path = arg0[0];
				bs = DownloadImgUtil.changeImageToByte(path);//在通过path对应的图片地址下载图片  
			} catch (Exception e) {
				e.printStackTrace();
				bs = null;
			}
			return bs;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// Runs on the UI thread, so setting the image view here needs no extra posting.
			Bitmap bm = Bytes2Bimap(result);
			imageView.setImageBitmap(bm);
		}
	}
	
	public class MyWebViewClient extends WebViewClient
    {
          public boolean shouldOverviewUrlLoading(WebView view, String url)
          {
                Log.e("message", url) ;
                view.loadUrl(url);
                Log.e("message1", "这个方法允许了");
                return true;
          }
    }
}
