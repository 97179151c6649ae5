/*
 * Shows the page named by the intent's "url" extra in a WebView, with a back control that closes
 * the screen.
 */
package com.ralvetec.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * 显示网页
 */
public class WebViewActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);

		findViewById(R.id.lly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		WebView wb = (WebView) findViewById(R.id.wb);
		// The page is loaded once here. The back control calls finish, so it never steps back
		// through the page's history.
		wb.loadUrl(getIntent().getStringExtra("url"));
	}
}
