/*
 * A two-pane scrolling table built on RelativeLayout: it inflates the guba_tableview template and
 * shows each row as a fixed-width left part and a horizontally scrollable right part, each in its
 * own ListView, with optional pinned top rows in two more ListViews. A TableAdapter subclass
 * supplies the left and right cell views, and setTableAdapter attaches the four BaseAdapters it
 * builds. notifyDataSetChanged sizes each list to hold every row at a pitch of rowHeight + 1, so
 * an outer GubaFeelEndScrollView does all the vertical scrolling. It must run after
 * setTableAdapter because it reads mAdapter. Reach-end events record which end was hit, and after
 * the next data change with isScrollToEnd the change listener scrolls to an offset computed from
 * mCacheDataCount.
 */
package com.cynono.android.ui;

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

import com.cynono.android.gubaproj.R;

import java.util.List;

public class GubaTableView extends RelativeLayout {

	/**
	 * Row height in pixels, 50 unless the styled attribute overrides it. Each row takes one extra
	 * pixel, so all scroll math uses a pitch of mRowHeight + 1.
	 */
	private int mRowHeight = 50;
	private int mLeftPartWidth = 100;
	/**
	 * Stays -1 until setRightPartActualWidth is called. It is passed to the adapter as the forced
	 * width of right cells, which is applied only when above 0.
	 */
	private int mRightPartActualWidth = -1;
	private TableAdapter mAdapter;
	private GubaFeelEndScrollView mScrollView;
	private GubaHorizontalScrollCoveredView mCoveredView;
	private GubaHorizontalScrollCoverView mCoverView;
	private ProgressBar mTopProgressBar;
	private ProgressBar mBottomProgressBar;
	private ListView mLeftTopRow;
	private ListView mRightTopRow;
	private ListView mRightListView;
	private ListView mLeftListView;
	private LinearLayout mRightHeader;
	private LinearLayout mLeftHeader;
	/**
	 * Which end the scroll view last reported. The change listener acts on 0 and 1 and resets this
	 * to -1 afterwards.
	 */
	private int mLastEndReached = -1;
	private int mCacheDataCount = 0;
	/**
	 * Set when notifyDataSetChanged is called with isScrollToEnd true, and cleared only when the
	 * change listener consumes it together with mLastEndReached.
	 */
	private boolean notifyed = false;

	public GubaTableView(Context context) {
		super(context);
		init(context);
	}

	public int getRowHeight() {
		return mRowHeight;
	}

	/**
	 * Returns the laid-out header height, which is 0 before the first layout pass.
	 */
	public int getHeadHeight() {
		return mLeftHeader.getHeight();
	}

	public GubaTableView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Without attributes, the defaults of 50 and 100 pixels are kept.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.GubaTableView, 0, 0);
			// index 0: row height, index 1: left part width
			mRowHeight = a.getDimensionPixelSize(0, 50);
			mLeftPartWidth = a.getDimensionPixelSize(1, 100);
			a.recycle();
		}

		// init runs after the attributes are read, so the progress bars and the left width use the
		// styled values.
		init(context);
		this.getMeasuredHeight();
	}

	/**
	 * Returns false without calling super, so key events are not passed to any child and the lists
	 * never react to keys. The trackball and key handlers below likewise report every event as
	 * unhandled.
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

	/**
	 * The divider is resized only while it is not GONE, so a divider hidden by hideDivider keeps
	 * its old width. notifyDataSetChanged calls this again on every refresh.
	 */
	public void setLeftPartWidth(int width) {
		this.mLeftPartWidth = width;
		ViewGroup.LayoutParams lp = mLeftListView.getLayoutParams();
		lp.width = this.mLeftPartWidth;
		mLeftListView.setLayoutParams(lp);

		lp = mLeftHeader.getLayoutParams();
		lp.width = this.mLeftPartWidth;
		mLeftHeader.setLayoutParams(lp);

		lp = mLeftTopRow.getLayoutParams();
		lp.width = this.mLeftPartWidth;
		mLeftTopRow.setLayoutParams(lp);

		View leftDivider = this.findViewById(R.id.leftdivider);
		if (leftDivider.getVisibility() != View.GONE) {
			lp = leftDivider.getLayoutParams();
			lp.width = this.mLeftPartWidth;
			leftDivider.setLayoutParams(lp);
		}
	}

	/**
	 * Only the header is resized here. Right cells pick up the width at the next
	 * notifyDataSetChanged, through the adapter.
	 */
	public void setRightPartActualWidth(int width) {
		this.mRightPartActualWidth = width;
		ViewGroup.LayoutParams lp = mRightHeader.getLayoutParams();
		lp.width = this.mRightPartActualWidth;
		mRightHeader.setLayoutParams(lp);
	}

	/**
	 * 在界面滚动时，防止滚过头。这里只能知道总共有多少数据缓存在列表中，但是不知道排序显示的结果中第一条数据的位置
	 * 
	 * @param cacheCount
	 *            在列表中缓存的数据数
	 */
	public void setCacheDataCount(int cacheCount) {
		mCacheDataCount = cacheCount;
	}

	/**
	 * Must complete before any other method runs, since every setter dereferences the views looked
	 * up here from the inflated template.
	 */
	private void init(Context context) {

		setMeasuredDimension(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setFocusable(false);
		setFocusableInTouchMode(false);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.guba_tableview, this);// 加载模板

		mLeftHeader = ((LinearLayout) findViewById(R.id.headerleft));
		mRightHeader = ((LinearLayout) findViewById(R.id.headerright));

		// Any action other than ACTION_MOVE goes to the list's own onTouchEvent, so taps and long
		// presses still reach item listeners. ACTION_MOVE is consumed here, so the lists never
		// scroll themselves.
		OnTouchListener listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_MOVE) {
					return ((ListView) v).onTouchEvent(event);
				}
				return true;
			}

		};

		mLeftTopRow = (ListView) findViewById(R.id.toprowleft);
		mLeftTopRow.setOnTouchListener(listener);
		mRightTopRow = (ListView) findViewById(R.id.toprowright);
		mRightTopRow.setOnTouchListener(listener);

		mLeftListView = (ListView) findViewById(R.id.leftpartlist);
		mLeftListView.setOnTouchListener(listener);
		// Called only after the header and top-row lists above are found, because setLeftPartWidth
		// resizes them too.
		setLeftPartWidth(mLeftPartWidth);
		mRightListView = (ListView) findViewById(R.id.rightpartlist);
		mRightListView.setOnTouchListener(listener);

		mLeftTopRow.setFocusable(false);
		mLeftTopRow.setFocusableInTouchMode(false);
		mRightTopRow.setFocusable(false);
		mRightTopRow.setFocusableInTouchMode(false);
		mLeftListView.setFocusable(false);
		mLeftListView.setFocusableInTouchMode(false);
		mRightListView.setFocusable(false);
		mRightListView.setFocusableInTouchMode(false);

		mScrollView = (GubaFeelEndScrollView) findViewById(R.id.scrollview);

		mCoveredView = ((GubaHorizontalScrollCoveredView) findViewById(R.id.h1));
		mCoverView = ((GubaHorizontalScrollCoverView) findViewById(R.id.h2));

		mCoveredView.setConver(mCoverView);

		mTopProgressBar = ((ProgressBar) findViewById(R.id.top_progress_bar));
		// Each progress bar is made a square of mRowHeight pixels, so it fills one row's height.
		// The position math therefore counts a visible top bar as one row.
		ViewGroup.LayoutParams lp = mTopProgressBar.getLayoutParams();
		lp.height = lp.width = mRowHeight;
		mTopProgressBar.setLayoutParams(lp);

		mBottomProgressBar = ((ProgressBar) findViewById(R.id.bottom_progress_bar));
		lp = mBottomProgressBar.getLayoutParams();
		lp.height = lp.width = mRowHeight;
		mBottomProgressBar.setLayoutParams(lp);
	}

	/**
	 * Wraps the caller's listener so the reported end is stored in mLastEndReached before the
	 * caller is told.
	 */
	public void setOnReachEndListener(
			final GubaFeelEndScrollView.OnReachEndListener listener) {
		mScrollView
				.setOnReachEndListener(new GubaFeelEndScrollView.OnReachEndListener() {

					@Override
					public void onReachEnd(int which) {
						mLastEndReached = which;// 估计第一条数据的位置，用于滚动时防止来回滚过头
						listener.onReachEnd(which);
					}

				});
	}

	public ListView getRightListView() {
		return mRightListView;
	}

	public static interface OnTableItemClickListener {
		void onItemClick(boolean isRowTop, AdapterView<?> parent, View view,
				int position, long id);
	}

	public static interface OnTableItemLongClickListener {
		boolean onItemLongClick(boolean isRowTop, AdapterView<?> parent,
				View view, int position, long id);
	}

	/**
	 * Routes clicks from all four lists to one listener. isRowTop is true for the pinned top-row
	 * lists, and position is counted within the list that was clicked.
	 */
	public void setOnTableItemClickListener(
			final OnTableItemClickListener listener) {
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

	/**
	 * Same routing for long clicks. The listener's return value is passed back as whether the long
	 * click was consumed.
	 */
	public void setOnTableItemLongClickListener(
			final OnTableItemLongClickListener listener) {
		mLeftTopRow
				.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return listener.onItemLongClick(true, parent, view,
								position, id);
					}

				});
		mRightTopRow
				.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return listener.onItemLongClick(true, parent, view,
								position, id);
					}

				});
		mLeftListView
				.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return listener.onItemLongClick(false, parent, view,
								position, id);
					}

				});
		mRightListView
				.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return listener.onItemLongClick(false, parent, view,
								position, id);
					}

				});
	}

	/**
	 * Laid-out width of the cover view, which is 0 before layout.
	 */
	public int getRightPartWidth() {
		return mCoverView.getWidth();
	}

	public void setSortBarHeight(int height) {
		ViewGroup.LayoutParams lp = mLeftHeader.getLayoutParams();
		lp.height = height;
		mLeftHeader.setLayoutParams(lp);
		lp = mRightHeader.getLayoutParams();
		lp.height = height;
		mRightHeader.setLayoutParams(lp);
	}

	/**
	 * 头部和第一条之间的分隔线
	 */
	public void hideDivider() {
		findViewById(R.id.leftdivider).setVisibility(View.GONE);
		findViewById(R.id.rightdivider).setVisibility(View.GONE);
	}

	/**
	 * 头部和第一条之间的分隔线
	 */
	public void showDivider() {
		findViewById(R.id.leftdivider).setVisibility(View.VISIBLE);
		findViewById(R.id.rightdivider).setVisibility(View.VISIBLE);
	}

	/**
	 * Inflates against the header only to get layout params, without attaching, then replaces any
	 * earlier header content.
	 */
	public void setLeftHeader(int layoutID) {
		View sortView = LayoutInflater.from(this.getContext()).inflate(
				layoutID, mLeftHeader, false);
		mLeftHeader.removeAllViews();
		mLeftHeader.addView(sortView);
	}

	public void setRightHeader(int layoutID) {
		View sortView = LayoutInflater.from(this.getContext()).inflate(
				layoutID, mRightHeader, false);
		mRightHeader.removeAllViews();
		mRightHeader.addView(sortView);
	}

	/**
	 * A visible or invisible bar sets the scroll view's top range to one row height. GONE leaves
	 * the range as it was.
	 */
	public void setTopProgressBarVisibility(int visibility) {
		mTopProgressBar.setVisibility(visibility);
		if (visibility != View.GONE) {
			mScrollView.setTopRange(mRowHeight);
		}
	}

	public void setBottomProgressBarVisibility(int visibility) {
		mBottomProgressBar.setVisibility(visibility);
		if (visibility != View.GONE) {
			mScrollView.setBottomRange(mRowHeight);
		}

	}

	/**
	 * True only at the top while the top bar is VISIBLE, or at the bottom while the bottom bar is
	 * VISIBLE. The position listener reports only in that case.
	 */
	public boolean isOnEnd() {
		return (mScrollView.isOnTop() && mTopProgressBar.getVisibility() == View.VISIBLE)
				|| (mScrollView.isOnBottom() && mBottomProgressBar
						.getVisibility() == View.VISIBLE);
	}

	public void notifyDataSetChanged(boolean isScrollToEnd, List topRowList,
			List normalList) {

		this.setLeftPartWidth(mLeftPartWidth);
		this.setRightPartActualWidth(mRightPartActualWidth);

		// Both lists get the height of all rows, e.g. 20 rows of height 50 give 20 * 51 = 1020 px.
		// The right list copies the left height so the rows stay aligned.
		ViewGroup.LayoutParams lp = mLeftListView.getLayoutParams();
		lp.height = (mRowHeight + 1) * mAdapter.getCount(normalList);
		mLeftListView.setLayoutParams(lp);

		lp = mRightListView.getLayoutParams();
		lp.height = mLeftListView.getLayoutParams().height;

		mRightListView.setLayoutParams(lp);

		// OR-ing keeps an earlier pending request when this call passes false.
		notifyed |= isScrollToEnd;

		mAdapter.notifyDataSetChanged(mRightPartActualWidth, topRowList,
				normalList);
		// Replaces the previous change listener on each refresh. It returns true after scrolling
		// and false when no end is pending.
		mScrollView
				.setOnChangeListener(new GubaFeelEndScrollView.OnChangeListener() {

					@Override
					public boolean onChange() {
						if (mLastEndReached == 0 && notifyed) {

							mLastEndReached = -1;
							notifyed = false;

							// For end 0, with 20 cached rows, a visible top bar and height 50: (20
							// - 1 + 1) * 51 = 1020.
							mScrollView.scrollTo(0, (mCacheDataCount - 1
									+ (mTopProgressBar.getVisibility() == View.GONE ? 0
											: 1))
									* (mRowHeight + 1));
							return true;
						} else if (mLastEndReached == 1 && notifyed) {

							mLastEndReached = -1;
							notifyed = false;

							// For end 1, with the same numbers and a 500 px view: (20 + 1 + 1) *
							// 51 - 500 = 622.
							mScrollView.scrollTo(0, -mScrollView.getHeight()
									+ (mCacheDataCount + 1
											+ (mTopProgressBar.getVisibility() == View.GONE ? 0
													: 1))
									* (mRowHeight + 1));
							return true;
						}
						return false;
					}

				});

		// The divider is shown once top rows exist, but this call never hides it.
		if (mAdapter.mTopLeftAdapter != null
				&& mAdapter.mTopLeftAdapter.getCount() > 0) {
			this.showDivider();
		}
	}

	public static interface OnPositionChangeListener {
		void onChange(int index, int visibleItemNum);
	}

	/**
	 * The listener gets the index of the first visible data row and the number of rows at least
	 * partly visible.
	 */
	public void setOnPositionChangeListener(
			final OnPositionChangeListener listener) {
		mScrollView
				.setOnScrolledListener(new GubaFeelEndScrollView.OnScrolledListener() {

					@Override
					public void onFinish(int top) {
						final int top1 = top;
						// Example: top 130 with pitch 51 gives remain = 51 - 28 = 23 and index 130
						// / 51 = 2, or 1 with the top bar visible. A height of 500 gives bottom2 =
						// 477, tail = 18 and bottom = 459, so more = 9 + 1 + 1 = 11.
						final int remain = (mRowHeight + 1) - top1 % (mRowHeight + 1);
						int index = top1 / (mRowHeight + 1)
								- (mTopProgressBar.getVisibility() == View.GONE ? 0
										: 1);
						final int bottom2 = mScrollView.getHeight() - remain;
						final int tail = bottom2 % (mRowHeight + 1);
						final int bottom = (mScrollView.getHeight() - remain)
								- tail;

						int more = bottom / (mRowHeight + 1)
								+ (remain > 1 ? 1 : 0) + (tail > 1 ? 1 : 0);

						if (isOnEnd()) {
							listener.onChange(index, more);
						}
					}

				});
	}

	/**
	 * Returns the horizontal pane to its origin, then resets the vertical scroll view.
	 */
	public void resetPosition() {

		mCoveredView.scrollTo(0, 0);

		mScrollView.resetPosition();
	}

	/**
	 * Subclasses supply getLeftView and getRightView. The constructor wraps them in BaseAdapters,
	 * and the top-row adapters are built only when topRowList is non-null, so whether pinned rows
	 * exist is fixed at construction.
	 */
	public static abstract class TableAdapter {

		private List mTopRowList;
		private List mNormalList;

		public TableAdapter(List topRowList, List normalList) {
			super();
			mTopRowList = topRowList;
			mNormalList = normalList;

			if (mTopRowList != null) {
				mTopLeftAdapter = new BaseAdapter() {

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						return TableAdapter.this.getLeftView(mTopRowList,
								position, convertView, parent);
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
						// Guards against a later refresh that passes a null top-row list.
						return mTopRowList == null ? 0 : TableAdapter.this.getCount(mTopRowList);
					}

				};

				mTopRightAdapter = new BaseAdapter() {

					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View v = TableAdapter.this.getRightView(mTopRowList,
								position, convertView, parent);
						// A positive mWidth overrides the cell's own width. The default of -1
						// leaves the inflated width unchanged.
						if (mWidth > 0) {
							ViewGroup.LayoutParams lp = v.getLayoutParams();
							lp.width = mWidth;
							v.setLayoutParams(lp);
						}
						return v;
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
					return TableAdapter.this.getLeftView(mNormalList, position,
							convertView, parent);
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

			mRightAdapter = new BaseAdapter() {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = TableAdapter.this.getRightView(mNormalList,
							position, convertView, parent);
					if (mWidth > 0) {
						ViewGroup.LayoutParams lp = v.getLayoutParams();
						// A cell view without layout params is returned unchanged.
						if (lp != null) {
							lp.width = mWidth;
							v.setLayoutParams(lp);
						}
					}
					return v;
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

		/**
		 * The outer view reads these four fields directly to attach them to its lists.
		 */
		private BaseAdapter mTopLeftAdapter;
		private BaseAdapter mTopRightAdapter;
		private BaseAdapter mLeftAdapter;
		private BaseAdapter mRightAdapter;

		private int mWidth;

		/**
		 * Swaps in the lists the inner adapters read, so the next getView calls see the new data
		 * and width.
		 */
		private void notifyDataSetChanged(int width, List topRowList,
				List normalList) {

			mWidth = width;
			mTopRowList = topRowList;
			mNormalList = normalList;

			if (mTopLeftAdapter != null) {
				mTopLeftAdapter.notifyDataSetChanged();
				mTopRightAdapter.notifyDataSetChanged();
			}
			this.notifyDataSetChanged();
		}

		/**
		 * Refreshes only the normal rows, reusing the current lists and width.
		 */
		public void notifyDataSetChanged() {
			mLeftAdapter.notifyDataSetChanged();
			mRightAdapter.notifyDataSetChanged();
		}

		public abstract View getLeftView(List list, int position,
				View convertView, ViewGroup parent);

		public abstract View getRightView(List list, int position,
				View convertView, ViewGroup parent);

		/**
		 * Default ids are the row positions, while getItem and getCount default to the List's get
		 * and size.
		 */
		public long getItemId(int position) {
			return position;
		}

		public Object getItem(List list, int position) {
			return list.get(position);
		}

		public int getCount(List list) {
			return list.size();
		}
	}

	/**
	 * The top-row lists are made visible only when the adapter built top-row adapters. Otherwise
	 * they keep the visibility set in the template.
	 */
	public void setTableAdapter(TableAdapter adapter) {
		mAdapter = adapter;
		if (mAdapter.mTopLeftAdapter != null) {
			mLeftTopRow.setAdapter(mAdapter.mTopLeftAdapter);
			mRightTopRow.setAdapter(mAdapter.mTopRightAdapter);
			mLeftTopRow.setVisibility(View.VISIBLE);
			mRightTopRow.setVisibility(View.VISIBLE);
			this.showDivider();
		}
		mLeftListView.setAdapter(mAdapter.mLeftAdapter);
		mRightListView.setAdapter(mAdapter.mRightAdapter);
	}

}
