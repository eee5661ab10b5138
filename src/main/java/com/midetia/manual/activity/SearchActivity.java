/*
 * Shows saved search keywords newest first, lets the user type or pick one, and returns it to the
 * caller as the search_info extra with RESULT_OK. History is kept in shared preferences under
 * search_history as one comma-joined string, oldest first. strList holds the same entries reversed
 * and backs the list adapter, and every change rewrites both and notifies the adapter. A keyword
 * is appended only when it is not already found in the string, and once ten entries exist the
 * oldest is dropped to make room.
 */
package com.midetia.manual.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midetia.manual.client.ApplicationEnvironment;
import com.tongkang.lzg4android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SearchActivity extends BaseActivity {

	private EditText searchText;
	private Button deleteButtonid;
	private ListView listView;
	private SharedPreferences.Editor editor;
	private String history;
	private String[] strs;
	/**
	 * Updated after every text change, so it mirrors the search box, and it starts empty.
	 */
	private String keyword = "";
	private Button search;
	private TextView his_clear;
	private ArrayAdapter<String> adapter;
    private ImageView back;
    
	private Set<String> h = new HashSet<String>();
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		searchText = (EditText) findViewById(R.id.searchText);
		deleteButtonid = (Button) findViewById(R.id.deleteButtonid);
		search = (Button) findViewById(R.id.search);
		his_clear = (TextView) findViewById(R.id.history_clear);
		back = (ImageView) findViewById(R.id.back);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The editor is kept for all later writes. history is read once here, and the click
		// handlers keep it in step from then on.
		editor = ApplicationEnvironment.getInstance().getPreferences().edit();
		if (editor != null) {
			history = ApplicationEnvironment.getInstance().getPreferences().getString("search_history", "");
			 // The saved string is oldest first, so it is walked backwards to list the newest
			 // first. Empty pieces from stray commas are skipped, so "a,,b" lists b and then a.
			 strList.clear();
			if (!history.equals("")) {
				String[]str = history.split(",");
				for(int i=str.length-1;i>=0;i--) {
				if(!str[i].equals("")){
							strList.add(str[i]);
				}
		}
			}else{
				his_clear.setVisibility(View.INVISIBLE);
			}
			
		listView = (ListView) findViewById(R.id.historyList);
	    // The adapter wraps strList itself, so list changes appear after notifyDataSetChanged.
	    adapter = new ArrayAdapter <String>(this,R.layout.activity_historylist_item,R.id.history_item,strList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking an entry returns it directly and leaves the history order unchanged.
				String keyword = strList.get(position);
				Intent intent = new Intent();
		    	 intent.putExtra("search_info", keyword);
		 	     setResult(RESULT_OK,intent);
		 	     finish();
			}
		});

		deleteButtonid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchText.setText("");
			}
		});
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The delete button shows only while the box has text.
				if (TextUtils.isEmpty(s)) {
					deleteButtonid.setVisibility(View.INVISIBLE);

				} else {
					deleteButtonid.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				keyword = s.toString();
			}
		});

		searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus always hides the delete button, and gaining focus shows it only if
				// text is present.
				if (!hasFocus) {
					deleteButtonid.setVisibility(View.INVISIBLE);
				} else {
					if (searchText.getText().toString().isEmpty()) {
						deleteButtonid.setVisibility(View.INVISIBLE);
					} else {
						deleteButtonid.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		his_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The string, the saved value and the list are cleared together so they stay
				// consistent.
				history = "";
				editor.putString("search_history", "");
			    editor.commit();
				strList.clear();
				adapter.notifyDataSetChanged();
				his_clear.setVisibility(View.INVISIBLE);

			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				int i;
				    	 
				 // indexOf matches anywhere in the whole string, so a keyword that is part of a
				 // stored entry, or that spans a comma, counts as known and is not saved. An empty
				 // keyword is found at 0 and is never saved, though it is still returned.
				 if(history.indexOf(keyword) < 0) {     //如果查询的条件第一出现，就再存放进SharedPreferences
						 if(strList.size()>=10){
                       	     // strList's last item is the oldest entry, which starts the string,
                       	     // so skipping its length plus one drops that entry and its comma. For
                       	     // example, with history "a,bb,..." the oldest entry is "a" and the
                       	     // substring starts at 2, which keeps the count at ten.
                       	     String sub_his = history.substring(strList.get(strList.size() - 1).length()+1, history.length());//去掉最早的一项再加入新的项
                     	     history = sub_his +","+keyword;                    	    	
                     	     String[] str2 = history.split(",");
                     	     
                     	     strList.clear(); //实现list记录的动态变化，从而adapter实现动态变化
                    	     for(i = str2.length-1;i>=0;i--){		                  	   
				                   strList.add(str2[i]);		    	
				                   }
                     	    adapter.notifyDataSetChanged();
                     	    editor.putString("search_history", history);
                     	    editor.commit();
                       	 
                         }else{

						   // The first entry is stored without a leading comma.
						   if (history.equals("")){    //假如是第一次历史纪录没有该条件
							   history = keyword;					   
							   strList.add(keyword);
						   }else {
							   strList.clear(); //实现list记录的动态变化，从而adapter实现动态变化
							   // strList is rebuilt from the string so the new keyword appears at
							   // the top.
							   history += ","+keyword;
							   String[] str = history.split(",");
						       for(i = str.length-1;i>=0;i--){
						    	   if(!str[i].equals("")){
						    		   strList.add(str[i]);
						    	   }
						       }
					     }
		
			          editor.putString("search_history", history);
			          editor.commit();
			         adapter.notifyDataSetChanged();
                   
					}
						
						 // The clear link is shown again because the history now holds at least
						 // one entry.
						 his_clear.setVisibility(View.VISIBLE);
				 }
				    // The keyword is returned whether or not it was newly saved.
				    Intent intent = new Intent();

			    	 intent.putExtra("search_info", keyword);
			 	     setResult(RESULT_OK,intent);
			 	     finish();
			 	    			
			}
		});
		}
		
  }
	
	/**
	 * Although declared after onCreate, the list is created with the instance, so it exists before
	 * onCreate runs.
	 */
	private ArrayList<String> strList = new ArrayList<String>();
	 
	
}
