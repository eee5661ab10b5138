/*
 * Shows a product's comments screen: a pull-to-refresh list of comments and a summary of rating
 * counts, both fetched from goods_app.php for the goods_id passed in the launching intent.
 * onCreate builds the views and then sends two separate queued requests, one for a page of
 * comments and one for the good, common and bad counts with a per-star breakdown. Their response
 * handlers refill the shared gcls and jxs lists in place and notify GclAdapter and JXAdapter,
 * which draw the rows. The page and is_bad fields hold the paging and filter state: pulling moves
 * page forward, and tapping a filter label resets page to 1 and sets is_bad before both requests
 * are sent again.
 */
package com.midetia.manual.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.midetia.manual.client.ApplicationEnvironment;
import com.midetia.manual.client.LKAsyncHttpResponseHandler;
import com.midetia.manual.client.LKHttpRequest;
import com.midetia.manual.client.LKHttpRequestQueue;
import com.midetia.manual.client.LKHttpRequestQueueDone;
import com.midetia.manual.model.GoodsCommentCount;
import com.midetia.manual.model.GoodsCommentList;
import com.midetia.manual.model.JX;
import com.midetia.manual.util.DownloadImgUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GclAdapter reads this activity's options field for every picture, so initViews builds options
 * before it creates the adapter.
 */
public class GoodsCommentDetail extends BaseActivity{
	private Bitmap mybm;
	private ImageView goback;
	private TextView all_count;
	private Integer per_rank;
	private RatingBar ratebarshow;
	private TextView goodcomment;
	private TextView commoncomment;
	private TextView badcomment;
	private List<String> showCount;
	private TextView comment_per;
	private ListView gcllistView;
	private String goods_id;
	/**
	 * This same list instance is given to GclAdapter, so the handler changes it in place with
	 * clear and add; assigning a new list to this field would leave the adapter showing the old
	 * one.
	 */
	private List<GoodsCommentList> gcls = new ArrayList<GoodsCommentList>();
	/**
	 * Shared with JXAdapter in the same way as gcls: it is filled in place and then the adapter is
	 * notified.
	 */
	private List<JX> jxs = new ArrayList<JX>();
	private ListView listjx;
	private String goodc;
	private String commonc;
	private GclAdapter gclAdapter;
	private String badc;
	private JXAdapter jxadapter;
	private String goodscomrank;
	private PullToRefreshListView mPullRefreshListView;
	private ListView commentlist;
	private Context context;
	/**
	 * One-based page number sent with each comment request; the handler sets it to 0 after the
	 * last page loads, so the next pull's page++ asks for page 1 again.
	 */
	private Integer page = 1;
	/**
	 * Sent as is_bad with each comment request; it stays null until a filter label is tapped,
	 * which sets it to "0", "2" or "1".
	 */
	private String is_bad = null ;
	/**
	 * Pictures use a stub drawable while loading, an empty drawable for an empty URI and an error
	 * drawable on failure, with memory caching and a corner radius of 20.
	 */
	DisplayImageOptions options;
	private ListView commentdetailjx_list;
	private int allcount;
	private GoodsCommentCount Gcc;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodscomment_detail);
		goods_id = getIntent().getStringExtra("goods_id");
		context = GoodsCommentDetail.this;
		// initViews must run before getGcl, because getGcl calls notifyDataSetChanged on
		// gclAdapter, which initViews creates; in the other order gclAdapter is still null.
		initViews();
		initEvent();
		/* 商品评论 */
		getGcl(goods_id);
		/* 商品评论级星 */
		getGcc(goods_id);
	}
	/**
	 * The adapter is notified before the request goes out, so a list that a filter tap just
	 * cleared is redrawn empty at once; the handler refills gcls when the response arrives. The
	 * endpoint goes under methodName and the action parameters are nested under paramName.
	 */
	private void getGcl(String goods_id) {
		gclAdapter.notifyDataSetChanged();
		HashMap<String, Object> parammap = new HashMap<String, Object>();
		parammap.put("act", "search_goods_comment_list");
		parammap.put("goods_id", goods_id);
		parammap.put("page", page);
		parammap.put("is_bad", is_bad);
		HashMap<String, Object> gclmap = new HashMap<String, Object>();
		gclmap.put("methodName", "goods_app.php");
		gclmap.put("paramName", parammap);
		LKHttpRequest req = new LKHttpRequest(gclmap, getGclHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		// The queue shows the given message while it waits; the completion callback only calls the
		// base behaviour.
		queue.addHttpRequest(req).executeQueue("正在登录请稍候...",
				new LKHttpRequestQueueDone() {
					public void onComplete() {
						super.onComplete();
					}
				});
	}
	/**
	 * The returned handler replaces the contents of gcls with the comments of the page just
	 * returned, so each pull shows that page alone and does not append to the list.
	 */
	private LKAsyncHttpResponseHandler getGclHandler() {
		LKAsyncHttpResponseHandler gcl = new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				// The list is cleared before parsing, so an error response or a parse failure
				// still leaves gcls empty.
				gcls.clear();
				String json = (String) obj;
				JSONObject jobj;
				try {
					jobj = new JSONObject(json);
					String state = jobj.getString("is_err");
					if (state.equals("0")) {
						// Page count is result_count divided by a page size of 10, rounded up: for
						// 25 results, 25 % 10 is 5 and 25 / 10 is 2, so page_total is 3; for 30
						// results the remainder is 0 and page_total is 3.
						int page_count = Integer.valueOf(jobj
								.getInt("result_count"));
						int page_total;
						int number1 = page_count % 10;
						int number2 = page_count / 10;
						if (number1 == 0) {
							page_total = number2;
						} else {
							page_total = number2 + 1;
						}
						// When the page just loaded is the last one, page drops to 0, so the next
						// pull wraps round to page 1.
						if (page == page_total) {
							page = 0;
						}
						JSONArray jsonarray = jobj
								.getJSONArray("result_list");
						for (int i = 0; i < jsonarray.length(); i++) {
							GoodsCommentList gcl = new GoodsCommentList();
							JSONObject jsob = (JSONObject) jsonarray.get(i);
							gcl.setComment_id(jsob.getString("comment_id"));
							gcl.setGoods_id(goods_id);
							gcl.setUser_name(jsob.getString("user_name"));
							gcl.setRatingBar(jsob.getString("comment_rank"));
							gcl.setUser_content(jsob.getString("user_content"));
							gcl.setUser_datetime(jsob
									.getString("user_datetime"));
							String picpath = jsob.getString("pic_path");
							ArrayList<String> picarr = new ArrayList<String>();
							// pic_path holds picture paths separated by semicolons, so
							// "a.jpg;b.jpg" gives two entries; an empty value leaves picarr empty.
							if (picpath != null && picpath != "" && picpath.length() > 0) {
								String p[] = picpath.split(";");
								for (int j = 0; j < p.length; j++) {
									String path = p[j];
									picarr.add(path);
								}
							}
							// Paths are copied only when there are one, two or three entries; any
							// other count, four or more included, leaves all three paths unset.
							if (picarr.size() == 3) {
								gcl.setPath1(picarr.get(0));
								gcl.setPath2(picarr.get(1));
								gcl.setPath3(picarr.get(2));
								Log.e("=======",picarr.get(0)+"===="+picarr.get(1)+"===="+picarr.get(2));
							}else if(picarr.size() == 2){
								gcl.setPath1(picarr.get(0));
								gcl.setPath2(picarr.get(1));
							}else if(picarr.size() == 1){
								gcl.setPath1(picarr.get(0));
							}
							gcl.setBuss_content(jsob.getString("buss_content"));
							gcl.setBuss_datetime(jsob.getString("buss_datetime"));
							gcls.add(gcl);
						}
						// onRefreshComplete is called on both the success and the error branch, so
						// the pull indicator stops either way; an exception while parsing skips
						// both calls.
						gclAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
					} else {
						gclAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						String err_msg = jobj.getString("err_msg");
						Toast.makeText(GoodsCommentDetail.this, err_msg, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		return gcl;
	}
	/**
	 * Asks for the comment summary of the product. It sends neither page nor is_bad, so a filter
	 * tap reloads the same summary.
	 */
	private void getGcc(String goods_id) {
		HashMap<String, Object> parammap = new HashMap<String, Object>();
		parammap.put("act", "search_goods_comment_count");
		parammap.put("goods_id", goods_id);
		HashMap<String, Object> gccmap = new HashMap<String, Object>();
		gccmap.put("methodName", "goods_app.php");
		gccmap.put("paramName", parammap);
		LKHttpRequest req = new LKHttpRequest(gccmap, getGccHandler());
		LKHttpRequestQueue queue = new LKHttpRequestQueue();
		queue.addHttpRequest(req).executeQueue("正在登录请稍候...",
				new LKHttpRequestQueueDone() {
					public void onComplete() {
						super.onComplete();
					}
				});
	}
	private LKAsyncHttpResponseHandler getGccHandler() {
		LKAsyncHttpResponseHandler gtt = new LKAsyncHttpResponseHandler() {
			public void successAction(Object obj) {
				jxs.clear();
				String json = (String) obj;
				JSONObject jobj;
				try {
					jobj = new JSONObject(json);
					String state = jobj.getString("is_err");
					// The three counts and their labels are read before is_err is checked, so they
					// update even on an error response that still has these keys; a missing key
					// throws and jumps to the catch.
					goodc = jobj.getString("good_count");
					commonc = jobj.getString("common_count");
					badc = jobj.getString("bad_count");
					goodcomment.setText("好评"+"("+goodc+")");
					commoncomment.setText("中评"+"("+commonc+")");
					badcomment.setText("差评"+"("+badc+")");
					goodscomrank = jobj.getString("goods_com_rank");
					if (state.equals("0")) {
						JSONArray jsonarray = jobj
								.getJSONArray("result_list");
						// Each entry becomes one JX row holding a star level and its count for
						// JXAdapter.
						for (int i = 0; i < jsonarray.length(); i++) {
							JX jx = new JX();
							JSONObject obje = (JSONObject) jsonarray
									.get(i);
							jx.setP(obje.getString("comment_rank"));
							jx.setTotal(obje.getString("count"));
							jxs.add(jx);
							}
					}
					// The total is the sum of the three counts, so 12 good, 3 common and 1 bad
					// give 16; a non-numeric count throws NumberFormatException, and the catch
					// then skips the total, the rating bar and the star-row refresh.
					allcount = Integer.parseInt(goodc)+Integer.parseInt(commonc)+Integer.parseInt(badc);
					all_count.setText(allcount+"");
					// goods_com_rank is parsed as a float for the rating bar and also shown as raw
					// text.
					ratebarshow.setRating(Float.valueOf(goodscomrank));
					comment_per.setText(goodscomrank);
					jxadapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		return gtt;
	}
	public void initViews() {
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error) 
			.cacheInMemory(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
		/* 返回 */
		goback = (ImageView) findViewById(R.id.mygoback);
		goback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		/* 评论 */
		listjx = (ListView) findViewById(R.id.commentdetailjx_list);
		// The adapter keeps the jxs reference, so changes made in place show after
		// notifyDataSetChanged.
		jxadapter = new JXAdapter(this, jxs);
		listjx.setAdapter(jxadapter);
		comment_per = (TextView) findViewById(R.id.comment_per);
		all_count = (TextView) findViewById(R.id.all_count);
		ratebarshow = (RatingBar) findViewById(R.id.ratebarshow);
		goodcomment = (TextView) findViewById(R.id.goodcomment);
		commoncomment = (TextView) findViewById(R.id.commoncomment);
		badcomment = (TextView) findViewById(R.id.badcomment);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.commentpull_refresh_listll);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// On each pull the last-updated label is set to the current date and time,
						// then page moves forward and the next page is fetched, replacing the
						// comments on screen.
						String label = DateUtils
								.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						ApplicationEnvironment.getInstance().getPreferences()
								.edit();
						page++;
						getGcl(goods_id);
					}
				});
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {}
				});
		// Flips the mode: BOTH becomes PULL_FROM_START and any other mode becomes BOTH, so the
		// result depends on the mode the layout starts in.
		mPullRefreshListView.setMode(mPullRefreshListView.getMode() == PullToRefreshBase.Mode.BOTH ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.BOTH);
		commentlist = mPullRefreshListView.getRefreshableView();
		gclAdapter = new GclAdapter(this, gcls);
		commentlist.setAdapter(gclAdapter);
		commentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}
		});
		// Each filter label runs the same steps: clear the list, mark itself selected and the
		// other two plain, reset page to 1, set is_bad, then reload both the comments and the
		// summary.
		goodcomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gcls.clear();
				goodcomment.setBackgroundResource(R.drawable.btn_label_selected);
				goodcomment.setTextColor(context.getResources()
                        .getColor(R.color.titel_label_selected_textcolor));
				commoncomment.setBackgroundResource(R.drawable.bg_tag_transparent);
				commoncomment.setTextColor(context.getResources()
                        .getColor(R.color.titel_label_textcolor));
				badcomment.setBackgroundResource(R.drawable.bg_tag_transparent);
				badcomment.setTextColor(context.getResources()
                        .getColor(R.color.titel_label_textcolor));
				page = 1;
				is_bad = "0";
				getGcl(goods_id);
				getGcc(goods_id);
			}
		});
		// Same steps as the good label, with is_bad set to "2".
		commoncomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gcls.clear();
				commoncomment.setBackgroundResource(R.drawable.btn_label_selected);
				commoncomment.setTextColor(context.getResources()
                        .getColor(R.color.titel_label_selected_textcolor));
				goodcomment.setBackgroundResource(R.drawable.bg_tag_transparent);
				badcomment.setBackgroundResource(R.drawable.bg_tag_transparent);
				goodcomment.setTextColor(context.getResources()
                        .getColor(R.color.titel_label_textcolor));
				badcomment.setTextColor(context.getResources()
                        .getColor(R.color.titel_label_textcolor));
				page = 1;
				is_bad = "2";
				getGcl(goods_id);
				getGcc(goods_id);
			}
		});
		// Same steps again, with is_bad set to "1".
		badcomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gcls.clear();
				badcomment.setBackgroundResource(R.drawable.btn_label_selected);
				badcomment.setTextColor(context.getResources()
                        .getColor(R.color.titel_label_selected_textcolor));
				goodcomment.setBackgroundResource(R.drawable.bg_tag_transparent);
				commoncomment.setBackgroundResource(R.drawable.bg_tag_transparent);
				goodcomment.setTextColor(context.getResources()
                        .getColor(R.color.titel_label_textcolor));
				commoncomment.setTextColor(context.getResources()
                        .getColor(R.color.titel_label_textcolor));
				page = 1;
				is_bad = "1";
				getGcl(goods_id);
				getGcc(goods_id);
			}
		});
	}
	/**
	 * Draws gcls rows with a view holder: each row's child views are looked up once when it is
	 * inflated and kept in its tag for reuse.
	 */
	class GclAdapter extends BaseAdapter {
		private List<GoodsCommentList> gcls;
		private LayoutInflater inflater; // 视图容器
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private Context context;
		public GclAdapter(Context context, List<GoodsCommentList> gcls) {
			  this.gcls = gcls;
			  this.context = context; 
			  inflater = LayoutInflater.from(context); 
			  
		}
		@Override
		public int getCount() {
			return gcls.size();
		}

		@Override
		public Object getItem(int location) {
			return gcls.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AdapterViews adapterViews;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.commentlist, null); // 此view为所设置主视图
				adapterViews = new AdapterViews();
				adapterViews.user_name = (TextView) convertView.findViewById(R.id.user_name);
				adapterViews.user_datetime = (TextView) convertView.findViewById(R.id.user_datetime);
				adapterViews.rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
				adapterViews.user_content = (TextView) convertView.findViewById(R.id.user_content);
				adapterViews.buss_name = (TextView) convertView.findViewById(R.id.buss_name);
				adapterViews.buss_datetime = (TextView) convertView.findViewById(R.id.buss_datetime);
				adapterViews.buss_content = (TextView) convertView.findViewById(R.id.buss_content);
				adapterViews.pic_one = (ImageView) convertView.findViewById(R.id.pic_one);
				adapterViews.pic_two = (ImageView) convertView.findViewById(R.id.pic_two);
				adapterViews.pic_three = (ImageView) convertView.findViewById(R.id.pic_three);
				adapterViews.commentdetail_busbacklist = (LinearLayout) convertView.findViewById(R.id.commentdetail_busbacklist);
				convertView.setTag(adapterViews); // 将设置好的控件添加到tag中，供后继使用
			} else {
				adapterViews = (AdapterViews) convertView.getTag();
			}
			adapterViews.user_name.setText(gcls.get(position).getUser_name());
			// comment_rank is parsed with Float.valueOf, so a non-numeric value throws while the
			// row is being drawn.
			adapterViews.rating_bar.setRating(Float.valueOf(gcls.get(position).getRatingBar()));
			adapterViews.user_datetime.setText(gcls.get(position).getUser_datetime());
			adapterViews.user_content.setText(gcls.get(position).getUser_content());
			adapterViews.buss_datetime.setText(gcls.get(position).getBuss_datetime());
			String content = gcls.get(position).getBuss_content();
			adapterViews.buss_content.setText(content);
			// All three picture slots are requested as the server base plus the stored path before
			// visibility is decided; the checks below hide the unused slots.
			imageLoader.displayImage("http://apk.store.example/"+ gcls.get(position).getPath1(), adapterViews.pic_one, options,
					animateFirstListener);
			imageLoader.displayImage("http://apk.store.example/"+ gcls.get(position).getPath2(), adapterViews.pic_two, options,
					animateFirstListener);
			imageLoader.displayImage("http://apk.store.example/"+ gcls.get(position).getPath3(), adapterViews.pic_three, options,
					animateFirstListener);
			// recycled rows may have been hidden for an earlier item
			adapterViews.commentdetail_busbacklist.setVisibility(View.VISIBLE);
			adapterViews.pic_one.setVisibility(View.VISIBLE);
			adapterViews.pic_two.setVisibility(View.VISIBLE);
			adapterViews.pic_three.setVisibility(View.VISIBLE);
			// The business reply block is hidden when buss_content is null or empty.
			if(content == null || content.length() ==0 || content.equals("")){
				adapterViews.commentdetail_busbacklist.setVisibility(View.GONE);;
			}
			// Hiding cascades: a missing first path hides all three slots, a missing second hides
			// slots two and three, and a missing third hides only the last, so a comment with two
			// pictures hides only pic_three.
			if(gcls.get(position).getPath1() == null || gcls.get(position).getPath1().length() ==0 || gcls.get(position).getPath1().equals("")){
				adapterViews.pic_one.setVisibility(View.GONE);
				adapterViews.pic_two.setVisibility(View.GONE);
				adapterViews.pic_three.setVisibility(View.GONE);
			}
			if(gcls.get(position).getPath2() == null || gcls.get(position).getPath2().length() ==0 || gcls.get(position).getPath2().equals("")){
				adapterViews.pic_two.setVisibility(View.GONE);
				adapterViews.pic_three.setVisibility(View.GONE);
			}
			if(gcls.get(position).getPath3() == null || gcls.get(position).getPath3().length() ==0 || gcls.get(position).getPath3().equals("")){
			   adapterViews.pic_three.setVisibility(View.GONE);
			}
			return convertView;

		}

		public class AdapterViews {
			public RatingBar rating_bar;
			public TextView user_name;
			public TextView user_datetime;
			public TextView user_content;
			public TextView buss_name;
			public TextView buss_datetime;
			public TextView buss_content;
			public Button buttonback;
			public ImageView pic_one;
			public ImageView pic_two;
			public ImageView pic_three;
			public LinearLayout commentdetail_busbacklist;
		}
		
	}
	/* 星数 */
	class JXAdapter extends BaseAdapter {
		private List<JX> jxs;
		private LayoutInflater inflater;

		public JXAdapter(Context context, List<JX> jxs) {
			this.jxs = jxs;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return jxs.size();
		}

		@Override
		public Object getItem(int location) {
			return jxs.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row shows the star level with a suffix and the count as text, and sets the same
		 * count as the bar's progress; a non-numeric count throws NumberFormatException.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GoodsCommentCount serializable = (GoodsCommentCount) getIntent().getExtras().getSerializable("GoodsCommentCount");
			final AdapterViews adapterViews;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_juxing, null);
				adapterViews = new AdapterViews();
				adapterViews.jx_p = (TextView) convertView
						.findViewById(R.id.jx_p);
				adapterViews.jx_count = (TextView) convertView
						.findViewById(R.id.jx_count);
				adapterViews.progressbar = (ProgressBar) convertView
						.findViewById(R.id.progressbar_infcount);
				convertView.setTag(adapterViews);
			} else {
				adapterViews = (AdapterViews) convertView.getTag();
			}
			adapterViews.jx_p.setText(jxs.get(position).getP() + "星");
			adapterViews.jx_count.setText(jxs.get(position).getTotal());
			Integer r = Integer.valueOf(jxs.get(position).getTotal());
			adapterViews.progressbar.setProgress(r);
			return convertView;
		}

		public class AdapterViews {
			public TextView jx_p;
			public TextView jx_count;
			public ProgressBar progressbar;

		}
	}
	/**
	 * Downloads the image at the first argument's path in the background, then decodes it on the
	 * UI thread into mybm; a failed download returns null, which Bytes2Bimap turns into the
	 * launcher icon.
	 */
	class SplashTask extends AsyncTask<String, byte[], byte[]> {

		@Override
		protected byte[] doInBackground(String... params) {
			byte[] indata;
			try {
				String path = params[0];
				indata = DownloadImgUtil.changeImageToByte(path);
				return indata;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			mybm = Bytes2Bimap(result);
		}
	}
	public void initEvent() {

	}
	/*
	 * byte 转bitmap
	 */
	public Bitmap Bytes2Bimap(byte[] b) {
		// Null or zero-length input falls back to the launcher icon instead of being decoded.
		if (b != null) {
			if (b.length != 0) {
				return BitmapFactory.decodeByteArray(b, 0, b.length);
			}
		}
		return BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
	}
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading; the static
	 * synchronized list is shared by every instance, and nothing removes its entries.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips both the animation and the record, so a later load of that URI
			// with a bitmap still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
}
