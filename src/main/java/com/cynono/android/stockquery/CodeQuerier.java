/*
 * Builds SQLite queries on StockTable for stock code autocompletion and for stepping to a
 * neighbouring stock. query runs up to four passes in a fixed order: codes ending with the key,
 * codes matching the key, codes or names starting with the key, then leftover priority-4 tail
 * matches. Each pass is limited to what remains of the limit. StockQueryHelper.processResult
 * merges a pass's cursors into the list and returns the new remaining count. A three-character key
 * sorts by special_priority and any other key by normal_priority. QUERY_MODE 2 adds the
 * ONLY_IN_SH_SZ filter.
 */
package com.cynono.android.stockquery;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.berlin.Stock;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * 查询方法类
 * 
 */
public class CodeQuerier {

	public static final int INDEX_PRIORITY_SA = 0;
	public static final int INDEX_PRIORITY_HA = 1;
	public static final int INDEX_PRIORITY_ZX = 2;
	public static final int INDEX_PRIORITY_CY = 3;
	public static final int INDEX_PRIORITY_QT = 4;
	/**
	 * Queries sort ascending on the priority columns, so smaller values come first. The special
	 * order swaps the first two entries of the normal one.
	 */
	public static final int[] CODE_NORMAL_PRIORITY = { INDEX_PRIORITY_SA,
			INDEX_PRIORITY_HA, INDEX_PRIORITY_ZX, INDEX_PRIORITY_CY,
			INDEX_PRIORITY_QT };
	public static final int[] CODE_SPECIAL_PRIORITY = { INDEX_PRIORITY_HA,
			INDEX_PRIORITY_SA, INDEX_PRIORITY_ZX, INDEX_PRIORITY_CY,
			INDEX_PRIORITY_QT };
	/**
	 * Appended as raw SQL to each WHERE clause when QUERY_MODE is 2. It keeps rows whose code
	 * prefix, or market-plus-code prefix, is in the listed sets, plus code 000001 and codes
	 * starting with 399.
	 */
	private static final String ONLY_IN_SH_SZ = " and (substr(code,1,2)  in ('50','51','52','15','16','18')" +
			"  or market||substr(code,1,3)  in('SZ000','SZ002','SZ300','SZ001','SH780','SH900','SZ200')" +
			"  or market||substr(code,1,1) = 'SH6' or code='000001' or code like '399%' )";
	/**
	 * 设置查询模式 默认1 查询全部包括开放式基金和沪深 2 只查询沪深
	 */
	public static int QUERY_MODE = 1;

	/**
	 * 查询
	 * 
	 * @param database
	 *            数据库的引用
	 * @param key
	 *            关键字，不可以是null
	 * @param limit
	 *            最多返回的结果数量，取值范围大于等于1
	 * @return 返回查询的结果。参数不合法时，返回null。
	 */
	public static List<StockQueryHelper.QueryResult> query(
			SQLiteDatabase database, String key, int limit) {
		List<StockQueryHelper.QueryResult> results = null;
		// A null database, a null key or a limit below 1 returns null. Valid input with no matches
		// returns an empty list.
		if (database != null && key != null && limit >= 1) {
			results = new LinkedList<StockQueryHelper.QueryResult>();
			int remainLimit = limit;
			// 1. 使用尾部模糊匹配查询
			Cursor[] cursors = queryMatchTail(database, key, remainLimit);
			remainLimit = StockQueryHelper.processResult(results, cursors,
					remainLimit);

			// A later pass runs only if the earlier ones left room. Example: limit 10 and 7 tail
			// matches leave 3 for the exact pass.
			if (remainLimit >= 1) {
				// 2. 使用完全符合的查询
				cursors = queryMatchCompletely(database, key, remainLimit);
				remainLimit = StockQueryHelper.processResult(results, cursors,
						remainLimit);

				if (remainLimit >= 1) {
					// 3. 使用开头模糊匹配查询
					cursors = queryMatchHead(database, key, remainLimit);
					remainLimit = StockQueryHelper.processResult(results,
							cursors, remainLimit);

					if (remainLimit >= 1) {
						// 4. 类型未识别的模糊匹配查询
						cursors = queryMatchRemanent(database, key, remainLimit);
						remainLimit = StockQueryHelper.processResult(results,
								cursors, remainLimit);
					}
				}
			}
		}
		return results;
	}

	/**
	 * 查找与市场、代码符合的股票
	 * 
	 * @param database
	 *            数据库的引用
	 * @param code
	 *            代码。支持SQL语法里的通配符，不作模糊匹配时可直接代入精确值
	 * @param market
	 *            市场代码。同样支持通配符
	 * @return 返回查询的结果
	 */
	static Cursor[] queryStockByCode(SQLiteDatabase database, String code,
			String market) {

		// The row limit is fixed at 1 by the format call, so the cursor holds at most one row.
		String sql = String
				.format(
						"select code, name, market from StockTable where code like ? and market like ? limit 0,%1$d;",
						1);
		Cursor cursor = database.rawQuery(sql, new String[] { code, market });
		Cursor[] result = { cursor };
		return result;
	}

	/**
	 * 查找相邻的股票
	 * 
	 * @param database
	 *            数据库的引用
	 * @param market
	 *            市场代码。同样支持通配符
	 * @param code
	 *            代码。支持SQL语法里的通配符，不作模糊匹配时可直接代入精确值
	 * @param next
	 *            查找方向。true为下一只
	 * @return 返回查询的结果。查询为空时，返回null。
	 */
	static Cursor queryNearStock(SQLiteDatabase database, String market,
			String code, boolean next) {
		String sql = "select _ROWID_ from StockTable where code like ? and market like ?;";
		Cursor cursor = database.rawQuery(sql, new String[] { code, market });
		int rowID = -1;
		// When several rows match the patterns, the last rowid read is the one kept.
		while (cursor.moveToNext()) {
			rowID = cursor.getInt(0);
		} // while
		cursor.close();
		// -1 remains when nothing matched, and the method returns null.
		if (rowID < 1) {
			cursor = null;
			return cursor;
		}

		// 使用校验后的rowID搜索
		sql = "select code, name, market from StockTable where _ROWID_%1$s%2$s and market like ? order by _ROWID_ %3$s limit 0,1;";
		// next gives "_ROWID_>N ... asc" and previous gives "_ROWID_<N ... desc", selecting the
		// nearest row of the same market in that direction.
		sql = String.format(sql, next ? ">" : "<", String.valueOf(rowID),
				next ? "asc" : "desc");
		cursor = database.rawQuery(sql, new String[] { market });
		int count = cursor.getCount();
		// With no row beyond the current one, the search wraps to the first (next) or last
		// (previous) row of the market. That cursor may still be empty if the market has no rows.
		if (count < 1) {
			cursor.close();

			// 使用默认rowID搜索
			sql = "select code, name, market from StockTable where market like ? order by _ROWID_ %1$s limit 0,1;";
			sql = String.format(sql, next ? "asc" : "desc");
			cursor = database.rawQuery(sql, new String[] { market });

		}
		return cursor;
	}

	/**
	 * 查找同市场的上一只股票
	 * 
	 * @param database
	 *            数据库的引用
	 * @param market
	 *            市场代码。同样支持通配符
	 * @param code
	 *            代码。支持SQL语法里的通配符，不作模糊匹配时可直接代入精确值
	 * @return 返回查询的结果。查询为空时，返回null。
	 */
	static Cursor queryPreviousStock(SQLiteDatabase database, String market,
			String code) {
		return queryNearStock(database, market, code, false);
	}

	/**
	 * 查找同市场的下一只股票
	 * 
	 * @param database
	 *            数据库的引用
	 * @param market
	 *            市场代码。同样支持通配符
	 * @param code
	 *            代码。支持SQL语法里的通配符，不作模糊匹配时可直接代入精确值
	 * @return 返回查询的结果。查询为空时，返回null。
	 */
	static Cursor queryNextStock(SQLiteDatabase database, String market,
			String code) {
		return queryNearStock(database, market, code, true);
	}

	/**
	 * 使用的结果以代码类型优先顺序,返回结果
	 */
	private static Cursor[] queryMatchTail(SQLiteDatabase database, String key,
			int limit) {

		// 输入为3个字符时按照special优先级处理，否则按照normal优先级处理
		int keyLength = key.length();
		// The column is chosen from the key length before any zero padding, so "5" sorts by
		// normal_priority.
		String column = keyLength == 3 ? "special_priority" : "normal_priority";

		// 不足3位的纯数字补零
		DecimalFormat df = new DecimalFormat("000");
		// Only keys of one or two digits are padded: "5" becomes "005" and "42" becomes "042".
		if ((key.matches("^[0-9]{1,6}$")) && keyLength < 3) {
			int keyMValue = Integer.parseInt(key);
			key = df.format(keyMValue);
		}

		// "%_" requires at least one character before the key, so a code equal to the key is left
		// for the exact pass.
		String like = "%_" + key;
		String orderBy = column + ",code";
		String condition = "";

		/**
		 * 仅查询沪深市场
		 */
		if (QUERY_MODE == 2) {
			condition = ONLY_IN_SH_SZ;
		}

		// Only rows with priority below 4 are taken here. Priority-4 tail matches are left for
		// queryMatchRemanent.
		String sql = String
				.format(
						"select code, name, market from StockTable where code like ? and %1$s<%2$d %5$s order by %3$s limit 0,%4$d;",
						column, 4, orderBy, limit, condition);
		Cursor cursor = database.rawQuery(sql, new String[] { like });
		Cursor[] result = { cursor };
		return result;
	}

	/**
	 * 使用的结果以代码类型优先顺序,返回结果
	 */
	private static Cursor[] queryMatchCompletely(SQLiteDatabase database,
			String key, int limit) {

		// 输入为3个字符时按照special优先级处理，否则按照normal优先级处理
		int keyLength = key.length();
		String column = keyLength == 3 ? "special_priority" : "normal_priority";

		String orderBy = column + ",code";
		String condition = "";

		/**
		 * 仅查询沪深市场
		 */
		if (QUERY_MODE == 2) {
			condition = ONLY_IN_SH_SZ;
		}

		String sql = String
				.format(
						"select code, name, market from StockTable where code like ? %3$s order by %1$s limit 0,%2$d;",
						orderBy, limit, condition);
		// The key is passed as the LIKE pattern without padding, so any % or _ in it still acts as
		// a wildcard.
		Cursor cursor = database.rawQuery(sql, new String[] { key });
		Cursor[] result = { cursor };
		return result;
	}

	/**
	 * 使用的结果以代码类型优先顺序,返回结果
	 */
	private static Cursor[] queryMatchHead(SQLiteDatabase database,
			String key, int limit) {

		// 输入为3个字符时按照special优先级处理，否则按照normal优先级处理
		int keyLength = key.length();
		String column = keyLength == 3 ? "special_priority" : "normal_priority";

		// 代码前缀模糊匹配
		String like = key + "_%";
		// 不足3位的纯数字补零
		DecimalFormat df = new DecimalFormat("000");
		if ((key.matches("^[0-9]{1,6}$")) && keyLength < 3) {
			int keyMValue = Integer.parseInt(key);
			key = df.format(keyMValue);
		}
		// like is built from the unpadded key, so "5" matches codes such as "5xx". notLike uses
		// the padded key to drop codes ending with it, which the tail passes cover.
		String notLike = "%_" + key;

		String orderBy = column + ",code";
		String condition = "";

		/**
		 * 仅查询沪深市场
		 */
		if (QUERY_MODE == 2) {
			condition = ONLY_IN_SH_SZ;
		}

		String sql = String
				.format(
						"select code, name, market from StockTable where code like ? and code not like ? %3$s order by %1$s limit 0,%2$d;",
						orderBy, limit, condition);
		Cursor cursor_pinyin = database.rawQuery(sql, new String[] { like, notLike });

		// 名称查询的数量为剩余的数量
		int countLimit = limit
				- (cursor_pinyin == null ? 0 : cursor_pinyin.getCount());
		// Name matches get only the room the code matches left. Example: limit 8 and 5 code rows
		// allow 3 names, and 0 left gives "limit 0,0".
		sql = String
				.format(
						"select code, name, market from StockTable where name like ? and  pinyin not like ? %3$s order by %1$s limit 0,%2$d;",
						orderBy, countLimit, condition);
		// The name must start with the key and be longer than it. Rows whose pinyin value starts
		// with "|" followed by the key are excluded.
		Cursor cursor_name = database.rawQuery(sql, new String[] { like, "|" + like });

		// The code cursor comes before the name cursor, so processResult takes code matches first.
		Cursor[] result = { cursor_pinyin, cursor_name };
		return result;
	}

	/**
	 * 使用的结果以代码类型优先顺序,返回结果
	 */
	private static Cursor[] queryMatchRemanent(SQLiteDatabase database,
			String key, int limit) {

		// 输入为3个字符时按照special优先级处理，否则按照normal优先级处理
		int keyLength = key.length();
		String column = keyLength == 3 ? "special_priority" : "normal_priority";

		String like = "%_" + key;
		String orderBy = column + ",code";
		String condition = "";

		/**
		 * 仅查询沪深市场
		 */
		if (QUERY_MODE == 2) {
			condition = ONLY_IN_SH_SZ;
		}

		// The counterpart of queryMatchTail for rows whose priority equals 4.
		String sql = String
				.format(
						"select code, name, market from StockTable where code like ? and %1$s=%2$d %5$s order by %3$s limit 0,%4$d;",
						column, 4, orderBy, limit, condition);
		Cursor cursor = database.rawQuery(sql, new String[] { like });
		Cursor[] result = { cursor };
		return result;
	}

	/**
	 * 根据代码取得优先级
	 * 
	 * @param code
	 *            代码
	 * @return int 优先级
	 */
	public static int getPriority(String code) {
		// The tests run in order and the first match wins. A code that passes none of them gets
		// INDEX_PRIORITY_QT.
		int priority = Stock.isSZMain(code) ? INDEX_PRIORITY_SA : Stock
				.isSHMain(code) ? INDEX_PRIORITY_HA : Stock.isZX(code) ? INDEX_PRIORITY_ZX
				: Stock.isCY(code) ? INDEX_PRIORITY_CY : INDEX_PRIORITY_QT;
		return priority;
	}

}
