/*
 * Tab-style host that embeds one child activity at a time inside a container layout. Subclasses
 * supply the layout, tab view ids, icons, labels and the activity class for each tab. onCreate
 * maps each tab id to its class, picks the starting tab from the "TAG" extra, wires the click
 * listeners and launches that tab's activity. The selected tab id is shared state: clicks update
 * it, and every launch method appends it to the child's name in the local activity manager.
 */
package com.midetia.manual.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.view.ImageWithTextView;
import com.tongkang.lzg4android.R;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsActivityGroup extends ActivityGroup {
	
	protected Intent targetIntent = new Intent();
	protected Intent fromIntent;
	private int selectedImageWithTextViewId = 0;
	private LinearLayout container = null;
	private ImageWithTextView[] imageWithTextViews = null;
	private int[] imageWithTextViewIds = null;
	private int[] imageWithTextViewImageIds;
	private String[] imageWithTextViewTexts;
	private Map<Integer, Class<? extends Activity>> classes = new HashMap<Integer, Class<? extends Activity>>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutResourceId());
		fromIntent = getIntent();
		
		// setData must run first, because initWidgetStatic reads the id array, the class map and
		// the selected id that setData fills.
		setData();
		initWidgetStatic();
	}
	
	protected void setData(){
		//得到要显示的各个功能模块ID、图标、文字说明
		imageWithTextViewIds = getImageWithTextViewIds();
		imageWithTextViewImageIds = getImageWithTextViewImageIds();
		imageWithTextViewTexts = getImageWithTextViewTexts();
		//将功能模块与实际开启的Activity关联起来
		for (int i = 0; i < imageWithTextViewIds.length; i++) {
			// getClasses() is indexed in step with the id array, so it needs at least as many
			// entries; the i-th class is opened by the i-th tab.
			classes.put(imageWithTextViewIds[i], getClasses()[i]);
		}
		//得到进入这个ActivityGroup的第一个Activity，返回要显示子Activity的功能模块id
		selectedImageWithTextViewId = imageWithTextViewIds[fromIntent.getIntExtra("TAG", 1)];
	}
	
	protected void initWidgetStatic(){
		container = (LinearLayout)findViewById(R.id.activity_group_container);
		imageWithTextViews = new ImageWithTextView[imageWithTextViewIds.length];
		for (int i = 0; i < imageWithTextViews.length; i++) {
			imageWithTextViews[i] = (ImageWithTextView) findViewById(imageWithTextViewIds[i]);
			
			imageWithTextViews[i].setNum(i);
			
			// Labels and icons are applied only when an icon array is supplied; otherwise the
			// views keep what their layout gives them.
			if (imageWithTextViewImageIds != null) {
				imageWithTextViews[i].getTextView().setText(imageWithTextViewTexts[i]);
				imageWithTextViews[i].getImageView().setImageResource(imageWithTextViewImageIds[i]);
			}

			imageWithTextViews[i].setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					//记录当前被选中的模块
					selectedImageWithTextViewId = v.getId();
					for (int i = 0; i < imageWithTextViewIds.length; i++) {
						if (selectedImageWithTextViewId == imageWithTextViewIds[i]) {
							imageWithTextViews[i].setSelectedBackground();
						} else {
							imageWithTextViews[i].DefaultBackground();
						}
					}
					//每次选中某模块后，就为目标Activity重新赋Intent，这也算是一种进去某个Activity的办法吧，但不建议这样做
					targetIntent.setClass(AbsActivityGroup.this, classes.get(selectedImageWithTextViewId));
					//再开启这个Activity
					launchActivity(targetIntent);
				}
			});
		}
		// The starting tab is highlighted here because no click has happened yet.
		ImageWithTextView imageWithTextView = (ImageWithTextView) findViewById(selectedImageWithTextViewId);
		imageWithTextView.setSelectedBackground();
		//这儿先给targetIntent设一个ClassName，这样做的目的是为了从其他Activity中进入ActivityGroup
		targetIntent.setClass(this, classes.get(selectedImageWithTextViewId));
		launchNewActivity(targetIntent);
	}
	
	public void launchNewActivity(Intent intent){
		container.removeAllViews();
		// The embedded activity is keyed by its short class name with the selected tab id
		// appended, so the same class under different tabs gets separate instances. This first
		// launch uses CLEAR_TOP, while tab clicks go through launchActivity with SINGLE_TOP.
		View view = getLocalActivityManager().startActivity(intent.getComponent().getShortClassName() + selectedImageWithTextViewId, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}
	
	//当要开启的subActivity是AbsSubActivity时使用下面的代码
	public void launchNewActivityForResult(AbsSubActivity requestSubActivity, Intent intent, int requestCode){
		intent.putExtra("requestCode", requestCode);
		container.removeAllViews();
		View view = getLocalActivityManager().startActivity((intent.getComponent().getShortClassName() + selectedImageWithTextViewId), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		((AbsSubActivity)getCurrentActivity()).setRequestSubActivity(requestSubActivity);
	}
	
	public void launchActivity(Intent intent){
		container.removeAllViews();
		View view = getLocalActivityManager()
							.startActivity(intent.getComponent().getShortClassName() + selectedImageWithTextViewId, intent
								.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).getDecorView();
		container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}
	
	abstract protected int getLayoutResourceId();
	
	abstract protected int[] getImageWithTextViewIds();
	
	abstract protected int[] getImageWithTextViewImageIds();
	
	abstract protected String[] getImageWithTextViewTexts();
	
	abstract public Class<? extends Activity>[] getClasses();

	/****
	 * 徽标显示
	 * @param tag
	 */
	public void refreshBadge(int tag) {
		// Badge counts are read from shared preferences as strings. Tags 0 to 4 each read a
		// different counter; tag 5, or any other tag, gives "0".
		SharedPreferences preferences = ApplicationEnvironment.getInstance().getPreferences();

		String tmpNum = "0";
		switch (tag) {
		case 0:
			tmpNum = preferences.getString("kDBGWCOUNT", "0");
			break;
		case 1:
			tmpNum = preferences.getString("kQSBGCOUNT", "0");
			break;
		case 2:
			tmpNum = preferences.getString("kXMGLCOUNT", "0");
			break;
		case 3:
			tmpNum = preferences.getString("kZJGLCOUNT", "0");
			break;
		case 4:
			tmpNum = preferences.getString("kXXZXCOUNT", "0");
			break;
		case 5:
			tmpNum = "0";
			break;
		}

		// The tag also indexes the tab views, so it must be below the number of tabs.
		TextView badgeNumText = imageWithTextViews[tag].getBadgeTextView();
		ImageView badgeImageView = imageWithTextViews[tag]
				.getBadgeImageView();
		// A count of "0" hides the badge image and leaves the old text in place. Any other value
		// shows the badge, capped for display: "150" becomes "99", while "42" stays "42". The
		// stored string must parse as an integer at this point.
		if (tmpNum.equals("0")) {
			badgeImageView.setVisibility(View.GONE);
		} else {
			badgeImageView.setVisibility(View.VISIBLE);
			if (Integer.parseInt(tmpNum) > 99) {
				tmpNum = "99";
			}
			badgeNumText.setText(tmpNum);
		}
	}
}
