/*
 * Model for one sub-reply, with a static parse that builds a list of them from the "re" array of a
 * JSON object. Each entry's floor is its position in the array plus one. getUserNickNameFormat
 * shows the IP instead of the nickname for entries that have no user ID.
 */
package com.cynono.android.guba.model;

import com.cynono.android.list.SpannableUtil;
import com.cynono.android.util.StrUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复的子回复（楼层）
 */
public class GubaArticleChildReplyData {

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
	 * 回复内容
	 */
	private CharSequence text;

	/**
	 * 回复时间
	 */
	private String publishTime;

	/**
	 * 第几楼，从1开始
	 */
	private int floor;

	/**
	 * 解析GetAllReply.aspx返回的全部子回复。"re"中每项的键与回复列表的child_reply相同，
	 * 出错时返回出错前解析到的部分。
	 */
	public static ArrayList<GubaArticleChildReplyData> parse(String strJson) {
		ArrayList<GubaArticleChildReplyData> mArray = new ArrayList<GubaArticleChildReplyData>();
		try {
			JSONArray jsonArray = new JSONObject(strJson).getJSONArray("re");
			// The keys reply_id, v_user, user_id, user_nickname, user_ip and reply_text are
			// required: a missing one throws JSONException and ends the loop. user_type and
			// publish_time are optional and stay null when absent.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				GubaArticleChildReplyData info = new GubaArticleChildReplyData();
				info.setReplyId(o.getLong("reply_id"));
				info.setvUser(o.getString("v_user"));
				info.setUserId(o.getString("user_id"));
				if (o.has("user_type"))
					info.setUserType(o.getString("user_type"));
				info.setUserNickName(o.getString("user_nickname"));
				info.setUserIp(o.getString("user_ip"));
				// The reply text goes through SpannableUtil.handText with a null first argument,
				// so text holds the CharSequence that call returns, not the raw string.
				info.setText(SpannableUtil.handText(null, o.getString("reply_text")));
				if (o.has("publish_time"))
					info.setPublishTime(o.getString("publish_time"));
				// Floor numbers come from array order, not from the server; for example, the third
				// element becomes floor 3.
				info.setFloor(i + 1);
				mArray.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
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

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserNickName() {
		return userNickName;
	}

	/**
	 * 没有用户ID（游客）时显示IP
	 */
	public String getUserNickNameFormat() {
		// When userId is empty, for example when user_id was "" in the JSON, the stored IP is
		// shown instead.
		if (StrUtils.isEmpty(userId)) {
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

	public CharSequence getText() {
		return text;
	}

	public void setText(CharSequence text) {
		this.text = text;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setFloor(int floor) {
		this.floor = floor;
	}
}
