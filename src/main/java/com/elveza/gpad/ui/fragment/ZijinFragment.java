package com.elveza.gpad.ui.fragment;

/**
 * 资金流向。 目前只有 HistogramBottomView.paint2 用到其中的行业资金排行数据 DetailInfo。
 */
public class ZijinFragment {

	/**
	 * 行业资金排行的一行
	 */
	public static class DetailInfo {
		public String name; // 行业名称
		public String zdf; // 涨幅%
		public String lzgname; // 领涨股
	}
}
