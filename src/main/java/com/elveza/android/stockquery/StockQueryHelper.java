/*
 * Keeps a local SQLite stock table and answers stock searches against it. openDatabase and
 * openDatabaseBackUp copy the bundled raw resource into the app's files directory on first use and
 * open that copy; createDatabase instead builds an empty database with StockTable and CodeFile.
 * Rows are written with priorities looked up from CodeQuerier and PinyinQuerier. Queries drain
 * cursors into QueryResult objects whose code is market plus code, so market "ab" and code
 * "123456" become "ab123456"; lookups by code split that string back apart at index 2.
 * SwitchQuerierMode sets a static mode on both queriers, so it affects every later query.
 */
package com.elveza.android.stockquery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

import com.elveza.android.berlin.Stock;
import com.elveza.android.eastmoneyforandroidsdk.R;
import com.cynono.android.util.log.LoggerFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索帮助类
 * 工具类，可供搜索使用
 * 
 */
public class StockQueryHelper {
	private static LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j("StockQueryHelper");
	// 数据库文件
	public final static String DATABASE_FILENAME = "stock.db";
	/**
	 * Backup file name used by openDatabaseBackUp; openDB always copies R.raw.stock whatever the
	 * file name, so a missing backup is seeded from the same resource as the main file.
	 */
	public final static String DATABASE_FILENAME2 = "stock_old.db";

	// 优先级定义
	public final static String COMPLETE_PRIORITY = "complete_priority";
	public final static String INCOMPLETE_PRIORITY = "incomplete_priority";
	public final static String NORMAL_PRIORITY = "normal_priority";
	public final static String SPECIAL_PRIORITY = "special_priority";
	// 最大搜索结果
	private final static int MAX_RESULTS_LENGTH = 20;

	// 搜索模式修改
	public final static int ALL_MARKET = 1;
	/**
	 * Mode values passed to SwitchQuerierMode; that method does not check the value before storing
	 * it.
	 */
	public final static int ONLY_SH_SZ = 2;

	/**
	 * 设置所有搜索模式
	 * 
	 * @param mode
	 */
	public static void SwitchQuerierMode(int mode) {
		CodeQuerier.QUERY_MODE = mode;
		PinyinQuerier.QUERY_MODE = mode;
	}

	/**
	 * 搜索到的结果
	 * 
	 */
	public static class QueryResult {
		/**
		 * Holds the market prefix followed by the stock code, as built in processResult.
		 */
		public final String code;
		public final String name;

		public QueryResult(String code, String name) {
			this.code = code;
			this.name = name;
		}
	}

	/**
	 * 更新项
	 * 
	 */
	public static class UpdateItem {
		public final String code;
		public final String name;
		public final String market;
		public final String pinyin;

		/**
		 * market plus code forms the key for the priority lookups, and (code, market) is the
		 * table's primary key.
		 */
		public UpdateItem(String code, String name, String market, String pinyin) {
			this.code = code;
			this.name = name;
			this.market = market;
			this.pinyin = pinyin;
		}
	}

	/**
	 * 打开资源中的数据库文件
	 * 
	 * @param context
	 * @param fileName
	 * @param dbPath
	 * @return
	 */
	private static SQLiteDatabase openDB(Context context, String fileName, String dbPath) {
		// Stays null on any failure, so callers must check the returned database for null.
		SQLiteDatabase result = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// dbPath must end with a separator; both callers append "/".
			String filePath = dbPath + fileName;
			File f2 = new File(dbPath);
			if (!f2.exists()) {
				f2.mkdir();
			}
			File f = new File(filePath);
			// An existing file is opened as it is and is never refreshed from the resource.
			if (!f.exists()) {
				try {
					is = context.getResources().openRawResource(R.raw.stock);
					fos = new FileOutputStream(filePath);
					byte[] buffer = new byte[8192];
					int count = 0;
					// read returns -1 at end of stream, and the loop also stops on a zero-length
					// read.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.close();
					is.close();
				} catch (Exception ex) {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (Exception ignored) {
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (Exception ignored) {
					}
					// Deletes the partial copy so the next call copies again instead of opening a
					// truncated database.
					f.delete();
					// Rethrown to the outer catch, which logs it and returns null.
					throw ex;
				}
			}
			result = SQLiteDatabase.openOrCreateDatabase(filePath, null);
		} catch (Exception e) {
			Log.e("StockTableUpdater", e.getMessage());
			log4j.error(e, e);
			e.printStackTrace();
		}
		return result;
	}

	public static SQLiteDatabase openDatabase(Context context) {
		return openDB(context, DATABASE_FILENAME, context.getFilesDir().getAbsolutePath() + "/");
	}

	/**
	 * 打开数据库备份
	 * 
	 * @param context
	 * @return
	 */
	public static SQLiteDatabase openDatabaseBackUp(Context context) {
		return openDB(context, DATABASE_FILENAME2, context.getFilesDir().getAbsolutePath() + "/");
	}

	/**
	 * Always starts from an empty file, creates both tables on it and returns null if any step
	 * throws.
	 */
	public static SQLiteDatabase createDatabase(Context context) {
		SQLiteDatabase result = null;
		try {

			String filePath = context.getFilesDir().getAbsolutePath() + "/" + DATABASE_FILENAME;

			// 创建stock.db目录
			File f2 = new File(context.getFilesDir().getAbsolutePath() + "/");
			if (!f2.exists()) {
				f2.mkdir();
			}

			// 如果已经存在，则删除stock.db文件
			File f = new File(filePath);
			if (f.exists()) {
				// Removing the old file keeps the CREATE TABLE statements below from failing on
				// tables that already exist.
				f.delete();
			}

			result = SQLiteDatabase.openOrCreateDatabase(filePath, new SQLiteDatabase.CursorFactory() {

				@Override
				public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
						SQLiteQuery query) {
					return null;
				}
			});
			createStockTable(result);
			createCodeFile(result);
		} catch (Exception e) {
			log4j.error(e, e);
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	private static void createCodeFile(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE CodeFile (content blob not null);");
	}

	/**
	 * 创建存放股票与PriorityID的对应关系
	 * 
	 * @param db
	 */
	private static void createStockTable(SQLiteDatabase db) {
		// The composite key lets one code appear under several markets, and the replace in
		// updateDataBase relies on it to overwrite a row.
		db.execSQL("CREATE TABLE StockTable (code VARCHAR, pinyin VARCHAR, name VARCHAR, market VARCHAR, "
				+ COMPLETE_PRIORITY + " INTEGER, " + INCOMPLETE_PRIORITY + " INTEGER, " + NORMAL_PRIORITY
				+ " INTEGER, " + SPECIAL_PRIORITY + " INTEGER, " + "constraint pk_t2 primary key (code, market));");
	}

	/**
	 * 更新数据库
	 * 
	 * @param db
	 * @param updateItems
	 *            更新项
	 */
	public static void updateDataBase(SQLiteDatabase db, List<UpdateItem> updateItems) {
		// A null list is treated as empty and writes nothing.
		int size = updateItems == null ? 0 : updateItems.size();
		for (int i = 0; i < size; ++i) {
			UpdateItem inItem = updateItems.get(i);
			updateDataBase(db, inItem);
		}
	}

	/**
	 * 更新某一项
	 * 
	 * @param db
	 * @param inItem
	 */
	public static void updateDataBase(SQLiteDatabase db, UpdateItem inItem) {
		String stockCode = inItem.market + inItem.code;

		// The returned priority is used as an index into the priority arrays, so it must be within
		// their bounds.
		int pinyinMarketPriority = PinyinQuerier.getPriority(stockCode);
		int pinyinCompletePriority = PinyinQuerier.PINYIN_COMPLETE_PRIORITY[pinyinMarketPriority];
		int pinyinIncompletePriority = PinyinQuerier.PINYIN_INCOMPLETE_PRIORITY[pinyinMarketPriority];

		int codeMarketPriority = CodeQuerier.getPriority(stockCode);
		int codeNormalPriority = CodeQuerier.CODE_NORMAL_PRIORITY[codeMarketPriority];
		int codeSpecialPriority = CodeQuerier.CODE_SPECIAL_PRIORITY[codeMarketPriority];

		// "replace into" removes any row with the same (code, market) before inserting, so writing
		// an item twice leaves a single row.
		db.execSQL(
				"replace into StockTable(code, pinyin, name, market, complete_priority, incomplete_priority, normal_priority, special_priority) "
						+ "values(?,?,?,?,?,?,?,?);",
				new Object[] { inItem.code, inItem.pinyin, inItem.name, inItem.market, pinyinCompletePriority,
						pinyinIncompletePriority, codeNormalPriority, codeSpecialPriority });
	}

	/**
	 * 将各游标的查询结果汇集到列表里，并关闭游标
	 * 
	 * @param results
	 * @param cursors
	 * @param maxResultCount
	 * @return 扣除已取得条数后的剩余数量
	 */
	public static int processResult(List<QueryResult> results, Cursor[] cursors, int maxResultCount) {
		// Expects columns code, name, market in that order. It adds every row without applying a
		// cap and returns the limit minus the total row count, which can go negative; for example,
		// a limit of 20 with cursors of 5 and 8 rows returns 7. Each drained cursor is closed, and
		// null cursors are skipped.
		int cursorSize = cursors == null ? 0 : cursors.length;
		int count = maxResultCount;
		for (int i = 0; i < cursorSize; ++i) {
			Cursor cursor = cursors[i];
			if (cursor != null) {
				int cnt = cursor.getCount();
				count -= cnt;
				String code = null;
				String name = null;
				String market = null;
				while (cursor.moveToNext()) {
					code = cursor.getString(0);
					name = cursor.getString(1);
					market = cursor.getString(2);
					code = market + code;
					results.add(new QueryResult(code, name));
				}
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 按代码或拼音搜索股票，最多返回默认条数
	 * 
	 * @param db
	 * @param name
	 * @return
	 */
	public static List<QueryResult> queryStock(SQLiteDatabase db, String name) {
		return queryStock(db, name, MAX_RESULTS_LENGTH);
	}

	public static List<QueryResult> queryStock(SQLiteDatabase db, String queryName, int maxResultCount) {
		String name = queryName;
		List<QueryResult> results = null;
		// Input of one to six digits, such as "600", searches codes only; anything else, including
		// seven digits, goes down the pinyin path.
		if (name.matches("^[0-9]{1,6}$")) {
			List<QueryResult> codeResult = CodeQuerier.query(db, name, maxResultCount);
			results = codeResult;
		} else {
			List<QueryResult> pinyinResult = null;
			List<QueryResult> codeResult = null;
			pinyinResult = PinyinQuerier.query(db, name, maxResultCount);
			int pinyinResultSize = pinyinResult == null ? 0 : pinyinResult.size();
			// The code search only fills the remaining slots; for example, with a limit of 20 and
			// 15 pinyin hits it asks for 5, and with 20 hits it is skipped.
			if (pinyinResultSize < maxResultCount) {
				codeResult = CodeQuerier.query(db, name, maxResultCount - pinyinResultSize);
			}

			// Pinyin hits come first and code hits are appended into the same list; duplicates
			// between the two lists are not removed.
			results = pinyinResult;
			if (results == null) {
				results = codeResult;
			} else if (codeResult != null) {
				results.addAll(codeResult);
			}
		}
		return results;
	}

	/**
	 * 根据代码查询名字
	 * 
	 * @param db
	 * @param code
	 * @return
	 */
	public static List<QueryResult> queryStockByCode(SQLiteDatabase db, String code) {
		// code must be a two-character market followed by the stock code, or substring throws. The
		// limit of 1 only affects processResult's return value, which is ignored here, so every
		// returned row is kept.
		List<QueryResult> results = new LinkedList<QueryResult>();
		processResult(results,
				CodeQuerier.queryStockByCode(db, code.substring(2), code.substring(0, 2)), 1);
		return results;
	}

	/**
	 * The cursor must hold at least one row, because get(0) throws on an empty list; only the
	 * first row becomes the Stock.
	 */
	private static Stock parseStock(Cursor c) {
		if (c == null) {
			return null;
		}

		List<QueryResult> cursors = new ArrayList<QueryResult>(1);
		processResult(cursors, new Cursor[] { c }, 1);
		QueryResult qr = cursors.get(0);
		String code = qr.code;
		String name = qr.name;
		Stock s = new Stock(code, name);
		return s;
	}

	/**
	 * 查询给定股票的下一只
	 * 
	 * @param db
	 * @param code
	 * @return 下一只股票，游标为null时返回null
	 */
	public static Stock queryNextStock(SQLiteDatabase db, String code) {
		// Splits the prefixed form back into its market and its code for CodeQuerier.
		String marketStr = code.substring(0, 2);
		String codeStr = code.substring(2);
		Cursor c = CodeQuerier.queryNextStock(db, marketStr, codeStr);
		return parseStock(c);
	}

	/**
	 * 查询给定股票的上一只
	 * 
	 * @param db
	 * @param code
	 * @return 上一只股票，游标为null时返回null
	 */
	public static Stock queryPreviousStock(SQLiteDatabase db, String code) {
		String marketStr = code.substring(0, 2);
		String codeStr = code.substring(2);
		Cursor c = CodeQuerier.queryPreviousStock(db, marketStr, codeStr);
		return parseStock(c);
	}

	/**
	 * 查询股票简称
	 * 
	 * @param db
	 * @param StockCode
	 * @return
	 */
	public static String queryStockName(SQLiteDatabase db, String StockCode) {
		// Returns the name of the first result whose prefixed code exactly equals the argument, or
		// null when none matches.
		List<QueryResult> aResults = queryStockByCode(db, StockCode);
		if (aResults.size() > 0) {
			for (QueryResult result : aResults) {
				String sCode = result.code;
				String sName = result.name;
				if (sCode != null && sCode.equals(StockCode)) {
					return sName;
				}
			}
		}
		return null;
	}
}
