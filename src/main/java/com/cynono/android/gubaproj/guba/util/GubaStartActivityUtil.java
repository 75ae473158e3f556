/*
 * Static helpers that each build an explicit Intent with string-keyed extras and start an activity
 * from the given context, so the keys must match what the target screens read. The two
 * startProjArticle overloads open the article screen, and the second also passes isCollected.
 * startReplyPost and startReferPost open the posting screen with intent_type_post 1 or 2. The
 * reply sends the post and reply ids and a name. The refer sends the post id plus title and text,
 * each passed through GubaInfoUtil.getHandText. startStockHome starts nothing when uid is empty.
 */
package com.cynono.android.gubaproj.guba.util;

import android.content.Context;
import android.content.Intent;

import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.gubaproj.guba.activity.GubaProjArticleActivity;
import com.cynono.android.gubaproj.guba.activity.GubaStockHome;
import com.cynono.android.util.StrUtils;

/**
 * 此类为跳转至个股吧与项目帖的帖子详情页
 *
 */
public class GubaStartActivityUtil
{
	public static void startProjArticle(Context context, String mainPostId, String sourceId, String sourceTitle, boolean isComment)
	{
		Intent itemintent = new Intent();
		itemintent.setClass(context, GubaProjArticleActivity.class);
		itemintent.putExtra("mainpostid", mainPostId);
		itemintent.putExtra("sourceid", sourceId);
		itemintent.putExtra("sourceTitle", sourceTitle);
		itemintent.putExtra("isComment", isComment);
		context.startActivity(itemintent);
	}
	
	public static void startProjArticle(Context context, String mainPostId, String sourceId, String sourceTitle, boolean isComment, boolean isCollected)
	{
		Intent itemintent = new Intent();
		itemintent.setClass(context, GubaProjArticleActivity.class);
		itemintent.putExtra("mainpostid", mainPostId);
		itemintent.putExtra("sourceid", sourceId);
		itemintent.putExtra("sourceTitle", sourceTitle);
		itemintent.putExtra("isComment", isComment);
		itemintent.putExtra("isCollected", isCollected);
		context.startActivity(itemintent);
	}
	public static void startReplyPost(Context context, String mainPostId, String hid, String userName)
	{
		Intent intent = new Intent(context, FragGubaProjPostActivity.class);
		// Type 1 goes with the tid, hid and reply-name extras, and type 2 in startReferPost goes
		// with yid, title and add-text.
		intent.putExtra("intent_type_post", 1);
		intent.putExtra("intent_arti_tid", mainPostId);
		intent.putExtra("intent_arti_hid", hid);
		intent.putExtra("intent_reply_name", userName);
		context.startActivity(intent);
	}
	public static void startReferPost(Context context, String mainPostId, String title, String text)
	{
        // Title and text are converted before being put into the intent, so the posting screen
        // receives the converted strings.
        String handText = GubaInfoUtil.getHandText(title);
        String handText1 = GubaInfoUtil.getHandText(text);
		Intent intent = new Intent(context, FragGubaProjPostActivity.class);
		intent.putExtra("intent_type_post", 2);
		intent.putExtra("intent_arti_yid", mainPostId);
		intent.putExtra("intent_reply_title", handText);
		intent.putExtra("intent_reply_add_text", handText1);
		context.startActivity(intent);
	}
	public static void startStockHome(Context context, int type, String title, String uid)
	{
		// With an empty uid the call returns silently and no screen opens.
		if(!StrUtils.isEmpty(uid))
		{
			Intent itemintent = new Intent();
			itemintent.setClass(context, GubaStockHome.class);
			itemintent.putExtra("TYPE", type);
			itemintent.putExtra("TITLE", title);
			itemintent.putExtra("UID", uid);
			context.startActivity(itemintent);
		}
	}
}
