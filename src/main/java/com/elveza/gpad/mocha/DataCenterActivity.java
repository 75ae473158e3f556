/*
 * Shows a set of data pages in one WebView, with twelve radio tabs to switch between them. The
 * radios, event and urls arrays are parallel, so position i in each refers to the same tab.
 * initView sets up the WebView and the tabs, then clicks the first tab. Each click goes through
 * onClick, which finds the tab's index, has LoadWebUrl log the event and load that tab's URL, and
 * then checks only the clicked tab. LoadWebUrl starts a progress display, and the chrome client
 * closes it when loading reaches 100.
 */
package com.elveza.gpad.mocha;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.util.URLConfigration;
import com.elveza.gpad.ui.base.HttpListenerActivity;

@SuppressLint("SetJavaScriptEnabled")
public class DataCenterActivity extends HttpListenerActivity implements
		OnClickListener {
	/**
	 * Filled in initView in the order of radios, so mRadioButtons[i] is the tab for event[i] and
	 * urls[i].
	 */
	private RadioButton[] mRadioButtons;
	private final int[] radios = { R.id.btn_datacenter_lhbd,
			R.id.btn_datacenter_xwjk, R.id.btn_datacenter_rjrq,
			R.id.btn_datacenter_qzlh, R.id.btn_datacenter_ggcg,
			R.id.btn_datacenter_dzjy, R.id.btn_datacenter_jjyl,
			R.id.btn_datacenter_ahbj, R.id.btn_datacenter_jjgz,
			R.id.btn_datacenter_jjjz, R.id.datacenter_xzxd,
			R.id.datacenter_jjsj

	};
	private WebView web;
	private final String[] event = { "shuju.tab.lhbd", "shuju.tab.xwjk",
			"shuju.tab.rzrq", "shuju.tab.qzlh", "shuju.tab.ggcg",
			"shuju.tab.dzjy", "shuju.tab.jjyl", "shuju.tab.ahbj",
			"shuju.tab.jjgz", "shuju.tab.jjjz", "shuju.tab.xzxd",
			"shuju.tab.jjsj" };
	/**
	 * Index of the tab last marked checked. It starts at 0, which matches the tab clicked at the
	 * end of initView.
	 */
	private int indexOldButton;
	private int indexClicked;
	private String[] urls = URLConfigration.DATA_CENTER_URL;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_datacenter_layout);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		web.removeAllViews();
		web.destroy();
	}

	private void initView() {
		web = (WebView)findViewById(R.id.datacenter_web);
		
		web.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient makes links open inside this WebView instead of being
		// passed to another app.
		web.setWebViewClient(new WebViewClient(){
		});
		web.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int newProgress) {
		        // Closes the progress that LoadWebUrl started once the page reports full load.
		        if(newProgress == 100) {
		           closeProgress();
		        } 
		        super.onProgressChanged(view, newProgress);
		    }
			
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		mRadioButtons = new RadioButton[radios.length];
		for (int i = 0; i < mRadioButtons.length; i++) {
			mRadioButtons[i] = (RadioButton) findViewById(radios[i]);
			mRadioButtons[i].setOnClickListener(this);
		}
		// Runs onClick for the first tab, so its page loads when the screen opens.
		mRadioButtons[0].performClick();
	}

	private void LoadWebUrl(int index) {
		LogEvent.w(this, event[index]);
		// getUrl is null before the first load. After that, a page is loaded only if the tab's URL
		// differs from the one shown, so clicking the current tab again only logs the event.
		if (web.getUrl() == null) {
			this.startProgress();
			web.loadUrl(urls[index]);
		} else if (!web.getUrl().equals(urls[index])) {
			this.startProgress();
			web.loadUrl(urls[index]);
		}
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < radios.length; i++) {
			if (v == mRadioButtons[i]) {
				indexClicked = i;
				break;
			}
		}

		LoadWebUrl(indexClicked);
		// Clears every other tab so that only the clicked one stays checked. This is skipped when
		// the same tab is clicked twice in a row.
		if (indexOldButton != indexClicked) {
			indexOldButton = indexClicked;
			for (int i = 0; i < radios.length; i++) {
				mRadioButtons[i].setChecked(i == indexClicked);
			}
		}
	}
}
