/*
 * Reads the announcement flags of section 24 of a NewInfoResponse. parse builds a map from each
 * listed code with market to whether its int value is positive, leaving out three fixed codes.
 * Parse reads only the first int as a yes/no flag. judge then copies the map values onto each item
 * of a list by its code.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.stocktable.bean.IAnnouncementInfo;

import java.util.Hashtable;
import java.util.List;

/**
 * 处理资讯之 个股消息
 * 
 */
public class RespNews24 {
	private static final String TAG = "RespNews24";
	/**
	 * These three codes are kept out of the map built by parse, so judge sets null for them.
	 */
	private static final String SZZS = "SH000001";
	private static final String SZCZ = "SZ399001";
	private static final String HS300 = "SH000300";

	/**
	 * 获取包24，个股是否有财经安全日历信息
	 * 
	 * @param resp
	 * @return {@link Hashtable<String, Boolean>}
	 */
	public static Hashtable<String, Boolean> parse(ResponseInterface resp) {
		Hashtable<String, Boolean> hashtable = null;
		byte[] tmp = ((NewInfoResponse) resp).getData(24);

		if (tmp != null) {
			hashtable = new Hashtable<String, Boolean>();
			StructResponse in = new StructResponse(tmp);
			int count = in.readInt();

			for (int i = 0; i < count; i++) {
				String code = in.readCodeWithMarket().trim();
				// Any positive int counts as true: 2 gives true, while 0 or -1 gives false.
				Boolean hasAnnouncements = (in.readInt() > 0);
				if (!code.equals(SZZS) && !code.equals(SZCZ) && !code.equals(HS300)) {
					hashtable.put(code, hasAnnouncements);
				}
			}

		}
		return hashtable;
	}

	/**
	 * Unlike parse, only the first int is read, and only the exact value 1 gives true; 2 gives
	 * false here.
	 */
	public static boolean Parse(ResponseInterface resp) {
		boolean iHasAnnouncement = false;
		byte[] tmp = ((NewInfoResponse) resp).getData(24);

		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int iResult = in.readInt();

			// 有公告
			if (iResult == 1) {
				iHasAnnouncement = true;
			}
		}
		return iHasAnnouncement;
	}

	/**
	 * 是否有安全公告
	 * 
	 * @param table
	 *            数据来源
	 * @param list
	 *            处理过程中要求的对象
	 */
	public static void judge(Hashtable<String, Boolean> table, List<? extends IAnnouncementInfo> list) {
		// A code missing from the table yields null from get, and that null is passed as the
		// item's flag; the table must not be null.
		int listSize = list.size();
		for (int i = 0; i < listSize; i++) {
			IAnnouncementInfo runnable = list.get(i);
			String code = runnable.getCode();
			Boolean hasAnnouncements = table.get(code);
			runnable.setHasAnnouncement(hasAnnouncements);
		}
	}
}
