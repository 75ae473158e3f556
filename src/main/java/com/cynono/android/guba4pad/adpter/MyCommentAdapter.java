/*
 * Adapts a list of GubaMessageData to the DataAdapter base with a smaller map than the post
 * adapters: no title, picture or count entries, lastReplyTime read from publishTime, and the
 * Source keys filled from the main post's title, origin and time.
 */
package com.cynono.android.guba4pad.adpter;

import com.cynono.android.guba.model.GubaMessageData;
import com.cynono.android.list.DataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCommentAdapter extends DataAdapter {
	protected ArrayList<GubaMessageData> mMyCommentList;

	/**
	 * Stores the list by reference; a null list fails at the first getCount.
	 */
	public MyCommentAdapter(ArrayList<GubaMessageData> list) {
		super();
		this.mMyCommentList = list;
	}

	@Override
	public int getCount() {
		return mMyCommentList.size();
	}

	@Override
	public HashMap<String, String> getMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		// 发布人
		map.put("profileImageUrl", "headImgUrl");
		map.put("userName", "showAuthor");
		// 主回复内容
		map.put("text", "showReplyText");
		// 回复时间
		map.put("lastReplyTime", "publishTime");
		// 是否是VIP
		map.put("vUser1", "vUser");
		// 被回复的id
		map.put("sourceId", "sourceId");
		// 被回复的内容
		map.put("titleSource", "showMainTitle");
		map.put("fromSource", "showMainPostFrom");
		map.put("publishTimeSource", "mainPostTime");
		return map;
	}

	@Override
	public List getList() {
		return mMyCommentList;
	}

	@Override
	public Class getClazz() {
		return GubaMessageData.class;
	}
}
