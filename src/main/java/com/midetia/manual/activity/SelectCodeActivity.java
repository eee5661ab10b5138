/*
 * Lets the player pick a role from a grid of thumbnails, preview it as a large picture and a name
 * image, and then start the game. A grid tap stores the choice in role_id and as a pending
 * "game_role_id" edit on the shared preferences editor. The start image commits that edit, then
 * opens InstructionActivity on the first run or GameActivity1 on later runs. Tapping the name
 * image opens a popup whose picture follows role_id, so initViews must wire the grid before either
 * listener can fire.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.midetia.manual.adapter.GridViewAdapter;
import com.midetia.manual.client.ApplicationEnvironment;
import com.game.dati_game.GameActivity1;
import com.game.dati_game.InstructionActivity;
import com.tongkang.lzg4android.R;

/**
 * 选择人物
 *
 */
public class SelectCodeActivity extends BaseActivity
{
	private ImageView startgame;
    private Context context;
    GridView gridView;
    GridViewAdapter gridviewAdapter;
	private ImageView imageView,imageViewName;
	private SharedPreferences.Editor editor;
	private String is_first;
	/**
	 * One thumbnail per grid position; position i becomes role id i + 1, and the last entry is the
	 * one position the item listener treats as not selectable.
	 */
	private int[] imageIds = new int[] {
			R.drawable.guanyuxiao,
			R.drawable.shunwukongxiao,
			R.drawable.diaocanxiao,
			R.drawable.lubuxiao,
			R.drawable.yangguoxiao,
			R.drawable.nocode
    };
	/**
	 * Current selection, 1 to 5, read by showPopupWindow; it starts at 1 to match the default
	 * preference written in onCreate.
	 */
	private Integer role_id = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select);
		
		context = this;
		
		editor = ApplicationEnvironment.getInstance().getPreferences().edit();
		// A missing key counts as a first run; the value is only rewritten to "no" when the player
		// starts the game from this screen.
		is_first = ApplicationEnvironment.getInstance().getPreferences().getString("is_first", "yes");
		
		initViews();
		// Default role for a player who never taps the grid. It stays pending in the editor and is
		// saved only by the commit in the start listener, so leaving through the back image does
		// not store it.
		editor.putString("game_role_id", "1");
		startgame = (ImageView) findViewById(R.id.startgame_id);
		
		startgame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{			
				// Persists the pending role choice before routing, whichever branch follows.
				editor.commit();
				// Compared case-insensitively; on the first run the flag is set to "no" and
				// committed, so later starts go straight to GameActivity1.
				if (is_first.equalsIgnoreCase("yes")) {
					// 第一次开启游戏
					editor.putString("is_first", "no");
					editor.commit();

				Intent intent = new Intent(context,InstructionActivity.class);
				startActivity(intent);
				}
				else {
					Intent intent = new Intent(context,GameActivity1.class);
					startActivity(intent);
				}
				// Both paths close this screen, so going back from the next screen does not return
				// here.
				finish();
			}
		});
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews()
	{
		imageView = (ImageView)findViewById(R.id.renwuiamge);
		imageViewName = (ImageView)findViewById(R.id.renwunameid);
		imageViewName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
		
		gridView = (GridView)findViewById(R.id.xuqiu_category_idd);
		gridviewAdapter = new GridViewAdapter(context,imageIds);
		gridView.setAdapter(gridviewAdapter);
		
		ImageView imageview = (ImageView) findViewById(R.id.gamebackid);
		imageview.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Each branch swaps the preview and name images and sets role_id to position + 1;
				// for example, tapping position 3 gives role_id 4 and a pending "game_role_id" of
				// "4".
				if (0 == position)
				{
					imageView.setImageResource(R.drawable.guanyuda);
					imageViewName.setImageResource(R.drawable.guanyuname);
					role_id = 1;

				}else if (1 == position)
				{
					imageView.setImageResource(R.drawable.sunwukongda);
					imageViewName.setImageResource(R.drawable.sunwukongname);
					role_id = 2;
				}else if (2 == position)
				{
					imageView.setImageResource(R.drawable.diaocanda);
					imageViewName.setImageResource(R.drawable.diaocanname);
					role_id = 3;
				}else if (3 == position)
				{
					imageView.setImageResource(R.drawable.lubuda);
					imageViewName.setImageResource(R.drawable.lubuname);
					role_id = 4;
				}else if (4 == position)
				{
					imageView.setImageResource(R.drawable.yangguoda);
					imageViewName.setImageResource(R.drawable.yangguoname);
					role_id = 5;
					
				}else if (5 == position)
				{
					// Position 5 only shows a toast and returns before the preference write, so
					// role_id and the pending role keep the previous choice.
					Toast.makeText(context, "敬请期待",Toast.LENGTH_LONG).show();
					return;
				}
				editor.putString("game_role_id", (position + 1) + "");
			}
		});
    }
	
	private void showPopupWindow(View view)
	{
		// 利用layoutInflater获得View
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view1 = layoutInflater.inflate(R.layout.activity_image, null);
		ImageView killPic = (ImageView) view1.findViewById(R.id.userddPic);
		// Chooses the popup picture from the current role_id; the default branch leaves whatever
		// image the inflated layout already has.
		switch (role_id) {
		case 1:
			killPic.setImageResource(R.drawable.guanyukill);
			break;
		case 2:
			killPic.setImageResource(R.drawable.sunwukongkill);
			break;
		case 3:
			killPic.setImageResource(R.drawable.diaocankill);
			break;
		case 4:
			killPic.setImageResource(R.drawable.luvukill);
			break;
		case 5:
			killPic.setImageResource(R.drawable.yangguokill);
			break;
		default:
			break;
		}
		PopupWindow popupWindow = new PopupWindow(context);

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		// 设置背景
		Drawable drawable = getResources().getDrawable(R.drawable.slid_touming_bg);
		popupWindow.setBackgroundDrawable(drawable);

		// 设置显示内容
		popupWindow.setContentView(view1);

		int[] location = new int[2];   
		view.getLocationOnScreen(location);  
		// Shown over the window that holds the tapped view, centred vertically with no offset, and
		// focusable so it takes input while open.
		popupWindow.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);
	
	}
}
