/*
 * Starts the posting activity for replies and quotes through Intents, and prepares stock, chart,
 * article-posting, user-list and user-stock screens with argument Bundles. The open methods show
 * their screen themselves through BaseFragActivity.addFragmentToStack or
 * CustomFragmentManger.openChartFragment. The get methods only build a fragment and return it for
 * the caller to place. No method keeps state; every value travels in Intent extras or Bundle
 * arguments.
 */
package com.cynono.android.guba4pad.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elveza.android.berlin.Stock;
import com.elveza.android.util.CustomFragmentManger;
import com.cynono.android.guba4pad.activity.BaseFragActivity;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.guba4pad.fragment.FragGubaStockHome;
import com.cynono.android.guba4pad.fragment.FragHSMyStock;
import com.cynono.android.guba4pad.fragment.FragPostArticle;
import com.cynono.android.guba4pad.fragment.FragUserList;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.util.StrUtils;

/**
 * 打开activity的一些工具
 * 
 */
public class OpenFragUtils {
	/**
	 * Opens the posting activity in mode 2 with the quoted post's title and text, each first
	 * passed through GubaInfoUtil.getHandText. The main post id goes under intent_arti_yid, unlike
	 * the tid and hid keys used by the reply mode.
	 */
	public static void startReferPost(Context context, String mainPostId,
			String origTitle, String origText) {
		String origTitle0 = GubaInfoUtil.getHandText(origTitle);
		String origText0 = GubaInfoUtil.getHandText(origText);

		Intent i = new Intent(context, FragGubaProjPostActivity.class);
		i.putExtra("intent_type_post", 2);
		i.putExtra("intent_arti_yid", mainPostId);
		i.putExtra("intent_reply_title", origTitle0);
		i.putExtra("intent_reply_add_text", origText0);

		context.startActivity(i);
	}

	/**
	 * 开启回贴页
	 */
	public static void startReplyPost(Context context, String mainPostId,
			String postId, String loginName) {
		Intent i = new Intent(context, FragGubaProjPostActivity.class);
		// Mode 1 marks a reply, distinguishing it from the quote mode 2 set in startReferPost.
		i.putExtra("intent_type_post", 1);
		i.putExtra("intent_arti_tid", mainPostId);
		i.putExtra("intent_arti_hid", postId);
		i.putExtra("intent_reply_name", loginName);
		context.startActivity(i);
	}

	public static void openGubaStockHome(int type, String name, String stockId) {
		// An empty stockId makes this method a silent no-op, so no stock page is pushed.
		if (!StrUtils.isEmpty(stockId)) {
			FragGubaStockHome fsh = new FragGubaStockHome();
			Bundle bd = new Bundle();
			bd.putInt("TYPE", type);
			bd.putString("TITLE", name);
			bd.putString("UID", stockId);
			fsh.setArguments(bd);
			BaseFragActivity.addFragmentToStack(fsh, true);
		}
	}

	public static void openKLine(int type, String name, String stockId) {
		if (StrUtils.isEmpty(stockId)) {
			return;
		}
		// The id is converted with SyncStockUtil.ConvertToLocStr before it becomes the Stock,
		// while the name passes through unchanged.
		CustomFragmentManger.openChartFragment(true, null, "chart", new Stock(SyncStockUtil.ConvertToLocStr(stockId), name));
	}

	/**
	 * 打开发帖页
	 */
	public static void openPostArticle(String mainPostId, String sourceId,
			String sourceTitle, boolean isComment, boolean isCollected) {
		FragPostArticle fpc = new FragPostArticle();
		Bundle bd = new Bundle();
		bd.putString("mainpostid", mainPostId);
		bd.putString("sourceid", sourceId);
		bd.putString("sourceTitle", sourceTitle);
		bd.putBoolean("isComment", isComment);
		bd.putBoolean("isCollected", isCollected);
		fpc.setArguments(bd);
		BaseFragActivity.addFragmentToStack(fpc, true);
	}

	public static FragUserList getUserListFragment(int type, String uid,
			String uName) {
		// Defaults isLoginAccount to false.
		return getUserListFragment(type, uid, uName, false);
	}

	public static FragUserList getUserListFragment(int type, String uid,
			String uName, boolean isLoginAccount) {
		FragUserList f = new FragUserList();
		Bundle bd = new Bundle();
		bd.putInt("intent_user_list_type", type);
		bd.putString("intent_user_id", uid);
		bd.putString("intent_user_name", uName);
		bd.putBoolean("intent_is_login_account", isLoginAccount);
		f.setArguments(bd);
		return f;
	}

	/**
	 * Returned as a plain Fragment and not added to any stack; the caller decides where it goes.
	 */
	public static Fragment getFragUserStock(String uid) {
		FragHSMyStock f = new FragHSMyStock();
		Bundle bd = new Bundle();
		bd.putString("intent_uid", uid);
		f.setArguments(bd);
		return f;
	}

}
