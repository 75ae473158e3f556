/*
 * Turns the re array of a JSON search response into Stock objects. Each stockbar_code is converted
 * to the local code form through SyncStockUtil.ConvertToLocStr before the Stock is built, and a
 * missing code or name key becomes an empty string.
 */
package com.cynono.android.guba.model;

import com.elveza.android.berlin.Stock;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GubaSearchStock {
	public static ArrayList<Stock> parse(String response){
		Logger.i("response.content:" + response);
		ArrayList<Stock> mArray = new ArrayList<Stock>();
		JSONObject jo;
		try {
			jo = new JSONObject(response);
			JSONArray jsonArray = (JSONArray) jo.get("re");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = (JSONObject) jsonArray.get(i);
				String code = "";
				String name = "";
				if(o.has("stockbar_code")){
					code = o.getString("stockbar_code");
				}
				if(o.has("stockbar_name")){
					name = o.getString("stockbar_name");
				}
				// 转换为本地格式的股票代码
				code = SyncStockUtil.ConvertToLocStr(code);
				Stock stock = new Stock(code , name);
				mArray.add(stock);
			}
		} catch (JSONException e) {
			// Any JSON error discards the stocks already built and returns null, so null means
			// failure and an empty list means no results.
			e.printStackTrace();
			mArray = null;
		}
		return mArray;
	}
}
