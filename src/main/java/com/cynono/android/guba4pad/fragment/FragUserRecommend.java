/*
 * Loads one list of recommended users and shows it under an empty view that offers a retry.
 * getMoreRecommend sends a single request, with the logged-in uid when there is one, through
 * EmNetManager. httpCompleted routes the reply by msg_id to parseUserRecommend, which swaps in the
 * parsed list and tells mHandler to redraw or to show the failure status. The empty view's retry
 * and the get-more button both send REQUEST_AGAIN, which sets the empty status to 0 and requests
 * again.
 */
package com.cynono.android.guba4pad.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaRecommendUser;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.ui.EmptyView;
import com.cynono.android.util.StrUtils;

import java.util.ArrayList;

/**
 * 推荐达人列表
 */
public class FragUserRecommend extends GubaBasefragment implements
		View.OnClickListener {

	private View root;

	/**
	 * what codes handled by mHandler.
	 */
	private final int HANDLER_WHAT_REQUEST_AGAIN = 1; // 网络请求失败点击"重试"
	private final int HANDLER_WHAT_REFRESH_DATA = 2; // 刷新数据
	private final int HANDLER_WHAT_REQUEST_EXCEPTION = 3; // 网络请求异常时

	/**
	 * Set as msg_id on the request and matched in httpCompleted.
	 */
	private final int MSG_ID_USER_RECOMMEND = 111; // 推荐的股民
	private ListView mLvRecommend;
	// 请求用户数据时存放数据的容器
	private ArrayList<GubaRecommendUser> mArrayRecommend = new ArrayList<GubaRecommendUser>();
	private AsynImageLoader asynImageLoader;
	private Button btnGetMore;
	private AdapterRecommend adapterRecomend = new AdapterRecommend();
	private EmptyView mEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_user_recommend, container, false);

		btnGetMore = (Button) root.findViewById(R.id.btnGetMore);
		btnGetMore.setOnClickListener(this);
		mLvRecommend = (ListView) root.findViewById(R.id.listview);
		mLvRecommend.setAdapter(adapterRecomend);
		asynImageLoader = AsynImageLoader.getInstance(getActivity());

		initEmptyView();

		mLvRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg3 equals the row position, because getItemId returns the position.
				GubaRecommendUser user = mArrayRecommend.get((int) arg3);
				if (user != null) {
					OpenFragUtils.openGubaStockHome(0,
							user.getmNickName(), user.getmUid());
				}
			}
		});

		// Each new view starts its own load.
		getMoreRecommend();
		return root;
	}

	private void initEmptyView() {
		// A tap on the empty view retries through mHandler, like the get-more button.
		mEmpty = new EmptyView(root.findViewById(R.id.rlEmpty), getResources()
				.getString(R.string.try_load_again),
				new EmptyView.interfaceEmptyView() {
					@Override
					public void onEmptyViewClicked() {
						mHandler.sendEmptyMessage(HANDLER_WHAT_REQUEST_AGAIN);
					}
				});
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Clicks are dropped while the base class's isButtonEnable() is false.
		if (!isButtonEnable()) {
			return;
		}
		if (vid == R.id.btnGetMore) {
			mHandler.sendEmptyMessage(HANDLER_WHAT_REQUEST_AGAIN);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		if (resp == null || !(resp instanceof SpecialResponse)) {
			return;
		}

		SpecialResponse response = (SpecialResponse) resp;
		switch (response.msg_id) {
		case MSG_ID_USER_RECOMMEND:
			parseUserRecommend(response.content);
			break;
		default:
			break;
		}
	}

	private void parseUserRecommend(String content) {
		ArrayList<GubaRecommendUser> users = GubaRecommendUser.parseUserInfos(content);
		// A null parse keeps the previous list, while an empty list replaces it and is still
		// reported as a failure. For example, zero parsed users leaves the adapter empty and sets
		// status 1.
		if (users != null) {
			mArrayRecommend = users;
		}
		if (users != null && users.size() > 0) {
			mHandler.sendEmptyMessage(HANDLER_WHAT_REFRESH_DATA);
		} else {
			mHandler.sendEmptyMessage(HANDLER_WHAT_REQUEST_EXCEPTION);
		}
	}

	/**
	 * With no rows, it sets status 0 and hides the list; otherwise it sets status 2, redraws and
	 * scrolls to the top.
	 */
	private void refreshRecommendList() {
		if (mArrayRecommend == null || mArrayRecommend.size() == 0) {
			mEmpty.setEmptyStatus(0);
			mLvRecommend.setVisibility(View.GONE);
		} else {
			mEmpty.setEmptyStatus(2);
			adapterRecomend.notifyDataSetChanged();
			mLvRecommend.setSelection(0);
		}
	}

	@Override
	public void onCustomResume() {
		super.onCustomResume();
	}

	// 获取多个达人的信息
	private void getMoreRecommend() {
		String uid = MyApp.getMyApp().mUid;
		// The uid is added only when it is non-empty; otherwise the bare recommend URL is used.
		String param = StrUtils.isNotEmpty(uid) ? ("?uid=" + uid) : "";
		String mUrl = GubaApiConstants.GubaAPI_UserRecommend + param;

		SpecialRequest request = new SpecialRequest(mUrl, true, true);
		request.msg_id = MSG_ID_USER_RECOMMEND;
		EmNetManager.getInstance().addRequest(request, true, this);
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		super.exception(e, handler);
		mHandler.sendEmptyMessage(HANDLER_WHAT_REQUEST_EXCEPTION);
	}

	/**
	 * Caches a row's views in the view's tag, so recycled rows skip the lookups.
	 */
	public static class Holder {
		ImageView imgHead;
		TextView tvName;
		TextView tvIntro;
		Button btnCare;

		public Holder(View view) {
			imgHead = (ImageView) view.findViewById(R.id.imgHead);
			tvName = (TextView) view.findViewById(R.id.tvUserName);
			tvIntro = (TextView) view.findViewById(R.id.tvUserIntro);
			btnCare = (Button) view.findViewById(R.id.btnCare);
			view.setTag(this);
		}

	}

	class AdapterRecommend extends BaseAdapter {

		@Override
		public int getCount() {
			return mArrayRecommend.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrayRecommend.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.user_list_item, null);
				holder = new Holder(convertView);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final GubaRecommendUser info = mArrayRecommend.get(position);
			holder.tvName.setText(info.getmNickName());
			// The intro line shows the user's stock bar name.
			holder.tvIntro.setText(info.getmStockBarName());
			asynImageLoader.showImageAsyn(holder.imgHead, GubaInfoUtil
					.getImgHeadUrl(info.getmUid()),
					R.drawable.guba_icon_default_head, 4);
			return convertView;
		}

	}

	/**
	 * Created with no looper argument, so it runs on the thread that builds the fragment; every
	 * change to the empty view and list goes through it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgWhat = msg.what;
			if (msgWhat == HANDLER_WHAT_REFRESH_DATA) {
				refreshRecommendList();
			} else if (msgWhat == HANDLER_WHAT_REQUEST_EXCEPTION) {
				mEmpty.setEmptyStatus(1);
			} else if (msgWhat == HANDLER_WHAT_REQUEST_AGAIN) {
				// Sets status 0 before each retry request.
				mEmpty.setEmptyStatus(0);
				getMoreRecommend();
			}
		}
	};

}
