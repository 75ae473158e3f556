/*
 * Shows the account registration page or the password recovery page in a WebView, chosen by the
 * "forgetpass" argument. onActivityCreated reads that flag and then builds the title bar and the
 * WebView, both of which branch on it. The title's right button acts as Back. The HTTP callback
 * and the lifecycle overrides add nothing beyond super.
 */
package com.elveza.gpad.registration.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.gpad.mocha.R;

public class FragmentRegistrationManager extends HttpListenerFragment {
	private WebView webview;
	private String reguser_url = "http://passport.example/mobileapp/reguser.aspx";
	private String forgetpass_url ="http://passport.example/mobileapp/ChangePass.aspx";
	/**
	 * Defaults to false here; onActivityCreated sets it from the arguments before any view uses
	 * it.
	 */
	private boolean is_forgetpass = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with no parent, so the root's layout parameters in the XML are not applied.
		return inflater.inflate(R.layout.ui_register_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This must run before initTitleView and initView, which both read it. The fragment must
		// have arguments set, or getArguments returns null.
		is_forgetpass = getArguments().getBoolean("forgetpass", false);
		initTitleView();
		initView();
	}

	private void initTitleView() {
		RelativeLayout layout_title = (RelativeLayout) getView()
				.findViewById(R.id.setting_title_comp);
		layout_title.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_setting_fragment_title));
		Button leftBtn = (Button) getView().findViewById(R.id.setting_left_btn);
		// The left button is hidden; the right button handles going back instead.
		leftBtn.setVisibility(View.GONE);

		TextView title = (TextView) getView().findViewById(R.id.setting_title);
		if(is_forgetpass){
			// The analytics event is logged only for password recovery, not for registration.
			LogEvent.w(getActivity(),"dl_btn_find");
			title.setText("找回密码");
		}else{
			title.setText("注册");
		}
		title.setTextColor(Color.WHITE);
		title.getPaint().setFakeBoldText(true);// 加粗
		ImageButton rightBtn = (ImageButton) getView().findViewById(
				R.id.setting_right_btn);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Defers to the host activity's back handling, which usually removes this
				// fragment.
				getActivity().onBackPressed();
			}
		});

	}
	@SuppressLint("NewApi")
	private void initView() {
		webview = (WebView) getView().findViewById(R.id.register_webview);
		if(is_forgetpass){
			webview.loadUrl(forgetpass_url);
		}else{
			webview.loadUrl(reguser_url);
		}
		
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js
		// Below 4.2 a page's script could reach any public method of the bridged object by
		// reflection; from 4.2 on only methods marked @JavascriptInterface are exposed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Exposes the host activity to page scripts under the given name. On versions before
			// this check passes, no bridge is added at all.
			webview.addJavascriptInterface(getActivity(), "eastmoney");
		}
		// Wide viewport together with overview mode scales the page to fit the view's width; zoom
		// lets the user enlarge it.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// 链接在当前WebView内打开
		webview.setWebViewClient(new WebViewClient() {
			
		});
		// Both callbacks only call super, so progress and page title change nothing here.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		});
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
