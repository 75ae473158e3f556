/*
 * Turns comment text that contains app-scheme anchor tags, bracketed face tokens and plain
 * @mentions into a SpannableString for display. Each hand* method takes an optional existing
 * SpannableString and the raw text, runs a regex over the text and adds spans over the whole
 * matched markup. A ClickableSpan routes taps to one static listener, and a MyReplaceSpan draws
 * only the link text in place of the markup. handText and handCounterfeitText chain these steps on
 * one spannable, while handString returns a plain String with each anchor reduced to its link
 * text.
 */
package com.cynono.android.list;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.view.View;

import com.cynono.android.guba.FaceDataManager;
import com.cynono.android.util.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableUtil
{
    /**
     * Each "&nbsp;" becomes one space before matching, so every span offset refers to the
     * shortened text. A spannableString passed in must wrap that same shortened text. A null text
     * makes every step return null.
     */
    public static SpannableString handText(SpannableString spannableString, String text)
    {
		if (text != null)
		{
			text = text.replaceAll("&nbsp;", " ");
		}
    	// Each step adds spans to one SpannableString: the first step creates it from text when
    	// none is passed in, and each later step receives that result.
    	SpannableString span = handUrl(spannableString, text);
    	span = handGuba(span, text);
    	span = handAt(span, text);
    	span = handFace(span, text); // 放到最后处理
    	
    	return span;
    }
    
    /**
     * 替换表情文本为图片
     *
     * @param spannableString
     * @param text 评论内容
     * @return 返回替换后内容
     */
    public static SpannableString handFace(SpannableString spannableString, String text)
    {
    	SpannableString span = spannableString;
        if (null == text)
        {
            span = null;
        }
        else
        {
            // Building the spannable from text keeps it aligned with the match offsets, which all
            // come from text.
            if (null == span)
            {
                span = new SpannableString(text);
            }
            // Matches a bracketed run of word characters; a token for which FaceDataManager
            // returns no drawable stays as plain text.
            String reg = "\\[\\w+\\]";
            Pattern P = Pattern.compile(reg);
            Matcher M = P.matcher(text);

            while (M.find())
            {
                Drawable d = FaceDataManager.getDrawableFromText(M.group());
                if (null != d)
                {
                    ImageSpan is = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                    synchronized (span)
                    {
                        span.setSpan(is, M.start(), M.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return span;
    }
    
    /**
     * 处理评论@操作
     * @param text 评论内容
     * @return
     */
    public static SpannableString handAt(SpannableString spannableString, final String text)
    {
    	SpannableString span = spannableString;
    	if (null == text)
    	{
    		span = null;
    	}
    	else
    	{
    		if (null == span)
    		{
    			span = new SpannableString(text);
    		}
    		// Matches an anchor whose href holds accountid= and nickname= separated by whitespace,
    		// with link text that has no spaces.
    		String reg = "<a(\\s)+href=\"EastMoneyApp:at\\(accountid=(\\S)+(\\s)+nickname=(\\S)+\\)\">\\S+</a>";
    		Pattern P = Pattern.compile(reg);
    		Matcher M = P.matcher(text);
    		
    		while (M.find())
    		{
    			String txt = M.group();
    			// Each field comes from the first occurrence of its marker inside the match: for
    			// an href holding accountid=12 nickname=Bob and link text @Bob, this gives
    			// showName "@Bob", accountid "12" and nickname "Bob".
    			final String showName = txt.substring(txt.indexOf("\">")+"\">".length(), txt.indexOf("</a>")).trim();
    			final String accountid = txt.substring(txt.indexOf("accountid=")+"accountid=".length(), txt.indexOf("nickname=")).trim();
    			final String nickname = txt.substring(txt.indexOf("nickname=")+"nickname=".length(), txt.indexOf(")\"")).trim();
    			
    			Logger.i("accountid" + accountid + nickname);
    			
    			// The static listener is read at click time, so a listener set after the span was
    			// built still receives the click; with no listener set, the tap does nothing.
    			ClickableSpan cs = new ClickableSpan()
    			{
    				@Override
    				public void onClick(View widget) {
    					if (lSpanableStringListener != null)
    					{
    						lSpanableStringListener.onAtListener(accountid, nickname);
    					}
    				}
    			};
    			span.setSpan(cs, M.start(),M.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    			
    			// Both spans cover the whole anchor markup: the ClickableSpan makes it tappable,
    			// and this span draws only showName in its place.
    			MyReplaceSpan rs = new MyReplaceSpan(showName);
    			span.setSpan(rs, M.start(), M.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		}
    	}
    	return span;
    }
    
    /**
     * 处理股吧操作
     * @param text 评论内容
     * @return
     */
    public static SpannableString handGuba(SpannableString spannableString, final String text)
    {
    	SpannableString span = spannableString;
    	if (null == text)
    	{
    		span = null;
    	}
    	else
    	{
    		if (null == span)
    		{
    			span = new SpannableString(text);
    		}
    		// Same shape as the @ anchor pattern, but the link text must be \w+ (ASCII letters,
    		// digits and underscore by default in Java regex), so stock anchors with other
    		// characters in their text get no spans.
    		String reg = "<a(\\s)+href=\"EastMoneyApp:stockCode\\(stockcode=(\\S)+(\\s)+stockname=(\\S)+\\)\">\\w+</a>";
			Pattern P = Pattern.compile(reg);
			Matcher M = P.matcher(text);
			
			while (M.find())
			{
				String txt = M.group();
				final String showName = txt.substring(txt.indexOf("\">")+"\">".length(), txt.indexOf("</a>")).trim();
				// stockcode is the text between "stockcode=" and "stockname=", trimmed of the
				// separating whitespace.
				final String stockcode = txt.substring(txt.indexOf("stockcode=")+"stockcode=".length(), txt.indexOf("stockname=")).trim();
				final String stockname = txt.substring(txt.indexOf("stockname=")+"stockname=".length(), txt.indexOf(")\"")).trim();
				
				Logger.i("stockcode" + stockcode + stockname);
				
				ClickableSpan cs = new ClickableSpan()
				{
					@Override
					public void onClick(View widget) {
						if (lSpanableStringListener != null)
						{
							lSpanableStringListener.onGubaListener(stockcode, stockname);
						}
					}
				};
				span.setSpan(cs, M.start(),M.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				MyReplaceSpan rs = new MyReplaceSpan(showName);
				span.setSpan(rs, M.start(), M.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
    	}
    	return span;
    }
    
    /**
     * 处理html连接
     * @param text 评论内容
     * @return
     */
    public static SpannableString handUrl(SpannableString spannableString, final String text)
    {
    	SpannableString span = spannableString;
    	if (null == text)
    	{
    		span = null;
    	}
    	else
    	{
    		if (null == span)
    		{
    			span = new SpannableString(text);
    		}
    		// The href carries a single url= parameter that runs up to the closing `)"`.
    		String reg = "<a(\\s)+href=\"EastMoneyApp:url\\(url=(\\S)+\\)\">\\S+</a>";
			Pattern P = Pattern.compile(reg);
			Matcher M = P.matcher(text);
			
			while (M.find())
			{
				String txt = M.group();
				final String showName = txt.substring(txt.indexOf("\">")+"\">".length(), txt.indexOf("</a>")).trim();
				// The first "url=" in the match is the parameter, because the scheme's own "url"
				// is followed by "(" and not by "=".
				final String url = txt.substring(txt.indexOf("url=")+"url=".length(), txt.indexOf(")\"")).trim();
				
				Logger.i("url" + url);
				
				ClickableSpan cs = new ClickableSpan()
				{
					@Override
					public void onClick(View widget) {
						if (lSpanableStringListener != null)
						{
							lSpanableStringListener.onUrlListener(url);
						}
					}
				};
				span.setSpan(cs, M.start(),M.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				MyReplaceSpan rs = new MyReplaceSpan(showName);
				span.setSpan(rs, M.start(), M.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
    	}
    	return span;
    }
    
	/**
	 * 得到替换后的新的字符串
	 * @param texts 需要替换的字符串
	 * @return
	 */
	public static String handString(String texts) {
	    // Concatenation turns a null input into the text "null" and not an exception.
	    String retStr = "" + texts;
		Matcher m;
		String temp = "";
		// ===================" url= ";  ========================
		String goal2 = "<a(\\s)+href=\"EastMoneyApp:url\\(url=(\\S)+\\)\">\\S+</a>";
		Pattern goalp2 = Pattern.compile(goal2);
		// The matcher scans the string as it was before this pass, while replace works on the
		// updated copy; String.replace also removes every identical copy of the same anchor at
		// once.
		m = goalp2.matcher(retStr);
		while (m.find()) {
			temp = m.group();
			String showName = temp.substring(
					temp.indexOf("\">")+"\">".length(), temp.indexOf("</a>")).trim();
			retStr = retStr.replace(temp, showName);
		}
		
		// ===================" stockcode= " stockname= ";  ========================
		String goal = "<a(\\s)+href=\"EastMoneyApp:stockCode\\(stockcode=(\\S)+(\\s)+stockname=(\\S)+\\)\">\\w+</a>";
		Pattern goalp = Pattern.compile(goal);
		m = goalp.matcher(retStr);
		while (m.find()) {
		    temp = m.group();
		    String showName = temp.substring(
		            temp.indexOf("\">")+"\">".length(), temp.indexOf("</a>")).trim();
		    retStr = retStr.replace(temp, showName);
		}
		
		// The @ anchors are reduced last, after the url and stock passes, in the same way.
		String goal3 = "<a(\\s)+href=\"EastMoneyApp:at\\(accountid=(\\S)+(\\s)+nickname=(\\S)+\\)\">\\S+</a>";
		Pattern goalp3 = Pattern.compile(goal3);
		m = goalp3.matcher(retStr);
		while (m.find()) {
		    temp = m.group();
		    String showName = temp.substring(
		            temp.indexOf("\">")+"\">".length(), temp.indexOf("</a>")).trim();
		    retStr = retStr.replace(temp, showName);
		}
		return retStr;
	}
	
	/**
     * 处理评论@操作
     * @return
     */
    public static SpannableString handCommentAt(SpannableString spannableString, final String text)
    {
    	SpannableString span = spannableString;
    	if (null == text)
    	{
    		span = null;
    	}
    	else
    	{
    		if (null == span)
    		{
    			span = new SpannableString(text);
    		}
    		// Marks an @ and every non-space character after it, e.g. in "hi @Bob, ok" the span
    		// covers "@Bob,"; it only recolors and adds no click handler.
    		String reg = "@\\S+";
    		Pattern P = Pattern.compile(reg);
    		Matcher M = P.matcher(text);
    		
    		while (M.find())
    		{
    			String txt = M.group();
    			MyReplaceSpan rs = new MyReplaceSpan(txt);
    			span.setSpan(rs, M.start(), M.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		}
    	}
    	return span;
    }
	
	/**
	 * 处理盗用数据@操作
	 * @param content
	 * @return
	 */
	public static SpannableString handCounterfeitText(String content)
	{
		// Unlike handText, this leaves &nbsp; in place and does not parse @ anchors; bare @ runs
		// are highlighted last.
		SpannableString span = null;
		span = handUrl(span, content);
    	span = handGuba(span, content);
    	span = handFace(span, content);
		return handCommentAt(span, content);
	}
    
    /**
     * Callbacks that the ClickableSpans invoke with the values parsed from each anchor's href.
     */
    public static interface SpanableStringListener
    {
    	public void onUrlListener(String url);
    	
    	public void onGubaListener(String stockcode, String stockname);
    	
    	public void onAtListener(String accountid, String nickname);
    }
    
    /**
     * One listener shared by every span this class builds; setting a new one redirects clicks on
     * spans that already exist as well.
     */
    private static SpanableStringListener lSpanableStringListener;
    
    public static void setSpanableStringListener(SpanableStringListener lis)
    {
    	lSpanableStringListener = lis;
    }
    
    /**
     * Draws a fixed replacement string in blue over whatever characters the span covers.
     */
    public static class MyReplaceSpan extends ReplacementSpan
    {
    	private String content;
    	public MyReplaceSpan(String content)
    	{
    		this.content = content;
    	}

    	@Override
    	public int getSize(Paint paint, CharSequence text, int start, int end,
    			Paint.FontMetricsInt fm) {
    		// Width comes from content, not from the covered markup, so layout reserves exactly
    		// the space of the shown text.
    		return (int)paint.measureText(content);
    	}

    	@Override
    	public void draw(Canvas canvas, CharSequence text, int start, int end,
    			float x, int top, int y, int bottom, Paint paint) {
    		canvas.save();
    		// Opaque blue (alpha 255, red 0, green 122, blue 255), drawn at the span's x and
    		// baseline y.
    		paint.setARGB(0xff, 0, 122, 255);
    		paint.setUnderlineText(false);
    		canvas.drawText(content, 0, content.length(), x, y, paint);
    		canvas.restore();
    	}
    }
}
