/*
 * Looks up a stock's display name by opening the stock database and querying it with the market
 * prefix plus the code. It then closes the database and falls back to the code itself when no name
 * is found. Each call opens and closes its own connection.
 */
package com.elveza.android.stockquery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elveza.android.berlin.Stock;
import com.cynono.android.util.log.Logger;

public class StockNameQuery
{

    public static String queryNameByCode(Context mCtx, String market, String code)
    {
        Logger.d("querystockname1111:>>>" + market + ">>>" + code + ">>>");

        String stockname = "";
        SQLiteDatabase database = StockQueryHelper.openDatabase(mCtx);
        if (database != null && database.isOpen())
        {
            // The lookup key is the prefix that Stock.getStockMarket returns for market, followed
            // directly by code.
            String stockcode = Stock.getStockMarket(market) + code;
            stockname = StockQueryHelper.queryStockName(database, stockcode);
        }

        Logger.d("querystockname2222:" + database + ">>>" + market + ">>>" + code + ">>>" + stockname);
        //查不到名称时以代码代替
        if(TextUtils.isEmpty(stockname) ){
        	stockname = code;
        }
        
        Logger.d("querystockname3333:" + database + ">>>" + market + ">>>" + code + ">>>" + stockname);
        // The database is closed whenever one was returned, even if it was not open.
        if (database != null)
        {
            database.close();
        }
        Logger.d("querystockname4444:" + database + ">>>" + market + ">>>" + code + ">>>" + stockname);

        if (stockname == null || stockname.equals(""))
        {
            stockname = code;
        }
        return stockname;
    }
}
