/*
 * Logs a click as a JSON array of event name, "click", seconds since the epoch and an extra field,
 * appended through NSLogFile.
 */
package com.elveza.android.analyse;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

public class LogEvent {
	public static void w(Context context, String event){
		JSONArray array = new JSONArray();
		array.put(event);
		array.put("click");
		array.put(String.valueOf(System.currentTimeMillis()/1000));
		// Only names starting with "jiaoyi" get a stored preference value prefixed "trade:".
		// Others get an empty string, so the array always has four elements.
		if(event.startsWith("jiaoyi")){
			SharedPreferences sp = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
			String mobile_secret = sp.getString("mobile_secret", "");
			array.put("trade:"+mobile_secret);
		}else{
			array.put("");
		}
		NSLogFile.log(context, array.toString());
	}
	
}
