/*
 * Decodes section 22 of a NewInfoResponse into InfoPackage22 records. A count read from the cursor
 * drives a loop of fixed-layout records.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.InfoPackage22;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理资讯之 个股消息
 * 
 */
public class RespNews22 {
	/**
	 * 获取22包（财经安全市场日历）
	 * 
	 * @param resp
	 * @return
	 */
	public static List<InfoPackage22> getNewsPackage22(ResponseInterface resp) {
		NewInfoResponse re = (NewInfoResponse) resp;
		// result is assigned only inside the null check below, so it remains null when no section
		// data is returned.
		List<InfoPackage22> result = null;
		byte[] tmp = re.getData(22);
		StructResponse sin = new StructResponse(tmp);
		int count = sin.readInt();

		if (tmp != null) {
			result = new ArrayList<InfoPackage22>();
			// Each record holds a long id, a readStock field, 60/30/30-byte strings, then two ints
			// for date and time.
			for (int i = 0; i < count; i++) {
				long recordId = sin.readLong();
				String myStockString = sin.readStock();
				// This section is decoded as gbk rather than gb2312 as in the other news parsers.
				String title = sin.readStringFromByteArray(60, "gbk").trim();
				// source is not trimmed, unlike title and author, so its padding is kept.
				String source = sin.readStringFromByteArray(30, "gbk");
				String author = sin.readStringFromByteArray(30, "gbk").trim();
				int pubDate = sin.readInt();
				int pubTime = sin.readInt();

				InfoPackage22 package22 = new InfoPackage22();
				package22.setMyStockString(myStockString);
				package22.setRecordId(recordId);
				package22.setTitle(title);
				package22.setSource(source);
				package22.setAuthor(author);
				package22.setPubDate(pubDate);
				package22.setPubTime(pubTime);
				result.add(package22);
			}
		}
		return result;
	}
}
