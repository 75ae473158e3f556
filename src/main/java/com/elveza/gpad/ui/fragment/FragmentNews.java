/*
 * Loads news items a page at a time into a list view. onActivityCreated reads the arguments and
 * sends the first request, and onScroll sends the next one once the last row is visible, guarded
 * by bRequesting and bEnd. Each reply is parsed into row maps on the callback thread and applied
 * on the UI thread, where bEnd is set when fewer rows arrive than were asked for. Only the reply
 * to the most recent request is accepted. A tap hands parallel arrays built from every loaded row
 * to the content fragment.
 */
package com.elveza.gpad.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cynono.android.app.Drawer;
import com.cynono.android.network.bean.InfoPackage20;
import com.cynono.android.network.bean.InfoPackage22;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NewInfoRequest;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.manager.HttpManager;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.news.adapter.MySimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 资讯列表。indexState >= 0 为资讯中心的栏目（资讯 20 包，按页取）；indexState < 0 为自选股的
 * 新闻、公告或研报（channelId 1/2/16，资讯 22 包）。style 为 MySimpleAdapter 的行样式。
 * 滚到底取下一页；点击一条打开 FragmentNewsContent，带上整个列表以便上一篇、下一篇。
 */
public class FragmentNews extends HttpListenerFragment implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Rows per page, and also the step by which the own-stock request grows: page 3 asks for 60
	 * rows.
	 */
	private static final int PAGE_SIZE = 20;

	private int indexState = -1;
	private int channelId = 1;
	private int style = MySimpleAdapter.STYLE_NORMAL;
	private String mLabel;

	private ListView mListView;
	private MySimpleAdapter mAdapter;
	private final List<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();

	/** 当前页，从 1 开始 */
	private int iPage = 1;
	/**
	 * True from sending until the reply or failure is handled, so onScroll cannot queue a second
	 * request for the same page.
	 */
	private boolean bRequesting = false;
	/**
	 * Set when a page comes back short or there are no own stocks; it is cleared only when the
	 * activity is created again.
	 */
	private boolean bEnd = false;
	/**
	 * Only a reply to this exact request object is accepted, so replies to earlier requests are
	 * dropped.
	 */
	private RequestInterface mLastRequest;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ui_fragment_news, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			indexState = args.getInt("indexState", -1);
			channelId = args.getInt("channelId", 1);
			style = args.getInt("style", MySimpleAdapter.STYLE_NORMAL);
		}
		// The label depends on indexState and channelId, so it can only be worked out after the
		// arguments are read.
		mLabel = getLabel();

		mListView = (ListView) getView().findViewById(R.id.news_listview);
		// The adapter is given mDataList, which the replies fill in place.
		mAdapter = new MySimpleAdapter(getActivity(), mDataList, R.layout.info_listitem, new String[0], new int[0]);
		mAdapter.setStyle(style);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);

		// Each time the activity is created, paging starts again from the first page.
		iPage = 1;
		bEnd = false;
		sendRequest();
	}

	/**
	 * 资讯中心栏目号（1.02 栏目列表的 ID）
	 */
	private static int getChannelId(int indexState) {
		// Any state not listed (0, 6 or above 7) falls back to the default column.
		switch (indexState) {
		case 1:
			return 407;// 大盘分析
		case 2:
			return 415;// 个股点睛
		case 3:
			return 417;// 公司研究
		case 4:
			return 406;// 股市直播
		case 5:
			return 436;// 美股要闻
		case 7:
			return 423;// 主力动向
		default:
			return 345;// 要闻精华
		}
	}

	private String getLabel() {
		// Own-stock lists take their label from channelId, and any channel other than 2 or 16
		// reads as news.
		if (indexState < 0) {
			switch (channelId) {
			case 2:
				return "公告";
			case 16:
				return "研究报告";
			default:
				return "新闻";
			}
		}
		int id;
		switch (indexState) {
		case 1:
			id = R.string.newscenter_dpfx;
			break;
		case 2:
			id = R.string.newscenter_ggfx;
			break;
		case 3:
			id = R.string.newscenter_gsyj;
			break;
		case 4:
			id = R.string.newscenter_jsgd;
			break;
		case 5:
			id = R.string.newscenter_mgyw;
			break;
		case 7:
			id = R.string.newscenter_zldx;
			break;
		default:
			id = R.string.newscenter_ywjh;
			break;
		}
		return getString(id);
	}

	/**
	 * 自选股的 22 包没有页码：每次取前 iPage 页的条数，整表替换。
	 */
	private void sendRequest() {
		StructRequest output;
		int type;
		// Own-stock request 22 carries every own-stock code and asks for iPage * PAGE_SIZE items
		// from the start; page 2 asks for 40, and the reply replaces the whole list.
		if (indexState < 0) {
			Vector<String[]> stocks = PadApplication.getMyApp().getSelfStockList();
			// With no own stocks, the list is cleared and paging stops without sending anything,
			// so bRequesting stays false.
			if (stocks == null || stocks.isEmpty()) {
				bEnd = true;
				mDataList.clear();
				mAdapter.notifyDataSetChanged(mDataList);
				return;
			}
			output = HttpManager.createReqNews22(channelId, iPage * PAGE_SIZE, stocks.toArray(new String[stocks.size()][]));
			type = 22;
		} else {
			// A column request asks for page iPage of PAGE_SIZE items, and later pages are
			// appended to the list.
			output = HttpManager.createReqNews20(getChannelId(indexState), iPage, PAGE_SIZE);
			type = 20;
		}
		// Set before the request is queued, so a scroll event during the request cannot queue
		// another page.
		bRequesting = true;
		NewInfoRequest request = new NewInfoRequest(output, type);
		mLastRequest = request;
		addRequest(request);
		// output is closed only after it has been wrapped in the request and queued.
		output.cloese();
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		return request == mLastRequest;
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// 下一次滚到底重取这一页
		if (iPage > 1) {
			// Page 1 is never decremented, and bRequesting is cleared so the next scroll to the
			// bottom can send again.
			iPage--;
		}
		bRequesting = false;
		super.exception(e, handler);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		final boolean bMyStock = indexState < 0;
		// An own-stock reply holds the whole list, so it replaces the list, and so does a first
		// channel page; later channel pages are appended.
		final boolean bClear = bMyStock || iPage == 1;
		// A reply shorter than this ends paging; an own-stock page 2 expects 40 rows, so a reply
		// of 35 sets bEnd.
		final int expected = bMyStock ? iPage * PAGE_SIZE : PAGE_SIZE;
		final List<Map<String, Object>> list = bMyStock ? getMyStockNews(resp) : getChannelNews(resp);
		// If the fragment is detached, the parsed rows are dropped.
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bClear) {
					mDataList.clear();
				}
				mDataList.addAll(list);
				bEnd = list.size() < expected;
				bRequesting = false;
				mAdapter.notifyDataSetChanged(mDataList);
			}
		});
	}

	private List<Map<String, Object>> getChannelNews(ResponseInterface resp) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<InfoPackage20> result = HttpManager.getNewsPackage20(resp);
		if (result != null) {
			for (InfoPackage20 pack : result) {
				Map<String, Object> item = newItem(String.valueOf(pack.getRecordId()), pack.getTitle(), pack.getTitle(),
						pack.getSource(), pack.getPubDate(), pack.getPubTime(), mLabel);
				// A non-empty summary is also stored under simTitle.
				if (pack.getSummary().length() > 0) {
					item.put("simTitle", pack.getSummary());
				}
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 标题前加上股票名称（自选股里的名称，找不到时用代码）
	 */
	private List<Map<String, Object>> getMyStockNews(ResponseInterface resp) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<InfoPackage22> result = HttpManager.getNewsPackage22(resp);
		if (result == null) {
			return list;
		}
		// Maps each own-stock code (stock[0]) to its display name (stock[1]).
		Map<String, String> names = new HashMap<String, String>();
		for (String[] stock : PadApplication.getMyApp().getSelfStockList()) {
			names.put(stock[0], stock[1]);
		}
		for (InfoPackage22 pack : result) {
			String code = pack.getMyStockString();
			String name = names.get(code);
			if (name == null) {
				// An unknown code is shown without its first two characters; a code of two
				// characters or fewer is shown whole.
				name = code.length() > 2 ? code.substring(2) : code;
			}
			// The display title puts the name in coloured brackets as HTML, while the plain title
			// goes to infoTitleOrg, which onItemClick passes on.
			String title = "<font color='#649FEE'>【" + name + "】</font>" + pack.getTitle();
			list.add(newItem(String.valueOf(pack.getRecordId()), title, pack.getTitle(), pack.getSource().trim(),
					pack.getPubDate(), pack.getPubTime(), name + "-" + mLabel));
		}
		return list;
	}

	/**
	 * Builds one row map. Its keys are the ones onItemClick reads back, and infoShowTime joins the
	 * formatted date and time with a space.
	 */
	private static Map<String, Object> newItem(String infoCode, String title, String titleOrg, String source, int date,
			int time, String titleName) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("infoCode", infoCode);
		item.put("infoTitle", title);
		item.put("infoTitleOrg", titleOrg);
		item.put("infoSource", source);
		item.put("infoShowTime", Drawer.formatDate(date) + " " + Drawer.formatTime(time));
		item.put("titleName", titleName);
		return item;
	}

	/**
	 * 资讯中心的正文在 MainPageNews 下（state 0）；自选股的按类别（1 新闻，2 公告，16 研报）。
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int size = mDataList.size();
		if (position >= size) {
			return;
		}
		// Entry i of every array describes row i, so the content fragment can move to any
		// neighbouring item by its index.
		String[] article = new String[size];
		String[] title = new String[size];
		String[] pubtime = new String[size];
		String[] source = new String[size];
		String[] column = new String[size];
		for (int i = 0; i < size; i++) {
			Map<String, Object> item = mDataList.get(i);
			article[i] = (String) item.get("infoCode");
			title[i] = (String) item.get("infoTitleOrg");
			pubtime[i] = (String) item.get("infoShowTime");
			source[i] = (String) item.get("infoSource");
			column[i] = (String) item.get("titleName");
		}
		Bundle bundle = new Bundle();
		bundle.putString(FragmentNewsContent.TAG_LABEL, mLabel);
		bundle.putInt(FragmentNewsContent.TAG_STATE, indexState < 0 ? channelId : 0);
		bundle.putInt("position", position);
		bundle.putStringArray(FragmentNewsContent.TAG_ARTICLE_ARR, article);
		bundle.putStringArray("infoTitleOrgArr", title);
		bundle.putStringArray("infoShowTimeArr", pubtime);
		bundle.putStringArray("infoSourceArr", source);
		bundle.putStringArray("titleNameArr", column);
		CustomFragmentManger.addFragment(false, null, FragmentNewsContent.newInstace(bundle), "news");

		// The row is marked as clicked after the content opens, and the flag stays on the map
		// until a reload clears the list.
		mDataList.get(position).put("isClicked", true);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible, for example first 12 + visible 8 >= total 20. The
		// totalItemCount > 0 check stops an empty list from paging.
		if (!bRequesting && !bEnd && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			iPage++;
			sendRequest();
		}
	}
}
