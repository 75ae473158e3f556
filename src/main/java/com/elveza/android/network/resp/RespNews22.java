/*
 * Decodes block 22 of a NewInfoResponse into a list of InfoPackage22 news entries. An int count is
 * read first, then that many records are read field by field in a fixed order, and each record is
 * copied into a new bean.
 */
package com.elveza.android.network.resp;

import com.cynono.android.network.bean.InfoPackage22;
import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructResponse;

import java.util.ArrayList;
import java.util.List;

public class RespNews22 {

	public static List<InfoPackage22> getNewsPackage22(ResponseInterface resp) {
		NewInfoResponse newResp = (NewInfoResponse) resp;
		byte[] tmp = newResp.getData(22);
		StructResponse in = new StructResponse(tmp);
		int count = in.readInt();
		List<InfoPackage22> result = null;
		if (tmp != null) {
			result = new ArrayList<InfoPackage22>();
			for (int i = 0; i < count; i++) {
				long recordId = in.readLong();
				String myStockString = in.readStock();
				// Title, source and author are read with widths 60, 30 and 30 in the GBK charset;
				// title and author are trimmed of surrounding whitespace, source is stored as
				// read.
				String title = in.readStringFromByteArray(60, "gbk").trim();
				String source = in.readStringFromByteArray(30, "gbk");
				String author = in.readStringFromByteArray(30, "gbk").trim();
				int pubDate = in.readInt();
				int pubTime = in.readInt();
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
