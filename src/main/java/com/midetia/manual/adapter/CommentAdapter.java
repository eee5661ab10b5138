/*
 * Adapts a list of Comment objects to comment_item rows. A row is inflated only when no recycled
 * view is given, and its widgets are kept in an AdapterViews holder stored as the row's tag.
 * getView then fills user name, date, comment text and rating from the item at the position.
 */
package com.midetia.manual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.midetia.manual.model.Comment;
import com.tongkang.lzg4android.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private List<Comment> products;
	private LayoutInflater inflater;
	
	
	
	/**
	 * 构造一个CommentAdapter组件
	 * 
	 * @param context
	 *            context
	 * @param products
	 *            products
	 */
	public CommentAdapter(Context context, List<Comment> products) {
		this.products = products;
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
		// The position doubles as the id, so ids follow list order and change if the list is
		// reordered.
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
			convertView = inflater.inflate(R.layout.comment_item, null);
			holder = new AdapterViews();
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.user_comment);
			// Field names do not match the content: tv_datetime is bound to the tv_title id and
			// gets the date, while tv_title is bound to user_comment and gets the user name.
			holder.tv_datetime = (TextView) convertView
					.findViewById(R.id.tv_title);
			
			holder.tv_paymentremindContent = (TextView) convertView
					.findViewById(R.id.comment);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.rateshow);
			/**
			 * 设置holder对象为convertView组件的标签
			 */
			convertView.setTag(holder);
		} else {
			holder = (AdapterViews) convertView.getTag();
		}
		
		/** 根据position设置各个组件内容（填充组件内容） */
		holder.tv_title.setText(products.get(position).getUser_name());
		holder.tv_datetime.setText(products.get(position).getComment_date());
		holder.tv_paymentremindContent.setText(products.get(position).getComment());
		String rank = products.get(position).getRank();
		// rank must parse as a float: "4.5" sets a rating of 4.5, while a null or non-numeric rank
		// throws here.
		holder.ratingBar.setRating(Float.parseFloat(rank));
		
		return convertView;
	}
	
}
