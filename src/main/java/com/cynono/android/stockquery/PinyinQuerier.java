/*
 * Looks up stocks in the StockTable SQLite table by a pinyin key in up to three passes that share
 * one row limit: rows whose pinyin column holds the key as a whole |-delimited word, then rows
 * where a word starts with the key, then rows where a word ends with it. The two later passes
 * exclude whole-word matches. StockQueryHelper.processResult gathers each pass into the result
 * list, and its return is the limit handed to the next pass. A QUERY_MODE of 2 adds a code and
 * market prefix filter to every pass.
 */
package com.cynono.android.stockquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.berlin.Stock;

import java.util.LinkedList;
import java.util.List;

public class PinyinQuerier {

	/**
	 * Values returned by getPriority; the two arrays give two orderings of them, and the
	 * incomplete one puts INDEX_PRIORITY_BK and INDEX_PRIORITY_ZS first.
	 */
	public static final int INDEX_PRIORITY_AG = 0;
	public static final int INDEX_PRIORITY_BG = 1;
	public static final int INDEX_PRIORITY_BK = 2;
	public static final int INDEX_PRIORITY_ZS = 3;
	public static final int INDEX_PRIORITY_QT = 4;
	public static final int[] PINYIN_COMPLETE_PRIORITY = new int[] {
			INDEX_PRIORITY_AG, INDEX_PRIORITY_BG, INDEX_PRIORITY_BK,
			INDEX_PRIORITY_ZS, INDEX_PRIORITY_QT };
	public static final int[] PINYIN_INCOMPLETE_PRIORITY = new int[] {
			INDEX_PRIORITY_BK, INDEX_PRIORITY_ZS, INDEX_PRIORITY_AG,
			INDEX_PRIORITY_BG, INDEX_PRIORITY_QT };
	/**
	 * Any value other than 2 leaves the prefix filter off.
	 */
	public static int QUERY_MODE = 1;
	
	/**
	 * Appended raw to each WHERE clause; keeps rows whose two-character code prefix, market plus
	 * three-character prefix, or market plus first character is in the listed sets, or whose code
	 * is one of two fixed codes.
	 */
	private static final String ONLY_IN_SH_SZ=" and (substr(code,1,2)  in ('50','51','52','15','16','18') "
			+" or market||substr(code,1,3)  in('SZ000','SZ002','SZ300','SZ001','SH780','SH900','SZ200') "
			+" or market||substr(code,1,1) = 'SH6' or code='000001' or code='399001' )";

	public static List<StockQueryHelper.QueryResult> query(SQLiteDatabase database, String key,
			int limit) {
		List<StockQueryHelper.QueryResult> res = null;
		// Returns null, not an empty list, when the database or key is null or the limit is below
		// 1.
		if (database != null && key != null && limit >= 1) {
			res = new LinkedList<StockQueryHelper.QueryResult>();
			Cursor[] cursors;
			int keyLength = key.length();
			int remainLimit = limit;
			// 得到一个完整的匹配单词的股票信息
			cursors= queryMatchCompletely(database, key, remainLimit);
			// processResult's return becomes the budget for the next pass; e.g. if it turns 10
			// into 7, the head query asks for at most 7 rows.
			remainLimit = StockQueryHelper.processResult(res, cursors, remainLimit);
			// 得到一个匹配起始单词的股票信息
			if (remainLimit >= 1) {
				cursors = queryMatchHead(database, key, remainLimit);
				remainLimit = StockQueryHelper.processResult(res, cursors,
						remainLimit);
				// 得到一个匹配结束单词的股票信息
				if (remainLimit >= 1 && keyLength != 1) {
					cursors = queryMatchTail(database, key, remainLimit);
					StockQueryHelper.processResult(res, cursors,
							remainLimit);
				}
			}
		}
		return res;
	}

	// 得到一个匹配起始单词的股票信息
	private static Cursor[] queryMatchHead(SQLiteDatabase database,
			String key, int limit) {
		// Example key "pa": "%|pa_%" needs at least one more character after the key at a word
		// start, and rows containing "|pa|" are excluded.
		String like = "%|" + key + "_%";
		String notLike = "%|" + key + "|%";
		Cursor cursor;

		
		String sui="";
		if(QUERY_MODE==2){
			sui=ONLY_IN_SH_SZ;
		}
		// %1$s takes the ORDER BY columns, %2$d the limit and %3$s the optional filter; only the
		// key patterns are bound as parameters.
		String sql = String
				.format("select code, name, market from StockTable where pinyin like ? and pinyin not like ? %3$s"
						+ " order by %1$s limit 0,%2$d;",
						"incomplete_priority,pinyin", limit,sui);
		cursor = database.rawQuery(sql, new String[] { like, notLike });

		return new Cursor[] { cursor };
	}

	// 得到一个匹配结束单词的股票信息
	
	private static Cursor[] queryMatchTail(SQLiteDatabase database,
			String key, int limit) {
		// Example key "pa": "%_pa|%" needs at least one character before the key and a | right
		// after it.
		String like = "%_" + key + "|%";
		String notLike = "%|" + key + "|%";
		Cursor cursor;
	
		
		String sui="";
		if(QUERY_MODE==2){
			sui=ONLY_IN_SH_SZ;
		}
		String sql = String
				.format("select code, name, market from StockTable where pinyin like ? and pinyin not like ? %3$s"
						+ " order by %1$s limit 0,%2$d;",
						"incomplete_priority,pinyin", limit,sui);
		cursor = database.rawQuery(sql, new String[] { like, notLike });

		return new Cursor[] { cursor };
	}

	// 得到一个完整的匹配单词的股票信息
	private static Cursor[] queryMatchCompletely(SQLiteDatabase database,
			String key, int limit) {
		String like = "%|" + key + "|%";
		Cursor cursor;
	
		String sui="";
		if(QUERY_MODE==2){
			sui=ONLY_IN_SH_SZ;
		}
		// Whole-word hits are ordered by complete_priority then code, while the partial passes
		// order by incomplete_priority then pinyin.
		String sql = String
				.format("select code, name, market from StockTable where pinyin like ? %3$s"
						+ " order by %1$s limit 0,%2$d;",
						"complete_priority,code", limit,sui);
		cursor = database.rawQuery(sql, new String[] { like });

		return new Cursor[] { cursor };
	}

	public static int getPriority(String code) {
		// The Stock checks run in order and the first that accepts the code picks the constant; a
		// code none accept gets INDEX_PRIORITY_QT.
		return (Stock.isAShare(code)) ? INDEX_PRIORITY_AG
				: ((Stock.isBShare(code)) ? INDEX_PRIORITY_BG
						: ((Stock.isBanKuai(code)) ? INDEX_PRIORITY_BK
								: ((Stock.isDaPan(code)) ? INDEX_PRIORITY_ZS
										: INDEX_PRIORITY_QT)));
	}

}
