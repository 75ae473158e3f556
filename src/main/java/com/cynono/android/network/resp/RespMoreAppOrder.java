/*
 * Parses the text body of a SpecialResponse as a JSON object whose "dfcfgb" array holds small
 * inner arrays. Each inner array becomes a two-string pair, and errors are logged while the pairs
 * read so far are returned.
 */
package com.cynono.android.network.resp;

import android.util.Log;

import com.elveza.android.network.http.SpecialResponse;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取更多应用顺序信息
 * 
 */
public class RespMoreAppOrder {
	
	private static final String TAG = "RespMoreAppOrder";
	
	/**
	 *  获取分包中数据
	 * @param resp
	 * @return
	 */
	public static List<String[]> getMoreAppInfo(SpecialResponse resp) {
		
		List<String[]> result = new ArrayList<String[]>();
		
		try {
			Logger.v(TAG, "内容:" + resp.content);
			JSONObject jsonObject = new JSONObject(resp.content);
			JSONArray jsonArray = jsonObject.getJSONArray("dfcfgb");
			for(int i = 0; i < jsonArray.length(); i++)
			{
				// Each element must itself be a JSON array; any other type fails the cast and ends
				// parsing through the catch.
				JSONArray jsonArray2 = (JSONArray) jsonArray.opt(i);
				// optString does not throw for a missing index, so an inner array with one element
				// still yields a pair; only indexes 0 and 1 are used.
				String [] strs = {jsonArray2.optString(0), jsonArray2.optString(1)};
				result.add(strs);
			}
		} catch (Exception e) {
			Log.e(TAG, "Parse Error:" + e.getMessage());
		}
		return result;
	}
}
