/*
 * Draws a K-line technical-indicator panel, with a date row below it, into an off-screen bitmap
 * that onDraw copies to the screen. Either paint() or onDraw (when the bitmap is missing or
 * recycled) builds the canvas and bitmap in setupCanvas, which then calls rePaint. rePaint clears
 * the area and draws the frame. If the shared data is paintable, it also draws the date row and
 * then either a trade hint (negative indexType) or the selected indicator. Chart data comes from
 * the SharedData passed to setSharedData, and money-flow arrays are read from the KLineFragment
 * passed to setKLineFragMentContext, so both must be set before data is painted.
 */
package com.elveza.android.stockdetail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;

import com.cynono.android.app.Drawer;

import com.elveza.android.berlin.Stock;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.stockdetail.kline.TradeHint;
import com.elveza.android.stockdetail.kline.index.Index;
import com.elveza.android.stockdetail.kline.index.IndexBOLL;
import com.elveza.android.stockdetail.kline.index.IndexDDX;
import com.elveza.android.stockdetail.kline.index.IndexDDY;
import com.elveza.android.stockdetail.kline.index.IndexDDZ;
import com.elveza.android.stockdetail.kline.index.IndexFactory;
import com.elveza.android.stockdetail.kline.index.IndexZJQS;
import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.R;
import com.elveza.gpad.quote.fragment.KLineFragment;

/**
 * 技术指标图形区
 */
public class IndexView extends AbsView {

	/**
	 * Returns null until paintIndex has built the first indicator object.
	 */
	public Index getIndex() {
		return mIndex;
	}

	private Index mIndex;
	private Canvas myCanvas = null;
	/**
	 * Static, so every IndexView instance shares one indicator type; a negative value selects the
	 * trade hint instead of an indicator.
	 */
	private static int indexType = 0;
	private Rect indexRect;
	Paint paint = new Paint();
	private KLineFragment.SharedData sharedData;
	private TradeHint tradeHint;
	private Resources resource;
	private int dateRowHeight;
	private int marginLeft = 0;
	private KLineFragment mKLineFragment;


	public IndexView(Context context) {
		super(context);
		init(context);
	}

	public IndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setKLineFragMentContext(KLineFragment context){
		mKLineFragment = context;
	}
	
	private void init(Context context) {
		setFocusable(true);
		setFocusableInTouchMode(true);

		resource = getResources();
		// Starts from the inherited mHeight, subtracts the three row heights and gives a quarter
		// of the rest to this panel's plot area.
		mHeight = (mHeight - resource.getDimensionPixelSize(R.dimen.cyclerow_height) - resource.getDimensionPixelSize(R.dimen.indexrow_height) - resource.getDimensionPixelSize(R.dimen.daterow_height)) / 4;
		dateRowHeight = resource.getDimensionPixelSize(R.dimen.daterow_height);// 获取时间区域(一个区域左、有右各一个 时间)高度

		paint.setTextSize(resource.getDimension(R.dimen.indication_textsize));
		// The left margin fits a five-digit label with a dot plus 3 px; the frame and the plot
		// both start at this x.
		marginLeft = (int) paint.measureText("99999.") + 3;
		// The plot rectangle covers only the mHeight rows, so the date row drawn below it stays
		// outside the indicator's area.
		indexRect = new Rect(marginLeft, 0, mWidth - 1, mHeight);

	}

	/**
	 * 初始化画布
	 */
	private void setupCanvas() {
		if (myCanvas == null) {
			myCanvas=new Canvas();
		}
		if (bitmap != null) {
			bitmap.recycle();
		}

		try {
			// The bitmap height adds the date row below the plot.
			bitmap = Bitmap.createBitmap(mWidth, mHeight + dateRowHeight, Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			// If allocation fails, the bitmap stays null and no repaint happens here; onDraw sees
			// the null bitmap and calls invalidate to retry.
			bitmap = null;
			System.gc();
			return;
		}
		myCanvas.setBitmap(bitmap);
		rePaint();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}
	
	private boolean checkHasMoneyIndex(String iCode){
		boolean hasFunc = false;
		
		// True for the three listed index codes, for A-shares and for sectors; paintIndex shows a
		// no-data hint for money-flow indicators on any other code.
		if(iCode.equals("SH000001") || iCode.equals("SZ399001") ||iCode.equals("SH000300") || Stock.isAShare(iCode) || Stock.isBanKuai(iCode)){
			hasFunc = true;
		}else {
			hasFunc =  false;
		}
		return hasFunc;
	}

	private void paintIndex(Canvas g) {

		// The indicator object is reused while the type is unchanged and rebuilt only after
		// setIndexType picks a different type.
		if (mIndex == null || indexType != mIndex.getIndexType()) {
			mIndex = IndexFactory.createIndex(indexRect, indexType);
		}
		//判断品种是否有此资金流向数据，如果没有，then 显示无资金历时数据提示
		if(!checkHasMoneyIndex(sharedData.code)){
			Log.d(IndexView.class.getSimpleName(), "check 1");
			// Cases 8 to 11 cast mIndex to a specific class, so mLastIndexType must match the type
			// mIndex was built from. Hint argument 0 marks a code without money-flow data, and 1
			// marks a cycle type other than 7.
			switch(KLineFragment.mLastIndexType){
				case 8:
					((IndexZJQS)mIndex).drawNoIndexHint(g, (byte) 0);
					return;
				case 9:
					((IndexDDX)mIndex).drawNoIndexHint(g, (byte) 0);
					return;
				case 10:
					((IndexDDY)mIndex).drawNoIndexHint(g, (byte) 0);
					return;
				case 11:
					((IndexDDZ)mIndex).drawNoIndexHint(g, (byte) 0);
					return;
			}
		}
		
		if (sharedData.mCycleType != 7) {
			Log.d(IndexView.class.getSimpleName(), "check 2");
			switch(KLineFragment.mLastIndexType){
				case 8:
					((IndexZJQS)mIndex).drawNoIndexHint(g, (byte) 1);
					return;
				case 9:
					((IndexDDX)mIndex).drawNoIndexHint(g, (byte) 1);
					return;
				case 10:
					((IndexDDY)mIndex).drawNoIndexHint(g, (byte) 1);
					return;
				case 11:
					((IndexDDZ)mIndex).drawNoIndexHint(g, (byte) 1);
					return;
			}
		}
		

		Log.d(IndexView.class.getSimpleName(), "checkHasMoneyIndex = " + checkHasMoneyIndex(sharedData.code)
				+ " , sharedData.mCycleType = " + sharedData.mCycleType);
		// For a supported code on cycle 7, a money-flow indicator draws only after the fragment's
		// matching array is loaded; until then the panel keeps just its background, frame and
		// dates. mKLineFragment must be set for this path.
		if(checkHasMoneyIndex(sharedData.code)  && sharedData.mCycleType == 7) {
			Log.d(IndexView.class.getSimpleName(), "check 3");
			switch(KLineFragment.mLastIndexType){
				case 8:
					if(mKLineFragment.MoneyData == null ){
						return;
					}
					break;
				case 9:
					if(mKLineFragment.DDXData == null ){
						return;
					}
					break;
				case 10:
					if(mKLineFragment.DDYData == null ){
						return;
					}
					break;
				case 11:
					if(mKLineFragment.DDZData == null ){
						return;
					}
					break;
			}
		}
		
		// For a code that Stock.isGZQH accepts, a BOLL indicator gets its decimal count raised by
		// 100, so mKDec 2 is passed as 102.
		mIndex.draw(g, sharedData.mKDatabuffer, sharedData.offset, sharedData.mKDatabuffer.length, sharedData.kLineWidth,
				Stock.isGZQH(sharedData.code) && (mIndex instanceof IndexBOLL) ? sharedData.mKDec+100 : (int) sharedData.mKDec, sharedData.mKTotalCount);

	}

	public void setSharedData(KLineFragment.SharedData data) {
		sharedData = data;
	}

	protected void drawTradeHint(Canvas g) {
		if (sharedData.mCycleType <= 7) {
			if (tradeHint == null) {
				tradeHint = new TradeHint();
			}
			int data[][] = sharedData.mData;
			int count = data.length;
			int[][] dkData = new int[count][3];

			String code = sharedData.code;
			// The code is taken to carry a two-letter market prefix: "SH600000" gives simpleCode
			// "600000" and market 1, and any other prefix gives market 0.
			String simpleCode = code.substring(2);
			int market = code.startsWith("SH") ? 1 : 0;
			int lineType = sharedData.mCycleType;
			boolean isST = simpleCode.toLowerCase().startsWith("st");
			boolean isZS = Stock.isDaPan(code);

			Logger.v("DK", "sharedData.mIndex:" + sharedData.mIndex);

			// An mIndex of -1 means no selection and picks the latest bar. computeIndex
			// clamps the index to the data.
			int index = computeIndex(sharedData.mIndex);
			String str = DKIndex.computeDKMsg(index, count, data, dkData, simpleCode, market, lineType, isST, isZS);
			tradeHint.setHint(str, marginLeft);

			// An eight-digit value is shown as it is; any other length is formatted through
			// Drawer.parseIntToTimeWithYear.
			String strD = String.valueOf(data[index][0]);
			if (strD.length() != 8) {
				strD = Drawer.parseIntToTimeWithYear(data[index][0]);
			}
			tradeHint.draw(g, strD, resource, mWidth);
		}
	}

	/**
	 * 画边框
	 */
	private void paintFrame(Canvas g) {
		paint.setStyle(Paint.Style.STROKE);// 无填充
		paint.setColor(resource.getColor(R.color.frame_edgecolor));
		g.drawRect(marginLeft, 0, mWidth - 1, mHeight - 1, paint);
	}

	/**
	 * 设置指标类型
	 */
	public void setIndexType(int type) {

		indexType = type;
	}

	public int getIndexType() {
		return indexType;
	}

	// 画时间
	private void paintDate(Canvas g) {
		int[][] alData = sharedData.mData;
		// At least offset + 1 rows are needed, because the left label reads the row at offset.
		if (alData == null || alData.length <= sharedData.offset)
			return;

		int pixelsize = (int)resource.getDimension(R.dimen.daterow_textsize);
		paint.setTextSize(pixelsize);
		paint.setColor(0xffAAAAAA);

		// 左
		String strleft = String.valueOf(alData[sharedData.offset][0]);
		if (strleft.length() != 8) {
			// Only the formatted string from substring(4) onward is shown.
			strleft = Drawer.parseIntToTimeWithYear(alData[sharedData.offset][0]).substring(4);
		}
		// 右
		String strright = String.valueOf(alData[alData.length - 1][0]);
		if (strright.length() != 8) {
			strright = Drawer.parseIntToTimeWithYear(alData[alData.length - 1][0]).substring(4);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		// 文字到日期行底部的距离
		int paddingBottom = (dateRowHeight - pixelsize) / 2 + 2;
		paint.setTextAlign(Paint.Align.LEFT);
		g.drawText(strleft, marginLeft + 5, mHeight + dateRowHeight - paddingBottom, paint);

		paint.setTextAlign(Paint.Align.RIGHT);
		g.drawText(strright, mWidth - 5, mHeight + dateRowHeight - paddingBottom, paint);

		// Resets the shared paint to no anti-aliasing and stroke style before later drawing.
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.STROKE);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs and always asks for the plot height plus the date row.
		setMeasuredDimension(mWidth, mHeight + dateRowHeight);
	}

	protected int computeIndex(int curIndex) {
		// With offset 40, curIndex 5 gives 45, which is clamped to 29 when there are 30 rows;
		// curIndex -1 picks the last row.
		int index = curIndex > -1 ? curIndex + sharedData.offset : sharedData.mData.length - 1;
		return Math.max(0, Math.min(sharedData.mData.length - 1, index));
	}

	protected void rePaint() {
		Log.d(KLineView.class.getSimpleName(), "IndexView call rePaint");
		if (myCanvas == null) {
			return;
		}
		// Clears the whole bitmap, date row included, so nothing from the previous frame remains.
		paint.setColor(resource.getColor(R.color.min_back_color));
		paint.setStyle(Paint.Style.FILL);
		myCanvas.drawRect(0, 0, mWidth, mHeight + dateRowHeight, paint);

		paintFrame(myCanvas);

		// Without paintable data only the background and frame are drawn.
		if (sharedData == null || !sharedData.mPaintable || sharedData.mData == null)
			return;
		paintDate(myCanvas);

		if (indexType < 0) {
			drawTradeHint(myCanvas);
		} else {
			paintIndex(myCanvas);
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Log.d(KLineView.class.getSimpleName(), "IndexView call onDraw");
		if (bitmap == null || bitmap.isRecycled()) {
			Log.d(KLineView.class.getSimpleName(), "IndexView bitmap == null || bitmap.isRecycled()");
			setupCanvas();
		}
		if (bitmap != null) {
			Log.d(KLineView.class.getSimpleName(), "IndexView bitmap != null");
			canvas.drawBitmap(bitmap, 0, 0, paint);
		} else {
			Log.d(KLineView.class.getSimpleName(), "IndexView bitmap == null");
			// Schedules another onDraw so that bitmap creation is tried again.
			invalidate();
		}

	}

	@Override
	public void paint() {
		// On the first call setupCanvas creates the bitmap and already repaints once before this
		// rePaint runs.
		if (myCanvas == null) {
			setupCanvas();
		}
		rePaint();
	}



}
