/*
 * Shows the checkout screen for the user's cart and submits it as an order. Each onResume posts
 * act cart_goods_bak to goods_app.php, and getListHandler fills the vendor, address, shipping and
 * totals views, rebuilds one inflated row per good in ll_content and refills products. products
 * goes to the price comparison screen, whose returned comment is kept in inputbeiText. commitorder
 * sends that comment and the typed note, with address_id and shipping_id from the last response,
 * to flow_app.php; on success the pay screen opens with the new order id. init and initView run in
 * onCreate, before any response can arrive, because the handler uses the inflater, image options
 * and views they set up.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.adapter.NewProductAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.CartModel;
import com.midetia.manual.model.Order;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LZGCommitOrderAnotherActivity extends BaseActivity{
	
	private EditText count;
	private LinearLayout ll;
	private TextView imageButton;
	private Order product;
	private TextView countnum;
	private ListView listview;
	private NewProductAdapter newproductAdapter;
	/**
	 * Cart goods from the latest list response; cleared at the start of each response and passed
	 * whole to the comparison screen.
	 */
	private List<CartModel> products = new ArrayList<CartModel>();
	private Integer buycount = 1;
	private ImageView goIndex;
	private String goods_id;
	private String attr = "";
	/**
	 * Set by each list response and sent unchanged with the order; null until the first response
	 * is parsed, and "0" when the server has no address for the user.
	 */
	private String address_id;
	/**
	 * Shipping method id from the last response's shipping_info; empty until then.
	 */
	private String shipping_id = "";
	private String imageUrl = "";
	/**
	 * Comment returned by the comparison screen, placed in front of the typed note in pay_note.
	 */
	private String inputbeiText = "";
	private Context context;
	private LayoutInflater layoutInflater;
	private LinearLayout llz;
	private TextView address_name;
	private TextView address_phone;
	private TextView address_detail;
	/**
	 * Taken from the launching intent and echoed in both the cart query and the order, so both
	 * calls carry the same gift setting.
	 */
	private String has_gift;
	private EditText inputbeizhu;
	private String userid;
	private TextView kuaidi;
	private TextView show_name;
	private TextView show_tel;
	private LinearLayout llcontent;
	private TextView lzg_ishow;
	private TextView youhuiedu;
	/**
	 * Request code for the comparison screen; onActivityResult only acts on this code.
	 */
	private static final int COMPARISON_REQUEST = 0;
	private ImageView bibiButton;
	private TextView imageback;
	private TextView endMoeny;
	private TextView prodoctattrid;
	private Float oneprice;
	private TextView countprice;
	private Float buycountprice;
	DisplayImageOptions options;
	/**
	 * Container for the goods rows; each list response empties it before adding rows.
	 */
	public LinearLayout ll_content; 
	/**
	 * has_gift is read first so it is in place for the first query, which onResume issues after
	 * this method returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_commit_order_another_activity);
		has_gift = getIntent().getStringExtra("has_gift");
		init();
		initView();
	}
	
	
	/**
	 * Puts the action parameters under paramName and the script under methodName, the shape every
	 * request here uses; the queue shows the progress text while it runs and getListHandler parses
	 * the reply.
	 */
	private void getListData(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "cart_goods_bak");
		map.put("user_id", userid);
		map.put("has_gift", has_gift);
		HashMap<String,Object> mapend2=new HashMap<String, Object>();
		mapend2.put("methodName", "goods_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2,getListHandler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在查询数据请稍候...", new LKHttpRequestQueueDone(){
			@Override
			public void onComplete() {
				super.onComplete();
			}
			
		});
	}
	
	
	private LKAsyncHttpResponseHandler getListHandler() {
		return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
            	// Cleared before parsing, so after an error reply or a parse failure the
            	// comparison screen gets an empty list rather than stale goods.
            	products.clear();
            	String json = (String) obj;
            	Log.i("json",json);
            	JSONObject jobj;
            	try {
            		jobj = new JSONObject(json);
            		String is_error = jobj.getString("is_error");
            		// Any other is_error value leaves the views as they were.
            		if(is_error.equals("0")){
            			JSONArray jarray = jobj.getJSONArray("goods_list");
            			JSONObject addressObject = jobj.getJSONObject("address_info");
            			// vendor, address_info, total and shipping_info must all be present;
            			// getJSONObject throws otherwise, and the catch leaves the rest of the
            			// screen unfilled.
            			JSONObject vendor_label =   jobj.getJSONObject("vendor");
            			String vendor_name =   vendor_label.getString("vendor_displayname");
            			String vendor_tel =   vendor_label.getString("tel");
            			show_name.setText(vendor_name);
            			show_tel.setText("商家电话："+vendor_tel);
            			address_id = addressObject.getString("address_id");
            			String tel = addressObject.getString("tel");
            			
            			// A missing address is either id "0" or an empty phone; then the
            			// add-address prompt shows instead of the address block.
            			if(address_id.equals("0")||tel.equals("")){
            				lzg_ishow.setVisibility(View.VISIBLE);
            				llz.setVisibility(View.GONE);
            			}else{
            				llz.setVisibility(View.VISIBLE);
            				lzg_ishow.setVisibility(View.GONE);
            				address_name.setText(addressObject.getString("consignee"));
            				address_phone.setText(addressObject.getString("tel"));
            				address_detail.setText(addressObject.getString("address"));
            			}
            			// goods_count is shown as sent, inside 共…件商品 (N items in total).
            			JSONObject total = jobj.getJSONObject("total");
            			countnum.setText("共"+total.getString("goods_count")+"件商品");
            			// Both totals arrive as display text. The currency sign and the 元 unit are
            			// stripped so the rest parses as a number, e.g. "￥120.00元" minus "￥20.00元"
            			// gives 100.00, to the cent. The remaining text must be a plain decimal.
            			String countmoney = total.getString("goods_price").replace("￥", "").replace("元", "");
            			String discountmoney = total.getString("discount").replace("￥", "").replace("元", "");
            			BigDecimal endmoney = new BigDecimal(countmoney).subtract(new BigDecimal(discountmoney));
            			endMoeny.setText(endmoney+"");
            			countprice.setText(total.getString("goods_price"));
            			youhuiedu.setText(total.getString("discount"));
            			// shipping_id is kept for the order; only the shipping name is shown.
            			JSONObject shippingObject = jobj.getJSONObject("shipping_info");
            			shipping_id = shippingObject.getString("shipping_id");
            			kuaidi.setText(shippingObject.getString("shipping_name"));
            			// Old rows are removed first, so a refresh from onResume replaces the rows
            			// rather than appending a second copy.
            			if(ll_content!=null){
            				ll_content.removeAllViews();
            			}
            			// Each good becomes both a CartModel in products and an inflated row; a
            			// missing key throws JSONException, which stops the loop and keeps the
            			// rows added so far.
            			for(int k=0;k<jarray.length();k++){
            				View convertView = layoutInflater.inflate(R.layout.shopping_commit_activity_listview_item, null);
            				JSONObject oo = (JSONObject)jarray.get(k);
            				CartModel cartModel = new CartModel();
            				cartModel.setCart_id(oo.getString("rec_id"));
            				cartModel.setIs_checked(oo.getString("is_checked"));
            				cartModel.setGood_id(oo.getString("goods_id"));
            				cartModel.setGood_attr(oo.getString("goods_attr"));
            				cartModel.setGood_name(oo.getString("goods_name"));
            				cartModel.setGood_number(oo.getString("goods_number"));
            				cartModel.setGood_thumb(oo.getString("goods_thumb"));
            				cartModel.setGood_price(oo.getString("subtotal"));
            				cartModel.setGood_code(oo.getString("goods_code"));
            				products.add(cartModel);
            				ImageView iv_productPhoto = (ImageView)convertView.findViewById(R.id.product_image_idll);
            				TextView good_name = (TextView)convertView.findViewById(R.id.prodoctnameall);
            				TextView good_price = (TextView)convertView.findViewById(R.id.productpriceall);
            				TextView good_number = (TextView)convertView.findViewById(R.id.countll);
            				TextView good_attr = (TextView)convertView.findViewById(R.id.prodoctattridll);
            				good_name.setText(oo.getString("goods_name"));
                			good_price.setText(oo.getString("subtotal"));
                			good_attr.setText(oo.getString("goods_attr"));
                			good_number.setText("x"+oo.getString("goods_number"));
                			// The thumbnail path is relative and is appended to the fixed host;
                			// options and animateFirstListener come from initView.
                			imageLoader.displayImage("http://apk.shop.example/"+oo.getString("goods_thumb"), iv_productPhoto, options, animateFirstListener);
                			addCurrentView(convertView);
                			}
            			
            		}
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            }
		};
	}

	/**
     * 
     * 功能描述：向LinearLayout中添加view
     */
    public void addCurrentView(View view) {
        // Rows are appended in the order added, so the screen keeps the goods_list order.
        ll_content.addView(view);

    }
	
	
	/**
	 * Asks goods_app.php for one good's price by goods_id and attr, with the same request shape as
	 * getListData; the reply goes to getPHandler.
	 */
	private void getData(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "goods_price");
		map.put("goods_id", goods_id);
		map.put("user_id", userid);
		map.put("attr", attr);
		HashMap<String,Object> mapend2=new HashMap<String, Object>();
		mapend2.put("methodName", "goods_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2,getPHandler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在查询数据请稍候...", new LKHttpRequestQueueDone(){
			@Override
			public void onComplete() {
				super.onComplete();
			}
			
		});
		
	}
	
	
	private LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {
            @Override
            public void successAction(Object obj) {
            	String json = (String) obj;
            	Log.i("json", json);
            	JSONObject info;
            	try {
            		info = new JSONObject(json);
            		info.getString("goods_id");
            		info.getString("goods_name");
            		Float shop_price1 =(float) info.getDouble("shop_price");
            		String attr_values = info.getString("attr_values");
            		String getattr = info.getString("attr");
            		String attr = getattr;
            		address_id =  info.getString("address_id");
            		imageUrl =  info.getString("goods_thumb");
            		kuaidi.setText(info.getString("shipping_name"));
            		if(address_id.equals("0")){
            			lzg_ishow.setVisibility(View.VISIBLE);
            			llz.setVisibility(View.GONE);
            		}else{
            			llz.setVisibility(View.VISIBLE);
                		lzg_ishow.setVisibility(View.GONE);
                		address_name.setText(info.getString("consignee"));
                		address_phone.setText(info.getString("tel"));
                		address_detail.setText(info.getString("address"));
            		}
            		
            		if(attr==null||attr.equals("")){
            			ll.setVisibility(View.GONE);
            		}
            		shipping_id = info.getString("shipping_id");
                	prodoctattrid.setText(attr_values);
                	count.setText("1");
                	countnum.setText("1");
                	countprice.setText(shop_price1+"元");
                	buycountprice = shop_price1;
                	buycount = Integer.parseInt("1");
                	oneprice = shop_price1;
            	} catch (JSONException e) {
            		e.printStackTrace();
            	}
            }
		};
	}
	
private LKAsyncHttpResponseHandler commitHandler() {
	return new LKAsyncHttpResponseHandler() {
		@Override
		public void successAction(Object obj) {
			String json = (String) obj;
			Log.e("jsoddddn", json);
			JSONObject info;
			try {
				info = new JSONObject(json);
				// is_error is read as an int here; org.json's getInt also accepts a numeric string
				// such as "0".
				int flag = info.getInt("is_error");
				if(flag==0){
					String orderid = info.getString("order_id");
					Intent intent = new Intent(context,LZGPayOrderActivity.class);
					intent.putExtra("orderid", orderid);
					startActivity(intent);
					// finish removes this screen, so Back from the pay screen does not lead to the
					// already submitted order form.
					finish();
				}else{
					// On failure the screen stays, so the user can change the address or note and
					// submit again.
					String err_message = info.getString("err_msg");
					Toast.makeText(LZGCommitOrderAnotherActivity.this, err_message, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	};
}
	/**
	 * userid falls back to an empty string when no user_id is stored, and is sent as is in both
	 * requests.
	 */
	private void init(){
		context = this;
		layoutInflater = LayoutInflater.from(context);
		userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
	}
	
	/**
	 * Results with other request codes, or a comparison that does not return RESULT_OK, leave
	 * inputbeiText as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case COMPARISON_REQUEST:
			if (resultCode == RESULT_OK) {
				String comment = data.getStringExtra("comment");
				inputbeiText = "";
				// The field is reset first, so a new comparison result replaces the previous one
				// instead of being added to it.
				String inputbeiText = this.inputbeiText;
				this.inputbeiText=inputbeiText+comment;
				break;
			}
		}
	}
	
	/**
	 * Submits the cart as an order. pay_note is the comparison's comment, if there is one, followed
	 * by the typed note; a retry sends the same note again.
	 */
	private void commitorder(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("act", "cart_insert_order");
		map.put("user_id", userid);
		map.put("address_id", address_id);
		map.put("shipping_id", shipping_id);
		map.put("pay_note", this.inputbeiText+inputbeizhu.getText().toString());
		map.put("has_gift", has_gift);
		// A null device id is replaced by an empty string, so t_num is always present in the
		// request.
		String ieme = ApplicationEnvironment.getInstance().getIEME();
		if(ieme==null){
			ieme = "";
		}
		map.put("t_num", ieme);
		HashMap<String,Object> mapend2=new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);
		// commitHandler chooses between opening the pay screen and showing an error toast.
		LKHttpRequest req1 = new LKHttpRequest(mapend2,commitHandler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在查询数据请稍候...", new LKHttpRequestQueueDone(){
			@Override
			public void onComplete() {
				super.onComplete();
			}
			
		});
	}
	
	
	/**
	 * Runs after onCreate and on each return to this screen, such as from the address or
	 * comparison screen, so the address, totals and rows are fetched again.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		getListData();
	}
	
	private void initView(){
		// The list handler uses these options for every row image: a stub while loading or on
		// failure, an in-memory cache, and corners rounded by 3.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_stub)
		.cacheInMemory(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(3))
		.build();
		// Assigned here, before the first response arrives, because the field is declared without
		// a value.
		animateFirstListener = new AnimateFirstDisplayListener();
		address_name = (TextView) findViewById(R.id.address_nameid);
		address_phone = (TextView) findViewById(R.id.address_phoneid);
		address_detail = (TextView) findViewById(R.id.address_detailid);
		lzg_ishow = (TextView) findViewById(R.id.lzg_ishow_id);
		youhuiedu  = (TextView) findViewById(R.id.youhuieduid);
		llcontent = (LinearLayout) findViewById(R.id.lzg_add_addressid);
		llz = (LinearLayout) findViewById(R.id.lzg_show_addressid);
		inputbeizhu = (EditText) findViewById(R.id.inputbeizhuid);
		kuaidi = (TextView) findViewById(R.id.kuaidiid);
		show_name = (TextView) findViewById(R.id.show_name);
		show_tel = (TextView) findViewById(R.id.show_tel);
		
		// Tapping the address area opens the address list; a new choice shows after onResume
		// reloads.
		llcontent.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,LZGMyAddressActivity.class);
				startActivity(intent);
			}
			
			
		});
		
		endMoeny = (TextView) findViewById(R.id.endmoney);
		imageButton = (TextView) findViewById(R.id.commitIda);
		goIndex = (ImageView) findViewById(R.id.goIndex1);
		countnum = (TextView) findViewById(R.id.countnumid);
		ll = (LinearLayout) findViewById(R.id.showornotid);
		prodoctattrid = (TextView) findViewById(R.id.prodoctattrid);
		countprice = (TextView) findViewById(R.id.countprice);
		// Both buttons share onClickListener, which switches on the view id.
		imageButton.setOnClickListener(onClickListener);
		goIndex.setOnClickListener(onClickListener);
		// 比比: the shown goods go to the price comparison, whose comment comes back to onActivityResult.
		bibiButton = (ImageView) findViewById(R.id.bibiid);
		bibiButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,LZGComparisonActivity.class);
				// The cast relies on products being an ArrayList, which is Serializable; the
				// CartModel items must be serializable as well for the extra to be written.
				intent.putExtra("list", (Serializable) products);
				startActivityForResult(intent, COMPARISON_REQUEST);
			}
		});
		imageback = (TextView) findViewById(R.id.back2);
		imageback.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		// Looked up last; it is only used once a response arrives, after onCreate has finished.
		ll_content = (LinearLayout) this.findViewById(R.id.commitlistshowll); 
	}
	
	
	/**
	 * Built as a field initializer, so it already exists when initView attaches it.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            
            	case R.id.lzg_add_addressid:
            		Intent inten = new Intent(context,LZGMyAddressActivity.class);
    				context.startActivity(inten);
    				break;
			// Submitting uses whatever address_id and shipping_id the last list response left.
			case R.id.commitIda:
				commitorder();
				break;
			case R.id.goIndex1:
				Intent intent = new Intent(LZGCommitOrderAnotherActivity.this,MainActivityGroup.class);
				startActivity(intent);
				// Checkout is closed after the main screen is opened.
				finish();
				break;
            }
        }
    };
    
	/**
	 * Fades an image in for 500 ms only the first time its URI finishes loading in this process;
	 * later loads of the same URI show at once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs outlives this screen; the synchronized wrapper
		 * guards it against concurrent callbacks.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is neither animated nor recorded, so a later successful load of the
			// same URI still fades in.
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
	/**
	 * Set in initView and passed to every displayImage call in the list handler.
	 */
	private ImageLoadingListener animateFirstListener;
}
