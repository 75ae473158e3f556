/*
 * Holds one forum user's profile as read from server JSON, and provides two static parsers that
 * build it. parseUserInfo reads a single object and returns null when an "rc" key is present but
 * not "1". parseUserInfos reads the "re" array and gives every entry the same top-level "count".
 * Most values are stored exactly as the server sends them. The gender getter turns the raw code
 * into display text, and getmVUserType classifies the raw V-user code through CalcVUserType each
 * time it is called.
 */
package com.cynono.android.guba.model;

import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances can be passed through Java serialization, so any field added here must also be
 * serializable.
 */
public class GubaAccountInfo implements Serializable {

	/**
	 * Empty-string defaults mean a key missing from the JSON reads back as "" rather than null.
	 */
	private String mNickName = "";
	private String mGender = "";
	private String mProvince = "";
	private String mCity = "";
	private String mIntroduce = "";
	private String mProperty = "";

	/**
	 * Counts stay as strings and are never parsed as numbers, so a non-numeric server value passes
	 * through unchanged.
	 */
	private String mCaresCount = "";
	private String mFansCount = "";
	private String mArtiCount = "";
	private String mAplyCount = "";

	private String mCollectArtiCount = "";
	private String mCollectTopicCount = "";

	private String mBCared = "";
	private String mBCaredByEach = "";
	private String mUid = "";
	/**
	 * Only parseUserInfos sets this value, and it sets the same total on every user in a single
	 * response.
	 */
	private int mAllCount = 0;// 总用户数
	/**
	 * The default "0" makes CalcVUserType return VUSER_NONE when the server sends no v_user.
	 */
	private String mVUser = "0";

	/**
	 * Overwritten on each getmVUserType call and not read anywhere else.
	 */
	private int mVUserType = 0;
	
	/**
	 * Has six fixed slots, so any slot the server leaves unfilled stays null and callers must
	 * check each element.
	 */
	private GubaHotChannel[] mUsualDiscussBar = new GubaHotChannel[6];//最经常讨论的六个吧

	public GubaHotChannel[] getmUsualDiscussBar() {
		return mUsualDiscussBar;
	}

	public void setmUsualDiscussBar(GubaHotChannel[] mUsualDiscussBar) {
		this.mUsualDiscussBar = mUsualDiscussBar;
	}

	/**
	 * Private, so the V-user code can only come from the parsers.
	 */
	private void setmVUser(String mVUser) {
		this.mVUser = mVUser;
	}

	
	public String getmVUser() {
		return mVUser;
	}

	/**
	 * Recomputed from mVUser on every call, so the result never lags behind the stored code.
	 */
	public int getmVUserType() {
	    return (mVUserType = CalcVUserType(mVUser));
	}
	
	public static final int VUSER_NONE = 0;// 没有v标识
	public static final int VUSER_COMP = 1;// 机构（公司）用户标识
	public static final int VUSER_PERS = 2;// 个人用户标识
	/**
	 * An empty code or one starting with "0" gives VUSER_NONE, a leading "1" or "2" gives
	 * VUSER_PERS, and any other text gives VUSER_COMP. For example, "15" returns 2, "3" returns 1
	 * and "0" returns 0.
	 */
	public static int CalcVUserType(String v){
	    int vUserType = VUSER_NONE;
	    if( !StrUtils.isEmpty( v ) ){
	        if( ! v.startsWith("0")  ){// 说明有V
	            if( v.startsWith("1") || v.startsWith("2") ){// 以1或2开头的为个人用户
	                vUserType = GubaAccountInfo.VUSER_PERS;
	            }else{
	                vUserType = GubaAccountInfo.VUSER_COMP;
	            }
	        }
	    }
	    return vUserType;
	}
	
	
	/**
	 * 获取个人信息
	 * @param json_content 服务端返回的JSON
	 * @return 解析失败或rc不为1时返回null
	 */
	public static GubaAccountInfo parseUserInfo(String json_content)
	{
		// Logs the full raw response before parsing.
		Logger.i("response.content:"+json_content);
		try {
			JSONObject jUserInfo = new JSONObject(json_content);
			GubaAccountInfo mUserInfo = new GubaAccountInfo();
			// A response with no "rc" key is accepted. Only an rc that is present and not "1",
			// such as "0", makes the method return null.
			if (jUserInfo.has("rc")&&!jUserInfo.getString("rc").equals("1"))
				return null;

			if (jUserInfo.has("user_nickname"))
				mUserInfo.setmNickName(jUserInfo.getString("user_nickname"));

			if (jUserInfo.has("gender"))
				mUserInfo.setmGender(jUserInfo.getString("gender"));

			if (jUserInfo.has("province"))
				mUserInfo.setmProvince(jUserInfo.getString("province"));

			if (jUserInfo.has("city"))
				mUserInfo.setmCity(jUserInfo.getString("city"));

			if (jUserInfo.has("introduce"))
				mUserInfo.setmIntroduce(jUserInfo.getString("introduce"));
			
			if (jUserInfo.has("property"))
				mUserInfo.setmProperty(jUserInfo.getString("property"));
			
			if (jUserInfo.has("follow_user_count"))
				mUserInfo.setmCaresCount(jUserInfo.getString("follow_user_count"));
			
			if (jUserInfo.has("fans_count"))
				mUserInfo.setmFansCount(jUserInfo.getString("fans_count"));
			
			if (jUserInfo.has("main_post_count"))
				mUserInfo.setmArtiCount(jUserInfo.getString("main_post_count"));
			
			if (jUserInfo.has("reply_count"))
				mUserInfo.setmAplyCount(jUserInfo.getString("reply_count"));
			
			// This is the only source for mSelfSelectedCount, which stays null when the key is
			// absent.
			if (jUserInfo.has("select_stock_count"))
				mUserInfo.setmSelfSelectedCount(jUserInfo.getString("select_stock_count"));
			
			if (jUserInfo.has("is_follow"))
				mUserInfo.setmBCared(jUserInfo.getString("is_follow"));
			
			if (jUserInfo.has("is_follow_each"))
				mUserInfo.setmBCaredByEach(jUserInfo.getString("is_follow_each"));
			
			if (jUserInfo.has("user_id"))
				mUserInfo.setmUid(jUserInfo.getString("user_id"));
			
			if (jUserInfo.has("v_user"))
				mUserInfo.setmVUser(jUserInfo.getString("v_user"));
			
			if (jUserInfo.has("collect_aricle_count"))
				mUserInfo.setmCollectArtiCount(jUserInfo.getString("collect_aricle_count"));
			
			if (jUserInfo.has("collect_stockbar_count"))
				mUserInfo.setmCollectTopicCount(jUserInfo.getString("collect_stockbar_count"));
			
			if (jUserInfo.has("usual_discuss_stockbar")){
				// The value is read as a string and then parsed again into an array.
				JSONArray jUsualBars = new JSONArray(jUserInfo.getString("usual_discuss_stockbar"));
				// The k < 6 bound keeps the index inside mUsualDiscussBar. With eight bars, only
				// indexes 0 to 5 are filled and the rest are ignored.
				for (int k = 0; k < jUsualBars.length() && k < 6; k++) {
					JSONObject jUsualBar = (JSONObject) jUsualBars.get(k);
					// A bar missing stockbar_name or stockbar_code throws JSONException, which
					// discards the whole user.
					mUserInfo.mUsualDiscussBar[k] = new GubaHotChannel(jUsualBar.getString("stockbar_name"), jUsualBar.getString("stockbar_code"));
				}
			}

			return mUserInfo;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取所有用户信息
	 * @param json_content 服务端返回的JSON
	 * @return 用户信息列表，解析失败时包含已解析的部分
	 */
	public static ArrayList<GubaAccountInfo> parseUserInfos(String json_content)
	{
		Logger.i("response.content:"+json_content);
		// Marks the start time for the elapsed-time log at the end.
		long TimeStart = System.currentTimeMillis();
		ArrayList<GubaAccountInfo> mArray = new ArrayList<GubaAccountInfo>();
		try {
			JSONObject jo = new JSONObject(json_content);
			// "re" is required. If it is missing, the catch runs and an empty list is returned.
			JSONArray jsonArray = (JSONArray) jo.get("re");
			// Defaults to 0 when "count" is absent.
			int allcount = 0;//服务端返回的总用户数
			if (jo.has("count")) {
				allcount = jo.getInt("count");
			}
			// Each element becomes its own object. An exception stops the loop, so users added
			// before the bad element stay in the list. This loop does not read the collection
			// counts, so they remain "".
			for (int k = 0; k < jsonArray.length(); k++) {
				JSONObject jUserInfo = (JSONObject) jsonArray.get(k);
				GubaAccountInfo mUserInfo = new GubaAccountInfo();

				if (jUserInfo.has("user_nickname"))
					mUserInfo.setmNickName(jUserInfo.getString("user_nickname"));

				if (jUserInfo.has("gender"))
					mUserInfo.setmGender(jUserInfo.getString("gender"));

				if (jUserInfo.has("province"))
					mUserInfo.setmProvince(jUserInfo.getString("province"));

				if (jUserInfo.has("city"))
					mUserInfo.setmCity(jUserInfo.getString("city"));

				if (jUserInfo.has("introduce"))
					mUserInfo.setmIntroduce(jUserInfo.getString("introduce"));
				
				if (jUserInfo.has("property"))
					mUserInfo.setmProperty(jUserInfo.getString("property"));
				
				if (jUserInfo.has("follow_user_count"))
					mUserInfo.setmCaresCount(jUserInfo.getString("follow_user_count"));
				
				if (jUserInfo.has("fans_count"))
					mUserInfo.setmFansCount(jUserInfo.getString("fans_count"));
				
				if (jUserInfo.has("main_post_count"))
					mUserInfo.setmArtiCount(jUserInfo.getString("main_post_count"));
				
				if (jUserInfo.has("reply_count"))
					mUserInfo.setmAplyCount(jUserInfo.getString("reply_count"));
				
				if (jUserInfo.has("select_stock_count"))
					mUserInfo.setmSelfSelectedCount(jUserInfo.getString("select_stock_count"));
				
				if (jUserInfo.has("is_follow"))
					mUserInfo.setmBCared(jUserInfo.getString("is_follow"));
				
				if (jUserInfo.has("is_follow_each"))
					mUserInfo.setmBCaredByEach(jUserInfo.getString("is_follow_each"));
				
				if (jUserInfo.has("user_id"))
					mUserInfo.setmUid(jUserInfo.getString("user_id"));
				
				if (jUserInfo.has("v_user"))
					mUserInfo.setmVUser(jUserInfo.getString("v_user"));
				if (jUserInfo.has("usual_discuss_stockbar")){
					JSONArray jUsualBars = new JSONArray(jUserInfo.getString("usual_discuss_stockbar"));
					for (int k1 = 0; k1 < jUsualBars.length() && k1 < 6; k1++) {
						JSONObject jUsualBar = (JSONObject) jUsualBars.get(k1);
						mUserInfo.mUsualDiscussBar[k1] = new GubaHotChannel(jUsualBar.getString("stockbar_name"), jUsualBar.getString("stockbar_code"));
					}
				}

				// Set after the other fields so every user added to the list carries the response
				// total.
				mUserInfo.setmAllCount(allcount);
				mArray.add(mUserInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs whether or not parsing failed, and logs the elapsed milliseconds.
		Logger.d("TimeUsed ===== >"+ (System.currentTimeMillis()-TimeStart));
		return mArray;
	}

	public String getmUid() {
		return mUid;
	}

	public void setmUid(String mUid) {
		this.mUid = mUid;
	}

	public String getmCollectArtiCount() {
		return mCollectArtiCount;
	}

	public void setmCollectArtiCount(String mCollectArtiCount) {
		this.mCollectArtiCount = mCollectArtiCount;
	}

	public String getmCollectTopicCount() {
		return mCollectTopicCount;
	}

	public void setmCollectTopicCount(String mCollectTopicCount) {
		this.mCollectTopicCount = mCollectTopicCount;
	}

	public int getmAllCount() {
		return mAllCount;
	}

	public void setmAllCount(int mAllCount) {
		this.mAllCount = mAllCount;
	}

	public String getmProperty() {
		return mProperty;
	}

	public void setmProperty(String mProperty) {
		this.mProperty = mProperty;
	}

	public String getmNickName() {
		return mNickName;
	}

	public void setmNickName(String mUname) {
		this.mNickName = mUname;
	}

	public String getmGender() {
		// Turns the stored code into a label: "1" gives 男, "2" gives 女, and anything else,
		// including "", gives 保密. The raw code is not exposed by any getter.
		return mGender.equals("1")?"男":mGender.equals("2")?"女":"保密";
	}

	public void setmGender(String mGender) {
		this.mGender = mGender;
	}

	public String getmProvince() {
		return mProvince;
	}

	public void setmProvince(String mProvince) {
		this.mProvince = mProvince;
	}

	public String getmCity() {
		return mCity;
	}

	public void setmCity(String mCity) {
		this.mCity = mCity;
	}

	public String getmIntroduce() {
		return mIntroduce;
	}

	public void setmIntroduce(String mIntroduce) {
		this.mIntroduce = mIntroduce;
	}

	public String getmCaresCount() {
		return mCaresCount;
	}

	public void setmCaresCount(String mCaresCount) {
		this.mCaresCount = mCaresCount;
	}

	public String getmFansCount() {
		return mFansCount;
	}

	public void setmFansCount(String mFansCount) {
		this.mFansCount = mFansCount;
	}

	public String getmArtiCount() {
		return mArtiCount;
	}

	public void setmArtiCount(String mArtiCount) {
		this.mArtiCount = mArtiCount;
	}

	public String getmAplyCount() {
		return mAplyCount;
	}

	public void setmAplyCount(String mAplyCount) {
		this.mAplyCount = mAplyCount;
	}



	/**
	 * Can return null when the parsed JSON had no select_stock_count.
	 */
	public String getmSelfSelectedCount() {
		return mSelfSelectedCount;
	}

	public void setmSelfSelectedCount(String mSelfSelectedCount) {
		this.mSelfSelectedCount = mSelfSelectedCount;
	}

	public String getmBCared() {
		return mBCared;
	}

	public void setmBCared(String mBCared) {
		this.mBCared = mBCared;
	}

	public String getmBCaredByEach() {
		return mBCaredByEach;
	}

	public void setmBCaredByEach(String mBCaredByEach) {
		this.mBCaredByEach = mBCaredByEach;
	}

	/**
	 * Has no initializer, so it defaults to null, unlike the other string fields, which start as
	 * "".
	 */
	private String mSelfSelectedCount;
}
