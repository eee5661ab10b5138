/*
 * Shows the system settings screen: a five-row list of icon and title pairs whose click position
 * picks an action, and below it a view inflated into the showdif container. onCreate must call
 * init before inflater or ll_content are used, because init fills both from the context set just
 * before it. Row clicks open the help or about screens, open a web page through FileUtil, or
 * compose a recommendation SMS. The last row asks for confirmation, then logs out by clearing
 * stored credentials, finishing tracked activities and opening LoginActivity. backAction returns
 * to MainActivityGroup.
 */
package com.midetia.manual.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.util.FileUtil;
import com.midetia.manual.view.LKAlertDialog;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 系统设置
 */
public class XTSZListActivity extends AbsSubActivity {


    private ListView listView;
    private SimpleAdapter itemsAdapter;
    /**
     * Icons by row. The loop in onCreate indexes this array with every index of title, so it needs
     * at least as many entries as title, in the same order, so icon i sits beside title i.
     */
    private Integer[] imageIds = new Integer[]{R.drawable.seting_1,
            R.drawable.seting_5, R.drawable.seting_3,
            R.drawable.seting_6, R.drawable.seting_7};
    private LayoutInflater inflater;
    private LinearLayout ll_content;
    private Context context;
    /**
     * Row titles. A title's index is also the position the click switch tests, so reordering this
     * array without reordering the cases would wire rows to the wrong actions.
     */
    private String[] title = {"帮        助", "访问官网", "推荐好友",
            "关于我们", "注销登录"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before init, which builds the inflater from context; calling init first would hand
        // LayoutInflater.from a null context.
        this.context = this;
        setContentView(R.layout.activity_more);

        init();
        initTitlebar("系统设置", false, false, true);
        listView = (ListView) findViewById(R.id.listView);
        // Each map holds one row under ItemImage and ItemTitle. The SimpleAdapter below binds
        // these keys to the ItemTitle and ItemImage views by matching array order.
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < title.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", imageIds[i]);
            map.put("ItemTitle", title[i]);

            listItem.add(map);
        }
        // 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        itemsAdapter = new SimpleAdapter(this, listItem,
                R.layout.activity_mores_item, // 列表项的布局文件
                new String[]{"ItemTitle", "ItemImage"}, new int[]{
                R.id.ItemTitle, R.id.ItemImage});
        // 添加并且显示
        listView.setAdapter(itemsAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position is the row index, equal to the index into title, so case 0 is the first
                // title and case 4 the last.
                switch (position) {
                    // 帮助
                    case 0:
                        Intent intent0 = new Intent(
                                XTSZListActivity.this, MyInfoActivity.class);
                        startActivity(intent0);
                        break;
                    // 访问网站
                    case 1:
                        FileUtil.openHTML("http://www.aqsiq.gov.cn/");
                        break;
                    // 短信推荐好友
                    case 2:
                        // An ACTION_VIEW intent typed as the SMS directory, with sms_body set,
                        // opens a message composer prefilled with the recommendation text.
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.putExtra("sms_body",
                                "推荐你一款最新上架，快捷洗车终端，享受低价，快速的全方位汽车服务，下载地址：http://www.carwash-shop.example/app/CarWashApp.apk");
                        in.setType("vnd.android-dir/mms-sms");
                        startActivity(in);
                        break;
                    // 关于我们
                    case 3:
                        Intent intent3 = new Intent(XTSZListActivity.this,
                                AboutMine.class);
                        startActivity(intent3);
                        break;
                    // 注销登录
                    case 4:
                        final LKAlertDialog dialog = new LKAlertDialog(
                                XTSZListActivity.this);
                        dialog.setTitle("提示");
                        dialog.setMessage("您确定要注销登录吗？");
                        // Not cancelable, so the dialog closes only through one of its two
                        // buttons.
                        dialog.setCancelable(false);
                        dialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // 注销用户登录记录
                                        SharedPreferences.Editor editor = ApplicationEnvironment
                                                .getInstance().getPreferences()
                                                .edit();
                                        // Clearing the user, the password and both flags logs the
                                        // user out and stops automatic login next time; commit()
                                        // writes synchronously, so the values are stored before
                                        // screens close.
                                        editor.putString("user_id", "");
                                        editor.putString("password", "");
                                        editor.putBoolean("autoLogin", false);
                                        editor.putBoolean("remeberPWD", false);
                                        editor.commit();
                                        // 启动登陆界面， 关闭所有界面
                                        for (Activity mActivity : BaseActivity
                                                .getAllActiveActivity()) {
                                            // Every activity BaseActivity tracks is finished
                                            // unless it is a LoginActivity, so the session's
                                            // tracked screens close before the login screen is
                                            // started below.
                                            if (!(mActivity instanceof LoginActivity)) {
                                                mActivity.finish();
                                            }
                                        }
                                        Intent intent = new Intent(
                                                XTSZListActivity.this,
                                                LoginActivity.class);
                                        startActivity(intent);
                                    }
                                });
                        dialog.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.create_2().show();
                        break;
                }
            }
        });
        // Both operands are differing constant strings, so the else branch runs and the myunlogin
        // layout fills the content area.
        if ("1".equals("0")) {
            View recommendView = inflater.inflate(R.layout.unlogin, null);
            addCurrentView(recommendView);
        } else {
            View recommendView = inflater.inflate(R.layout.myunlogin, null);
            addCurrentView(recommendView);
        }
    }

    private void init() {
        inflater = LayoutInflater.from(context);
        ll_content = (LinearLayout) findViewById(R.id.showdif);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the same adapter again on each resume makes the list rebuild its rows from
        // itemsAdapter.
        listView.setAdapter(itemsAdapter);
    }

    @Override
    public void backAction() {
        // Opens MainActivityGroup with TAG 0 rather than finishing this screen; how TAG is read is
        // up to MainActivityGroup.
        Intent intent = new Intent(XTSZListActivity.this,
                MainActivityGroup.class);
        intent.putExtra("TAG", 0);
        startActivity(intent);
    }

    /**
     * Replaces whatever ll_content shows with view, so repeated calls leave only the last view.
     * ll_content comes from init, so init must have run first.
     */
    public void addCurrentView(View view) {
        if (ll_content != null) {
            ll_content.removeAllViews();
        }
        ll_content.addView(view);
    }


}
