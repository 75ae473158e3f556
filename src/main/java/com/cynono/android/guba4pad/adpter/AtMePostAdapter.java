/*
 * Wraps a caller-supplied list of GubaMessageAtPostData for the DataAdapter base, exposing its
 * size, the list itself, the element class and a map of string pairs. The map keys are the same
 * ones the other adapters here use, while the values fit this data class: userName pairs with
 * userNickname here but with showAuthor in MyCollectPostAdapter.
 */
package com.cynono.android.guba4pad.adpter;

import com.cynono.android.guba.model.GubaMessageAtPostData;
import com.cynono.android.list.DataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AtMePostAdapter extends DataAdapter {
    protected ArrayList<GubaMessageAtPostData> mAtMePostDataList;

    /**
     * Keeps the reference, not a copy, so the caller's later changes show through getCount and
     * getList; a null list makes getCount throw NullPointerException.
     */
    public AtMePostAdapter(ArrayList<GubaMessageAtPostData> list) {
        mAtMePostDataList = list;
    }

    @Override
    public int getCount() {
        return mAtMePostDataList.size();
    }

    @Override
    public HashMap<String, String> getMap() {
        // Built anew on each call, so changing a returned map leaves later calls unaffected.
        HashMap<String, String> map = new HashMap<String, String>();
        // 发布人
        map.put("profileImageUrl", "headImgUrl");
        map.put("userName", "userNickname");
        // 主回复内容
        map.put("publishTime", "publishTime");
        map.put("title", "title");
        map.put("text", "text");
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
        map.put("titleSource", "showSourceTitle");
        map.put("textSource", "sourceText");
        map.put("thumbnailPicSource", "sourcePicUrl");
        map.put("fromSource", "sourceFrom");
        map.put("clcikCountSource", "sourceClickCount");
        map.put("commentCountSource", "sourceCommentCount");
        map.put("fowardCountSource", "sourceFowardCount");
        return map;
    }

    @Override
    public List getList() {
        return mAtMePostDataList;
    }

    @Override
    public Class getClazz() {
        return GubaMessageAtPostData.class;
    }
}
