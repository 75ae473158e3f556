/*
 * Bundles the current session map with the stored event and page logs into one JSON body and hands
 * it to NSLogFile.logs; saveEventBody just delegates to saveLogsToLocal.
 */
package com.elveza.android.analyse;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEventManager {
	public static void saveLogsToLocal(Context context, String loginType) {
		SessionManager.setLoginType(loginType);
		try {
			Map<String, String> sessionmap = SessionManager.getSessionMap();
			Log.e("=====sessionmap=====", sessionmap.size()+">>>>>>>>>>");
			// An empty session map writes nothing, even if event or page logs exist.
			if (!sessionmap.isEmpty()) {
				JSONObject sessionjson = new JSONObject();
				Set<?> sessionset = sessionmap.entrySet();
				Iterator<?> it = sessionset.iterator();
				while (it.hasNext()) {
					@SuppressWarnings("unchecked")
					Map.Entry<String, String> entry = (Map.Entry<String, String>) it
							.next();
					sessionjson.put(entry.getKey(), entry.getValue());
				}
				JSONObject body = new JSONObject();
				body.put("session", sessionjson);
				body.put("event", NSLogFile.read(context));
				body.put("page", NSLogFile.readPageEvent(context));
				NSLogFile.logs(context, body.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void saveEventBody(final Context context, final String loginType){
		saveLogsToLocal(context,loginType);
	}
}
