/*
 * Static tables of event names, built once at class load, for main tabs and table-header sort
 * clicks.
 */
package com.elveza.android.util;

/**
 * 行为统计的事件名表，下标与调用处的栏目、表头列、排序方向一一对应
 */
public class ActionEvent {

	/** 左侧主栏目，按MainActivity的tab顺序 */
	public static final String[] SHY_LEFT_HOME = { "shy_left_home", "shy_left_selfstock", "shy_left_guba",
			"shy_left_hsgg", "shy_left_hsbk", "shy_left_hsindex", "shy_left_news", "shy_left_data",
			"shy_left_xgipo", "shy_left_yjbg", "shy_left_qqgs", "shy_left_hkmarket", "shy_left_guzhiqh" };

	/** 自选股表头排序：[两组] / 第几列 / [0]降序 [1]升序 */
	public static final String[][][] ACTION_HQ_ALL = sortTable("hangqing", 20);
	public static final String[][][] ACTION_ZCPM_ALL = sortTable("zengcang", 19);
	public static final String[][][] ACTION_ZJLX_ALL = sortTable("zijin", 20);
	public static final String[][][] ACTION_CWSJ_ALL = sortTable("caiwu", 32);

	/** 全球指数表头排序：第几列 / [0]升序 [1]降序 */
	public static final String[][] ZD_QQ_INDEX = columnTable("qqzs", 7);

	/** 港股表头排序：第几列 / [0]升序 [1]降序 */
	public static final String[][] ZD_GANGGU_MARKET = columnTable("ganggu", 10);

	/**
	 * Names follow zx{group}_{tab}_sort{column}_{down or up}, all 1-based. Example: table[0][2]
	 * for hangqing holds zx1_hangqing_sort3_down and zx1_hangqing_sort3_up.
	 */
	private static String[][][] sortTable(String tab, int columns) {
		String[][][] table = new String[2][columns][2];
		for (int p = 0; p < 2; p++) {
			for (int c = 0; c < columns; c++) {
				table[p][c][0] = "zx" + (p + 1) + "_" + tab + "_sort" + (c + 1) + "_down";
				table[p][c][1] = "zx" + (p + 1) + "_" + tab + "_sort" + (c + 1) + "_up";
			}
		}
		return table;
	}

	/**
	 * Same pattern with a zd_ prefix, but up sits in slot 0 and down in slot 1, the reverse of
	 * sortTable. Example: columnTable("qqzs", 7)[1][0] is zd_qqzs_sort2_up.
	 */
	private static String[][] columnTable(String page, int columns) {
		String[][] table = new String[columns][2];
		for (int c = 0; c < columns; c++) {
			table[c][0] = "zd_" + page + "_sort" + (c + 1) + "_up";
			table[c][1] = "zd_" + page + "_sort" + (c + 1) + "_down";
		}
		return table;
	}
}
