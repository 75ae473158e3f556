/*
 * Shows the About screen: the product name, the app version, a risk statement rendered from HTML,
 * and a button that toasts which named server each configured host belongs to. initView fills the
 * views, and showAppInfo appends the version to a view that initView assigns. onKeyDown swallows
 * the menu and search keys and routes a first back press to GoBack.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.global.GoBack;
import com.cynono.android.activity.BaseActivity;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.R;
import com.cynono.android.stockquery.ChooseServer;
import com.cynono.android.ui.GubaTitleBar;

/**
 * 关于我们 Activity
 * 
 * 
 */
public class GubaAboutActivity extends BaseActivity {

	/**
	 * Passed to String.format with four positional arguments, so all four must be supplied. The
	 * result goes through Html.fromHtml, so &nbsp; and <br/> are markup, not literal text.
	 */
	private static final String DECLARE_TEXT = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
			+ "本着对用户负责的态度，%1$s"
			+ "在此郑重提醒您全面了解手机炒股业务可能存在的风险："
			+ "<br/><br/>"
			+ "&nbsp;&nbsp;1.手机无线通信网、互联网并非绝对安全可靠的网络环境，可能会受到黑客攻击，病毒感染，出现服务器繁忙或故障，以及其他不可测因素导致的信息延迟、中断、错误等情况。"
			+ "<br/>"
			+ "&nbsp;&nbsp;2.%2$s是一款免费的炒股软件，使用过程中所产生的数据流量费由当地运营商收取。与%4$s无关。"
			+ "<br/>"
			+ "&nbsp;&nbsp;3.%3$s提供的所有信息仅作参考，不保证该信息全部或部分内容的准确性、真实性、完整性、有效性、及时性、原创性等。不对您构成任何投资建议，据此操作，风险自担。"
			+ "<br/>"
			+ "&nbsp;&nbsp;4.其他因投资者个人原因或不可抗力原因导致的风险。";

	private TextView upDateVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// upDateVersion is assigned only in initView, so initView must already have run, or this
		// call fails on a null view.
		showAppInfo();
	}

	@Override
	protected void setIntentData() {
	}

	@Override
	protected void getIntentData() {
	}

	/**
	 * Scans SERVER_HOSTS row by row and, on the first exact match at [i][j], returns
	 * SERVER_NAMES[i][j] plus ": " plus the url, so the two tables must share the same shape. For
	 * example, a match at [1][0] yields that entry's name followed by the host. No match gives an
	 * empty string, which leaves a blank line in the toast.
	 */
	private String getServerInfo(String url) {
		int len = ChooseServer.SERVER_HOSTS.length;
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < ChooseServer.SERVER_HOSTS[i].length; j++) {
				if (ChooseServer.SERVER_HOSTS[i][j].equals(url)) {
					return ChooseServer.SERVER_NAMES[i][j] + ": " + url;
				}
			}
		}

		return "";
	}

	@Override
	public void initView() {
		this.setContentView(R.layout.guba_about);

		TextView tv = (TextView) this.findViewById(R.id.aaa);
		tv.setText("产品名称: 示例论坛(Android版)");

		Button btn = (Button) this.findViewById(R.id.txtClick);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(
						GubaAboutActivity.this,
						getServerInfo(MyApp.HTTP_URL_HOST)
								+ "\n"
								+ getServerInfo(MyApp.HTTP_REALTIME_URL_HOST)
								+ "\n"
								+ getServerInfo(MyApp.HTTP_HISTORY_URL_HOST)
								+ "\n" + getServerInfo(MyApp.HTTP_NEW_INFO),
						Toast.LENGTH_SHORT).show();
			}
		});

		upDateVersion = (TextView) this.findViewById(R.id.update_version);

		GubaTitleBar titleBar = (GubaTitleBar) findViewById(R.id.TitleBar);
		titleBar.setActivity(this);
		titleBar.setTitleName("关于我们");
		titleBar.hideQueryStock();

		TextView introduction = (TextView) this.findViewById(R.id.declare);
		// The same product name fills all four placeholders of DECLARE_TEXT.
		introduction.setText(Html.fromHtml(String.format(DECLARE_TEXT,
				"示例论坛", "示例论坛",
				"示例论坛", "示例论坛")));
	}

	public void showAppInfo() {
		String version = MyApp.getMyApp().getAppVersion();

		upDateVersion.append("V");
		upDateVersion.append(version);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the activity is finishing, every key is consumed, so nothing reaches super.
		if (isFinishing()) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: {
			return true;
		}
		case KeyEvent.KEYCODE_BACK: {
			// Only the first back event acts; auto-repeats from a held key fall through to
			// super.onKeyDown.
			if (event.getRepeatCount() == 0) {
				GoBack.goBack(this);
				return true;
			}
			break;
		}
		case KeyEvent.KEYCODE_SEARCH: {
			return true;
		}
		}
		return super.onKeyDown(keyCode, event);
	}
}
