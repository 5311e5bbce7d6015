package com.ixdatro.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Shows the app's own HTML documentation in a WebView. Links to the online help host stay in the
 * view; any other link opens in the browser.
 */
public class MyWebViewClient extends WebViewClient {

	Activity activity = null;
	WebView webView = null;
	String onlineHost = null;

	public MyWebViewClient(Activity activity, WebView webView, String onlineHost) {
		this.activity = activity;
		this.webView = webView;
		this.onlineHost = onlineHost;
	}

	/**
	 * Loads a raw HTML resource. Relative links in it resolve against the online host.
	 */
	public void loadDocumentation(int rawResId) {
		InputStream in = activity.getResources().openRawResource(rawResId);
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String html = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		webView.loadDataWithBaseURL("http://" + onlineHost + "/", html, "text/html", "UTF-8", null);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if (onlineHost.equals(uri.getHost()))
			return false;
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		return true;
	}
}
