/*
 * Reads one user's activity counters out of a JSON reply: parse takes the first object of the "re"
 * array and copies seven integer fields into a new instance through its setters. Each counter
 * starts at 0, so a field that parsing never reaches stays 0. The rest of the class is plain
 * getters and setters over those counters.
 */
package com.cynono.android.guba.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GubaUserCount {
	private int mainPostCount = 0;
	private int userReplyCount = 0;
	private int collectAricleCount = 0;
	private int collectStockbarCount = 0;
	private int replyUserCount = 0;
	private int atArticleCount = 0;
	private int atReplyCount = 0;

	/**
	 * Never returns null. A JSONException from malformed text, a missing "re" array, an empty
	 * array or a missing key is printed, and the partly filled object is returned. Example: if
	 * "collect_aricle_count" is absent, the two counts read before it keep their values and the
	 * five from that key on stay 0.
	 */
	public static GubaUserCount parse(String content) {
		GubaUserCount data = new GubaUserCount();
		JSONObject json;
		JSONObject jsonTmp;
		try {
			json = new JSONObject(content);
			JSONArray re = json.getJSONArray("re");
			// Only index 0 is read; any further entries of "re" are ignored.
			jsonTmp = re.getJSONObject(0);
			data.setMainPostCount(jsonTmp.getInt("main_post_count"));
			data.setUserReplyCount(jsonTmp.getInt("user_reply_count"));

			data.setCollectAricleCount(jsonTmp.getInt("collect_aricle_count"));
			data.setCollectStockbarCount(jsonTmp
					.getInt("collect_stockbar_count"));

			data.setReplyUserCount(jsonTmp.getInt("reply_user_count"));
			data.setAtArticleCount(jsonTmp.getInt("at_article_count"));
			data.setAtReplyCount(jsonTmp.getInt("at_reply_count"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public int getMainPostCount() {
		return mainPostCount;
	}

	public void setMainPostCount(int mainPostCount) {
		this.mainPostCount = mainPostCount;
	}

	public int getUserReplyCount() {
		return userReplyCount;
	}

	public void setUserReplyCount(int userReplyCount) {
		this.userReplyCount = userReplyCount;
	}

	public int getCollectAricleCount() {
		return collectAricleCount;
	}

	public void setCollectAricleCount(int collectAricleCount) {
		this.collectAricleCount = collectAricleCount;
	}

	public int getCollectStockbarCount() {
		return collectStockbarCount;
	}

	public void setCollectStockbarCount(int collectStockbarCount) {
		this.collectStockbarCount = collectStockbarCount;
	}

	public int getReplyUserCount() {
		return replyUserCount;
	}

	public void setReplyUserCount(int replyUserCount) {
		this.replyUserCount = replyUserCount;
	}

	public int getAtArticleCount() {
		return atArticleCount;
	}

	public void setAtArticleCount(int atArticleCount) {
		this.atArticleCount = atArticleCount;
	}

	public int getAtReplyCount() {
		return atReplyCount;
	}

	public void setAtReplyCount(int atReplyCount) {
		this.atReplyCount = atReplyCount;
	}

}
