/*
 * Decodes block 23 of a NewInfoResponse into NewsPacakge21 entries, optionally keeping only
 * records of one type. The one-argument overload passes -1, which turns the filter off. Each
 * record is read in full in a fixed order, then either skipped or copied into a bean, logged and
 * added.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.NewsPacakge21;
import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class RespNews23 {

	private static final String TAG = "RespNews23";

	public static List<NewsPacakge21> getNewsPackage23(ResponseInterface resp) {
		// -1 is not positive, so the type check in the loop never skips a record.
		return getNewsPackage23(resp, -1);
	}

	public static List<NewsPacakge21> getNewsPackage23(ResponseInterface resp, int theType) {
		NewInfoResponse newResp = (NewInfoResponse) resp;
		byte[] tmp = newResp.getData(23);
		List<NewsPacakge21> result = new ArrayList<NewsPacakge21>();
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int recordCount = in.readInt();
			// The loop ends at the declared count or once no bytes remain, whichever comes first,
			// so a count larger than the data stops early.
			for (int i = 0; i < recordCount && in.getAvailable() > 0; i++) {
				long fileId = in.readLong();
				int type = in.readShort();
				String myStockString = in.readStock();
				String title = in.readStringFromByteArray(60, "gb2312").trim();
				String res = in.readStringFromByteArray(30, "gb2312").trim();
				String author = in.readStringFromByteArray(30, "gb2312").trim();
				int pubDate = in.readInt();
				int pubTime = in.readInt();
				int vis = in.readByte();
				// the whole record is consumed before filtering so the stream stays aligned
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
