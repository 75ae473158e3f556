/*
 * Shows a titled list of hot channels fetched from getUrl and opens the clicked channel's home
 * page. Each onCustomResume sends a request tagged MSG_ID_HOT. httpCompleted parses the matching
 * reply, lets onHotListLoaded act on it on the callback thread, and posts the list to mHandler.
 * The handler swaps mHotList on the UI thread, toggles the empty label and redraws. Subclasses
 * change the title, URL, home type and adapter through the protected members, and mAdapter must be
 * set before onCreateView attaches it.
 */
package com.cynono.android.guba4pad.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaHotChannel;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.util.StrUtils;

import java.util.ArrayList;

/**
 * 搜索页右侧的热门话题（HotTopic.aspx），点一行打开话题吧
 */
public class FragHSHotTopic extends GubaBasefragment {

	/**
	 * Tags the list request so that httpCompleted can pick its reply out of other responses
	 * reaching this fragment.
	 */
	private final short MSG_ID_HOT = 3100;
	/**
	 * Message code for a new list; any other code only redraws.
	 */
	private final int HANDLER_REFRESH = 0;

	protected ListView mListView;
	private TextView tvEmpty;
	/**
	 * Starts empty so the adapters report zero rows before the first reply; it is replaced, not
	 * mutated, on the UI thread.
	 */
	protected ArrayList<GubaHotChannel> mHotList = new ArrayList<GubaHotChannel>();
	protected BaseAdapter mAdapter = new HotAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.frag_hs_hot_list, container, false);
		((TextView) root.findViewById(R.id.tvHotTitle)).setText(getTitle());
		tvEmpty = (TextView) root.findViewById(R.id.tvHotEmpty);
		mListView = (ListView) root.findViewById(R.id.lvHot);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so position indexes mHotList directly.
				GubaHotChannel hot = mHotList.get(position);
				String name = hot.getChannelName();
				if (name != null && name.endsWith("吧")) {
					// Drops one trailing 吧 before opening, so a name like "XX吧" is passed as "XX".
					name = name.substring(0, name.length() - 1);
				}
				OpenFragUtils.openGubaStockHome(getHomeType(), name, hot.getChannelId());
			}
		});
		return root;
	}

	protected String getTitle() {
		return "热门话题";
	}

	protected String getUrl() {
		return GubaApiConstants.GubaAPI_HotTopicList;
	}

	/** openGubaStockHome 的类型：2 话题，1 股吧 */
	protected int getHomeType() {
		return 2;
	}

	@Override
	public void onCustomResume() {
		super.onCustomResume();
		// Sent on every resume, so the list is fetched again each time the page comes back.
		SpecialRequest request = new SpecialRequest(getUrl(), true, true);
		request.msg_id = MSG_ID_HOT;
		EmNetManager.getInstance().addRequest(request, false, this);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		if (resp instanceof SpecialResponse && ((SpecialResponse) resp).msg_id == MSG_ID_HOT) {
			ArrayList<GubaHotChannel> list = GubaHotChannel.parse(((SpecialResponse) resp).content);
			// A reply that fails to parse leaves the current list and view untouched.
			if (list != null) {
				// The hook runs before the list is posted, so a subclass sees the new list while
				// mHotList still holds the old one.
				onHotListLoaded(list);
				mHandler.obtainMessage(HANDLER_REFRESH, list).sendToTarget();
			}
		}
	}

	/** 列表取到之后（工作线程） */
	protected void onHotListLoaded(ArrayList<GubaHotChannel> list) {
	}

	protected Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// View updates are skipped when the fragment has no activity.
			if (msg.what == HANDLER_REFRESH && getActivity() != null) {
				mHotList = (ArrayList<GubaHotChannel>) msg.obj;
				tvEmpty.setText("暂无数据");
				// The label shows only when the reply held no channels.
				tvEmpty.setVisibility(mHotList.isEmpty() ? View.VISIBLE : View.GONE);
			}
			// Runs for every message code, including a plain redraw request from a subclass.
			mAdapter.notifyDataSetChanged();
		}
	};

	class HotAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mHotList.size();
		}

		@Override
		public Object getItem(int position) {
			return mHotList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Reuses the recent-item layout: the name goes in tvRecentName and the follower
				// count in tvRecentCode.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.recent_view_item, null);
			}
			GubaHotChannel hot = mHotList.get(position);
			((TextView) convertView.findViewById(R.id.tvRecentName)).setText(StrUtils.endWithBar(hot.getChannelName()));
			String fans = hot.getChannelfanscount();
			((TextView) convertView.findViewById(R.id.tvRecentCode)).setText(StrUtils.isEmpty(fans) ? "" : fans + "人关注");
			return convertView;
		}
	}
}
