/*
 * Runs the news screen: a row of eight tab buttons that swap a FragmentNews into the list area,
 * two side lists of top-ranked articles filled from HTTP replies, and an article pane opened over
 * the list. onCreate builds the views, sends both ranking requests and selects the first tab.
 * httpCompleted parses each reply into its own list and posts to a Handler that rebuilds the
 * matching adapter. A click on a ranked item, or a "url" extra in the starting intent, goes
 * through onItem, which adds a FragmentNewsContent on the back stack. onResume switches to the tab
 * named by a static index once.
 */
package com.elveza.gpad.mocha;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.bean.info.InfoModel;
import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.gpad.news.adapter.MyTopNewsAdapter;
import com.elveza.gpad.ui.EqualAdapter;
import com.elveza.gpad.ui.EqualListView;
import com.elveza.gpad.ui.base.HttpListenerActivity;
import com.elveza.gpad.ui.fragment.FragmentNews;
import com.elveza.gpad.ui.fragment.FragmentNewsContent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 首页资讯
 */
public class NewsInfoActivity extends HttpListenerActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, EqualListView.OnItemClickListener {

	private LinearLayout NavigationbarView;
	/**
	 * Position in this array is the tab index used by logEventChecked, selectFragment and
	 * mStateIndex, so the order must stay in step with those switches.
	 */
	private final int[] arrayOfBtnID = { R.id.btn_newscenter_ywjh, R.id.btn_newscenter_jsgd,
			R.id.btn_newscenter_zxxw, R.id.btn_newscenter_dpfx, R.id.btn_newscenter_ggfx, R.id.btn_newscenter_mgyw,
			R.id.btn_newscenter_zldx, R.id.btn_newscenter_gsyj };
	private RadioButton[] arrayOfBtn;
	/**
	 * Selected tab; onCheckedChanged reads it to keep that button checked when another button
	 * reports being unchecked.
	 */
	private int mCurrent = 0;
	/**
	 * Re-entry guard: setChecked inside onCheckedChanged fires this listener again, and the flag
	 * makes those nested calls return at once.
	 */
	private boolean mSwitching = false;
	private FragmentManager mFragmentManager;
	/**
	 * Read and reset in onResume; any value outside 0..7 is ignored there.
	 */
	public static int mStateIndex = -1;// 接收首页跳转状态
	private EqualListView lv_cjxwph, lv_gpxwph;
	private EqualAdapter adapter_gp, adapter_cj;
	private SpecialRequest mRequest_gp, mRequest_cj;
	/**
	 * Set as each request's msg_id so httpCompleted can route the two replies.
	 */
	private final int GP_TOP = 100;
	private final int CJ_TOP = 101;
	/**
	 * These lists back the ranking adapters and are refilled in place, so the positions passed to
	 * onItemClick index into them.
	 */
	private ArrayList<InfoModel> top10_newsinfo_list_cj = new ArrayList<InfoModel>();
	private ArrayList<InfoModel> top10_newsinfo_list_gp = new ArrayList<InfoModel>();
	private DatabaseHelper mDataBaseHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_newsinfo_layout_troy);
		mDataBaseHelper = new DatabaseHelper(this);
		mFragmentManager = getSupportFragmentManager();
		// initView must run before the tab call below, because it fills arrayOfBtn.
		initView();
		send();
		// Called directly so the first tab's fragment is added without a user click.
		onCheckedChanged(arrayOfBtn[0], true);// 默认点击“要闻”
		// 推送的新闻（EmNotification）：打开该文章
		String url = getIntent().getStringExtra("url");
		// A pushed article is wrapped in a one-item list so onItem can open it at position 0,
		// labelled with the "channel" extra, on top of the default tab.
		if (url != null) {
			InfoModel pushed = new InfoModel();
			pushed.setInfoUrl(url);
			ArrayList<InfoModel> list = new ArrayList<InfoModel>();
			list.add(pushed);
			Bundle bundle = new Bundle();
			bundle.putString("label", getIntent().getStringExtra("channel"));
			onItem(0, list, bundle);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The bounds check keeps the unset value -1 from indexing arrayOfBtn; resetting to -1
		// makes the switch happen only on the first resume after the index was set.
		if (mStateIndex >= 0 && mStateIndex < arrayOfBtn.length) {
			onCheckedChanged(arrayOfBtn[mStateIndex], true);
			mStateIndex = -1;
		}
	}

	@Override
	protected void onDestroy() {
		if (mDataBaseHelper != null) {
			mDataBaseHelper.close();
		}
		super.onDestroy();
	}

	private void initView() {
		NavigationbarView = (LinearLayout) findViewById(R.id.newscenter_Navigationbar);
		arrayOfBtn = new RadioButton[arrayOfBtnID.length];
		for (int i = 0; i < arrayOfBtn.length; i++) {
			arrayOfBtn[i] = (RadioButton) NavigationbarView.findViewById(arrayOfBtnID[i]);
			arrayOfBtn[i].setOnCheckedChangeListener(this);
		}
		lv_cjxwph = (EqualListView) findViewById(R.id.listview_newscenter_cjxwph);
		lv_gpxwph = (EqualListView) findViewById(R.id.listview_newscenter_gpxwph);
		lv_cjxwph.setOnItemClickListener(this);
		lv_gpxwph.setOnItemClickListener(this);
	}

	/**
	 * 发送请求
	 */
	public void send() {
		mRequest_gp = new SpecialRequest("http://newsdata.example/bull/stock_rank24.html");
		mRequest_gp.msg_id = GP_TOP;
		addRequest(mRequest_gp);

		mRequest_cj = new SpecialRequest("http://newsdata.example/bull/finance_rank24.html");
		mRequest_cj.msg_id = CJ_TOP;
		addRequest(mRequest_cj);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		if (resp instanceof SpecialResponse) {
			SpecialResponse response = (SpecialResponse) resp;
			// The list is cleared and refilled rather than replaced, so it stays the same object
			// the adapters and onItemClick use.
			ArrayList<InfoModel> tempList = parseXML(response.content);
			if (response.msg_id == CJ_TOP) {
				top10_newsinfo_list_cj.clear();
				top10_newsinfo_list_cj.addAll(tempList);
				// The Handler was created along with the activity, so setAdapter runs on that
				// thread whichever thread delivers this callback.
				Message msg = Message.obtain();
				TopCJUIhandler.sendMessage(msg);
			} else if (response.msg_id == GP_TOP) {
				top10_newsinfo_list_gp.clear();
				top10_newsinfo_list_gp.addAll(tempList);
				Message msg = Message.obtain();
				TopGPUIhandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Keeps only lines containing the article list-item marker; each gives one InfoModel whose URL
	 * is the first href value and whose title is the whole line with the li tags removed, so other
	 * markup on the line stays in the title. Example: <li class="article"><a
	 * href="x,5.html">T</a></li> gives URL x,5.html and title <a href="x,5.html">T</a>. Lines
	 * without an href are skipped.
	 */
	private ArrayList<InfoModel> parseXML(String result) {
		ArrayList<InfoModel> list = new ArrayList<InfoModel>();
		String[] res = result.split("\n");
		for (int i = 0; i < res.length; i++) {
			if (res[i].contains("<li class=\"article\">")) {
				Pattern pKey = Pattern.compile("href=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
				Matcher mKey = pKey.matcher(res[i]);
				while (mKey.find()) {
					InfoModel info = new InfoModel();
					info.setInfoUrl(mKey.group(1));
					info.setInfoTitle(res[i].replace("<li class=\"article\">", "").replace("</li>", ""));
					list.add(info);
					// Stops after the first match, so one line yields at most one item.
					break;
				}
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (mSwitching) return;
		mSwitching = true;
		// The reporting button, when checked, is logged, stored in mCurrent and gets a new
		// FragmentNews built from selectFragment. Other buttons are unchecked, except that on an
		// uncheck report the current tab keeps its check. Example: tab 0 is current and tab 3 is
		// clicked: tab 3 loads and buttons 0-2 and 4-7 are unchecked.
		for (int i = 0; i < arrayOfBtn.length; i++) {
			if (button == arrayOfBtn[i]) {
				if (isChecked) {
					logEventChecked(i);
					mCurrent = i;
					arrayOfBtn[i].setChecked(true);
					FragmentNews newsFarment = new FragmentNews();
					newsFarment.setArguments(selectFragment(i));
					mFragmentManager.beginTransaction().replace(R.id.newscenter_newslistcontent, newsFarment).commit();
				}
			} else {
				if (mCurrent != i || isChecked) {
					arrayOfBtn[i].setChecked(false);
				}
			}
		}
		mSwitching = false;
	}

	/**
	 * Sends one analytics event per tab index 0..7; any other index sends nothing.
	 */
	private void logEventChecked(int i) {
		switch (i) {
		case 0:
			LogEvent.w(this, "info_tab_yaowen");
			break;
		case 1:
			LogEvent.w(this, "info_tab_jishi");
			break;
		case 2:
			LogEvent.w(this, "info_tab_zixuan");
			break;
		case 3:
			LogEvent.w(this, "info_tab_dapan");
			break;
		case 4:
			LogEvent.w(this, "info_tab_gegu");
			break;
		case 5:
			LogEvent.w(this, "info_tab_meigu");
			break;
		case 6:
			LogEvent.w(this, "info_tab_zhuli");
			break;
		case 7:
			LogEvent.w(this, "info_tab_gsyj");
			break;
		}
	}

	@Override
	public void onItemClick(EqualListView viewGroup, View view, int position) {
		Bundle bundle = new Bundle();
		if (viewGroup == lv_gpxwph) {
			// Records the clicked URL, rebuilds the adapter over the same list, then opens the
			// article; position must lie inside the list.
			mDataBaseHelper.insertClicked(top10_newsinfo_list_gp.get(position).getInfoUrl());
			adapter_gp = new MyTopNewsAdapter(NewsInfoActivity.this, top10_newsinfo_list_gp);
			lv_gpxwph.setAdapter(adapter_gp);
			bundle.putString("label", "股票新闻排行");
			onItem(position, top10_newsinfo_list_gp, bundle);
		} else if (viewGroup == lv_cjxwph) {
			mDataBaseHelper.insertClicked(top10_newsinfo_list_cj.get(position).getInfoUrl());
			adapter_cj = new MyTopNewsAdapter(NewsInfoActivity.this, top10_newsinfo_list_cj);
			lv_cjxwph.setAdapter(adapter_cj);
			bundle.putString("label", "财经排行");
			onItem(position, top10_newsinfo_list_cj, bundle);
		}
	}

	/**
	 * Rebuilds the stock ranking adapter from top10_newsinfo_list_gp each time httpCompleted
	 * posts; the message carries no data.
	 */
	Handler TopGPUIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter_gp = new MyTopNewsAdapter(NewsInfoActivity.this, top10_newsinfo_list_gp);
			lv_gpxwph.setAdapter(adapter_gp);
		}
	};

	/**
	 * Same as the handler above, for the finance ranking list.
	 */
	Handler TopCJUIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter_cj = new MyTopNewsAdapter(NewsInfoActivity.this, top10_newsinfo_list_cj);
			lv_cjxwph.setAdapter(adapter_cj);
		}
	};

	/**
	 * Opens the article over the list in R.id.deltailframe and puts it on the back stack, so Back
	 * returns to the list. The article id is the URL text between the first comma and the first
	 * ".html": "a/b,123.html" gives "123". With no comma the cut starts at index 0. Without
	 * ".html" the cut runs to the end of the URL.
	 */
	private void onItem(int position, ArrayList<InfoModel> info, Bundle bundle) {
		String url = info.get(position).getInfoUrl();
		int start = url.indexOf(",");
		int end = url.indexOf(".html");
		if (end < 0) {
			end = url.length();
		}
		url = url.substring(start + 1, end);
		String[] articleArr = { url };
		bundle.putStringArray("articleArr", articleArr);
		bundle.putInt("state", -3);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.deltailframe, FragmentNewsContent.newInstace(bundle), "news");
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Maps a tab index to FragmentNews arguments; indexState does not follow tab order (tab 0
	 * gives 6, tab 3 gives 1), and only tab 2 also sets channelId and style. An index outside 0..7
	 * returns an empty Bundle.
	 */
	private Bundle selectFragment(int index) {
		Bundle bundle = new Bundle();
		switch (index) {
		case 0:
			bundle.putInt("indexState", 6);
			break;
		case 1:
			bundle.putInt("indexState", 4);
			break;
		case 2:
			bundle.putInt("channelId", 1);// 自选股
			bundle.putInt("indexState", -1);
			bundle.putInt("style", 2);
			break;
		case 3:
			bundle.putInt("indexState", 1);
			break;
		case 4:
			bundle.putInt("indexState", 2);
			break;
		case 5:
			bundle.putInt("indexState", 5);
			break;
		case 6:
			bundle.putInt("indexState", 7);
			break;
		case 7:
			bundle.putInt("indexState", 3);
			break;
		}
		return bundle;
	}
}
