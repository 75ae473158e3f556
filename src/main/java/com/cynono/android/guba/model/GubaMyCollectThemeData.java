/*
 * Serializable model of one collected stock bar, with its collect count and active users, built by
 * the static parse from a JSON response. parse copies the response-wide "count" into every item it
 * creates, so all items from one response carry the same total.
 */
package com.cynono.android.guba.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我收藏的股吧（主题），由返回中"re"数组的一项生成
 */
public class GubaMyCollectThemeData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the response-level "count", identical on every item from the same parse, not a
	 * figure for this bar alone.
	 */
	private int count;// 总数
	private String stockbarCode;
	private String stockbarName;
	private int collectCount;// 收藏人数
	/**
	 * Starts empty, so getActiveUsers never returns null, even when "active_users" is absent.
	 */
	private ArrayList<ActiveUser> activeUsers = new ArrayList<ActiveUser>();// 活跃用户

	/**
	 * 不返回null：不是JSON或缺少"re"、"count"时返回空列表，某项出错时只保留它之前的项。
	 */
	public static ArrayList<GubaMyCollectThemeData> parse(String response) {
		ArrayList<GubaMyCollectThemeData> mThemeList = new ArrayList<GubaMyCollectThemeData>();
		try {
			JSONObject jo = new JSONObject(response);
			JSONArray themeJsonArray = jo.getJSONArray("re");
			int count = jo.getInt("count");
			for (int i = 0; i < themeJsonArray.length(); i++) {
				JSONObject themeJo = themeJsonArray.getJSONObject(i);
				GubaMyCollectThemeData theme = new GubaMyCollectThemeData();
				// The total is read once before the loop and assigned to each theme.
				theme.count = count;
				theme.stockbarCode = themeJo.getString("stockbar_code");
				theme.stockbarName = themeJo.getString("stockbar_name");
				// The required per-item keys are stockbar_code, stockbar_name and collect_count.
				theme.collectCount = themeJo.getInt("collect_count");
				// active_users is optional. A user entry without user_id or user_nickname throws,
				// which drops the whole current bar along with the users already added to it.
				if (themeJo.has("active_users")) {
					JSONArray userJsonArray = themeJo.getJSONArray("active_users");
					for (int j = 0; j < userJsonArray.length(); j++) {
						JSONObject userJo = userJsonArray.getJSONObject(j);
						ActiveUser user = new ActiveUser();
						user.userId = userJo.getString("user_id");
						user.userNickName = userJo.getString("user_nickname");
						theme.activeUsers.add(user);
					}
				}
				mThemeList.add(theme);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mThemeList;
	}

	public int getCount() {
		return count;
	}

	public String getStockbarCode() {
		return stockbarCode;
	}

	public String getStockbarName() {
		return stockbarName;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public ArrayList<ActiveUser> getActiveUsers() {
		return activeUsers;
	}

	/**
	 * 股吧的活跃用户
	 */
	public static class ActiveUser implements Serializable {

		private static final long serialVersionUID = 1L;

		private String userId;
		private String userNickName;

		public String getUserId() {
			return userId;
		}

		public String getUserNickName() {
			return userNickName;
		}
	}
}
