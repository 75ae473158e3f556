/*
 * Models one hot stock bar channel, holding its code, name and fan count. parse builds a list of
 * channels from the "re" array of a JSON object, copying whichever of the three keys each entry
 * has.
 */
package com.cynono.android.guba.model;

import com.cynono.android.util.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门股吧频道
 */
public class GubaHotChannel implements Serializable {
	private String channelId;
	private String channelName;

	/**
	 * Kept as a string, just as it is read with getString.
	 */
	private String channelfanscount;

	public String getChannelfanscount() {
		return channelfanscount;
	}

	public void setChannelfanscount(String channelfanscount) {
		this.channelfanscount = channelfanscount;
	}

	public GubaHotChannel() {
		super();
	}

	/**
	 * The name comes first and the code second; the code is stored as channelId.
	 */
	public GubaHotChannel(String myName, String myCode) {
		super();
		this.channelId = myCode;
		this.channelName = myName;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * Unlike the other parsers, returns null on any JSONException, so callers must check for null.
	 * Missing keys leave the matching fields null.
	 */
	public static ArrayList<GubaHotChannel> parse(String strJson) {
		Logger.i("response.content:" + strJson);
		ArrayList<GubaHotChannel> mArray;
		try {
			JSONObject jObject = new JSONObject(strJson);
			JSONArray jsonArray = (JSONArray) jObject.get("re");
			mArray = new ArrayList<GubaHotChannel>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = (JSONObject) jsonArray.get(i);
				GubaHotChannel info = new GubaHotChannel();
				if (o.has("stockbar_code")) {
					info.setChannelId(o.getString("stockbar_code"));
				}
				if (o.has("stockbar_name")) {
					info.setChannelName(o.getString("stockbar_name"));
				}

				if (o.has("fans_count")) {

					info.setChannelfanscount(o.getString("fans_count"));
				}

				mArray.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mArray = null;
		}
		return mArray;
	}
}
