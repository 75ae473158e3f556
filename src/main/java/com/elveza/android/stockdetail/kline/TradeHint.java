/*
 * Draws a trade hint on a canvas: setHint stores the text and left margin, and draw prints a
 * yellow date header followed by the hint body in white, as wrapped, indented paragraphs. Each
 * block goes through paintTextByLines, and the baseline it returns is where the next block starts.
 */
package com.elveza.android.stockdetail.kline;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

public class TradeHint {
	/**
	 * Hints shorter than 16 characters, the length of this sample header, draw nothing.
	 */
	static private final int MINLENGHT = "2011/04/27明日操作揭示".length();
	private String hint;
	private int marginLeft;
	private Paint paint;
	
	public TradeHint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public void setHint(String str,int width) {
		hint = str;
		marginLeft = width;
	}
	
	public void draw(Canvas g,String date,Resources resources,int width) {		
		if(hint == null || hint.length() < MINLENGHT)return;
		
		String text = new String(hint);
		text = text.replace(" ", ""); //去掉空格
		text = text.replace(",", ", "); //逗号后加空格
				
		int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, resources.getDisplayMetrics());
		// With width 400 and marginLeft 100, lines wrap at 290 px and start at x 105, leaving 5 px
		// on each side.
		int lineWidth = width - marginLeft - 10;
		int y;
		paint.setTextSize(textSize);
		y = textSize + 1; //开始画
		String fisrtLine;
		StringBuilder builder = new StringBuilder();
		// A stamp longer than 8 characters is read as yyyyMMddHHmm and shown with the time;
		// otherwise only yyyyMMdd is used, followed by the next-day wording.
		if(date.length() > 8) {
			builder.append(date.substring(0,4))
				.append("/")
				.append(date.substring(4,6))
				.append("/")
				.append(date.substring(6,8))
				.append(" ")
				.append(date.substring(8,10))
				.append(":")
				.append(date.substring(10,12));
		} else {
			builder.append(date.substring(0,4))
				.append("/")
				.append(date.substring(4,6))
				.append("/")
				.append(date.substring(6,8))
				.append("明日");
		}
		builder.append("操作揭示");
		fisrtLine = builder.toString();
		paint.setColor(0xFFFFFF00);
		y = paintTextByLines(g, 5, y, fisrtLine, lineWidth, textSize);
		
		//按“或者”拆分
		int _index = text.indexOf("操作提示");
		// Everything up to and including the four-character marker is dropped; the body is then
		// split on the or-separator, which is added back after each four-space-indented piece
		// except the last.
		if(_index >= 0) {
			text = text.substring(_index + 4);
		}
		String[] lines = text.split("或者,");
		for (int i = 0, size = lines.length; i < size; i++) {
			lines[i] = "    ".concat(lines[i]);
			if(i < size - 1)
				lines[i] = lines[i].concat("或者,");
		}
		
		paint.setColor(0xFFFFFFFF);		
		for (int i = 0, size = lines.length; i < size; i++) {
			y = paintTextByLines(g, 5, y, lines[i], lineWidth, textSize);
		}
	}
	
	/**
	 * 逐行画字
	 * @return 返回Y坐标
	 */
	private int paintTextByLines(Canvas g, int startX, int startY,String line, int lineWidth, int textSize) {
		int totalCount = 0;
		int y = startY;
		int len;
		int size = line.length();
		
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(line);
		do {
			// breakText counts how many leading characters fit in lineWidth; an empty line still
			// draws once and moves y down one line.
			len = paint.breakText(strBuilder.substring(0), true, lineWidth, null);
			String thisLine = new String(strBuilder.substring(0, len));
			g.drawText(thisLine, marginLeft + 5, y, paint);
			strBuilder.delete(0, len);
			totalCount += len;
			y += textSize;
		}while(totalCount < size);
		return y;
	}
}
