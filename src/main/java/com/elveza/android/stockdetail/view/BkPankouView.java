/*
 * Draws only the ten paired label rows and their Package5048 values, starting at the top edge;
 * these are the same rows BaojiaView draws below its five-level block. set5048 stores the package,
 * and with none set onDraw paints just the background. Text size, gap and margin are fixed at the
 * first draw.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.View;

import com.elveza.android.network.bean.Package5048;
import com.elveza.gpad.mocha.R;

/**
 * 版块盘口，仅绘制 最高，最低，总手等信息
 */
public class BkPankouView extends View {

	private Paint paint;
	private float textHeight, lineMargin;
	private float marginLeft;
	private Package5048 pack;
	private String[] baojiaTitleLeft = {
			"最高",
			"今开",
			"总手",
			"均价",
			"涨停",
			"内盘",
			/**
			 * 受益(一)
			 */
			"受益(一)", "PE(动)", "股本", "总值", };
	private String[] baojiaTitleRight = {
			"最低",
			"换手",
			"金额",
			"量比",
			"跌停",
			"外盘",
			/**
			 * 净资产
			 */
			"净资产", "市盈率", "流通", "流值", };

	public BkPankouView(Context context) {
		super(context);
	}

	public void set5048(Package5048 pack) {
		this.pack = pack;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		initParam();// 初始化布局参数
		canvas.drawColor(getResources().getColor(R.color.min_back_color));
		paint.setColor(getResources().getColor(R.color.xy_min_frame_out));
		if (pack != null) {
			drawText(0, canvas);
			drawValue(0, canvas);
		}
	}

	private void initParam() {
		// Guarded by textHeight, so this runs once, at the first draw.
		if (!(textHeight > 0)) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(getResources().getDimension(R.dimen.zhishu_pankou_textsize));
			Paint.FontMetrics fmLeft = paint.getFontMetrics();
			// Uses the same top-to-descent line height as BaojiaView, scaled to 75% instead of
			// 70%.
			textHeight = (float) Math.ceil(fmLeft.descent - fmLeft.top) * 0.75f;
			// Ten rows share the height with eleven gaps: height 330 and textHeight 15 give (330 -
			// 150) / 11 ≈ 16.4, so the tenth baseline sits one gap above the bottom.
			lineMargin = (getHeight() - textHeight * (6 + 4)) / 11; // 10行字
			// The margin scales with width at 4/280 of it, so a 560 px view gets 8 px.
			marginLeft = getWidth() / 280f * 4;
		}
	}

	private void drawText(float startY, Canvas canvas) {
		float y = startY;
		paint.setTextAlign(Align.LEFT);
		// Each row adds text height and gap before drawing, so the first baseline is at textHeight
		// + lineMargin.
		for (int i = 0; i < baojiaTitleLeft.length; i++) {
			y += textHeight;
			y += lineMargin;
			paint.setColor(getResources()
					.getColor(R.color.xy_min_frame_out));
			canvas.drawText(baojiaTitleLeft[i], marginLeft, y, paint);
			paint.setColor(getResources()
					.getColor(R.color.xy_min_frame_out));
			canvas.drawText(baojiaTitleRight[i], marginLeft
					+ (float) (this.getWidth() / 2), y, paint);
		}
	}

	private void drawValue(float startY, Canvas canvas) {
		float y = startY;
		paint.setTextAlign(Align.LEFT);

		if (pack != null) {
			int[] startArr1 = { pack.getMaxPriceColor(),
					pack.getOpenPriceColor(), Color.WHITE,
					pack.getAvgPriceColor(), pack.getUpStopPriceColor(),
					pack.getInVolColor(), Color.WHITE, Color.WHITE,
					Color.WHITE, Color.WHITE };
			int[] startArr2 = { pack.getMinPriceColor(),
					Color.WHITE, Color.WHITE, Color.WHITE,
					pack.getDownStopPriceColor(), pack.getOutVolColor(),
					Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE };
			String[] strs1 = { pack.getMaxPrice(), pack.getOpenPrice(),
					pack.getTotalCount(), pack.getAvgPrice(),
					pack.getUpStopPrice(), pack.getInVol(),
					pack.getGains(), pack.getPE(), pack.getZongguben(),
					pack.getZongshizhi() };
			String[] strs2 = { pack.getMinPrice(),
					pack.getChangeHand(), pack.getTotalMoney(), pack.getLB(),
					pack.getDownStopPrice(), pack.getOutVol(),
					pack.getMoneyPerStock(), pack.getPEStatic(),
					pack.getLiutongguben(), pack.getLiuTongShiZhi() };
			// The loop runs to baojiaTitleLeft.length, so the four colour and string arrays above
			// need at least ten entries each, matched to the titles by index.
			for (int i = 0; i < baojiaTitleLeft.length; i++) {
				y += textHeight;
				y += lineMargin;
				paint.setColor(PankouView.getColor(startArr1[i]));
				paint.setTextAlign(Align.RIGHT);
				canvas.drawText(strs1[i], this.getWidth() / 2 - marginLeft, y, paint);
				paint.setColor(PankouView.getColor(startArr2[i]));
				canvas.drawText(strs2[i],
						this.getWidth() - marginLeft, y, paint);
			}
		}
	}

}
