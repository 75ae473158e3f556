/*
 * Keeps local SQLite tables for read-item codes, recently viewed guba entries, widget rows and a
 * promoted-app list, with insert, update, delete and query helpers over them. The constructor
 * picks the backing database once: a fixed file on external storage when it is mounted, otherwise
 * the helper's own database. Every data method then works on that single db field and does
 * nothing, or returns null, when it is null. updateAppInfos runs delAppInfos and insertAppInfos
 * inside one transaction.
 */
package com.elveza.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.elveza.android.global.TimeManager;
import com.cynono.android.network.bean.PackageMoreApps;
import com.cynono.android.util.log.LoggerFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "eastmoney.db";
	/**
	 * Passed to SQLiteOpenHelper, so it versions only the internal database; the external file is
	 * opened directly and gets no version check here.
	 */
	private static final int DATABASE_VERSION = 1;
	private LoggerFile.Log4jWrapper log4j = LoggerFile
			.getLog4j("DatabaseHelper");
	String tbl_ReadedRecord = "info_content_count";
	String tbl_GubaRecentlyViewed = "guba_recently_viewed";
	String tbl_GubaHotChannel = "guba_hot_channel";
	String tbl_WidgetRecord = "widget_record";
	String tbl_MoreAppInfo = "more_app_info";
	String code = "code";
	/**
	 * Joined with fileName in the constructor to give the external database path.
	 */
	private final String path = Environment.getExternalStorageDirectory()
			+ "/eastmoney/";
	private final String fileName = "eastmoney_histroy.db";
	private SQLiteDatabase db;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			try {
				String databaseFilename = path + fileName;
				File dir = new File(path);
				if (!dir.exists()) {
					// mkdir creates only the last directory level; if the file still cannot be
					// opened, the catch below leaves db null.
					dir.mkdir();
				}
				db = SQLiteDatabase.openOrCreateDatabase(databaseFilename, null);
				// Called by hand because SQLiteOpenHelper callbacks run only for databases it
				// opens itself; CREATE TABLE IF NOT EXISTS makes this repeatable on every start.
				onCreate(db);
			} catch (Exception e) {
				log4j.error(e, e);
				e.printStackTrace();
			}
		} else {
			try {
				// Creates the internal database on first use, and the helper calls onCreate for
				// it.
				db = this.getWritableDatabase();
			} catch (Exception e) {
				log4j.error(e, e);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String SQL_READED_CREATE = "CREATE TABLE IF NOT EXISTS "
				+ tbl_ReadedRecord + " (" + code
				+ " text not null,clicktime text not null);";

		String gubaRecentlyViewed = "CREATE TABLE IF NOT EXISTS "
				+ tbl_GubaRecentlyViewed
				+ " (gubaId text not null,gubaName text not null,clicktime text not null);";

		String widgetRecord = "CREATE TABLE IF NOT EXISTS "
				+ tbl_WidgetRecord
				+ " (id int not null,code text not null,name text not null,curprice text not null,zd text not null,color int not null);";
		String moreAppInfoStr = "CREATE TABLE IF NOT EXISTS "
				+ tbl_MoreAppInfo
				+ " (part int,state int,ctime text,pic text,url1 text,url2 text,app_tag text,desc text,app_order int);";
		db.execSQL(SQL_READED_CREATE);
		db.execSQL(gubaRecentlyViewed);
		db.execSQL(widgetRecord);
		db.execSQL(moreAppInfoStr);
	}

	@Override
	public synchronized void close() {
		if (db != null) {
			if (db.isOpen()) {
				db.close();
			}
			super.close();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/*
	 * MORE APP
	 * ***********************************************************************
	 * ****
	 */
	public void makeAllAppInfoOrderZero() {
		// Rows with order 0 fail the app_order > 0 filter in queryAppInfos, so this hides every
		// app.
		updateAppInfoOrder(0);
	}

	public void updateAppInfoOrder(final int app_order) {
		if (db != null) {
			String updateAppInfos = "update " + tbl_MoreAppInfo
					+ " set app_order = " + app_order;
			db.execSQL(updateAppInfos);
		}
	}

	/**
	 * Changes only rows whose app_tag equals tag; an unknown tag updates nothing.
	 */
	public void updateAppInfoOrder(final int app_order, final String tag) {
		if (db != null) {
			String updateAppInfos = "update " + tbl_MoreAppInfo
					+ " set app_order = " + app_order + " where app_tag=?";
			db.execSQL(updateAppInfos, new Object[] { tag });
		}
	}

	/**
	 * app_order is not set, so new rows hold null and stay out of queryAppInfos until
	 * updateAppInfoOrder gives them a positive order. An empty list inserts nothing.
	 */
	public void insertAppInfos(final List<PackageMoreApps> appInfos) {
		if (db != null) {
			for (PackageMoreApps info : appInfos) {
				ContentValues initialValues = new ContentValues();
				initialValues.put("part", Integer.valueOf(info.getPart()));
				initialValues.put("state", Integer.valueOf(info.getState()));
				initialValues.put("ctime", info.getcTime());
				initialValues.put("pic", info.getPic());
				initialValues.put("url1", info.getUrl1());
				initialValues.put("url2", info.getUrl2());
				initialValues.put("app_tag", info.getApp_tg());
				initialValues.put("desc", info.getDesc());
				db.insert(tbl_MoreAppInfo, null, initialValues);
			}
		}
	}

	public void delAppInfos() {
		if (db != null) {
			String delStr = "delete from " + tbl_MoreAppInfo;
			db.execSQL(delStr);
		}
	}

	/**
	 * Returns rows with state 1 and a positive app_order, ascending by app_order. It returns null,
	 * not an empty list, when nothing matches, on error, or when db is null. part and state are
	 * read as ints and turned into strings, so a stored 3 becomes "3".
	 */
	public List<PackageMoreApps> queryAppInfos() {
		if (db == null)
			return null;
		Cursor cur = null;
		try {
			cur = db.query(tbl_MoreAppInfo, null, "app_order > 0 and state = 1",
					null, null, null, "app_order");
			List<PackageMoreApps> list = new ArrayList<PackageMoreApps>();
			if (!cur.moveToFirst()) {
				cur.close();
				return null;
			}
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				PackageMoreApps gubaChannel = new PackageMoreApps();
				gubaChannel.setPart(String.valueOf(cur.getInt(cur
						.getColumnIndex("part"))));
				gubaChannel.setState(String.valueOf(cur.getInt(cur
						.getColumnIndex("state"))));
				gubaChannel.setcTime(cur.getString(cur.getColumnIndex("ctime")));
				gubaChannel.setUrl1(cur.getString(cur.getColumnIndex("url1")));
				gubaChannel.setUrl2(cur.getString(cur.getColumnIndex("url2")));
				gubaChannel.setApp_tg(cur.getString(cur
						.getColumnIndex("app_tag")));
				gubaChannel.setDesc(cur.getString(cur.getColumnIndex("desc")));
				gubaChannel.setPic(cur.getString(cur.getColumnIndex("pic")));
				list.add(gubaChannel);
				cur.moveToNext();
			}
			cur.deactivate();
			cur.close();
			return list;
		} catch (Exception e) {
			log4j.error(e, e);
			e.printStackTrace();
			if (cur != null) {
				cur.close();
			}
		}
		return null;
	}

	public void updateAppInfos(List<PackageMoreApps> appInfos) {
		if (db != null) {

			try {
				// If insertAppInfos throws, setTransactionSuccessful is skipped and endTransaction
				// rolls back the delete, so the old rows stay.
				db.beginTransaction();
				delAppInfos();
				insertAppInfos(appInfos);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				log4j.error(e, e);
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Adds a code with the current time only if that code has no row yet, so a repeat click keeps
	 * its first clicktime. It then drops rows older than one day.
	 */
	public void insertClicked(String id) {
		if (db != null) {
			try {
				SimpleDateFormat tempDate = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The timestamp is written into the SQL text, while id is bound twice: once for
				// the value and once for the not-exists check.
				String sql = "insert into " + tbl_ReadedRecord + " select ?,'"
						+ tempDate.format(new Date())
						+ "' where not exists (select code,clicktime from "
						+ tbl_ReadedRecord + " t3 where t3.code=?);";
				String delSql = "delete from " + tbl_ReadedRecord
						+ " where clicktime<(select datetime('"
						+ tempDate.format(new Date()) + "','-1 day'))";
				db.execSQL(sql, new Object[] { id, id });
				// clicktime and datetime(...,'-1 day') share the yyyy-MM-dd HH:mm:ss layout, so a
				// text comparison orders them by time. This runs after the insert: a code first
				// clicked over a day ago keeps its old row through the insert and is then deleted.
				db.execSQL(delSql);

			} catch (SQLException e) {
				log4j.error(e, e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 添加widget点击记录
	 */
	public void insertWidgetRecord(int viewId, String codeId, String stockName,
			String stockPrice, String stockCode, int textColor) {
		// The insert-if-absent and the following update act as an upsert keyed on id. A new id is
		// inserted and then rewritten with the same values; an existing id is only updated.
		// stockCode is stored in the zd column.
		if (db != null) {
			try {
				String sql = "insert into " + tbl_WidgetRecord
						+ " select ?,?,?,?,?,? where not exists (select * from "
						+ tbl_WidgetRecord + " where id=?)";
				String sqlUpdata = "update " + tbl_WidgetRecord
						+ " set code=?,name=?,curprice=?,zd=?,color=? where id=?";
				db.execSQL(sql, new Object[] { viewId, codeId, stockName,
						stockPrice, stockCode, textColor, viewId });
				db.execSQL(sqlUpdata, new Object[] { codeId, stockName,
						stockPrice, stockCode, textColor, viewId });
			} catch (SQLException e) {
				log4j.error(e, e);
				e.printStackTrace();
			}
		}
	}

	public void insertGubaRecentlyViewed(String gubaId, String gubaName) {
		if (db != null) {
			try {
				// Appends 吧 unless it is already there, then uppercases and strips spaces; for
				// example "ab c" becomes "ABC吧".
				gubaName = (gubaName + (gubaName.endsWith("吧") ? "" : "吧"))
						.toUpperCase().replace(" ", "");
				String time = TimeManager.getTimeNow().replace("T", "");
				String sqlInsert = "insert into " + tbl_GubaRecentlyViewed
						+ " select ?,?,? where not exists (select * from "
						+ tbl_GubaRecentlyViewed
						+ " where gubaName=? and gubaId=?)";
				String sqlUpdate = "update " + tbl_GubaRecentlyViewed
						+ " set clicktime=? where gubaName=? and gubaId=?";
				// 超过50条时删除最早的一条记录
				String delSql = "delete from " + tbl_GubaRecentlyViewed
						+ " where clicktime=(select min(clicktime) from "
						+ tbl_GubaRecentlyViewed + ") and (select count(*)>"
						+ 50 + " from " + tbl_GubaRecentlyViewed + " )=1;";
				db.execSQL(sqlInsert, new Object[] { gubaId, gubaName, time,
						gubaName, gubaId });
				// Refreshes clicktime for an entry that already existed, since the insert above
				// skipped it.
				db.execSQL(sqlUpdate, new Object[] { time, gubaName, gubaId });
				// count(*)>50 evaluates to 1 or 0, so at most one trim happens per call. All rows
				// that share the oldest clicktime are removed together.
				db.execSQL(delSql);
			} catch (SQLException e) {
				log4j.error(e, e);
				e.printStackTrace();
			}
		}
	}

	public void updateGubaRecentlyViewed(String gubaId, String gubaName) {
		if (db != null) {
			try {
				// Uses the same name normalisation as insertGubaRecentlyViewed, so names stored by
				// either method match.
				gubaName = (gubaName + (gubaName.endsWith("吧") ? "" : "吧"))
						.toUpperCase().replace(" ", "");
				String sqlUpdate = "update " + tbl_GubaRecentlyViewed
						+ " set gubaName=? where gubaId=?";
				// Renames every row for gubaId before the delete below collapses them.
				db.execSQL(sqlUpdate, new Object[] { gubaName, gubaId });
				String delSql = "delete from " + tbl_GubaRecentlyViewed
						+ " where gubaId=? and clicktime not in(select max(clicktime) from "
						+ tbl_GubaRecentlyViewed + " where gubaId='" + gubaId
						+ "')";
				// Keeps only the rows of this gubaId that hold its latest clicktime; ties at that
				// time all survive.
				db.execSQL(delSql, new Object[] { gubaId });
			} catch (SQLException e) {
				log4j.error(e, e);
				e.printStackTrace();
			}
		}
	}

	public String[] query() {
		if (db == null)
			return null;
		String[] columns = new String[] { code };
		Cursor cur = db.query(tbl_ReadedRecord, columns, null, null, null,
				null, null);
		// The array is sized from the row count before iteration, so each row fills exactly one
		// slot.
		String[] codes = new String[cur.getCount()];
		if (!cur.moveToFirst()) {
			cur.deactivate();
			cur.close();
			// An empty table returns null rather than an empty array.
			return null;
		}
		int i = 0;
		cur.moveToFirst();
		while (cur.isAfterLast() == false) {
			codes[i++] = cur.getString(cur.getColumnIndex(code));
			cur.moveToNext();
		}
		cur.deactivate();
		cur.close();
		return codes;
	}
}
