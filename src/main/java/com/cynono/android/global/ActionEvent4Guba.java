/*
 * Holds dot-separated action keys for the forum screens as public constants, each string starting
 * with "guba." and its second segment naming the group it belongs to. Nothing here computes or
 * changes a key; callers read them directly, either as single strings or, for the arrays, by
 * position, so an array's order is part of its contract.
 */
package com.cynono.android.global;

public class ActionEvent4Guba {

	/**
	 * Five navigation keys in a fixed order; a caller indexing this array must keep the index in
	 * 0..4, and reordering the entries changes which key each index yields.
	 */
	public static final String[] GUBA_NAV_MAIN = {"guba.nav.taolun","guba.nav.search","guba.nav.guanzhugu","guba.nav.guanzhuren","guba.nav.zhanghu"};

	public static final String GUBA_GUANZHUGU_PULLREFRESH = "guba.guanzhugu.pullrefresh";
	public static final String GUBA_GUANZHUREN_PULLREFRESH = "guba.guanzhuren.pullrefresh";
	
	/**
	 * Three keys chosen by position, valid indices 0..2.
	 */
	public static final String GUBA_RIGHT_BTN[] = {"guba.right.zixuan","guba.right.guanzhuren","guba.right.fans"};	
	public static final String GUBA_TAOLUN_PULLREFRESH = "guba.taolun.pullrefresh";

	public static final String GUBA_SEARCH = "guba.search";

	public static final String GUBA_GG_BACK = "guba.gg.back";
	public static final String GUBA_GG_ALL = "guba.gg.all";
	public static final String GUBA_GG_NEWS = "guba.gg.news";
	public static final String GUBA_GG_GONGGAO = "guba.gg.gonggao";
	public static final String GUBA_GG_YANBAO = "guba.gg.yanbao";
	public static final String GUBA_GG_SHUJU = "guba.gg.shuju";
	public static final String GUBA_GG_FATIE = "guba.gg.fatie";
	public static final String GUBA_GG_REFRESH = "guba.gg.refresh";
	public static final String GUBA_GG_PULLREFRESH = "guba.gg.pullrefresh";
	public static final String GUBA_GG_CHAKAN = "guba.gg.chakan";
	public static final String GUBA_GG_GUANZHU = "guba.gg.guanzhu";
	public static final String GUBA_BIANJI = "guba.bianji";

	/**
	 * Five keys whose order matches GUBA_GG_ALL, NEWS, GONGGAO, YANBAO and SHUJU above, so index i
	 * ends in the same last segment in both sets; index 1, for example, ends in "news" in each.
	 */
	public static final String GUBA_GUANZHUGU_BTN[] = {"guba.guanzhugu.all","guba.guanzhugu.news","guba.guanzhugu.gonggao","guba.guanzhugu.yanbao","guba.guanzhugu.shuju"};
	public static final String GUBA_NAV_FATIE = "guba.nav.fatie";
	public static final String GUBA_NAV_REFRESH = "guba.nav.refresh";

	public static final String GUBA_TAOLUN_HUIFUWO = "guba.taolun.huifuwo";

	public static final String GUBA_TAOLUN_ATWOZHUTIE = "guba.taolun.atwozhutie";
	public static final String GUBA_TAOLUN_ATWOHUIFU = "guba.taolun.atwohuifu";

	public static final String GUBA_ZHENGWEN_BACK = "guba.zhengwen.back";
	public static final String GUBA_ZHENGWEN_SHOUCANG = "guba.zhengwen.shoucang";

	public static final String GUBA_ZHENGWEN_CHAKAN = "guba.zhengwen.chakan";

	public static final String GUBA_ZHENGWEN_ZHUANFA = "guba.zhengwen.zhuanfa";

	public static final String GUBA_ZHENGWEN_HUIFU = "guba.zhengwen.huifu";

	public static final String GUBA_ZHENGWEN_MORE = "guba.zhengwen.more";

	public static final String GUBA_ZHENGWEN_REFRESH = "guba.zhengwen.refresh";

	public static final String GUBA_ZHENGWEN_TIANJIA = "guba.zhengwen.tianjia";

	public static final String GUBA_MY_PULLREFRESH = "guba.my.pullrefresh";

	/**
	 * Seven keys by position, valid indices 0..6; an index of 5 or 6 would be out of range for the
	 * five-element arrays above.
	 */
	public static final String GUBA_MY_BTN[] = {"guba.my.zhutie","guba.my.huifu","guba.my.shoucang","guba.my.zhutiba","guba.my.zixuan","guba.my.guanzhu","guba.my.fans"};

	public static final String GUBA_GR_BACK = "guba.gr.back";

	public static final String GUBA_MORE_ZUIJIN = "guba.more.zuijin";
	public static final String GUBA_MORE_ZUIZAO = "guba.more.zuizao";
	
	public static final String GUBA_GR_PULLREFRESH = "guba.gr.pullrefresh";

	public static final String GUBA_GR_FANS = "guba.gr.fans";

	public static final String GUBA_GR_GUANZHUREN = "guba.gr.guanzhuren";

	public static final String GUBA_GR_GUANZHU = "guba.gr.guanzhu";

	public static final String GUBA_GR_ZIXUAN = "guba.gr.zixuan";

	public static final String GUBA_GR_ZHUTIE = "guba.gr.zhutie";

	public static final String GUBA_GR_REFRESH = "guba.gr.refresh";
	
}
