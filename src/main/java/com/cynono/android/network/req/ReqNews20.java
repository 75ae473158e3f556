package com.cynono.android.network.req;

import com.elveza.android.network.http.StructRequest;

public class ReqNews20 {
	/**
	 * 构造20请求协议
	 * 
	 * @param channelid
	 *            频道ID
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页的新闻条数
	 * @return
	 */
	public final static StructRequest createReqNews20(int channelid, int page,
			int pageSize) {
		StructRequest output = new StructRequest();
		output.writeInt(channelid);
		// Callers pass a 1-based page, but it is sent 0-based, so page 1 is written as 0.
		output.writeInt((page - 1));
		output.writeInt(pageSize);
		return output;
	}
}
