/*
 * Decodes section 23 of a NewInfoResponse into NewsPacakge21 beans. Each record carries a short
 * type code, and callers may keep only one type. The one-argument form passes -1 to keep every
 * record.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.NewsPacakge21;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻真正的包类别
 * 
 */
public class RespNews23 {

	private static final String TAG = "RespNews23";

	/**
	 * 获取个股消息资讯
	 * 
	 * @param re
	 *            ResponseInterface
	 * @return List<NewsPackage21>
	 */
	public static List<NewsPacakge21> getNewsPackage23(ResponseInterface re) {
		// -1 is at most zero, which the filter below treats as keeping every type.
		return getNewsPackage23(re, -1);
	}

	/**
	 * 获取个股消息资讯
	 * 
	 * @param re
	 *            ResponseInterface
	 * @param theType
	 *            消息的类型，<=0:全部消息,>=1:具体的类型
	 * @return List<NewsPackage21>
	 */
	public static List<NewsPacakge21> getNewsPackage23(ResponseInterface re, int theType) {
		NewInfoResponse resp = (NewInfoResponse) re;
		List<NewsPacakge21> result = new ArrayList<NewsPacakge21>();
		byte[] tmp = resp.getData(23);
		if (tmp != null) {
			StructResponse sin = new StructResponse(tmp);
			int recordCount = sin.readInt();
			// Stops at the declared count or once the buffer is empty, whichever comes first.
			for (int i = 0; i < recordCount && (sin.getAvailable() > 0); i++) {
				long fileId = sin.readLong();
				// The short type is read and widened to int; it is used only for filtering and is
				// not stored in the bean.
				int type = sin.readShort();
				String myStockString = sin.readStock();
				String title = sin.readStringFromByteArray(60, "gb2312").trim();
				String res = sin.readStringFromByteArray(30, "gb2312").trim();
				String author = sin.readStringFromByteArray(30, "gb2312").trim();
				int pubDate = sin.readInt();
				int pubTime = sin.readInt();
				int vis = sin.readByte();
				// 如果不为全部消息的话就将其他不相干的消息给过滤掉
				if (theType > 0 && theType != type) {
					continue;
				}

				NewsPacakge21 pacakge21 = new NewsPacakge21();
				pacakge21.setFileId(fileId);
				pacakge21.setStockString(myStockString);
				pacakge21.setTitle(title);
				pacakge21.setRes(res);
				pacakge21.setAuthor(author);
				pacakge21.setPubDate(pubDate);
				pacakge21.setPubTime(pubTime);
				pacakge21.setVisible(vis);
				Logger.v(TAG, pacakge21.toString());
				result.add(pacakge21);
			}
		}
		return result;
	}
}
