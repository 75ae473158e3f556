/*
 * Holds one 4113 reply: totalCount is the size of the whole ranking, while the list holds only the
 * rows added through AddStockInfo for this reply, kept in the order they were added.
 */
package com.elveza.android.network.resp;

import com.cynono.android.stocktable.bean.RankingStockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 4113 包：排行的总条数与本次返回的各条
 */
public class Package4113 {
	private int totalCount;
	/**
	 * getStockInfoList hands out this live list, so a caller that changes it changes the package
	 * itself.
	 */
	private List<RankingStockInfo> stockInfoList = new ArrayList<RankingStockInfo>();

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void AddStockInfo(RankingStockInfo info) {
		stockInfoList.add(info);
	}

	public List<RankingStockInfo> getStockInfoList() {
		return stockInfoList;
	}
}
