/*
 * Holds fixed page addresses as public constants with no logic. Most are complete addresses used
 * as they are. F10_URL and F9_URL are format templates: their positional placeholders %1$s and
 * %2$s are filled by String.format. MODIFY_PWD_URL ends in "ukey=", so the caller appends that
 * value. DATA_CENTER_URL is read by position, so reordering its entries changes which page each
 * index opens.
 */
package com.elveza.android.util;

/**
 * Every member is a static constant, so callers never create an instance.
 */
public class URLConfigration {

    /**
     * Unlike the two templates further down, none of these single addresses contains a format
     * placeholder.
     */
    public static final String XGSH_URL = "http://data.stockdata.example/soft/xg_nonav/xgsh.html";

    public static final String XGSG_URL = "http://data.stockdata.example/soft/xg_nonav/xgfxyss.html";

    public static final String PG_URL = "http://data.stockdata.example/soft/zrz/peigu.html";

    public static final String ZF_URL = "http://data.stockdata.example/soft/zrz/zengfa.aspx";

    public static final String YJBG_URl = "http://data.stockdata.example/ipad/reportlist.html";

    public static final String XFSBQY_URL = "http://data.stockdata.example/soft/xg/sbqy.html";

    public static final String DXSYL_URL = "http://data.stockdata.example/soft/xg/dxsyl.html";

    public static final String XGRL_URL = "http://data.stockdata.example/soft/xg_nonav/calendar.html";

    /**
     * 数据中心各栏目页面地址
     */
    public static final String[] DATA_CENTER_URL = {
            "http://data.stockdata.example/soft/stock_nonav/lhb.html",
            "http://data.stockdata.example/soft/stock/traderstatistic.html",
            "http://data.stockdata.example/Soft/stock/rzrq_sumdata_sh.html",
            "http://data.stockdata.example/soft/futures/zj_data.html",
            "http://data.stockdata.example/soft/ggcg/default.html",
            "http://data.stockdata.example/soft/stock/dzjy.html",
            "http://data.stockdata.example/soft/stock/dxf.html#lv2",
            "http://quote.stockdata.example/hk/ahlist.html",
            "http://fund.stockdata.example/Ruanjian_Pzgz_bzdm.html",
            "http://fund.stockdata.example/Ruanjian_bzdm.html",
            "http://data.stockdata.example/soft/mac/xzxd.html#lv2",
            "http://data.stockdata.example/soft/mac/cpi.html#lv2" };

    /**
     * 个股F10
     */
    public static final String F10_URL = "http://f10.stockdata.example/f10_v2/OperationsRequired.aspx?type=soft&code=%1$s&timetip=%2$s#zxzb-0";

    /**
     * 个股F9
     */
    public static final String F9_URL = "http://f9.stockdata.example/html/%1$s.html?%2$s";

    /**
     * 修改密码
     */
    public static final String MODIFY_PWD_URL = "http://passport.stockdata.example/mobileapp/mobile.aspx?op=changepass&ukey=";
}
