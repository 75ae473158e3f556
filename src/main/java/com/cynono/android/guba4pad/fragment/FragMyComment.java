/*
 * Shows the current user's replies as a paged list and turns taps on its rows into navigation.
 * sendRequest builds a URL for MyApp.mUid, either by page number or by last fetched id depending
 * on mPageChangeFlag, and queues it with this fragment as the callback. httpCompleted parses the
 * reply, resets or extends mMyCommentList, caches the new batch and signals the handler. The
 * listeners set up in onActivityCreated read mMyCommentList by row position, so the list must
 * match what the view shows. loadListData rebuilds the adapter from a cached object when one
 * exists.
 */
package com.cynono.android.guba4pad.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaMessageData;
import com.cynono.android.guba4pad.adpter.MyCommentAdapter;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;

/**
 * “我的评论”页面
 * 
 */
public class FragMyComment extends ListBaseFragment {

	/**
	 * Every row shown so far. It is replaced on a first-page load and extended on later ones, and
	 * the click listeners index it by position.
	 */
	protected ArrayList<GubaMessageData> mMyCommentList;
	/**
	 * Only the batch parsed from the latest reply, reported through getTempListSize.
	 */
	private ArrayList<GubaMessageData> mTempMyCommentList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initListView();
	}

	private void initListView() {
		mListView.showReweetedLeftLine();
		mListView.setOnImageProfileClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The avatar view's tag must hold the row position as an Integer, or the cast
				// fails.
				int position = (Integer) v.getTag();

				// Type 0 opens the commenter's own home by nickname and user id.
				OpenFragUtils.openGubaStockHome(0,
						mMyCommentList.get(position).getUserNickName(),
						mMyCommentList.get(position).getUserId());
			}
		});

		mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OpenFragUtils.openPostArticle(""
						+ mMyCommentList.get(position).getMainPostId(), ""
						+ mMyCommentList.get(position).getSourceId(),
						mMyCommentList.get(position).getSourceTitle(), false,
						false);
			}
		});

		mListView.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {

			@Override
			public void onClick(int position, View view, int type) {
				switch (type) {
				case 1:
					// Only content type 1 reacts. A source id of 0 opens the item's stock bar,
					// with type 2 for topic codes and 1 otherwise. Any other source id opens the
					// main post author's home instead.
					if (mMyCommentList.get(position).getSourceId() == 0) {
						int stockType = 1;
						String stockCode = mMyCommentList.get(position)
								.getStockBarCode();
						if (Stock.isTopicStock(stockCode)) {
							stockType = 2;
						}
						OpenFragUtils.openGubaStockHome(stockType,
								mMyCommentList.get(position).getStockBarName(),
								mMyCommentList.get(position).getStockBarCode());
					} else {
						OpenFragUtils.openGubaStockHome(0, mMyCommentList.get(
								position).getMainPostUname(), mMyCommentList
								.get(position).getMainPostUid());
					}
					break;
				default:
					break;
				}
			}

		});
	}

	@Override
	public void sendRequest() {
		String url;
		// Flag 0 asks for page mPageId. Any other value continues from mLastGetId, which
		// httpCompleted takes from the previous reply. Both forms ask for 20 items.
		if (mPageChangeFlag == 0) {
			url = GubaApiConstants.getUrlUserArticleReply(MyApp.mUid, mPageId,
					20);
		} else {
			url = GubaApiConstants.getUrlUserArticleReplyZL(MyApp.mUid,
					mLastGetId, 20);
		}

		mRequest = new SpecialRequest(url, true, true);
		// 30000 ms, so a stalled request ends after 30 seconds.
		mRequest.setTimeout(30000);
		EmNetManager.getInstance().addRequest(mRequest, true, this);

		startProgress();
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		this.closeProgress();
		SpecialResponse resps = ((SpecialResponse) resp);
		String content = resps.content;
		Logger.i("content", content);

		// A null list is created on the first reply, and flag 0 also drops old rows so a refresh
		// replaces rather than appends. For example, with 20 rows and flag 1, a reply of 20 grows
		// the list to 40; with flag 0 it becomes 20.
		if (mMyCommentList == null) {
			mMyCommentList = new ArrayList<GubaMessageData>();
		} else if (mPageChangeFlag == 0) {
			mMyCommentList = new ArrayList<GubaMessageData>();
		}
		mLastGetId = getLastGetID(content);
		mTempMyCommentList = GubaMessageData.parse(content);
		mMyCommentList.addAll(mTempMyCommentList);

		// Only the new batch goes to saveListData, not the merged list.
		saveListData(mTempMyCommentList);

		handler.sendEmptyMessage(0);
	}

	@Override
	protected void loadListData() {
		// Unchecked cast of the cached object. If nothing was cached, the list stays null and no
		// adapter is set.
		mMyCommentList = (ArrayList<GubaMessageData>) loadObject();
		if (mMyCommentList != null) {
			MyCommentAdapter adapter = new MyCommentAdapter(mMyCommentList);
			mListView.setDataAdapter(adapter);
		}
	}

	@Override
	public DataAdapter getDataAdapter() {
		return new MyCommentAdapter(mMyCommentList);
	}

	@Override
	public int getListSize() {
		return mMyCommentList == null ? 0 : mMyCommentList.size();
	}

	@Override
	public int getTotalCount() {
		// The total comes from the first row's count field, and an empty or null list reports 0.
		return mMyCommentList != null && mMyCommentList.size() > 0 ? mMyCommentList
				.get(0).getCount() : 0;
	}

	@Override
	public int getTempListSize() {
		return mTempMyCommentList == null ? 0 : mTempMyCommentList.size();
	}

	@Override
	public String getTipText() {
		return "您还没有回复过其他人";
	}

}
