/*
 * Keeps a local SQLite stock-code table current by downloading a full file or a binary patch in
 * chunks over HTTP, then rebuilding the database from the result. startUpdate runs update on a new
 * thread, which marks the run as in progress in the activity's preferences, clears leftover work
 * files, opens the database and reads its version; send then asks for a chunk, and completed and
 * setData append each chunk and request the next offset until no bytes remain. updateDataBase then
 * writes the stored file out, patches it when an older version exists, parses the result into rows
 * and stores the file back as blobs. The single shared instance, its database handle and the
 * isInUpdate flag under updateLock tie the steps together; failures close the database and start
 * another attempt while updateTimes is at most 5.
 */
package com.elveza.android.stockquery;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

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

public class StockTableUpdater implements HttpListener
{
	private static final boolean DEBUG = true;
	private static final String TAG = "StockTableUpdater";
	/**
	 * Shared instance; each getInstance call rebinds its context, so the most recent caller's
	 * context is used by every later step.
	 */
	private static StockTableUpdater instance = null;
	/**
	 * Set by any failing step and cleared only by startUpdate; it feeds logging only.
	 */
	private boolean hasException = false;
	private static LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(TAG);

	public synchronized boolean updateSuccess()
	{
		return updateSuccess;
	}

	private Context context = null;
	private SQLiteDatabase database = null;
	private HttpHandler httpHandler = null;
	/**
	 * Replaced by reloadPath with the app's files directory plus a slash, after which the three
	 * work-file paths below are rebuilt there.
	 */
	private static String dictionary = "";

	/**
	 * oldFile receives the file stored in the database, newFile the full download or patched
	 * result, patchFile the downloaded diff.
	 */
	private static String oldFile = dictionary + "oldfile.jpg";
	private static String newFile = dictionary + "newfile.jpg";
	private static String patchFile = dictionary + "patchfile.jpg";

	/**
	 * SQLite user version of the local database, or -1 when none is open; a value of 0 or less
	 * makes the chunks go to newFile as a full file instead of a patch.
	 */
	private int lastVersion;
	/**
	 * Guarded by updateLock and mirrored into the preference key "isInUpdate", so a run that
	 * stopped before closeDataBase is noticed on the next update.
	 */
	private Boolean isInUpdate = false;
	private final Object updateLock = new Object();
	/**
	 * Bytes still expected; 0 means the first chunk of this run has not arrived yet.
	 */
	private int updateTotalCount;
	private Handler onFinishUpdateHandler;
	/**
	 * Byte offset sent with each request; it advances by each received chunk's size.
	 */
	private int requestPostion;

	public static int EAST_MONEY_PROJ = 0;
	public static int GUBA_PROJ = 1;

	/**
	 * Attempt counter; starts at 1, and a retry is only started while it is at most 5.
	 */
	private int updateTimes = 0;
	private long startTime = 0;
	private boolean updateSuccess = false;
	/**
	 * Static, so each call resets the paths for the shared instance as well.
	 */
	private static void reloadPath(Context context)
	{
		
		dictionary= context.getFilesDir().getAbsolutePath() + "/";
		oldFile =  dictionary + "oldfile.jpg";
		newFile =  dictionary + "newfile.jpg";
		patchFile =  dictionary + "patchfile.jpg";
		return ;
	}
	
	public void setOnFinishUpdateHandler(Handler handler)
	{
		this.onFinishUpdateHandler = handler;
	}

	/**
	 * Later steps cast context to Activity for getPreferences, so an update run needs an Activity
	 * context.
	 */
	public static synchronized StockTableUpdater getInstance(Activity activity)
	{

		log4j.info("path is==>>" + activity.getFilesDir().getAbsolutePath());


		reloadPath(activity);
		if (instance == null)
		{
			instance = new StockTableUpdater();

		}

		instance.context = activity;

		return instance;
	}
	
	public static synchronized StockTableUpdater getInstance(Context ac)
	{

		reloadPath(ac);
		if (instance == null)
		{
			instance = new StockTableUpdater();

		}

		instance.context = ac;

		return instance;
	}

	private StockTableUpdater()
	{
		updateTimes = 1;
		updateSuccess = false;
	}

	/**
	 * A freshly created SQLite file reports version 0, which update treats the same as a broken
	 * database.
	 */
	private int getLastUpdateInfo()
	{
		if (database == null)
		{
			return -1;
		}
		return database.getVersion();
	}

	private class UpdateThread implements Runnable
	{

		public void run()
		{
			// Recorded for the elapsed-time log in close.
			startTime = System.currentTimeMillis();
			try
			{
				cleanLog();
				update();
			} catch (Exception e)
			{
				LogFile(TAG, "UpdateThread has exception!!!!");
				LogFile(TAG, getStackTrace(e));
				hasException = true;
				// Clears the in-progress flag and notifies the finish handler, so a failed run
				// does not block the next one.
				closeDataBase();
			}

			if (hasException)
			{
				log4j.info("UpdateThread has no exception :" + hasException);

			} else
			{
				log4j.info("UpdateThread has no exception");
			}
		}

	}

	/**
	 * Returns at once; the download continues on the new thread and through the HTTP callbacks.
	 */
	public void startUpdate()
	{
		hasException = false;
		new Thread(new UpdateThread()).start();

	}

	private void LogFile(String tag, String msg)
	{
		if (DEBUG)
		{
			log4j.info(msg);
		}
	}

	private void cleanLog()
	{
		File file = new File(LoggerFile.PATH + "eastmoney_log");
		if (file.exists() && file.length() >= 100 * 1024)
		{
		}

	}

	private boolean checkLastUpdate()
	{
		// Defaults to true when the key is missing, so the very first run and any run after an
		// interrupted one also delete stock.db.
		boolean last = ((Activity)context)
		.getPreferences(Activity.MODE_PRIVATE).getBoolean(
				"isInUpdate", true);
		return last;
	}
	
	private void update()
	{

		// The lock covers only the flag check, the cleanup and the preference write; opening the
		// database and sending happen outside it.
		synchronized (updateLock)
		{
			LogFile(TAG, ">>>>>>>>>>>>>>> startUpdate times:" + updateTimes
					+ "<<<<<<<<<<<<<<<<<<<<<<<");
			// A second call while a run is marked active does nothing.
			if (isInUpdate)
			{
				return;
			}
			// check if last update abnomal terminate
			isInUpdate = true;
			updateTotalCount = 0;
			requestPostion = 0;
			String [] delFile = null;
			if(checkLastUpdate())
			{
				 delFile= new String[] { oldFile, newFile,
						patchFile, dictionary+"stock.db" };
			}
			else
			{
				 delFile= new String[] { oldFile, newFile,
						patchFile};
			}
			
			
			deletFiles(delFile);

			SharedPreferences sp = ((Activity)context).getPreferences(
					Activity.MODE_PRIVATE);

			// Persisted as true before any download; only closeDataBase writes it back as false.
			sp.edit().putBoolean("isInUpdate", isInUpdate).commit();

		}

		if (database == null)
		{
			database = StockQueryHelper.openDatabase(context);

		}

		lastVersion = getLastUpdateInfo();

		// Version below 1 means a fresh or unopened database, so the file is deleted and reopened
		// and a full download is requested.
		if (lastVersion < 1)
		{
			// bad database close
			if (database != null && database.isOpen())
			{
				database.close();
				database = null;
			}
			deletFiles(new String[] { dictionary+"stock.db" });
			database = StockQueryHelper.openDatabase(context);
			lastVersion = getLastUpdateInfo();
		}

		LogFile(TAG, "database opened is :" + database);
		LogFile(TAG, "lastVersion is :" + lastVersion);
		send();
	}

	private void send()
	{
		LogFile(TAG, "send");
		// Request type 2500 matches the getData(2500) read in completed; the body is the local
		// version followed by the byte offset.
		StructRequest sr = new StructRequest(2500);
		sr.setServerType((byte) 2);
		sr.writeInt(lastVersion);
		sr.writeInt(requestPostion);
		RequestInterface ri = new CommonRequest(sr, 0);
		// Created once and reused for every chunk; close stops and clears it.
		if (httpHandler == null)
		{
			httpHandler = new HttpHandler(this, 1000);
		}
		httpHandler.sendRequest(ri);
		sr.cloese();
	}

	@Override
	public boolean acceptResponse(RequestInterface request)
	{
		return true;
	}

	@Override
	public void completed(ResponseInterface respose)
	{
		CommonResponse res = (CommonResponse) respose;

		byte[] backData = null;
		try
		{
			LogFile(TAG, "completed");
			backData = res.getData(2500);
			// With no data, nothing further is sent and the run stays marked active.
			if (backData != null)
			{
				setData(backData);
			}

		} catch (Exception e)
		{
			hasException = true;
			LogFile(TAG, "completed has Exception");
			LogFile(TAG, getStackTrace(e));
			this.exception(e, httpHandler);
		}

		if (hasException)
		{
			log4j.info("completed as no exception:" + hasException);

		} else
		{
			log4j.info("completed as no exception");
		}
	}

	/**
	 * Response layout: int version; if newer, then int total size, short chunk size and that many
	 * bytes.
	 */
	private void setData(byte[] datas)
	{
		StructResponse sq = new StructResponse(datas);
		// 版本号
		int version = sq.readInt();
		LogFile(TAG, "setData version:" + version);
		// Server version not newer than local: only the backup copy is made, then the run ends
		// without downloading.
		if (version <= lastVersion)
		{
			sq.cloese();
			copyBackupDB();
			closeDataBase();
			this.close();

		} else
		{
			// 文件总大小
			int totalSize = sq.readInt();
			// 这次传输的文件大小
			int size = sq.readShort();
			String filePath ;
			if (lastVersion > 0)
			{
				filePath = patchFile;
			} else
			{
				filePath = newFile;
			}

			LogFile(TAG, "totalSize is==>>>" + totalSize);
			LogFile(TAG, "size is ==>>>>" + size);
			// A chunk size of 0 writes nothing and sends no further request.
			if (size > 0)
			{
				File file = new File(filePath);
				FileOutputStream fos = null;
				try
				{
					// Opened in append mode so chunks accumulate; update deletes the work files
					// first so bytes from an earlier run are not mixed in.
					fos = new FileOutputStream(file, true);
					for (int i = 0; i < size; i++)
					{
						fos.write(sq.readByte());
					}
					fos.close();
				} catch (Exception e)
				{
					hasException = true;
					LogFile(TAG, "write File has Exception!!!!!");
					LogFile(TAG, getStackTrace(e));
					if (fos != null)
					{
						try
						{
							fos.close();
						} catch (IOException ignored)
						{
						}
					}
					// Rethrown so completed's catch hands it to exception, which closes the run
					// and retries.
					throw new RuntimeException(e);
				}

				// Example: total 5000 in chunks of 2000, 2000, 1000: remaining goes 3000, 1000, 0
				// and the offset 2000, 4000, after which updateDataBase runs.
				if (updateTotalCount <= 0)
				{
					updateTotalCount = totalSize - size;
				} else
				{
					updateTotalCount -= size;
				}
				LogFile(TAG, "updateTotalCount is ==>>>>" + size);
				if (updateTotalCount <= 0)
				{
					LogFile(TAG, "newVersion:" + version);
					updateDataBase(version);
				} else
				{
					requestPostion += size;
					send();
				}
			}
			sq.cloese();
		}
	}

	private void updateDataBase(int newVersion)
	{
	

		LogFile(TAG, "updateDataBase");
		boolean result = true;
		String[] delFiles = new String[] { oldFile, newFile, patchFile };
		try
		{
			// Rebuilds the currently stored file from its CodeFile blobs as the base the patch
			// applies to.
			copyFileFromDataBase(oldFile);
			// For a full download newFile is already complete and result stays true.
			if(lastVersion>0)
			{
			result = mergeFile(oldFile, newFile, patchFile);
			}
			LogFile(TAG, "mergeFile result is ===>>>" + result+",lastVersion is ==>>>>>"+lastVersion);
			if (result)
			{
				// The old database is closed and deleted before a new one is created from newFile.
				deletePreviousDataBase();
				convertFileToDataBase(newFile, newVersion);

			} else
			{
				LogFile(TAG, "mergeFile Error");
			}
		} catch (Exception e)
		{
			hasException = true;
			LogFile(TAG, "updateDataBase has Exception!!");
			LogFile(TAG, getStackTrace(e));
			// a failed update also drops the possibly broken database
			delFiles = new String[] { oldFile, newFile, patchFile, dictionary + "stock.db" };
		} finally
		{
			// Runs on success and failure alike; after a successful conversion updateSuccess is
			// true, so no retry starts.
			closeDataBase();
			deletFiles(delFiles);
			this.close();
			if (updateTimes <= 5 && !updateSuccess)
			{
				updateTimes++;
				this.startUpdate();
			}
		}

	}

	private void writeByteArrayToFile(byte[] datas, String filePath)
			throws Exception
	{
		// Append mode lets copyFileFromDataBase add blob after blob to the same file.
		FileOutputStream fos = new FileOutputStream(filePath, true);
		int count = datas.length;
		for (int i = 0; i < count; i++)
		{
			fos.write(datas[i]);
		}
		fos.close();
	}

	/**
	 * Concatenates the content blob of every CodeFile row in cursor order; writeFileToDataBase
	 * stored the file in 1024-byte rows, so this reassembles it.
	 */
	private void copyFileFromDataBase(String filePath) throws Exception
	{
		byte[] datas;
		if (database != null)
		{
			Cursor cursor = database.rawQuery(
					"select content from " + "CodeFile" + ";", null);
			while (cursor.moveToNext())
			{
				datas = cursor.getBlob(0);
				writeByteArrayToFile(datas, filePath);
			}
			cursor.close();
		}
	}

	private boolean mergeFile(String oldFile, String newFile, String patchFile)
	{

		return BSPatch.bspatch(oldFile, newFile, patchFile);
	}

	private void deletePreviousDataBase()
	{
		if (database != null && database.isOpen())
		{
			database.close();
			database = null;
		}

		File file = new File(context.getFilesDir().getAbsolutePath()
				+ "/stock.db");
		if (file.exists()){
			file.delete();
			LogFile(TAG, "deletePreviousDataBase successed!!!");
		}
	}

	/**
	 * Drops control characters below 32 and DEL; any other character, including non-ASCII, is
	 * kept.
	 */
	private boolean isprint(char c)
	{
		return (c >= 32 && c != 127);
	}

	/**
	 * Input is a market prefix ending in ':' followed by records whose fields end in ',' or ';';
	 * every third ';' completes a record. Example: "SH:600000,NAME;PY1;PY2;" yields code 600000,
	 * name NAME, market SH and pinyin "|PY1|PY2|".
	 */
	private void parseFile(FileReader in) throws IOException
	{
		int i;
		StringBuffer sb = new StringBuffer();
		char c;
		Stock stock = null;
		String tmpStockName = null;
		int point = 0;
		while ((i = in.read()) > -1)
		{
			c = (char) i;

			if (c == ':')
			{
				tmpStockName = sb.toString();
				stock = new Stock(tmpStockName);
				sb.delete(0, sb.length());
				continue;
			}

			if (c == ';')
			{
				stock.addInfo(sb.toString());
				sb.delete(0, sb.length());
				point++;
				if (point == 3)
				{
					point = 0;
					StockQueryHelper.updateDataBase(database, stock.convert());
					// The market carries over to the next record until another ':' appears.
					stock = new Stock(tmpStockName);
				}
				continue;

			}

			if (c == ',')
			{
				stock.addInfo(sb.toString());
				sb.delete(0, sb.length());
				continue;
			}

			if (isprint(c))
			{
				sb.append(c);
			}

		}
	}

	public void convertFileToDataBase(String filePath, int newVersion)
			throws Exception
	{
		try
		{
			// All inserts, the blob copy and the version change share one transaction, so a
			// failure rolls them back together.
			database = StockQueryHelper.createDatabase(context);
			database.beginTransaction();
			FileReader in = new FileReader(filePath);
			try
			{
				parseFile(in);
			} finally
			{
				in.close();
			}
	
			// Stores newFile itself so the next update can rebuild it as the base for a patch.
			writeFileToDataBase(filePath);
			
			LogFile(TAG, "set Data Base version ===>>>>>" + newVersion);
			database.setVersion(newVersion);
			database.setTransactionSuccessful();
			// Set only after every step succeeded; it stops the retries in updateDataBase and
			// exception.
			updateSuccess = true;
			LogFile(TAG, "setTransactionSuccessful");
		} 
		catch (Exception e)
		{
			hasException = true;
			LogFile(TAG, "convertFileToDataBase has Exception");
			throw e;

		} finally
		{
			database.endTransaction();
			LogFile(TAG, "endTransaction update end!!!!!!!!!!!!!!!!");
		}

	}

	/**
	 * Each read of up to 1024 bytes becomes one CodeFile row; a 2500-byte file gives rows of 1024,
	 * 1024 and 452 bytes, and the loop stops when read returns -1.
	 */
	private void writeFileToDataBase(String filePath) throws Exception

	{
		ByteArrayOutputStream os = null;
		InputStream is = new FileInputStream(filePath);
		byte[] buffer = new byte[1024];
		int size = is.read(buffer);

		ContentValues cv = new ContentValues();
		while (size >= 0)
		{
			os = new ByteArrayOutputStream(size);
			os.write(buffer, 0, size);
			os.flush();
			os.close();
			cv.put("content", os.toByteArray());

			database.insert("CodeFile", null, cv);
			size = is.read(buffer);
		}

		is.close();
	}

	/**
	 * Missing files are skipped; every name is logged either way.
	 */
	private void deletFiles(String[] files)
	{
		File file;
		int length = files.length;
		for (int i = 0; i < length; i++)
		{
			file = new File(files[i]);
			if (file.exists())
			{
				file.delete();
			}
			LogFile(TAG, "del File ===>>>>" + file.getName());
		}
	}

	/**
	 * Called by HttpHandler on request failure and by completed when handling a response throws;
	 * it ends the run, logs connectivity and retries under the same limit.
	 */
	@Override
	public void exception(Exception e, HttpHandler handler)
	{
		this.closeDataBase();
		this.close();
		LogFile(TAG, "internet exception");
		LogFile(TAG, getStackTrace(e));

		if (isConnect(context))
		{
			LogFile(TAG, "has net work");
		} else
		{
			LogFile(TAG, "has no net work, do not need upload");
		}
		if (updateTimes <= 5 && !updateSuccess)
		{
			updateTimes++;
			this.startUpdate();
		}

	}

	public boolean isInUpdate()
	{
		synchronized (updateLock)
		{
			return isInUpdate;
		}
	}

	/**
	 * Copies stock.db over stock_old.db in 4 KB blocks only when the backup database reports a
	 * nonnegative version older than lastVersion; otherwise it just closes it.
	 */
	private void copyBackupDB()
	{

		try
		{
		     SQLiteDatabase database2 = StockQueryHelper.openDatabaseBackUp(context);
		   
		     if (database2 != null && database2.isOpen())
				{
		    	 int versionBackup = database2.getVersion();
		    	 
		    	if (versionBackup < lastVersion && versionBackup>=0 &&lastVersion>=0)
				{
				    database2.close();
				 	File fileFrom = new File(dictionary + "stock.db");
					File fileTo = new File(dictionary + "stock_old.db");

					if (fileFrom.exists())
					{
						if (fileTo.exists())
						{
								fileTo.delete();
								 fileTo.createNewFile();
						}

						FileInputStream fin = new FileInputStream(fileFrom);
						FileOutputStream fout = new FileOutputStream(fileTo);
						byte[] buf = new byte[4096];
						int byteRead = 0;
						while ((byteRead = fin.read(buf)) != -1)
						{
							fout.write(buf, 0, byteRead);
						}
						fout.flush();
						fout.close();
						fin.close();
						
						LogFile(TAG, "copy file success !!!!");
					} else
					{
						LogFile(TAG, "file ==>>>" + fileTo.getAbsolutePath() + " not exsist");
					}
					
				}
		    	 else
		    	 {
		    		 database2.close();
		    	 }
				
			}
			

		} catch (Exception e)
		{
			hasException = true;
			LogFile(TAG, getStackTrace(e));
		}

	}

	/**
	 * Every ending path reaches here, sometimes twice (close calls it again), so the finish
	 * handler can receive more than one message 0 per run.
	 */
	private void closeDataBase()
	{
		synchronized (updateLock)
		{

			isInUpdate = false;

			SharedPreferences sp = ((Activity)context).getPreferences(
					Activity.MODE_PRIVATE);

			sp.edit().putBoolean("isInUpdate", isInUpdate).commit();

			LogFile(TAG, "closeDataBase");
			LogFile(TAG, "record isInUpdate ===>>>>" + isInUpdate);
			if (database != null && database.isOpen())
			{
				database.close();
				database = null;
			}

			if (this.onFinishUpdateHandler != null)
			{
				this.onFinishUpdateHandler.sendEmptyMessage(0);
			}
			return;
		}

	}

	/**
	 * Does nothing while a run is marked active; otherwise it drops the shared instance, so the
	 * next getInstance builds one with updateTimes back at 1.
	 */
	public void close()
	{
		if (!isInUpdate())
		{
			log4j.info("close!!!");
			instance = null;
			if (httpHandler != null)
			{
				httpHandler.stop();
				httpHandler = null;
			}
			closeDataBase();
			long endTime = System.currentTimeMillis();
			// Elapsed time since the thread started, in whole seconds.
			long useTime = (endTime - startTime) / 1000;
			LogFile(TAG, "use time ==>>>>>>" + useTime);
			System.gc();
		}
	}

	public boolean isDataBaseOpen()
	{
		if (database == null)
		{
			return false;
		}
		return database.isOpen();
	}

	public SQLiteDatabase getDataBase()
	{
		return database;
	}

	/**
	 * Collects the trimmed fields of one record together with its market prefix.
	 */
	private class Stock
	{
		List<String> list = new LinkedList<String>();
		String market;

		public Stock(String market)
		{

			this.market = market;

		}

		public void addInfo(String info)
		{
			info=info.trim();
			list.add(info);
		}

		/**
		 * Needs at least two fields: the first is the code, the second the name, and the rest form
		 * the pinyin string.
		 */
		public StockQueryHelper.UpdateItem convert()
		{
			String code = list.get(0);
			String name = list.get(1);

			String pinyin = getPinyin();
			StockQueryHelper.UpdateItem updateItem = new StockQueryHelper.UpdateItem(
					code, name, market, pinyin);
			return updateItem;
		}

		/**
		 * Example: fields A, B, X, Y give "|X|Y|"; with only two fields the result is "|".
		 */
		private String getPinyin()
		{
			StringBuffer sb = new StringBuffer();
			sb.append('|');
			int count = list.size();
			for (int i = 2; i < count; i++)
			{
				sb.append(list.get(i));
				sb.append('|');
			}
			return sb.toString();
		}
	}

	/**
	 * Message line first, then one line per stack frame; causes are not included.
	 */
	public static String getStackTrace(Exception e)
	{
		StackTraceElement[] ste = e.getStackTrace();
		StringBuffer sb = new StringBuffer();
		sb.append(e.getMessage() + "\n");

		if (ste != null)
		{
			for (int i = 0; i < ste.length; i++)
			{
				sb.append(ste[i].toString() + "\n");
			}
		}
		return sb.toString();
	}

	/**
	 * True only when the active network reports connected; any exception yields false, and the
	 * result is only logged.
	 */
	private boolean isConnect(Context context)
	{
		try

		{
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null)
			{
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected())
				{

					if (info.getState() == NetworkInfo.State.CONNECTED)
					{

						return true;
					}
				}
			}
		} catch (Exception e)
		{
			log4j.error(e,e);
			e.printStackTrace();
		}
		return false;
	}
}
