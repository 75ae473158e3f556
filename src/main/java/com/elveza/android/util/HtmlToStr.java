/*
 * Turns HTML text into plain text in three ways. htmlToStr drops everything between '<' and '>'.
 * htmlToStr2 does the same, turns </p>, <br> and </br> into newlines, and then decodes entities
 * through filterEntities. splitAndFilterString removes tags with regular expressions instead.
 * filterEntities replaces a fixed set of named entities, and decodes a few others only when a
 * space follows them.
 */
package com.elveza.android.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlToStr {

	/**
	 * 过滤掉HTML标记
	 * 
	 * @param html
	 *            包含HTML标记的字符串
	 * @return 不包含HTML标记的字符串
	 */
	public static String htmlToStr(String html) {
		// A null input is returned as null; any other input is rebuilt from scratch.
		String str = html;
		if(str!=null){
			char[] a = str.toCharArray();
			str = "";
			boolean state = true;//true，处于标签外；false，处于标签内
			// Example: "a<b>c</b>" gives "ac". After an unclosed '<' the rest of the input is
			// dropped, and the '<' and '>' characters themselves never reach the output.
			for(int i=0,l=a.length;i<l;i++){
				if(a[i]=='<'){
					state=false;
				}else if(a[i]=='>'){
					state=true;
				}else if(state){
					str+=a[i]; 
				}
			}
			str = str.toString();
		}
		return str;
	}
	
	/**
	 * 过滤掉HTML标记，并将段落和换行标签转换为换行符
	 * 
	 * @param html
	 *            包含HTML标记的字符串
	 * @return 不包含HTML标记的字符串
	 */
	public static String htmlToStr2(String html) {
		if(html!=null){
			StringBuffer res = new StringBuffer();
			StringBuffer res2 = new StringBuffer();
			// The input is trimmed first, so leading and trailing whitespace never reaches the
			// result.
			char[] a = html.trim().toCharArray();
			int l = a.length;
			boolean state = true;
			boolean state2 = false;//true，处于tag中，需要记录字符串用于过滤数据，false，非tag
			StringBuffer bTemp  = new StringBuffer();
			for(int i=0; i<l; i++){
				// 可用内存不足时直接返回已处理的部分
				long mem = Runtime.getRuntime().freeMemory()/1024;
				// This early return skips filterEntities, so a partial result may still contain
				// entities such as "&amp;".
				if(mem<30)
					return res.toString();
				if(a[i]=='<'){
					state2 = true;
					state=false;
					// bTemp collects the whole tag, from '<' through '>', so it can be compared as
					// one string when the tag closes.
					bTemp.append(a[i]);
					
				}else if(a[i]=='>'){
					state2=false;
					bTemp.append(a[i]);
					// The match is exact and case-sensitive: "<BR>", "<br/>" and "</P>" add no
					// newline, and neither does a tag with attributes.
					if(bTemp.toString().equals("</p>")||bTemp.toString().equals("<br>")||bTemp.toString().equals("</br>"))
					{
						res.append("\n");
					}
					// Clearing here keeps each tag's text separate from the next tag's.
					bTemp.delete(0, bTemp.length());
					state=true;
				}
				else {
					if(state2){
						bTemp.append(a[i]);//当state2时执行的一步操作
					}
					if(state){
						res.append(a[i]);
					}					
				}
			}
			
			res2.append(filterEntities(res.toString()));
			
			return res2.toString();
		}
		return null;
	}
	
	public static String splitAndFilterString(String inputString) {   
	    // 去掉所有html元素,   
	    String str = inputString.replaceAll("</P>", "\n")
	    	.replace("</SPAN>","")
	    		.replaceAll("<[?]?[a-zA-Z]+[1-9]?[^><]*>","")   
	        .replaceAll("</[?]?[a-zA-Z]+[1-9]?[^><]*>","")
	        .replaceAll("&nbsp;", " ");   
	    return str;   
	}
	
	public static String filterEntities(String src)
	{
	    String repl = src;
	    // "&amp;" is replaced after the other named entities, so "&amp;lt;" comes out as "&lt;".
	    repl = repl.replace("&lt;", "<");
	    repl = repl.replace("&gt;", ">");
	    repl = repl.replace("&rdquo;", "”");
	    repl = repl.replace("&ldquo;", "“");
	    repl = repl.replace("&middot;", "·");
	    repl = repl.replace("&hellip;", "…");
	    repl = repl.replace("&mdash;", "—");
	    repl = repl.replace("&rdquo;", "”");
	    repl = repl.replace("&lsquo;", "‘");
	    repl = repl.replace("&rsquo;", "’");
	    repl = repl.replace("&nbsp;", " ");
	    repl = repl.replace("&amp;", "&");
	    
	    StringBuffer sb = new StringBuffer();
	    // Only entities followed by a space match, and the space is consumed: "a&euml; b" becomes
	    // "aëb", and "&foo; " becomes "[UNKNOWN] ".
	    Pattern p = Pattern.compile("&[a-zA-Z]*; ");
	    Matcher  m = p.matcher(repl);
	    int pos;// The end of the previous replacement
	    int pos2 = 0;
	    // m.find(pos) resets the matcher and searches from pos, so the text between matches is
	    // copied by substring before each replacement.
	    for(pos = 0 ; m.find(pos); pos = m.end()) {
	        pos2 = m.start();
	        sb.append(repl.substring(pos, pos2));
	        String entity = m.group().toLowerCase();
	        // The first letter after '&' is checked before lower-casing, so "&Ocirc; " gives 'Ô'.
	        // "&; " also matches, and because ';' is not upper case it becomes "[UNKNOWN] ".
	        boolean upper = Character.isUpperCase(m.group().charAt(1));
	        if ("&euml; ".equals(entity)) {
	        	sb.append(upper ? 'Ë' : 'ë');
	        } else if("&ocirc; ".equals(entity)) {
	        	sb.append(upper ? 'Ô' : 'ô');
	        } else {
	        	sb.append("[UNKNOWN] ");
	        }
	    }
	    // Copies the text after the last match; if nothing matched, pos is 0 and the whole string
	    // is copied.
	    sb.append(repl.substring(pos));
	    
	    return sb.toString();
	}
	
}
