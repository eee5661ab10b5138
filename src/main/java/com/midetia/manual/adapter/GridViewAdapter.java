/*
 * Builds one menuitem view per drawable id in the constructor and hands out those same prebuilt
 * views for the adapter's lifetime, so the grid has exactly one cell per id passed in.
 */
package com.midetia.manual.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tongkang.lzg4android.R;

public class GridViewAdapter extends BaseAdapter {
	private Context context;  
    private View[] itemViews; 
    public GridViewAdapter(Context context,int[] imageId) {  
            this.context=context;  
            // An empty array gives an empty grid. Every cell is inflated here, once, using the
            // context stored just above, so construction cost grows with the number of ids.
            itemViews=new View[imageId.length];  
            for (int i = 0; i < itemViews.length; i++) {  
                    itemViews[i]=makeItemView(imageId[i]);  
            }  
    } 
	public int getCount() {
		return itemViews.length;
	}

	/**
	 * Returns the cell view itself rather than a data item.
	 */
	public View getItem(int position) {
		return itemViews[position];
	}

	public long getItemId(int position) {
		return position;
	}

	// 动态创建gridView子项  
    private View makeItemView(int imageId){  
    	 View itemView = LayoutInflater.from(context).inflate(R.layout.menuitem,  
                 null); 
    	 ImageView image=(ImageView) itemView.findViewById(R.id.imageItemId);
    	 image.setImageResource(imageId);
    	 image.setScaleType(ImageView.ScaleType.FIT_CENTER);
         return itemView;
    }    
    /**
     * Each position always gets its own prebuilt view; a recycled view passed in is not reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
            return itemViews[position];
    }

}
