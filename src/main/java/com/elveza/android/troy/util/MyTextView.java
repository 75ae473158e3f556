/*
 * Draws its own text with a Paint and wraps it by hand, measuring growing substrings against the
 * view width. The first wrapping draw stores the lines, so later draws only replay them. The text
 * size also serves as the line height, and the view resizes its layout params once for each text.
 * setText clears the stored lines and the resize flag.
 */
package com.elveza.android.troy.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyTextView extends TextView {

	/**
	 * Both defaults are replaced by the values read in the constructor.
	 */
	private int textSize = 25;
	private int textColor = android.R.color.black;
	private Paint paint;
	private String text;
	private List<String> lines;
	/**
	 * Set once the layout params have been resized, and again after a wrap; setText clears it.
	 */
	private boolean hasDrawed = false;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read as a dimension in pixels; the default is 28. It serves as both the font size and
		// the line height.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
				android.R.attr.textSize, android.R.attr.textColor });
		textSize = a.getDimensionPixelSize(0, 28);
		textColor = a.getColor(1, Color.BLACK);
		a.recycle();
		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Blank text draws nothing beyond what the superclass draws.
		if (text == null || text.trim().equals("")) return;
		if (lines != null) {
			for (int i = 0; i < lines.size(); i++) {
				// The baseline of line i sits at (i + 1) * textSize.
				canvas.drawText(lines.get(i), 0, (i + 1) * textSize, paint);
			}
		} else {

			int viewWidth = this.getWidth();
			int textWidth = (int) paint.measureText(text, 0, text.length());
			// This is integer division, so width 250 in a 100 px view gives 2 + 1 = 3 lines; with
			// size 28 the height at the next step becomes 3 * 28 + 14 = 98.
			int line = (int) Math.ceil(textWidth / viewWidth) + 1;
			if (!hasDrawed) {
				ViewGroup.LayoutParams params = this.getLayoutParams();
				params.width = viewWidth;
				params.height = line * textSize + textSize / 2;
				// Setting the params requests a new layout, so the flag keeps this from running on
				// every draw.
				this.setLayoutParams(params);
				hasDrawed = true;
			}
			if (textWidth < viewWidth) {
				canvas.drawText(text, 0, textSize, paint);
			} else {
				int currIndex = 0;
				int lineNum = 1;
				String lastLine = "";
				lines = new ArrayList<String>();
				float ratio = ((float) textWidth / viewWidth);

				// 先加快画笔的运行速度，减少循环
				int lineWords = (int) (text.length() / (ratio + 2));
				for (int i = lineWords; i < text.length(); i++) {
					String subStr = text.substring(currIndex, i);
					int width = (int) paint.measureText(subStr, 0, subStr
							.length());
					if (width < viewWidth) {
						lastLine = subStr;
						// 如果加快画笔后直接到了最后一个字还没有折行，则直接画出来
						if (i == text.length() - 1) {
							lastLine = text.substring(currIndex, i + 1);
							canvas.drawText(lastLine, 0, textSize * lineNum,
									paint);
							lines.add(lastLine);
						}
					} else {
						canvas.drawText(lastLine, 0, textSize * lineNum, paint);
						lines.add(lastLine);
						currIndex = i - 1;
						lineNum++;
						// 给画笔进行降速,避免字被截断
						i--;
						if (i + lineWords < text.length())
							i = i + lineWords;
					}
				}
				// The lines list is now non-null, so later draws take the replay branch.
				hasDrawed = true;
			}
		}
	}

	/**
	 * The covariant String return means callers get the text stored here, not the superclass's
	 * text.
	 */
	@Override
	public String getText() {
		return text;
	}

	/**
	 * Overloads TextView's setter; the next draw wraps and resizes again.
	 */
	public void setText(String text) {
		this.text = text;
		lines = null;
		hasDrawed = false;
		invalidate();
	}

}
