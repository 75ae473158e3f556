package com.elveza.android.berlin;

/**
 *
 * 各个Activity名常量定义
 *
 */
public class AcNameConstant {

    // 主界面
    public static final String HomeActivity = "com.elveza.gpad.mocha.MainActivity";

    // 竞猜
    public static final String GuessActivity = "com.elveza.android.berlin.GuessActivity";

    // 行情
    public static final String MarketMain = "com.elveza.android.stocktable.activity.MarketMain";
    // 个股详情
    public static final String StockActivity = "com.elveza.android.activity.StockActivity";
   
    // 特色指数
    public static final String FeatureIndexActivity = "com.elveza.android.stocktable.activity.FeatureIndexActivity";
    // 板块详情
    public static final String BKDetail = "com.elveza.android.stocktable.activity.BKDetail";
    // 收藏
    public static final String SelfStockActivity = "com.elveza.android.stocktable.activity.SelfStockActivity";
    // 资讯
    public static final String InfoNewMainActivity = "com.elveza.android.info.activity.InfoNewMainActivity";
    // 资讯内部的内容浏览
    public static final String InfoNewContentActivity = "com.elveza.android.info.activity.InfoNewContentActivity";
    // 期货
    public static final String GZQHList = "com.elveza.android.stocktable.activity.GZQHList";
    // 排行榜
    public static final String RankingList = "com.elveza.android.stocktable.activity.RankingList";
    // 证券经纪交易
    public static final String BroekrMain = "com.elveza.android.tel_to_security.activity.TradeMianActivity";
    // 与FeatureIndexActivity指向同一个Activity
    public static final String InfoFinanceMainActivity = "com.elveza.android.stocktable.activity.FeatureIndexActivity";
    // 最近浏览
    public static final String RecentViewActivity = "com.elveza.android.stocktable.activity.RecentViewActivity";
    // 热门榜单
    public static final String ChooseStockList = "com.elveza.android.stocktable.activity.ChooseStockList";
    // 五分钟排行榜
    public static final String RankWithinFiveMinutes = "com.elveza.android.stocktable.activity.RankWithinFiveMinutes";
    // 预警列表
    public static final String StockWarningList = "com.elveza.android.stocktable.activity.StockWarningList";
    //资金流向列表
    public static final String MoneyFlowMenu = "com.elveza.android.stocktable.activity.MoneyFlowMenu";
    //股吧的activity
    public static final String GubaMainActivity = "com.cynono.android.gubaproj.guba.activity.GubaTabMainActivity";
    // 期货分时成交
    public static final String GZQHMinuteDeal = "com.elveza.android.stocktable.activity.GZQHMinuteDeal";
}
