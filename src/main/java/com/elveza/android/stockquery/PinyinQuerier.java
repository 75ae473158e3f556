/*
 * Searches StockTable's pinyin column, whose entries the patterns treat as '|'-delimited. It runs
 * three passes: whole-entry match, entry-prefix match, then entry-suffix match, appending through
 * StockQueryHelper.processResult until maxMatch is filled. Single-character input stops after the
 * prefix pass. When QUERY_MODE is 2, each pass also applies a Shanghai/Shenzhen filter.
 * getPriority maps a code to one of five share-type buckets.
 */
package com.elveza.android.stockquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.berlin.Stock;

import java.util.LinkedList;
import java.util.List;

public class PinyinQuerier {

	/**
	 * 查询范围(默认：在所有市场范围内搜索)
	 */
	public static int QUERY_MODE = 1;	//2-仅沪深市场
	
	/** A股->B股->板块->大盘->其它*/
	public static final int INDEX_PRIORITY_AG = 0;
	public static final int INDEX_PRIORITY_BG = 1;
	public static final int INDEX_PRIORITY_BK = 2;
	public static final int INDEX_PRIORITY_ZS = 3;
	public static final int INDEX_PRIORITY_QT = 4;
	
	public static final int[] PINYIN_COMPLETE_PRIORITY = {0, 1, 2, 3, 4};		//A股->B股->板块->大盘->其它
	/**
	 * Puts boards and indexes ahead of A and B shares, with "other" last.
	 */
	public static final int[] PINYIN_INCOMPLETE_PRIORITY = {2, 3, 0, 1, 4};
	
	/**
	 * Unlike the code querier's filter, this one admits only 399001 among codes starting with 399.
	 */
	private static final String ONLY_IN_SH_SZ = " and (substr(code,1,2)  in ('50','51','52','15','16','18')  or market||substr(code,1,3)  in('SZ000','SZ002','SZ300','SZ001','SH780','SH900','SZ200')  or market||substr(code,1,1) = 'SH6' or code='000001' or code='399001' )";
	
	public static List<StockQueryHelper.QueryResult> query(SQLiteDatabase database, String str, int maxMatch){
		if (database == null || str == null || maxMatch < 1) {
			return null;
		}
		
		LinkedList<StockQueryHelper.QueryResult> Result = new LinkedList<StockQueryHelper.QueryResult>();
		int len = str.length();
		int keep = maxMatch;

		Cursor[] cursors = queryMatchCompletely(database, str, keep);
		keep = StockQueryHelper.processResult(Result, cursors, keep);
		
		if (keep < 1) {
			return Result;
		}

		cursors = queryMatchHead(database, str, keep);
		keep = StockQueryHelper.processResult(Result, cursors, keep);
		
		// A single letter skips the suffix pass, so only whole-entry and prefix hits are returned.
		if (keep < 1 || len == 1) {
			return Result;
		}

		cursors = queryMatchTail(database, str, keep);
		keep = StockQueryHelper.processResult(Result, cursors, keep);
		
		return Result;
	}
	
	private static Cursor[] queryMatchHead(SQLiteDatabase database, String str, int limit){
		// For "pa", rows need an entry starting with "pa" plus at least one more letter
		// ("%|pa_%"). Rows holding the exact entry "|pa|" are excluded because the whole-entry
		// pass already returned them.
		String str2 = "%|" + str + "|%";
		str = "%|" + str + "_%";
		
		String sqlStr0 = "select code, name, market from StockTable where pinyin like ? and pinyin not like ? %5$s order by %3$s limit 0,%4$d;";
		String order = "incomplete_priority"+",pinyin";
		
		String only_in_sh_sz = "";
		if(QUERY_MODE==2){
			only_in_sh_sz = ONLY_IN_SH_SZ;
		}
		
		sqlStr0 = String.format(sqlStr0, str, str2, order, limit, only_in_sh_sz);
		
		Cursor cursor0 = database.rawQuery(sqlStr0, new String[] { str, str2 });
		
		return new Cursor[] { cursor0 };
	}
	
	private static Cursor[] queryMatchTail(SQLiteDatabase database, String str, int limit){
		String str2 = "%|" + str + "|%";
		// For "pa", "%_pa|%" matches entries ending in "pa" with at least one letter before it.
		// Exact "|pa|" entries are again excluded.
		str = "%_" + str + "|%";
		
		String sqlStr0 = "select code, name, market from StockTable where pinyin like ? and pinyin not like ? %5$s order by %3$s limit 0,%4$d;";
		String order = "incomplete_priority"+",pinyin";
		String only_in_sh_sz = "";
		if(QUERY_MODE==2){
			only_in_sh_sz = ONLY_IN_SH_SZ;
		}
		
		sqlStr0 = String.format(sqlStr0, str, str2, order, limit, only_in_sh_sz);
		
		Cursor cursor0 = database.rawQuery(sqlStr0, new String[] { str, str2 });
		
		return new Cursor[] { cursor0 };
	}
	
	
	private static Cursor[] queryMatchCompletely(SQLiteDatabase database, String str, int limit){
		// "%|pa|%" matches rows where "pa" is one complete entry. These rows are ordered by
		// complete_priority, then code.
		str = "%|" + str + "|%";
		
		String order = "complete_priority"+",code";
		String sqlStr = "select code, name, market from StockTable where pinyin like ? %4$s order by %2$s limit 0,%3$d;";
		
		String only_in_sh_sz = "";
		if(QUERY_MODE==2){
			only_in_sh_sz = ONLY_IN_SH_SZ;
		}
		sqlStr = String.format(sqlStr, str, order, limit, only_in_sh_sz);
		
		Cursor cursor = database.rawQuery(sqlStr, new String[] { str });
		return new Cursor[] { cursor };
	}
	
	
	/**
	 * Checks run in order and the first test that matches wins. A code that matches none falls
	 * into INDEX_PRIORITY_QT.
	 */
	public static int getPriority(String code){
		if(Stock.isAShare(code)){
			return INDEX_PRIORITY_AG;
		}
		if( Stock.isBShare(code)){
			return INDEX_PRIORITY_BG;
		}
		if(Stock.isBanKuai(code)){
			return INDEX_PRIORITY_BK;
		}
		if(Stock.isDaPan(code)){
			return INDEX_PRIORITY_ZS;
		}
		
		return INDEX_PRIORITY_QT;
	}
}
