/*
 * Shows the page named by the intent's "url" extra in a full-window WebView with JavaScript and
 * built-in zoom, keeping any links that are followed inside the same view. A WebChromeClient
 * drives the progress bar, and the back key walks the WebView history before leaving through
 * GoBack.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elveza.android.global.GoBack;
import com.cynono.android.gubaproj.R;

/**
 * 打开帖子中的链接，地址由intent的"url"给出
 */
public class GubaWebViewAcitivity extends Activity {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guba_webview_activity);
		mProgressBar = (ProgressBar) findViewById(R.id.webview_progress);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		// 链接在本页内打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps the link inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar is hidden once progress reaches 100 and shown again when the next page
				// starts.
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		String url = getIntent().getStringExtra("url");
		// With no "url" extra the view stays blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * 返回键先在网页内后退，退到头再离开本页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				GoBack.goBack(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Destroys the WebView before the activity finishes tearing down, releasing its resources.
		mWebView.destroy();
		super.onDestroy();
	}
}
