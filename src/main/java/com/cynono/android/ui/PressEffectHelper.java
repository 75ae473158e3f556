package com.cynono.android.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 给ImageView增加按压效果.
 */
public class PressEffectHelper {
	// 默认的按压颜色
	public static final int DEFAULT_PRESS_COLOR = Color.GRAY;

	/**
	 * 根据drawable和按压的颜色，创建一个带按压效果的drawable
	 * 
	 * @param normal
	 *            源drawable
	 * @param color
	 *            按压的颜色
	 * @return 带按压效果的drawable
	 */
	public static Drawable createDrawable(Drawable normal, int color) {
		Drawable pressed = new XfermodeLayerDrawable(normal, color);
		StateListDrawable drawable = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match. The empty set matches every
		// state, so it must be added last or the pressed entry is never chosen.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}

	/**
	 * 给View替换一个带按压效果的drawable
	 * 
	 * @param v
	 *            设置背景的View
	 * @param normal
	 *            原来的drawable
	 * @param color
	 *            按压时的颜色
	 */
	public static void addPressEffect(View v, Drawable normal, int color) {
		Drawable drawable = createDrawable(normal, color);
		// An ImageView gets the result as its image content. Any other view gets it as its
		// background.
		if (v instanceof ImageView) {
			((ImageView) v).setImageDrawable(drawable);
		} else {
			v.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 给View的background替换一个带按压效果的drawable
	 * 
	 * @param v
	 *            设置背景的View
	 * @param normal
	 *            原来的drawable
	 * @param color
	 *            按压时的颜色
	 */
	public static void addPressEffectForBackground(View v, Drawable normal,
			int color) {
		Drawable drawable = createDrawable(normal, color);
		v.setBackgroundDrawable(drawable);
	}

	/**
	 * 给ImageView增加按压效果.设置默认的按压图片的颜色为灰色
	 * 
	 * @param v
	 *            ImageView对象
	 */
	public static void addPressEffect(ImageView v) {
		addPressEffect(v, DEFAULT_PRESS_COLOR);
	}

	/**
	 * 给ImageView增加按压效果.
	 * 
	 * @param v
	 *            ImageView对象
	 * @param color
	 *            按压时图片的颜色
	 */
	public static void addPressEffect(ImageView v, int color) {
		// Wraps the image the view holds right now, so set the image before calling this.
		addPressEffect(v, v.getDrawable(), color);
	}

	/**
	 * 给View增加按压效果.设置默认的按压颜色为灰色
	 * 
	 * @param v
	 *            View对象
	 */
	public static void addPressEffect(View v) {
		addPressEffect(v, DEFAULT_PRESS_COLOR);
	}

	/**
	 * 给View增加按压效果.
	 * 
	 * @param v
	 *            View对象
	 * @param color
	 *            按压时的颜色
	 */
	public static void addPressEffect(View v, int color) {
		// Wraps the background the view holds right now. A later setBackground call replaces the
		// press effect.
		addPressEffect(v, v.getBackground(), color);
	}
}
