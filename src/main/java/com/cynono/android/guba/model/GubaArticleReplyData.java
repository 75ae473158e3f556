/*
 * Models one reply to a post together with its nested child replies. parse reads the "re" array of
 * a JSON object, and each entry's "child_reply" array is turned into GubaArticleChildReplyData
 * through childReplyParse. Reply text passes through SpannableUtil.handText while parsing, so it
 * is stored as a ready CharSequence rather than a raw string. Unlike GubaArticle, almost every key
 * is required here.
 */
package com.cynono.android.guba.model;

import com.cynono.android.gubaproj.guba.util.GubaTimeFormat;
import com.cynono.android.list.SpannableUtil;
import com.cynono.android.util.StrUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复帖子列表
 */
public class GubaArticleReplyData {

	/**
	 * 回复的ID
	 */
	private long replyId;

	/**
	 * 用户认证标识
	 */
	private String vUser;

	/**
	 * 用户ID
	 */
	private String userId;

	/**
	 * 用户类型
	 */
	private String userType;

	/**
	 * 用户昵称
	 */
	private String userNickName;

	/**
	 * 用户IP
	 */
	private String userIp;

	/**
	 * 回复时间
	 */
	private String publishTime;

	/**
	 * 回复内容
	 */
	private CharSequence replyText;

	/**
	 * 子回复总数
	 */
	private int childReplyCount;

	/**
	 * 子帖列表
	 */
	private ArrayList<GubaArticleChildReplyData> childReply;

	/**
	 * Returns the replies parsed before the first JSONException, which may be an empty list but
	 * never null. Any missing key except user_type throws and ends the loop.
	 */
	public static ArrayList<GubaArticleReplyData> parse(String strJson) {
		ArrayList<GubaArticleReplyData> mArray = new ArrayList<GubaArticleReplyData>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONObject(strJson).getJSONArray("re");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				GubaArticleReplyData data = new GubaArticleReplyData();
				data.setReplyId(o.getLong("reply_id"));
				data.setvUser(o.getString("v_user"));
				data.setUserId(o.getString("user_id"));
				// user_type is the only optional key, and userType stays null when it is absent.
				if (o.has("user_type"))
					data.setUserType(o.getString("user_type"));
				data.setUserNickName(o.getString("user_nickname"));
				data.setUserIp(o.getString("user_ip"));
				data.setPublishTime(o.getString("publish_time"));
				data.setReplyText(SpannableUtil
						.handText(null, o.getString("reply_text")));
				// Stored as sent by the server, not computed from the size of the child_reply
				// array read next.
				data.setChildReplyCount(o.getInt("child_reply_count"));
				JSONArray childJsonArray = o.getJSONArray("child_reply");
				data.setChildReply(childReplyParse(childJsonArray));
				mArray.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mArray;
	}

	/**
	 * Declares JSONException instead of catching it, so one bad child entry also stops the parent
	 * loop in parse.
	 */
	private static ArrayList<GubaArticleChildReplyData> childReplyParse(
			JSONArray childJsonArray) throws JSONException {
		ArrayList<GubaArticleChildReplyData> mArray = new ArrayList<GubaArticleChildReplyData>();
		for (int i = 0; i < childJsonArray.length(); i++) {
			JSONObject o = childJsonArray.getJSONObject(i);
			GubaArticleChildReplyData info = new GubaArticleChildReplyData();
			info.setReplyId(o.getLong("reply_id"));
			info.setvUser(o.getString("v_user"));
			info.setUserId(o.getString("user_id"));
			if (o.has("user_type"))
				info.setUserType(o.getString("user_type"));

			info.setUserNickName(o.getString("user_nickname"));
			info.setUserIp(o.getString("user_ip"));
			info.setText(SpannableUtil.handText(null, o.getString("reply_text")));
			mArray.add(info);
		}
		return mArray;
	}

	public long getReplyId() {
		return replyId;
	}

	public void setReplyId(long replyId) {
		this.replyId = replyId;
	}

	public String getvUser() {
		return vUser;
	}

	public void setvUser(String vUser) {
		this.vUser = vUser;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserNickName() {
		return userNickName;
	}

	/**
	 * Picks the IP when userId is empty, otherwise the nickname. For example, userId "" shows
	 * userIp even if userNickName is set. Note that this tests the id, whereas GubaArticle tests
	 * the nickname.
	 */
	public String getUserNickNameFormat() {
		if(StrUtils.isEmpty(userId)){
			return userIp;
		}
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getPublishTime() {
		return publishTime;
	}

	/**
	 * Leaves the raw publishTime unchanged and formats it on each call through
	 * GubaTimeFormat.getTime.
	 */
	public String getPublishTimeFormat() {
		return GubaTimeFormat.getTime(publishTime);
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public CharSequence getReplyText() {
		return replyText;
	}

	public void setReplyText(CharSequence replyText) {
		this.replyText = replyText;
	}

	public int getChildReplyCount() {
		return childReplyCount;
	}

	public void setChildReplyCount(int childReplyCount) {
		this.childReplyCount = childReplyCount;
	}

	public ArrayList<GubaArticleChildReplyData> getChildReply() {
		return childReply;
	}

	public void setChildReply(ArrayList<GubaArticleChildReplyData> childReply) {
		this.childReply = childReply;
	}
}
