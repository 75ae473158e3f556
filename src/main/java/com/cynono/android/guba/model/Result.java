/*
 * Turns a JSON reply into a Result holding the code from "rc", the message from "me", the error
 * from "error" and, when present, "main_post_id". It returns null instead when the text cannot be
 * parsed.
 */
package com.cynono.android.guba.model;

import com.cynono.android.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {
	private String Message = "";
	private int Code = 0;
	private String Error = "";
	private int MainPostId = 0;

	public int getMainPostId() {
		return MainPostId;
	}

	public void setMainPostId(int mainPostId) {
		MainPostId = mainPostId;
	}

	public Result() {

	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		Error = error;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public int getCode() {
		return Code;
	}

	public void setCode(int resultCode) {
		Code = resultCode;
	}

	/**
	 * Returns null, not a default object, when the text is not JSON or any of rc, me or error is
	 * missing. main_post_id is optional and stays 0 when it is absent.
	 */
	public static Result parse(String content) {
		Logger.i("response.content:" + content);
		Result result = null;
		try {
			JSONObject jo = new JSONObject(content);
			result = new Result();
			result.Code = (Integer) jo.get("rc");
			result.Message = (String) jo.get("me");
			result.Error = (String) jo.get("error");
			if (jo.has("main_post_id")) {
				result.setMainPostId(jo.getInt("main_post_id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
