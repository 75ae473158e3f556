/*
 * A ListView with a pull-down header and a load-more footer, both driven by a NewsRefreshListener.
 * A downward drag from the top moves the header through pull, release and refreshing states and
 * calls onRefresh when released past the header height; the caller ends it with onRefreshComplete.
 * The footer loads automatically when a scroll stops at the last row or on a button tap; onGetDown
 * fires only from DONE and stays LOADING until onRefreshComplete with DOWN, reset, setAdapter or a
 * bottom setter returns it to DONE. A standalone footer placed outside the list shares the same
 * loading gate.
 */
package com.cynono.android.ui.pullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynono.android.gubaproj.R;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

/**
 * 下拉刷新，底部"更多"加载的列表。底部可以自动（滚到底）或手动（点按钮）加载；
 * getBottomLayoutBlack()另给一个不在列表里的"更多"底栏，供把行搬到别处显示的页面使用。
 */
public class NewsPullToRefreshListView_circle extends ListView implements
		AbsListView.OnScrollListener, PullToRefreshCallBack {

	/**
	 * With no listener set, pull handling is skipped and no loads start.
	 */
	private NewsRefreshListener refreshListener;
	private Context mContext;
	private LayoutInflater mInflater;

	// 顶部下拉
	private LinearLayout mHeadView;
	private ProgressBar mHeadProgress;
	private TextView mHeadText;
	private TextView mHeadUpdated;
	/**
	 * Measured once in initHeadView and used as negative top padding to hide the header.
	 */
	private int mHeadHeight;
	private int stateHead;
	private boolean refreshValid = true;// 是否允许下拉刷新
	/**
	 * True while the current gesture started at, or passed through, the top of the list; startY is
	 * where recording began.
	 */
	private boolean isRecording;
	private int startY;

	// 底部加载
	private RelativeLayout mRefreshView2;
	private ProgressBar mRefreshViewProgress2;
	private Button mRefreshButton;
	private RelativeLayout mBottomLayoutBlack;
	private ProgressBar mBlackProgress;
	private Button mBlackButton;
	private boolean bottomFreshOpen = true;// 业务层设置是否还有更多数据
	private boolean isRefreshBottomAuto = false;// 是否滚到底部自动加载
	/**
	 * DONE allows the next load and LOADING blocks it; the footer only uses these two.
	 */
	private int stateDown;

	/**
	 * The first four are header states; DONE and LOADING also serve as footer states.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;
	// 手指移动距离与下拉距离之比
	private static final int RATIO = 2;

	public NewsPullToRefreshListView_circle(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public NewsPullToRefreshListView_circle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public NewsPullToRefreshListView_circle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initHeadView();

		// Inflated with this list as root only to get layout params; it is attached later by
		// checkBottom or setNoMoreDataView.
		mRefreshView2 = (RelativeLayout) mInflater.inflate(R.layout.guba_pull_to_refresh_footer,
				this, false);
		mRefreshViewProgress2 = (ProgressBar) mRefreshView2
				.findViewById(R.id.pull_to_refresh_progress);
		mRefreshViewProgress2.setVisibility(View.VISIBLE);
		mRefreshButton = (Button) mRefreshView2.findViewById(R.id.button1);
		mRefreshButton.setVisibility(View.GONE);
		mRefreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the button for a spinner before requesting data; if a load is already
				// running onGetDown does nothing and the spinner stays.
				mRefreshButton.setVisibility(View.GONE);
				mRefreshViewProgress2.setVisibility(View.VISIBLE);
				onGetDown();
			}
		});

		// Inflated without a parent so the host page can add it wherever it needs.
		mBottomLayoutBlack = (RelativeLayout) mInflater.inflate(
				R.layout.guba_pull_to_refresh_footer_black, null);
		mBlackProgress = (ProgressBar) mBottomLayoutBlack
				.findViewById(R.id.pull_to_refresh_progress);
		mBlackButton = (Button) mBottomLayoutBlack.findViewById(R.id.button1);
		mBlackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBlackButton.setVisibility(View.GONE);
				mBlackProgress.setVisibility(View.VISIBLE);
				onGetDown();
			}
		});

		// Auto-loading depends on this listener; a later setOnScrollListener call replaces it and
		// ends auto-loading.
		setOnScrollListener(this);
		stateDown = DONE;
	}

	private void initHeadView() {
		mHeadView = (LinearLayout) mInflater.inflate(R.layout.guba_pull_to_refresh_header,
				this, false);
		mHeadProgress = (ProgressBar) mHeadView.findViewById(R.id.pull_to_refresh_head_progress);
		mHeadText = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_head_text);
		mHeadUpdated = (TextView) mHeadView.findViewById(R.id.pull_to_refresh_head_time);
		// Measured before attachment so its height is known for hiding it with negative padding.
		measureView(mHeadView);
		mHeadHeight = mHeadView.getMeasuredHeight();
		// Not selectable, so taps on the header are not list item clicks.
		addHeaderView(mHeadView, null, false);
		changeHeadState(DONE);
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A zero parent spec is UNSPECIFIED, so a fixed width stays exact and match or wrap widths
		// measure unconstrained.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		// Only a fixed height is honored; otherwise the header's natural height is measured.
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void changeHeadState(int state) {
		stateHead = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mHeadProgress.setVisibility(View.GONE);
			mHeadText.setText("下拉可以刷新");
			break;
		case RELEASE_TO_REFRESH:
			mHeadProgress.setVisibility(View.GONE);
			mHeadText.setText("松开即可刷新");
			break;
		case REFRESHING:
			mHeadView.setPadding(0, 0, 0, 0);
			mHeadProgress.setVisibility(View.VISIBLE);
			mHeadText.setText("正在刷新...");
			break;
		default:
			// Top padding of minus the height moves the header fully out of view, e.g. padding -60
			// for a 60 px header.
			mHeadView.setPadding(0, -mHeadHeight, 0, 0);
			mHeadProgress.setVisibility(View.GONE);
			mHeadText.setText("下拉可以刷新");
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshValid && refreshListener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records only when the first row (the header) is visible.
				if (getFirstVisiblePosition() == 0) {
					isRecording = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();
				// A drag that reaches the top of the list mid-gesture starts recording from that
				// point.
				if (!isRecording && getFirstVisiblePosition() == 0) {
					isRecording = true;
					startY = y;
				}
				// The header ignores drags while a refresh is running.
				if (isRecording && stateHead != REFRESHING) {
					// Finger distance is halved: a 200 px drag gives offset 100, which with an 80
					// px header passes its height and selects RELEASE_TO_REFRESH.
					int offset = (y - startY) / RATIO;
					if (offset > 0) {
						mHeadView.setPadding(0, offset - mHeadHeight, 0, 0);
						changeHeadState(offset >= mHeadHeight ? RELEASE_TO_REFRESH
								: PULL_TO_REFRESH);
						// Keeps the list pinned at the top while the header grows; returning true
						// consumes the move so the list itself does not scroll.
						setSelection(0);
						return true;
					} else if (stateHead != DONE) {
						changeHeadState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only a release past the header height starts a refresh; a shorter pull snaps
				// back.
				if (stateHead == RELEASE_TO_REFRESH) {
					changeHeadState(REFRESHING);
					Logger.d("NewsPullToRefreshListView_circle", "pull refresh");
					refreshListener.onRefresh();
				} else if (stateHead == PULL_TO_REFRESH) {
					changeHeadState(DONE);
				}
				isRecording = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnRefreshListener(NewsRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * 加载结束：i 为 DOWN(1) 时是底部加载，其他为顶部刷新
	 */
	@Override
	public void onRefreshComplete(CharSequence lastUpdated, int i) {
		// Bottom completion reopens the load gate and restores the footer for the current mode.
		if (i == DOWN) {
			stateDown = DONE;
			checkBottom();
		} else {
			// An empty label keeps the previous update time on screen.
			if (lastUpdated != null && lastUpdated.length() > 0) {
				mHeadUpdated.setText(lastUpdated);
				mHeadUpdated.setVisibility(View.VISIBLE);
			}
			changeHeadState(DONE);
		}
	}

	/**
	 * 不经下拉直接刷新，如点标题栏的刷新按钮
	 */
	public void iniList() {
		// The header shows refreshing only when pull refresh is enabled, but the listener is
		// called either way; the header stays until onRefreshComplete or reset.
		if (refreshValid) {
			changeHeadState(REFRESHING);
		}
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 回到初始状态：收起下拉头，释放底部加载
	 */
	public void reset() {
		isRecording = false;
		changeHeadState(DONE);
		stateDown = DONE;
		checkBottom();
	}

	public void setRefreshValid(boolean valid) {
		refreshValid = valid;
		// Disabling also hides the header at once.
		if (!valid) {
			changeHeadState(DONE);
		}
	}

	public void setRefreshBottomAuto(boolean auto) {
		isRefreshBottomAuto = auto;
		checkBottom();
	}

	/**
	 * 动态设置刷新脚的高度
	 */
	public void setFooterHeight(int height) {
		// Layout params exist because the footer was inflated with this list as root.
		ViewGroup.LayoutParams params2 = mRefreshView2.getLayoutParams();
		params2.height = height;
		mRefreshView2.setLayoutParams(params2);
	}

	/**
	 * 独立的底栏恢复为"查看更多"按钮
	 */
	public void setBottomView() {
		// Also reopens the shared gate so a tap on the standalone button can start a load.
		stateDown = DONE;
		mBlackButton.setVisibility(View.VISIBLE);
		mBlackProgress.setVisibility(View.GONE);
	}

	public RelativeLayout getBottomLayoutBlack() {
		return mBottomLayoutBlack;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// A new adapter clears any pending bottom load and re-attaches the footer as needed.
		stateDown = DONE;
		checkBottom();
	}

	public void setBottomEnable(boolean b) {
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
		// isEnd closes further loading; with empty text a single space is shown, keeping the
		// footer visible but not clickable.
		bottomFreshOpen = !isEnd;
		stateDown = DONE;
		if (StrUtils.isEmpty(showText))
			showText = isEnd ? " " : "点此查看更多...";

		mRefreshButton.setVisibility(View.VISIBLE);
		mRefreshButton.setText(showText);
		mRefreshViewProgress2.setVisibility(View.GONE);
		mRefreshButton.setClickable(!isEnd);

		// A footer count of 0 means mRefreshView2 is not attached yet; checkBottom uses the same
		// count test.
		if (getFooterViewsCount() == 0) {
			mRefreshView2.setVisibility(View.VISIBLE);
			addFooterView(mRefreshView2);
		}
	}

	/**
	 * 手动模式底部显示按钮，自动模式显示进度条；还有数据时才挂上底部
	 */
	private void checkBottom() {
		mRefreshView2.setVisibility(View.VISIBLE);
		if (isRefreshBottomAuto) {
			mRefreshButton.setVisibility(View.GONE);
			mRefreshViewProgress2.setVisibility(View.VISIBLE);
		} else {
			mRefreshButton.setText("点此查看更多...");
			mRefreshButton.setClickable(true);
			mRefreshButton.setVisibility(View.VISIBLE);
			mRefreshViewProgress2.setVisibility(View.GONE);
		}
		if (bottomFreshOpen) {
			// The count tests keep the footer from being added twice or removed when absent.
			if (getFooterViewsCount() == 0)
				addFooterView(mRefreshView2);
		} else {
			if (getFooterViewsCount() == 1)
				removeFooterView(mRefreshView2);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on any scroll-state change while the last row (the footer) is visible; repeats are
		// ignored by onGetDown while loading.
		if (bottomFreshOpen && isRefreshBottomAuto && getFooterViewsCount() > 0
				&& getLastVisiblePosition() == getCount() - 1) {
			onGetDown();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	/**
	 * The DONE check admits one load at a time; the caller must report completion with
	 * onRefreshComplete and DOWN, or call a method that resets stateDown, before another load can
	 * start.
	 */
	private synchronized void onGetDown() {
		if (refreshListener != null && stateDown == DONE) {
			stateDown = LOADING;
			refreshListener.onGetDown();
		}
	}
}
