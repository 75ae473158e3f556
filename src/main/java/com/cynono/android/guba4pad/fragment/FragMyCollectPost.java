/*
 * Lists the posts the current user has collected, one page of 20 at a time, and turns taps on a
 * row or its parts into navigation. sendRequest asks for the first page by page id, or for later
 * pages after mLastGetId. httpCompleted parses the reply into a page, replaces or extends the full
 * list, and signals the inherited handler. getTotalCount records the last item's main post id as
 * mLastGetId, which the next incremental request depends on. mListView, mPageChangeFlag, mPageId,
 * mLastGetId, mRequest and handler are inherited from ListBaseFragment.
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
import com.cynono.android.guba.model.GubaMyCollectPostData;
import com.cynono.android.guba4pad.adpter.MyCollectPostAdapter;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;

public class FragMyCollectPost extends ListBaseFragment {
	/**
	 * Every post loaded so far, indexed by the positions the list callbacks receive.
	 */
	private ArrayList<GubaMyCollectPostData> mCollectPostDataList;
	/**
	 * Only the most recently parsed page. Its size is reported by getTempListSize.
	 */
	private ArrayList<GubaMyCollectPostData> mTempCollectPostDataList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListView();
	}

	private void initListView() {
		// Tapping a row opens the collected post. The ids are passed as strings by concatenating
		// them with an empty string.
		mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OpenFragUtils
						.openPostArticle(
								mCollectPostDataList.get(position).getMainPostId()
										+ "",
								mCollectPostDataList.get(position).getSourceId()
										+ "",
								mCollectPostDataList.get(position)
										.getTitleSource(), false, true);
			}
		});

		mListView.setOnImageProfileClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row position is read from the tapped view's tag.
				int position = (Integer) v.getTag();
				OpenFragUtils.openGubaStockHome(0, mCollectPostDataList.get(
				position).getUserNickName(),
				mCollectPostDataList.get(position).getUserId());
			}
		});

		mListView
				.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {

					@Override
					public void onClick(int position, View view, int which) {
						// which selects the tapped part of the row, 0 to 4. Any other value does
						// nothing.
						switch (which) {
						case 0:
							// A source id of 0 opens the post's stock bar. Otherwise the author's
							// home opens, with type 0 and the user id.
							if (mCollectPostDataList.get(position).getSourceId() == 0) {
								int stockType = 1;
								String stockCode = mCollectPostDataList.get(
										position).getStockbarCode();
								// Topic stock codes open with type 2, all other codes with type 1.
								if (Stock.isTopicStock(stockCode)) {
									stockType = 2;
								}
								OpenFragUtils.openGubaStockHome(
										stockType,
										mCollectPostDataList.get(
												position).getStockbarName(),
										mCollectPostDataList.get(position).getStockbarCode());
							} else {
								OpenFragUtils.openGubaStockHome(0, mCollectPostDataList.get(
								position).getUserNickName(),
								mCollectPostDataList.get(position).getUserId());
							}
							break;
						case 1:
							int stockType = 1;
							String stockCode = mCollectPostDataList
									.get(position).getStockbarCode();
							if (Stock.isTopicStock(stockCode)) {
								stockType = 2;
							}
							OpenFragUtils.openGubaStockHome(
									stockType,
									mCollectPostDataList.get(
											position).getStockbarName(),
									mCollectPostDataList.get(position).getStockbarCode());
							break;

						case 2:
							String mReferId;
							String mTitleRefer;
							String mContentRefer;
							// A source id of 0 quotes the post itself, using its main post id, a
							// built title and empty content. Otherwise the source post is quoted,
							// using its title and built text.
							if (mCollectPostDataList.get(position).getSourceId() == 0) {
								mReferId = mCollectPostDataList.get(position)
										.getMainPostId() + "";
								mTitleRefer = GubaInfoUtil.getReferTitlePost(
										mCollectPostDataList.get(position).getUserNickName(),
										mCollectPostDataList.get(position).getUserId(),
										mCollectPostDataList.get(position).getTitle(),
										mCollectPostDataList.get(position).getUserIp());
								mContentRefer = "";
							} else {
								mReferId = mCollectPostDataList.get(position)
										.getSourceId() + "";
								mTitleRefer = mCollectPostDataList
										.get(position).getTitle();
								mContentRefer = GubaInfoUtil.getReferTextPost(
										mCollectPostDataList.get(position).getUserNickName(),
										mCollectPostDataList.get(position).getUserId(),
										mCollectPostDataList.get(position).getText(),
										mCollectPostDataList.get(position).getUserIp());
							}
							OpenFragUtils.startReferPost(getActivity(),
									mReferId, mTitleRefer, mContentRefer);

							break;
						case 3:
							// A post that has comments opens in the article view. A post with none
							// opens the reply editor directly, addressed to the author's display
							// name.
							if (mCollectPostDataList.get(position)
									.getCommentCount() > 0) {
								OpenFragUtils
										.openPostArticle(
												mCollectPostDataList.get(
														position).getMainPostId()
														+ "",
												mCollectPostDataList.get(
														position).getSourceId()
														+ "",
												mCollectPostDataList.get(
														position).getTitleSource(),
												false, true);
							} else {
								String showName = GubaInfoUtil.getUserName(mCollectPostDataList.get(position).getUserNickName(), mCollectPostDataList.get(position).getUserIp());
								OpenFragUtils.startReplyPost(getActivity(),
										mCollectPostDataList.get(position)
												.getMainPostId() + "", "",
										showName);
							}
							break;
						case 4:
							OpenFragUtils
									.openPostArticle(
											mCollectPostDataList.get(position)
													.getMainPostId() + "",
											mCollectPostDataList.get(position).getSourceId()
													+ "",
											mCollectPostDataList.get(position)
													.getTitleSource(), false, true);
							break;
						}
					}
				});
	}

	@Override
	public void sendRequest() {
		String mUrlStr = null;
		// Flag 0 requests by page id, and any other value requests the items after mLastGetId.
		// Both ask for 20 items.
		if (mPageChangeFlag == 0)
			mUrlStr = GubaApiConstants.getUrlUserCollectArticle(MyApp.mUid, mPageId,
					20);
		else
			mUrlStr = GubaApiConstants.getUrlUserCollectArticleZL(MyApp.mUid,
					mLastGetId, 20);
		mRequest = new SpecialRequest(mUrlStr, true, true);
		// The timeout is 30 seconds.
		mRequest.setTimeout(30 * 1000);
		EmNetManager.getInstance().addRequest(mRequest, false, this);
		startProgress();
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		closeProgress();
		SpecialResponse resps = (SpecialResponse) resp;
		String content = resps.content;
		Logger.i("content", content);
		// The first page, or a refresh with flag 0, starts a new list, and later pages append to
		// it. For example, a first page of 20 followed by another 20 gives 40 rows.
		if (mCollectPostDataList == null) {
			mCollectPostDataList = new ArrayList<GubaMyCollectPostData>();
		} else if (mPageChangeFlag == 0) {
			mCollectPostDataList = new ArrayList<GubaMyCollectPostData>();
		}

		mTempCollectPostDataList = GubaMyCollectPostData
				.parse(content);
		mCollectPostDataList.addAll(mTempCollectPostDataList);
		saveListData(mTempCollectPostDataList);
		// Message 0 lets the base class refresh the list from the updated data.
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void loadListData() {
		// The unchecked cast restores the cached list. If nothing was cached, no adapter is set
		// and the list stays empty until a response arrives.
		mCollectPostDataList = (ArrayList<GubaMyCollectPostData>) loadObject();
		if (mCollectPostDataList != null) {
			MyCollectPostAdapter collectpostAdapter = new MyCollectPostAdapter(
					mCollectPostDataList);
			mListView.setDataAdapter(collectpostAdapter);
		}
	}


	@Override
	public DataAdapter getDataAdapter() {
		// Each call builds a new adapter over the current list, which may be null before any data
		// arrives.
		return new MyCollectPostAdapter(mCollectPostDataList) ;
	}

	@Override
	public int getListSize() {
		return mCollectPostDataList == null ? 0 : mCollectPostDataList.size();
	}

	@Override
	public int getTotalCount() {
		if (mCollectPostDataList != null && mCollectPostDataList.size() > 0) {
			// Side effect: the last item's main post id becomes the cursor for the next
			// incremental request. The total comes from the first item's count field.
			mLastGetId = mCollectPostDataList
					.get(mCollectPostDataList.size() - 1).getMainPostId() + "";
			return mCollectPostDataList.get(0).getCount();
		}
		return 0;
	}

	@Override
	public int getTempListSize() {
		return (mTempCollectPostDataList == null) ? 0
				: mTempCollectPostDataList.size();
	}

	@Override
	public String getTipText() {
		return "您还没有收藏过帖子";
	}

}
