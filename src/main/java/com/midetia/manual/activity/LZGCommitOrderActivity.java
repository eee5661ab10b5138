/*
 * Shows an order confirmation screen for one product. On every resume it sends a goods_price
 * request to goods_app.php with the goods id and attr from the launching intent and the stored
 * user id. The reply fills in the name, attribute text, price, shipping name, thumbnail, and
 * either the saved address or a prompt to add one. It also sets the unit price, address_id and
 * shipping_id that the quantity buttons and the order submission read later. Plus and minus
 * recompute the total from the unit price, rounded to cents. Commit sends insert_order to
 * flow_app.php and opens the payment screen when is_error is 0; otherwise it shows err_msg as a
 * toast.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.midetia.manual.model.Order;
import com.midetia.manual.model.Product;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LZGCommitOrderActivity extends AbsSubActivity  {
	private String userid;
	private ListView listview;
	private Context context;
	private List<Product> products = new LinkedList<Product>();
	private NewProductAdapter newproductAdapter;
	private Order product;
	private TextView prodoctattrid;
	private Button goIndex;
	//传递过来的
	private String goods_id;
	/**
	 * Overwritten in onCreate by the intent extra "attr", so it is null if the extra is absent;
	 * both requests send it unchanged.
	 */
	private String attr;//属性id
	/**
	 * Unit price from the latest goods_price reply; it stays null until the first successful
	 * reply, which is why the plus and minus buttons ignore taps before then.
	 */
	private  Float oneprice;
   
	
	
	
	
	
private View imageButton;
private ImageView imageback;
private LinearLayout llcontent;

private TextView address_name;
private TextView address_phone;
private TextView countnum;
private TextView address_detail;
private TextView kuaidi;
private TextView lzg_ishow;
private LinearLayout ll;
private LinearLayout llz;
/**
 * Set from the reply; the value "0" means the user has no saved address, and the reply handler
 * switches the layout on it.
 */
private String address_id;
private String shipping_id;
/**
 * Always quantity times unit price rounded to two decimals; this is the amount sent with the
 * order.
 */
private Float buycountprice;
/**
 * Starts at 1, and the minus button never takes it below 1.
 */
private Integer  buycount = 1;
private TextView countprice;
private EditText count;
private Button minus;//购买减少
private Button add;//购买增多
private TextView textView;//商品名称
private TextView textView1;//商品价格
DisplayImageOptions options;
private ImageLoadingListener animateFirstListener;
private ImageView productImage;
private String imageUrl;


@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.lzg_commit_order_activity);
	
	attr = "";
	shipping_id = "";
	imageUrl = "";
	goods_id = this.getIntent().getStringExtra("goods_id");
	attr = this.getIntent().getStringExtra("attr");
	
	init();

	initView();
}
/**
 * Wraps the request parameters under paramName next to methodName, the shape the request classes
 * are given here; the queue-done callback adds nothing beyond the superclass.
 */
private void getData() {
	Map<String, Object> map = new HashMap<String, Object>();
	map.put("act", "goods_price");
	map.put("goods_id", goods_id);
	map.put("user_id", userid);
	map.put("attr", attr);
	Map<String, Object> mapend2 = new HashMap<String, Object>();
	mapend2.put("methodName", "goods_app.php");
	mapend2.put("paramName", map);
	LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
	new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在查询数据请稍候...",
			new LKHttpRequestQueueDone() {
				@Override
				public void onComplete() {
					super.onComplete();
				}
			});
}
	
	private LKAsyncHttpResponseHandler getPHandler() {
		return new LKAsyncHttpResponseHandler() {
			// Runs with the raw reply string; on a JSONException it only prints the trace, so
			// views set before the failing key keep their new values and the rest stay unchanged.
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.i("json",json);
				try {
					JSONObject info=new JSONObject(json);
					 //数据
		                
		              info.getString("goods_id");
	            	  String goods_name  = 	info.getString("goods_name");
	            	  Float shop_price1  = 	(float) info.getDouble("shop_price");
	            	  String attr_values  = 	info.getString("attr_values");
	            	  String getattr  = 	info.getString("attr");
	            	  // This local hides the field, so the row-visibility check below uses the
	            	  // attr returned by the server, not the one from the intent.
	            	  String attr = getattr;
	            	  address_id = info.getString("address_id");
	            	  imageUrl = info.getString("goods_thumb");
	            	  kuaidi.setText (info.getString("shipping_name"));
		               if(address_id.equals("0"))
		               {
		            	   lzg_ishow.setVisibility(View.VISIBLE);
		            	   llz.setVisibility(View.GONE);
		            	   
		               }
		           else
		               {
		            	   llz.setVisibility(View.VISIBLE);
		               lzg_ishow.setVisibility(View.GONE);
		               address_name.setText(info.getString("consignee"));
		               address_phone.setText(info.getString("tel"));
		               address_detail.setText(info.getString("address"));
		              
		               }
		 			// A null or empty attr hides the attribute row; a non-empty one leaves its
		 			// visibility as the layout set it.
		 			if (attr != null && !attr.equals("")) {
						
					}else
					{
						ll.setVisibility(View.GONE);
					}
		 			shipping_id = info.getString("shipping_id");
	            	  textView.setText(goods_name);
	            	  prodoctattrid.setText(attr_values);
	            	  textView1.setText(shop_price1 + "元");
	            	  // Resets quantity to 1 and total to the unit price on every reply; because
	            	  // getData runs in onResume, returning from the address screen also discards
	            	  // any quantity the user chose.
	            	  count.setText("1");
	            	  
			countnum.setText("1");	 
			countprice.setText(shop_price1 + "元");
					buycountprice = shop_price1;
					buycount = Integer.parseInt("1");
					 oneprice = shop_price1;
					 // The thumbnail path from the reply is appended to a fixed image host;
					 // options and animateFirstListener come from initView.
					 imageLoader.displayImage("http://img.shop.example/" + imageUrl, productImage, options, animateFirstListener);
					 
		               
		      } catch (JSONException e) {
		    	  e.printStackTrace();
		     }
}
		};
	};
	private LKAsyncHttpResponseHandler commitHandler() {
		return new LKAsyncHttpResponseHandler() {
			// On is_error 0 it opens the payment screen with the returned order_id as the extra
			// "orderid"; this screen stays open underneath.
			public void successAction(Object obj) {
				String json = (String) obj;
				Log.e("jsoddddn", json);
				try {
					JSONObject info=new JSONObject(json);
					
					 //数据
		                int flag = info.getInt("is_error");
		               if(flag == 0)
			                {
		            	   String orderid = info.getString("order_id");
		            	   Intent intent = new Intent(context, LZGPayOrderActivity.class);
							intent.putExtra("orderid", orderid);
							startActivity(intent);
			                }else
			                {
			                	
			                  String err_message =	info.getString("err_msg");
			                  Toast.makeText(LZGCommitOrderActivity.this, err_message, Toast.LENGTH_SHORT).show();
			                }     
		      } catch (JSONException e) {
		    	  e.printStackTrace();
		     }
				
			}
		};
	};
	/**
	 * Must run before getData; userid becomes an empty string if no user_id preference is stored.
	 */
	private void init() {
		context = this;	
		SharedPreferences preferences = ApplicationEnvironment.getInstance()
				.getPreferences();
			userid = preferences.getString("user_id", "");
	}
	
	/**
	 * Sends the quantity and total from the latest button taps, plus address_id and shipping_id
	 * from the latest goods_price reply.
	 */
	private void commitorder()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("act", "insert_order");
		map.put("goods_id", goods_id);
		map.put("user_id", userid);
		map.put("number", buycount);//购买的数量
		map.put("amount", buycountprice);//所有总价
		map.put("from_app", "1");
		map.put("address_id", address_id);//收件人地址ID
		map.put("shipping_id", shipping_id);//配送方式ID
		map.put("attr", attr);//商品属性ID;
		Log.i("",""+buycount);
		Log.i("总价格",""+buycountprice);
		Map<String, Object> mapend2 = new HashMap<String, Object>();
		mapend2.put("methodName", "flow_app.php");
		mapend2.put("paramName", map);
		LKHttpRequest req1 = new LKHttpRequest(mapend2, commitHandler());
		new LKHttpRequestQueue().addHttpRequest(req1).executeQueue("正在查询数据请稍候...",
				new LKHttpRequestQueueDone() {
					@Override
					public void onComplete() {
						super.onComplete();
					}
				});
	};
	  @Override
	    protected void onResume() {
	        super.onResume();
	        // Refetching on each resume lets an address added or chosen in LZGMyAddressActivity
	        // show up on return.
	        getData();//得到数据
	    }
	
 private void initView()
 {
	 // Shows a stub image while loading or on failure and an empty image for an empty URI; it
	 // caches in memory, honors EXIF orientation and rounds corners with radius 3.
	 options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(3)).build();
	 animateFirstListener = new AnimateFirstDisplayListener();
	 address_name = (TextView) findViewById(R.id.address_nameid);
	 address_phone = (TextView) findViewById(R.id.address_phoneid);
	 address_detail = (TextView) findViewById(R.id.address_detailid);
	 lzg_ishow = (TextView) findViewById(R.id.lzg_ishow_id);
	 productImage = (ImageView) findViewById(R.id.product_image_id);
	 llcontent = (LinearLayout) findViewById(R.id.lzg_add_addressid);
	 llz = (LinearLayout) findViewById(R.id.lzg_show_addressid);
	 kuaidi = (TextView) findViewById(R.id.kuaidiid);
	 // This listener is attached directly to the address block and opens the address list.
	 llcontent.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, LZGMyAddressActivity.class);
			startActivity(intent);
		}
	});
	 imageButton = findViewById(R.id.commitIda);
	goIndex = (Button) findViewById(R.id.goIndex1);
	 countnum = (TextView) findViewById(R.id.countnumid);
	 textView = (TextView) findViewById(R.id.prodoctnamea);
	 textView1 = (TextView) findViewById(R.id.productpricea);
 	ll = (LinearLayout) findViewById(R.id.showornotid);
	prodoctattrid = (TextView) findViewById(R.id.prodoctattrid);
	count = (EditText) findViewById(R.id.count);
	countprice = (TextView) findViewById(R.id.countprice);
	minus = (Button) findViewById(R.id.minus);
	add = (Button) findViewById(R.id.add);
	imageButton.setOnClickListener(onClickListener);
	minus.setOnClickListener(onClickListener);
	add.setOnClickListener(onClickListener);
	goIndex.setOnClickListener(onClickListener);
	
	 imageback = (ImageView) findViewById(R.id.back2);
	 imageback.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			LZGCommitOrderActivity.this.finish();			
		}
	});
	 
 }
 /**
  * Fades an image in only the first time its URI finishes loading; the static synchronized list is
  * shared by every instance in the process and only grows.
  */
 private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {
final static List<String> displayedImages = Collections
		.synchronizedList(new LinkedList<String>());

@Override
public void onLoadingComplete(String imageUri, View view,
		Bitmap loadedImage) {
	if (loadedImage != null) {
		ImageView imageView = (ImageView) view;
		// For example, the first load of URI X animates over 500 ms and records X; later loads of
		// X appear with no fade.
		boolean firstDisplay = !displayedImages.contains(imageUri);
		if (firstDisplay) {
			FadeInBitmapDisplayer.animate(imageView, 500);
			displayedImages.add(imageUri);
		}
	}
}
}
    //点击事件
   private OnClickListener onClickListener =  new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dispatches on the view id; the commit, minus, plus and go-home buttons share this
			// listener.
			switch (v.getId()) {
			
			case R.id.goIndex1:
				Intent intent2 = new Intent(LZGCommitOrderActivity.this,
						MainActivityGroup.class);
				startActivity(intent2);
				// Finishing after the start keeps this screen from staying in the back stack under
				// the main screen.
				LZGCommitOrderActivity.this.finish();
				break;
			case R.id.minus:
				// 单价未取到（未返回或失败）时不计算
				if (oneprice == null) break;
				// 数量最少为1
				if (buycount == 1) {
					// At quantity 1 the total is recomputed without decrementing, so the display
					// stays at one unit.
					buycount = 1;
					// Multiplying by 100, rounding and dividing gives two decimals; with a unit
					// price of 12.5 and quantity 3, minus gives 2, round(2 × 12.5 × 100) = 2500,
					// so the total is 25.0.
					buycountprice = ((float) Math.round(buycount
							* oneprice * 100)) / 100;
					count.setText("" + String.valueOf(buycount)
							+ "");
					countprice.setText(String
							.valueOf(buycountprice) + "元");
					countnum.setText(""+ String.valueOf(buycount)+ "");
				} else {
					buycount--;
					buycountprice = ((float) Math.round(buycount
							* oneprice * 100)) / 100;
					count.setText("" + String.valueOf(buycount)
							+ "");
					countprice.setText(String
							.valueOf(buycountprice) + "元");
					countnum.setText(""+ String.valueOf(buycount)+ "");
				}
				break;
			case R.id.add:
					if (oneprice == null) break;
					// There is no upper limit here; each tap adds one, and the total is recomputed
					// with the same rounding.
					buycount++;
					buycountprice = ((float) Math.round(buycount
							* oneprice * 100)) / 100;
					count.setText("" + String.valueOf(buycount)
							+ "");
					countprice.setText(String
							.valueOf(buycountprice) + "元");
					countnum.setText(""+ String.valueOf(buycount)+ "");
				
				
				break;
			case R.id.commitIda:
				// Submits with the current quantity and total; the reply is handled by
				// commitHandler.
				commitorder();
				break;
			case R.id.lzg_add_addressid:
				
				Intent inten = new Intent(context, LZGMyAddressActivity.class);
				 context.startActivity(inten);
				break;

			default:
				break;
			}
		}
	};
   
}
