/*
 * Draws a quote panel: a block of five sellTitle rows and five buyTitle rows from BaojiaViewData,
 * each block closed by a black divider, then ten rows pairing baojiaTitleLeft and baojiaTitleRight
 * labels with values from the data's Package5048. Until getPack5048 returns non-null, only the
 * background is painted. paintWuDang returns the y it reached, and drawText and drawValue both
 * start from that y so labels and values share baselines.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.view.View;

import com.elveza.android.network.bean.Package5048;
import com.elveza.android.stockdetail.bean.BaojiaViewData;
import com.elveza.gpad.mocha.R;

public class BaojiaView extends View {

	private BaojiaViewData data;
	private Paint paint;
	private float textHeight, lineMargin;
	private float marginLeft;
	private String[] sellTitle = { "卖五", "卖四", "卖三", "卖二", "卖一" };
	private String[] buyTitle = { "买一", "买二", "买三", "买四", "买五" };
	/**
	 * Index-aligned with baojiaTitleRight and with the colour and value arrays in drawValue; each
	 * holds ten entries, one per row.
	 */
	private String[] baojiaTitleLeft = { "最高", "今开", "总手", "均价", "涨停", "内盘",
	/**
	 * 受益(一)	 */
	"受益(一)", "PE(动)", "股本", "总值", };
	private String[] baojiaTitleRight = { "最低", "换手", "金额", "量比", "跌停", "外盘",
	/**
	 * 净资产	 */
	"净资产", "市盈率", "流通", "流值", };
	private Paint linePaint;

	public BaojiaView(Context context) {
		super(context);
		data = new BaojiaViewData();
		linePaint = new Paint();
	}

	public void setData(BaojiaViewData data) {
		this.data = data;
	}

	private void initParam() {
		// Runs on the first draw only, because textHeight stays positive afterwards.
		if (!(textHeight > 0)) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
			paint.measureText("");
			Paint.FontMetrics fmLeft = paint.getFontMetrics();
			// Line height is the top-to-descent span rounded up and scaled to 70%; for example, a
			// 20.3 px span rounds to 21 and gives 14.7.
			textHeight = (float) Math.ceil(fmLeft.descent - fmLeft.top) * 0.7f;
			// Twenty rows and twenty-one equal gaps fill the height: with height 630 and
			// textHeight 10 the gap is (630 - 200) / 21 ≈ 20.5, which leaves one gap below the
			// last baseline.
			lineMargin = (getHeight() - textHeight * 20) / 21; // 20行字
			marginLeft = 15;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initParam();// 初始化布局参数
		canvas.drawColor(getResources().getColor(R.color.min_back_color));
		paint.setColor(getResources().getColor(R.color.xy_min_frame_out));

		Package5048 pack = data.getPack5048();
		if (pack != null) {
			float y = paintWuDang(canvas);// 绘制五档数据，并返回绘制高度，最后需要加上
			drawText(y, canvas);
			drawValue(y, canvas);
		}
	}

	
	/**
	 * 
	 * @param canvas
	 * @return 画完五档的高度（即Y坐标）
	 */
	private float paintWuDang(Canvas canvas) {
		// Each row first moves y down by one gap and one text height, so y is always the baseline
		// of the row just drawn.
		float y = 0f;
		// Prices are right-aligned half the width of "99.99" past the centre, so a price of that
		// width sits centred in the view.
		float x = this.getWidth() / 2 + paint.measureText("99.99") / 2;
		int i;
		for (i = 0; i < sellTitle.length; i++) {
			y += lineMargin;
			y += textHeight;
			paint.setColor(getResources()
					.getColor(R.color.xy_min_frame_out));
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(sellTitle[i], marginLeft, y, paint);
			paint.setTextAlign(Align.RIGHT);
			// The first block uses entries 0 to 4 of bynsale and iBuyAndSaleArray and the second
			// uses entries 5 to 9; column 0 is drawn at the price x and column 1 at the right
			// margin.
			paint.setColor(PankouView.getColor(data.bynsale[i]));
			canvas.drawText(data.iBuyAndSaleArray[i][0], x, y, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(
					data.iBuyAndSaleArray[i][1],
					this.getWidth() - marginLeft,
					y, paint);
		}

		// 5档之间的间隔，用黑色区分
		linePaint.setColor(Color.BLACK);
		// The divider sits midway into the gap after the last row, 2 px lower.
		canvas.drawLine(0, y + lineMargin / 2 + 2, this.getWidth(), y
				+ lineMargin / 2 + 2, linePaint);

		for (i = 0; i < buyTitle.length; i++) {
			y += lineMargin;
			y += textHeight;
			paint.setColor(getResources()
					.getColor(R.color.xy_min_frame_out));
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(buyTitle[i], marginLeft, y, paint);
			paint.setTextAlign(Align.RIGHT);
			paint.setColor(PankouView.getColor(data.bynsale[i + 5]));
			canvas.drawText(data.iBuyAndSaleArray[i + 5][0], x, y, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(
					data.iBuyAndSaleArray[i + 5][1],
					this.getWidth() - marginLeft,
					y, paint);
		}

		// 5档之间的间隔，用黑色区分
		linePaint.setColor(Color.BLACK);
		canvas.drawLine(0, y + lineMargin / 2 + 2, this.getWidth(), y
				+ lineMargin / 2 + 2, linePaint);

		return y;
	}

	private void drawText(float startY, Canvas canvas) {
		float y = startY;
		paint.setTextAlign(Align.LEFT);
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

		Package5048 pack = data.getPack5048();
		if (pack != null) {
			// Each colour and string lines up with the title at the same index, so adding a row
			// means editing all six arrays together, or the loop indexes past a shorter one.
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
			for (int i = 0; i < baojiaTitleLeft.length; i++) {
				y += textHeight;
				y += lineMargin;
				paint.setColor(PankouView.getColor(startArr1[i]));
				paint.setTextAlign(Align.RIGHT);
				// Values are right-aligned to end marginLeft before the centre and before the
				// right edge, facing titles that are left-aligned after marginLeft.
				canvas.drawText(strs1[i], this.getWidth() / 2 - marginLeft, y, paint);
				paint.setColor(PankouView.getColor(startArr2[i]));
				canvas.drawText(strs2[i],
						this.getWidth() - marginLeft, y, paint);
			}
		}

	}
}
