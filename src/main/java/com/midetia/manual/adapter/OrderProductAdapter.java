/*
 * Shows Order rows from the order_item layout with goods name, total price, quantity and an order
 * status text, and loads the goods thumbnail from the network on each bind. Image loading matches
 * NewProductAdapter: the photo view is tagged with the address, and a SplashTask downloads and
 * decodes the image or falls back to the launcher icon. The bitmap is set only if the tag still
 * matches.
 */
package com.midetia.manual.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midetia.manual.model.Order;
import com.midetia.manual.util.DownloadImgUtil;
import com.tongkang.lzg4android.R;

import java.util.List;

public class OrderProductAdapter extends BaseAdapter {
	private List<Order> products;
	private LayoutInflater inflater;
	private Context context;
	
	
	/**
	 * 构造一个OrderProductAdapter组件
	 * 
	 * @param context
	 *            context
	 * @param products
	 *            products
	 */
	public OrderProductAdapter(Context context, List<Order> products) {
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
			convertView = inflater.inflate(
					R.layout.order_item, null);
			holder = new AdapterViews();
			holder.iv_productPhoto = (ImageView) convertView
					.findViewById(R.id.iv_productPhotoo);
			holder.tv_productName = (TextView) convertView
					.findViewById(R.id.tv_productNameo);
			
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_typeNameo);
			
			holder.tv_datetime = (TextView) convertView
					.findViewById(R.id.productpriceo);
			//订单状态
			holder.btn_submit = (TextView) convertView
					.findViewById(R.id.click_ido);
			/**
			 * 设置holder对象为convertView组件的标签
			 */
			convertView.setTag(holder);
		} else {
			holder = (AdapterViews) convertView.getTag();
		}
		// This is local to getView so each task captures this row's holder. A recycled row shares
		// that holder, so the image is set only while the row still shows this task's address.
		class SplashTask extends AsyncTask<String, byte[], byte[]>{
			String url;
			@Override
			protected byte[] doInBackground(String... params) {
				// Download exceptions are printed and swallowed, leaving null, which Bytes2Bimap
				// replaces with ic_launcher.
				byte[] bs=null;
				try {
					// 根据URL 下载图片数据
					 String path = params[0];
					 bs = DownloadImgUtil.changeImageToByte(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bs;
			}
			
			protected void onPostExecute(byte[] result) {
				// 将byte数组转换为bitmap
				Bitmap bm = Bytes2Bimap(result);
				if (url.equals(holder.iv_productPhoto.getTag())) {
								holder.iv_productPhoto.setImageBitmap(bm);
				}
			}
			
			public  Bitmap Bytes2Bimap(byte[] b){
				if(b!=null){
				if(b.length!=0){
					return BitmapFactory.decodeByteArray(b, 0, b.length); 
				}}
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			return bitmap;
			}
		}
		// 异步加载网络图片，下载失败时显示本地默认图片

		SplashTask task = new SplashTask();
		// The thumbnail path is appended to a fixed host prefix. The same string serves as tag and
		// download address, which is what lets the check in onPostExecute match.
		task.url = "http://apk.shop-images.example/"+products.get(position)
						.getGoods_thumb();
		holder.iv_productPhoto.setTag(task.url);
		task.execute(new String[]{task.url});

		/** 根据position设置各个组件内容（填充组件内容） */
		holder.tv_productName.setText(products.get(position)
				.getGoods_name());
		holder.tv_title.setText("总价:"+products.get(position).getGoods_price()+"元");
		//商品数量
		holder.tv_datetime.setText("数量:"+products.get(position).getGoods_number());
		
		// 根据订单状态显示信息
		String status =products.get(position).getOrder_status();
		// status must not be null; values 1 to 4 map to confirmed, cancelled, invalid and refunded
		// texts.
		if (status.equals("1")) {
			holder.btn_submit.setText("订单已确认");
		}else if (status.equals("2")) {
			holder.btn_submit.setText("订单已取消");
		}else if (status.equals("3")) {
			holder.btn_submit.setText("订单无效");
		}else if (status.equals("4")) {
			holder.btn_submit.setText("订单已退款");
		}else {
			// Any other status clears the text, which also erases a status left behind by a
			// recycled row.
			holder.btn_submit.setText("");
		}
		
		
		return convertView;
	}
	
	/**
	 * Inside this adapter it shadows the package-level AdapterViews, and differs from it by typing
	 * btn_submit as TextView.
	 */
	public class AdapterViews {
		public ImageView iv_productPhoto;
		public TextView btn_submit;
		public TextView tv_branchAgencies;
		public TextView tv_datetime;
		
		public TextView tv_paymentremindContent;
		public TextView tv_productName;
		public TextView tv_reservationContent;
		public TextView tv_reservationDate;
		public TextView tv_serviceAgencies;
		public TextView tv_title;
		public ImageView imageView;
	}


	

}
