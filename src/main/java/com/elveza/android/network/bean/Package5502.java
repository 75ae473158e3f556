/*
 * Collects the outer-market ranking rows of one reply in arrival order, alongside the server's
 * total count. The count is stored separately and is not derived from the list.
 */
package com.elveza.android.network.bean;

import com.elveza.android.bean.stocktable.outer.OuterRankingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 5502 包：外盘排行，总条数与本次返回的各条
 */
public class Package5502 {
	private int totalCount;
	private List<OuterRankingInfo> list = new ArrayList<OuterRankingInfo>();

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void add(OuterRankingInfo info) {
		list.add(info);
	}
}
