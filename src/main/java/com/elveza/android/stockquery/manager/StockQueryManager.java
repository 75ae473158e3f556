/*
 * Looks up stock names in a local SQLite code table through one shared database handle. queryName
 * first calls initDataBase, which asks StockTableUpdater whether an update is running or the last
 * update failed. In that case it opens the backup table; otherwise it opens the main table and
 * falls back to the backup if that fails. The open handle is reused until closeDatabase closes and
 * clears it, and the next query then reopens one.
 */
package com.elveza.android.stockquery.manager;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.gpad.mocha.PadApplication;

public class StockQueryManager {
	private SQLiteDatabase aDatabase;
	private static StockQueryManager aInstance;
	private static final String TAG = StockQueryManager.class.getSimpleName();
	
	/**
	 * Creates the single instance on first use; synchronized so two threads calling at the same
	 * time cannot each build one.
	 */
	public static synchronized StockQueryManager getInstance(){
		if (aInstance == null ) {
			aInstance = new StockQueryManager();
		}
		return aInstance;
	}
	
	
	/**
	 * 查找股票名称
	 */
	public String queryName(String stockCode){
		initDataBase();
		return StockQueryHelper.queryStockName(aDatabase, stockCode);
	}
	
	
	/**
	 * 初始化数据库，优先主码表
	 */
	private synchronized void initDataBase() {
		// A handle that is already open is kept whatever the update state is, so moving between
		// the main and backup tables only happens after closeDatabase has cleared the field.
		boolean isUpdating = StockTableUpdater.getInstance(
				PadApplication.getMyApp()).isInUpdate();
		boolean updateSuccess = StockTableUpdater.getInstance(
				PadApplication.getMyApp()).updateSuccess();
		if (isUpdating || !updateSuccess) {
			Log.d(TAG, "码表更新中");
			if ((aDatabase == null) || (!aDatabase.isOpen())) {
				Log.d(TAG, "打开备份码表");
				aDatabase = StockQueryHelper.openDatabaseBackUp(PadApplication
						.getMyApp());
			}
		} else {
			Log.d(TAG, "码表更新成功");
			if ((aDatabase == null) || (!aDatabase.isOpen())) {
				Log.d(TAG, "打开主码表");
				aDatabase = StockQueryHelper.openDatabase(PadApplication
						.getMyApp());
			}
			// Reached with a null or closed handle only when the main table could not be opened,
			// in which case the backup table is used instead.
			if ((aDatabase == null) || (!aDatabase.isOpen())) {
				Log.d(TAG, "打开备份码表");
				aDatabase = StockQueryHelper.openDatabaseBackUp(PadApplication
						.getMyApp());
			}

		}
	}
	
	
	public void closeDatabase() {
		if (aDatabase != null && aDatabase.isOpen()) {
			Log.d(TAG, "关闭码表数据库");
			aDatabase.close();
			// Clearing the field makes the next initDataBase open a fresh handle rather than reuse
			// a closed one.
			aDatabase = null;
		}
	}
}
