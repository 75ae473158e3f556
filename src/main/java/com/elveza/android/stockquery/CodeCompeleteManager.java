/*
 * Resolves a stock search string and reports the result to the caller's Handler. It uses the local
 * SQLite stock table when that table is open, and otherwise sends an HTTP request. The constructor
 * opens the database unless StockTableUpdater is mid-update; in that case it waits for the
 * updater's finish callback and re-runs the same check. Results arrive as what=1 with a local
 * List, or what=2 with a StructResponse from the server. An empty server reply is reported as -2
 * and a network exception as -1. stop() closes the database and the network handler and must be
 * the last call on an instance.
 */
package com.elveza.android.stockquery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.util.log.Logger;

import java.util.List;

public class CodeCompeleteManager implements HttpListener {
  private HttpHandler httpHandler = null;

  private SQLiteDatabase database;
  private StockTableUpdater updater;
  private Context mContext;
  public static CodeCompeleteManager instance;
  /**
   * Recomputed only by initDataBase, and getCodeByName reads it to choose between the local and
   * network paths.
   */
  private boolean isDataBaseAvailable; //数据库是否可用
  private Handler mHandler;

  

  public CodeCompeleteManager(Context ctx, Handler mHandler) {
    mContext = ctx;
    updater = StockTableUpdater.getInstance(mContext);
    httpHandler = new HttpHandler(this);
    this.mHandler = mHandler;
    // Must run after updater is assigned, because initDataBase asks the updater whether an update
    // is in progress.
    initDataBase();
  }

  

  /**
  * 获取数据库开放能力
  * @return
  */
  public boolean isDataBaseAvailable() {
    return isDataBaseAvailable;
  }

  /**
  * 判定数据库情况
  */
  private void initDataBase() {
    boolean isInUpdate = updater.isInUpdate();
    if (!isInUpdate) {
      if (database == null || (!database.isOpen())) {
        database = StockQueryHelper.openDatabase(mContext);
      }
    } else {  // 正在更新时，等更新结束后再重新打开数据库
      // While the updater is busy, database stays null or unopened, so queries go to the network.
      // When the update ends, this callback re-runs initDataBase, which reopens the database and
      // refreshes isDataBaseAvailable.
      updater.setOnFinishUpdateHandler(new Handler() {
        @Override
        public void handleMessage(Message msg) {
          initDataBase();
          super.handleMessage(msg);
        }
      });
    }
    if (database != null && database.isOpen()) {
      isDataBaseAvailable = true;
    } else {
      isDataBaseAvailable = false;
    }
  }

  /**
  * 关闭相关的数据库
  */
  public void closeDataBase() {
    // The updater is closed in both branches. The database is closed and cleared only when no
    // update is running and it is actually open.
    if (updater.isInUpdate() || database == null || (!database.isOpen())) {
      updater.close();
    } else {
      updater.close();
      database.close();
      database = null;
    }
  }

  /**
  * 查询结果：提示用户，查询的结果是从本地数据够取出来的还是从服务器得到的。
  * 1-本地数据库，2-服务器
  */
  public int getCodeByName(String str) {
    // Returns 1 when answered from the local table and 2 when a network request was sent. Either
    // way, the data itself reaches mHandler asynchronously.
    int flag = 1;
    if (isDataBaseAvailable) {
      List<StockQueryHelper.QueryResult> list = StockQueryHelper.queryStock(database, str);
      Message msg = new Message();
      msg.obj = list;
      msg.what = 1;
      mHandler.sendMessage(msg);
    } else {
      Logger.d("stockquery", "net");
      // The same 2000 is passed to getData in completed to pick this reply's payload out of the
      // response.
      StructRequest output = new StructRequest(2000);
      output.writeString(str);      

      RequestInterface request = new CommonRequest(output, 0);
      sendRequest(request);

      output.cloese();

      flag = 2;
    }

    return flag;
  }

  public void sendRequest(RequestInterface request) {
    httpHandler.sendRequest(request);
  }

  /**
  * 接收服务器返回到的数据.
  */
  public void completed(ResponseInterface re) {
    // A null payload for 2000 means no usable answer and is reported to the handler as -2.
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

  /** 发生异常回调方法，*/
  public void exception(Exception e, HttpHandler ch) {
    mHandler.sendEmptyMessage(-1);
  }

  /** 网络请求成功时回调方法，事先判定是否需要接收这条回调.*/
  public boolean acceptResponse(RequestInterface request) {
    // Every response is accepted, so completed runs for all replies from httpHandler.
    return true;
  }

  public void stop() {
    // Close failures are swallowed so that httpHandler.stop still runs.
    try {
      closeDataBase();
    } catch (Exception ex) {

    }
    httpHandler.stop();
    httpHandler = null;
  }
}
