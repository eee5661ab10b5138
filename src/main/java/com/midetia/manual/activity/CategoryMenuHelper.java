/*
 * Shows a dropdown popup under an anchor view that lists the name of each ItemModel in a
 * caller-supplied list. The constructor builds the ListView first and then wraps it in a
 * PopupWindow. showMenu refreshes the rows and toggles the popup open or closed. Tapping a row
 * records its position, passes the item to the OnMenuClick callback and closes the popup. The
 * adapter reads the caller's list live rather than a copy, so changes to it show up on the next
 * showMenu.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midetia.manual.model.ItemModel;
import com.midetia.manual.util.OnMenuClick;
import com.midetia.manual.util.ScreenUtil;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CategoryMenuHelper {

	private View topView;

	private ListView listView;

	private NewProductAdapter adapter;

	private PopupWindow popupWindow;

	private Context mContext;

	private LayoutInflater inflater;

	/**
	 * Held by reference and read on every getCount and getView call, so the caller can change the
	 * list and the next showMenu will display the change.
	 */
	private List<ItemModel> data;

	private int selectedPosition = 0;

	private LinearLayout container;

	public CategoryMenuHelper(Context con, View pv, final OnMenuClick ma,
			List<ItemModel> data, LinearLayout container2) {
		mContext = con;
		inflater = LayoutInflater.from(mContext);
		topView = pv;
		this.data = data;
		this.container = container2;

		// Order matters: the popup is created with listView as its content, so the list must exist
		// first, or the popup would get a null content view.
		initListView(ma);
		initPopupWindow();

	}

	private void initListView(final OnMenuClick ma) {
		View v = inflater.inflate(R.layout.category_list, null);
		listView = (ListView) v.findViewById(R.id.categoryid);
		adapter = new NewProductAdapter(mContext);
		listView.setAdapter(adapter);
		// 设置选择 监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter's getItem returns data.get(position), so this is the same object the
				// tapped row shows.
				ItemModel rm = (ItemModel) parent.getAdapter().getItem(position);
				selectedPosition = position;

				ma.onPopupMenuClick(rm);
				// The popup is closed only after the callback has run, and even if the callback
				// opens something else.
				popupWindow.dismiss();
			}
		});

	}

	private void initPopupWindow() {
		// The width is 173 dp converted to pixels for the current screen density, and the height
		// wraps the rows. The last argument makes the popup focusable, so it receives touches
		// before the window beneath it.
		popupWindow = new PopupWindow(listView, ScreenUtil.dip2px(mContext, 173.0F),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		// Older platform versions only dismiss a PopupWindow on an outside touch when a background
		// drawable is set, so this line works together with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	public void showMenu() {
		adapter.notifyDataSetChanged();
		// Toggle: a call while the menu is open closes it instead of opening it again.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchable(true);

			// Anchored at the bottom-left corner of topView with no offset.
			popupWindow.showAsDropDown(topView, 0, 0);
			
		}

	}

	class NewProductAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		public NewProductAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return CategoryMenuHelper.this.data.size();
		}

		@Override
		public Object getItem(int position) {
			return CategoryMenuHelper.this.data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AdapterViews adapterView = null;

			// View-holder pattern: views are looked up once when a row is inflated, then taken
			// from the tag when the row is recycled.
			if (convertView == null) {
				adapterView = new AdapterViews();
				convertView = inflater.inflate(R.layout.category_list_item,
						null);
				adapterView.iv_productPhoto = (ImageView) convertView
						.findViewById(R.id.ItemImage);
				adapterView.item_text = (TextView) convertView
						.findViewById(R.id.ItemText);

				convertView.setTag(adapterView);

			} else {
				adapterView = (AdapterViews) convertView.getTag();
			}

			// Only the name is bound, so a recycled row keeps whatever image its ImageView already
			// had.
			adapterView.item_text.setText(CategoryMenuHelper.this.data.get(
					position).getName());

			return convertView;
		}

		public class AdapterViews {

			private ImageView iv_productPhoto;
			private TextView item_text;
			private TextView ziying_Price;
		}

	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so it is shared by every listener instance and thread for the
		 * life of the process, and it only ever grows.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The fade-in runs only the first time a URI finishes loading. Later loads of the
				// same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
