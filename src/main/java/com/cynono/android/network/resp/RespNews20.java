/*
 * Decodes section 20 of a NewInfoResponse into InfoPackage20 records. A leading int count is
 * followed by fixed-width records, each read field by field from one cursor.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.InfoPackage20;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理资讯之 个股消息
 * 
 */
public class RespNews20 {
	/**
	 * 获取包20
	 * 
	 * @param resp
	 * @return
	 */
	public static List<InfoPackage20> getNewsPackage20(ResponseInterface resp) {
		NewInfoResponse re = (NewInfoResponse) resp;
		// The list is created lazily inside the loop, so both a missing section and a count of
		// zero or less return null rather than an empty list.
		List<InfoPackage20> result = null;
		byte[] tmp = re.getData(20);
		if (tmp == null) {
			return result;
		}
		StructResponse sin = new StructResponse(tmp);
		int count = sin.readInt();

		for (int i = 0; i < count; i++) {
			if (result == null) {
				result = new ArrayList<InfoPackage20>();
			}
			int recordId = sin.readInt();
			// Text fields are fixed-width gb2312 byte blocks trimmed of padding. Each record spans
			// 4+60+30+30+4+4+200+25 = 357 bytes, so a count of 2 consumes 714 bytes after the
			// count.
			String title = sin.readStringFromByteArray(60, "gb2312").trim();
			String source = sin.readStringFromByteArray(30, "gb2312").trim();
			String author = sin.readStringFromByteArray(30, "gb2312").trim();
			int pubDate = sin.readInt();
			int pubTime = sin.readInt();
			String summary = sin.readStringFromByteArray(200, "gb2312").trim();
			// commentId is kept untrimmed, so any padding in its 25 bytes stays in the value.
			String commentId = sin.readStringFromByteArray(25, "gb2312");

			InfoPackage20 package20 = new InfoPackage20();
			package20.setRecordId(recordId);
			package20.setTitle(title);
			package20.setSource(source);
			package20.setAuthor(author);
			package20.setPubDate(pubDate);
			package20.setPubTime(pubTime);
			package20.setSummary(summary);
			package20.setCommentId(commentId);
			result.add(package20);
		}

		return result;
	}
}
