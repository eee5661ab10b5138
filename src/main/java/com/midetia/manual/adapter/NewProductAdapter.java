/*
 * Shows Product rows from the popularactivities_view_newproducts_item layout, filling name, price,
 * street and sales count and loading each photo from the network. Every getView call, recycled row
 * or not, tags the photo view with the image address and starts a new SplashTask for it. The task
 * downloads in the background, decodes the bytes or falls back to the launcher icon, and sets the
 * bitmap only if the tag still holds its address. Nothing is cached, so scrolling back to a row
 * downloads its image again.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midetia.manual.model.Product;
import com.midetia.manual.util.DownloadImgUtil;
import com.tongkang.lzg4android.R;

import java.util.List;

public class NewProductAdapter extends BaseAdapter {
	private List<Product> products;
	private LayoutInflater inflater;
	private Context context;
	
	
	/**
	 * 构造一个NewProductAdapter组件
	 * 
	 * @param context
	 *            context
	 * @param products
	 *            products
	 */
	public NewProductAdapter(Context context, List<Product> products) {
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
					R.layout.popularactivities_view_newproducts_item, null);
			holder = new AdapterViews();
			holder.iv_productPhoto = (ImageView) convertView
					.findViewById(R.id.iv_productPhoto);
			holder.tv_productName = (TextView) convertView
					.findViewById(R.id.tv_productName);
			
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_typeName);
			
			holder.tv_reservationContent = (TextView) convertView
					.findViewById(R.id.productaddress);
			holder.tv_branchAgencies = (TextView) convertView
					.findViewById(R.id.totalnum);
			/**
			 * 设置holder对象为convertView组件的标签
			 */
			convertView.setTag(holder);
		} else {
			holder = (AdapterViews) convertView.getTag();
		}
		// This is declared inside getView so each task captures the holder of the row that started
		// it. A recycled row shares that holder, so the photo is set only while the row still
		// shows the product whose address the task downloaded.
		class SplashTask extends AsyncTask<String, byte[], byte[]>{
			String url;
			@Override
			protected byte[] doInBackground(String... params) {
				// A failed download leaves bs null instead of throwing, and Bytes2Bimap turns that
				// null into the fallback icon.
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
			
			/**
			 * Null or zero-length input skips decoding and returns the ic_launcher drawable. Bytes
			 * that are present but that BitmapFactory cannot decode yield null rather than the
			 * fallback.
			 */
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
		// A fixed host prefix joined with the product's path; a null path becomes the text null
		// inside the address.
		task.url = "http://apk.shop-images.example/"+products.get(position)
						.getPath();
		// The tag is set before execute, so when onPostExecute compares it, the row either still
		// carries this address or has been rebound to a newer one.
		holder.iv_productPhoto.setTag(task.url);
		task.execute(new String[]{task.url});

		/** 根据position设置各个组件内容（填充组件内容） */
		holder.tv_productName.setText(products.get(position)
				.getProductName());
		holder.tv_title.setText(products.get(position).getPayment()+"元");
		holder.tv_reservationContent.setText(products.get(position)
				.getStreet());
		holder.tv_branchAgencies.setText("销售：  "+products.get(position).getTotal()+" 件");
		
		return convertView;
	}
	
	/**
	 * Inside this adapter, this nested class shadows the package-level AdapterViews, so getView's
	 * holder type and its tag cast refer to this class.
	 */
	public class AdapterViews {
		public ImageView iv_productPhoto;
		public TextView tv_branchAgencies;
		public TextView tv_datetime;
		public Button btn_submit;
		public TextView tv_paymentremindContent;
		public TextView tv_productName;
		public TextView tv_reservationContent;
		public TextView tv_reservationDate;
		public TextView tv_serviceAgencies;
		public TextView tv_title;
		public ImageView imageView;
	}


	

}
