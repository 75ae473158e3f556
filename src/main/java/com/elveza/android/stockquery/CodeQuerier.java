/*
 * Searches StockTable by code text in four passes: tail match, exact match, head match on code or
 * name, then tail matches restricted to the "other" priority bucket. All passes append to one list
 * through StockQueryHelper.processResult until maxMatch is used up. Each pass fills in the
 * priority column, ordering, row limit and an optional Shanghai/Shenzhen filter with
 * String.format, and binds the match pattern as a query parameter. Input of exactly three
 * characters orders by special_priority; any other length orders by normal_priority. The class
 * also finds a neighbouring stock by rowid and maps a code to its priority bucket.
 */
package com.elveza.android.stockquery;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.berlin.Stock;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class CodeQuerier {
	/**
	 * 查询范围(默认：在所有市场范围内搜索)
	 */
	public static int QUERY_MODE = 1;	//2-仅沪深市场
	
	/** 深圳主板->上海主板->中小板->创业板->其它*/
	public static final int INDEX_PRIORITY_SA = 0;
	public static final int INDEX_PRIORITY_HA = 1;
	public static final int INDEX_PRIORITY_ZX = 2;
	public static final int INDEX_PRIORITY_CY = 3;
	public static final int INDEX_PRIORITY_QT = 4;
	
	/**
	 * Bucket indexes listed in ranking order. The special order swaps the first two, ranking
	 * Shanghai main board ahead of Shenzhen main board.
	 */
	public static final int[] CODE_NORMAL_PRIORITY = {0, 1, 2, 3, 4};			//深股->沪股->中小->创业->其它
	public static final int[] CODE_SPECIAL_PRIORITY = {1, 0, 2, 3, 4};		//沪股->深股->中小->创业->其它
	
	/**
	 * The fragment begins with " and", so it must follow an existing WHERE condition.
	 */
	private static final String ONLY_IN_SH_SZ = " and (substr(code,1,2)  in ('50','51','52','15','16','18')  or market||substr(code,1,3)  in('SZ000','SZ002','SZ300','SZ001','SH780','SH900','SZ200')  or market||substr(code,1,1) = 'SH6' or code='000001' or code like '399%' )";
	
	/**
	 * 按代码模糊匹配查询
	 * @param database      数据库链接
	 * @param str           核心字符串
	 * @param maxMatch      最大匹配结果数
	 * @return              依次为尾部匹配、完全匹配、头部匹配、其它匹配的结果
	 */
	public static List<StockQueryHelper.QueryResult> query(SQLiteDatabase database, String str,
			int maxMatch) {
		// Invalid input yields null rather than an empty list, so callers must check for null.
		if (database == null || str == null || maxMatch < 1) {
			return null;
		}
		
		LinkedList<StockQueryHelper.QueryResult> Result = new LinkedList<StockQueryHelper.QueryResult>();
		// keep counts the remaining result slots. It is replaced by whatever processResult
		// returns, and the search stops once it drops below 1.
		int keep = maxMatch;

		Cursor[] cursors = queryMatchTail(database, str, keep);
		keep = StockQueryHelper.processResult(Result, cursors, keep);

		if (keep < 1) {
			return Result;
		}

		cursors = queryMatchCompletely(database, str, keep);
		keep = StockQueryHelper.processResult(Result, cursors, keep);

		if (keep < 1) {
			return Result;
		}

		cursors = queryMatchHead(database, str, keep);
		keep = StockQueryHelper.processResult(Result, cursors, keep);
		
		if (keep < 1) {
			return Result;
		}

		cursors = queryMatchRemanent(database, str, keep);
		keep = StockQueryHelper.processResult(Result, cursors, keep);
		return Result;
	}

	/**
	 * 按代码和市场查询股票
	 */
	static Cursor[] queryStockByCode(SQLiteDatabase database, 
			String code, String market) {
		// Only %3$d occurs in the template and is filled with 1, so at most one row comes back.
		// code and market are bound as LIKE patterns, so any wildcards in them still match.
		String sqlStr = "select code, name, market from StockTable where code like ? and market like ? limit 0,%3$d;";
		sqlStr = String.format(sqlStr, code, market, 1);
		Cursor cursor = database.rawQuery(sqlStr, new String[] { code, market });
		
		return new Cursor[]{cursor};
	}
	
	static Cursor queryNearStock(SQLiteDatabase database, 
			String market, String code, boolean next){		
		String sqlStr = "select _ROWID_ from StockTable where code like ? and market like ?;";
		Cursor cursor = database.rawQuery(sqlStr, new String[] { code, market });
		// If several rows match, the loop leaves the rowid of the last one.
		int rowid = -1;
		while(cursor.moveToNext()){
			rowid = cursor.getInt(0);
		}
		
		cursor.close();
		
		// No matching row leaves rowid at -1, so the method returns a null cursor.
		if(rowid<1){
			cursor = null;
		}else{
			// For next=true and rowid 57 this produces "_ROWID_>57 and market like ? order by
			// _ROWID_ asc limit 0,1", which is the first later row in the same market.
			sqlStr = "select code, name, market from StockTable where _ROWID_%1$s%2$s and market like ? order by _ROWID_ %4$s limit 0,1;";
			sqlStr = String.format(sqlStr, next?">":"<", String.valueOf(rowid), market, next?"asc":"desc");
			cursor = database.rawQuery(sqlStr, new String[] { market });
			int cnt = cursor.getCount();
			// Wraps around. Asking for the next stock after the market's last row returns its
			// first row, and asking for the previous stock before its first row returns its last
			// row.
			if(cnt<1){
				cursor.close();
				sqlStr = "select code, name, market from StockTable where market like ? order by _ROWID_ %2$s limit 0,1;";
				sqlStr = String.format(sqlStr, market, next?"asc":"desc");
				cursor = database.rawQuery(sqlStr, new String[] { market });
			}
		}
		
		return cursor;
	}
	
	static Cursor queryPreviousStock(SQLiteDatabase database, 
			String market, String code){
		return queryNearStock(database, market, code, false);
	}
	
	static Cursor queryNextStock(SQLiteDatabase database, 
			String market, String code){
		return queryNearStock(database, market, code, true);
	}

	/**
	 * 查找尾部匹配的结果
	 * @param database 数据库链接
	 * @param str      待匹配核心字符串
	 * @param limit    最多匹配结果数
	 * @return         返回查询的Cursor结果集
	 */
	private static Cursor[] queryMatchTail(SQLiteDatabase database,
			String str, int limit) {
		int len = str.length();
		DecimalFormat df = new DecimalFormat("000");

		// One- or two-digit input is zero-padded, for example "7" becomes "007". len keeps the
		// original length, so a padded "7" still orders by normal_priority.
		if (str.matches("^[0-9]{1,6}$") && len < 3) { // 不足3位的数字补足为3位
			str = df.format(Integer.parseInt(str));
		}

		// The "_" requires at least one character before the input. A code exactly equal to the
		// input is therefore left for queryMatchCompletely.
		str = "%_" + str;
		
		String prority = null;
		if(len==3){
			prority = "special_priority";
		}else{
			prority = "normal_priority";
		}

		String order = prority+",code";
		
		String only_in_sh_sz = "";
		if(QUERY_MODE==2){
			only_in_sh_sz = ONLY_IN_SH_SZ;
		}
		
		// priority<4 leaves out the "other" bucket, which queryMatchRemanent collects last using
		// =4.
		String sqlStr = "select code, name, market from StockTable where code like ? and %2$s<%3$d %6$s order by %4$s limit 0,%5$d;";
		sqlStr = String.format(sqlStr, str, prority, INDEX_PRIORITY_QT, order, limit, only_in_sh_sz);

		Cursor cursor = database.rawQuery(sqlStr, new String[] { str });

		return new Cursor[] { cursor };
	}

	/**
	 * 查找代码匹配的结果
	 * @param database数据库链接
	 * @param str 待匹配核心字符串
	 * @param limit最多匹配结果数
	 * @return返回查询的Cursor结果集
	 */
	private static Cursor[] queryMatchCompletely(SQLiteDatabase database,
			String str, int limit) {
		// No padding is applied here, so "7" matches only a code that is exactly "7".
		int len = str.length();
		
		String prority = null;
		if(len==3){
			prority = "special_priority";
		}else{
			prority = "normal_priority";
		}

		String sqlStr = "select code, name, market from StockTable where code like ? %4$s order by %2$s limit 0,%3$d;";

		String order = prority+",code";
		String only_in_sh_sz = "";
		if(QUERY_MODE==2){
			only_in_sh_sz = ONLY_IN_SH_SZ;
		}
		
		sqlStr = String.format(sqlStr, str, order, limit, only_in_sh_sz);
		Cursor cursor = database.rawQuery(sqlStr, new String[] { str });

		return new Cursor[] { cursor };
	}

	/**
	 * 查找头部匹配的结果
	 * @param database数据库链接
	 * @param str 待匹配核心字符串
	 * @param limit最多匹配结果数
	 * @return返回查询的Cursor结果集
	 */
	private static Cursor[] queryMatchHead(SQLiteDatabase database, String str,
			int limit) {
		int len = str.length();
		// Built before padding, so "60" becomes "60_%": codes starting with 60 plus at least one
		// more character.
		String str2 = str + "_%";
		DecimalFormat df = new DecimalFormat("000");

		if (str.matches("^[0-9]{1,6}$") && len < 3) {
			// 不足3位的数字补足为3位
			str = df.format(Integer.parseInt(str));
		}

		// Uses the padded input, so codes already returned by the tail pass ("%_060" for input
		// "60") are excluded here.
		String notLike = "%_" + str;
		String prority = null;
		if(len==3){
			prority = "special_priority";
		}else{
			prority = "normal_priority";
		}
		
		String order = prority+",code";
		String only_in_sh_sz = "";
		if(QUERY_MODE==2){
			only_in_sh_sz = ONLY_IN_SH_SZ;
		}

		String sqlStr0 = "select code, name, market from StockTable where code like ? and code not like ? %5$s order by %3$s limit 0,%4$d;";

		// 排除尾部匹配中已经返回的结果
		sqlStr0 = String.format(sqlStr0, str2, notLike, order, limit, only_in_sh_sz);

		Cursor cursor0 = database.rawQuery(sqlStr0, new String[] { str2, notLike });
		int count = 0;
		if (cursor0 != null) {
			count = cursor0.getCount();
		}
		
		// Searches names that start with the input, excluding rows whose pinyin column starts with
		// "|" followed by the input. Its limit is the slots left after the code cursor. If the
		// code cursor already filled limit, this becomes "limit 0,0" and returns nothing.
		String sqlStr1 = "select code, name, market from StockTable where name like ? and  pinyin not like ? %4$s order by %2$s limit 0,%3$d;";

		sqlStr1 = String.format(sqlStr1, str2, order, limit - count, only_in_sh_sz);

		Cursor cursor1 = database.rawQuery(sqlStr1, new String[] { str2, "|" + str2 });

		return new Cursor[] { cursor0, cursor1 };
	}

	/**
	 * 查找其它类别中尾部匹配的结果
	 * @param database数据库链接
	 * @param str 待匹配核心字符串
	 * @param limit最多匹配结果数
	 * @return返回查询的Cursor结果集
	 */
	private static Cursor[] queryMatchRemanent(SQLiteDatabase database,
			String str, int limit) {
		int len = str.length();
		// Unlike queryMatchTail, there is no padding, so "7" becomes "%_7".
		str = "%_" + str;
		String prority = null;
		if(len==3){
			prority = "special_priority";
		}else{
			prority = "normal_priority";
		}
		
		String order = prority+",code";
		String only_in_sh_sz = "";
		if(QUERY_MODE==2){
			only_in_sh_sz = ONLY_IN_SH_SZ;
		}

		// =4 restricts this pass to the "other" bucket that the tail pass skipped.
		String sqlStr = "select code, name, market from StockTable where code like ? and %2$s=%3$d %6$s order by %4$s limit 0,%5$d;";
		sqlStr = String.format(sqlStr, str, prority, INDEX_PRIORITY_QT, order, limit, only_in_sh_sz);

		Cursor cursor = database.rawQuery(sqlStr, new String[] { str });

		return new Cursor[] { cursor };
	}
	
	/**
	 * Checks run in order and the first test that matches wins. A code that matches none falls
	 * into INDEX_PRIORITY_QT.
	 */
	public static int getPriority(String code){
		if(Stock.isSZMain(code)){
			return INDEX_PRIORITY_SA;
		}
		if( Stock.isSHMain(code)){
			return INDEX_PRIORITY_HA;
		}
		if(Stock.isZX(code)){
			return INDEX_PRIORITY_ZX;
		}
		if(Stock.isCY(code)){
			return INDEX_PRIORITY_CY;
		}
		return INDEX_PRIORITY_QT;
	}
}
