/*
 * Decodes section 21 of a NewInfoResponse into NewsPacakge21 beans from a count-prefixed run of
 * records. The two-argument overload runs the first and copies each result into the bean class of
 * the other package, leaving the handler unused. Both return an empty list when the section is
 * absent.
 */
package com.cynono.android.network.resp;

import android.os.Handler;

import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.NewsPacakge21;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理资讯之 个股消息
 * 
 */
public class RespNews21 {
	/**
	 * 获取个股消息包
	 * 
	 * @param re ResponseInterface
	 * @return List<NewsPacakge21> 个股消息包列表
	 */
	public static List<NewsPacakge21> getNewsPackage21(ResponseInterface re) {
		NewInfoResponse resp = (NewInfoResponse) re;
		List<NewsPacakge21> result = new ArrayList<NewsPacakge21>();
		byte[] tmp = resp.getData(21);
		if (tmp != null) {
			StructResponse sin = new StructResponse(tmp);
			int recordCount = sin.readInt();
			// The count is logged with an empty tag before any record is read.
			Logger.i("", "the recordCount is===>>> " + recordCount);
			// The loop ends at the declared count or as soon as no bytes remain, so a count larger
			// than the data stops the loop early.
			for (int i = 0; i < recordCount && (sin.getAvailable() > 0); i++) {
				// Record layout: a long id, a stock field whose width is set by readStock,
				// 60/30/30-byte gb2312 strings, two ints for date and time, and one visibility
				// byte.
				long fileId = sin.readLong();
				String myStockString = sin.readStock();
				String title = sin.readStringFromByteArray(60, "gb2312").trim();
				String res = sin.readStringFromByteArray(30, "gb2312").trim();
				String author = sin.readStringFromByteArray(30, "gb2312").trim();
				int pubDate = sin.readInt();
				int pubTime = sin.readInt();
				int vis = sin.readByte();

				NewsPacakge21 pacakge21 = new NewsPacakge21();
				pacakge21.setFileId(fileId);
				pacakge21.setStockString(myStockString);
				pacakge21.setTitle(title);
				pacakge21.setRes(res);
				pacakge21.setAuthor(author);
				pacakge21.setPubDate(pubDate);
				pacakge21.setPubTime(pubTime);
				pacakge21.setVisible(vis);

				result.add(pacakge21);
			}
		}
		return result;
	}

	/**
	 * 同 getNewsPackage21(re)，给出主程序的 NewsPacakge21；uihandler 可为 null（不使用）
	 */
	public static List<com.elveza.android.network.bean.NewsPacakge21> getNewsPackage21(ResponseInterface re, Handler uihandler) {
		// Copies the eight fields one by one; any field added to NewsPacakge21 must also be copied
		// here, or it is lost in the converted list. uihandler is never read.
		List<com.elveza.android.network.bean.NewsPacakge21> result = new ArrayList<com.elveza.android.network.bean.NewsPacakge21>();
		for (NewsPacakge21 p : getNewsPackage21(re)) {
			com.elveza.android.network.bean.NewsPacakge21 n = new com.elveza.android.network.bean.NewsPacakge21();
			n.setFileId(p.getFileId());
			n.setStockString(p.getStockString());
			n.setTitle(p.getTitle());
			n.setRes(p.getRes());
			n.setAuthor(p.getAuthor());
			n.setPubDate(p.getPubDate());
			n.setPubTime(p.getPubTime());
			n.setVisible(p.getVisible());
			result.add(n);
		}
		return result;
	}
}
