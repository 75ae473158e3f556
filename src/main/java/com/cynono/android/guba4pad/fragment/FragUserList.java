/*
 * Shows a paged list of the fans or the followed users of one account, chosen by the fragment
 * arguments. A pull-down refresh resets to page 1 and a pull-up asks for the next page. Both paths
 * build a URL in getUsers and send it through EmNetManager with this fragment as the callback.
 * httpCompleted posts the parse to mHandler, where parseUserList replaces or extends mArrayUsers
 * and then sends a message that redraws the list and sets the no-more-data footer. mPage and
 * mIsBottomRefresh are set before each request and read again when its response or failure
 * arrives.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.activity.GubaFragTabActivity4;
import com.cynono.android.guba4pad.observer.onRefreshObserver;
import com.cynono.android.guba4pad.util.OpenFragUtils;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.ui.pullToRefreshListView.NewsPullToRefreshListView_circle;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 显示粉丝或者关注列表
 */
public class FragUserList extends GubaBasefragment implements View.OnClickListener,
		Observer {

	/**
	 * Argument keys read in onCreateView; getArguments() is used without a null check, so
	 * arguments must be set before the view is created.
	 */
	public static final String INTENT_UID = "intent_user_id";
	public static final String INTENT_TYPE = "intent_user_list_type";
	public static final String INTENT_USER_NAME = "intent_user_name";
	public static final String INTENT_IS_LOGIN_ACCOUNT = "intent_is_login_account";

	/**
	 * Values of mTypeUser; any other value makes getUsers send nothing and getEmptyString return
	 * "".
	 */
	public static final int TYPE_MY_FANS = 1;
	public static final int TYPE_MY_CARES = 2;

	/**
	 * what codes handled by mHandler; REQUEST_AGAIN restarts from page 1.
	 */
	final public int HANDLER_MSG_REFRESH = 1; // 刷新数据
	final public int HANDLER_MSG_NO_MORE = 2; // 没有更多数据了
	private final int HANDLER_WHAT_REQUEST_AGAIN = 3; // 重新请求
	private final int HANDLER_WHAT_REQUEST_EXCEPTION = 4; // 网络请求异常时

	private View root;
	private AsynImageLoader asynImageLoader;
	private NewsPullToRefreshListView_circle mListView;
	private TextView tvEmptyData;

	public int mTypeUser = TYPE_MY_FANS; // 用户列表类型,1为粉丝列表，2为关注列表
	public String UID = "";
	public String NICKNAME = "";
	/**
	 * Set as msg_id on each request and matched in httpCompleted to route the response.
	 */
	public final static int MSG_ID_MY_FANS = 1001; // 粉丝列表ID
	public final static int MSG_ID_MY_CARES = 1000; // 关注列表ID
	/**
	 * Page size sent as the ps parameter.
	 */
	public int PAGE_MAX = 20;
	/**
	 * True while the pending request is a pull-up load; parseUserList then appends instead of
	 * replacing, and refreshListData ends the refresh with 1 instead of 0.
	 */
	public boolean mIsBottomRefresh = false;
	public int mPage = 1;
	private UserListAdapter mAdapterUser = new UserListAdapter();
	private ArrayList<GubaAccountInfo> mArrayUsers = new ArrayList<GubaAccountInfo>();

	/**
	 * Set to 1 when the parent fragment is one of two known classes; read in getView.
	 */
	private int TYPE_GETVIEW_LAYOUT = 0;
	/**
	 * True when the list belongs to the logged-in account; then UID comes from MyApp.mUid and
	 * logging out clears the list.
	 */
	boolean isMySelf = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_user_list, container, false);
		asynImageLoader = AsynImageLoader.getInstance(getActivity());
		tvEmptyData = (TextView) root.findViewById(R.id.tvEmptyData);

		Bundle bd = getArguments();
		mTypeUser = bd.getInt(INTENT_TYPE, TYPE_MY_FANS);
		UID = bd.getString(INTENT_UID);
		isMySelf = bd.getBoolean(INTENT_IS_LOGIN_ACCOUNT);
		NICKNAME = bd.getString(INTENT_USER_NAME);
		// Only a nested fragment can switch TYPE_GETVIEW_LAYOUT, by comparing the parent's full
		// class name.
		if (getParentFragment() != null) {
			String str = getParentFragment().getClass().getName(); // 拿到父Fragment的类名
			Logger.d("HHP FragUserList.getParentFragment().getClass.getName() = "
					+ str);
			if (str.equals(GubaFragTabActivity4.class.getName())
					|| str.equals(FragGubaStockHome.class.getName())) {
				TYPE_GETVIEW_LAYOUT = 1;
			}
		}
		// mListView must exist before doRefresh, which does nothing while it is null.
		initListView();
		doRefresh();
		return root;
	}

	private void initListView() {
		mListView = (NewsPullToRefreshListView_circle) root
				.findViewById(R.id.lvUser);
		mListView.setAdapter(mAdapterUser);
		mListView.setBottomEnable(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// arg3 is the adapter row id, which getItemId sets equal to the row position,
					// so it indexes mArrayUsers directly; a bad index throws and is only logged.
					GubaAccountInfo user = mArrayUsers.get((int) arg3);
					if (user != null) {
						OpenFragUtils.openGubaStockHome(0,
								user.getmNickName(), user.getmUid());
					}
				} catch (Exception e) {
					Logger.d(e.toString());
				}
			}
		});
		mListView.setOnRefreshListener(new NewsRefreshListener() {

			@Override
			public void onRefresh() {
				refreshAll();
			}

			@Override
			public void onGetDown() {
				// The flag is set before the page moves up, so the reply is appended; from page 2
				// a pull-up asks for p=3.
				mIsBottomRefresh = true;
				setPage(mPage + 1);
				getUsers();
			}
		});
	}

	// 设置分页
	public void setPage(int page) {
		this.mPage = page;
	}

	/**
	 * Top refresh: page 1 with replace mode, so the next response clears the old rows.
	 */
	private void refreshAll() {
		setPage(1);
		mIsBottomRefresh = false;
		getUsers();
	}

	// 顶部刷新
	private void doRefresh() {
		if (mListView != null) {
			mListView.setSelection(0);
			mListView.iniList();
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (!isButtonEnable()) {
			return;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCustomResume() {
		super.onCustomResume();
		// Reloads on resume only when no rows are held.
		if (mArrayUsers.size() == 0) {
			doRefresh();
		}
		// On the user's own list, logging out clears the rows and shows the empty text right away.
		if (isMySelf) {
			if (MyApp.getMyApp().isLogin()) {
				tvEmptyData.setText("");
				tvEmptyData.setVisibility(View.GONE);
			} else {
				unLoginUser();
				tvEmptyData.setText(getEmptyString());
				tvEmptyData.setVisibility(View.VISIBLE);
			}
		}
	}

	private String getEmptyString() {
		return mTypeUser == TYPE_MY_FANS ? "还没有用户关注您"
				: (mTypeUser == TYPE_MY_CARES ? "您还没有关注任何人" : "");
	}

	// 在Activity进入后台时，停止刷新的处理
	Handler stopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				// Ends any running refresh animation; exceptions such as a list not yet created
				// are swallowed.
				mListView.onRefreshComplete("", 1);
			} catch (Exception e) {
			}

		}
	};

	// Activity进入后台时，停止刷新的处理
	@Override
	public void onPause() {
		super.onPause();
		// Sent through the handler, so the refresh is ended after onPause has returned.
		stopHandler.sendEmptyMessage(0);
	}

	// 获取粉丝或关注列表
	private void getUsers() {
		// The own list takes UID from the login state on every request, so a change of account is
		// picked up.
		if (isMySelf) {
			if (MyApp.getMyApp().isLogin()) {
				UID = MyApp.mUid;
			}
		}
		// A request goes out only with a non-empty UID and, for the own list, a logged-in user;
		// otherwise the refresh is ended and the footer shows no more data.
		if (!StrUtils.isEmpty(UID) && (!isMySelf || MyApp.getMyApp().isLogin())) {
			if (mTypeUser == TYPE_MY_FANS) {
				// For example, page 2 of fans gives ?type=fslb&uid=<UID>&ps=20&p=2.
				String mUrl = GubaApiConstants.GubaAPI_UserInfo + "?type=fslb" + "&uid=" + UID+ "&ps=" + PAGE_MAX + "&p=" + mPage;
				SpecialRequest request = new SpecialRequest(mUrl, true, true);
				request.msg_id = MSG_ID_MY_FANS;
				EmNetManager.getInstance().addRequest(request, false, this);
			} else if (mTypeUser == TYPE_MY_CARES) {
				// When logged in, the cares request also carries followuid set to the logged-in
				// uid.
				String mUrl = GubaApiConstants.GubaAPI_UserInfo + "?type=gzgrlb" + "&uid=" + UID + getFollowString() + "&ps=" + PAGE_MAX + "&p=" + mPage;
				SpecialRequest request = new SpecialRequest(mUrl, true, true);
				request.msg_id = MSG_ID_MY_CARES;
				EmNetManager.getInstance().addRequest(request, false, this);
			}
		} else {
			Logger.d("uid为空，无法获取粉丝");
			mListView.onRefreshComplete("", 0);
			mListView.setNoMoreDataView(true, "");
		}
	}

	private String getFollowString() {
		return MyApp.getMyApp().isLogin() ? ("&followuid=" + MyApp.mUid) : "";
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Responses of any other type are ignored.
		if (resp == null || !(resp instanceof SpecialResponse)) {
			return;
		}

		final SpecialResponse response = (SpecialResponse) resp;
		switch (response.msg_id) {
		case MSG_ID_MY_FANS:
		case MSG_ID_MY_CARES:
			// The rows change on the handler's thread, the one that notifies the adapter.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// A parse failure is printed and ends the refresh like a request exception.
						parseUserList(response.content);
					} catch (Exception e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(HANDLER_WHAT_REQUEST_EXCEPTION);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Picks replace or append from mIsBottomRefresh, then stops paging when the page is empty or
	 * when the total in the first item is reached. For example, with a total of 45 and pages of
	 * 20, page 3 brings the size to 45, so HANDLER_MSG_NO_MORE is sent.
	 */
	private void parseUserList(String content) {
		ArrayList<GubaAccountInfo> list = GubaAccountInfo.parseUserInfos(content);
		if (mIsBottomRefresh) {
			// An empty bottom page leaves the rows unchanged.
			if (list == null || list.size() == 0) {

			} else {
				mArrayUsers.addAll(list);
			}
		} else {
			mArrayUsers.clear();
			if (list != null) {
				mArrayUsers.addAll(list);
			}
		}
		if (list == null || list.size() == 0) {
			mHandler.sendEmptyMessage(HANDLER_MSG_NO_MORE);
		} else {
			// getmAllCount of the first parsed user is used as the server's total for the whole
			// list.
			if (list!=null && list.get(0).getmAllCount()<=mArrayUsers.size()){
				mHandler.sendEmptyMessage(HANDLER_MSG_NO_MORE);
			}else{
				mHandler.sendEmptyMessage(HANDLER_MSG_REFRESH);
			}
		}
	}

	/**
	 * Tells the adapter the rows changed, then ends the refresh in bottom or top mode and shows
	 * the empty text when no rows remain.
	 */
	protected void refreshListData() {
		mListView.requestLayout();
		mAdapterUser.notifyDataSetChanged();
		mListView.onRefreshComplete("", mIsBottomRefresh ? 1 : 0);

		int size = mAdapterUser.getCount();
		if (size == 0) {
			tvEmptyData.setVisibility(View.VISIBLE);
			tvEmptyData.setText(getEmptyString());
		} else {
			tvEmptyData.setVisibility(View.GONE);
			tvEmptyData.setText("");
		}
	}

	/**
	 * Topic stocks open type 2 and other codes open type 1; user pages elsewhere in this class use
	 * type 0.
	 */
	public void enterGubaStockHome(String code, String name) {
		Logger.d("Stock: Code = " + code + " Name = " + name);
		Stock stock = new Stock(code, name);
		if (Stock.isTopicStock(stock.getCode())) {
			// 话题吧
			OpenFragUtils.openGubaStockHome(2, name, code);
		} else {
			// 股吧
			OpenFragUtils.openGubaStockHome(1, name, code);
		}
	}

	/**
	 * Created with no looper argument, so it runs on the thread that constructs the fragment; all
	 * list and adapter updates go through it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLER_MSG_REFRESH) {
				mListView.setNoMoreDataView(false, "");
				refreshListData();
			} else if (msg.what == HANDLER_MSG_NO_MORE) {
				refreshListData();
				mListView.setNoMoreDataView(true, "");
			} else if (msg.what == HANDLER_WHAT_REQUEST_EXCEPTION) {
				Logger.d("HHP 请求超时！！！");
				// A failed bottom load undoes its page step, so the next pull-up asks for the same
				// page; a failure on p=3 sets mPage back to 2.
				if (mIsBottomRefresh && mPage > 1) {
					setPage(mPage - 1);
				}
				mListView.onRefreshComplete("", 0);
			} else if (msg.what == HANDLER_WHAT_REQUEST_AGAIN) {
				refreshAll();
			}
		}
	};

	@Override
	public void exception(Exception e, HttpHandler handler) {
		super.exception(e, handler);
		mHandler.sendEmptyMessage(HANDLER_WHAT_REQUEST_EXCEPTION);
	}

	/**
	 * Caches a row's views and stores itself as the view's tag, so recycled rows skip the lookups;
	 * it has six slots for the user's usual bars.
	 */
	public static class Holder {
		ImageView imgHead;
		TextView tvName;
		TextView tvFansCount;
		TextView[] tvEnjoyBar;

		public Holder(View view) {
			tvEnjoyBar = new TextView[6];
			imgHead = (ImageView) view.findViewById(R.id.imgHead);
			tvName = (TextView) view.findViewById(R.id.tvUserName);
			tvFansCount = (TextView) view.findViewById(R.id.tvUserFansCount);
			tvEnjoyBar[0] = (TextView) view.findViewById(R.id.tvUserEnjoyBar0);
			tvEnjoyBar[1] = (TextView) view.findViewById(R.id.tvUserEnjoyBar1);
			tvEnjoyBar[2] = (TextView) view.findViewById(R.id.tvUserEnjoyBar2);
			tvEnjoyBar[3] = (TextView) view.findViewById(R.id.tvUserEnjoyBar3);
			tvEnjoyBar[4] = (TextView) view.findViewById(R.id.tvUserEnjoyBar4);
			tvEnjoyBar[5] = (TextView) view.findViewById(R.id.tvUserEnjoyBar5);
			view.setTag(this);
		}

	}

	class UserListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mArrayUsers.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrayUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Logger.d("PIC LOAD", "getView position = " + position);
			Holder holder;
			// A recycled row already carries its Holder as its tag.
			if (convertView == null) {
				if (TYPE_GETVIEW_LAYOUT == 1){
					convertView = getActivity().getLayoutInflater().inflate(R.layout.user_list_item2, null);
				}else if (TYPE_GETVIEW_LAYOUT == 0){
					convertView = getActivity().getLayoutInflater().inflate(R.layout.user_list_item2, null);
				}
				holder = new Holder(convertView);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final GubaAccountInfo info = mArrayUsers.get(position);
			holder.tvName.setText(info.getmNickName());
			holder.tvFansCount.setText("粉丝数:" + info.getmFansCount());
			// Each of the six slots shows the bar name with "吧" added, or is hidden when that
			// entry is null; getmUsualDiscussBar() must have at least six entries.
			for (int i = 0; i < 6; i++) {
				final int index = i;
				holder.tvEnjoyBar[i].setText("");
				if (info.getmUsualDiscussBar()[i] != null) {
					holder.tvEnjoyBar[i].setVisibility(View.VISIBLE);
					holder.tvEnjoyBar[i].setText(info.getmUsualDiscussBar()[i]
							.getChannelName() + "吧");
				} else {
					holder.tvEnjoyBar[i].setVisibility(View.GONE);
				}
				// The listener uses the final copy index; a click on a missing bar throws inside
				// the try and is ignored.
				holder.tvEnjoyBar[index].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							enterGubaStockHome(
									info.getmUsualDiscussBar()[index].getChannelId(),
									info.getmUsualDiscussBar()[index].getChannelName());
						}catch (Exception e){
						}
					}
				});
			}
			// Loads the avatar from a URL built from the user id, with the default head image
			// shown meanwhile.
			asynImageLoader.showImageAsyn(holder.imgHead,
					GubaInfoUtil.getImgHeadUrl(info.getmUid()),
					R.drawable.guba_icon_default_head, 4);
			return convertView;
		}

	}

	@Override
	public void update(Observable arg0, Object arg1) {
		// Only notices from onRefreshObserver scroll to the top and restart the list.
		if (arg0 instanceof onRefreshObserver) {
			mListView.setSelection(0);
			mListView.iniList();
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		doRefresh();
	}

	/**
	 * Only the own list is cleared; it ends the refresh and marks that there is no more data.
	 */
	public void unLoginUser() {
		Logger.d("HHP","unLoginUser FragUserList!");
		if (isMySelf) { // 本页是自己的列表，则须清空列表
			mArrayUsers.clear();
			if (mAdapterUser != null) {
				mAdapterUser.notifyDataSetChanged();
			}
			mListView.onRefreshComplete("", 0);
			mListView.setNoMoreDataView(true, "");
		}
	}
}
