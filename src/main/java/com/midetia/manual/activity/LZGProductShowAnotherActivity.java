/*
 * Shows one goods item and lets the user pick its options, set a quantity and put it in the cart.
 * On create it reads the item id and context extras from the intent, loads a description page into
 * a WebView, and queues the details and comment requests. Their reply handlers fill the header
 * views and store the price, stock count, thumbnail path and attribute array in fields. The
 * buttons then open a bottom popup whose radio groups are built from that array, and every option
 * change asks the server for the price of the new combination. The reply rewrites the popup and
 * the attr string that both cart requests send. The popups, listeners and callbacks all share
 * these mutable fields, so a popup can only be built once the details reply has stored goods_attr.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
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
import com.midetia.manual.util.ScreenUtil;
import com.midetia.manual.view.FlowRadioGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in instance fields shared by the view listeners, the popup and the network
 * callbacks, which run one after another on the UI side and write to the same fields.
 */
public class LZGProductShowAnotherActivity extends BaseActivity {
    
    private TextView button, goIndexButton, goods_countText, shop_price, maket_price, productname, productprice, yuanid, commenttime, commentname, commentcontent, commentcountid,sellnumid,user_discountId;
    private ProgressBar pb;
    private String productid;
    /**
     * These come from intent extras. attr is rewritten later by setDate and by the price reply, so
     * at send time it holds the comma-joined value ids of the chosen options.
     */
    private String flag, userid, is_from, attr, vendor_id;
    /**
     * The current options popup, replaced each time a button opens one; price replies and the
     * quantity buttons write into whichever popup this holds.
     */
    private SelectPicPopupWindow menuWindow;
    private Context context;
    private ImageView imageView,but_comment;
   	private Product product;
    private WebView productWebView;//加载webview
    private Context mContext;
    private LinearLayout comentll,goodsattrs;
    private ImageView chakangengduoid, zanwuid;
    private CommentAdapter commentAdapter;
   	  private String goods_thumb;//图片
   	  private String business_name;
   	  private TextView textview;
   	  private RelativeLayout xuanzeguigeid;
   	  private TextView gotogouwucheid;
   	  private TextView imageback;
	  /**
	   * Stays null until the details reply arrives, and the click handlers treat null as still
	   * loading; an empty array means the item has no options.
	   */
	  public JSONArray goods_attr;
   	  private String latitude, longitude;
   	  private TextView goods_number;
   	  
   	
    /**
     * Set from goods_number by the details reply; until then the buy button treats its initial
     * value like "0" and shows the stock toast.
     */
    private String good_number = "";
    /**
     * Filled by the comment reply; the adapter is built over this same list instance.
     */
    private List<Comment> list = new ArrayList<Comment>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lzg_product_show);
        context = this;
        
        productid = getIntent().getStringExtra("productid");
       
        flag = getIntent().getStringExtra("flag");
        is_from = getIntent().getStringExtra("is_from");
        attr = getIntent().getStringExtra("attr");
        vendor_id = getIntent().getStringExtra("vendor_id");
        
        // An empty user id means not logged in, which the buy and cart buttons check before doing
        // anything.
        userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
        // initViews must run first because initEvent attaches listeners to the views it finds, and
        // initEvent also builds the description URL, which is why productid and flag are read
        // above.
        initViews();
        initEvent();
		commentAdapter = new CommentAdapter(this, list);
        getProductDetail(productid);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Rereading on resume lets a login finished in LoginActivity take effect when the user
    	// comes back to this screen.
    	userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
    }
    /**
     * One slot per attribute, in the order of goods_attr: paramList holds the chosen value id and
     * paramListOhter holds its label; setDate allocates both again for every popup.
     */
    private String[] paramList ;
    private String[] paramListOhter;
    
    
    
    /**
     * For each attribute object {name, values:[{label, price, id}]}, this builds a wrapper
     * LinearLayout with the title at child 0 and a FlowRadioGroup at child 1, and appends it to
     * llcontent. The first value of each attribute is checked and recorded, and its price is added
     * onto shopprice_base. After the loop it either re-checks the buttons named by the incoming
     * attr (when is_from is set and not "0") or sets attr to the joined default ids. A missing
     * JSON key throws out of the method.
     */
    public void setDate(JSONArray goods_attr2, LinearLayout llcontent) throws Exception {
    	
    	// With zero attributes both arrays are empty, nothing is added and the default branch sets
    	// attr to an empty join.
    	int attr_lenth = goods_attr2.length();
    	paramList = new String[attr_lenth];
    	paramListOhter = new String[attr_lenth];
    	for (int i = 0; i < attr_lenth; i++) {
    		JSONObject jo = (JSONObject) goods_attr2.get(i);
    		String attr_name = jo.getString("name");
    		JSONArray values = jo.getJSONArray("values");
    		int values_lenth = values.length();
    		
    		LinearLayout ll = new LinearLayout(context);
    		LinearLayout.LayoutParams parame = new LinearLayout.LayoutParams(new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    		ll.setOrientation(LinearLayout.VERTICAL);
    		ll.setLayoutParams(parame);
			ll.setGravity(Gravity.CENTER_VERTICAL);
    		ll.setBackgroundResource(R.drawable.xiaobiaoti__box_fenleixuanze);
    		
    		//创建分类的布局
    		final FlowRadioGroup rgroup = new FlowRadioGroup(context);
    		rgroup.setOrientation(RadioGroup.HORIZONTAL);
    		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		rgroup.setLayoutParams(lp2);
    		// The listener does not read this tag; it gets the slot from the wrapper's position in
    		// llcontent, which equals i as long as llcontent held no other children.
    		rgroup.setTag(i);
    		
    		//避免给radiogroup加入新的布局
    		TextView textView = new TextView(context);
    		textView.setText(attr_name);
    		textView.setTextColor(Color.parseColor("#969696"));
    		textView.setTextSize(ScreenUtil.dip2px(context, 10));
    		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    		textView.setGravity(Gravity.CENTER_VERTICAL);
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    		params.setMargins(ScreenUtil.dip2px(context, 10), 2, 2, 2);
    		textView.setLayoutParams(params);
    		
    		//创建单选按钮
    		for (int j = 0; j <values_lenth; j++) {
				JSONObject labels = (JSONObject) values.get(j);
				String lables_value = labels.getString("label");
				
				Double add_money = labels.getDouble("price");//钱
				String select_attid = labels.getString("id");
				final RadioButton buttons = new RadioButton(context);
				buttons.setText(lables_value.trim());
				ColorStateList csl = getResources().getColorStateList(R.color.radio_color);
				buttons.setTextColor(csl);
				
				// The tag packs "price,id,label", for example price 5.0, id 17 and label Large
				// give "5.0,17,Large". The listener reads parts 0 to 2, and the restore loop
				// compares part 1.
				buttons.setTag(String.valueOf(String.valueOf(add_money)+","+select_attid+","+lables_value));
				
				Bitmap bitmap = null;
				// A drawable with no bitmap replaces the radio circle, so only the background
				// drawable shows the checked state.
				buttons.setButtonDrawable(new BitmapDrawable(bitmap));
				buttons.setBackgroundResource(R.drawable.radiobutton);
				buttons.setGravity(Gravity.CENTER);
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1);
				lp.setMargins(10, 2, 10, 2);
				
				buttons.setPadding(0, 2, 0, 2);
				buttons.setLayoutParams(lp);
				
				rgroup.addView(buttons);
				// The first value is checked before the listener is attached below, so building
				// the group sends no price request.
				if (j == 0) {
					
					buttons.setChecked(true);//选中第一个
					paramList[i] = select_attid;
					paramListOhter[i] = lables_value;
					// This accumulates: with two attributes whose first values cost 2.0 and 3.0,
					// shopprice_base grows by 5.0 on top of what the details reply set, and it
					// grows again every time a popup is built.
					shopprice_base += add_money;
					
				}
				
			}
    		
    		OnCheckedChangeListener dd = new OnCheckedChangeListener() {
     			
     			@Override
     			public void onCheckedChanged(RadioGroup group, int checkedId) {
     				
     				 // The tag of the newly checked button supplies its price, id and label.
     				 RadioButton ra = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
     				String[] strs = ((String) ra.getTag()).split(",");
     				
    				String add_money = strs[0];
    				String selectid = strs[1];
    				String lable = strs[2];
    				 
    				Double add = Double.valueOf(Double.parseDouble(add_money));
    				// The group's parent is the wrapper LinearLayout, so its index in llcontent is
    				// the attribute slot to overwrite.
    				paramList[llcontent.indexOfChild((View) group.getParent())] = selectid;
    				paramListOhter[llcontent.indexOfChild((View) group.getParent())] = lable;
    				
    				// Joins the ids in attribute order without a trailing comma, for example
    				// ["12","31"] gives "12,31", and asks the server to price that combination;
    				// the reply then replaces attr.
    				StringBuffer sb = new StringBuffer();
    				for (int o = 0; o < paramList.length; o++) {
    					String attitem = paramList[o];
    					if (o == paramList.length-1) {
    						sb.append(attitem);
						}else {
							sb.append(attitem+",");
						}
    				}
    				
    				updateData(sb.toString());
     			}
     		};
     			
     		rgroup.setOnCheckedChangeListener(dd);
     		
     		ll.addView(textView, 0);
     		ll.addView(rgroup, 1);
     		llcontent.addView(ll);
		}
    
    // The same join over the defaults; it is used only when no attr was passed in.
    StringBuffer sb = new StringBuffer();
	for (int i = 0; i < paramList.length; i++) {
		String attitem = paramList[i];
		if (i == paramList.length-1) {
			sb.append(attitem);
		}else {
			sb.append(attitem+",");
		}
	} 
	
	//is_from 不为 0 时按传入的 attr 选中属性
	if (is_from != null && !is_from.equals("0")) {
		//从attr标签取出属性值
		String[] arrts = attr.split(",");
		//遍历属性
		for (int i = 0; i < llcontent.getChildCount(); i++) {
			// Precondition: the incoming attr must have one id per attribute in the same order as
			// goods_attr, because arrts[i] is paired with the i-th wrapper.
			LinearLayout ll = (LinearLayout) llcontent.getChildAt(i);
			RadioGroup radioGroup = (RadioGroup) ll.getChildAt(1);
			for (int j = 0; j < radioGroup.getChildCount(); j++) {
				// Only the id part of the tag is compared, so labels and prices play no part in
				// matching.
				if (arrts[i].equals(radioGroup.getChildAt(j).getTag().toString().split(",")[1])) {
					RadioButton rb = (RadioButton) radioGroup.getChildAt(j);
					// The group listener is already attached at this point, so each restored
					// choice that changes the selection updates paramList and sends a price
					// request; attr keeps the passed value until that reply replaces it.
					rb.setChecked(true);
				}
			}
			
		}
	} else {
		//正常情况首选的属性为选中
		attr = sb.toString();
	}
	
}

    
    //加入购物车
    private void collectionData() {
    	// Sends add_to_cart with the current quantity and attr; its handler only toasts err_msg,
    	// so the user stays on this page.
    	HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "add_to_cart");
		map.put("user_id", userid);
		map.put("goods_id", productid);
		map.put("number", number);
		map.put("attr", attr);
		map.put("vendor_id", vendor_id);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, insertCartHandler());
        new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(null, new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
	}
    
   
    
    //立即购买 
    private void insertCartData() {
    	// Sends the same add_to_cart request as collectionData; only the reply handling differs,
    	// since insertHandler opens the cart screen when is_error is "0".
    	HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "add_to_cart");
		map.put("user_id", userid);
		map.put("goods_id", productid);
		map.put("number", number);
		map.put("attr", attr);
		map.put("vendor_id", vendor_id);
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, insertHandler());
        new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(null, new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
	}
    /** 属性改变刷新价格 */
    private void updateData(String attr) {
    	// Posts goods_price for the joined ids; getUpdateandler shows the returned price and
    	// labels in the popup and stores the server's attr string for the next cart request.
    	HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "goods_price");
		map.put("goods_id", productid);
		map.put("user_id", userid);
		map.put("attr", attr);
		map.put("flag", flag);
		
		Log.i("attr到底是什么", attr);
		
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "goods_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, getUpdateandler());
        new LKHttpRequestQueue().addHttpRequest(req1).executeQueue(null, new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
	}
    
	/** 显示商品信息 */
    private void getProductDetail(String productid) {
    	// Queues the details and comment requests together behind a waiting message, and each
    	// reply is handled by its own handler.
    	HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "goods_item");
		map.put("goods_id", productid);
		map.put("user_id", userid);
		map.put("flag", flag);
		Log.i("id", productid);
		
		HashMap<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "goods_app.php");
		mapend2.put("paramName", map);
		
		// 评论参数
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("act", "goods_comment");
		map1.put("goods_id", productid);
		HashMap<String, Object> mapend3 = new HashMap<String, Object>();
		mapend3.put("methodName", "goods_app.php");
		mapend3.put("paramName", map1);
		
		HashMap<String, Object> mapp = new HashMap<String, Object>();
		mapp.put("act", "cart_goods_number");
		mapp.put("user_id", userid);
		HashMap<String, Object> mapend4 = new HashMap<String, Object>();
		mapend4.put("methodName", "flow_app.php");
		mapend4.put("paramName", mapp);
		LKHttpRequest req3 = new LKHttpRequest(mapend4, getComHandler());
		LKHttpRequest req2 = new LKHttpRequest(mapend3, getCommentHandler());
        // The details reply goes to getLoginHandler, which fills the product fields and
        // goods_attr.
        LKHttpRequest req1 = new LKHttpRequest(mapend2, getLoginHandler());
        new LKHttpRequestQueue().addHttpRequest(req1, req2).executeQueue("正在获取数据请稍候...", new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
	}
    /**
     * The details reply sets shopprice_base from the shop or promotion price, then copies it into
     * shopprive_real and countprice. For example shop_price "20" with is_promote "0" makes all
     * three 20.0, and setDate later adds option prices to shopprice_base only.
     */
    private float countprice = 0, shopprice_base = 0, shopprive_real = 0;
	/**
	 * The quantity, shared by every popup and kept between them; it never drops below 1 and is
	 * sent as number with both cart requests.
	 */
	private int number = 1;

	/** 将byte数组转换为bitmap位图. */
	public Bitmap Bytes2Bimap(byte[] b) {
		// A null or empty array, which is what a failed download yields, falls back to the
		// launcher icon; bytes that cannot be decoded give a null bitmap.
		if (b != null && b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
		}
	}
    /**
     * Binds the layout views to fields; it must run before initEvent and before any reply handler
     * touches these views.
     */
    public void initViews() {
    	goodsattrs = (LinearLayout) findViewById(R.id.addgoodattr);
    	but_comment = (ImageView) findViewById(R.id.but_comment);//评论图片
    	sellnumid = (TextView) findViewById(R.id.sellnumid);//已经卖出了
    	user_discountId = (TextView) findViewById(R.id.user_discountId);//商家优惠
        button = (TextView) findViewById(R.id.buyIdll);
        goIndexButton = (TextView) findViewById(R.id.goIndexdd);
        productname = (TextView) findViewById(R.id.productname_id);
        imageView = (ImageView) findViewById(R.id.ll_mid);
        shop_price = (TextView) findViewById(R.id.shop_price);
        yuanid = (TextView) findViewById(R.id.yuanid);
        maket_price = (TextView) findViewById(R.id.maket_price);
        // setFlags replaces the whole paint flag set, leaving only the strike-through that marks
        // the market price as crossed out.
        maket_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        comentll = (LinearLayout) findViewById(R.id.comentll);
        chakangengduoid = (ImageView) findViewById(R.id.chakangengduoid);
        zanwuid = (ImageView) findViewById(R.id.zanwuid);
        productWebView = (WebView) findViewById(R.id.productWebview);
        goods_countText = (TextView) findViewById(R.id.goods_countid);
        imageback = (TextView) findViewById(R.id.back1);
        
        imageback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
			}
		});
        commentcountid = (TextView) findViewById(R.id.commentcountid);
        commentname = (TextView) findViewById(R.id.commentname);
        commentcontent = (TextView) findViewById(R.id.commentcontent);
        commenttime = (TextView) findViewById(R.id.commenttime);
       
        xuanzeguigeid = (RelativeLayout) findViewById(R.id.xuanzedid);
        gotogouwucheid = (TextView) findViewById(R.id.gotogouwucheid);
    }
    public void initEvent() {
    	//监听点击中间的产品大图片
    	imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(LZGProductShowAnotherActivity.this, ImagePagerActivity.class);
				
				Bundle bundle = new Bundle();
				// product stays null until the details reply, so a tap before then passes a null
				// product to the pager.
				bundle.putSerializable("product", product);//实例化的bean
				bundle.putString("flag", flag);//查询的flag标识
				
				intent.putExtras(bundle);
				
				startActivity(intent);//进行跳转
			}
		});
    	button.setOnClickListener(onClickListener);
        goIndexButton.setOnClickListener(onClickListener);
        xuanzeguigeid.setOnClickListener(onClickListener);
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);
        // JavaScript and zoom are off, so the description page renders as static content.
        productWebView.getSettings().setJavaScriptEnabled(false);
        productWebView.getSettings().setSupportZoom(false);
        productWebView.getSettings().setBuiltInZoomControls(false);
        // This is the inner WebChromeClient subclass declared below, not the platform
        // WebViewClient; it only drives the progress bar.
        productWebView.setWebChromeClient(new WebViewClient());
        // The description URL carries productid and flag, both read in onCreate before initEvent
        // runs.
        productWebView.loadUrl(ApplicationEnvironment.getInstance().resolveUrl("http://apk.store.example/description_app.php?act=goodsdesc&goods_id="+productid+"&flag="+flag+" "));
        gotogouwucheid.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, LZGShoppingCartActivity.class);
        		startActivity(intent);
			}
		});
    }
    //webview的辅助类，目的是设置WebView加载进度
	private class WebViewClient extends WebChromeClient {  

	    @Override  
	    public void onProgressChanged(WebView view, int newProgress) {  
	    	
	    	// Progress runs from 0 to 100. The bar is hidden at 100 and nothing here shows it
	    	// again, so later page loads have no bar.
	    	pb.setProgress(newProgress);
        	if (newProgress==100) {
        		pb.setVisibility(View.GONE);
			}
	        super.onProgressChanged(view, newProgress);  
	    }    
	}  
	
	//各种点击事件的集合
	private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves three buttons; the buy and cart buttons require a login, while
            // the options row only needs the details to be loaded.
            switch (v.getId()) {
            	case R.id.xuanzedid:
	            	// Null means the details reply has not stored goods_attr yet; an empty array
	            	// means the item has no options to pick.
	            	if (goods_attr == null) {
	            		Toast.makeText(context, "数据加载中，请稍后", Toast.LENGTH_SHORT).show();
	            	} else if (goods_attr.length()!=0) {
	    				try {
	    					menuWindow = new SelectPicPopupWindow(context, itemsOnClick);
	                		menuWindow.showAtLocation(goIndexButton,
	                				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
	    				
					}else {
						Toast.makeText(context, "该商品暂无规格", Toast.LENGTH_SHORT).show();
					}
            		break;
            	case R.id.buyIdll:
            		// The buy path checks login, then stock, then either opens the options popup
            		// or adds the item and opens the cart right away.
            		if (userid != null && !userid.equals("")) {
            			if(good_number == null){
                    		Toast.makeText(LZGProductShowAnotherActivity.this, "数据加载中，请稍后", Toast.LENGTH_LONG).show();
                    	} else if(good_number.equals("0") || good_number.equals("")){
                    		Toast.makeText(LZGProductShowAnotherActivity.this, "当前库存不足!", Toast.LENGTH_LONG).show();
                    	} else {
                    		// With options, the popup's own buttons decide between adding and
                    		// buying, and they use the attr that the popup's selections set.
                    		if (goods_attr.length()!=0) {
                				try {
                					menuWindow = new SelectPicPopupWindow(context, itemsOnClick);
                            		menuWindow.showAtLocation(goIndexButton,
                            				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                				} catch (Exception e) {
                					e.printStackTrace();
                				}
            				}else {
            					//直接加入购物车并进入购物车界面
            					insertCartData();
            				}
                    	}
            		}else {
            			Toast.makeText(LZGProductShowAnotherActivity.this, "你尚未登录请登陆", Toast.LENGTH_SHORT).show();
            			//实现登录拦截
            			Intent intent1 = new Intent(LZGProductShowAnotherActivity.this, LoginActivity.class);
            			// After login, onResume rereads userid, so a second tap proceeds.
            			startActivity(intent1);
            		}
            		break;
            	case R.id.goIndexdd:
            		// The cart path skips the stock check done for buying and adds directly when
            		// the item has no options.
            		if (userid != null && !userid.equals("")) {
            			if (goods_attr == null) {
            				Toast.makeText(LZGProductShowAnotherActivity.this, "数据加载中，请稍后", Toast.LENGTH_SHORT).show();
            			} else if (goods_attr.length()!=0) {
            				try {
        						menuWindow = new SelectPicPopupWindow(context, itemsOnClick);
                        		menuWindow.showAtLocation(goIndexButton,
                        				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        		
        					} catch (Exception e) {
        						e.printStackTrace();
        					}
    					}else {
    						collectionData();
    					}
            		}else {
            			Toast.makeText(LZGProductShowAnotherActivity.this, "你尚未登录请登陆", Toast.LENGTH_SHORT).show();
            			//实现登录拦截
            			Intent intent1 = new Intent(LZGProductShowAnotherActivity.this, LoginActivity.class);
            			startActivity(intent1);
            		}
            		
            		break;
            	default:
            		break;
            }
        }
    };

	//弹出框中数量加减、加入购物车和立即购买的点击事件
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Quantity changes only touch number and the popup's label. For example, minus at 1
			// stays 1 and plus at 3 gives 4; there is no upper bound here.
			switch (v.getId()) {
				case R.id.minusid:
					if (number != 1) {
						number = number - 1;
						menuWindow.selectnum.setText(String.valueOf(number));
					}
					break;
				case R.id.addnumid:
					number = number + 1;
					menuWindow.selectnum.setText(String.valueOf(number));
					break;
				case R.id.addtocartid:
					// The popup closes first and the request goes out with the attr left by the
					// last price reply or by setDate.
					menuWindow.dismiss();
					collectionData();
					break;
				case R.id.lijigoumaiid:
					menuWindow.dismiss();
					insertCartData();
					break;
				default:
					break;
			}
		}
	};
    
    //选择商品规格的弹出框
    public class SelectPicPopupWindow extends PopupWindow {
		
		/**
		 * Public so the outer activity and its reply handlers can write the price, label and
		 * quantity straight into the popup views.
		 */
		public TextView btn_cancel,addtocart,lijigoumai,selectattrid,selectnum,attrprice;
		
		public View mMenuView;
		public ImageView add,minus,showimageid,close;
		public LinearLayout lllcontent;
		public LayoutInflater inflater;
		
		
		/**
		 * Inflates the popup layout, builds the option groups through setDate, wires the quantity
		 * and cart buttons to the listener passed in, and shows the thumbnail, labels, price and
		 * quantity. Exceptions from setDate propagate, and the click handlers catch them so the
		 * popup is simply not shown.
		 */
		@SuppressWarnings("deprecation")
		public SelectPicPopupWindow(final Context context,
				OnClickListener itemsOnClick) throws Exception {
			super(context);
			inflater = LayoutInflater.from(context);
			mMenuView = inflater.inflate(R.layout.activity_popupwindow_info,
					null);
			
			addtocart = (TextView) mMenuView.findViewById(R.id.addtocartid);
			lijigoumai = (TextView) mMenuView.findViewById(R.id.lijigoumaiid);
			add = (ImageView) mMenuView.findViewById(R.id.addnumid);
			minus = (ImageView) mMenuView.findViewById(R.id.minusid);
			selectattrid = (TextView) mMenuView.findViewById(R.id.selectattrid);
			showimageid = (ImageView) mMenuView.findViewById(R.id.showimageid);
			selectnum = (TextView) mMenuView.findViewById(R.id.selectnum);
			attrprice = (TextView) mMenuView.findViewById(R.id.attrprice);
			close = (ImageView) mMenuView.findViewById(R.id.closepanlid);
			close.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					SelectPicPopupWindow.this.dismiss();
				}
			});
			
			lllcontent = (LinearLayout) mMenuView.findViewById(R.id.lllcontent);
			// This must run before the label join below, because setDate fills paramListOhter and
			// may re-check restored options.
			setDate(goods_attr, lllcontent);
			
			addtocart.setOnClickListener(itemsOnClick);
			lijigoumai.setOnClickListener(itemsOnClick);
			add.setOnClickListener(itemsOnClick);
			minus.setOnClickListener(itemsOnClick);
			
			// goods_thumb comes from the details reply; empty, failing and loading states all show
			// the stub drawable, and corners are rounded with radius 3.
			ImageLoader.getInstance().displayImage("http://apk.store.example/"+goods_thumb, showimageid, new DisplayImageOptions.Builder()  
				.showImageForEmptyUri(R.drawable.ok_ic_stub)  
				.showImageOnFail(R.drawable.ok_ic_stub)  
				.showImageOnLoading(R.drawable.ok_ic_stub)  
				.cacheInMemory(true)  
				.considerExifParams(true)  
				.displayer(new RoundedBitmapDisplayer(3))  
				.build(),  
				null);
			
			// Joins the chosen labels with a trailing space each, for example ["Red","L"] gives
			// "Red L ".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < paramListOhter.length; i++) {
				sb.append(paramListOhter[i]+" ");
			}
			String lable = sb.toString();
			selectattrid.setText(lable);
			// countprice holds the base price from the details reply, so option prices added in
			// setDate show up only after a price reply updates attrprice.
			attrprice.setText(String.valueOf(countprice));
			selectnum.setText(String.valueOf(number));
			// 设置SelectPicPopupWindow的View  
			this.setContentView(mMenuView);  
			// 设置SelectPicPopupWindow弹出窗体的宽  
			this.setWidth(LayoutParams.MATCH_PARENT);  
			// 设置SelectPicPopupWindow弹出窗体的高  
			this.setHeight(LayoutParams.WRAP_CONTENT);  
			// 设置SelectPicPopupWindow弹出窗体可点击  
			this.setFocusable(true);  
			  
			// 设置点击进入动画  
			this.setAnimationStyle(R.style.AnimBottom);  
			  
			//实例化一个ColorDrawable颜色为半透明  
			ColorDrawable dw = new ColorDrawable(0xb0000000);  
			// 设置SelectPicPopupWindow弹出窗体的背景  
			this.setBackgroundDrawable(dw);
			
			// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
			
			mMenuView.setOnTouchListener(new View.OnTouchListener() {  
	            @Override  
	            public boolean onTouch(View v, MotionEvent event) {   
	                // pop_layout's top is its offset inside mMenuView, so a release above it lies
	                // in the translucent area and dismisses the popup; returning true consumes
	                // every touch on the root view.
	                int height = mMenuView.findViewById(R.id.pop_layout).getTop();   
	                int y=(int) event.getY();   
	                if(event.getAction()==MotionEvent.ACTION_UP){   
	                    if(y<height){   
	                        dismiss();   
	                    }   
	                }               
	                return true;   
	            }   
	        });   
		}
	}
	//接口回调函数
	private LKAsyncHttpResponseHandler getUpdateandler(){
        return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj) {
				// Expects shop_price, market_price, attr_label and attr. A missing key throws
				// before the views are written, so the popup keeps its old price and label.
				String str = (String) obj;
				try {
					JSONObject oo = new JSONObject(str);
					String showprice = oo.getString("shop_price");
					Double market_price = oo.getDouble("market_price");
					String labels = oo.getString("attr_label");
					// The server's attr string replaces the locally joined one, and the cart
					// requests send it.
					attr = oo.getString("attr");
					//赋值
					menuWindow.attrprice.setText(showprice);
					menuWindow.selectattrid.setText(labels);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        };
	}
	private LKAsyncHttpResponseHandler insertCartHandler(){
        return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj) {
				Log.i("message", (String)obj);
				String json = (String) obj;
				try {
					JSONObject oo  = new JSONObject(json);
					// err_msg is toasted whether or not the add succeeded.
					Toast.makeText(LZGProductShowAnotherActivity.this, oo.getString("err_msg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        };
	}
	private LKAsyncHttpResponseHandler insertHandler(){
        return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj) {
				Log.i("message", (String)obj);
				String json = (String) obj;
				try {
					JSONObject oo  = new JSONObject(json);
					// Only is_error "0" opens the cart screen; any other value toasts err_msg and
					// stays here.
					String code = oo.getString("is_error");
					if(code.equals("0")){
						//进入购物车界面
						Intent intent = new Intent(LZGProductShowAnotherActivity.this, LZGShoppingCartActivity.class);
						startActivity(intent);
					}else{
						Toast.makeText(LZGProductShowAnotherActivity.this, oo.getString("err_msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        };
	}
	private LKAsyncHttpResponseHandler getPHandler(){
        return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj) {
				Log.i("message", (String)obj);
				String json = (String) obj;
				try {
					JSONObject oo  = new JSONObject(json);
					String code = oo.getString("is_error");
					if(code.equals("0")){
						Toast.makeText(LZGProductShowAnotherActivity.this, oo.getString("message"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(LZGProductShowAnotherActivity.this, oo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        };
	}
	private LKAsyncHttpResponseHandler getLoginHandler(){
        return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj) {
				Log.i("message", (String)obj);
				String json = (String) obj;
				try {
					// getString throws on any missing key, so the fields after that key stay
					// unset; goods_attr is read last, so a partial reply leaves it null and the
					// buttons keep saying data is loading.
					JSONObject info = new JSONObject(json);
						String goods_id = info.getString("goods_id");
						String goods_name = info.getString("goods_name");
						product = new Product();
						product.setProductCode(goods_id);
						product.setProductName(goods_name);
						String click_count = info.getString("click_count");//浏览数
						String market_price = info.getString("market_price");//市场价格
						String shop_price1 = info.getString("shop_price");//店铺价格
						good_number = info.getString("goods_number");
						// "0" shows the sold-out text; any other value is shown as the stock
						// count, and the buy button tests the same stored string.
						if(good_number.equals("0")){
							goods_countText.setText("已售完");
						} else {
		                    goods_countText.setText("库存:" + good_number);
						}
						String business_displayname = info.getString("business_displayname");
						String integral = info.getString("integral");
						String goods_img = info.getString("goods_img");
						goods_thumb = info.getString("goods_thumb");
						String goods_sales = info.getString("goods_sales");
						String add_time = info.getString("add_time");
						String is_promote = info.getString("is_promote");//是否处于特价状态
						String promote_price = info.getString("promote_price");//特价状态的价格
						String user_discount = info.getString("user_discount");
						user_discountId.setText(user_discount);
						// is_promote "1" uses the promotion price, for example shop 20 and promote
						// 15 give 15.0; values other than "0" or "1" leave shopprice_base
						// unchanged.
						if(is_promote.equals("0")){
							shopprice_base = Float.parseFloat(shop_price1);
						}else if(is_promote.equals("1")){
							shopprice_base = Float.parseFloat(promote_price);
						}
						shopprive_real = shopprice_base;
						
						shop_price.setText(String.valueOf(shopprice_base));
						sellnumid.setText("已售出："+goods_sales);
						String address_street = info.getString("address_street");
						String phone = info.getString("phone");
						longitude = info.getString("Longitude");
						latitude = info.getString("Latitude");
						
						String use_time_range = info.getString("use_time_range");
						String goods_remind = info.getString("goods_remind");
						String use_role = info.getString("use_role");
						String goods_valid = info.getString("goods_valid");
						
						productname.setText(goods_name);
						maket_price.setText(market_price+"元");
						
						/** 线程异步加载网络图片 */
						new SplashTask().execute("http://apk.store.example/"+goods_thumb);
						
						// The popup shows this as its starting price.
						countprice = shopprive_real;
						
						Log.e("图片路径", "http://apk.store.example/"+goods_thumb);
						/*商品属性数组*/
						goods_attr = info.getJSONArray("goods_attr");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        };
	}
	private LKAsyncHttpResponseHandler getComHandler(){
        return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj) {
				String json = (String) obj;
				try {
					JSONObject ddd = new JSONObject(json);
					String code = ddd.getString("is_error");
					if(code.equals("0")){
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        };
	}
	private LKAsyncHttpResponseHandler getCommentHandler(){
        return new LKAsyncHttpResponseHandler(){
			@Override
			public void successAction(Object obj) {
				Log.i("message", (String)obj);
				String json = (String) obj;
				Log.i("ddd", json.toString());
				try {
					JSONObject jsonObject = new JSONObject(json);
					String code = jsonObject.getString("is_error");
					// The && stops comment_info from being read unless is_error is "0"; if the
					// array key is missing, the exception skips both visibility branches.
					if(code.equals("0") && jsonObject.getJSONArray("comment_info").length() > 0){
						JSONArray array = jsonObject.getJSONArray("comment_info");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = (JSONObject) array.get(i);
							Comment comment = new Comment();
							String username = object.getString("username");//用户名
							String commentss = object.getString("content");//评论
							String add_time = object.getString("add_time");//时间
							String rank = object.getString("rank");//分数
							comment.setComment(commentss);
							comment.setComment_date(add_time);
							comment.setUser_name(username);
							comment.setRank(rank);
							// Appends to the list the adapter shares, so the count below is the
							// total of everything added so far.
							list.add(comment);
						}
						comentll.setVisibility(View.VISIBLE);
						zanwuid.setVisibility(View.GONE);
						chakangengduoid.setVisibility(View.VISIBLE);
						chakangengduoid.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(LZGProductShowAnotherActivity.this, GoodsCommentDetail.class);
								intent.putExtra("goods_id", productid);
								startActivity(intent);
							}
						});
						// The header shows the count, and only the first comment is previewed; the
						// full list opens in GoodsCommentDetail.
						commentcountid.setText("宝贝评价（"+list.size()+")");
						commentname.setText(list.get(0).getUser_name());
						commentcontent.setText(list.get(0).getComment());
						commenttime.setText(list.get(0).getComment_date());
					}else{
						comentll.setVisibility(View.GONE);
						zanwuid.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        };
	}
	// 监听back键，监听到后，如果webview可以返回的话，则返回
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back first walks the description page's history, and only leaves the activity when
			// there is none.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && productWebView.canGoBack()) {
				productWebView.goBack();
				return true;
			} else
				return super.onKeyDown(keyCode, event);
		}
		
		
      public class MyWebViewClient extends WebViewClient {

  	public boolean shouldOverviewUrlLoading(WebView view, String url) {
  	    Log.e("message", url);
  	    view.loadUrl(url);
  	    Log.e("message1", "这个方法允许了");
  	    return true;
  	}
    }
	class SplashTask extends AsyncTask<String, byte[], byte[]> {

		@Override

		protected byte[] doInBackground(String... params) {

			byte[] bs = null;
			try {
				String path=params[0];
				// Any download exception leaves bs null, which Bytes2Bimap turns into the launcher
				// icon.
				bs = DownloadImgUtil.changeImageToByte(path);
				return bs;
			} catch (Exception e) {
				e.printStackTrace();
				

			}
			return bs;
		}

		@Override
		protected void onPostExecute(byte[] result) {

			// Runs on the main thread, so setting the image view here is allowed.
			Bitmap bm = Bytes2Bimap(result);
			imageView.setImageBitmap(bm);
		}

	}
}
