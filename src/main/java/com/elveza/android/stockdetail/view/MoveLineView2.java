/*
 * Draws a gray crosshair over a chart, with the time and price it points at. The vertical line
 * runs at sLineX from the top to the top of the bottom strip, and the horizontal line runs at
 * hLineY from marginLeft to the right edge of the left two-thirds of the view. Callers set those
 * coordinates, the time and price strings, and isShowMoveLine. onDraw calls paint, which draws
 * only while that flag is set. paintTimeAndPrice then puts the time in a rounded box in the bottom
 * strip of height height3, and the price in a box at the left that is kept within the upper area
 * of height height1.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elveza.gpad.mocha.R;

public class MoveLineView2 extends AbsView{

	// 水平滑动线右端X坐标
	public int hLineRight = mWidth;

	// 水平滑动线Y轴坐标值
	public int hLineY = 50;

	// 垂直交叉线下方时间文本
	public String time = "";

	// 水平交叉线左侧金额文本
	public String price = "";

	public int sLineX = 100;

	Paint mPaint = new Paint();
	public boolean isShowMoveLine = false;
	public int width = 0;
	public int height = 0;
	
	public int height3 = 0;
	public int height1 = 0;
	public int marginLeft = 0;

	public MoveLineView2(Context c) {
		super(c);
		
		// Sizes are read once here from the base class's mHeight and mWidth, and nothing in this
		// class recomputes them.
		this.height = super.mHeight;
		
		this.width = super.mWidth * 2 / 3;
		
		this.height3 = (int) getResources().getDimension(R.dimen.minline_height);
		// height1 is two thirds of what remains above the bottom strip. For example, height 300
		// and height3 30 give 180, the lowest y the price box may reach.
		this.height1 = (height - height3) * 2/3;
	}

	// 画十字移动线及时间、金额标签
	public void paint(Canvas gs) {
		cleanView(gs);
		if (isShowMoveLine) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.GRAY);

			// 画主界面线到幅图开始
			float y1 = hLineY;
			gs.drawLine(sLineX, 1, sLineX, height - height3, mPaint);
			gs.drawLine(marginLeft, y1, width-1, y1, mPaint);
			paintTimeAndPrice(gs);

		}

	}
	
	
	
	/** 
	 * 画移动垂直线右时间和金额背景
	 */
	private  void  paintTimeAndPrice(Canvas gs){
		
		// This left edge centers a box as wide as "000:000" on the vertical line. It is measured
		// with the paint from paint(), before the time text size is set.
		float tempXLeft = sLineX - mPaint.measureText("000:000") / 2;
		//画时间
		
		
		 mPaint = null;
		 mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_time));
		mPaint.setColor(Color.GRAY);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float ziHeight = (float) Math.ceil(fm.descent - fm.top);
		// The box is clamped between marginLeft and width. For example, width 400, a box 60 wide
		// and sLineX 390 give 360, and 360 + 60 > 400 moves it to 340.
		if (tempXLeft < marginLeft) {
			tempXLeft = marginLeft;
		}
		if (tempXLeft + (mPaint.measureText("000:000")) > width) {
			tempXLeft = width - mPaint.measureText("000:000");
		}
		
		if (tempXLeft + (mPaint.measureText("000:000")) > width) {
			gs.drawRoundRect(
					new RectF(width - mPaint.measureText("000:000"), height - height3+(height3 - ziHeight) / 2, width - 1,
							height-(height3 - ziHeight) / 2), (height3 -10) / 2,
					(height3 - 10) / 2, mPaint);
			mPaint.setColor(Color.BLACK);
			// The x offset centers a string as wide as "00:00" in the "000:000" box, and the
			// baseline sits 4/3 of the text size below the top of the strip.
			gs.drawText(time, width - (mPaint.measureText("000:000")+mPaint.measureText("00:00"))/2, height - height3 +4* mPaint.getTextSize() / 3, mPaint);
			
		}else{
			gs.drawRoundRect(
					new RectF(tempXLeft,  height - height3+(height3 - ziHeight) / 2, tempXLeft
							+ mPaint.measureText("000:000"), height-(height3 - ziHeight) / 2), (height3 -10) / 2,
					(height3 - 10) / 2, mPaint);
			mPaint.setColor(Color.BLACK);
			gs.drawText(time, (mPaint.measureText("000:000")-mPaint.measureText("00:00"))/2 + tempXLeft, height - height3 +4* mPaint.getTextSize() / 3, mPaint);
		}
		
		
		
		//画金额
		Paint mPaint_ = new Paint();
		mPaint_.setColor(Color.GRAY);
		float py = hLineY;
		// The price box is centered on the horizontal line, then clamped between 0 and height1.
		float tempY = py - ziHeight/ 2;
		if (tempY < 0) {
			tempY = 0;
		} else if (tempY + ziHeight > height1) {
			tempY = height1 - ziHeight;
		}
		mPaint_.setAntiAlias(true);
		mPaint_.setTextSize(getResources().getDimension(R.dimen.minline_textsize_time));
		// The box's right edge is the price text width plus 5 px padding past marginLeft.
		float tempYLeft = mPaint_.measureText(price) + 5+marginLeft;
		gs.drawRoundRect(
				new RectF(marginLeft + 1, tempY, tempYLeft, tempY
						+ ziHeight), (height3 - 10) / 2,
				(height3 - 10) / 2, mPaint_);
		mPaint_.setColor(Color.BLACK);

		gs.drawText(price, marginLeft+3, mPaint_.getTextSize() + tempY, mPaint_);
		
		
	}

	@Override
	public void paint() {
		
	}

	private void cleanView(Canvas gs) {
		
	}

	private void setupCanvas() {
		
	}
	
	@Override
	protected void onDraw(Canvas gss) {
		// The crosshair is drawn before the parent's own drawing.
		this.paint(gss);
		super.onDraw(gss);
	}


}
