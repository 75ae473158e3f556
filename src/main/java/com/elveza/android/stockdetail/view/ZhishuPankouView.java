/*
 * Draws an index quote panel of eleven rows, each with a gray label at the left and a value
 * right-aligned at the right margin. The values come from the Package5049 given to set5049. onDraw
 * clears to the background color and sizes the rows once through initParam. It draws the rows only
 * when a package has been set, and each value's color passes through PankouView.getColor.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.elveza.android.network.bean.Package5049;
import com.elveza.gpad.mocha.R;

public class ZhishuPankouView extends View {

	private Package5049 package5049;

	private Paint paint;

	private float marginLeft;
	
	private float lineMargin;

	private float textHeight = 0;
	
	public ZhishuPankouView(Context context) {
		super(context);
	}

	public void set5049(Package5049 s5049) {
		this.package5049 = s5049;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initParam();
		
		canvas.drawColor(this.getResources().getColor(R.color.min_back_color));
		paint.setColor(this.getResources().getColor(R.color.xy_min_frame_out));
		
		if(package5049!=null){
			paintPankou(canvas);
		}
		
	}
	
	
	private void initParam() {
		// Runs its body once, with a positive textHeight as the marker. It reads the view height,
		// so it is called from onDraw after layout.
		if (textHeight > 0) {
			return;
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.zhishu_pankou_textsize));
		
		Paint.FontMetrics fm = paint.getFontMetrics();
		// 75% of the line height per row. The height is split into 11 rows and 12 gaps, so 360 px
		// and textHeight 18 give (360-198)/12 = 13.5 px gaps.
		textHeight = (float) Math.ceil(fm.descent - fm.top)*0.75f;
		lineMargin = (this.getHeight() -textHeight* 11) / 12 ;
		
		marginLeft = 15;
	}
	
	
	/** 
	 * 绘制指数盘口
	 */
	private void paintPankou(Canvas canvas){
		float y = 0;
		String[] strs1 = new String[] { "最高指数", "最低指数", "今日开盘", "总成交量", "总成交额", "上证换手","内盘总量", "外盘总量", "上涨家数", "平盘家数", "下跌家数" };
		// colors[i] pairs with strs1[i] and strs2[i], so the three arrays must keep the same
		// length and order. The rising count uses red and the falling count green.
		int[] colors = new int[] { package5049.getHighPriceColor(), package5049.getLowPriceColor(), package5049.getOpenPriceColor(), Color.WHITE,Color.WHITE, Color.WHITE, package5049.getInVolColor(), package5049.getOutVolColor(), Color.RED, Color.WHITE, Color.GREEN };
		String[] strs2 = new String[] {package5049.getHighPrice(), package5049.getLowPrice(), package5049.getOpenPrice(), package5049.getTotalCount(), package5049.getTotalMoney(), package5049.getChangeHand(), package5049.getInnerPan(), package5049.getOutPan(), String.valueOf(package5049.getUpCnt()), String.valueOf(package5049.getEqualCnt()), String.valueOf(package5049.getDownCnt())};
		
		for (int i = 0; i < strs1.length; i++) {
			// Each row advances y by one gap and one text height before drawing on that baseline.
			y += lineMargin;
			y += textHeight;
			paint.setColor(this.getResources().getColor(R.color.xy_min_frame_out));
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(strs1[i], marginLeft, y, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(PankouView.getColor(colors[i]));
			canvas.drawText(strs2[i], this.getWidth()-marginLeft, y, paint);
		}
	}
	
}
