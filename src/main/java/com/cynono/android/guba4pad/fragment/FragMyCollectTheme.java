/*
 * Lists the themes the current user has collected, pages them like the post list, and lets the
 * user remove one. Both request kinds finish in httpCompleted and are told apart by msg_id:
 * MSG_ID_THEME marks a list page, and MSG_ID_THEME_CANCEL_COLLECT plus a row position marks an
 * unfollow. Removal runs in this order: the row's cancel button, a confirm dialog,
 * sendThemeCancleCollect, httpCompletedThemeCancelCollect, and finally mHandlerCollect, which
 * shows the toast and refreshes the adapter. handAdapter builds the adapter, with the cancel
 * listener attached, on the first page.
 */
package com.cynono.android.guba4pad.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaMyCollectThemeData;
import com.cynono.android.guba4pad.activity.GubaPMainTabsActivity;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.guba.util.GubaMyCollectThemeAdapter;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FragMyCollectTheme extends ListBaseFragment {
	private GubaMyCollectThemeAdapter mMyCollectThemeAdapter;
	private ArrayList<GubaMyCollectThemeData> mCollectThemeDataList;
	private ArrayList<GubaMyCollectThemeData> mTempCollectThemeDataList;
	private final short MSG_ID_THEME = 1000;
	/**
	 * The base of the unfollow ids. Row p is sent as 1001 + p within the short range.
	 */
	private final short MSG_ID_THEME_CANCEL_COLLECT = 1001;
	private String mToastMessage;
	/**
	 * Shows whatever mToastMessage holds when the message arrives, so the message text must be set
	 * before sending. It also refreshes mMyCollectThemeAdapter.
	 */
	private Handler mHandlerCollect = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getActivity(), mToastMessage, Toast.LENGTH_SHORT)
					.show();
			mMyCollectThemeAdapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListView();
	}

	private void initListView() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions include header views, so taps on headers or past the data are
				// ignored. With one header, position 3 maps to item 2.
				if (position >= mListView.getHeaderViewsCount()
						&& position < mCollectThemeDataList.size()
								+ mListView.getHeaderViewsCount()) {
					int pos = position - mListView.getHeaderViewsCount();
					// Themes always open as type 2.
					OpenFragUtils.openGubaStockHome(2, mCollectThemeDataList.get(
							pos).getStockbarName(), mCollectThemeDataList.get(
							pos).getStockbarCode());
				}

			}
		});
	}

	@Override
	public void sendRequest() {
		String mUrlStr = null;
		if (mPageChangeFlag == 0)
			mUrlStr = GubaApiConstants.getUrlUserCollectTheme(MyApp.mUid,
					mPageId, 20);
		else
			mUrlStr = GubaApiConstants.getUrlUserCollectThemeZL(MyApp.mUid,
					mLastGetId, 20);
		mRequest = new SpecialRequest(mUrlStr, true, true);
		// This tag makes httpCompleted route the reply to httpCompletedTheme.
		mRequest.msg_id = MSG_ID_THEME;
		mRequest.setTimeout(30 * 1000);
		EmNetManager.getInstance().addRequest(mRequest, false, this);
		startProgress();
	}

	private void sendThemeCancleCollect(String uid, short position) {
		String mUrlStr = null;
		// The uid argument receives the theme's stock bar code from the confirm handler. No
		// progress is started here; the caller starts it.
		mUrlStr = GubaApiConstants.getUrlUnFollowTopic(MyApp.mUid, uid);
		mRequest = new SpecialRequest(mUrlStr, true, true);
		// The list position is carried in the message id
		mRequest.msg_id = (short) (MSG_ID_THEME_CANCEL_COLLECT + position);
		mRequest.setTimeout(30 * 1000);
		EmNetManager.getInstance().addRequest(mRequest, false, this);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		closeProgress();
		SpecialResponse resps = (SpecialResponse) resp;
		String content = resps.content;
		Logger.i("content", content);
		// An id of exactly 1000 is a list page, and any id of 1001 or more is an unfollow. For
		// example, msg_id 1003 becomes position 2.
		if (resps.msg_id == MSG_ID_THEME) {
			httpCompletedTheme(content);
		} else if (resps.msg_id >= MSG_ID_THEME_CANCEL_COLLECT) {
			httpCompletedThemeCancelCollect(content, resps.msg_id
					- MSG_ID_THEME_CANCEL_COLLECT);
		}
	}

	private void httpCompletedTheme(String content) {

		// The first page, or a refresh with flag 0, starts a new list, and later pages append to
		// it.
		if (mCollectThemeDataList == null) {
			mCollectThemeDataList = new ArrayList<GubaMyCollectThemeData>();
		} else if (mPageChangeFlag == 0) {
			mCollectThemeDataList = new ArrayList<GubaMyCollectThemeData>();
		}

		mTempCollectThemeDataList = GubaMyCollectThemeData
				.parse(content);
		mCollectThemeDataList.addAll(mTempCollectThemeDataList);
		saveListData(mTempCollectThemeDataList);
		handler.sendEmptyMessage(0);

	}

	private void httpCompletedThemeCancelCollect(String content, int postion) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(content);
			// Only rc 1 removes the item. If parsing fails, the toast reports failure.
			if (jsonObject.getInt("rc") == 1) {
				mToastMessage = "取消收藏成功";
				// postion is an int, so this removes by index rather than by value.
				mCollectThemeDataList.remove(postion);
			} else {
				mToastMessage = "取消收藏失败";
			}
		} catch (JSONException e) {
			mToastMessage = "取消收藏失败";
			e.printStackTrace();
		}

		// Sent on every outcome, so the user always sees a result toast.
		mHandlerCollect.sendEmptyMessage(0);
	}

	@Override
	protected void loadListData() {
		mCollectThemeDataList = (ArrayList<GubaMyCollectThemeData>) loadObject();
		if (mCollectThemeDataList != null) {
			// This restored adapter gets no cancel listener. handAdapter replaces it when the
			// first page arrives with flag 0.
			GubaMyCollectThemeAdapter myCollectThemeAdapter = new GubaMyCollectThemeAdapter(
					getActivity(), mCollectThemeDataList);
			mListView.setAdapter(myCollectThemeAdapter);
		}
	}

	private View.OnClickListener themeCancleClickListener = new View.OnClickListener() {
		// Keeps the tapped row's position until the dialog is confirmed.
		private int mThemePosition;

		@Override
		public void onClick(View v) {
			Logger.i("nnn", getActivity().getLocalClassName() + ",");
			mThemePosition = (Integer) v.getTag();
			AlertDialog.Builder builder = new AlertDialog.Builder(GubaPMainTabsActivity.mSelf);
			// The positive button, labelled cancel, only closes the dialog. The negative button,
			// labelled confirm, sends the unfollow.
			builder.setMessage("是否取消该收藏")
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									sendThemeCancleCollect(
											mCollectThemeDataList.get(
													mThemePosition)
													.getStockbarCode(),
											(short) mThemePosition);
									// Started here because sendThemeCancleCollect shows no
									// progress. httpCompleted closes it.
									startProgress();
									dialog.dismiss();
								}
							}).create();
			builder.show();
		}
	};

	@Override
	protected void handAdapter() {
		// A new adapter, with the cancel listener, is built on first load or on a first-page
		// refresh. Later pages only notify the existing adapter.
		if (mListView.getAdapter() == null || mPageChangeFlag == 0) {
			mMyCollectThemeAdapter = new GubaMyCollectThemeAdapter(
					getActivity(), mCollectThemeDataList);
			mMyCollectThemeAdapter.setCancelClickListener(themeCancleClickListener);
			mListView.setAdapter(mMyCollectThemeAdapter);
			mListView.setVisibility(View.VISIBLE);
		}

		if (mPageChangeFlag != 0) {
			mMyCollectThemeAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public DataAdapter getDataAdapter() {
		// No DataAdapter is supplied. This list uses the adapter built in handAdapter.
		return null;
	}

	@Override
	public int getListSize() {
		return mCollectThemeDataList == null ? 0 : mCollectThemeDataList.size();
	}

	@Override
	public int getTotalCount() {
		if (mCollectThemeDataList != null && mCollectThemeDataList.size() > 0) {
			// The last item's stock bar code is the cursor for the next incremental request. The
			// total comes from the first item's count field.
			mLastGetId = mCollectThemeDataList
					.get(mCollectThemeDataList.size() - 1).getStockbarCode();
			return mCollectThemeDataList.get(0).getCount();
		}
		return 0;
	}

	@Override
	public int getTempListSize() {
		return (mTempCollectThemeDataList == null) ? 0
				: mTempCollectThemeDataList.size();
	}

	@Override
	public String getTipText() {
		return "您还没有收藏过主题吧";
	}

}
