/*
 * Shows the current user's own posts as a paged list and turns taps on a row's parts into
 * navigation, quoting or replying. sendRequest picks a page-number or last-id URL from
 * mPageChangeFlag and queues it with this fragment as the callback. httpCompleted parses
 * GubaMyDiscussData, resets or extends mMyDiscussList, caches the new batch and signals the
 * handler. In this class mLastGetId is set only inside getTotalCount, from the last row, so a
 * continued request uses whatever value that call last stored. Every click listener reads
 * mMyDiscussList by row position.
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
import com.cynono.android.guba.model.GubaMyDiscussData;
import com.cynono.android.guba4pad.adpter.MyDiscussAdapter;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;

/**
 * “我的讨论”页面
 * 
 */
public class FragMyDiscuss extends ListBaseFragment {

	/**
	 * All rows shown so far. It is replaced when flag 0 loads, extended otherwise, and indexed by
	 * the listeners.
	 */
	protected ArrayList<GubaMyDiscussData> mMyDiscussList;
	/**
	 * Only the batch from the latest reply, whose size getTempListSize reports.
	 */
	private ArrayList<GubaMyDiscussData> mTempMyDiscussList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initListView();
	}

	private void initListView() {

		mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OpenFragUtils.openPostArticle(mMyDiscussList.get(position)
						.getMainPostId(), ""
						+ mMyDiscussList.get(position).getSourceId(),
						mMyDiscussList.get(position).getTitleSource(), false,
						false);
			}
		});

		mListView.setOnImageProfileClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The avatar view's tag must be the row position as an Integer, or the cast fails.
				int position = (Integer) v.getTag();

				OpenFragUtils.openGubaStockHome(0, mMyDiscussList
						.get(position).getUserNickname(), mMyDiscussList.get(
						position).getUserId());
			}
		});

		mListView.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {

			@Override
			public void onClick(int position, View view, int type) {
				switch (type) {
				// Type 0 opens the stock bar when the source id is 0, with type 2 for topic codes
				// and 1 otherwise. With any other source id it opens the poster's home.
				case 0:
					if (mMyDiscussList.get(position).getSourceId() == 0) {
						int stockType = 1;
						String stockCode = mMyDiscussList.get(position)
								.getStockbarCode();
						if (Stock.isTopicStock(stockCode)) {
							stockType = 2;
						}
						OpenFragUtils.openGubaStockHome(stockType, mMyDiscussList.get(
								position).getStockbarName(), mMyDiscussList
								.get(position).getStockbarCode());
					} else {
						OpenFragUtils.openGubaStockHome(0, mMyDiscussList
								.get(position).getUserNickname(),
								mMyDiscussList.get(position).getUserId());
					}
					break;
				// Type 1 always opens the stock bar, whatever the source id.
				case 1:
					int stockType = 1;
					String stockCode = mMyDiscussList.get(position)
							.getStockbarCode();
					if (Stock.isTopicStock(stockCode)) {
						stockType = 2;
					}
					OpenFragUtils.openGubaStockHome(stockType, mMyDiscussList.get(
							position).getStockbarName(), mMyDiscussList
							.get(position).getStockbarCode());
					break;
				// Type 2 starts a quote post. With source id 0, the main post is quoted by its id,
				// with a title built from nickname, user id, title and IP, and empty text.
				// Otherwise the source item is quoted by its id with the plain title, and the text
				// is built from nickname, user id, text and IP.
				case 2:
					String id, title, text;
					if (mMyDiscussList.get(position).getSourceId() == 0) {
						id = "" + mMyDiscussList.get(position).getMainPostId();
						title = GubaInfoUtil.getReferTitlePost(mMyDiscussList
								.get(position).getUserNickname(),
								mMyDiscussList.get(position).getUserId(),
								mMyDiscussList.get(position).getTitle(),
								mMyDiscussList.get(position).getUserIp());
						text = "";
					} else {
						id = "" + mMyDiscussList.get(position).getSourceId();
						title = mMyDiscussList.get(position).getTitle();
						text = GubaInfoUtil.getReferTextPost(mMyDiscussList
								.get(position).getUserNickname(),
								mMyDiscussList.get(position).getUserId(),
								mMyDiscussList.get(position).getText(),
								mMyDiscussList.get(position).getUserIp());
					}

					OpenFragUtils.startReferPost(getActivity(), id, title, text);
					break;
				// Type 3 opens the article when it already has comments. With none, it starts a
				// reply to the main post, headed by a name built from nickname and IP.
				case 3:
					if (mMyDiscussList.get(position).getCommentCount() > 0) {
						OpenFragUtils.openPostArticle(mMyDiscussList.get(
								position).getMainPostId(), ""
								+ mMyDiscussList.get(position).getSourceId(),
								mMyDiscussList.get(position).getTitleSource(),
								false, false);
					} else {
						String title1 = GubaInfoUtil.getUserName(mMyDiscussList
								.get(position).getUserNickname(),
								mMyDiscussList.get(position).getUserIp());
						OpenFragUtils.startReplyPost(getActivity(),
								mMyDiscussList.get(position).getMainPostId()
										+ "", "", title1);
					}
					break;
				// Type 4 opens the article, the same as tapping the row.
				case 4:
					OpenFragUtils.openPostArticle(mMyDiscussList.get(position)
							.getMainPostId(), ""
							+ mMyDiscussList.get(position).getSourceId(),
							mMyDiscussList.get(position).getTitleSource(),
							false, false);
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
		// Flag 0 requests page mPageId. Any other value continues from mLastGetId. Both forms ask
		// for 20 items.
		if (mPageChangeFlag == 0) {
			url = GubaApiConstants.getUrlUserArticleList(MyApp.mUid, mPageId,
					20);
		} else {
			url = GubaApiConstants.getUrlUserArticleListZL(MyApp.mUid,
					mLastGetId, 20);
		}

		mRequest = new SpecialRequest(url, true, true);
		// 30000 ms gives the request 30 seconds.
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

		// The first reply creates the list, and flag 0 also discards old rows. For example, 20
		// rows plus a 20-item reply gives 40 under flag 1 but 20 under flag 0.
		if (mMyDiscussList == null) {
			mMyDiscussList = new ArrayList<GubaMyDiscussData>();
		} else if (mPageChangeFlag == 0) {
			mMyDiscussList = new ArrayList<GubaMyDiscussData>();
		}
		mTempMyDiscussList = GubaMyDiscussData.parse(content);
		mMyDiscussList.addAll(mTempMyDiscussList);

		// Only the new batch is cached, not the merged list.
		saveListData(mTempMyDiscussList);

		handler.sendEmptyMessage(0);
	}

	@Override
	protected void loadListData() {
		// Unchecked cast of the cached object. If it is null, no adapter is set.
		mMyDiscussList = (ArrayList<GubaMyDiscussData>) loadObject();
		if (mMyDiscussList != null) {
			MyDiscussAdapter adapter = new MyDiscussAdapter(mMyDiscussList);
			mListView.setDataAdapter(adapter);
		}
	}

	@Override
	public DataAdapter getDataAdapter() {
		return new MyDiscussAdapter(mMyDiscussList);
	}

	@Override
	public int getListSize() {
		return mMyDiscussList == null ? 0 : mMyDiscussList.size();
	}

	@Override
	public int getTotalCount() {
		if (mMyDiscussList != null && mMyDiscussList.size() > 0) {
			// Beyond returning a count, this records the last row's main post id as the cursor
			// sendRequest uses when mPageChangeFlag is not 0. The total itself is read from the
			// first row, and an empty or null list returns 0 and leaves the cursor alone.
			mLastGetId = mMyDiscussList.get(mMyDiscussList.size() - 1)
					.getMainPostId();
			return mMyDiscussList.get(0).getTotalCount();
		}
		return 0;
	}

	@Override
	public int getTempListSize() {
		return mTempMyDiscussList == null ? 0 : mTempMyDiscussList.size();
	}

	@Override
	public String getTipText() {
		return "您还没有发表过帖子";
	}

}
