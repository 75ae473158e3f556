/*
 * Manages a SQLite stock-search database kept under external storage and answers searches against
 * it. openDatabase copies a bundled raw resource to the file the first time it is needed.
 * createDatabase replaces the file with an empty StockTable and CodeFile, and updateDataBase
 * upserts rows whose priority columns come from PinyinQuerier and CodeQuerier. Searches go to
 * those queriers, and processResult flattens the cursors they return into QueryResult lists. Full
 * stock codes are a two-character market prefix followed by the bare code, and querier mode is
 * static state shared through SwitchQuerierMode.
 */
package com.cynono.android.stockquery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.Environment;

import com.elveza.android.berlin.Stock;
import com.cynono.android.gubaproj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * “搜索股票”功能的核心类组件，包含查询、创建/更新股票数据库等功能。
 */
public class StockQueryHelper {
	public static final String DATABASE_FILENAME = "stock.db";
	/**
	 * databaseFilename captures this value when the class loads, so later assignments change only
	 * code that reads DATABASE_PATH directly.
	 */
	public static String DATABASE_PATH = Environment.getExternalStorageDirectory() + "/eastmoney_guba/";
	public static final String databaseFilename = DATABASE_PATH + DATABASE_FILENAME;
	/**
	 * These names are used as column names by createStockTable, but the replace statement in
	 * updateDataBase spells them literally, so renaming one means editing both places.
	 */
	public static final String COMPLETE_PRIORITY = "complete_priority";
	public static final String INCOMPLETE_PRIORITY = "incomplete_priority";
	public static final String NORMAL_PRIORITY = "normal_priority";
	public static final String SPECIAL_PRIORITY = "special_priority";

	/**
	 * Values passed to SwitchQuerierMode.
	 */
	public static final int ALL_MARKET = 1;
	public static final int ONLY_SH_SZ = 2;

	/**
	 * 更新数据库。<br>
	 * 不改变原表中的数据，在原表的基础上进行增量式更新，即：存在则更新，不存在则添加
	 * 
	 * @param db
	 * @param updateList
	 */
	public static void updateDataBase(SQLiteDatabase db, List<UpdateItem> updateList) {
		// A null list is treated as empty. No transaction is opened here, so a caller wanting
		// all-or-nothing updates must wrap this call in one.
		final int length = updateList == null ? 0 : updateList.size();
		UpdateItem stock;
		for (int i = 0; i < length; ++i) {
			stock = updateList.get(i);
			updateDataBase(db, stock);
		}
	}

	/**
	 * 向数据库中添加一条新的记录，若已存在则覆盖原有数据
	 * 
	 * @param db
	 * @param stock
	 */
	public static void updateDataBase(SQLiteDatabase db, UpdateItem stock) {
		// Priorities are keyed on market plus code, so market "sh" and code "600000" give
		// "sh600000". Each getPriority result is an index into that querier's pair of priority
		// arrays.
		final String stockCode = stock.market + stock.code;
		final int pinyinPriority = PinyinQuerier.getPriority(stockCode);
		final int completePriority = PinyinQuerier.PINYIN_COMPLETE_PRIORITY[pinyinPriority];
		final int incompletePriority = PinyinQuerier.PINYIN_INCOMPLETE_PRIORITY[pinyinPriority];
		final int codePriority = CodeQuerier.getPriority(stockCode);
		final int normalPriority = CodeQuerier.CODE_NORMAL_PRIORITY[codePriority];
		final int specialPriority = CodeQuerier.CODE_SPECIAL_PRIORITY[codePriority];
		// The (code, market) primary key makes "replace into" delete any matching row and insert a
		// new one, so every column is overwritten, not merged.
		db.execSQL("replace into StockTable(code, pinyin, name, market, complete_priority, incomplete_priority, normal_priority, special_priority) values(?,?,?,?,?,?,?,?);",
				new Object[] { stock.code, stock.pinyin, stock.name, stock.market,
						Integer.valueOf(completePriority), incompletePriority, normalPriority,
						specialPriority });
	}

	/**
	 * 该类存放由游标获得的查询结果
	 */
	public static class QueryResult {
		/**
		 * 带市场前缀的股票代码
		 */
		public final String code;
		/**
		 * 股票名称
		 */
		public final String name;

		public QueryResult(String code, String name) {
			this.code = code;
			this.name = name;
		}
	}

	/**
	 * 给股票更新类结构
	 */
	public static class UpdateItem {
		/**
		 * market is prepended to code to build the full code used for priorities and QueryResult.
		 */
		public final String code;
		public final String name;
		public final String market;
		public final String pinyin;

		public UpdateItem(String code, String name, String market, String pinyin) {
			this.code = code;
			this.name = name;
			this.market = market;
			this.pinyin = pinyin;
		}
	}

	/**
	 * 默认查询返回的最大股票数
	 */
	private static final int MAX_RESULTS_LENGTH = 20;

	/**
	 * The composite primary key is what turns the replace statement into an upsert. Running this
	 * on a database that already has the table throws.
	 */
	private static void createStockTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE StockTable (code VARCHAR, pinyin VARCHAR, name VARCHAR, market VARCHAR, "
				+ StockQueryHelper.COMPLETE_PRIORITY
				+ " INTEGER, "
				+ StockQueryHelper.INCOMPLETE_PRIORITY
				+ " INTEGER, "
				+ StockQueryHelper.NORMAL_PRIORITY
				+ " INTEGER, "
				+ StockQueryHelper.SPECIAL_PRIORITY
				+ " INTEGER, constraint pk_t2 primary key (code, market));");
	}

	/**
	 * Created together with StockTable in createDatabase.
	 */
	private static void createCodeFile(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE CodeFile (content blob not null);");
	}

	/**
	 * 把各游标中的结果依次加入列表，并关闭游标
	 * 
	 * @param list
	 *            存放结果的列表
	 * @param cursors
	 *            查询得到的游标
	 * @param maxLength
	 *            查询到的结果列表最大长度
	 * @return 剩余结果长度（可能是负数）
	 */
	public static int processResult(List<QueryResult> list, Cursor[] cursors, int maxLength) {
		// The return value is maxLength minus the sum of getCount over all non-null cursors, not
		// the number of rows kept. The list is never truncated: maxLength 20 with cursors of 12
		// and 11 rows adds all 23 and returns -3. Each cursor must have code, name and market as
		// columns 0 to 2.
		int allCount = maxLength;
		final int cursorsLength = cursors == null ? 0 : cursors.length;
		for (int i = 0; i < cursorsLength; ++i) {
			if (cursors[i] != null) {
				int count = cursors[i].getCount();
				allCount -= count;
				while (cursors[i].moveToNext()) {
					String code = cursors[i].getString(0);
					String name = cursors[i].getString(1);
					String market = cursors[i].getString(2);
					list.add(new QueryResult(market + code, name));
				}
				// Every non-null cursor is closed once read, so callers must not reuse it.
				cursors[i].close();
			}
		}
		return allCount;
	}

	/**
	 * 查询某个字符串。字符串为1到6位数字时仅按代码查询，否则先按拼音查询，不足时再按代码补充。
	 * 
	 * @param db
	 * @param query
	 * @param maxLength
	 * @return
	 */
	public static List<QueryResult> queryStock(SQLiteDatabase db, String query, int maxLength) {
		// Only 1 to 6 digits take the code-only path. "600" goes there, while "6000001" or "pa"
		// search pinyin first. A null query throws a NullPointerException.
		if (query.matches("^[0-9]{1,6}$")) {
			return CodeQuerier.query(db, query, maxLength);
		} else {
			final List<QueryResult> pinyinList = PinyinQuerier.query(db, query, maxLength);
			final int pinyinKey = pinyinList == null ? 0 : pinyinList.size();
			// Code search runs only to fill the remaining slots: maxLength 20 with 15 pinyin hits
			// asks CodeQuerier for 5. Nothing here removes a stock found by both searches.
			final List<QueryResult> codeList = pinyinKey < maxLength ? CodeQuerier.query(db, query,
					maxLength - pinyinKey)
					: null;
			// When pinyin returns null the code list, possibly also null, is returned as is.
			// Otherwise pinyinList is extended in place and returned.
			if (pinyinList == null) {
				return codeList;
			}
			if (codeList != null)
				pinyinList.addAll(codeList);
			return pinyinList;
		}
	}

	/**
	 * Writes static fields on both queriers, so the mode applies to every later query from any
	 * caller.
	 */
	public static void SwitchQuerierMode(int mode) {
		CodeQuerier.QUERY_MODE = mode;
		PinyinQuerier.QUERY_MODE = mode;
	}

	/**
	 * 查询主方法，结果最大长度不超过最大值。
	 * 
	 * @param db
	 * @param query
	 * @return
	 */
	public static List<QueryResult> queryStock(SQLiteDatabase db, String query) {
		return queryStock(db, query, MAX_RESULTS_LENGTH);
	}

	/**
	 * 带市场编号的股票代码查询
	 * 
	 * @param db
	 * @param codeWithMarket
	 *            带市场编号的股票代码
	 * @return 查询结果
	 */
	public static List<QueryResult> queryStockByCode(SQLiteDatabase db, String codeWithMarket) {
		// The first two characters are the market and the rest the code, so "sz000001" splits into
		// "sz" and "000001". Strings shorter than two characters throw. The limit of 1 affects
		// only the ignored return value, since all rows are added.
		List<QueryResult> results = new LinkedList<QueryResult>();
		processResult(results,
				CodeQuerier.queryStockByCode(db, codeWithMarket.substring(2), codeWithMarket.substring(0, 2)), 1);
		return results;
	}

	/**
	 * 查询和当前股票相同市场的下一个股票。
	 * 
	 * @param db
	 * @param stock
	 *            当前股票的代码
	 */
	public static Stock queryNextStock(SQLiteDatabase db, String stock) {
		final String market = stock.substring(0, 2);
		final String code = stock.substring(2);
		return parseStock(CodeQuerier.queryNextStock(db, market, code));
	}

	/**
	 * 查询和当前股票相同市场的上一个股票。
	 * 
	 * @param db
	 * @param stock
	 *            当前股票的代码
	 */
	public static Stock queryPreviousStock(SQLiteDatabase db, String stock) {
		final String market = stock.substring(0, 2);
		final String code = stock.substring(2);
		return parseStock(CodeQuerier.queryPreviousStock(db, market, code));
	}

	/**
	 * A null cursor yields null. A non-null cursor must hold at least one row, because get(0) is
	 * read unconditionally.
	 */
	private static Stock parseStock(Cursor cursor) {
		if (cursor == null)
			return null;

		final List<QueryResult> list = new ArrayList<QueryResult>(1);
		processResult(list, new Cursor[] { cursor }, 1);
		final QueryResult result = list.get(0);
		return new Stock(result.code, result.name);
	}

	/**
	 * 获得数据库文件所在文件夹的绝对路径。
	 * 
	 * @param context
	 * @return
	 */
	public static String getFilePath(Context context) {
		// Builds the app's internal files path from the package name. The database methods use
		// DATABASE_PATH instead.
		return "/data/data/" + context.getPackageName() + "/files/";
	}

	/**
	 * 打开SD卡中的数据库<br>
	 * 数据库文件不存在时先从raw资源复制
	 * 
	 * @param context
	 */
	public static SQLiteDatabase openDatabase(Context context) {
		try {
			SQLiteDatabase db = null;
			try {
				// mkdir creates only the last directory level and its result is not checked. Any
				// resulting failure appears when the file is opened and is caught below.
				if (!new File(DATABASE_PATH).exists())
					new File(DATABASE_PATH).mkdir();
				// The resource is copied only when the file is absent, so an existing file is kept
				// whatever its contents.
				if (!new File(databaseFilename).exists()) {
					// 数据库文件不存在，复制raw中的stock.db文件
					InputStream is = context.getResources().openRawResource(R.raw.stock);
					FileOutputStream fos = null;
					// copied becomes true only after a full write and close. If anything throws
					// first, the finally block closes the stream and deletes the partial file, so
					// the next call copies again.
					boolean copied = false;
					try {
						fos = new FileOutputStream(databaseFilename);
						byte[] buffer = new byte[8192];
						int count = 0;

						while ((count = is.read(buffer)) > 0) {
							fos.write(buffer, 0, count);
						}
						fos.close();
						copied = true;
					} finally {
						try {
							if (fos != null && !copied)
								fos.close();
						} finally {
							if (!copied)
								new File(databaseFilename).delete();
							is.close();
						}
					}
				}
				db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return db;
		} finally {
		}
	}

	/**
	 * 在SD卡上创建数据库<br>
	 * 每调用一次就删除原有数据库文件，再建立一个新的数据库文件。
	 * 
	 * @param context
	 */
	public static SQLiteDatabase createDatabase(Context context) {
		try {
			// 创建目录
			if (!new File(DATABASE_PATH).exists())
				new File(DATABASE_PATH).mkdir();

			// 删除以前的数据库
			File file = new File(databaseFilename);
			// Each call discards the previous file, losing all rows.
			if (file.exists())
				file.delete();

			// 在sd卡上创建数据库文件
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseFilename,
					new SQLiteDatabase.CursorFactory() {
						@Override
						public Cursor newCursor(SQLiteDatabase db,
								SQLiteCursorDriver masterQuery, String editTable,
								SQLiteQuery query) {
							return null;
						}
					});

			// 构建股票表
			createStockTable(db);
			// 构建代码文件表
			createCodeFile(db);
			return db;
		} catch (Exception e) {
			// On any exception the stack trace is printed and null returned.
			e.printStackTrace();
		}
		return null;
	}
}
