/*
 * A ListView whose rows can be reordered by dragging and removed by a horizontal swipe. A press on
 * a row's grabber is intercepted and starts a drag. The row is copied into a bitmap, which
 * dispatchDraw paints semi-transparent under the finger. On release, the drop row is worked out
 * and passed with the start row to the DropListener. When no drag is active, a release after a
 * long, mostly horizontal swipe calls the RemoveListener instead. If the adapter is an
 * IconicAdapter, its isHidden flag and drag position are set for the drag, and unExpandViews
 * clears the flag.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.elveza.gpad.mocha.R;

/**
 * 可排序的列表：按住行里的 grabber 上下拖动，松手处的位置交给 DropListener；在行上横向滑过列表宽度的三分之一，
 * 交给 RemoveListener 删除该行。拖动中的行由 IconicAdapter 隐藏，手指下画该行的影像。
 */
public class TouchListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	/** 屏幕宽高，限定拖动影像的位置和滑动删除的距离 */
	public int screenWidth;
	public int screenHeight;

	private DropListener mDropListener;
	private RemoveListener mRemoveListener;

	/**
	 * Holds the adapter position being dragged, or INVALID_POSITION when no drag is active.
	 * onTouchEvent checks it to choose between drag handling and swipe detection.
	 */
	private int mDragPos = INVALID_POSITION;
	/**
	 * Holds the row under the last ACTION_DOWN. Swipe removal uses it, and it is cleared once a
	 * removal fires.
	 */
	private int mTouchPos = INVALID_POSITION;
	private float mDownX, mDownY;
	private Bitmap mDragBitmap;
	/**
	 * mDragY is the finger's current y. mGrabOffset is how far below the row's top the press
	 * landed, so the image keeps that offset as it moves.
	 */
	private int mDragY, mGrabOffset;
	private final Paint mDragPaint = new Paint();
	private final int mTouchSlop;

	public TouchListView(Context context) {
		this(context, null);
	}

	public TouchListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public TouchListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// An alpha of 0xB0 out of 0xFF draws the dragged image partly transparent.
		mDragPaint.setAlpha(0xB0);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		mRemoveListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchPos = pointToPosition((int) mDownX, (int) mDownY);
			// A drag only starts when a DropListener is set, because the release path calls it
			// without checking.
			if (mDropListener != null && mTouchPos != INVALID_POSITION) {
				// pointToPosition gives an adapter position; subtracting the first visible
				// position turns it into a child index.
				View row = getChildAt(mTouchPos - getFirstVisiblePosition());
				View grabber = row.findViewById(R.id.grabber);
				// Only the grabber's x range is tested. Returning true takes the gesture from the
				// list, so the following events arrive at onTouchEvent.
				if (grabber != null && (int) mDownX >= grabber.getLeft() && (int) mDownX < grabber.getRight()) {
					startDrag(row, mTouchPos, (int) mDownY);
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (mDragPos != INVALID_POSITION) {
			if (action == MotionEvent.ACTION_MOVE) {
				mDragY = (int) ev.getY();
				invalidate();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				int from = mDragPos;
				// The drop row is computed before stopDrag resets the drag state.
				int to = getDropPosition((int) ev.getY());
				stopDrag();
				// A cancel ends the drag without a callback, and so does a release on the starting
				// row.
				if (action == MotionEvent.ACTION_UP && to != from) {
					mDropListener.drop(from, to);
				}
			}
			// Every event is consumed while dragging, so the list itself does not scroll.
			return true;
		}
		if (action == MotionEvent.ACTION_UP && mRemoveListener != null && mTouchPos != INVALID_POSITION) {
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			// The swipe width is the view width, capped by screenWidth when that has been set.
			int width = screenWidth > 0 ? Math.min(getWidth(), screenWidth) : getWidth();
			// The horizontal travel must exceed the touch slop, a third of the width and twice the
			// vertical travel. With width 600 it must exceed 200 px, so a 250 px swipe with 130 px
			// vertical fails because 250 < 260.
			if (dx > mTouchSlop && dx > width / 3 && dx > dy * 2) {
				int which = mTouchPos;
				mTouchPos = INVALID_POSITION;
				// 这一下不再算点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
				// Passing the cancelled event on makes ListView end the gesture as a cancel.
				super.onTouchEvent(ev);
				mRemoveListener.remove(which);
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void startDrag(View row, int position, int y) {
		// Each side is at least 1 because createBitmap rejects a zero width or height, which a row
		// that has not been laid out can have.
		mDragBitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(mDragBitmap));
		mGrabOffset = y - row.getTop();
		mDragY = y;
		mDragPos = position;
		// The adapter is told which row is being dragged so it can hide that row while the image
		// stands in for it.
		if (getAdapter() instanceof IconicAdapter) {
			IconicAdapter adapter = (IconicAdapter) getAdapter();
			adapter.isHidden = true;
			adapter.setDragPosition(position);
		}
		invalidate();
	}

	private void stopDrag() {
		mDragPos = INVALID_POSITION;
		if (mDragBitmap != null) {
			// The bitmap's memory is freed at once. Nulling the field stops dispatchDraw from
			// painting it.
			mDragBitmap.recycle();
			mDragBitmap = null;
		}
		// Passing false only makes the rows visible again, without a relayout.
		unExpandViews(false);
	}

	/** 手指所在的行；在第一行之上为第一行，在末行之下为末行 */
	private int getDropPosition(int y) {
		int position = pointToPosition(getWidth() / 2, y);
		if (position == INVALID_POSITION) {
			// A miss can fall in the divider gap between rows, so the point one divider height
			// higher is tried next.
			position = pointToPosition(getWidth() / 2, y - getDividerHeight());
		}
		if (position == INVALID_POSITION) {
			View first = getChildAt(0);
			// If both probes miss, y above the first child gives the first visible position, and
			// any other y gives the last item.
			position = first != null && y < first.getTop() ? getFirstVisiblePosition() : getCount() - 1;
		}
		// The clamp keeps the result in 0..getCount()-1, even if a probe result falls outside it.
		return Math.max(0, Math.min(position, getCount() - 1));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			// The image top follows the finger less the grab offset. When screenHeight is set, the
			// top is kept so the image's bottom stays within it. It is never allowed above 0, and
			// x is always 0.
			int top = mDragY - mGrabOffset;
			if (screenHeight > 0) {
				top = Math.min(top, screenHeight - mDragBitmap.getHeight());
			}
			canvas.drawBitmap(mDragBitmap, 0, Math.max(0, top), mDragPaint);
		}
	}

	/**
	 * 各行恢复显示。deletion 为 true 表示行已增删或换了位置，立即重新排列。
	 */
	public void unExpandViews(boolean deletion) {
		if (getAdapter() instanceof IconicAdapter) {
			((IconicAdapter) getAdapter()).isHidden = false;
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(View.VISIBLE);
		}
		if (deletion) {
			// Lays out the rows again immediately, so changed data is placed before the next draw.
			layoutChildren();
		}
		invalidate();
	}

	/** 上移后恢复各行，并让移到 position 的行露出来 */
	public void unUpExpandViews(boolean deletion, int position) {
		unExpandViews(deletion);
		if (position < getFirstVisiblePosition()) {
			// Scrolls only when the target row sits above the visible range.
			setSelection(position);
		}
	}

	/** 下移后恢复各行，并让移到 position 的行露出来 */
	public void unDownExpandViews(boolean deletion, int position) {
		unExpandViews(deletion);
		if (position > getLastVisiblePosition() && getChildCount() > 0) {
			// Places the target row near the bottom, using the first child's height as the row
			// height. The child-count check guarantees that getChildAt(0) exists.
			setSelectionFromTop(position, getHeight() - getChildAt(0).getHeight());
		}
	}
}
