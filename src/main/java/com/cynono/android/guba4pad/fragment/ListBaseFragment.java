/*
 * Base for paged list screens: subclasses supply the request, adapter, counts and tip text, and
 * this class drives refreshing, paging, the empty-state tip and a per-user cache. A pull-down
 * refresh resets to page 1 with mPageChangeFlag 0, while reaching the bottom increments mPageId
 * and sets the flag to 1. A message posted to handler then rebuilds or extends the adapter and
 * sets the footer state. Network failures go through exception to stopHandler, which offers a
 * retry tip when nothing is listed. init and initTip run in onActivityCreated, so mListView and
 * mTxtTip are null until then.
 */
package com.cynono.android.guba4pad.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.SpecialRequest;
import com.cynono.android.util.log.Logger;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.guba4pad.activity.GubaBasefragment;
import com.cynono.android.guba4pad.activity.GubaPMainTabsActivity;
import com.cynono.android.guba4pad.observer.onRefreshObserver;
import com.cynono.android.gubaproj.R;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.list.GubaListView;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Observable;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 抽象方法 getListSize() getTotalCount 所有列表都存在的共有方法， 由于各列表存在的方式不一样，故声明抽象方法
 *
 */
public abstract class ListBaseFragment extends GubaBasefragment {

	/** load时间超时时间 */
	protected static final long NET_TIME_OUT = 30 * 1000;
	/**
	 * A 1-based page index, reset to 1 on refresh or logout and incremented when the list reaches
	 * the bottom.
	 */
	protected int mPageId = 1;
	protected final int PAGECOUNT = 20;
	/** 用于标识页面请求逐页 还是 连续 默认为0 连续 */
	protected int mPageChangeFlag = 0;
	/** 判断是否加载完毕 */
	protected boolean mIsDataCompleted = false;
	/** 最后用户id，用于判断是否切换了用户 */
	private String mLastUid = "";
	/** 最后一条资讯id */
	protected String mLastGetId;
	/** 下方提示 */
	protected TextView mTxtTip;

	protected GubaListView mListView;
	protected SpecialRequest mRequest;
	protected DataAdapter mAdapter;
	private View mRoot;
	protected AlertDialog mDialog;

	Handler stopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only an empty list gets the enabled retry tip; rows already shown stay, and only the
			// refresh indicator is stopped.
			if (getListSize() <= 0) {
				mTxtTip.setText("加载失败，点击重试");
				mTxtTip.setEnabled(true);
				mTxtTip.setVisibility(View.VISIBLE);
			}
			mListView.onRefreshComplete(null, mPageChangeFlag);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.guba_frag_list_base, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	    initTip();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends any refresh in progress on the list view when the fragment pauses, using the
		// current paging mode.
		mListView.onRefreshComplete(null, mPageChangeFlag);
	}

	@Override
	public void onCustomResume() {
		super.onCustomResume();
		if (!MyApp.getMyApp().isLogin()) {
			// 未登录 清空 加载更多
			unLoginUser();
		} else {
			// 当前已经有数据并且不为切换已经用户 不去后台拉取
			if (!MyApp.mUid.equals(mLastUid) || !mIsDataCompleted) {
				// Reloads only when the logged-in uid differs from the last one seen or the
				// previous load did not finish. For example, returning to the same user after a
				// successful load sends nothing.
				loadListData();
				autoRefresh();
			}
			// Recorded after the check, so the next resume compares against this user.
			mLastUid = MyApp.mUid;
		}

	}

	/**
	 * 用户退出登录,清空列表
	 */
	protected void unLoginUser() {
		// Clearing mIsDataCompleted makes the next logged-in resume load again, even for the same
		// uid.
		mPageChangeFlag = 0;
		mPageId = 1;
		mListView.setBottomEnable(false);
		mTxtTip.setText(getTipText());
		mTxtTip.setEnabled(false);
		mTxtTip.setVisibility(View.VISIBLE);
		mIsDataCompleted = false;

	}
	/**
	 * 自动刷新 只有点击或者切换用户时候才去发送请求，切换tab或退出不发送请求
	 */
	private void autoRefresh() {
		// The footer is disabled and the list scrolled to the top before the list view starts its
		// own refresh.
		mListView.setBottomEnable(false);
		mListView.setSelection(0);
		mListView.iniList();
	}

	private void init() {
		mListView = (GubaListView) mRoot.findViewById(R.id.list_base);
		mListView.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.footer_height));
		mListView.setOnRefreshListener(new NewsRefreshListener() {
			@Override
			public void onRefresh() {
				infoRefresh(false);
			}

			@Override
			public void onGetDown() {
				// Flag 1 tells handAdapter to keep the current adapter and only notify it, and
				// tells saveListData not to cache this page.
				mPageId++;
				mPageChangeFlag = 1;
				sendRequest();
			}
		});

		mListView.setAdapter(null);
	}
	private void initTip() {
		mTxtTip = (TextView) mRoot.findViewById(R.id.txt_tip);
		mTxtTip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The tip is enabled only by stopHandler, so only the failure tip responds to taps
				// and restarts loading from the top.
				autoRefresh();
			}
		});
	}
	/**
	 * 从第一页重新请求
	 *
	 * @param showProgress
	 */
	protected void infoRefresh(boolean showProgress) {
		// Flag 0 makes handAdapter build a fresh adapter and lets saveListData cache the result.
		mPageChangeFlag = 0;
		mPageId = 1;
		sendRequest();
	}

	protected void handAdapter() {
		// A new adapter is built for a first-page load or when none is set yet. For later pages
		// the existing adapter is only notified, so the appended rows must already be in the data
		// it holds.
		if (mListView.getAdapter() == null || mPageChangeFlag == 0) {
			mAdapter = getDataAdapter();
			mListView.setDataAdapter(mAdapter);
		}

		if (mPageChangeFlag != 0) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置list显示
	 */
	protected void handListView() {

		// 有数据
		if (getListSize() > 0) {
			// For example, a total of 45 with 40 rows shown keeps paging open, while a total of 40
			// with 40 rows shows the no-more-data view.
			if (getTotalCount() > getListSize()) {
				// 正常显示分页
				mListView.setNoMoreDataView(false, null);
			} else {
				// 不够一页的时候不显示见下一页
				mListView.setNoMoreDataView(true, null);
			}
			// A page that returned no rows ends paging even when the total says more rows exist.
			if (getTempListSize() == 0) {
				// 没数据不显示见下一页
				mListView.setNoMoreDataView(true, null);
			}
		} else {
			// 无数据 显示请重试
			mListView.setBottomEnable(false);
			mTxtTip.setText(getTipText());
			mTxtTip.setEnabled(false);
			mTxtTip.setVisibility(View.VISIBLE);
			mIsDataCompleted = false;
		}
		mListView.onRefreshComplete(null, mPageChangeFlag);
	}
	/**
	 * 发请求
	 */
	public abstract void sendRequest();

	/**
	 * 列表数据条数
	 */
	public abstract int getListSize();

	/**
	 * 获取Adapter
	 *
	 * @return
	 */
	public abstract DataAdapter getDataAdapter();

	/**
	 * 总条数
	 */
	public abstract int getTotalCount();

	/**
	 * 临时list中数据
	 *
	 * @return
	 */
	public abstract int getTempListSize();

	/**
	 * 下方提示
	 *
	 * @return
	 */
	public abstract String getTipText();

	/**
	 * Success path: marking the load complete lets a resume for the same user skip reloading, then
	 * the adapter is updated before the footer state.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mTxtTip.setVisibility(View.GONE);
			mIsDataCompleted = true;
			// 拼接adapter
			handAdapter();
			// 处理listview
			handListView();
		}
	};

	/**
	 * Returns an empty string when content is not JSON or lacks last_get_id.
	 */
	protected String getLastGetID(String content){
		String lastGetID = "";

		try {
			JSONObject json = new JSONObject(content);
			lastGetID = json.getString("last_get_id");
		} catch (JSONException e) {
			Logger.d(e.toString());
		}
		return lastGetID;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only refresh notifications trigger a reload; other observables are ignored.
		if(observable instanceof onRefreshObserver){
			Logger.d("HHP ListBaseFrag update");
			autoRefresh();
		}
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		super.exception(e, handler);
		Logger.d("HHP:" + e.getMessage());
		// Posted to stopHandler so the tip and list are changed in that handler's message loop
		// rather than directly in this callback.
		stopHandler.sendEmptyMessage(0);
	}

	/**
	 * Builds the dialog once, owned by the static GubaPMainTabsActivity.mSelf, and does not show
	 * it again while it is already on screen.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(GubaPMainTabsActivity.mSelf).setMessage("网络貌似不给力，请稍候再来!").setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();
		}

		if (mDialog.isShowing() == false) {
			mDialog.show();
		}
	}


	protected void saveListData(Object data) {
		// Only first-page results are cached, so the cache holds a fresh list rather than appended
		// pages.
		if (mPageChangeFlag == 0) {
			saveObject(data);
		}
	}

	/**
	 * An empty hook called on resume before autoRefresh; a subclass can override it to show cached
	 * data, for example from loadObject.
	 */
	protected void loadListData() {
	}
	/**
	 * 将needCacheObject缓存起来，便于下次显示
	 *
	 * @param needCacheObject
	 */
	protected void saveObject(Object needCacheObject) {
		if (needCacheObject == null) {
			return;
		}
		// 构造ByteArrayOutputStream用于输出流
		ByteArrayOutputStream baos = null;
		// 构造ObjectOutputStream
		ObjectOutputStream oos = null; // 变量声明
		// Uses Java serialization, Base64-encodes the bytes and stores the string in the private
		// base64 preferences. Any failure, such as an object that cannot be serialized, is only
		// logged, and both streams are closed in finally.
		try { // 将乱七八糟的Object转换为字节数组
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(needCacheObject); // 获取该Activity的Preference变量
			SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("base64",Activity.MODE_PRIVATE); // 将字节数组转字符串
			String productBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor editor = mySharedPreferences.edit(); // 将该字符串快速缓存起来
			// The key is the subclass's simple name plus the current uid, so each list type and
			// user gets its own entry; for a subclass Foo and uid 7 the key is Foo7.
			editor.putString(this.getClass().getSimpleName() + MyApp.mUid, productBase64);
			editor.commit();
			Logger.d("保存成功");
		} catch (Exception e) {
			Logger.d(e.toString());
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取当前类名和用户id对应的缓存object
	 *
	 * @return Object
	 */
	protected Object loadObject() {
		Object obj = null; // 从缓存中读取字符串
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		try {
			final long TIMESTART = System.currentTimeMillis();

			SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("base64", Activity.MODE_PRIVATE);
			// With no saved entry this is null, the next line throws, and the catch makes the
			// method return null, so callers must handle null and cast the result themselves.
			String productBase64 = mySharedPreferences.getString(this.getClass().getSimpleName() + MyApp.mUid, null);

			// 将字符串转换为byte数组
			byte[] base64Bytes = Base64.decodeBase64(productBase64.getBytes());
			bais = new ByteArrayInputStream(base64Bytes); // 将byte数组转换为Object
			ois = new ObjectInputStream(bais);
			obj = ois.readObject();
			Logger.d("读取成功");
			Logger.d("TIME USED FOR LOAD LIST DATA = " + (System.currentTimeMillis() - TIMESTART));
		} catch (Exception e) {
			Logger.d(e.toString());
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (bais != null) {
					bais.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return obj;
	}

}
