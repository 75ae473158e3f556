/*
 * parse builds one instance per reply and returns null instead of it when the text is not JSON or
 * either key is missing. The setters let callers fill an instance by hand.
 */
package com.cynono.android.guba.model;

import com.cynono.android.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析头像上传结果：“rc”为结果代码，“me”为返回结果的描述
 */
public class UploadHeadResult {
	private int result = 0;
	private String error = ""; // 返回结果的描述

	public static UploadHeadResult parse(String content) {
		Logger.i("response.content:" + content);
		UploadHeadResult result = null;
		try {
			JSONObject jo = new JSONObject(content);
			result = new UploadHeadResult();
			// The casts need rc to parse as an int-sized integer and me as a string.
			result.result = (Integer) jo.get("rc");
			result.error = (String) jo.get("me");
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
