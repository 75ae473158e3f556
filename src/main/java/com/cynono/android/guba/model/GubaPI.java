/*
 * Holds the single string read from the "pi" key of a JSON response, with parse as its only
 * builder here.
 */
package com.cynono.android.guba.model;

import com.cynono.android.util.log.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GubaPI implements Serializable {
	
    private String mPI = "";

    public String getmPI() {
        return mPI;
    }

    public void setmPI(String pi) {
        this.mPI = pi;
    }

    @Override
    public String toString() {
        return " mPI=" + mPI;
    }
    /**
     * 解析response
     */
    public static GubaPI parse(String response) {
    	Logger.i("response.content:" + response);
        GubaPI pi = null;
        String jsonStr = response;

        try {
            JSONObject jo = new JSONObject(jsonStr);
            pi = new GubaPI();
            // A missing pi key is not an error: the object is still returned with mPI left as the
            // empty string.
            if(jo.has("pi")){
            	pi.setmPI(jo.getString("pi"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON yields null, so callers must check the result before using it.
            pi = null;
        }

        return pi;

    }
}
