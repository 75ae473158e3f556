/*
 * Each method parses the whole JSON text again and reads one top-level key. Instead of throwing,
 * it logs the failure through the shared log4j wrapper and returns a fallback: -1 for parseInt, ""
 * for parseString and null for parseObject. A missing key, a wrong value type or malformed text
 * all lead to the fallback.
 */
package com.elveza.android.util.json;

import com.cynono.android.util.log.LoggerFile;

import org.json.JSONObject;

public class JsonParser {
    private static LoggerFile.Log4jWrapper log4j = LoggerFile
            .getLog4j("JsonParser");


    public static int parseInt(String json, String key) {
        // A stored value of -1 cannot be told apart from a failure.
        int result = -1;
        JSONObject jsonobj;
        try {
            jsonobj = new JSONObject(json);
            result = jsonobj.getInt(key);
        } catch (Exception e) {
            log4j.error(e, e);
            e.printStackTrace();
        }
        return result;
    }

    public static String parseString(String json, String key) {
        // The empty string is also what a caller sees for an absent key.
        String result = "";

        JSONObject jsonobj;
        try {
            jsonobj = new JSONObject(json);

            result = jsonobj.getString(key);
        } catch (Exception e) {
            log4j.error(e, e);
        }
        return result;
    }

    public static JSONObject parseObject(String json, String key) {
        JSONObject result = null;
        JSONObject jsonobj;
        try {
            jsonobj = new JSONObject(json);
            result = jsonobj.getJSONObject(key);
        } catch (Exception e) {
            log4j.error(e, e);
        }
        return result;
    }

}
