/*
 * Parses a JSON list of recommended users into serializable holders, each with a user id,
 * nickname, stockbar name and stockbar code. parseUserInfos first checks the rc key, then walks
 * the re array and copies only the keys each element actually has. Missing keys leave the
 * empty-string defaults in place, so no getter returns null for parsed objects.
 */
package com.cynono.android.guba.model;

import com.cynono.android.util.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GubaRecommendUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mNickName = "";
	private String mUid = "";
	private String mStockBarCode = "";
	private String mStockBarName = "";

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String nickName) {
		this.mNickName = nickName;
	}

	public String getmUid() {
		return mUid;
	}

	public void setmUid(String uid) {
		this.mUid = uid;
	}

	public String getmStockBarCode() {
		return mStockBarCode;
	}

	public void setmStockBarCode(String stockBar) {
		this.mStockBarCode = stockBar;
	}

	public String getmStockBarName() {
		return mStockBarName;
	}

	public void setmStockBarName(String stockBarName) {
		this.mStockBarName = stockBarName;
	}
	
	/**
	 * 解析推荐用户返回的json
	 */
	public static ArrayList<GubaRecommendUser> parseUserInfos(String response) {
		Logger.i("response.content:" + response);
		ArrayList<GubaRecommendUser> mArray = new ArrayList<GubaRecommendUser>();
		String jsonStr = response;

		try {
			JSONObject jo = new JSONObject(jsonStr);
			// Returns null only when rc exists and its text is not "1"; a response without rc is
			// parsed normally.
			if (jo.has("rc") && !jo.getString("rc").equals("1")){
				return null;
			}
			// A missing re key throws JSONException, which is caught below, so that case returns
			// an empty list rather than null.
			JSONArray jsonArray = (JSONArray) jo.get("re");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jUserInfo = (JSONObject) jsonArray.get(i);
				GubaRecommendUser mUserInfo = new GubaRecommendUser();
				if (jUserInfo.has("user_id")){
					mUserInfo.setmUid(jUserInfo.getString("user_id"));
				}
				if (jUserInfo.has("user_nickname")){
					mUserInfo.setmNickName(jUserInfo.getString("user_nickname"));
				}
				if (jUserInfo.has("stockbar_name")){
					mUserInfo.setmStockBarName(jUserInfo.getString("stockbar_name"));
				}
				if (jUserInfo.has("stockbar_code")){
					mUserInfo.setmStockBarCode(jUserInfo.getString("stockbar_code"));
				}
				mArray.add(mUserInfo);
			}
		} catch (JSONException e) {
			// A failure partway through the array returns the users read so far, not null.
			e.printStackTrace();
		}

		return mArray;
	}

}
