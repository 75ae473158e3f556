/*
 * Draws a one-pixel dashed line, horizontal or vertical, in a colour and dash length read from the
 * GubaDashLine attributes. onMeasure fixes the thickness at 1 pixel, and onDraw strokes dashes
 * along the remaining length.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cynono.android.gubaproj.R;

public class DashLine extends View
{
	private static final byte HORIZONTAL = 0;
	private static final byte VERTICAL = 1;

	// 分割线的方向 0-横向，1-纵向
	private byte orientation = HORIZONTAL;

	private int color = Color.RED;// 设置颜色
	private int size = 1;// 每段虚线的长度

	private Paint paint = new Paint();
	
	public DashLine(Context context)
	{
		super(context);
	}

	public DashLine(Context context, AttributeSet attr)
	{
		super(context, attr);
		if (attr != null)
		{
			TypedArray typedArray = getContext().obtainStyledAttributes(attr,
					R.styleable.GubaDashLine, 0, 0);
			// Indices 0, 1 and 2 follow the order of the styleable's attributes; absent ones fall
			// back to horizontal, red and 1 pixel.
			orientation = (byte) typedArray.getInt(0, 0);
			color = typedArray.getColor(1, Color.RED);
			size = typedArray.getDimensionPixelSize(2, 1);
			typedArray.recycle();
		}
	}

	private void init()
	{
		// Keeps the size the parent allowed along the line and forces the other side to 1 pixel.
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		if (orientation==VERTICAL)
		{
			width = 1;
		}
		else
		{
			height = 1;
		}
		setMeasuredDimension(width, height);
	}

	private void paint(Canvas canvas, int width, int height)
	{
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(color);
		if (orientation==HORIZONTAL)
		{
			// Dashes are size long with a 3-pixel gap; for size 2 and width 20 they start at 1, 6,
			// 11 and 16. An orientation other than 0 or 1 draws nothing.
			for (int i = 1; i < width - 1; i = i + size + 3)
			{
				canvas.drawLine(i, 0, i + size, 0, paint);
			}
		}
		else if (orientation==VERTICAL)
		{
			for (int i = 1; i < height - 1; i = i + size + 3)
			{
				canvas.drawLine(0, i, 0, i + size, paint);
			}
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		init();
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		paint(canvas, getWidth(), getHeight());
	}
}
