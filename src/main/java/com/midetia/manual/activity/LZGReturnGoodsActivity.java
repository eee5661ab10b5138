/*
 * Shows the first goods item of an order passed in the launching intent and lets the user choose
 * between two return paths. onCreate reads the MyOrder extra, initView fills the product views and
 * loads a local help page, and initEvent wires the two checkboxes and two buttons. The checkboxes
 * act as a pair that also enables or greys out the tuihuo button. Either button packages the order
 * into a ReturnGoods, hands it to LZGReturnGoodsReasonActivity and closes this screen. A fade-in
 * listener animates each product image URI the first time it finishes loading.
 */
package com.midetia.manual.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.model.Goods;
import com.midetia.manual.model.MyOrder;
import com.midetia.manual.model.RefoundGoods;
import com.midetia.manual.model.ReturnGoods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LZGReturnGoodsActivity extends BaseActivity {

	private ImageView returngoods_back1;
	private ImageView return_productPhoto;
	private TextView reutrn_product_name;
	private TextView return_proudct_price;
	private TextView return_count;
	private TextView return_attr;
	private CheckBox un_receive_goods;
	private CheckBox receive_goods;
	private Button tuihuo;
	private Button tuikuan;
	private WebView service_desc;
	/**
	 * Set once in onCreate before initView; the view fill and both button handlers read it, so it
	 * must be non-null by then.
	 */
	private MyOrder myorder;
	
	DisplayImageOptions options ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lzg_returngoods);
		// The launching intent must carry extras with a MyOrder serialized under "myorder"; with
		// no extras getExtras() returns null and onCreate throws before any view is set up.
		myorder=(MyOrder) getIntent().getExtras().getSerializable("myorder");
		// initView must run before initEvent, because the listeners are attached to the fields it
		// assigns.
		initView();
		initEvent();
		
	}
	private void initView() {
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_stub)
		.cacheInMemory(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		
		returngoods_back1 = (ImageView) findViewById(R.id.returngoods_back1);
		return_productPhoto = (ImageView) findViewById(R.id.return_productPhoto);
		reutrn_product_name = (TextView) findViewById(R.id.reutrn_product_name);
		return_proudct_price = (TextView) findViewById(R.id.return_proudct_price);
		return_count = (TextView) findViewById(R.id.return_count);
		return_attr = (TextView) findViewById(R.id.return_attr);
		un_receive_goods = (CheckBox) findViewById(R.id.un_receive_goods);
		receive_goods = (CheckBox) findViewById(R.id.receive_goods);
		tuihuo = (Button) findViewById(R.id.tuihuo);
		tuikuan = (Button) findViewById(R.id.tuikuan);
		service_desc = (WebView) findViewById(R.id.service_desc);
		// The help text comes from a page bundled in the app's assets, not from the network.
		service_desc.loadUrl("file:///android_asset/return.html");
		service_desc.setWebViewClient(new MyWebViewClient());
		AnimateFirstDisplayListener animateFirstListener=new AnimateFirstDisplayListener();
		//加载第一张商品图片
		imageLoader.displayImage("http://apk.example/"+this.myorder.getGoodslist().get(0).getGoods_thumb(), return_productPhoto, options,animateFirstListener);
		reutrn_product_name.setText(myorder.getGoodslist().get(0).getGoods_name());
		// String.valueOf here and the appended "" below pass a CharSequence, so a numeric value is
		// not taken by setText(int) as a string resource id; the count view shows the order total.
		return_proudct_price.setText(String.valueOf(myorder.getGoodslist().get(0).getGoods_price()));
		return_count.setText(myorder.getOrder_total()+"");
		return_attr.setText(myorder.getGoodslist().get(0).getGoods_attr()+"");
	}

	private void initEvent() {
		returngoods_back1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Checking this box unchecks receive_goods and greys out tuihuo, making it unclickable;
		// unchecking it restores tuihuo. Unchecking the partner from here fires receive_goods's
		// listener with false, which does nothing.
		un_receive_goods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					receive_goods.setChecked(false);
					tuihuo.setBackgroundResource(R.drawable.shape_bg1);
					tuihuo.setClickable(false);
				}else{
					tuihuo.setBackgroundResource(R.drawable.shape_bg);
					tuihuo.setClickable(true);
				}
			}
		});
		
		// Checking this box unchecks un_receive_goods, whose else branch then also re-enables
		// tuihuo; unchecking this box alone leaves tuihuo as it was. Example: check
		// un_receive_goods and tuihuo goes grey, then check receive_goods and it is normal and
		// clickable again.
		receive_goods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					un_receive_goods.setChecked(false);
					tuihuo.setBackgroundResource(R.drawable.shape_bg);
					tuihuo.setClickable(true);
				}
			}
		});
		
		// Both buttons build the same ReturnGoods from the goods amount, order id and goods. They
		// differ only in the category label and refund type, "2" here and "1" for tuikuan.
		tuihuo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Either box counts as a choice; with neither checked only a toast is shown and
				// nothing is sent.
				if(un_receive_goods.isChecked()||receive_goods.isChecked()){
					Intent intent=new Intent(LZGReturnGoodsActivity.this, LZGReturnGoodsReasonActivity.class);
					ReturnGoods returnGoods=new ReturnGoods();
					// The return amount is the order's goods amount as one value, not a sum of the
					// item prices.
					returnGoods.setReturn_money(String.valueOf(myorder.getGoods_amount()));
					returnGoods.setReturn_category("退货退款");
					returnGoods.setRefoundgoodslist(refoundGoods());
					returnGoods.setOrderid(String.valueOf(myorder.getOrder_id()));
					returnGoods.setRefund_type("2");
					Bundle bundle=new Bundle();
					bundle.putSerializable("returnGoods", returnGoods);
					intent.putExtras(bundle);
					startActivity(intent);
					// Finishing here means backing out of the reason screen skips this one.
					finish();
				}else{
					Toast.makeText(LZGReturnGoodsActivity.this, "请选择退货类型", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		tuikuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike tuihuo, this button is never disabled by the checkboxes, so it proceeds
				// whichever box is checked.
				if(un_receive_goods.isChecked()||receive_goods.isChecked()){
					Intent intent=new Intent(LZGReturnGoodsActivity.this, LZGReturnGoodsReasonActivity.class);
					ReturnGoods returnGoods=new ReturnGoods();
					returnGoods.setReturn_money(String.valueOf(myorder.getGoods_amount()));
					returnGoods.setReturn_category("退款");
					returnGoods.setRefoundgoodslist(refoundGoods());
					returnGoods.setOrderid(String.valueOf(myorder.getOrder_id()));
					returnGoods.setRefund_type("1");
					Bundle bundle=new Bundle();
					bundle.putSerializable("returnGoods", returnGoods);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(LZGReturnGoodsActivity.this, "请选择退款类型", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * The goods being returned, as the reason screen lists them: the order's goods.
	 */
	private ArrayList<RefoundGoods> refoundGoods() {
		// Builds a fresh list on each call, one RefoundGoods per order goods entry in list order,
		// copying name, number, thumb, attribute and price; an empty goods list gives an empty
		// list.
		ArrayList<RefoundGoods> list = new ArrayList<RefoundGoods>();
		for (Goods goods : myorder.getGoodslist()) {
			RefoundGoods refoundGoods = new RefoundGoods();
			refoundGoods.setGoods_name(goods.getGoods_name());
			refoundGoods.setGoods_number(goods.getGoods_number());
			refoundGoods.setGoods_thumb(goods.getGoods_thumb());
			refoundGoods.setGoods_attr(goods.getGoods_attr());
			refoundGoods.setGoods_price(goods.getGoods_price());
			list.add(refoundGoods);
		}
		return list;
	}

	/**
	 * Set on service_desc in initView; having a WebViewClient keeps link navigation inside that
	 * WebView instead of handing it to another app.
	 */
	public class MyWebViewClient extends WebViewClient{
		    public boolean shouldOverviewUrlLoading(WebView view,String url)
		    {
		         Log.e("message",url);
		         view.loadUrl(url);
		         Log.e("message1","这个方法允许了");
		         return true; //这个方法没有调用
		    }
	}
	
	/**
	 * Fades a product image in over 500 ms the first time its URI finishes loading.
	 * displayedImages is static, so the record is shared by every instance of this class for the
	 * life of the process, and reopening the screen with the same thumb shows it without
	 * animation. A null bitmap records nothing, so a later successful load still fades in.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
