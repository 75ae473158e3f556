/*
 * A process-wide singleton that turns a chosen sync operation and its argument into a request
 * built by SyncRequest, then hands it to one shared HttpHandler. That handler is given this object
 * as its listener, so replies come back through completed, exception and acceptResponse here.
 * Requests go out only while MyApp.mPassFlag is true; otherwise SyncOperation does nothing. stop()
 * drops the handler, and the next send builds a fresh one, so sending after stop still works.
 * Replies are cast to SpecialResponse and switched on msg_id.
 */
package com.cynono.android.stocksync.manager;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.data.manager.LoginManager;
import com.elveza.android.network.req.SyncRequest;
import com.cynono.android.util.log.Logger;

public class StockSyncManager implements HttpListener {
	private static final String TAG = "SyncManager";
	private static StockSyncManager mSyncInstance = null;
	
	private HttpHandler mHttpHandler;

	/**
	 * Synchronized so that two threads calling this for the first time at once still create only
	 * one instance.
	 */
	public static synchronized StockSyncManager getInstance()
	{
		if (mSyncInstance == null) {
			mSyncInstance = new StockSyncManager();
		}
		return mSyncInstance;
	}

	private StockSyncManager()
	{
		if (mHttpHandler == null) {
			mHttpHandler = new HttpHandler(this, 1000);
		}
	}

	public void startSync(SyncRequest.SyncOP iOperation,String stockStream) {
		SyncOperation(iOperation, stockStream);
	}

	/**
	 * The ADD, DEL and SAVE operations read args[0], so calling them with no argument throws
	 * ArrayIndexOutOfBoundsException; GETGROUP and GETSTOCKLIST ignore args.
	 */
	public void SyncOperation(SyncRequest.SyncOP iOperation,String... args){
		Logger.v("XingYi", "MyApp.mPassFlag:"+MyApp.mPassFlag+",LoginManager.getInstance().isLogon():"+LoginManager.getInstance().isLogon());
		if (MyApp.mPassFlag == true){
			Logger.v("XingYi", "iOperation:"+iOperation);
			switch (iOperation) {
				case GETGROUP: {
					RequestInterface request = SyncRequest.queryGroupId();
					send(request);
					break;
				}
				case GETSTOCKLIST:{
					RequestInterface request = SyncRequest.queryStockList();
					send(request);
					break;
				}
				case ADDSTOCKSIMPLE:{
					RequestInterface request = SyncRequest.addStockSimple(args[0]);
					send(request);
					break;
				}
				case DELSTOCKSIMPLE:{
					RequestInterface request = SyncRequest.delStockSimple(args[0]);
					send(request);
					break;
				}
				case ADDSTOCKLIST:{
					RequestInterface request = SyncRequest.addStockList(args[0]);
					send(request);
					break;
				}
				case DELSTOCKLIST:{
					RequestInterface request = SyncRequest.delStockList(args[0]);
					send(request);
					break;
				}
				case SAVESTOCKLIST:{
					RequestInterface request = SyncRequest.saveStockList(args[0]);
					send(request);
					break;
				}
				default:
					break;
			}
		}
	}
	
	private void send(RequestInterface request){
        // stop() sets the handler to null, so it is rebuilt here before use.
        if (mHttpHandler==null){
			mHttpHandler = new HttpHandler(this, 1000);
		}
        mHttpHandler.sendRequest(request);    
    }

	public void stop() {
		if (mHttpHandler != null) {
			mHttpHandler.stop();
			mHttpHandler = null;
		}
	}

	@Override
	public void completed(ResponseInterface resp) {
		// The cast throws ClassCastException if the handler delivers any other response type.
		SpecialResponse response = (SpecialResponse) resp;
		int iRequestID = response.msg_id;
		switch (iRequestID) {
		case 1001: {
				String content = response.content;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		Logger.v(TAG,"exception");
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		// Every response is accepted, so completed sees all replies.
		return true;
	}
}
