/*
 * An ExpandableListView that draws a copy of the current group's header over the top of the list.
 * On every scroll it asks its EAdapter which group owns the first visible row, and has the adapter
 * build or refill mHeaderView for it. It then measures the header with the last specs seen in
 * onMeasure and lays it out at the top, or slides it up when the group's last row is at the top.
 * dispatchDraw draws it over the rows. Group clicks refresh the adapter's row extents, and the
 * adapter given to setAdapter must be an EAdapter.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * isGroupExpanded is inherited from ExpandableListView, which satisfies the interface.
 */
public class EListView extends ExpandableListView implements EAdapter.GroupExpandedListener
{
	private View mHeaderView;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;
	private EListView mListView;
	/**
	 * Specs saved by onMeasure so the scroll listener can measure the header again.
	 */
	private int mWidthMeasureSpec, mHeightMeasureSpec;

	public EListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public EListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public EListView(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		mListView = this;
		setCacheColorHint(Color.BLACK);
		setFadingEdgeLength(0);
		setGroupIndicator(null);
		setBackgroundColor(Color.BLACK);
		setDrawingCacheBackgroundColor(Color.BLACK);

		setOnScrollListener(new OnScrollListener()
		{
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				EAdapter adapter = (EAdapter) getExpandableListAdapter();
				System.out.println("mHeaderViewWidth = " + mHeaderViewWidth + ", mHeaderViewHeight = "
						+ mHeaderViewHeight);

				if (adapter != null && adapter.getGroupCount() > 0)
				{
					int groupPosition = adapter.getGroupPosition(firstVisibleItem);
					mHeaderView = adapter.getAGroupView(groupPosition, isGroupExpanded(groupPosition), mHeaderView,
							mListView);
					View firstVisibleView = getChildAt(0);
					if (firstVisibleView != null)
					{
						if (mHeaderViewWidth == 0)
						{
							// Width 0 means the header has not been measured since it first
							// appeared.
							onMeasure(mWidthMeasureSpec, mHeightMeasureSpec);
						}
						if (adapter.isPushing())
						{
							// Lines the header's bottom up with the bottom of the first visible
							// row. A row ending at 30 with a 50-pixel header gives top -20, so the
							// header appears pushed off by the next group.
							int top = firstVisibleView.getBottom() - mHeaderViewHeight;
							mHeaderView.layout(0, top, mHeaderViewWidth, top + mHeaderViewHeight);
						}
						else
						{
							onMeasure(mWidthMeasureSpec, mHeightMeasureSpec);
							mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
						}
					}
				}
				else
				{
					mHeaderView = null;
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				return;
			}
		});

		setOnGroupClickListener(new OnGroupClickListener()
		{
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				EAdapter adapter = (EAdapter) getExpandableListAdapter();
				adapter.setExtent(groupPosition);
				// Returning false lets the list carry on with its normal expand or collapse after
				// the extents are computed.
				return false;
			}
		});
	}

	public void setAdapter(ExpandableListAdapter adapter)
	{
		// Registers this list as the adapter's expansion listener so setExtent can compute
		// extents.
		super.setAdapter(adapter);
		((EAdapter) adapter).setGroupExpandedListener(this);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		mWidthMeasureSpec = widthMeasureSpec;
		mHeightMeasureSpec = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null)
		{
			// The header is not a real child of the list, so it is measured here and drawn in
			// dispatchDraw by hand.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		if (mHeaderView != null)
		{
			// Drawn after the rows so it sits on top of them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
		return;
	}
}
