/*
 * Adapts a list of GubaMyCollectPostData to the DataAdapter base in the same way as
 * AtMePostAdapter, differing only in the map values: the author comes from showAuthor, the title
 * from showTitle, and the quoted-post entries read names ending in Source, such as textSource and
 * picUrlSource.
 */
package com.cynono.android.guba4pad.adpter;

import com.cynono.android.guba.model.GubaMyCollectPostData;
import com.cynono.android.list.DataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCollectPostAdapter extends DataAdapter {
	protected ArrayList<GubaMyCollectPostData> mCollectPostDataList;

	/**
	 * The list is kept by reference and must not be null, since getCount calls size on it
	 * directly.
	 */
	public MyCollectPostAdapter(ArrayList<GubaMyCollectPostData> list) {
		super();
		this.mCollectPostDataList = list;
	}

	@Override
	public int getCount() {
		return mCollectPostDataList.size();
	}

	@Override
	public HashMap<String, String> getMap() {
		// A new map per call; the publish time, count and VIP flag keys keep the same values as in
		// AtMePostAdapter.
		HashMap<String, String> map = new HashMap<String, String>();
		// 发布人
		map.put("profileImageUrl", "headImgUrl");
		map.put("userName", "showAuthor");
		// 主回复内容
		map.put("publishTime", "publishTime");
		map.put("title", "showTitle");
		map.put("text", "text");
		map.put("from", "from");
		map.put("hasPic", "hasPic");
		map.put("thumbnailPic", "picUrl");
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
		return mCollectPostDataList;
	}

	@Override
	public Class getClazz() {
		return GubaMyCollectPostData.class;
	}
}
