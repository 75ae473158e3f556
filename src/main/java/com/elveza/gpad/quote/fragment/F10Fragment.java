/*
 * Shows a stock's company-profile web page in a WebView built in code. onCreate reads the
 * serialized "stock" argument, and onCreateView then loads the address returned by getUrl.
 * F9Fragment overrides getUrl to load its own page with the same two format arguments.
 */
package com.elveza.gpad.quote.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.android.berlin.Stock;
import com.elveza.android.util.URLConfigration;

import java.util.Locale;

/**
 * 个股 F10(公司资料)页面, 参数 "stock"
 */
public class F10Fragment extends Fragment {

	protected Stock stock;
	protected WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			stock = (Stock) getArguments().getSerializable("stock");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		// Without a stock argument the WebView is returned blank.
		if (stock != null) {
			// A code such as SH600000 is lowercased to sh600000, and the current time in
			// milliseconds fills the second format slot.
			webView.loadUrl(getUrl(stock.getStockNum().toLowerCase(Locale.US), String.valueOf(System.currentTimeMillis())));
		}
		return webView;
	}

	/**
	 * @param code
	 *            小写的市场加代码, 如 sh600000
	 * @param timetip
	 *            防缓存的时间戳
	 */
	protected String getUrl(String code, String timetip) {
		return String.format(URLConfigration.F10_URL, code, timetip);
	}
}
