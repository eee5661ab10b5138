/*
 * Builds a small HTML page from the Serializable "hotel" extra, with its photo under a fixed image
 * host, its name and its address, and loads it into a WebView. The name is also the title, and
 * back finishes. Every value is HTML-escaped before it goes into the markup.
 */
package com.midetia.manual.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.midetia.manual.model.Hotel;
import com.tongkang.lzg4android.R;

/**
 * A discount shop's page, made from the "hotel" it is given: its photo, name and address.
 */
public class WebActivity extends BaseActivity {

	private Hotel hotel;
	private WebView webView;
	private TextView title;
	private TextView back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// Requires the "hotel" extra; without it the cast or getName meets null and the screen
		// cannot open.
		hotel = (Hotel) getIntent().getExtras().getSerializable("hotel");
		title = (TextView) findViewById(R.id.web_title);
		title.setText(hotel.getName());
		back = (TextView) findViewById(R.id.web_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The photo is a path on the host the discount list shows it from.
		String photo = "http://images.example/" + hotel.getPhoto();
		// htmlEncode escapes characters such as < and &, so a name cannot change the markup; the
		// viewport meta makes the page fit the screen width.
		String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body>"
				+ "<img src=\"" + TextUtils.htmlEncode(photo) + "\" style=\"width:100%\"/>"
				+ "<h3>" + TextUtils.htmlEncode(hotel.getName()) + "</h3>"
				+ "<p>地址：" + TextUtils.htmlEncode(hotel.getAddress()) + "</p>"
				+ "</body></html>";
		webView = (WebView) findViewById(R.id.web_webview);
		// With no base URL, relative links have nothing to resolve against; UTF-8 is declared so
		// the non-ASCII label shows correctly.
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
}
