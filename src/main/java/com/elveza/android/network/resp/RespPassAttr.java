/*
 * Parses JSON responses for getting and setting attributes into result beans. Both methods parse
 * resp.content, copy rc and desc, then read the "data" object. Any exception, including the one
 * org.json's getString throws for a missing key, is caught and printed, and the partly filled
 * result is returned instead of thrown.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.PassAttrGetResult;
import com.elveza.android.network.bean.PassAttrSetResult;
import com.elveza.android.network.http.SpecialResponse;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class RespPassAttr {
    
    private static final String TAG = "RespPassAttr";

	/**
	 * 描述：解析获取的全部属性信息
	 */
	public static PassAttrGetResult parsePassAttrGetter(SpecialResponse resp) {
		PassAttrGetResult attr = new PassAttrGetResult();
		List<PassAttrGetResult.Data> list = new ArrayList<PassAttrGetResult.Data>();
		
		try {
		    Logger.i(TAG, "resp.content is ===>>>>>>>>>>>>>" + resp.content);
			JSONObject jsonObj = new JSONObject(resp.content);
			
			String rc = jsonObj.getString("rc");
			String desc = jsonObj.getString("desc");
			attr.setRc(rc);
			attr.setDesc(desc);			
			// Each key of data becomes an aid, and its value must be an object holding ct, et and
			// st.
			JSONObject jsonObj2 = jsonObj.getJSONObject("data");
			Iterator<?> iterator = jsonObj2.keys();
			String key;
			while(iterator.hasNext()) {
				PassAttrGetResult.Data data = new PassAttrGetResult.Data();  // 每一个data节点中保存的数据
				key = (String)iterator.next();
				data.setAid(key);
				JSONObject jsonObj3 = jsonObj2.getJSONObject(key);		
				String ct = jsonObj3.getString("ct");
				String et = jsonObj3.getString("et");
				String st = jsonObj3.getString("st");
				data.setCt(ct);
				data.setEt(et);
				data.setSt(st);
				list.add(data);
			}
			// The list is attached only after every entry has parsed, so a failure leaves datas
			// unset while rc and desc may already be filled.
			attr.setDatas(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return attr;
	}
	
	/**
	 * 描述：解析设置属性的结果
	 */
	public static PassAttrSetResult parsePassAttrSetter(SpecialResponse resp) {
		
		PassAttrSetResult attr = new PassAttrSetResult();
		
		try {
		    Logger.i(TAG, "resp.content is ===>>>>>>>>>>>>>" + resp.content);
			JSONObject jsonObj = new JSONObject(resp.content);
			
			String rc = jsonObj.getString("rc");
			String desc = jsonObj.getString("desc");
			attr.setRc(rc);
			attr.setDesc(desc);
			
			// The set response holds one flat data object with its own aid, not a map keyed by
			// aid.
			JSONObject jsonObj2 = jsonObj.getJSONObject("data");
			String aid = jsonObj2.getString("aid");
			String st = jsonObj2.getString("st");
			String et = jsonObj2.getString("et");
			String ct = jsonObj2.getString("ct");
			
			attr.setAid(aid);
			attr.setSt(st);
			attr.setEt(et);
			attr.setCt(ct);	
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return attr;
	}
}
