/*
 * Registers with the WeChat SDK, then sends one queued HTTP request to "wx_test/pay.php" with no
 * parameters. The response handler reads the payment fields from the returned JSON into a PayReq
 * and passes it to the WeChat API. The class also holds an order-list path: refreshPData_delete
 * posts a "remove_order" request, and its handler drops the row at the captured position from
 * products and rebuilds the list through OrderProductAdapter. That delete path reads userid and
 * context, which only init() assigns, so init() must run before it.
 */
package com.midetia.manual.weixin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.activity.BaseActivity;
import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.Order;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WXActivity extends BaseActivity {

    /**
     * Shared backing list for every OrderProductAdapter built here; the delete handler removes by
     * index, so adapter positions must equal indexes in this list.
     */
    private List<Order> products = new ArrayList<Order>();
    private OrderProductAdapter newproductAdapter;
    private OrderProductAdapter newproductAdapter1;
    
    /**
     * Display options passed to every thumbnail load in getView.
     */
    DisplayImageOptions options;
    
    private ListView listview;
    private TextView tv_top_num;
    
    private String userid;
    private String act;
    
    
    private Button refreshButton;
    private ImageView imageback;
    private Context context;
    
    //微信
    private IWXAPI api;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorder_activity);
        
        // The API is created and registered with the same app id before refreshPData runs, so api
        // is non-null by the time the payment handler calls sendReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
        refreshPData();
    }
    
    /**
     *  获取订单支付信息
     */
     private void refreshPData() {
        // The request is described by an outer map: "methodName" names the script and "paramName"
        // carries its parameters, which are empty for the payment query.
        HashMap<String, Object> map = new HashMap<String, Object>();
        HashMap<String, Object> mapend2 = new HashMap<String, Object>();
        mapend2.put("methodName", "wx_test/pay.php");
        mapend2.put("paramName", map);
        LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        // The string is the progress message shown while the queue runs. The completion callback
        // adds nothing; the response is handled in getPHandler.
        queue.addHttpRequest(req1).executeQueue("正在查询请稍候...", new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }
    
    private LKAsyncHttpResponseHandler getPHandler() {
        return new LKAsyncHttpResponseHandler() {

            @Override
            public void successAction(Object object) {
                // The cast assumes the handler delivers the response body as a String.
                String json = (String) object;
                System.out.println(json);
                // Empties the order list before handling the payment response; nothing on this
                // path adds items back.
                products.clear();
                try {    
                    // Each getString throws JSONException if its key is missing. That skips
                    // sendReq entirely; the user is told that no payment was started.
                    JSONObject ob = new JSONObject(json);
                    String prepayid = ob.getString("prepayid");
                    String noncestr = ob.getString("noncestr");
                    String timestamp = ob.getString("timestamp");
                    String packagei = ob.getString("packageValue");
                    String sign = ob.getString("sign");
                    String partnerid = ob.getString("partnerid");
                
                    // Every field is copied verbatim from the response as a string, except appId,
                    // which must match the id registered in onCreate.
                    PayReq req = new PayReq();
					req.appId = "YOUR_WECHAT_APP_ID";
					req.partnerId = partnerid;
					req.prepayId = prepayid;
					req.nonceStr = noncestr;
					req.timeStamp = timestamp;
					req.packageValue = packagei;
					req.sign = sign;

					// sendReq returns a boolean, which is ignored here; this handler does not wait
					// for or see the payment outcome.
					api.sendReq(req);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(WXActivity.this, "获取支付信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                
               
            }
        };
    }
    
    /**
     * Ignores results from any started activity and does not call super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * userid falls back to "" when no "user_id" preference is stored, so a delete request is then
     * sent with an empty user_id.
     */
    private void init() {
        context = WXActivity.this;
        userid = ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
        
    }
    
    
    
    /**
     * 删除订单
     */
    private void refreshPData_delete(String order_id, final int position) {
        // Logs the order id and list position as "id,position".
        Log.i("order_id", order_id+","+position);
        
        HashMap<String, Object> map = new HashMap<String, Object>();
        // "remove_order" selects the action on flow_app.php; user_id comes from the value set in
        // init().
        map.put("act", "remove_order");
        map.put("order_id", order_id);
        map.put("user_id",userid);
        HashMap<String, Object> mapend2 = new HashMap<String, Object>();
        mapend2.put("methodName", "flow_app.php");
        mapend2.put("paramName", map);
        // The position is captured by the handler so the response knows which row to drop.
        LKHttpRequest req1 = new LKHttpRequest(mapend2, getPHandler_delete(position));
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(req1).executeQueue("正在查询请稍候...", new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }
    
    private LKAsyncHttpResponseHandler getPHandler_delete(final int position) {
        return new LKAsyncHttpResponseHandler() {

            @Override
            public void successAction(Object object) {
                String json = (String) object;
                Log.i("json_delete", json);
                Log.i("顺序", position+"");
                try {    
                    JSONObject ob = new JSONObject(json);
                    // An is_error of "0" means success; any other value shows the server's
                    // err_msg. A missing key throws JSONException, which is only logged, leaving
                    // the list unchanged.
                    if(ob.getString("is_error").equals("0")){
                        // Removing by index shifts every later row down by one.
                        products.remove(position);
                        // A fresh adapter wraps the same products list instance, so it reflects
                        // the removal at once.
                        newproductAdapter1 = new OrderProductAdapter(context,products);
                        listview.setAdapter(newproductAdapter1);
                        // The header count shows the remaining size, e.g. "(3)" after deleting one
                        // of four orders.
                        tv_top_num.setText("("+products.size()+")");
                        newproductAdapter1.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, ob.getString("err_msg"), Toast.LENGTH_SHORT).show();
                    }
                   
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               
            }
        };
    }
    
    
    /**
     * Renders one row per Order, reading straight from the list it was given at construction.
     */
    class OrderProductAdapter extends BaseAdapter {

        private Context context;
        private List<Order> products;
        private LayoutInflater inflater;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        
        public OrderProductAdapter(Context context, List<Order> products) {
            super();
            // Cache the LayoutInflate to avoid asking for a new one each time.
            this.context = context;
            this.products = products;
            inflater = LayoutInflater.from(context);
            
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids change whenever rows are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            AdapterViews adapterViews = null;
            // A new row is inflated on every call and convertView is never reused, so each call
            // also builds a new holder.
            convertView = inflater.inflate(R.layout.order_item, null);
            adapterViews = new AdapterViews();
            adapterViews.iv_productPhoto = (ImageView) convertView.findViewById(R.id.iv_productPhotoo);
            adapterViews.tv_productName = (TextView) convertView.findViewById(R.id.tv_productNameo);
            adapterViews.tv_title = (TextView) convertView.findViewById(R.id.tv_typeNameo);
            adapterViews.tv_datetime = (TextView) convertView.findViewById(R.id.productpriceo);
            adapterViews.btn_submit = (TextView) convertView.findViewById(R.id.click_ido);

            // The image URL is the fixed host prefix followed by the order's goods_thumb path.
            imageLoader.displayImage("http://shop.example/"+products.get(position).getGoods_thumb(), adapterViews.iv_productPhoto, options, animateFirstListener);
            adapterViews.tv_productName.setText(products.get(position).getGoods_name());
            adapterViews.tv_title.setText("总价:"+products.get(position).getGoods_price()+"元");
            adapterViews.tv_datetime.setText("数量:"+products.get(position).getGoods_number());
            // Status codes map to labels: "1" confirmed, "2" cancelled, "3" invalid, "4" refunded;
            // any other value leaves the label empty.
            String status = products.get(position).getOrder_status();
            if(status.equals("1")){
                adapterViews.btn_submit.setText("订单已确认");
            } else if(status.equals("2")){
                adapterViews.btn_submit.setText("订单已取消");
            } else if(status.equals("3")){
                adapterViews.btn_submit.setText("订单无效");
            } else if(status.equals("4")){
                adapterViews.btn_submit.setText("订单已退款");
            } else {
                adapterViews.btn_submit.setText("");
            }
            
            // The holder is tagged onto the row, though getView never reads the tag back.
            convertView.setTag(adapterViews);

            return convertView;
        }

        public class AdapterViews {
            public ImageView imageView;
            public ImageView iv_productPhoto;
            public TextView btn_submit;
            public TextView tv_productName;
            public TextView tv_datetime;
            public TextView tv_title;
            public TextView tv_branchAgencies;
            public TextView tv_reservationDate;
            public TextView tv_paymentremindContent;
            public TextView tv_serviceAgencies;
            public TextView tv_reservationContent;
            
        }
    }
    
    
    /**
     * Fades an image in for 500 ms only the first time its URI finishes loading. For example, if
     * two rows share a thumbnail URL, the first fades in and the second appears immediately.
     * displayedImages is static and synchronized, so this record is shared by all adapters and
     * threads.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is skipped without recording its URI, so a later successful load still
            // fades in.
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
