/*
 * Wraps one drawable as a single-layer LayerDrawable and draws it tinted by a fixed colour in
 * MULTIPLY mode; the public constructor always picks that mode.
 */
package com.cynono.android.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * 带有颜色遮罩的drawable.
 * 
 */
public class XfermodeLayerDrawable extends LayerDrawable {
	// 遮罩的颜色
	private final int mCoverColor;
	// 绘制的模式
	private final PorterDuff.Mode mXfermode;

	/**
	 * 构造函数
	 * 
	 * @param drawable
	 *            源drawable
	 * @param coverColor
	 *            遮罩的颜色
	 */
	public XfermodeLayerDrawable(Drawable drawable, int coverColor) {
		this(drawable, coverColor, PorterDuff.Mode.MULTIPLY);
	}

	private XfermodeLayerDrawable(Drawable drawable, int coverColor, PorterDuff.Mode mode) {
		super(new Drawable[] { drawable });
		mCoverColor = coverColor;
		mXfermode = mode;
	}

	/**
	 * The drawable is drawn into an offscreen layer so that the colour fill multiplies only with
	 * its pixels and not with what is already on the canvas; MULTIPLY keeps the drawable's alpha,
	 * so transparent areas stay transparent.
	 */
	@Override
	public void draw(Canvas canvas) {
		// 设置画笔
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setXfermode(new PorterDuffXfermode(mXfermode));

		// 创建一个layer
		int sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
		// 把源drawable绘制到layer上
		getDrawable(0).draw(canvas);
		// 把遮罩绘制到layer上
		canvas.drawColor(mCoverColor, mXfermode);
		// 在canvas上显示layer
		canvas.restoreToCount(sc);
	}

}
