/*
 * Tabbed web page screen with seven radio-button tabs over one WebView. The urls, radios and event
 * arrays are parallel, so the same index selects a tab's URL, its button and its analytics event.
 * A click on a tab logs its event and loads its URL, unless the WebView already shows that URL. A
 * progress indicator stays up until the page reports 100 percent. initView selects the first tab
 * by simulating a click.
 */
package com.elveza.gpad.mocha;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.gpad.ui.base.HttpListenerActivity;

/**
 * FileName : XGIPOActivity.java
 * 
 * Description : 新股IPO
 * 
 */
public class XGIPOActivity extends HttpListenerActivity implements View.OnClickListener{

	/** WebView */
	private WebView web;

	/** WebView 地址 */
	private String[] urls = {"http://data.stockinfo.example/soft/xg_nonav/xgfxyss.html",
							 "http://data.stockinfo.example/soft/xg_nonav/calendar.html",
							 "http://data.stockinfo.example/soft/xg_nonav/xgsh.html",
							 "http://data.stockinfo.example/soft/xg/dxsyl.html",
							 "http://data.stockinfo.example/soft/xg/sbqy.html",
							 "http://data.stockinfo.example/soft/zrz/zengfa.aspx", 
							 "http://data.stockinfo.example/soft/zrz/peigu.html", 
	};

	/** 标签页RadioButtons */
	private RadioButton[] mRadioButtons;
    /**
     * Keeps its previous value when a clicked view matches no button, so that tab is reloaded.
     */
    private int indexClicked;
    /**
     * Starts at 0, matching the first tab that initView clicks.
     */
    private int indexOldButton;
	/** RadioButton ID */
	private final int[] radios = {R.id.btn_xgipo_xgsg,R.id.btn_xgipo_xgrl,R.id.btn_xgipo_xgsh,
			                      R.id.btn_xgipo_dxsyl,R.id.btn_xgipo_sfsbqy,R.id.btn_xgipo_zf,R.id.btn_xgipo_pg
	};
	
	/**
	 * Must keep the same order and length as urls and radios.
	 */
	private final String[] event = {"ipo.tab.shengou","ipo.tab.rili","ipo.tab.shanghui","ipo.tab.daxin",
									"ipo.tab.shoufa","ipo.tab.zengfa","ipo.tab.peigu"};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ui_xgipo_layout);
		
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Child views are removed before destroy so the WebView is torn down together with its
		// children.
		web.removeAllViews();
		web.destroy();
	}

	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		web = (WebView)findViewById(R.id.xgipo_web);
		// 0 is fully transparent, letting the layout background show through.
		web.setBackgroundColor(0);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {

		});

		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Closes the indicator that LoadWebUrl started once loading completes.
				if (newProgress == 100) {
					closeProgress();
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
		/** 所有RadioButton初始化*/
		mRadioButtons = new RadioButton[radios.length];
		for (int i = 0; i < mRadioButtons.length; i++) {
			mRadioButtons[i] = (RadioButton) findViewById(radios[i]);
			mRadioButtons[i].setOnClickListener(this);
		}
		
	    // Goes through onClick, so the first tab is logged, loaded and checked just as if tapped.
	    mRadioButtons[0].performClick();		
	}
	
	/**
	 * 加载指定标签页的地址（与当前地址相同时不重新加载）
	 * 
	 * @param index
	 */
	private void LoadWebUrl(int  index){
		LogEvent.w(this, event[index]);
		// getUrl is null before any page has loaded.
		if (web.getUrl() == null) {
			startProgress();
			web.loadUrl(urls[index]);
		} else {
			if (!web.getUrl().equals(urls[index])) {
				startProgress();
				web.loadUrl(urls[index]);
			}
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

		// Every button except the clicked one is unchecked by hand. For example, moving from tab 0
		// to tab 3 sets only button 3 as checked; clicking the current tab again skips this.
		if (indexOldButton != indexClicked) {
			indexOldButton = indexClicked;
			for(int i = 0;i < radios.length;i++){
				mRadioButtons[i].setChecked(i == indexClicked);
			}

		}

	}
}
