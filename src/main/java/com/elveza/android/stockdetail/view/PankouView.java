/*
 * Renders a stock quote panel from top to bottom on one canvas: five sell levels, a separator,
 * five buy levels, a "成交明细" title row with a "详" button, then eight trade-detail rows. onDraw
 * sizes everything once through initParam. It then chains paintWuDang, paintDetailTitle and
 * paintCJMX, and each one starts at the y where the previous one stopped. All three share one
 * Paint whose size, color and alignment each step changes, so their order matters. Values come
 * from the PankouViewData passed to setData. A touch inside the button rectangle recorded during
 * the last draw is forwarded to the OnDetailTapListener.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.stockdetail.bean.PankouViewData;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

public class PankouView extends View {

	private Paint paint;

	private float marginLeft;
	
	private float lineMargin;

	private float textHeight = 0;

	/**
	 * These arrays' lengths set the loop counts in paintWuDang. data.iBuyAndSaleArray and
	 * data.bynsale must therefore hold at least ten entries, with sells at 0-4 and buys at 5-9.
	 */
	private String[] sellTitle = new String[] { "卖五", "卖四", "卖三", "卖二", "卖一" };
	private String[] buyTitle = new String[] { "买一", "买二", "买三", "买四", "买五" };
	private String[] baojiaTitleLeft = new String[] { "最高", "今开", "总手", "均价", "涨停", "内盘", "受益(一)", "PE(动)", "股本", "总值" };
	private String[] baojiaTitleRight = new String[] { "最低", "换手", "金额", "量比", "跌停", "外盘", "净资产", "市盈率", "流通", "流值" };
	private PankouViewData data = new PankouViewData();
	GestureDetector detector;

	/**
	 * Hit area of the detail button. It is rewritten on each paintDetailTitle call and read by
	 * onTouchEvent, and it stays empty until the first draw, so earlier touches match nothing.
	 */
	private RectF detailRectF = new RectF();
	private int detailTextWidth = 0;
	private Bitmap detailRec = null;

	private Bitmap upArrow,downArrow;
	
	private OnDetailTapListener detailTapListener;
	
	/**
	 * Callback fired when a touch lands on the detail button.
	 */
	public interface OnDetailTapListener{
		public void onDetailTap();
	}
	
	public PankouView(Context context) {
		super(context);
	}

	private Paint linePaint = new Paint();

	public void setData(PankouViewData data) {
		this.data = data;
	}
	
	public void setDetailTapListener(OnDetailTapListener listener){
		detailTapListener = listener;
	}

	/**
	 * Runs its body once: a positive textHeight marks it done, so later size changes keep the
	 * first lineMargin. It reads getHeight, so it must run after layout, as it does from onDraw.
	 */
	private void initParam() {
		if (textHeight > 0) {
			return;
		}
		// Renders the nine-patch button background into a square bitmap twice the width of "详" at
		// dip14. For example, a 20 px glyph gives a 40x40 bitmap.
		if (detailRec == null) {
			paint = new Paint();
			paint.setTextSize(this.getResources().getDimension(R.dimen.dip14));
			detailTextWidth = (int)paint.measureText("详");
			
			NinePatchDrawable d = (NinePatchDrawable) this.getResources().getDrawable(R.drawable.stockbtn_normal);
			detailRec = Bitmap.createBitmap(detailTextWidth * 2, detailTextWidth * 2, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(detailRec);
			d.setBounds(0, 0, detailTextWidth * 2, detailTextWidth * 2);
			d.draw(canvas);
		}
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
		
		paint.measureText("");
		Paint.FontMetrics fm = paint.getFontMetrics();
		// The row height is 70% of the font's descent-to-top span. The view height is split into
		// 20 text rows and 21 gaps, so 420 px and textHeight 14 give (420-280)/21 ≈ 6.67 px gaps.
		textHeight = (float) Math.ceil(fm.descent - fm.top)*0.7f;
		lineMargin = (this.getHeight() -textHeight* 20) / 21 ;
		Bitmap upTmp = BitmapFactory.decodeResource(getResources(), R.drawable.uparrow);
		// The arrows keep their width but are squeezed to half a text row tall.
		upArrow = Bitmap.createScaledBitmap(upTmp, upTmp.getWidth(), (int)textHeight/2, false);
		Bitmap downTmp = BitmapFactory.decodeResource(getResources(), R.drawable.downarrow);
		downArrow = Bitmap.createScaledBitmap(downTmp, downTmp.getWidth(), (int)textHeight/2, false);
		
		marginLeft = 15;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initParam();
		
		canvas.drawColor(this.getResources().getColor(R.color.min_back_color));
		paint.setColor(this.getResources().getColor(R.color.xy_min_frame_out));
		
		float y = paintWuDang(canvas);
		y = paintDetailTitle(y, canvas);
		paintCJMX(canvas, y);
	}

	/**
	 * The row height is the dip16 line height plus two line margins, while the text is drawn at
	 * dip14. The button is right-aligned with 2*marginLeft padding, and its rectangle is stored
	 * for onTouchEvent. Returns the bottom of the row.
	 */
	private float paintDetailTitle(float startY, Canvas canvas) {
		paint.setTextSize(getResources().getDimension(R.dimen.dip16));
		paint.setColor(Color.WHITE);
		
		Paint.FontMetrics fm = paint.getFontMetrics();
		float titleHeight = (float) Math.ceil(fm.descent - fm.top)+lineMargin*2;
		paint.setTextSize(getResources().getDimension(R.dimen.dip14));
		// Alignment is still RIGHT from paintWuDang, so passing the center plus half the text
		// width centers the title.
		paintTextCenterOfTheLine("成交明细", (this.getWidth()/2+paint.measureText("成交明细")/2), startY+ titleHeight/2, canvas);
		
		paint.setColor(this.getResources().getColor(R.color.xy_min_frame_out));
		detailRectF = new RectF();
		float rectX = (this.getWidth() - detailRec.getWidth() - marginLeft * 2);
		float rectY = startY + (titleHeight - detailRec.getHeight()) / 2;

		canvas.drawBitmap(detailRec, rectX, rectY, paint);
		detailRectF.left = rectX;
		detailRectF.right = rectX + detailRec.getWidth();
		detailRectF.top = rectY;
		detailRectF.bottom = rectY + detailRec.getHeight();

		// With right alignment, ending half a glyph before the right edge of a button two glyphs
		// wide centers "详" in it.
		paintTextCenterOfTheLine("详", (detailRec.getWidth() - detailTextWidth / 2 + rectX), startY+ titleHeight/2, canvas);

		linePaint.setColor(this.getResources().getColor(R.color.xy_min_frame_out));
		canvas.drawLine(0, startY + titleHeight + 2, this.getWidth(), startY + titleHeight +2, linePaint);
		

		return startY + titleHeight;
	}

	private float paintWuDang(Canvas canvas) {
		float y=0;
		// The right edge of the price column lies half a "99.99" past the center, and volumes are
		// right-aligned at the right margin.
		float x = this.getWidth()/2+paint.measureText("99.99")/2;
		for (int i = 0; i < sellTitle.length; i++) {
			// Each row advances y by one gap and one text height, then draws on that baseline.
			y += lineMargin;
			y += textHeight;
			paint.setColor(this.getResources().getColor(R.color.xy_min_frame_out));
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(sellTitle[i], marginLeft, y, paint);
			
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(getColor(data.bynsale[i]));
			canvas.drawText(data.iBuyAndSaleArray[i][0], x, y, paint);
			
			paint.setColor(Color.WHITE);
			canvas.drawText(data.iBuyAndSaleArray[i][1], this.getWidth()-marginLeft, y, paint);
		}

		linePaint.setColor(Color.BLACK);
		canvas.drawLine(0, y + lineMargin/2, this.getWidth(), y + lineMargin/2, linePaint);

		for (int i = 0; i < buyTitle.length; i++) {
			y += lineMargin;
			y += textHeight;
			paint.setColor(this.getResources().getColor(R.color.xy_min_frame_out));
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(buyTitle[i], marginLeft, y, paint);

			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(getColor(data.bynsale[i + 5]));
			canvas.drawText(data.iBuyAndSaleArray[i + 5][0], x, y, paint);
			
			paint.setColor(Color.WHITE);
			canvas.drawText(data.iBuyAndSaleArray[i + 5][1], this.getWidth()-marginLeft, y, paint);
		}
		linePaint.setColor(Color.BLACK);
		canvas.drawLine(0, y + 3, this.getWidth(), y + 3, linePaint);
		return y + 3;

	}


	private void paintCJMX(Canvas canvas, float startY) {
		String[][] detailData = data.detailData;
		int[][] color = data.detailColor;
		float y = startY;
		float x = this.getWidth()/2+paint.measureText(detailData[0][0]) / 2;
		paint.setTextSize(this.getResources().getDimension(R.dimen.minline_textsize_left));
		// Fixed at eight rows, so detailData and detailColor need at least eight rows. Column 3 is
		// parsed as an integer to choose an up or down arrow, Integer.valueOf throws on
		// non-numeric text, and zero draws no arrow.
		for (int i = 0; i < 8; i++) {
			y += lineMargin;
			y += textHeight;
			paint.setColor(getColor(color[i][0]));
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(detailData[i][0], marginLeft, y, paint);

			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(getColor(color[i][1]));
			canvas.drawText(detailData[i][1], x, y, paint);
			paint.setColor(getColor(color[i][2]));
			canvas.drawText(detailData[i][2], this.getWidth()-marginLeft, y, paint);
			
			if(Integer.valueOf(detailData[i][3])>0){
				canvas.drawBitmap(upArrow, x, y-upArrow.getHeight(), paint);
			}else if(Integer.valueOf(detailData[i][3])<0){
				canvas.drawBitmap(downArrow, x, y-downArrow.getHeight(), paint);
			}
			
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the down event unconsumed, so the rest of the gesture is not
		// delivered here and the listener fires on the first touch.
		if(detailRectF.contains(event.getX(), event.getY()) && detailTapListener!=null){
			detailTapListener.onDetailTap();
		}
		return false;
	}

	private void paintTextCenterOfTheLine(String text, float x, float y, Canvas canvas) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Moves the baseline so that the font's top-to-bottom box is centered on y: y + (bottom -
		// top)/2 - bottom.
		float textWidth = fontMetrics.bottom - fontMetrics.top;

		y = y + (textWidth) / 2 - fontMetrics.bottom;
		canvas.drawText(text, x, y, paint);
	}

	/**
	 * Maps Color.GREEN and 0xff00cc00 to the green resource color and Color.RED to the red one,
	 * then passes the result back through itself. Other values return unchanged.
	 */
	public static int getColor(int color1) {

		if (color1 == Color.GREEN) {
			color1 = getColor(PadApplication.getMyApp().getResources().getColor(R.color.up_dr_text_green_color));
		} else if (color1 == Color.RED) {
			color1 = getColor(PadApplication.getMyApp().getResources().getColor(R.color.up_pr_text_red_color));
		} else if (color1 == Color.RED) {
			color1 = getColor(PadApplication.getMyApp().getResources().getColor(R.color.up_pr_text_red_color));
		} else if (color1 == 0xff00cc00) {
			color1 = getColor(PadApplication.getMyApp().getResources().getColor(R.color.up_dr_text_green_color));
		}
		return color1;
	}

}
