/*
 * Holds one shared stock API instance, either injected via setEastmoneyApi or, when none is set,
 * built on first getApi call by reflection from a named class.
 */
package com.elveza.android.berlin;

import com.elveza.android.gubaapi.StockAPIAbstract;

import java.lang.reflect.Constructor;

/**
 * @类作用描述 获取股票api的global类
 */
public class EastmoneyBridger {

    private static StockAPIAbstract stockApi;

    public static void setEastmoneyApi(StockAPIAbstract mStockAPIAbstract) {
        stockApi = mStockAPIAbstract;
    }

    public static StockAPIAbstract getApi() {
        if (stockApi == null) {
            try {
                Class mStockQuoteAPI = Class.forName("com.elveza.android.api.StockQuoteAPI");
                Constructor[] cons = mStockQuoteAPI.getConstructors();
                Object[] o = null;
                // A null argument array calls a no-argument constructor; on any failure the trace
                // is printed, null is returned, and the next call retries.
                stockApi = (StockAPIAbstract) cons[0].newInstance(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return stockApi;
    }
}
