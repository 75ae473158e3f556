/*
 * Displays a drawable through an image matrix that the user can drag with one finger and
 * pinch-zoom with two. fitScreen recomputes the centered fit whenever the drawable or the area
 * size changes, and stores that fit scale in minScale as the zoom floor. onTouchEvent rebuilds the
 * matrix from a copy saved when the gesture starts, and keepInArea re-aligns it to the area before
 * it is applied. The area is screen_W and screen_H, or the activity's display size when those are
 * unset and an activity has been given.
 */
package com.cynono.android.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、两指缩放的图片。图片先按setScreen_W/setScreen_H给出的区域居中缩放到完整显示（不放大），
 * 最多放大到该比例的4倍；轻点（没有拖动或缩放）触发OnClickListener。
 */
public class DragImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final float MAX_SCALE = 4f;
	/**
	 * Pixel tolerance used both to tell a tap from a drag and as the smallest finger spacing that
	 * counts as a pinch.
	 */
	private static final int CLICK_SLOP = 10;

	private Activity mActivity;
	private int screen_W;
	private int screen_H;

	private Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when a gesture starts. Each move rebuilds the matrix from it, so steps do not
	 * add up and drift.
	 */
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;
	private float minScale = 1f;
	private int mode = NONE;
	private boolean moved;

	public DragImageView(Context context) {
		super(context);
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
		fitScreen();
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
		fitScreen();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitScreen();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitScreen();
	}

	private int getAreaW() {
		// An explicit size wins. With no size and no activity this returns 0, which makes
		// fitScreen skip.
		if (screen_W > 0 || mActivity == null) {
			return screen_W;
		}
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private int getAreaH() {
		if (screen_H > 0 || mActivity == null) {
			return screen_H;
		}
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 按显示区域居中完整显示图片
	 */
	private void fitScreen() {
		Drawable d = getDrawable();
		int w = getAreaW();
		int h = getAreaH();
		if (d == null || w <= 0 || h <= 0 || d.getIntrinsicWidth() <= 0
				|| d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// For example, a 2000x1000 image in a 1000x800 area gives min(0.5, 0.8) = 0.5, then a
		// translation of (0, 150) centers it. Images smaller than the area stay at 1.
		minScale = Math.min(1f, Math.min(w / dw, h / dh));
		matrix.reset();
		matrix.setScale(minScale, minScale);
		matrix.postTranslate((w - dw * minScale) / 2, (h - dh * minScale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than the slop are ignored, and the gesture stays a drag.
			if (oldDist > CLICK_SLOP) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
				// Marks the gesture as moved so lifting the fingers does not count as a tap.
				moved = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				float dx = event.getX() - start.x;
				float dy = event.getY() - start.y;
				// Movement within the slop leaves the image still, so a slightly shaky tap still
				// clicks.
				if (Math.abs(dx) > CLICK_SLOP || Math.abs(dy) > CLICK_SLOP) {
					moved = true;
				}
				if (moved) {
					matrix.set(savedMatrix);
					matrix.postTranslate(dx, dy);
				}
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > CLICK_SLOP) {
					// For example, with current 0.5 and minScale 0.5, spreading the fingers from
					// 100 to 300 gives 1.5, which lies within 0.5 to 2.0, so the ratio applied to
					// the saved matrix is 3.
					float scale = newDist / oldDist;
					float current = getScale(savedMatrix);
					float target = Math.max(minScale,
							Math.min(minScale * MAX_SCALE, current * scale));
					scale = target / current;
					matrix.set(savedMatrix);
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			// Runs after every move so a drag or zoom can never leave empty margins inside the
			// area.
			keepInArea();
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				// Fires any OnClickListener only when the gesture never moved or zoomed.
				performClick();
			}
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// After one finger lifts, the other finger does nothing until the next ACTION_DOWN
			// starts a fresh drag.
			mode = NONE;
			break;
		}
		return true;
	}

	private float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float getScale(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		// Only the X scale is read, since this view only ever applies equal X and Y scaling.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 比区域小的方向居中，比区域大的方向不留空边
	 */
	private void keepInArea() {
		Drawable d = getDrawable();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		int w = getAreaW();
		int h = getAreaH();
		float dx = 0;
		float dy = 0;
		// For example, an image 1500 wide in a 1000-wide area with left at 100 gets dx = -100,
		// pulling its edge back to 0.
		if (rect.width() <= w) {
			dx = (w - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < w) {
			dx = w - rect.right;
		}
		if (rect.height() <= h) {
			dy = (h - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < h) {
			dy = h - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}
}
