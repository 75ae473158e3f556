/*
 * Looks up stocks by name. It answers from a local SQLite database through StockQueryHelper when
 * that database is open, and otherwise sends a network request through HttpHandler. Results reach
 * the caller's Handler as messages: what 1 carries the local result list and what 2 a
 * StructResponse from the network. what -2 means the response held no data for the request, and -1
 * means the request failed. The database is opened in the constructor unless StockTableUpdater is
 * busy. stop closes everything.
 */
package com.cynono.android.stockquery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;

import java.util.List;

public class CodeCompeleteManager implements HttpListener {
	private HttpHandler httpHandler = null;
	private SQLiteDatabase database;
	private Context mContext;
	private boolean isDataBaseAvailable;
	private StockTableUpdater updater;
	private Handler mHandler;

	public CodeCompeleteManager(Context context, Handler handler) {
		mContext = context;
		updater = StockTableUpdater.getInstance(context);
		httpHandler = new HttpHandler(this);
		mHandler = handler;
		initDataBase();
	}

	public boolean isDataBaseAvailable() {
		return isDataBaseAvailable;
	}

	private void initDataBase() {
		boolean isInUpdate = updater.isInUpdate();
		if (isInUpdate == false) {
			if (database == null || database.isOpen() == false) {
				database = StockQueryHelper.openDatabase(mContext);
			}
		} else {
			// While an update runs, the database stays closed and isDataBaseAvailable becomes
			// false, so lookups go to the network. The handler retries initDataBase when the
			// updater sends its message.
			updater.setOnFinishUpdateHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					initDataBase();
					super.handleMessage(msg);
				}
			});
		}

		// Availability is recomputed on every run from the actual open state of the database.
		if (database != null && database.isOpen() == true) {
			isDataBaseAvailable = true;
		} else {
			isDataBaseAvailable = false;
		}
	}

	/** 用于关闭数据库，若正在升级数据库或数据库未打开，则只将updater关闭 */
	public void closeDataBase() {
		// The database is closed only when no update is running and it is open. In every case the
		// updater is closed.
		boolean isInUpdate = updater.isInUpdate();
		if (isInUpdate == false && database != null && database.isOpen() == true) {
			updater.close();
			database.close();
			database = null;
		} else {
			updater.close();
		}
	}

	/**
	 * Returns 1 after the local result message has been queued. Returns 2 when a network request
	 * was sent; its answer arrives later as message 2, -2 or -1.
	 */
	public int getCodeByName(String name) {
		int ret = 1;
		if (isDataBaseAvailable) {
			List<StockQueryHelper.QueryResult> results = StockQueryHelper
					.queryStock(database, name);
			Message msg = new Message();
			msg.obj = results;
			msg.what = 1;
			mHandler.sendMessage(msg);
		} else {
			Log.d("stockquery", "net");
			// The request type 2000 written here is the same key completed passes to getData.
			StructRequest output = new StructRequest(2000);
			output.writeString(name);
			RequestInterface request = new CommonRequest(output, 0);
			sendRequest(request);
			output.cloese();
			ret = 2;
		}
		return ret;
	}

	public void sendRequest(RequestInterface request) {
		httpHandler.sendRequest(request);
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		// Accepts every response, so completed receives all of them.
		return true;
	}

	@Override
	public void completed(ResponseInterface re) {
		byte[] tmp = ((CommonResponse) re).getData(2000);
		if (tmp != null) {
			setData(tmp);
		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}

	private void setData(byte[] tmp) {
		StructResponse in = new StructResponse(tmp);
		Message msg = new Message();
		msg.what = 2;
		msg.obj = in;
		mHandler.sendMessage(msg);
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		mHandler.sendEmptyMessage(-1);
	}

	/**
	 * Errors from closing are discarded. httpHandler is null afterwards, so a later network lookup
	 * on this object throws NullPointerException.
	 */
	public void stop() {
		try {
			closeDataBase();
		} catch (Exception e) {
		}
		httpHandler.stop();
		httpHandler = null;
	}
}
