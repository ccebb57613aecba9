/*
 * Loads the page whose URL the starting intent carries under the extra key named in the class
 * comment, with JavaScript enabled, and ties a progress bar to loading through a WebViewClient.
 * Every onPageStarted shows the bar and every onPageFinished hides it, so a redirect or a link
 * followed inside the view shows the bar again.
 */
package com.brisatix.hotels.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brisatix.hotels.R;

/**
 * Shows one web page. Callers put its URL under the extra name "http://www.brisatix.com/icars.html";
 * the progress bar shows while a page loads.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, because Android rejects window features
		// once content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pbWebView);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("http://www.brisatix.com/icars.html"));
	}
}
