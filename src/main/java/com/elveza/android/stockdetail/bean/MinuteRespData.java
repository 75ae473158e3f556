package com.elveza.android.stockdetail.bean;

import java.io.Serializable;

/**
 * 一次分时应答的数据: 当日分时总点数, 本次返回的起始位置和分时数据。
 * data[i] 的列与 MinuteViewData.data 相同: (时间, 价格, 均价, 成交量, 累计成交量或持仓)。
 */
public class MinuteRespData implements Serializable {

	private int totalCount = 0; // 当日已有的分时点数
	private int startPosition = 0; // data[0] 在当日分时中的位置
	private int[][] data = null; // 本次返回的分时数据

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int[][] getData() {
		return data;
	}

	public void setData(int[][] data) {
		this.data = data;
	}

}
