/*
 * Keeps three tables in one SQLite file: codes of recently read items kept for a day, a guba
 * recently viewed list capped by row count, and a cached list of extra apps. The constructor opens
 * the writable database once, and every method runs its SQL on that shared handle, so no method
 * may be called after close. onCreate creates all three tables when the file is first made. The
 * app list is replaced inside a transaction and is read back only for rows that have been given a
 * positive order.
 */
package com.cynono.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.android.global.TimeManager;
import com.cynono.android.guba.model.GubaHotChannel;
import com.cynono.android.network.bean.PackageMoreApps;
import com.cynono.android.util.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "eastmoney.db";
	private static final int DATABASE_VERSION = 1;
	String tbl_ReadedRecord = "info_content_count";
	String tbl_GubaRecentlyViewed = "guba_recently_viewed";
	String tbl_MoreAppInfo = "more_app_info";

	String CODE = "code";

	private SQLiteDatabase db;
	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening here makes onCreate run for a new file before any method uses db.
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + tbl_ReadedRecord + " (" + CODE +" text not null,clicktime text not null);";
		String sqlGuba = "CREATE TABLE IF NOT EXISTS " + tbl_GubaRecentlyViewed + " (gubaId text not null,gubaName text not null,clicktime text not null);";
		String sqlMoreApp = "CREATE TABLE IF NOT EXISTS "+ tbl_MoreAppInfo + " (part int,state int,ctime text,pic text,url1 text,url2 text,app_tag text,desc text,app_order int);";
		db.execSQL(sql);
		db.execSQL(sqlGuba);
		db.execSQL(sqlMoreApp);
	}
	
	@Override
	public synchronized void close() {
		// Closes the handle opened in the constructor first; super.close then releases the
		// helper's own reference.
		if(db.isOpen()){
			db.close();
		}
		
		super.close();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	//将所有更多应用列表的排序置为0
	public void makeAllAppInfoOrderZero(){
		this.updateAppInfoOrder(0);
	}
	//将所有更多应用列表的排序都置为同一值
		public void updateAppInfoOrder(int order){
			// order is joined into the SQL text as an int, and with no WHERE clause every row in
			// the table gets it.
			String sql="update "+tbl_MoreAppInfo+" set app_order = "+order;
			db.execSQL(sql);
		}
	
	public void updateAppInfoOrder(int order,String tag){
		String sql="update "+tbl_MoreAppInfo+" set app_order = "+order+" where app_tag=?";
		db.execSQL(sql, new Object[]{tag});
	}
	
	/**
	 * app_order is not set, so new rows hold NULL and stay hidden from queryAppInfos until
	 * updateAppInfoOrder gives their tag a positive order. Each item is a separate insert, and the
	 * rows go in together only through the transaction that updateAppInfos opens.
	 */
	public void insertAppInfos(List<PackageMoreApps> list){
		for (PackageMoreApps info:list) {
			ContentValues values = new ContentValues();			
			values.put("part", Integer.valueOf(info.getPart()));
			values.put("state", Integer.valueOf(info.getState()));
			values.put("ctime", info.getcTime());
			values.put("pic", info.getPic());
			values.put("url1", info.getUrl1());
			values.put("url2", info.getUrl2());
			values.put("app_tag", info.getApp_tg());
			values.put("desc", info.getDesc());		
			db.insert(tbl_MoreAppInfo, null, values);
		}
	}
	
	public void delAppInfos(){
		String sql = "delete from "+ tbl_MoreAppInfo;
		db.execSQL(sql);
	}
	
	//无记录时返回null
	public List<PackageMoreApps> queryAppInfos(){ 
		List<PackageMoreApps> list = null;
		String col[] = new String[]{
			"part",
			"state",
			"ctime",
			"pic",
			"url1",
			"url2",
			"app_tag",
			"desc"
		};				
		// Only rows with state 1 and a positive app_order are returned, lowest order first; a NULL
		// order fails the > 0 test.
		Cursor cur = db.query(tbl_MoreAppInfo, null, "app_order > 0 and state = 1", null, null, null, "app_order");
		List<PackageMoreApps> found = new ArrayList<PackageMoreApps>();
		if (cur.moveToFirst()) {
			cur.moveToFirst();
			
			while (!cur.isAfterLast()) {
				PackageMoreApps info=new PackageMoreApps();
				info.setPart(String.valueOf(cur.getInt(cur.getColumnIndex("part"))));
				info.setState(String.valueOf(cur.getInt(cur.getColumnIndex("state"))));
				info.setcTime(cur.getString(cur.getColumnIndex("ctime")));
				info.setUrl1(cur.getString(cur.getColumnIndex("url1")));
				info.setUrl2(cur.getString(cur.getColumnIndex("url2")));
				info.setApp_tg(cur.getString(cur.getColumnIndex("app_tag")));
				info.setDesc(cur.getString(cur.getColumnIndex("desc")));
				info.setPic(cur.getString(cur.getColumnIndex("pic")));
				Logger.i("",info.getApp_tg()+":"+String.valueOf(cur.getInt(cur.getColumnIndex("app_order"))));
				found.add(info);
				cur.moveToNext();
			}
			cur.deactivate();
			list = found;
		}
		cur.close();
		return list;
	}
	
	public void updateAppInfos(List<PackageMoreApps> list){
		try{
			// Delete and insert run in one transaction. If anything throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back, so the old list
			// is kept and the exception is only printed.
			db.beginTransaction();
			delAppInfos();
			insertAppInfos(list);
			
			db.setTransactionSuccessful();
        } catch(Exception e){
        	e.printStackTrace();
        } finally {
        	db.endTransaction();
        }
	}
	
	public void insertClicked(String id){
		try{
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The select with where not exists inserts id with the current time only when no row
			// has that code yet, so a repeated click keeps its first time.
			String sql = "insert into info_content_count select ?,'"+tempDate.format(new Date())+ "'"
					+" where not exists (select code,clicktime from info_content_count t3 where t3.code=?);";
			
			// The stored format matches SQLite's datetime output, so comparing the text with now
			// minus one day removes rows more than a day old.
			String delSql = "delete from "+tbl_ReadedRecord+" where clicktime<(select datetime('"+tempDate.format(new Date())+"','-1 day'))";
			db.execSQL(sql, new Object[]{id, id});
			db.execSQL(delSql);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	public void insertGubaRecentlyViewed(String gubaId, String gubaName){
		try{
			String s = gubaName.toUpperCase().replace(" ", "");//转大写并去掉所有空格
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			// Every 'T' in the time string is removed before the string is stored as clicktime.
			String time = TimeManager.getTimeNow().replace("T", "");
			
			// An insert-if-absent followed by an unconditional update: a new pair gets one row,
			// and an existing pair only has its clicktime refreshed.
			String sql = "insert into "+tbl_GubaRecentlyViewed+" select ?,?,? "
					+"where not exists (select * from "+tbl_GubaRecentlyViewed+" where gubaName=? and gubaId=?)";
			
			String updateSql = "update "+tbl_GubaRecentlyViewed+" set clicktime=? where gubaName=? and gubaId=?";
			// Runs once per call and deletes only while the table holds more than 50 rows. It then
			// removes every row tied at the smallest clicktime, so 51 rows with one unique oldest
			// time drop to 50.
			String delSql = "delete from "+tbl_GubaRecentlyViewed+" "
					+"where clicktime=(select min(clicktime) from "+tbl_GubaRecentlyViewed+") "
					+"and (select count(*)>50 from "+tbl_GubaRecentlyViewed+" )=1;";
			
			db.execSQL(sql, new Object[]{gubaId, s, time, s, gubaId});
			db.execSQL(updateSql, new Object[]{time, s, gubaId});
			db.execSQL(delSql);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	public void updateGubaRecentlyViewed(String gubaId, String gubaName){
		try{
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			// Renames every row of the id to the normalized name, then keeps only that id's rows
			// at its latest clicktime, so duplicates left by the rename collapse.
			String updateSql = "update "+tbl_GubaRecentlyViewed+" set gubaName=? where gubaId=?";
			db.execSQL(updateSql, new Object[]{gubaName.toUpperCase().replace(" ", ""), gubaId});
			String delSql = "delete from "+tbl_GubaRecentlyViewed+" where gubaId=? and clicktime not in(select max(clicktime) from "+tbl_GubaRecentlyViewed + " where gubaId=?)";
			db.execSQL(delSql, new Object[]{gubaId, gubaId});
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	//无记录时返回null
	public String[] query(){
		String codes[] = null;
		String col[] = new String[]{CODE};
		Cursor cur = db.query(tbl_ReadedRecord, col, null, null, null, null, null);
		// The array is sized by the cursor count, so each row fills the next slot in cursor order.
		String result[] = new String[cur.getCount()];
		
		if (cur.moveToFirst()) {
			int i=0;
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				result[i] = cur.getString(cur.getColumnIndex(CODE));
				cur.moveToNext();
				i++;
			}
			cur.deactivate();
			codes = result;
		}
		cur.close();
		return codes;
	}
	
	//按点击时间倒序，无记录时返回null
	public ArrayList<GubaHotChannel> queryGubaRecentlyViewed(){
		ArrayList<GubaHotChannel> list = null;
		String col[] = new String[]{"gubaId","gubaName"};
		Cursor cur = db.query(tbl_GubaRecentlyViewed, col, null, null, null, null, "clicktime desc");
		ArrayList<GubaHotChannel> found = new ArrayList<GubaHotChannel>();
		
		if (cur.moveToFirst()) {
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				GubaHotChannel info = new GubaHotChannel();
				info.setChannelId(cur.getString(cur.getColumnIndex("gubaId")));
				info.setChannelName(cur.getString(cur.getColumnIndex("gubaName")));
				found.add(info);
				cur.moveToNext();
			}
			cur.deactivate();
			list = found;
		}
		cur.close();
		return list;
	}
}
