/*
 * Turns a reply page's HTML into one GubaReplyInfo per floor, or null when "<div class=cl>" is
 * absent or starts the string. Floor, reply and title divs become plain markers, img and anchor
 * tags become bold tags, and Html.fromHtml reduces the rest to text. That text is split on the
 * floor marker, and each piece yields the floor label before the title marker, content between the
 * reply marker and the last "作者：", and author and time from the last "作者：" and "发表时间：".
 */
package com.cynono.android.gubaproj.guba.util;

import android.text.Html;
import android.text.Spanned;

import com.cynono.android.guba.model.GubaReplyInfo;

import java.util.ArrayList;

public class GubaReplyParser {
	
	public static ArrayList<GubaReplyInfo> gubaReplyParser(String content){
	
		if(content.indexOf("<div class=cl>")<=0){
			return null;
		}
		String contentstr = content.substring(content.indexOf("<div class=cl>"));
		Spanned sp =  Html.fromHtml(contentstr.replaceAll("<div class=louceng>","tempLouceng")
				.replace("<div class=huifu id=", "tempReply<").replaceAll("<div class=biaoti>","tempTitle").replace("<img","<b").replace("<a ", "<b "));
		String[] strs = sp.toString().split("tempLouceng");
		// The last floor, when it has one, is cut 19 characters after its final "发表时间：", the length
		// of a yyyy-MM-dd HH:mm:ss stamp.
		int lastTimeIdx = strs[strs.length-1].lastIndexOf("发表时间：");
		if(lastTimeIdx>=0){
			strs[strs.length-1] = strs[strs.length-1].substring(0, lastTimeIdx+"发表时间：".length()+"2012-05-30 14:39:41".length());
		}
		ArrayList<GubaReplyInfo> list = new ArrayList<GubaReplyInfo>();
		// Index 0 is the text before the first floor marker, so it is skipped.
		for(int i=1;i<strs.length;i++){
			String temp = strs[i];
			GubaReplyInfo info = new GubaReplyInfo();
			String loucentStr = temp.substring(0, temp.indexOf("tempTitle"));
			String contentStr ;
			try{			
				if(temp.indexOf("tempReply")>0){
					// substring(9) drops the nine characters of "tempReply"; any failure here
					// leaves the content empty.
					contentStr = temp.substring(temp.indexOf("tempReply"), temp.lastIndexOf("作者：")).substring(9);
				}
				else{
					contentStr = "";
				}
				info.setContent(contentStr);
			} catch(Exception e){
				e.printStackTrace();
				info.setContent("");
			}
			String authorStr;
			String timeStr;
			// Without both labels the reply gets "匿名" and "未知时间" in place of author and time.
			if (temp.contains("作者") && temp.contains("发表时间")) {
				authorStr = temp.substring(temp.lastIndexOf("作者："),
						temp.lastIndexOf("发表时间："));
				timeStr = temp.substring(temp.lastIndexOf("发表时间："));
				info.setAuthor(authorStr);
				info.setTime(timeStr);
			} else {
				info.setAuthor("匿名");
				info.setTime("未知时间");
			}

			info.setLoucent(loucentStr);
			list.add(info);
		}
		return list;
	}

}
