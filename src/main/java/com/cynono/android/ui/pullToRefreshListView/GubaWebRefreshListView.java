/*
 * Extends ListView with a footer that loads more rows, either when the user taps its button or, in
 * auto mode, when scrolling stops at the last row. Both paths go through onGetDown, which calls
 * the registered OnGetDownListener only while stateDown is DONE and then sets it to LOADING, so
 * repeated taps or scrolls start one load. The caller releases that lock with setNoMoreDataView,
 * setBottomEnable or setAdapter, each of which resets stateDown to DONE and updates the footer.
 * bottomFreshOpen decides whether scroll-triggered loads run and whether checkBottom keeps the
 * footer attached.
 */
package com.cynono.android.ui.pullToRefreshListView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cynono.android.util.log.Logger;
import com.cynono.android.gubaproj.R;
import com.cynono.android.util.StrUtils;

/**
 * 更多显示及点击更多，底部手动刷新
 */
public class GubaWebRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private OnGetDownListener getDownListener;// 下拉刷新监听器
	private RelativeLayout mRefreshView2;// 底部刷新图标
	/**
	 * Raw screen Y of the latest touch seen by onInterceptTouchEvent; it is public and not read
	 * inside this class.
	 */
	public int mTouchHeight;
	private boolean bottomFreshOpen = true;// 与业务方相关联，业务层设置更多数据是否可以返回
	private boolean isRefreshBottomAuto = false;// 触发底部刷新是否是自动一直移动到底部才加载
	private ProgressBar mRefreshViewProgress2;// 底部刷新进度条
	private Button mRefreshButton; // 底部刷新触发开关

	private RelativeLayout mHeadView;
	private Context mContext;
	private LayoutInflater mInflater;

	private Handler mHandler = new Handler();
	/**
	 * Holds DONE or LOADING and keeps onGetDown from starting a second load before the caller
	 * reports back.
	 */
	private int stateDown;

	private static final int DONE = 3;
	private static final int LOADING = 4;

	public GubaWebRefreshListView(Context context) {
		super(context);
		mContext = context;

		init();
	}

	public GubaWebRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public GubaWebRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initHeadView();

		// Inflated with this list as parent but not attached, so it gets list layout params;
		// resetFooter and setNoMoreDataView add it as a footer later.
		mRefreshView2 = (RelativeLayout) mInflater.inflate(
				R.layout.guba_pull_to_refresh_footer, this, false);
		mRefreshViewProgress2 = (ProgressBar) mRefreshView2
				.findViewById(R.id.pull_to_refresh_progress);
		mRefreshViewProgress2.setVisibility(View.VISIBLE);

		mRefreshButton = (Button) mRefreshView2.findViewById(R.id.button1);
		mRefreshButton.setVisibility(View.GONE);
		// A tap swaps the button for the spinner and asks for more data; onGetDown ignores it if a
		// load is already running.
		mRefreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.d("mRefreshButton more is clicked!");
				mRefreshButton.setVisibility(View.GONE);
				mRefreshViewProgress2.setVisibility(View.VISIBLE);
				onGetDown();
			}
		});
		// 滚动监听
		setOnScrollListener(this);

		stateDown = DONE;

	}

	private void initHeadView() {

	}

	/**
	 * 动态设置刷新脚的高度
	 */
	public void setFooterHeight(int height) {
		// The params exist from the inflate call in init, so this works even before the footer is
		// attached.
		ViewGroup.LayoutParams params2 = mRefreshView2.getLayoutParams();
		params2.height = height;
		mRefreshView2.setLayoutParams(params2);
	}

	/**
	 * Adds or removes by footer count, so calling twice never adds the view twice; the checks
	 * against 0 and 1 treat mRefreshView2 as the only footer.
	 */
	private void resetFooter(Boolean isFootAvilable) {

		if (isFootAvilable) {
			if (getFooterViewsCount() == 0)
				addFooterView(mRefreshView2);
		} else {
			if (getFooterViewsCount() == 1)
				removeFooterView(mRefreshView2);
		}

	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		stateDown = DONE;

		checkBottom();
	}

	public void setBottomEnable(Boolean b) {
		bottomFreshOpen = b;
		stateDown = DONE;
		checkBottom();
	}

	/**
	 * @param isEnd
	 *            是否真的到了最底部，是真没有数据了
	 * @param showText
	 *            显示文本
	 */
	public void setNoMoreDataView(boolean isEnd, String showText) {
		// isEnd stops scroll-triggered loads, but the footer stays attached to show the end text,
		// unlike setBottomEnable(false), whose checkBottom call removes it.
		bottomFreshOpen = !isEnd;
		stateDown = DONE;// 业务设置更新有可能在加载更多中来，要释放掉

		// Empty text falls back to a blank for the end state or a tap-for-more prompt otherwise.
		if (StrUtils.isEmpty(showText))
			showText = isEnd ? " " : "点此查看更多...";

		if (isEnd) {// 没有更多数据了
			mRefreshButton.setVisibility(View.VISIBLE);
			mRefreshButton.setText(showText);
			mRefreshViewProgress2.setVisibility(View.GONE);
			mRefreshButton.setClickable(false);
		} else {// 可以查看更多
			mRefreshButton.setVisibility(View.VISIBLE);
			mRefreshButton.setText(showText);
			mRefreshViewProgress2.setVisibility(View.GONE);
			mRefreshButton.setClickable(true);
		}

		if (getFooterViewsCount() == 0) {
			mRefreshView2.setVisibility(View.VISIBLE);
			addFooterView(mRefreshView2);
		}
	}

	/**
	 * Without auto mode the footer always returns to showing the button with the spinner hidden,
	 * so a load that was cut off can be tried again; then the footer is attached or removed
	 * according to bottomFreshOpen.
	 */
	public void checkBottom() {
		if (!isRefreshBottomAuto) {
			// 当被清空数据时（网络中断等），按钮应该复位
			if (mRefreshView2.getVisibility() != View.VISIBLE)
				mRefreshView2.setVisibility(View.VISIBLE);

			mRefreshButton.setVisibility(View.VISIBLE);
			mRefreshViewProgress2.setVisibility(View.GONE);
		}

		resetFooter(bottomFreshOpen);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (bottomFreshOpen) {
			// 判断是否滚动到底部
			if (getLastVisiblePosition() == getCount() - 1) {
				// 防止在没有Footer时触发刷新
				if (getFooterViewsCount() == 0)
					return;
				if (isRefreshBottomAuto) {
					onGetDown();// 触发刷新
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public void setOnGetDownListener(OnGetDownListener onGetDownListener) {
		// Hold on to the listener so we can give the control back to the
		// client when done.
		this.getDownListener = onGetDownListener;
	}

	private synchronized void onGetDown() {
		// 如果正在刷新，则返回
		if (getDownListener != null && stateDown == DONE) {
			stateDown = LOADING;
			getDownListener.onGetDown();
		}
	}

	public interface OnGetDownListener {
		public abstract void onGetDown();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only records the position, then defers to ListView so interception behaviour is
		// unchanged.
		mTouchHeight = (int) ev.getRawY();
		return super.onInterceptTouchEvent(ev);
	}
}
