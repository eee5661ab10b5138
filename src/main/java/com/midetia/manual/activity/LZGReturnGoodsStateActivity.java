/*
 * Shows the state of a return or refund request from the ReturnGoods object in the starting
 * intent: category, money, reason, status text, the returned goods, and an express block about the
 * return shipment. onCreate reads the goods list and three type codes, and initView binds the
 * views. The express block is hidden or filled depending on type, refund_shipping_type and
 * refund_type. The goods list uses the same view-holder adapter and first-display fade as the
 * request form, declared again in this class.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.model.RefoundGoods;
import com.midetia.manual.model.ReturnGoods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LZGReturnGoodsStateActivity extends BaseActivity {

  private ImageView returngoods_back3; //返回键
  private TextView return_category1;
  private TextView return_money1;
  private TextView return_reason1;
  private TextView return_status;   //退货状态
  private ListView return_goodsstate_list;

  /**
   * express, express_sn and express_date are only shown or hidden; name, invoice number and time
   * are filled from the ReturnGoods.
   */
  private TextView express, express_name, express_sn, express_sninfo, express_date, express_time;

  private NewProductAdapter newProductAdapter;
  /**
   * Replaced in onCreate by the list inside the passed ReturnGoods, which the adapter then shows.
   */
  private List<RefoundGoods> refoundGoods = new ArrayList<RefoundGoods>();

  private ReturnGoods returnGoods;
  private String return_type;
  private String refund_shipping_type;
  private String refund_type;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lzg_returngoods_sub);
    // Precondition: the intent carries a ReturnGoods under "returnGoods"; otherwise the next line
    // throws NullPointerException.
    returnGoods = (ReturnGoods) getIntent().getSerializableExtra("returnGoods");
    refoundGoods = returnGoods.getRefoundgoodslist();
    // These three codes decide whether the express views are shown; they are read once here and
    // not changed later.
    refund_shipping_type = returnGoods.getRefund_shipping_type();
    return_type = returnGoods.getType();
    refund_type = returnGoods.getRefund_type();
    initView();
  }

  private void initView() {
    // Set before the adapter is attached because each row's image load uses these options.
    options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_stub)
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_stub)
        .cacheInMemory(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(20))
        .build();

    return_category1 = (TextView) findViewById(R.id.return_category1);
    return_money1 = (TextView) findViewById(R.id.return_money1);
    return_reason1 = (TextView) findViewById(R.id.return_reason1);
    return_status = (TextView) findViewById(R.id.return_status);
    returngoods_back3 = (ImageView) findViewById(R.id.returngoods_back3);
    return_goodsstate_list = (ListView) findViewById(R.id.return_goodsstate_list);

    newProductAdapter = new NewProductAdapter(this, refoundGoods);
    return_goodsstate_list.setAdapter(newProductAdapter);

    express = (TextView) findViewById(R.id.express);
    express_name = (TextView) findViewById(R.id.express_name);
    express_sn = (TextView) findViewById(R.id.express_sn);
    express_sninfo = (TextView) findViewById(R.id.express_sninfo);
    express_date = (TextView) findViewById(R.id.express_date);
    express_time = (TextView) findViewById(R.id.express_time);

    // Worked cases: null or "1" hides every express view. "2" hides them too. "3" hides them when
    // the shipping type is "0", and otherwise fills name, invoice and time. "4" also hides them
    // when the refund type is "1". Any other code, such as "5", leaves the layout's own
    // visibility. For "3" and "4", refund_shipping_type must be non-null, since equals is called
    // on it.
    if (return_type != null && !return_type.equals("1")) {
      if (return_type.equals("2")) {
        express.setVisibility(View.GONE);
        express_name.setVisibility(View.GONE);
        express_sn.setVisibility(View.GONE);
        express_sninfo.setVisibility(View.GONE);
        express_date.setVisibility(View.GONE);
        express_time.setVisibility(View.GONE);
      } else if (return_type.equals("3")) {
        if (refund_shipping_type.equals("0")) {
          express.setVisibility(View.GONE);
          express_name.setVisibility(View.GONE);
          express_sn.setVisibility(View.GONE);
          express_sninfo.setVisibility(View.GONE);
          express_date.setVisibility(View.GONE);
          express_time.setVisibility(View.GONE);
        } else {
          express_name.setText(returnGoods.getRefund_shipping_name());
          express_sninfo.setText(returnGoods.getRefund_invoice_no());
          express_time.setText(returnGoods.getRefund_shipping_time());
        }
      } else if (return_type.equals("4")) {
        // A refund type of "1" hides the block whatever the shipping type, because the condition
        // is an OR.
        if (refund_type.equals("1") || refund_shipping_type.equals("0")) {
          express.setVisibility(View.GONE);
          express_name.setVisibility(View.GONE);
          express_sn.setVisibility(View.GONE);
          express_sninfo.setVisibility(View.GONE);
          express_date.setVisibility(View.GONE);
          express_time.setVisibility(View.GONE);
        } else {
          express_name.setText(returnGoods.getRefund_shipping_name());
          express_sninfo.setText(returnGoods.getRefund_invoice_no());
          express_time.setText(returnGoods.getRefund_shipping_time());
        }
      }
    } else {
      express.setVisibility(View.GONE);
      express_name.setVisibility(View.GONE);
      express_sn.setVisibility(View.GONE);
      express_sninfo.setVisibility(View.GONE);
      express_date.setVisibility(View.GONE);
      express_time.setVisibility(View.GONE);
    }

    // A null state shows a default message that the buyer has applied and is waiting for the
    // seller; any non-null value, even an empty one, is shown as is.
    if (returnGoods.getReturn_state() == null) {
      return_status.setText("买家已经申请退款货，请等待卖家处理");
    } else {
      return_status.setText(returnGoods.getReturn_state());
    }

    return_category1.setText(returnGoods.getReturn_category());
    return_money1.setText(returnGoods.getReturn_money());
    // The reason is the text the previous screen stored in the object it passed on.
    return_reason1.setText(returnGoods.getReturn_reason());
    returngoods_back3.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * View-holder adapter over the passed list; getItemId returns the position, so ids are not
   * stable if the list changes.
   */
  class NewProductAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<RefoundGoods> refoundGoods;

    public NewProductAdapter(Context context, List<RefoundGoods> refoundGoods) {
      this.context = context;
      this.refoundGoods = refoundGoods;
      inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      return refoundGoods.size();
    }

    @Override
    public Object getItem(int position) {
      return refoundGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      AdapterViews adapterViews;
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.lzg_returngoods_list, null);
        adapterViews = new AdapterViews();

        adapterViews.returngoods_Photo = (ImageView) convertView.findViewById(R.id.returngoods_Photo);
        adapterViews.return_goods_attr = (TextView) convertView.findViewById(R.id.return_goods_attr);
        adapterViews.return_goods_price = (TextView) convertView.findViewById(R.id.return_goods_price);
        adapterViews.reutrn_goods_name = (TextView) convertView.findViewById(R.id.reutrn_goods_name);
        adapterViews.return_gooods_count = (TextView) convertView.findViewById(R.id.return_gooods_count);

        convertView.setTag(adapterViews);
      } else {
        // A reused row keeps its holder from setTag, so each field below is reset for the current
        // position.
        adapterViews = (AdapterViews) convertView.getTag();
      }
      adapterViews.return_goods_attr.setText(refoundGoods.get(position).getGoods_attr());
      adapterViews.return_goods_price.setText(String.valueOf(refoundGoods.get(position).getGoods_price()));
      adapterViews.return_gooods_count.setText(refoundGoods.get(position).getGoods_number());
      adapterViews.reutrn_goods_name.setText(refoundGoods.get(position).getGoods_name());
      // The image URL is a fixed base with the thumb path appended; empty or failed loads fall
      // back to the drawables set in options.
      imageLoader.displayImage("http://images.example/" + refoundGoods.get(position).getGoods_thumb(), adapterViews.returngoods_Photo, options, animateFirstListener);
      return convertView;
    }

    public class AdapterViews {
      public ImageView returngoods_Photo;
      public TextView return_goods_attr;
      public TextView return_goods_price;
      public TextView reutrn_goods_name;
      public TextView return_gooods_count;
    }
  }

  /**
   * This static list is separate from the one in the request screen's listener, so an image
   * already faded in there fades in again here the first time it loads.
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

  /**
   * Assigned in initView before any row is rendered.
   */
  DisplayImageOptions options;
  private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

}
