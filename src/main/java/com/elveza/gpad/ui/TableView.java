/*
 * Shows a table whose left column stays fixed while the right part scrolls sideways, with optional
 * sticky top rows above both parts. The four inner ListViews do not scroll on their own; a
 * FeelEndScrollView scrolls them vertically and reports when an end is reached. TableAdapter turns
 * one list of top rows and one list of normal rows into four BaseAdapters (top-left, top-right,
 * left, right). Each left cell and its right cell come from the same element and position.
 * setTableAdapter has to come before notifyDataSetChanged, which reads mAdapter to size the lists,
 * pass in the new data and set the scroll-back logic that runs after a top or bottom reload.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.gpad.mocha.R;
import com.cynono.android.util.StrUtils;

import java.util.List;

/**
 * 用于显示表格型的控件
 */
public class TableView extends RelativeLayout {
	private LinearLayout mRightHeader; // 右边列的表头
	private LinearLayout mLeftHeader; // 左边列的表头
	private ListView mLeftTopRow; // 顶部的行(左边)
	private ListView mRightTopRow; // 顶部的行(右边)
	private ListView mLeftListView; // 左边列列表
	private ListView mRightListView; // 右边列列表
	private FeelEndScrollView mScrollView; // 滚动视图
	private HorizontalScrollCoveredView mCoveredView; // 水平滚动视图
	private HorizontalScrollCoverView mCoverView; // 水平滚动覆盖视图
	private TableAdapter mAdapter;
	private ProgressBar mTopProgressBar; // 头部进度条
	private ProgressBar mBottomProgressBar; // 尾部进度条

	private int mRowHeight = 50; // 行高
	private int mLeftPartWidth = 100; // 左边部分的宽度
	/**
	 * -1 means not set. Passed to setRightPartActualWidth it makes the right header MATCH_PARENT
	 * (-1 in Android), and TableAdapter then leaves the right cell widths as they are.
	 */
	private int mRightPartActualWidth = -1; // 右边部分的实际宽度

	/**
	 * The end last reported by the scroll view, which the change listener reads as 0 for top and 1
	 * for bottom; -1 when no reload is pending. Set in setOnReachEndListener's wrapper and cleared
	 * in onChange.
	 */
	private int mLastEndReached = -1;
	/**
	 * Row count set by the caller; after a reload, onChange uses it to work out how many rows to
	 * scroll past.
	 */
	private int mCacheDataCount = 0;
	/**
	 * Stays true across notifyDataSetChanged calls until onChange handles a pending end and clears
	 * it.
	 */
	private boolean notifyed = false;
	/**
	 * When true, the next notifyDataSetChanged scrolls back to the top once and then clears the
	 * flag.
	 */
	private boolean needResetVerticlePosition = false;

	public TableView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Styleable indexes 0 and 1 are read as pixel sizes for row height and left width (defaults 50
	 * and 100). They are read before init so that init uses them for the widths and the progress
	 * bar size.
	 */
	public TableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.TableView, 0, 0);
			mRowHeight = a.getDimensionPixelSize(0, 50);
			mLeftPartWidth = a.getDimensionPixelSize(1, 100);
			a.recycle();
		}
		init(context);
	}

	public void setNeedResetVerticlePosition(boolean need) {
		needResetVerticlePosition = need;
	}

	/** 获取行高 */
	public int getRowHeight() {
		return mRowHeight;
	}

	/** 获取表头高度 */
	public int getHeadHeight() {
		// Returns 0 until the header has been laid out.
		return mLeftHeader.getHeight();
	}

	/**
	 * This and the key and trackball overrides below all return false without calling super. The
	 * table and its children never consume these events.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/** 设置左边列的宽度 */
	public void setLeftPartWidth(int width) {
		mLeftPartWidth = width;
		ViewGroup.LayoutParams lp = mLeftListView.getLayoutParams();
		lp.width = width;
		mLeftListView.setLayoutParams(lp);
		lp = mLeftHeader.getLayoutParams();
		lp.width = width;
		mLeftHeader.setLayoutParams(lp);
		lp = mLeftTopRow.getLayoutParams();
		lp.width = width;
		mLeftTopRow.setLayoutParams(lp);
		View leftDivider = findViewById(R.id.leftdivider);
		if (leftDivider.getVisibility() != View.GONE) {
			lp = leftDivider.getLayoutParams();
			lp.width = width;
			leftDivider.setLayoutParams(lp);
		}
	}

	/** 设置右边列的实际宽度 */
	public void setRightPartActualWidth(int width) {
		// Only the right header is resized here. Right cells get their width through the adapter's
		// mWidth in notifyDataSetChanged.
		mRightPartActualWidth = width;
		ViewGroup.LayoutParams lp = mRightHeader.getLayoutParams();
		lp.width = width;
		mRightHeader.setLayoutParams(lp);
	}

	/** 设置缓存的数据个数 */
	public void setCacheDataCount(int count) {
		mCacheDataCount = count;
	}

	private void init(Context context) {
		setMeasuredDimension(-1, -1);
		setFocusable(false);
		setFocusableInTouchMode(false);

		// 加载布局文件
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this view, so the layout's views become children and the findViewById
		// lookups below can find them.
		li.inflate(R.layout.tableview, this);

		mLeftHeader = (LinearLayout) findViewById(R.id.headerleft);
		mRightHeader = (LinearLayout) findViewById(R.id.headerright);

		// 拦截列表自身的滑动事件，其余事件交给列表处理
		View.OnTouchListener listener;

		// ACTION_MOVE is consumed without reaching the list, so no list scrolls by itself and left
		// and right rows stay aligned. Other actions go to the list's onTouchEvent so taps, clicks
		// and long presses still work.
		listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_MOVE)
					return ((ListView) v).onTouchEvent(event);
				else
					return true;
			}

		};
		mLeftTopRow = (ListView) findViewById(R.id.toprowleft);
		mLeftTopRow.setOnTouchListener(listener);
		mRightTopRow = (ListView) findViewById(R.id.toprowright);
		mRightTopRow.setOnTouchListener(listener);

		mLeftListView = (ListView) findViewById(R.id.leftpartlist);
		mLeftListView.setOnTouchListener(listener);
		// Needs the left header, the left top row and the left list to be looked up first, which
		// is why it comes after them.
		setLeftPartWidth(mLeftPartWidth);

		mRightListView = (ListView) findViewById(R.id.rightpartlist);
		mRightListView.setOnTouchListener(listener);

		// 清除所有的焦点
		{
			mLeftTopRow.setFocusable(false);
			mLeftTopRow.setFocusableInTouchMode(false);
			mRightTopRow.setFocusable(false);
			mRightTopRow.setFocusableInTouchMode(false);

			mLeftListView.setFocusable(false);
			mLeftListView.setFocusableInTouchMode(false);
			mRightListView.setFocusable(false);
			mRightListView.setFocusableInTouchMode(false);
		}

		mScrollView = (FeelEndScrollView) findViewById(R.id.scrollview);

		mCoveredView = (HorizontalScrollCoveredView) findViewById(R.id.h1);
		mCoverView = (HorizontalScrollCoverView) findViewById(R.id.h2);

		// Links the covering horizontal scroll view to the covered one so the two scroll together
		// as one.
		mCoveredView.setConver(mCoverView);

		mTopProgressBar = (ProgressBar) findViewById(R.id.top_progress_bar);
		ViewGroup.LayoutParams lp = mTopProgressBar.getLayoutParams();
		// The spinner is made square at row height, the same amount setTopRange and setBottomRange
		// reserve when it is shown.
		lp.height = lp.width = mRowHeight;
		mTopProgressBar.setLayoutParams(lp);

		mBottomProgressBar = (ProgressBar) findViewById(R.id.bottom_progress_bar);
		lp = mBottomProgressBar.getLayoutParams();
		lp.height = lp.width = mRowHeight;
		mBottomProgressBar.setLayoutParams(lp);
	}

	public void setOnReachEndListener(
			final FeelEndScrollView.OnReachEndListener listener) {
		mScrollView
				.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {

					@Override
					public void onReachEnd(int whichEnd) {
						// Stores which end was reached before forwarding, so the change listener
						// installed by notifyDataSetChanged knows where to scroll back.
						mLastEndReached = whichEnd;
						listener.onReachEnd(whichEnd);
					}

				});
	}

	public void setOnTableItemClickListener(
			final OnTableItemClickListener listener) {
		// fixedRow is true for both top-row lists and false for both normal lists. position counts
		// within the list that was tapped.
		mLeftTopRow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onItemClick(true, parent, view, position, id);
			}

		});
		mRightTopRow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onItemClick(true, parent, view, position, id);
			}

		});
		mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onItemClick(false, parent, view, position, id);
			}

		});
		mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				listener.onItemClick(false, parent, view, position, id);
			}

		});
	}

	public void setOnTableItemLongClickListener(
			final OnTableItemLongClickListener listener) {
		// The caller's return value decides whether the long press is consumed, as in the platform
		// callback.
		mLeftTopRow
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return listener.onItemLongClick(true, parent, view,
								position, id);
					}

				});
		mRightTopRow
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return listener.onItemLongClick(true, parent, view,
								position, id);
					}

				});
		mLeftListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return listener.onItemLongClick(false, parent, view,
								position, id);
					}

				});
		mRightListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return listener.onItemLongClick(false, parent, view,
								position, id);
					}

				});
	}

	public int getRightPartWidth() {
		// Measured width of the visible right area; 0 before layout.
		return mCoverView.getWidth();
	}

	/** 设置与高度有关的视图的高度 */
	public void setSortBarHeight(int height) {
		// Sets only the heights of the two headers; the row height stays the same.
		ViewGroup.LayoutParams lp = mLeftHeader.getLayoutParams();
		lp.height = height;
		mLeftHeader.setLayoutParams(lp);
		lp = mRightHeader.getLayoutParams();
		lp.height = height;
		mRightHeader.setLayoutParams(lp);
	}

	/** 隐藏两份分割线 */
	public void hideDivider() {
		findViewById(R.id.leftdivider).setVisibility(GONE);
		findViewById(R.id.rightdivider).setVisibility(GONE);
	}

	/** 显示两份分割线 */
	public void showDivider() {
		findViewById(R.id.leftdivider).setVisibility(VISIBLE);
		findViewById(R.id.rightdivider).setVisibility(VISIBLE);
	}

	/** 隐藏右边表头 */
	public void hideRightHeader() {
		// INVISIBLE keeps the header's space, so the rows below do not move up.
		if (mRightHeader != null)
			mRightHeader.setVisibility(View.INVISIBLE);
	}

	/** 显示右边表头 */
	public void showRightHeader() {
		if (mRightHeader != null)
			mRightHeader.setVisibility(View.VISIBLE);
	}

	/** 给左边设置一个排序栏 */
	public void setLeftHeader(int layoutID) {
		// Inflated with the header as parent to get layout params but not attached, then replaces
		// any earlier header content.
		View view = LayoutInflater.from(getContext()).inflate(layoutID,
				mLeftHeader, false);
		mLeftHeader.removeAllViews();
		mLeftHeader.addView(view);
	}

	/** 给左边设置一个排序栏 */
	public void setLeftHeader(int layoutID, String Title) {
		View view = LayoutInflater.from(getContext()).inflate(layoutID,
				mLeftHeader, false);
		mLeftHeader.removeAllViews();
		mLeftHeader.addView(view);
		// The title is set only when it is non-empty; otherwise the layout's own text stays.
		if (StrUtils.isNotEmpty(Title)) {
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvTitle.setText(Title);
		}
	}

	/** 给左边设置一个排序栏 */
	public void setLeftHeader(int layoutID, String Title,
			OnClickListener clickListener) {
		View view = LayoutInflater.from(getContext()).inflate(layoutID,
				mLeftHeader, false);
		mLeftHeader.removeAllViews();
		mLeftHeader.addView(view);
		// Looked up whatever the title, so the layout must contain tvTitle; the click listener is
		// attached even when the title is empty.
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		if (StrUtils.isNotEmpty(Title)) {
			tvTitle.setText(Title);
		}
		tvTitle.setOnClickListener(clickListener);
	}

	/** 给右边设置一个排序栏 */
	public void setRightHeader(int layoutID) {
		View view = LayoutInflater.from(getContext()).inflate(layoutID,
				mRightHeader, false);
		mRightHeader.removeAllViews();
		mRightHeader.addView(view);
	}

	/** 设置头部表格的进度条是否可见 */
	public void setTopProgressBarVisibility(int visibility) {
		mTopProgressBar.setVisibility(visibility);
		// Showing the spinner reserves one row height at that end of the scroll view; hiding it
		// does not reset the range.
		if (visibility != View.GONE)
			mScrollView.setTopRange(mRowHeight);
	}

	/** 设置尾部表格的进度条是否可见 */
	public void setBottomProgressBarVisibility(int visibility) {
		mBottomProgressBar.setVisibility(visibility);
		if (visibility != View.GONE)
			mScrollView.setBottomRange(mRowHeight);
	}

	public boolean isOnEnd() {
		// True only at an end whose progress bar is VISIBLE. INVISIBLE does not count here, though
		// other checks only test for GONE.
		return (mScrollView.isOnTop() && mTopProgressBar.getVisibility() == View.VISIBLE)
				|| (mScrollView.isOnBottom() && mBottomProgressBar
						.getVisibility() == View.VISIBLE);
	}

	public void notifyDataSetChanged(boolean dataChanged,
			List<?> stickRowList, List<?> normalList) {
		// Runs before the lists are resized, so a reload requested with this flag starts from the
		// top.
		if (needResetVerticlePosition) {
			resetVerticlePosition();
			needResetVerticlePosition = false;
		}
		// Applied again on every refresh, which also resizes a divider that was GONE during an
		// earlier width change.
		setLeftPartWidth(mLeftPartWidth);
		setRightPartActualWidth(mRightPartActualWidth);

		ViewGroup.LayoutParams lp = mLeftListView.getLayoutParams();
		// Each row counts as mRowHeight + 1 pixels; for example, 20 rows at 50 give 1020. Both
		// lists get the full content height, so the outer scroll view does the scrolling and rows
		// match across sides.
		lp.height = (mRowHeight + 1) * mAdapter.getCount(normalList);
		mLeftListView.setLayoutParams(lp);
		ViewGroup.LayoutParams rightLp = mRightListView.getLayoutParams();
		rightLp.height = lp.height;
		mRightListView.setLayoutParams(rightLp);

		// OR so that a later call with false cannot clear a change still waiting for onChange.
		notifyed |= dataChanged;

		mAdapter.notifyDataSetChanged(mRightPartActualWidth, stickRowList,
				normalList);

		// Replaced on each refresh. onChange returns true when it has moved the view, telling the
		// scroll view that it scrolled back.
		mScrollView
				.setOnChangeListener(new FeelEndScrollView.OnChangeListener() {

					@Override
					public boolean onChange() {
						boolean needScrollBack = false;

						if (mLastEndReached == 0
								&& notifyed) {
							// 头部刷新完毕
							mLastEndReached = -1;
							notifyed = false;
							// Keeps the rows that were showing in place once new rows are added
							// above. For example, cache 10, spinner shown, row 50: (10 - 1 + 1) *
							// 51 = 510.
							mScrollView
									.scrollTo(
											0,
											(mCacheDataCount - 1 + (mTopProgressBar
													.getVisibility() != View.GONE ? 1
													: 0))
													* (mRowHeight + 1));
							needScrollBack = true;
						} else if (mLastEndReached == 1
								&& notifyed) {
							// 尾部刷新完毕
							mLastEndReached = -1;
							notifyed = false;
							// Scrolls so that the top of the new rows lines up with the bottom of
							// the viewport. For example, cache 10, spinner shown, row 50, height
							// 400: -400 + (10 + 1 + 1) * 51 = 212.
							mScrollView
									.scrollTo(
											0,
											-mScrollView.getHeight()
													+ (mCacheDataCount + 1 + (mTopProgressBar
															.getVisibility() != View.GONE ? 1
															: 0))
													* (mRowHeight + 1));
							needScrollBack = true;
						}

						return needScrollBack;
					}

				});

		// 有顶部行时显示分隔线
		BaseAdapter adapter = mAdapter.mTopLeftAdapter;
		// Only shows the dividers when top rows exist and never hides them.
		if (adapter != null && adapter.getCount() > 0) {
			showDivider();
		}
	}

	public void setOnPositionChangeListener(
			final OnPositionChangeListener listener) {
		mScrollView.setOnScrolledListener(new FeelEndScrollView.OnScrolledListener() {

			@Override
			public void onFinish(int y) {
				// 顶部项可见部分的高度
				int partialItemHeight = (mRowHeight + 1)
						- (y % (mRowHeight + 1));
				int position = y / (mRowHeight + 1)
						- (mTopProgressBar.getVisibility() != View.GONE ? 1
								: 0);

				// 计算当前视图中显示的项的个数，z表示不完整的项(0表示完整的)
				int visibleHeight = mScrollView.getHeight();
				visibleHeight -= partialItemHeight;
				int z = visibleHeight % (mRowHeight + 1);
				visibleHeight -= z;
				int visibleItemCount = visibleHeight / (mRowHeight + 1);
				z = (partialItemHeight > 1 ? 1 : 0)
						+ (z > 1 ? 1 : 0);
				visibleItemCount += z;

				// The listener is called only while isOnEnd holds; other scroll positions are not
				// reported.
				if (TableView.this.isOnEnd())
					listener.onChange(position, visibleItemCount);
			}

		});
	}

	/** 重置表格到左上方 */
	public void resetPosition() {
		// Resets both the horizontal scroll and the vertical position.
		mCoveredView.scrollTo(0, 0);
		mScrollView.resetPosition();
	}

	/** 重置表格到顶部 */
	public void resetVerticlePosition() {
		mScrollView.resetPosition();
	}

	public void setTableAdapter(TableAdapter adapter) {
		mAdapter = adapter;
		// The top-row lists are set up and made visible only when the adapter made top-row
		// adapters; otherwise they are left as the layout has them.
		if (adapter.mTopLeftAdapter != null) { // 有标题行
			mLeftTopRow.setAdapter(adapter.mTopLeftAdapter);
			mRightTopRow.setAdapter(adapter.mTopRightAdapter);
			mLeftTopRow.setVisibility(View.VISIBLE);
			mRightTopRow.setVisibility(View.VISIBLE);

			showDivider();
		}
		mLeftListView.setAdapter(adapter.mLeftAdapter);
		mRightListView.setAdapter(adapter.mRightAdapter);
	}

	public static interface OnPositionChangeListener {
		/**
		 * 当位置改变时
		 * 
		 * @param position
		 *            当前视图顶部项的位置
		 */
		void onChange(int position, int visibleItemCount);
	}

	public static interface OnTableItemLongClickListener {
		/**
		 * 长按项时候的回调
		 * 
		 * @param fixedRow
		 *            是否是悬空行的项
		 */
		boolean onItemLongClick(boolean fixedRow, AdapterView<?> parent,
				View view, int position, long id);
	}

	public static interface OnTableItemClickListener {
		/**
		 * 点击项时候的回调
		 * 
		 * @param fixedRow
		 *            是否是悬空行的项
		 */
		void onItemClick(boolean fixedRow, AdapterView<?> parent, View view,
				int position, long id);
	}

	/**
	 * Subclasses supply the left and right cell views. The four wrapper adapters share one
	 * position and one list, so left and right cells of a row always come from the same element,
	 * and right cells are stretched to mWidth when it is positive.
	 */
	public static abstract class TableAdapter {
		private int mWidth;
		private List<?> mTopRowList;
		private List<?> mNormalList;
		private BaseAdapter mTopLeftAdapter; // 顶上行(左边)的适配器
		private BaseAdapter mTopRightAdapter; // 顶上行(右边)的适配器
		private BaseAdapter mLeftAdapter; // 普通行(左边)的适配器
		private BaseAdapter mRightAdapter; // 普通行(右边)的适配器

		public TableAdapter(List<?> topRowList, List<?> normalList) {
			mTopRowList = topRowList;
			mNormalList = normalList;

			// Top-row adapters exist only if a top list was given here. A list passed later
			// through notifyDataSetChanged is ignored when this was null.
			if (topRowList != null) {
				mTopLeftAdapter = new BaseAdapter() {

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						return getLeftView(mTopRowList, position, convertView,
								parent);
					}

					@Override
					public long getItemId(int position) {
						return TableAdapter.this.getItemId(position);
					}

					@Override
					public Object getItem(int position) {
						return TableAdapter.this.getItem(mTopRowList, position);
					}

					@Override
					public int getCount() {
						// Guards against a null sticky list passed in a later refresh.
						return mTopRowList == null ? 0 : TableAdapter.this.getCount(mTopRowList);
					}

				};
				mTopRightAdapter = new BaseAdapter() {

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {

						View view = getRightView(mTopRowList, position,
								convertView, parent);

						// 调整view
						if (mWidth > 0) {
							ViewGroup.LayoutParams lp = view.getLayoutParams();
							lp.width = mWidth;
							view.setLayoutParams(lp);
						}

						return view;
					}

					@Override
					public long getItemId(int position) {
						return TableAdapter.this.getItemId(position);
					}

					@Override
					public Object getItem(int position) {
						return TableAdapter.this.getItem(mTopRowList, position);
					}

					@Override
					public int getCount() {
						return mTopRowList == null ? 0 : TableAdapter.this.getCount(mTopRowList);
					}

				};
			}

			mLeftAdapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					return getLeftView(mNormalList, position, convertView,
							parent);
				}

				@Override
				public long getItemId(int position) {
					return TableAdapter.this.getItemId(position);
				}

				@Override
				public Object getItem(int position) {
					return TableAdapter.this.getItem(mNormalList, position);
				}

				@Override
				public int getCount() {
					// Not null-checked like the top rows, so the normal list must never be null.
					return TableAdapter.this.getCount(mNormalList);
				}

			};
			mRightAdapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = getRightView(mNormalList, position,
							convertView, parent);
					// 调整view
					if (mWidth > 0) {
						ViewGroup.LayoutParams lp = view.getLayoutParams();
						lp.width = mWidth;
						view.setLayoutParams(lp);
					}
					return view;
				}

				@Override
				public long getItemId(int position) {
					return TableAdapter.this.getItemId(position);
				}

				@Override
				public Object getItem(int position) {
					return TableAdapter.this.getItem(mNormalList, position);
				}

				@Override
				public int getCount() {
					return TableAdapter.this.getCount(mNormalList);
				}

			};
		}

		public abstract View getLeftView(List<?> list, int position,
				View convertView, ViewGroup parent);

		public abstract View getRightView(List<?> list, int position,
				View convertView, ViewGroup parent);

		/**
		 * The default id is the position; override it for stable ids.
		 */
		public long getItemId(int position) {
			return position;
		}

		public Object getItem(List<?> list, int position) {
			// Override this to map positions differently; all four wrapper adapters call it.
			return list.get(position);
		}

		/**
		 * Replaces both lists and the right cell width, then refreshes every adapter that exists
		 * so the ListViews read the new data.
		 */
		private void notifyDataSetChanged(int width, List<?> stickRowList,
				List<?> normalList) {
			mWidth = width;
			mTopRowList = stickRowList;
			mNormalList = normalList;
			if (mTopLeftAdapter != null) {
				mTopLeftAdapter.notifyDataSetChanged();
				mTopRightAdapter.notifyDataSetChanged();
			}
			notifyDataSetChanged();
		}

		public void notifyDataSetChanged() {
			// Refreshes only the normal-row adapters; top rows change through the private
			// overload.
			mLeftAdapter.notifyDataSetChanged();
			mRightAdapter.notifyDataSetChanged();
		}

		public int getCount(List<?> list) {
			// Used for each adapter's count and by TableView to size the lists, so an override
			// changes both.
			return list.size();
		}
	}
}
