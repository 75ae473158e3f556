/*
 * A cursor overlay for the K-line chart: a PriceView label on the left and a gray horizontal line
 * drawn from the label's right edge to the view's width. Callers position the view using
 * getLineLocation and call refresh after changing the selection, because the label only reads the
 * price while it is measured.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.gpad.mocha.R;
import com.elveza.gpad.quote.fragment.KLineFragment;

/**
 * K线图上的横向光标: 左侧是选中K线收盘价的标签(PriceView), 右侧是一条横线。 横线在本视图中的位置由
 * getLineLocation() 给出, 选中前隐藏。
 */
public class HorizontalLineView extends LinearLayout {

	private PriceView priceView;
	private Paint paint = new Paint();
	private int lineLocation = 0;

	public HorizontalLineView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The view stays invisible until a caller shows it for a selection.
		setVisibility(View.INVISIBLE);// 默认情况下隐藏起来
		setOrientation(LinearLayout.HORIZONTAL);
		// A LinearLayout does not call onDraw by default, and without this line the horizontal
		// line would never be drawn.
		setWillNotDraw(false);
		priceView = new PriceView(context);
		addView(priceView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// 标签高度与 PriceView 相同, 横线在标签的竖直中间
		paint.setTextSize((int) getResources().getDimension(R.dimen.indication_textsize));
		// Example: a text size of 20 gives (20 + 2) / 2 = 11 pixels from the top, the vertical
		// middle of the label.
		lineLocation = ((int) paint.getTextSize() + 2) / 2;
		paint.setColor(Color.GRAY);
	}

	public void setSharedData(KLineFragment.SharedData aSharedData) {
		priceView.setSharedData(aSharedData);
	}

	/**
	 * 横线相对本视图顶部的位置
	 */
	public int getLineLocation() {
		return lineLocation;
	}

	/**
	 * 重新取价格并重画, PriceView 只在测量时取价格
	 */
	public void refresh() {
		// requestLayout makes PriceView measure again, which is where it reads the new price;
		// invalidate alone would redraw the old value.
		priceView.requestLayout();
		priceView.invalidate();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line starts at the label's right edge, so it never crosses the price text.
		canvas.drawLine(priceView.getRight(), lineLocation, getWidth(), lineLocation, paint);
	}
}
