/*
 * Parses an image upload reply into a status code and four strings: the original image address,
 * the 100 and 500 pixel scaled addresses, and an error text. parse returns either a fully filled
 * instance or null. The constructor gives 0 and empty strings to objects built by hand.
 */
package com.cynono.android.guba.model;

import com.cynono.android.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgResult {
	private int result;
	private String filename; // 原图地址
	private String s100; // 100*100 缩放图片地址
	private String s500; // 500*500 缩放图片地址
	private String error; // 错误信息

	public UploadImgResult() {
		result = 0;
		filename = "";
		s100 = "";
		s500 = "";
		error = "";
	}

	/**
	 * All five keys are required: a missing one, or text that is not JSON, makes the whole result
	 * null rather than a partial object.
	 */
	public static UploadImgResult parse(String content) {
		Logger.i("response.content:" + content);
		UploadImgResult result = null;
		try {
			JSONObject jo = new JSONObject(content);
			result = new UploadImgResult();
			result.result = (Integer) jo.get("result");
			result.filename = (String) jo.get("filename");
			result.s100 = (String) jo.get("s100");
			result.s500 = (String) jo.get("s500");
			result.error = (String) jo.get("error");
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

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getS100() {
		return s100;
	}

	public void setS100(String s100) {
		this.s100 = s100;
	}

	public String getS500() {
		return s500;
	}

	public void setS500(String s500) {
		this.s500 = s500;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
