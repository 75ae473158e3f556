/*
 * Caches up to 20 list entries per category and stock in a SQLite table, flattening each entry's
 * fields into one delimited text row and reading them back into maps. The constructor opens the
 * database and creates the table. saveCache serializes on the caller's thread and writes on a new
 * thread, while loadCache reads on the caller's thread. getTagArray picks the field keys for a
 * category and must give the same list at save and load time, because loaded values are matched to
 * keys by position. After close clears the shared handle, saveCache does nothing and loadCache
 * returns an empty list.
 */
package com.elveza.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.elveza.android.berlin.Stock;
import com.cynono.android.util.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 咨询和自选收藏缓存工具类。
 * 
 */
public class Cacher {
	/** 数据库文件名 */
	private static final String DATABASE_NAME = "cacher.db";
	/** 数据库存放路径 (The SdCard)*/
	private final String PATH = Environment.getExternalStorageDirectory()+"/eastmoney/";
	/** 表名 */
	private final String TABLE_NAME = "cache";
	/** 表结构 */
	private final String COLUMN_TYPE = "type";
	/**
	 * Holds the stock number, or the literal text "NULL" when saveCache gets no Stock.
	 */
	private final String COLUMN_STOCK = "stock";
	private final String COLUMN_DATA = "data";
	/**
	 * Save time in milliseconds; saveCache sorts on it to find the oldest row of a type when
	 * overwriting.
	 */
	private final String COLUMN_TIME = "time";
	/** 条目分隔符与字段分隔符 */
	private final String ITEM_DELIMITER="\u222A\u2220\u2208"; 
	/**
	 * Follows every field of an item, including its last one, and ITEM_DELIMITER follows every
	 * item; loadCache splits on both.
	 */
	private final String TAG_DELIMITER= "\u2299\u2211\u223D";
	/** 缓存条数上限 */
	private final int CACHE_COUNT=3;
	/** 实际缓存条数上限 */
	private final int ITEM_COUNT=20;
	/** 数据库 */
	private SQLiteDatabase mDatabase;
	
	/** 股吧 tag */
	private final String[] GubaTag = {"title", "info", "id", "author", "time", "reply", "click", "topicBar"};
	/** 地雷掘金-新闻 single stock tag */
	private final String[] SingleLandmineTag = { "infoCode",  "infoUrl", "infoTitleOrg"
			, "infoTitle", "infoShowTime", "codeName", "infoSource", "stockName", "isVisable"};
	/** Default info tag */
	private final String[] InfoTag = { "infoCode" , "infoTitle", "infoShowTime", "infoSource", "infoCommentId"
			,"simTitle",  "infoAuthor"}; 
	/** For self made info, need to show stock name and code */
	private final String[] SelfTag = { "infoCode" , "infoTitle", "infoTitleOrg", "codeName" 
			,"infoAuthor", "infoSource","infoShowTime"};
	

	
	/** Category Name*/
	public enum CacheType {
		/** 单股-股吧 */ SingleGuba,
		/** 单股-新闻 */ SingleNews, 
		/** 单股-公告 */ SingleGonggao, 
		/** 单股-研报 */ SingleYanbao,
		/** 多股-股吧 */ MultiGuba ,
		/** 要闻精华 */YWJH, 
		/**
		 * Each constant's toString text is what is stored in and queried from the type column, so
		 * renaming a constant leaves rows saved under the old name unreachable.
		 */
		JSGD, 
		ZXXW,ZXGG,ZXYB ,
		
		GSZB, DPFX, GGDJ, MGYW, ZLDX, GSXW,GSPJ, GSYJ, 
		/** 无效缓存 */ INVALID
		};
	
	/**
	 * C'tor
	 * @param context
	 */
	public Cacher(Context context) {
		// With a mounted card the database goes under the external storage folder; otherwise it
		// goes to the app's private files directory.
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		
		// Any failure below is only logged, so mDatabase can stay null, and every other method
		// checks for that before touching it.
		try {
			String dbPath;
			if (sdCardExist) {
				dbPath = PATH + DATABASE_NAME;
			}
			else {
				dbPath = context.getFileStreamPath(DATABASE_NAME).getAbsolutePath();
			}
			
			printLog("cacher path:"+dbPath);
			
			File file = new File(PATH);                     
			if(!file.exists()) file.mkdir(); 
			mDatabase = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
			onCreate(mDatabase);
		} catch (Exception e) {
			printLog("openOrCreateDatabase exception");
		}
	}
	
	/**
	 * Called when the database is created for the first time. This is where the
	 * creation of tables and the initial population of the tables should happen.
	 */
	public void onCreate(SQLiteDatabase db) {
		// CREATE TABLE IF NOT EXISTS lets this run on every construction without failing on a
		// table made in an earlier session.
		if (mDatabase != null) {
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
							+ COLUMN_TYPE + " text not null," 
							+ COLUMN_STOCK + " text,"
							+ COLUMN_DATA + " text not null,"
							+ COLUMN_TIME + " integer);";
			mDatabase.execSQL(sql);
		}
	}

	/**
	 * Maps a category to the field keys saved and restored in that order; the three single-stock
	 * news types share one list, the ZX types another, MultiGuba the guba list, and every other
	 * type falls to InfoTag.
	 */
	private String[] getTagArray(CacheType stomockType){
		String[] tags;
		
		switch(stomockType){
		case SingleNews:
		case SingleGonggao:
		case SingleYanbao:
			tags = SingleLandmineTag;
			break;
		case ZXXW:
		case ZXYB:
		case ZXGG:
			tags= SelfTag;
			break;
		case MultiGuba:
			tags = GubaTag;
			break;
		default:
			tags = InfoTag;
		}
		return tags;
	}

	/**
	 * 保存缓存
	 * @param stockInfo 是否是单股行情中
	 * @param list 待缓存数据源
	 * @param itemType 列表数据对应类型
	 */
	public void saveCache(Stock stockInfo , final List<Map<String, Object>> list, final CacheType itemType) {
		// Nothing is saved when the database is closed or the list is null or empty.
		if (mDatabase != null) {
			if( list!=null && list.size()!=0 ){
				// A missing stock is stored as the text "NULL" so the stock column is never null
				// and the equals check in the worker thread has a value.
				final String stock = (stockInfo == null)?"NULL":stockInfo.getStockNum();
				StringBuilder data = new StringBuilder();
				String[] tagss = getTagArray(itemType );
				if( tagss != null ){
					// Only the first ITEM_COUNT entries are kept: a list of 35 maps stores entries
					// 0 to 19.
					for( int j=0;j<list.size()&&j<ITEM_COUNT;j++){
						Map<String, Object> tmpHash = list.get(j);
						for(String tag : tagss){
							Object objInfo = tmpHash.get(tag);								
							// Null or empty values become a single space so no field is empty;
							// String.split in loadCache drops trailing empty pieces, and an empty
							// last field would shorten the item and make it fail the length check.
							data.append( ((objInfo==null || objInfo.equals(""))?" ": (objInfo instanceof Integer) ? String.valueOf(objInfo): objInfo.toString())+TAG_DELIMITER);
						}
						data.append( ITEM_DELIMITER);
					}
					
					// The row is fully built before the thread starts, so the worker only reads
					// values, stock and itemType.
					final ContentValues values = new ContentValues();
					values.put(COLUMN_TYPE, itemType.toString());
					values.put(COLUMN_STOCK, stock);
					values.put(COLUMN_DATA, data.toString());
					values.put(COLUMN_TIME, System.currentTimeMillis());
			
					new Thread(new Runnable() {
						@Override
						public void run() {
							final SQLiteDatabase db = mDatabase;
							if (db != null) {
								// Locking on the database keeps concurrent save threads from
								// interleaving their read-then-write steps.
								synchronized (db) {
									// close may have run between the null check and taking the
									// lock; a closed database ends the save here.
									if (!db.isOpen()) return;
									// Rows of this type come back in ascending time order, so the
									// first row is the oldest.
									Cursor  cursor = db.query (TABLE_NAME, new String[] { COLUMN_STOCK, COLUMN_TIME }, COLUMN_TYPE + "=? ", new String[] {itemType.toString()}, null, null, COLUMN_TIME);
									while (cursor.moveToNext()) {
										String newsStock = cursor.getString(cursor.getColumnIndex(COLUMN_STOCK));
										// A row for the same type and stock is overwritten in
										// place, keeping one row per type and stock.
										if (newsStock.equals(stock)) { // If this stock already exist, just update it.
											db.update(TABLE_NAME, values, COLUMN_TYPE+"=? AND "+COLUMN_STOCK+"=?", new String[] { itemType.toString(), stock });
											cursor.close();
											printLog(stock+"\n"+itemType.toString()+"\n"+values);
											return;
										}
									}
									// Single-stock types keep up to 3 rows, one per stock, and all
									// other types keep one; a fourth stock saved under SingleNews
									// replaces the oldest of the three.
									int cachMaxCnt = (itemType == CacheType.SingleGonggao || itemType == CacheType.SingleNews || itemType == CacheType.SingleYanbao || itemType == CacheType.SingleGuba) ? 3 :1 ;
									if (cursor.getCount() >= cachMaxCnt) { // If the records reach the limit, update the oldest one.
										// The loop has left the cursor past the last row, so it
										// returns to the first, oldest row.
										cursor.moveToFirst();
										long time = cursor.getLong(cursor.getColumnIndex(COLUMN_TIME));
										// The oldest row is matched by type and its exact save
										// time, and its stock, data and time are all replaced.
										db.update(TABLE_NAME, values, COLUMN_TYPE+"=? AND "+COLUMN_TIME+"=?", new String[] { itemType.toString(), time ++ +"" });
									} else { // If the count still small, or this stock don't exist, just insert it.
										db.insert(TABLE_NAME, null, values);
									}
									printLog(stock+"\n"+itemType.toString()+"\n"+values);
									cursor.close();
								}
							}
						}
					}).start();
				}
			}
		}
	}
	
	/**
	 * 读取缓存
	 * @param stockInfo 是否为个股
	 * @param type 列表数据对应类型
	 */
	public ArrayList<Map<String, Object>> loadCache(Stock stockInfo, CacheType type) {
		ArrayList<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		if (mDatabase != null) {
			// Without a Stock the query filters on type alone, so it returns rows of any stock for
			// that type.
			Cursor cursor = mDatabase.query(TABLE_NAME, new String[]{COLUMN_DATA},  
										COLUMN_TYPE+"=?"+((stockInfo ==null )? "" : " AND "+COLUMN_STOCK+"=?" ), 
										(stockInfo ==null )?  new String[]{ type.toString() }: new String[]{type.toString(), stockInfo.getStockNum()}, 
										null, null, null);
			String[] tagss = getTagArray(type);
			
			// Only the first row returned is decoded; any other matching rows are ignored.
			if (cursor.moveToNext()) {
				String data = cursor.getString(cursor.getColumnIndex(COLUMN_DATA));
				// split takes a regular expression; these delimiter characters carry no regex
				// meaning, so they match literally, and the trailing delimiter yields no extra
				// empty piece.
				String[] dat = data.split(ITEM_DELIMITER);
				for (String str : dat) {
					printLog(str);
					String[] da = str.split(TAG_DELIMITER);
					// A piece whose field count differs from the current tag list, such as one
					// saved under a different list, is logged and left out.
					if (da.length!=tagss.length) {
						printLog("skip");
					}else {
						StringBuilder sb = new StringBuilder();
						for(String d : da)
							sb.append(d).append("|");
						printLog(sb.toString());
						HashMap<String, Object> hash =  new HashMap<String, Object>();
						for (int i=0; i<da.length; i++) {
							// Values come back as strings even when they were saved from Integer,
							// and fields saved as null or empty come back as a single space.
							hash.put(tagss[i], da[i]);
						}
						ret.add(hash);
					}
				}
			}
			cursor.close();
		}
		
		return ret;
	}

	
	/**
	 * Close the database
	 */
	public void close() {
		if (mDatabase != null) {
			SQLiteDatabase db = mDatabase;
			// Clearing the field first stops new calls from using the handle; the lock then waits
			// for a save thread inside its block, and a thread that locks afterwards sees isOpen
			// false and returns.
			mDatabase = null;
			synchronized (db) {
				db.close();
			}
		}
	}
	
	
	void printLog(String str) {
		Logger.d("CacheTest", str);
	}
}
