/*
 * Lists OrderKey consumer codes, one listorderkey_item row each, and picks a status text and an
 * operate-button action per row from the item's use flag. Each bind points the QR button at
 * ShowQrActivity with the code, hides the reback button, and makes operate visible before the flag
 * branches decide whether to hide it again. Depending on the flag, operate composes an SMS with
 * code, phone and street, opens CommitCommentActivity for rating, does nothing, or stays hidden.
 */
package com.midetia.manual.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.midetia.manual.activity.CommitCommentActivity;
import com.midetia.manual.activity.ConsumerCodeActivity;
import com.midetia.manual.activity.ShowQrActivity;
import com.midetia.manual.model.OrderKey;
import com.tongkang.lzg4android.R;

import java.util.List;

public class OrderKeyAdapter extends BaseAdapter {
	private List<OrderKey> products;
	private LayoutInflater inflater;
	private Context context;
	private ConsumerCodeActivity activity_parent;
	
	
	
	/**
	 * 构造一个OrderKeyAdapter组件
	 * 
	 * @param context
	 *            context
	 * @param products
	 *            products
	 * @param activity
	 *            activity
	 */
	public OrderKeyAdapter(Context context, List<OrderKey> products,ConsumerCodeActivity activity) {
		this.activity_parent=activity;
		this.products = products;
		this.context=context;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 获得列表项个数
	 * 
	 */
	public int getCount() {
		return products.size();
	}
	
	/**
	 * 获得某个列表项的内容
	 * 
	 */
	public Object getItem(int location) {
		return products.get(location);
	}
	
	/**
	 * 获得某个列表项的ID
	 * 
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 获得某个列表项视图
	 * 
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterViews holder;
		if (convertView == null) {
			// 获得组件
			convertView = inflater.inflate(R.layout.listorderkey_item,
					null);
			holder = new AdapterViews();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.orderkeynumber);
			holder.tv_productName = (TextView) convertView
					.findViewById(R.id.state);
			holder.btn_submit = (Button) convertView
					.findViewById(R.id.operate);
			holder.btn_reback = (Button) convertView
					.findViewById(R.id.reback);
			holder.qrcodeimage=(Button) convertView
					.findViewById(R.id.qrcoderid);

			/**
			 * 设置holder对象为convertView组件的标签
			 */
			convertView.setTag(holder);
		} else {
			holder = (AdapterViews) convertView.getTag();
		}

		
		/** 根据position设置各个组件内容（填充组件内容） */
		if (products.get(position).getNote()!=null&&!products.get(position).getNote().equals("")&&!products.get(position).getNote().equals("0")&&!products.get(position).getNote().equals("1")) {
			holder.tv_title.setText(products.get(position).getOrderkey()+"("+products.get(position).getNote()+")");
		}else {
			holder.tv_title.setText(products.get(position).getOrderkey());
		}
		
		// Hidden on every bind, so this button never keeps a recycled row's visibility.
		holder.btn_reback.setVisibility(View.GONE);
		// 复用的视图可能隐藏了按钮
		holder.btn_submit.setVisibility(View.VISIBLE);
		
		//消费码
		final String code=products.get(position).getOrderkey();
		//订单id
		final String order_id=products.get(position).getOrder_id();
		//use_flag
		final String flag=products.get(position).getUseflag();
		final String phone=products.get(position).getPhone();
		final String address=products.get(position).getAddress_street();
		//显示二维码
		holder.qrcodeimage.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent =new Intent(context,ShowQrActivity.class);
				intent.putExtra("data", code);
				context.startActivity(intent);
			}
		});
		// flag must not be null, since equals is called on it. Only 0, 2, 3 and 4 are matched; any
		// other value falls to the final branch and is shown as used.
		if (flag.equals("0")) {
			
			holder.tv_productName.setText("未使用");
			holder.btn_submit.setText("发送给好友");
			holder.btn_submit.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					
					// 创建Uri
					Uri smsToUri = Uri.parse("smsto:");
					// 使用Intent.ACTION_SENDTO是隐含意图
					Intent intent=new Intent(Intent.ACTION_SENDTO,smsToUri);
					// The smsto: URI has no recipient, so the user chooses who receives the
					// prefilled code, phone and address.
					intent.putExtra("sms_body", "示例网店去洗车密码券为："+code+",联系电话为:"+phone+"消费地址:"+address);
					//打开发送消息activity
					context.startActivity(intent);
					
				}
			});
			
			
		}else if (flag.equals("2")) {
			holder.tv_productName.setText("密码券过期失效!");
			// Expired, invalid and refunded codes offer no action, so the button made visible
			// above is hidden again. A listener left from a recycled row cannot be tapped while
			// hidden.
			holder.btn_submit.setVisibility(View.GONE);
		}else if (flag.equals("3")) {
			holder.tv_productName.setText("密码券无效!");
			holder.btn_submit.setVisibility(View.GONE);
		}else if (flag.equals("4")) {
			holder.tv_productName.setText("您已经退款，密码券失效！");
			holder.btn_submit.setVisibility(View.GONE);
		}else {
			holder.tv_productName.setText("已使用,"+products.get(position).getUseTime());
			// Only is_comment equal to "0" gets the rating action; a null value throws here.
			if (products.get(position).getIs_comment().equals("0")) {
				holder.btn_submit.setText("评价");
				final String goods_id=products.get(position).getGoods_id();
				Log.i("goods_id_key", goods_id);
				holder.btn_submit.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						Intent intent=new Intent(context,CommitCommentActivity.class);
						intent.putExtra("goods_id", goods_id);
						intent.putExtra("order_id", order_id);
						intent.putExtra("ordercode", code);
						context.startActivity(intent);
					}
				});
			}else {
				holder.btn_submit.setText("已评价");
				// An empty listener replaces any SMS or rating listener left on a recycled button,
				// so tapping an already-rated row does nothing.
				holder.btn_submit.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
					}
				});
			}
		}
		
		return convertView;
	}

}
