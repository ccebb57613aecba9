/*
 * Starts the web view activity with an address in its intent, checks the WebView loaded that
 * address, then calls the installed WebViewClient's start and finish callbacks by hand to check
 * that the progress view shows while loading and hides afterwards.
 */
package com.brisatix.hotels.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.brisatix.hotels.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	@Test
	public void loadsTheGivenUrlWithProgressUntilFinished() {
		String url = "http://www.hotel-app.example/icars.html";
		// The extra's key is the string the activity reads its address from, and the value is a
		// different address, so the assertion below proves the value is what gets loaded.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("http://www.brisatix.com/icars.html", url);
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		View progress = activity.findViewById(R.id.pbWebView);

		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// Robolectric's WebView fetches nothing and fires no page callbacks, so the test calls the
		// client itself.
		shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertEquals(View.GONE, progress.getVisibility());
	}
}
