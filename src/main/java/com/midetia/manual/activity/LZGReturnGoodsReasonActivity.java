/*
 * Shows a return or refund request form prefilled from the ReturnGoods object passed in the
 * starting intent, and sends the buyer's typed reason to the server. onCreate copies the order id,
 * refund type, goods list and stored user id into fields, then initView binds the views and the
 * goods list. The apply view's click handler stores the text in reason and calls initData, which
 * queues one request; the handler from getPHandler reads the reply. When is_err is "0", the
 * handler builds a new ReturnGoods, opens LZGReturnGoodsStateActivity and closes this screen;
 * otherwise it toasts the server's message.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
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
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 申请原因
public class LZGReturnGoodsReasonActivity extends BaseActivity {

  private ImageView returngoods_back2;
  private TextView return_category; //申请类型
  private TextView return_money;  //退款金额
  private EditText return_reason; //说明
  private TextView return_application;  //申请
  private ListView return_goods_list;

  private NewProductAdapter newproductAdapter;
  /**
   * Replaced in onCreate by the ReturnGoods list, so the adapter and the object passed on share
   * one list.
   */
  private List<RefoundGoods> refoundGoods = new ArrayList<RefoundGoods>();

  /**
   * Set only in the apply click handler; initData sends it and the success handler passes it on,
   * so both see the text as it was when the button was tapped.
   */
  private String reason;  //说明内容
  /**
   * Source of the order id, refund type, category, money and goods for both the request and the
   * next screen.
   */
  private ReturnGoods r;
  private String order_id;
  private String type;
  private String userid;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lzg_returngoods_all);

    // The intent must carry a Serializable under "returnGoods"; if it is absent,
    // getSerializableExtra returns null and the next line throws NullPointerException.
    r = (ReturnGoods) getIntent().getSerializableExtra("returnGoods");
    refoundGoods = r.getRefoundgoodslist();
    order_id = r.getOrderid();
    type = r.getRefund_type();
    // Falls back to an empty string when no user id was saved, and that value is still sent with
    // the request.
    userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
    initView();
  }

  private void initView() {
    // Built before the adapter is attached because getView passes options to every image load:
    // rounded corners of radius 20, memory caching, a stub image while loading or on failure, and
    // a separate drawable when the URI is empty.
    options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_stub)
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_stub)
        .cacheInMemory(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(20))
        .build();

    returngoods_back2 = (ImageView) findViewById(R.id.returngoods_back2);
    return_category = (TextView) findViewById(R.id.return_category);
    return_money = (TextView) findViewById(R.id.return_money);
    return_reason = (EditText) findViewById(R.id.return_reason);
    return_application = (TextView) findViewById(R.id.return_application);

    //设置退货类型
    return_category.setText(r.getReturn_category());

    //设置退款金额
    return_money.setText(r.getReturn_money());

    return_goods_list = (ListView) findViewById(R.id.return_goods_list);

    returngoods_back2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    //点击申请
    return_application.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        reason = return_reason.getText().toString();
        // Empty input gives a toast and no request; any non-empty text, even only spaces, is
        // submitted.
        if (reason.equals("") || reason.length() == 0) {
          Toast.makeText(LZGReturnGoodsReasonActivity.this, "退款原因不能为空", Toast.LENGTH_SHORT).show();
        } else {
          initData();
        }
      }
    });

    newproductAdapter = new NewProductAdapter(this, refoundGoods);
    return_goods_list.setAdapter(newproductAdapter);

  }

  //申请退款退货
  private void initData() {
    // Request parameters: act names the server action, type is the refund type from the
    // ReturnGoods, and desc is the typed reason.
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("act", "return_request");
    map.put("type", type);
    map.put("user_id", userid);
    map.put("order_id", order_id);
    map.put("desc", reason);

    // Outer map names the server script and nests the parameters under paramName.
    HashMap<String, Object> mapend = new HashMap<String, Object>();
    mapend.put("methodName", "app_user.php");
    mapend.put("paramName", map);

    LKHttpRequest req1 = new LKHttpRequest(mapend, getPHandler());
    LKHttpRequestQueue queue = new LKHttpRequestQueue();
    queue.addHttpRequest(req1);
    // onComplete only calls the base behaviour, so every outcome of the request is handled in
    // getPHandler.
    queue.executeQueue("正在查询数据...", new LKHttpRequestQueueDone() {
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
        // The response arrives as an Object and is cast to String. For example,
        // {"is_err":"0","err_msg":""} opens the state screen, while is_err "1" toasts err_msg. A
        // missing key makes getString throw JSONException, which is only printed, so the user sees
        // nothing.
        String json = (String) obj;
        Log.e("order_info", json);
        try {
          JSONObject jobje = new JSONObject(json);
          String state = jobje.getString("is_err");
          String err_msg = jobje.getString("err_msg");
          if (state.equals("0")) {
            Intent intent = new Intent(LZGReturnGoodsReasonActivity.this, LZGReturnGoodsStateActivity.class);
            // The next screen gets only the order id, category, money, type, the typed reason and
            // the goods, carried by this new object.
            ReturnGoods returnGoods = new ReturnGoods();
            returnGoods.setOrderid(r.getOrderid());
            returnGoods.setReturn_category(r.getReturn_category());
            returnGoods.setReturn_money(r.getReturn_money());
            // The state screen chooses its express section from getType, so this value decides
            // what that screen shows.
            returnGoods.setType(r.getType());
            returnGoods.setReturn_reason(reason);
            returnGoods.setRefoundgoodslist(r.getRefoundgoodslist());
            Bundle bundle = new Bundle();
            bundle.putSerializable("returnGoods", returnGoods);
            intent.putExtras(bundle);
            startActivity(intent);
            // Closing this form means going back from the state screen skips it.
            finish();

          } else {
            Toast.makeText(LZGReturnGoodsReasonActivity.this, err_msg, Toast.LENGTH_SHORT).show();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    };
  }

  /**
   * Row adapter over the goods list, using a view holder stored in each row's tag so recycled rows
   * skip the findViewById calls.
   */
  class NewProductAdapter extends BaseAdapter {
    private List<RefoundGoods> refoundGoods;
    private Context context;
    private LayoutInflater inflater;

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
        // A recycled row keeps its holder, so every field below is overwritten to avoid showing
        // the previous item's data.
        adapterViews = (AdapterViews) convertView.getTag();
      }
      adapterViews.return_goods_attr.setText(refoundGoods.get(position).getGoods_attr());
      adapterViews.return_goods_price.setText(String.valueOf(refoundGoods.get(position).getGoods_price()));
      adapterViews.return_gooods_count.setText(refoundGoods.get(position).getGoods_number());
      adapterViews.reutrn_goods_name.setText(refoundGoods.get(position).getGoods_name());
      // The thumbnail URL is a fixed base with goods_thumb appended; a null thumb would append the
      // text "null".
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
   * Fades an image in only the first time its URI finishes loading. The static list outlives each
   * activity instance, grows by one entry per distinct URI and is never cleared here.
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
   * Assigned in initView and read by the adapter for every row.
   */
  DisplayImageOptions options;
  private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}
