/*
 * Keeps a local SQLite stock-code table current by downloading a newer version from a server in
 * chunks, either as a full file or as a patch against the content already stored. A background
 * thread runs update, which marks the work in progress in memory and in the activity preferences,
 * opens the database, reads its version and sends a request carrying that version and a byte
 * offset. Each response in completed appends its bytes to a work file and requests the next chunk
 * until the announced total is reached. The finished file is patched if needed, parsed into rows
 * and stored as blobs inside one transaction, then the new version is recorded. Failures close the
 * database, delete the work files and restart the update a limited number of times.
 */
package com.cynono.android.stockquery;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.util.BSPatch;
import com.cynono.android.util.log.LoggerFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

/**
 * One shared instance acts as its own HTTP listener, so completed and exception drive the chunk
 * loop started by send.
 */
public class StockTableUpdater implements HttpListener {
	private final static boolean DEBUG = true;

	private static final String TAG = "StockTableUpdater";

	private static StockTableUpdater instance;

	private Context context;

	private HttpHandler httpHandler;

	/**
	 * lastVersion is the database version read before downloading (-1 when there is no database
	 * object); requestPostion is the byte offset sent with each request and grows by each chunk
	 * size.
	 */
	private int lastVersion, requestPostion;

	private SQLiteDatabase database;

	/**
	 * Guarded by updateLock; set in update, cleared only in closeDataBase, and mirrored to the
	 * preference key "isInUpdate".
	 */
	private Boolean isInUpdate = false;

	private final Object updateLock = new Object();

	private Handler onFinishUpdateHandler;

	/**
	 * Bytes still to fetch; zero means no chunk has arrived yet in this run.
	 */
	private int updateTotalCount;
	
	/**
	 * Starts at 1 in the constructor; retries run while it is at most 5, so one failing chain
	 * restarts at most five times.
	 */
	private int updateTimes=0;
	
	private long startTime=0;
	
	private boolean updateSuccess;

	/**
	 * The work-file paths are built at class load from DATABASE_PATH and are stale if that path
	 * changes without reloadPath.
	 */
	private static String dictionary = StockQueryHelper.DATABASE_PATH;

	private static String oldFile = dictionary + "oldfile.jpg";

	private static String newFile = dictionary + "newfile.jpg";

	private static String patchFile = dictionary + "patchfile.jpg";
	
	private static void reloadPath(){
		dictionary = StockQueryHelper.DATABASE_PATH;

		oldFile = dictionary + "oldfile.jpg";

		newFile = dictionary + "newfile.jpg";

		patchFile = dictionary + "patchfile.jpg";
	}

	public void setOnFinishUpdateHandler(Handler onFinishUpdateHandler) {
		this.onFinishUpdateHandler = onFinishUpdateHandler;
	}

	/**
	 * The context is replaced on every call, so the most recent caller's context is used by update
	 * and closeDataBase.
	 */
	public synchronized static StockTableUpdater getInstance(Activity ac) {
		if (instance == null) {
			LoggerFile.i(TAG, "new Instance");
			instance = new StockTableUpdater();
		}
		instance.context = ac;

		return instance;
	}

	
	public static int EAST_MONEY_PROJ = 0;
    public static int GUBA_PROJ = 1;
	// 进行项目类型的确认以改变路径
	public synchronized static StockTableUpdater getInstance(Activity ac,
			int proj) {
		if (instance == null) {
			LoggerFile.i(TAG, "new Instance");
			// The path switch only happens when the instance is first created; later calls with
			// GUBA_PROJ leave the path alone.
			if (proj==GUBA_PROJ) { // GUBA项目下刷新stock路径
				StockQueryHelper.DATABASE_PATH = Environment.getExternalStorageDirectory()+"/eastmoney_guba/";
				reloadPath();
			}
			instance = new StockTableUpdater();
		}
		instance.context = ac;

		return instance;
	}

	/**
	 * update and closeDataBase cast the stored context to Activity, so the object passed here must
	 * be one when an update runs.
	 */
	public synchronized static StockTableUpdater getInstance(Context ac) {
		if (instance == null) {
			LoggerFile.i(TAG, "new Instance");
			instance = new StockTableUpdater();
		}
		instance.context = ac;

		return instance;
	}

	private StockTableUpdater() {
		updateTimes = 1;
		updateSuccess = false;
	}

	/**
	 * Reopens the database from databaseFilename if it was closed; returns -1 only when no
	 * database object exists.
	 */
	private int getLastUpdateInfo() {
		if (database != null) {
			if (!database.isOpen())
				database = SQLiteDatabase.openOrCreateDatabase(
						StockQueryHelper.databaseFilename, null);
			return database.getVersion();
		}
		return -1;
	}

	public void startUpdate() {
		new Thread(new UpdateThread()).start();
	}
	
	private void cleanLog(){
		File file=new File(LoggerFile.PATH+"log");
		if (!file.exists()) {
			return;
		}else {
			// The log file is deleted once it reaches 100 KB (102400 bytes).
			if (file.length()>=100*1024) {
				file.delete();
			}
		}
	}
	
	
	
	private boolean checkLastUpdate(){
		// Defaults to true, so a first run and a run interrupted before closeDataBase both count
		// as an unfinished update.
		return ((Activity)context).getPreferences(Context.MODE_PRIVATE).getBoolean("isInUpdate", true);
	}

	private void update() {
		synchronized (updateLock) {
			
			LoggerFile.i(TAG, ">>>>>>>>>>>>>>> startUpdate times:"+updateTimes+"<<<<<<<<<<<<<<<<<<<<<<<");
			// A second call while an update is running returns at once.
			if (isInUpdate) {
				return;
			}
			isInUpdate = true;
			String[] delFiles;
			// An unfinished earlier update also discards stock.db so nothing half-written is
			// reused.
			if (checkLastUpdate()) {
				delFiles=new String[]{oldFile,newFile,patchFile,dictionary + "stock.db"};
			} else {
				delFiles=new String[]{oldFile,newFile,patchFile};
			}
			deletFiles(delFiles);
			requestPostion = 0;
			updateTotalCount = 0;
			SharedPreferences sharedP=((Activity) context).getPreferences(Context.MODE_PRIVATE);
			// Persisted before the download so a crash leaves the flag true for checkLastUpdate
			// next time.
			sharedP.edit().putBoolean("isInUpdate", isInUpdate).commit();
		}
		if (database == null)
			database = StockQueryHelper.openDatabase(context);
		lastVersion = getLastUpdateInfo();

		// A version below 1 is treated as unusable: the file is deleted and recreated through
		// openDatabase.
		if (lastVersion < 1) {
			if (database != null && database.isOpen()) {
				database.close();
				database = null;
			}
			deletFiles(new String[] { dictionary + "stock.db" });
			database = StockQueryHelper.openDatabase(context);
			lastVersion = getLastUpdateInfo();
		}
		LoggerFile.i(TAG, "database opened is :" + database);
		LoggerFile.i(TAG, "lastVersion is :" + lastVersion);
		// Only starts the request; the rest of the update continues in completed on the handler's
		// callback.
		send();
	}

	private void send() {
		LoggerFile.i(TAG, "send");
		// Request 2500 carries two ints in order: the local version, then the byte offset to
		// resume from.
		StructRequest sr = new StructRequest(2500);
		sr.setServerType((byte) 2);
		sr.writeInt(lastVersion);
		sr.writeInt(requestPostion);
		RequestInterface rif = new CommonRequest(sr, 0);

		// One handler is reused for every chunk; close stops and drops it, so the next send builds
		// a new one.
		if (httpHandler == null) {
			httpHandler = new HttpHandler(this, 1000);
		}
		httpHandler.sendRequest(rif);
		sr.cloese();
	}

	public void completed(ResponseInterface re) {
		CommonResponse cr = (CommonResponse) re;
		try {
			LoggerFile.i(TAG, "completed");
			byte[] buffer = cr.getData(2500);
			if (buffer != null) {
				// Any exception from setData, including the rethrown write failure, goes to
				// exception, which closes and may retry.
				setData(buffer);
			}
		} catch (Exception e) {
			LoggerFile.i(TAG, "completed has Exception");
			LoggerFile.i(TAG, getStackTrace(e));
			exception(e, null);
		}
		long endTime = System.currentTimeMillis();
		LoggerFile.i(TAG, "use time ==>>>>>>"
				+ (endTime - startTime) / 1000);
	}

	private void setData(byte[] buffer) {
		StructResponse sr = new StructResponse(buffer);
		// Response layout: version int, total size int, chunk size short, then that many bytes.
		int version = sr.readInt();
		LoggerFile.i(TAG, "setData version:" + version);
		// Nothing newer on the server, so the update ends without touching the database.
		if (version <= lastVersion) {
			sr.cloese();
			closeDataBase();
			close();
			return;
		}
		int totalSize = sr.readInt();
		int size = sr.readShort();
		String filePath;

		// With an existing version the server's bytes are a patch; otherwise they are the complete
		// file.
		if (lastVersion > 0) {
			filePath = patchFile;
		} else {
			filePath = newFile;
		}
		LoggerFile.i(TAG, "totalSize is==>>>" + totalSize);
		LoggerFile.i(TAG, "size is ==>>>>" + size);
		if (size > 0) {
			File file = new File(filePath);
			FileOutputStream fos = null;
			try {
				// Append mode lets chunks concatenate; update deleted leftover work files
				// beforehand.
				fos = new FileOutputStream(file, true);
				for (int i = 0; i < size; i++) {
					fos.write(sr.readByte());
				}
				fos.close();
			} catch (Exception e) {
				LoggerFile.i(TAG, "write File has Exception!!!!!");
				LoggerFile.i(TAG, getStackTrace(e));
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ignored) {
					}
				}
				throw new RuntimeException(e);
			}
			// Example: total 5000 and chunks of 2000, 2000, 1000 give remaining 3000, 1000, 0 and
			// offsets 2000, 4000; reaching zero builds the database. A zero-size chunk sends no
			// further request.
			updateTotalCount = (updateTotalCount <= 0 ? (totalSize - size)
					: updateTotalCount - size);
			LoggerFile
					.i(TAG, "updateTotalCount is ==>>>>" + updateTotalCount);
			if (updateTotalCount > 0) {
				requestPostion += size;
				send();
			} else {
				LoggerFile.i(TAG, "newVersion:" + version);
				updateDataBase(version);
			}
		}
		sr.cloese();
	}

	private void updateDataBase(int newVersion) {
		LoggerFile.i(TAG, "updateDataBase");
		String[] files = { oldFile, newFile, patchFile };
		try {
			// The current CodeFile blobs are written into oldFile to serve as the patch base.
			copyFileFromDataBase(oldFile);
			boolean result = true;
			if (lastVersion > 0) {
				result = mergeFile(oldFile, newFile, patchFile);
			}
			LoggerFile.i(TAG, "mergeFile result is ===>>>" + result
					+ ",lastVersion is ==>>>>>" + lastVersion);
			// A false result leaves the existing database in place and, with updateSuccess still
			// false, triggers a retry below.
			if (result) {
				deletePreviousDataBase();
				convertFileToDataBase(newFile, newVersion);
			} else {
				LoggerFile.i(TAG, "mergeFile Error");
			}

		} catch (Exception e) {
			LoggerFile.i(TAG, "updateDataBase has Exception!!");
			LoggerFile.i(TAG, getStackTrace(e));
			// On failure stock.db is also deleted so the next attempt downloads from version
			// scratch.
			files = new String[] { oldFile, newFile, patchFile,
					dictionary + "stock.db" };
		} finally {
			closeDataBase();
			deletFiles(files);
			close();
			if (updateTimes<=5&&!updateSuccess) {
				updateTimes++; 
				startUpdate();
			}
			
		}
	}

	private void writeByteArrayToFile(byte[] buffer, String file)
			throws Exception {
		FileOutputStream out;

		// Appends, so repeated calls concatenate buffers into one file.
		out = new FileOutputStream(file, true);
		int size = buffer.length;
		for (int i = 0; i < size; i++) {
			out.write(buffer[i]);
		}
		out.close();
	}

	private void copyFileFromDataBase(String outFile) throws Exception {

		if (database != null) {
			// Rows come back in query order; writeFileToDataBase inserted the file in 1024-byte
			// rows, so concatenating them rebuilds the stored file.
			Cursor cursor = database.rawQuery("select content from CodeFile;",
					null);
			while (cursor.moveToNext()) {
				byte[] buffer = cursor.getBlob(0);
				writeByteArrayToFile(buffer, outFile);
			}
			cursor.close();
		}
	}

	private boolean mergeFile(String oldFile, String newFile, String patchFile) {
		return BSPatch.bspatch(oldFile, newFile, patchFile);
	}

	private void deletePreviousDataBase() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
		File file = new File(StockQueryHelper.DATABASE_PATH + "stock.db");
		if (file.exists()) {
			file.delete();
			LoggerFile.i(TAG, "deletePreviousDataBase successed!!!");
		}
	}

	private boolean isprint(char ch) {
		// Drops control characters below space and DEL, including line breaks.
		return (ch >= ' ') && (ch != '\177');
	}

	private class Stock {
		/**
		 * Fields in order: code, name, then any number of pinyin entries.
		 */
		private List<String> list = new LinkedList<String>();

		String market;

		public Stock(String market) {
			this.market = market;
		}

		public void addInfo(String str) {
			str = str.trim();
			list.add(str);
		}

		public StockQueryHelper.UpdateItem convert() {
			String code = list.get(0);
			String name = list.get(1);
			String pinyin = getPinyin();
			return new StockQueryHelper.UpdateItem(code, name, market, pinyin);
		}

		/**
		 * Example: fields 600000, PFYH, PF, pfyh give "|PF|pfyh|".
		 */
		private String getPinyin() {
			StringBuffer sb = new StringBuffer();
			sb.append('|');
			int size = list.size();
			for (int i = 2; i < size; i++) {
				sb.append(list.get(i));
				sb.append('|');
			}
			return sb.toString();
		}

	}

	/**
	 * ':' ends a market name, ',' ends a field, ';' ends a field and counts; the third ';' writes
	 * the stock. Example: "SH:600000;PFYH;PF,pfyh;" stores code 600000, name PFYH, market SH,
	 * pinyin "|PF|pfyh|".
	 */
	private void parseFile(FileReader in) throws IOException {
		StringBuffer sb = new StringBuffer();
		int ich;
		Stock s = null;
		int changePoint = 0;
		String market = null;
		while ((ich = in.read()) > -1) {
			char ch = (char) ich;
			if (ch == ':') {
				market = sb.toString();
				s = new Stock(market);
				sb.delete(0, sb.length());
			} else if (ch == ';') {
				s.addInfo(sb.toString());
				sb.delete(0, sb.length());
				changePoint++;
				if (changePoint == 3) {
					changePoint = 0;
					StockQueryHelper.updateDataBase(database, s.convert());
					s = new Stock(market);
				}
			} else if (ch == ',') {
				s.addInfo(sb.toString());
				sb.delete(0, sb.length());
			} else if (isprint(ch)) {
				sb.append(ch);
			}
		}
	}

	public void convertFileToDataBase(String path, int newVersion)
			throws Exception {
		try {
			// All rows, blobs and the version are written in one transaction, so a failure leaves
			// endTransaction to roll everything back.
			database = StockQueryHelper.createDatabase(context);
			database.beginTransaction();
			FileReader in = new FileReader(path);
			try {
				parseFile(in);
			} finally {
				in.close();
			}
			writeFileToDataBase(path);
			LoggerFile.i(TAG, "set Data Base version ===>>>>>"
					+ newVersion);
			database.setVersion(newVersion);
			database.setTransactionSuccessful();
			// updateSuccess is set only after the transaction is marked successful, which stops
			// further retries.
			updateSuccess = true;
			LoggerFile.i(TAG, "setTransactionSuccessful");
		} catch (Exception e) {
			LoggerFile.i(TAG, "convertFileToDataBase has Exception");
			// Rethrown so updateDataBase deletes stock.db as well.
			throw e;
		} finally {
			database.endTransaction();
			LoggerFile.i(TAG,
					"endTransaction update end!!!!!!!!!!!!!!!!");
		}
	}

	private void writeFileToDataBase(String path) throws Exception {
		InputStream is;

		is = new FileInputStream(path);
		byte[] buffer = new byte[1024];
		int size = is.read(buffer);
		ContentValues cv = new ContentValues();
		// read returns -1 at end of file; the shared ContentValues has its "content" overwritten
		// for each row.
		while (size >= 0) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(size);
			out.write(buffer, 0, size);
			out.flush();
			out.close();
			cv.put("content", out.toByteArray());
			database.insert("CodeFile", null, cv);
			size = is.read(buffer);
		}
		is.close();
	}

	private void deletFiles(String[] files) {
		int size = files.length;
		for (int j = 0; j < size; j++) {
			File file = new File(files[j]);
			// Missing files are skipped; every name is logged either way.
			if (file.exists()) {
				file.delete();
			}
			LoggerFile.i(TAG, "del File ===>>>>" + file.getName());
		}
	}

	private class UpdateThread implements Runnable {

		public void run() {
			// Recorded so completed can log the elapsed seconds.
			startTime = System.currentTimeMillis();
			try {
				cleanLog();
				update();
			} catch (Exception e) {
				LoggerFile.i(TAG, "UpdateThread has exception!!!!");
				LoggerFile
						.i(TAG, getStackTrace(e));
				// Exceptions here close the database but start no retry.
				closeDataBase();
			}
		}

	}

	public boolean acceptResponse(RequestInterface request) {
		return true;
	}

	public boolean isInUpdate() {
		synchronized (updateLock) {
			return isInUpdate;
		}
	}

	/**
	 * Called on success and failure paths alike, so the handler receives the same message 0 either
	 * way.
	 */
	private void closeDataBase(){
		synchronized (updateLock) {
			isInUpdate=false;
			SharedPreferences sharedP=((Activity) context).getPreferences(Context.MODE_PRIVATE);
			sharedP.edit().putBoolean("isInUpdate", isInUpdate).commit();
			LoggerFile.i(TAG, "closeDataBase");
			LoggerFile.i(TAG, "record isInUpdate ===>>>>"+isInUpdate);
			if (database != null && database.isOpen()) {
				database.close();
				database = null;
			}
			if (onFinishUpdateHandler != null) {
				onFinishUpdateHandler.sendEmptyMessage(0);
			}
		}
	}
	
	public void close() {
		// Every shown failure or finish path calls closeDataBase first, so the flag is clear and
		// this proceeds. Clearing instance makes the next getInstance build a new updater, while a
		// retry keeps running on this object.
		if (!isInUpdate()) {
			if (DEBUG) {
				Log.d("stockquery", "close!!!");
			}
			instance = null;
			if (httpHandler != null) {
				httpHandler.stop();
				httpHandler = null;
			}
			closeDataBase();
			System.gc();
		}
	}

	public boolean isDataBaseOpen() {
		if (database == null) {
			return false;
		} else {
			return database.isOpen();
		}
	}

	public SQLiteDatabase getDataBase() {
		return database;
	}

	/**
	 * Reached from HttpHandler on network failure and from completed when processing a response
	 * throws.
	 */
	public void exception(Exception e, HttpHandler h) {
		closeDataBase();
		close();
		LoggerFile.i(TAG, "internet exception");
		LoggerFile.i(TAG, getStackTrace(e));
		if (updateTimes<=5&&!updateSuccess) {
			updateTimes++;
			startUpdate();
		}
	}
	
	public static String getStackTrace(Exception e){
		StackTraceElement[] ste=e.getStackTrace();
		StringBuffer sb=new StringBuffer();
		// The message is followed by one stack frame per line; a missing message appears as
		// "null".
		sb.append(e.getMessage()+"\n");
		if (ste!=null) {
			for(int i=0;i<ste.length;i++){
			    sb.append(ste[i].toString()+"\n");
			}
		}
		return sb.toString();
	}

}
