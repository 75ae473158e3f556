/*
 * Draws an 8-row by 4-column text grid: columns 0 and 2 hold fixed labels from two string arrays,
 * and columns 1 and 3 hold values from setData. Every cell starts white, and setColor overrides
 * six of the value cells. setData, clearData and setColor only change state, so the text appears
 * on the next draw. Cell positions are computed once, on the first draw that has a non-zero size.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.gpad.mocha.R;

public class FVolumnMiddleView extends View {
	
	private final int ROWS = 8;
	private final int COLS = 4;
	
	private Paint mPaint;
	private String[][] data;
	private int[][] color, xOffset, yOffset;
	
	private Resources mRes;

	private int mWidth, mHeight;
	
	private int textSize = 16;
	
	private final int UP_OFFSET = 2;
	private final int MIDDLE_SPACE = 20;
	
	public FVolumnMiddleView(Context context) {
		super(context);
		init();
	}

	public FVolumnMiddleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FVolumnMiddleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		textSize = getResources().getDimensionPixelSize(R.dimen.fts_common_text_size);
		data = new String[ROWS][COLS];
		color = new int[ROWS][COLS];
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(android.R.color.primary_text_dark));
        mPaint.setTextSize(textSize);
        
        mRes = getResources();
        
        // Each array needs at least ROWS entries, or the loop below throws.
        String[] sArr1 = mRes.getStringArray(R.array.fts_string_arr1);
        String[] sArr2 = mRes.getStringArray(R.array.fts_string_arr2);
        
        for(int i=0;i<ROWS;i++){
        	data[i][0] = sArr1[i];
        	data[i][1] = "";
        	data[i][2] = sArr2[i];
        	data[i][3] = "";
        }
        
        xOffset = new int[ROWS][COLS];
        yOffset = new int[ROWS][COLS];
		
		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLS; j++) {
				color[i][j] = 0xFFFFFFFF;
			}
		}
		// The two value cells in row 4 get fixed colors that setColor never changes.
		color[4][1] = 0xFF00CC00;
		color[4][3] = 0xFFFF0000;
	}
	
	public void setData(String[] prices, String[] counts){
		// Arrays of any other length are ignored, and the old values stay.
		if (prices.length == ROWS && counts.length == ROWS) {
			for (int i = 0; i < ROWS; i++) {
				data[i][1] = prices[i];
				data[i][3] = counts[i];
			}
		}
	}
	
	public void clearData(){
		for (int i = 0; i < ROWS; i++) {
			data[i][1] = "";
			data[i][3] = "";
		}
	}
	
	public void setColor(int hightColor, int avgColor, int lowColor, int nowColor, int totalColor, int volColor) {
		color[0][1] = hightColor;
		color[1][1] = avgColor;
		color[0][3] = lowColor;
		color[1][3] = nowColor;
		color[2][3] = totalColor;
		color[7][3] = volColor;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mWidth == 0 || mHeight == 0) {
			
			mWidth = getWidth();
			mHeight = getHeight();
			for (int i = 0; i < ROWS; i++) {
				for (int j = 0; j < COLS; j++) {
					
					int diff = 0;
					if(j == 1){
						diff = - MIDDLE_SPACE / 2;
					}
					if(j == 2){
						diff = + MIDDLE_SPACE / 2;
					}
					
					// Value columns are right-aligned at the end of their quarter and label
					// columns left-aligned at its start, with MIDDLE_SPACE split around the
					// centre. With a width of 400, column 0 sits at 0, column 1 at 2*100-10 = 190,
					// column 2 at 200+10 = 210 and column 3 at 400.
					if(j%2 == 1){
						xOffset[i][j] = (j + 1) * mWidth/COLS + diff;
					}else{
						xOffset[i][j] = j * mWidth/COLS + diff;
					}
					// The baseline is the bottom of the row minus UP_OFFSET; with a height of 320,
					// row 0 sits at 40-2 = 38.
					yOffset[i][j] = (i+1) * mHeight/ROWS - UP_OFFSET;
				}
			}
		}
		for (int i = 0; i < ROWS; i++) {
			for (int j = 0; j < COLS; j++) {
				mPaint.setColor(color[i][j]);
				if(j%2 == 1){
					mPaint.setTextAlign(Paint.Align.RIGHT);
				}else{
					mPaint.setTextAlign(Paint.Align.LEFT);
				}
				canvas.drawText(data[i][j], xOffset[i][j], yOffset[i][j], mPaint);

			}
		}
		
		
	}
}
