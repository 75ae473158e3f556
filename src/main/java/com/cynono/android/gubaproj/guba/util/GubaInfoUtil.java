/*
 * Builds display strings for forum screens: avatar URLs, HTML snippets, styled counts, post and
 * reply titles, share texts, article-type labels and picture URLs. Most name-building methods
 * follow one rule: an empty userId shows the IP, and otherwise the nickname is shown, often
 * wrapped in an EastMoneyApp:at anchor. getHandText reverses that wrapping, reducing each such
 * anchor to its link text. All methods are static and keep no state.
 */
package com.cynono.android.gubaproj.guba.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.util.StrUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GubaInfoUtil {

	public static final String IMG_HEAD_SIZE = "50";

	public static String getImgHeadUrl(String userid) {
		// An empty id gives an empty string; otherwise the URL is the QFace base, the id and the
		// fixed size, so id 42 gives base + "/42/50".
		return StrUtils.isEmpty(userid) ? "" : GubaApiConstants.GubaAPI_QFace + "/" + userid + "/" + IMG_HEAD_SIZE;
	}

	public static String getImgHeadUrl_Guba(String userid) {
		// Same as getImgHeadUrl, with an extra "/gb" path segment before the id.
		return StrUtils.isEmpty(userid) ? "" : GubaApiConstants.GubaAPI_QFace + "/gb/" + userid + "/" + IMG_HEAD_SIZE;
	}

	public static String getFromHtml(String from) {
		// Returns font markup for HTML rendering, with a grey label and the value in blue.
		return "<font color=\"#838383\">来自 </font><font color=\"#007aff\">" + from + "</font>";
	}

	public static String getFromAuthorHtml(String author) {
		return "<font color=\"#838383\">作者 </font><font color=\"#007aff\">" + author + "</font>";
	}

	public static CharSequence getCountFormatUtil(String type, int count, int redOrWhite) {//redOrWhite为1是红字，其余是蓝字
		// A count of zero or below returns type alone with no styling. Otherwise, redOrWhite 1
		// picks the orange-red color and any other value picks the blue one.
		return (count > 0) ? (redOrWhite == 1) ? getCountColor(type, getCountFormat(count), 0xFFFF5A00) : getCountColor(type, getCountFormat(count), 0xFF0055A2) : type;
	}

	public static String getCountFormat(int count) {
		String result = "";
		// Integer division truncates, so 25000 gives "2万" and 9999 stays "9999".
		if (count > 9999) {
			result = (count / 10000) + "万";
		} else {
			result = "" + count;
		}
		return result;
	}

	public static SpannableString getCountColor(String type, String count, int color) {
		String text = type + " " + count;
		SpannableString sp = new SpannableString(text);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
		RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.2f);
		// Both spans start at type.length(), so they cover the space and the count. For type "阅读"
		// and count "2万", the styled range runs from 2 to 5.
		sp.setSpan(relativeSizeSpan, type.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(foregroundColorSpan, type.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}

	public static String getUserName(String userName, String userIp) {
		// Falls back to the IP when the name is empty.
		return StrUtils.isEmpty(userName) ? userIp : userName;
	}

	public static String getMainPostTitle(String userNickname, String userId, String titleSource, String mUid, String userIp) {
		String userName = "";
		if (StrUtils.isEmpty(userId)) {
			userName = userIp;
		} else {
			// The viewer's own posts are named "我"; mUid must not be null here, since equals is
			// called on it.
			if (mUid.equals(userId)) {
				userName = "我";
			} else {
				userName = userNickname;
			}
		}
		String result = "回复" + userName + "的帖子：" + titleSource;
		return result;
	}

	public static String getForwardSourceTitle(String userNickName, String userId, String stockbarName, String mUid, String userIp) {
		String userName = "";
		if (StrUtils.isEmpty(userId)) {
			userName = userIp;
		} else {
			if (mUid.equals(userId)) {
				userName = "我";
			} else {
				userName = userNickName;
			}
		}
		String result = "回复" + userName + "的帖子：关于" + stockbarName + "的转发";
		return result;
	}

	public static String getForwardSourceTitle(String userNickname, String userId, String titleSource, String userIp) {
		String userName = "";
		if (StrUtils.isEmpty(userId)) {
			userName = userIp;
		} else {
			// The href carries both the id and the nickname, which is the form getHandText later
			// reduces back to the link text.
			userName = "<a href=\"EastMoneyApp:at(accountid=" + userId + " nickname=" + userNickname + ")\">" + userNickname + "</a>";
		}
		return userName + "：关于" + titleSource + "的转发";
	}

	public static String getMainPostTitle(String userNickname, String userId, String titleSource, String userIp) {
		String result = "";
		if (StrUtils.isEmpty(userId)) {//没有userId所以不是链接
			result = userIp + "：" + titleSource;
		} else {
			result = "<a href=\"EastMoneyApp:at(accountid=" + userId + " nickname=" + userNickname + ")\">" + userNickname + "</a>：" + titleSource;
		}
		return result;
	}

	public static String getReply2Reply(String replyText, String userNickname, String userId, String childReplyText, String userIp) {
		String result = "";
		if (StrUtils.isEmpty(userId)) {
			result = replyText + "//" + userIp + "：" + childReplyText;
		} else {
			// Unlike the title forms, the link text here gets an "@" prefix; the reply text comes
			// first, joined to the quote by "//".
			result = replyText + "//<a href=\"EastMoneyApp:at(accountid=" + userId + " nickname=" + userNickname + ")\">@" + userNickname + "</a>：" + childReplyText;
		}
		return result;
	}

	public static String getReferTitle(String userNickname, String userId, String titleSource, String userIp) {
		String result = "";
		if (StrUtils.isEmpty(userId)) {//没有userId所以不是链接
			result = userIp + "：" + titleSource;
		} else {
			result = "<a href=\"EastMoneyApp:at(accountid=" + userId + " nickname=" + userNickname + ")\">@" + userNickname + "</a>：" + titleSource;
		}
		return result;
	}

	// 获取第一张图片的url
	// 如果 URL 为空，说明没有上传图片，如果有多张图片，那么 URL 是多张图片的链接，链接间使用","分隔
	public static String getFirstPicUrl(String picUrl) {
		// Keeps only the part before the first comma, so "a.jpg,b.jpg" gives "a.jpg"; empty or
		// null input is returned unchanged.
		if (!StrUtils.isEmpty(picUrl)) {
			if (picUrl.contains(",")) {
				picUrl = picUrl.substring(0, picUrl.indexOf(","));
			}
		}
		return picUrl;
	}

	// 缩略图：在日期目录之后插入 "/size100"
	public static String getThumbPicUrl(String picUrl) {
		String preUrl = "http://gbres.example/Files/picture/";
		if (!StrUtils.isEmpty(picUrl)) {
			if (picUrl.startsWith(preUrl)) {
				// The split point is the prefix length plus eight characters. That keeps the
				// directory right after the prefix in firstUrl and puts "/size100" between it and
				// the rest. URLs with another prefix are returned unchanged.
				String firstUrl = picUrl.substring(0, (preUrl + "20130101").length());
				String endUrl = picUrl.substring((preUrl + "20130101").length(), picUrl.length());
				picUrl = firstUrl + "/size100" + endUrl;
			}
		}
		return picUrl;
	}

	public static String getShareWXHYContent(String title, String content, String userId, String userNickName, String userIp) {
		return (StrUtils.isEmpty(userId) ? userIp : userNickName) + "在股吧发表《" + title + "》：" + content;
	}

	public static String getShareWXHYContentZF(String sourceTitle, String content, String userId, String userNickName, String userIp) {
		return (StrUtils.isEmpty(userId) ? userIp : userNickName) + "在股吧转发了《" + sourceTitle + "》：" + content;
	}

	public static String getShareWXPYQTitle(String title, String userId, String userNickName, String userIp) {
		return (StrUtils.isEmpty(userId) ? userIp : userNickName) + "在股吧发表了：" + title;
	}

	public static String getShareWXPYQTitleZF(String mainPostContent, String userId, String userNickName, String userIp) {
		return (StrUtils.isEmpty(userId) ? userIp : userNickName) + "在股吧转发了：" + mainPostContent;
	}

	public static String getArticleType(int articleType, int top) {
		String result = "";
		// top 1 labels the post only when articleType is 0. With top 1 and another type, the
		// switch below decides, and a type outside 1 to 4 gives an empty string.
		if (top == 1 && articleType == 0) {//普通置顶帖
			result = "置顶";
		} else if (top == 2) {//关于话题置顶帖
			result = "话题";
		} else {
			switch (articleType) {
			case 1:
				result = "新闻";
				break;
			case 2:
				result = "研报";
				break;
			case 3:
				result = "公告";
				break;
			case 4:
				result = "数据";
				break;
			}
		}
		return result;
	}

	public static String getCount(String type, int count) {
		String result = "";
		if (count > 9999) {
			// Same truncation as getCountFormat, but joined with a colon: type "阅读" and 12345 give
			// "阅读:1万".
			result = type + ":" + (count / 10000) + "万";
		} else {
			result = type + ":" + count;
		}
		return result;
	}

	public static String getPublishTime(String time) {
		return "发表：" + GubaTimeFormat.getTimeDay(time);
	}

	public static String getLastReplyTime(String time) {
		return "更新：" + GubaTimeFormat.getTime(time);
	}

	public static String getReferTitlePost(String userNickname, String userId, String titleSource, String userIp) {
		String result = "";
		if (StrUtils.isEmpty(userId)) {
			result = userIp + "：" + titleSource;
		} else {
			// Plain-text form of getReferTitle: "@" plus the nickname, with no anchor markup.
			result = "@" + userNickname + "：" + titleSource;
		}
		return result;
	}

	public static String getReferTextPost(String userNickname, String userId, String text, String userIp) {
		String result = "";
		if (StrUtils.isEmpty(userId)) {
			result = "//" + userIp + "：" + text;
		} else {
			// Prefixes "//" so the quoted text can be appended after a reply body.
			result = "//@" + userNickname + "：" + text;
		}
		return result;
	}

	// 转换@人链接，只保留显示的名字
	// <a href="EastMoneyApp:at(accountid=... nickname=...)">@...</a>
	public static String getHandText(String content) {
		String result = content;
		// Each part must be non-whitespace, so a nickname or link text that contains a space does
		// not match and that anchor stays in place.
		String regex = "<a(\\s)+href=\"EastMoneyApp:at\\(accountid=(\\S)+(\\s)+nickname=(\\S)+\\)\">\\S+</a>";

		Pattern p = Pattern.compile(regex);//添加匹配规则
		Matcher m = p.matcher(content);
		while (m.find()) {
			String text = m.group();
			// The name is the text between the first "\">" and "</a>" in the match, so an anchor
			// whose link text is "@Bob" becomes "@Bob". replace swaps every identical anchor in
			// the result at once.
			String showName = text.substring(text.indexOf("\">") + "\">".length(), text.indexOf("</a>")).trim();
			result = result.replace(text, showName);
		}
		return result;
	}
}
