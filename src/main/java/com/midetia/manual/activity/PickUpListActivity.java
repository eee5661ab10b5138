/*
 * Takes the pickup list from the intent and shows it through a BaseAdapter that recycles row views
 * with a view holder. Each row's phone field opens the dialler on that sender's number. The
 * adapter reads the activity's list field directly, so the list must be set before setAdapter.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.model.PickUpModel;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件任务: the courier's pickups passed in "list" (sender, address, phone); tapping a phone
 * number dials it.
 */
public class PickUpListActivity extends BaseActivity {
	private Context context;
	private ListView listView;
	private TextView back;
	private List<PickUpModel> list = new ArrayList<PickUpModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup_tasks);
		context = this;
		// The caller must pass a serializable List of PickUpModel under "list"; the cast is
		// unchecked, so a wrong element type only fails when a row reads it.
		list = (List<PickUpModel>) getIntent().getSerializableExtra("list");
		listView = (ListView) findViewById(R.id.pickup_tasks_list);
		listView.setAdapter(new PickUpAdapter(context));
		back = (TextView) findViewById(R.id.pickup_tasks_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Caches a row's three TextViews in its tag, so a recycled row skips findViewById.
	 */
	public final class PickUpViewHolder {
		public TextView name;
		public TextView addr;
		public TextView phone;
	}

	public class PickUpAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public PickUpAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since rows have no stable ids of their own.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PickUpViewHolder holder = null;
			if (convertView == null) {
				holder = new PickUpViewHolder();
				// Inflated without a parent, so the item layout's root layout parameters are not
				// applied against the list.
				convertView = mInflater.inflate(R.layout.activity_pickup_tasks_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.pickup_task_name);
				holder.addr = (TextView) convertView.findViewById(R.id.pickup_task_addr);
				holder.phone = (TextView) convertView.findViewById(R.id.pickup_task_phone);
				convertView.setTag(holder);
			} else {
				holder = (PickUpViewHolder) convertView.getTag();
			}
			final PickUpModel model = list.get(position);
			holder.name.setText("寄件人：" + model.getSender_name());
			holder.addr.setText("取件地址：" + model.getSender_addr());
			holder.phone.setText(model.getSender_mobilephone());
			// Set on every call, not only when the row is created, because otherwise a recycled
			// row would dial the number of the row it showed before.
			holder.phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getSender_mobilephone()));
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
