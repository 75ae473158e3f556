/*
 * Adapts a list of GubaMyDiscussData to the DataAdapter base; its map is the same as
 * MyCollectPostAdapter's except that userName reads userNickname. The list is shared, not copied,
 * so getCount and getList always reflect the caller's current contents.
 */
package com.cynono.android.guba4pad.adpter;

import com.cynono.android.guba.model.GubaMyDiscussData;
import com.cynono.android.list.DataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyDiscussAdapter extends DataAdapter {
	protected ArrayList<GubaMyDiscussData> mMyDiscussList;

	/**
	 * A null list is accepted here but makes getCount throw.
	 */
	public MyDiscussAdapter(ArrayList<GubaMyDiscussData> list) {
		super();
		this.mMyDiscussList = list;
	}

	@Override
	public int getCount() {
		return mMyDiscussList.size();
	}

	@Override
	public HashMap<String, String> getMap() {
		// Rebuilt on every call; each key ending in Source maps to a value that also ends in
		// Source.
		HashMap<String, String> map = new HashMap<String, String>();

		// 发布人
		map.put("profileImageUrl", "headImgUrl");
		map.put("userName", "userNickname");
		
		// 主帖内容
		map.put("title", "showTitle");
		map.put("text", "text");
		
		map.put("publishTime", "publishTime");
		
		map.put("hasPic", "hasPic");
		map.put("thumbnailPic", "picUrl");

		map.put("from", "from");
		map.put("clcikCount", "clcikCount");
		map.put("commentCount", "commentCount");

		map.put("fowardCount", "fowardCount");

		// 回复时间
		map.put("lastReplyTime", "lastReplyTime");

		// 是否是VIP
		map.put("vUser1", "vUser");
		// 被回复的id
		map.put("sourceId", "sourceId");
		// 被回复的内容
		map.put("titleSource", "showTitleSource");
		map.put("textSource", "textSource");
		map.put("thumbnailPicSource", "picUrlSource");
		map.put("fromSource", "fromSource");
		map.put("clcikCountSource", "clcikCountSource");
		map.put("commentCountSource", "commentCountSource");
		map.put("fowardCountSource", "fowardCountSource");
		return map;
	}

	@Override
	public List getList() {
		return mMyDiscussList;
	}

	@Override
	public Class getClazz() {
		return GubaMyDiscussData.class;
	}
}
