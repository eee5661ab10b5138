/*
 * Shows the member's profile screen: it asks the server for the current user's data and fills a
 * header area based on the reply. If the reply says the user is logged in, the header shows the
 * avatar and name; otherwise it shows a login prompt. The user id is read from shared preferences
 * in init and sent by refreshPData. Each logged-in reply then rewrites the id, name, avatar path,
 * points and balance in preferences. refreshPData runs on create, on every resume, after a login
 * result and after a successful avatar upload, and each reply rebinds the click handlers of the
 * order, bonus, collection and car entries. A photo picked in SelectPicActivity comes back as a
 * path, which upUserPic posts as a file before the data is refreshed.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.view.LKAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private TextView textView ;
    private TextView button ;
    private boolean flag;
    private LayoutInflater layoutInflater ;
    private TextView unpayButton ,payButton ,hongbaounpay,mycollection;
    private Button imageView;
    private TextView qicheid;
    /**
     * Holds only the header chosen by the latest reply, either the user card or the login prompt;
     * addCurrentView swaps it.
     */
    public LinearLayout ll_content;
    /**
     * Built once in initView and passed to every avatar load, so all avatars get the same
     * placeholders, caching and rounded corners.
     */
    DisplayImageOptions options;

    private ImageView imageback,loginout;
    /**
     * userid starts from preferences in init. It is overwritten by each logged-in reply, blanked
     * on logout, and sent by both refreshPData and upUserPic.
     */
    public String userid ,username ,userPicPath,pay_points;
    public TextView payText,unpayText;
    /**
     * Request code for SelectPicActivity; onActivityResult handles its value 10 as the photo
     * result.
     */
    public static int TO_SELECT_PHOTO=10;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_activity);
        // Order matters: init sets context, userid and layoutInflater, and initView finds the
        // views, before refreshPData's reply handler uses any of them.
        init();
        initView();
        refreshPData();
    }
    /**
	 * 初始化数据
	 */
    private void refreshPData(){
        // The request is a nested map: the outer map names the server script under methodName and
        // carries the form fields under paramName.
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("user_id",userid);
        map.put("act","user_list");
        HashMap<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("methodName","app_user.php");
        paramMap.put("paramName",map);
        LKHttpRequest req = new LKHttpRequest(paramMap,getPHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        // Each call builds a fresh queue holding one request and shows the waiting message while
        // it runs; onComplete adds nothing beyond the base behaviour.
        queue.addHttpRequest(req).executeQueue("正在请求数据请稍候...", new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }
    @SuppressLint("NewApi")
    private LKAsyncHttpResponseHandler getPHandler(){
        return new LKAsyncHttpResponseHandler(){
            @Override
            public void successAction(Object obj) {
                String json = (String) obj;
                Log.e("=============================",json);
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // getInt throws if is_login is missing. Only the value 1 counts as logged in;
                    // any other number shows the login prompt.
                    Integer isLogin = jsonObj.getInt("is_login");//判断是否登录  1登录
                    if(isLogin==1){
                        JSONObject userObj = jsonObj.getJSONObject("user");
                        userid = userObj.getString("user_id");
                        username = userObj.getString("user_name");
                        // The avatar path is read from the top-level object, not from the user
                        // object like the other fields.
                        userPicPath = jsonObj.getString("avatar_dir");
                        Log.e("userPicPathuserPicPath=======",userPicPath);
                        String pay_points= userObj.getString("pay_points");
                        String user_money=userObj.getString("user_money");
                        // Order counts arrive as strings and are parsed here. A non-numeric value
                        // throws before anything is saved, so preferences and the header stay as
                        // they were.
                        Integer order_pay = Integer.parseInt(jsonObj.getString("order_pay"));
                        Integer order_unpay = Integer.parseInt(jsonObj.getString("order_unpay"));
                        // Storing these values lets init and onActivityResult read user_id later;
                        // commit writes synchronously and returns whether the write succeeded.
                        SharedPreferences.Editor editor = ApplicationEnvironment.getInstance().getPreferences().edit();
                        editor.putString("userPicPath",userPicPath);
                        editor.putString("user_id",userid);
                        editor.putString("username",username);
                        editor.putString("pay_points",pay_points);
                        editor.putString("user_money",user_money);
                        boolean flag = editor.commit();
                        // The screen is updated only when the commit succeeded; on failure the
                        // previous header stays in place.
                        if(flag){
                            // Inflated without a parent, so the 45-pixel side padding is set in
                            // code rather than taken from layout params.
                            View recommendView = layoutInflater.inflate(R.layout.update_activity_userinfo, null);
                            recommendView.setPadding(45, 0, 45, 0);
                            TextView nameView = (TextView) recommendView.findViewById(R.id.editText1);
                            ImageView myhead= (ImageView) recommendView.findViewById(R.id.myhead);
                            nameView.setText(username);
                            ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
                            // A missing or empty avatar path shows the bundled logo instead of
                            // starting a network load.
                            if(userPicPath != null && userPicPath.length()!=0 && !userPicPath.equals("")){
                                // The server returns a relative path, which is appended to the
                                // fixed host prefix. The listener fades the image in only the
                                // first time that URI loads.
                                imageLoader.displayImage("http://apk.example/"+userPicPath,myhead,options, animateFirstListener);
                            }else{
                                myhead.setImageResource(R.drawable.logo2);
                            }
                            addCurrentView(recommendView);
                            loginout.setVisibility(View.VISIBLE);
                            loginout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LKAlertDialog dialog = new LKAlertDialog(MyInfoActivity.this);
                                    dialog.setTitle("提示");
                                    dialog.setMessage("您确定要退出登录吗？");
                                    dialog.setCancelable(false);
                                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Logout blanks only user_id, in both preferences and
                                            // the field; name, avatar path, points and balance
                                            // stay stored.
                                            SharedPreferences.Editor editor = ApplicationEnvironment.getInstance().getPreferences().edit();
                                            editor.putString("user_id", "");
                                            userid = "";
                                            boolean flag = editor.commit();
                                            // MainActivityGroup is started only if the commit
                                            // succeeded, and this activity is not finished here.
                                            if(flag){
                                                Intent intent = new Intent(MyInfoActivity.this, MainActivityGroup.class);
                                                MyInfoActivity.this.startActivity(intent);
                                            }
                                        }
                                    });
                                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // The dialog is not cancelable, so only the two buttons close
                                    // it.
                                    dialog.create_2().show();
                                }
                            });
                            myhead.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyInfoActivity.this,SelectPicActivity.class);
                                    // The chosen path comes back in onActivityResult under
                                    // TO_SELECT_PHOTO.
                                    startActivityForResult(intent,TO_SELECT_PHOTO);
                                }
                            });
                            // Counts are shown as plain text; for example, an order_pay of "3"
                            // becomes the text "3".
                            payText.setText(order_pay+"");
                            unpayText.setText(order_unpay+"");
                            // The unpaid entry opens MyOrderActivity with Tag "0" and the paid
                            // entry with Tag "1".
                            unpayButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyInfoActivity.this, MyOrderActivity.class);
                                    intent.putExtra("Tag","0");
                                    startActivity(intent);
                                }
                            });
                            payButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyInfoActivity.this, MyOrderActivity.class);
                                    intent.putExtra("Tag","1");
                                    startActivity(intent);
                                }
                            });
                            hongbaounpay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyInfoActivity.this, BonusListActivity.class);
                                    startActivity(intent);
                                }
                            });
                            mycollection.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyInfoActivity.this, CollectionActivity.class);
                                    startActivity(intent);
                                }
                            });
                            qicheid.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyInfoActivity.this, MyCarInfoActivity.class);
                                    startActivity(intent);
                                }
                            });
                            // Despite its name, this is a Button; it is made visible and wired
                            // only in the logged-in branch.
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MyInfoActivity.this, GetBonusActivity.class);
                                    startActivity(intent);
                                }
                            });

                        }
                    }else{
                        // 1.未登录
                        View recommendView = layoutInflater.inflate(R.layout.activity_button, null);
                        // The user card is replaced by the login prompt before the prompt's own
                        // views are looked up and wired.
                        addCurrentView(recommendView);
                        TextView  loginButton= (TextView) recommendView.findViewById(R.id.user_login);
                        ImageView userLogin= (ImageView) recommendView.findViewById(R.id.userPic);
                        loginButton.setOnClickListener( new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyInfoActivity.this,LoginActivity.class);
                                // 111111 is the login request code that onActivityResult checks
                                // before refreshing.
                                startActivityForResult(intent,111111);
                            }
                        });
                        userLogin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyInfoActivity.this,LoginActivity.class);
                                startActivityForResult(intent,111111);
                            }
                        });
                        // Because each reply rebinds these entries, a refresh that reports no
                        // login turns every entry into a toast prompt instead of a screen change.
                        unpayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getApplicationContext(), "请登陆查看", Toast.LENGTH_LONG).show();
                            }
                        });
                        payButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getApplicationContext(), "请登陆查看", Toast.LENGTH_LONG).show();
                            }
                        });
                        hongbaounpay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getApplicationContext(), "请登陆查看", Toast.LENGTH_LONG).show();
                            }
                        });
                        mycollection.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getApplicationContext(), "请登陆查看", Toast.LENGTH_LONG).show();
                            }
                        });
                        qicheid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getApplicationContext(), "请登陆查看", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any JSON or number error lands here and is only printed, so the header keeps
                    // its previous content.
                    e.printStackTrace();
                }
            }
        };
    }

    public void addCurrentView(View view) {
        if (ll_content != null) {
            // Clearing first keeps a single header when refreshes repeat, since every reply adds a
            // new view.
            ll_content.removeAllViews();
        }
        ll_content.addView(view);
    }

    public void initByUserid(String userid){
        // Null and empty ids both count as logged out. In that case the button opens login with
        // the same request code as the header prompt.
        if(userid==null || userid.equals("")){
            button.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            button.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyInfoActivity.this,LoginActivity.class);
                    startActivityForResult(intent,111111);
                }
            });
        }else{
            button.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(username);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The field is re-read from preferences after login so the refresh sends whatever id is
        // stored now. The photo check below is a separate if, not an else.
        if(resultCode == RESULT_OK&&requestCode==111111){
            userid =  ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
            refreshPData();
        }if(resultCode==RESULT_OK && requestCode==TO_SELECT_PHOTO){
            // 处理选择图片的返回值
            switch(TO_SELECT_PHOTO){
                // The switch reads the TO_SELECT_PHOTO field itself rather than requestCode, so
                // while that field holds 10 this case is always taken.
                case 10:
                    // The picker returns the path under photo_path; a missing or empty path shows
                    // a prompt and skips the upload.
                    user_headpath = data.getStringExtra("photo_path");
                    if (user_headpath!=null&&!user_headpath.equals("")) {
                        upUserPic();
                    } else {
                        Toast.makeText(getApplicationContext(), "请上传图片", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Set by onActivityResult just before upUserPic reads it to build the File.
     */
    public String user_headpath=null;
    /**
     * 上传用户头像
     */
    private void upUserPic(){
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put("act","set_avatar");
        map.put("user_id",userid);
        // The picked image is wrapped as a File under the files field. It is sent with act
        // set_avatar to a different script than the profile request.
        map.put("files",new File(user_headpath));
        HashMap<String,Object> paramMap = new HashMap<String,Object>();
        paramMap.put("methodName","flow_app.php");
        paramMap.put("paramName",map);
        LKHttpRequest req = new LKHttpRequest(paramMap,getupfileHandler());
        LKHttpRequestQueue queue = new LKHttpRequestQueue();
        queue.addHttpRequest(req).executeQueue("正在提交数据，请稍候...", new LKHttpRequestQueueDone() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }
    private LKAsyncHttpResponseHandler getupfileHandler(){
        return new LKAsyncHttpResponseHandler(){
            @Override
            public void successAction(Object obj) {
                String json = (String) obj;
                JSONObject response;
                try {
                    response = new JSONObject(json);
                    // An is_error of "0" means success, and the refresh then reloads avatar_dir so
                    // the new picture appears. Any other value shows the server's err_msg instead.
                    if (response.getString("is_error").equals("0")) {
                        // context is this activity, assigned in init.
                        Toast.makeText(context,"你的头像上传成功！", Toast.LENGTH_SHORT).show();
                        refreshPData();
                    } else {
                        String err_msg=response.getString("err_msg");
                        Toast.makeText(context, err_msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the profile is fetched again each time the screen
        // returns, including after the login and photo screens close.
        refreshPData();
    }

    private void init(){
        context = this;
        // Defaults to an empty string when no id has been stored yet, which the server is asked
        // about like any other id.
        userid =  ApplicationEnvironment.getInstance().getPreferences().getString("user_id", "");
        layoutInflater = LayoutInflater.from(context);
    }

    private void initView(){
        unpayButton = (TextView) findViewById(R.id.unpay);
        payButton = (TextView) findViewById(R.id.pay);
        hongbaounpay = (TextView) findViewById(R.id.hongbaounpay);
        mycollection= (TextView) findViewById(R.id.mycollection);
        payText = (TextView) findViewById(R.id.payText);
        unpayText = (TextView) findViewById(R.id.unpayText);
        qicheid= (TextView) findViewById(R.id.qicheid);
        imageView=(Button)findViewById(R.id.dalibao_id);
        ll_content = (LinearLayout) findViewById(R.id.sostop);
        loginout = (ImageView) findViewById(R.id.loginout);
        //加载圆角图片
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * 图片渐显加载
     *
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the list is shared by every listener instance for the life of the process and
         * grows by one entry per distinct URI. For example, after logging out and back in, the
         * same avatar URI appears without the fade.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the image in over 500 milliseconds, and only on the first load of this
                    // URI.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
