/*
 * Parses the text body of a SpecialResponse as a JSON array of objects and builds one
 * PackageMoreApps per object from eight string keys. Parse errors are logged, and whatever was
 * built up to that point is returned.
 */
package com.cynono.android.network.resp;

import android.util.Log;

import com.elveza.android.network.http.SpecialResponse;
import com.cynono.android.network.bean.PackageMoreApps;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多应用列表信息
 * 
 */
public class RespMoreAppInfo {
	public static final String TAG = "RespMoreAppInfo";

	/**
	 * 获取分包中数据
	 * 
	 * @param resp
	 * @return
	 */
	public static List<PackageMoreApps> getMoreAppInfo(SpecialResponse resp) {
		List<PackageMoreApps> mList = new ArrayList<PackageMoreApps>();
		try {
			Logger.v(TAG, "内容:" + resp.content);
			// The body must be a top-level JSON array; a top-level object throws here, and the
			// empty list is returned.
			JSONArray jsonArray = new JSONArray(resp.content);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
				PackageMoreApps pack = new PackageMoreApps();
				// getString throws on a missing key, which exits the loop through the catch. The
				// list then holds only the entries before the faulty one, so the fifth of ten bad
				// leaves four.
				pack.setPart(jsonObject2.getString("part"));
				pack.setState(jsonObject2.getString("state"));
				pack.setcTime(jsonObject2.getString("ctime"));
				pack.setPic(jsonObject2.getString("pic"));
				pack.setUrl1(jsonObject2.getString("url1"));
				pack.setUrl2(jsonObject2.getString("url2"));
				pack.setApp_tg(jsonObject2.getString("app_tg"));
				pack.setDesc(jsonObject2.getString("desc"));
				mList.add(pack);
			}
		} catch (Exception e) {
			// Failures are logged rather than rethrown, so callers always receive a list, possibly
			// empty or partial.
			Log.e(TAG, "Parse Error:" + e.getMessage());
		}
		return mList;
	}
}
