/*
 * Encodes a news-page query as three ints: the channel id, then the page minus one, then records
 * per page. Callers count pages from 1, so page 1 is written as 0.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

// 1.11 新闻首页查询
public class ReqNews20 {
	public static StructRequest createReqNews20(final int channelid,
			final int pageid, final int recordcount) {
		final StructRequest req = new StructRequest();
		/** 栏目ID （来自1.02返回包ColumnNewsList结构中ID字段） **/
		req.writeInt(channelid);
		/** 页码 开始页码是0 **/
		req.writeInt(pageid - 1);
		/** 每页记录数 **/
		req.writeInt(recordcount);
		return req;
	}
}
