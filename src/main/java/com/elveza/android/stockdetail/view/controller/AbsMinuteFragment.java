/*
 * Fetches and draws the intraday (minute) chart for the current stock inside a MinGroupView, with
 * subclasses supplying the move-line position, tap hit-testing, sizing and price-bar refresh. send
 * picks a request builder on minuteController by the stock's market type and records the request,
 * so acceptResponse can drop replies to earlier requests; httpCompleted parses the reply with the
 * same market-type branches, loads minuteController, and repaints through mHandler. A press held
 * for the long-press timeout shows the move line through displayHandler, moves then reposition it,
 * and release hides it and restores the price bar. The chart type toggled by a single tap is saved
 * in shared preferences and read back in switchStock and onResume.
 */
package com.elveza.android.stockdetail.view.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.bean.Package2200_NEW;
import com.elveza.android.network.bean.Package2203;
import com.elveza.android.network.bean.Package4118;
import com.elveza.android.network.bean.Package5036;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.resp.BuySellFiveRespData;
import com.elveza.android.network.resp.RespPackage4118;
import com.elveza.android.network.resp.RespPackage5036;
import com.elveza.android.network.resp.Resppackage5051;
import com.elveza.android.stockdetail.bean.MinuteRespData;
import com.elveza.android.stockdetail.bean.MinuteViewData;
import com.elveza.android.stockdetail.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.MinGroupView;
import com.elveza.android.util.RobotiumLogMessage;
import com.cynono.android.util.log.Logger;
import com.cynono.android.util.log.LoggerFile;
import com.elveza.gpad.ui.base.AbstractBaseActivity;

/**
 * 分时图，在这进行请求数据和设置到view中。request data and set it to view .
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public abstract class AbsMinuteFragment extends StockDetailFragment
{

  protected LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j("MinuteFragment");

  /**
   * 手势处理类 touch event gesture detector
   */
  protected GestureDetector detector;

  // Builds requests, parses replies and holds the view and price data; it is not assigned in this
  // class, so it must be set before send, switchStock or onResume run.
  protected MinuteController minuteController;

  /**
   * 分时图view子控件 . minute view child
   */
  protected MinGroupView minGroupView;

  /** the last request sent; replies to earlier ones are dropped by acceptResponse */
  private RequestInterface mCurrentRequest;

  public AbsMinuteFragment() {

  }

  public AbsMinuteFragment(View contentView2, Context context) {
    super(contentView2, context);
  }

  @Override
  public View getCurrentView() {
    return minGroupView;
  }

  public void send() {
    send(true);
  }

  // if request submitted,record the time .
  protected long sendStartTime = 0;

  // Does nothing while stock is null; each builder is given the view data's current position, and
  // a market type matching no branch leaves requestObj null, which is still recorded and added.
  public void send(boolean isStartProgress) {
    if (this.stock != null) {
      if (isStartProgress) {
        super.startProgress();
      }
      RequestInterface requestObj = null;
      // 默认请求
      if (stock.getMarketType() == 0) {
        requestObj = minuteController.getCommonRequest(minuteController.getViewData().getPosition());
      }
      // 国债期货的分时图 minute view for GuoZhiQiHuo.
      else if ((stock.getMarketType() == 2)) {
        requestObj = minuteController.getGZQHRequest(minuteController.getViewData().getPosition());
      }
      // 港美股请求
      else if (stock.getMarketType() == 5 || stock.getMarketType() == 1 || stock.getMarketType() == 4) {
        requestObj = minuteController.getGangGuRequest(minuteController.getViewData().getPosition());
      }
      // 全球指数
      else if (stock.getMarketType() == 3) {
        requestObj = minuteController.getQuanqiuRequest(minuteController.getViewData().getPosition());
      }

      // Recorded before addRequest so the reply to this request is the only one acceptResponse
      // lets through.
      mCurrentRequest = requestObj;
      addRequest(requestObj);
      // Read only by the timing log at the start of httpCompleted.
      sendStartTime = System.currentTimeMillis();
    }
  }

  @Override
  public boolean acceptResponse(RequestInterface request) {
    // Compares by identity, so an equal but distinct request object is rejected too.
    return request == mCurrentRequest;
  }

  /**
   * @param stock
   *          股票对象 the stock to switch.
   * @param send2
   *          是否发送请求 whether to send the request.
   */
  @Override
  public void switchStock(Stock stock, boolean send2) {
    Logger.i("MinuteFragment", hashCode() + " call switch stock method");
    this.stock = stock;
    // Clearing the pending request makes a late reply for the previous stock be rejected, even
    // when send2 is false and nothing new is sent.
    mCurrentRequest = null;
    /** 发送事件给MinuteController，让其设置stock相关信息。 sending event to MinuteController */
    minuteController.switchStock(stock);
    // Restores the saved chart type so the new stock opens with the type last chosen by a tap.
    minuteController.getViewData().type = getLastPriceButtonIndex();

    this.minGroupView.getMinView().setMinuteViewData(minuteController.getViewData());
    // 刷新视图 refresh view
    minGroupView.getMinView().paint();
    minGroupView.getMinView().invalidate();
    restMoveLineViewSize();

    // 如果需要请求消息包，则发送请求。if we should send the request.
    if (send2)
      send();
  }

  @Override
  public void httpCompleted(ResponseInterface responseObj) {
    // Every branch casts responseObj to CommonResponse, and package2200.dec is read in the first
    // branch and on success, so the reply must carry that package.
    Log.v("MinuteFragment", "start onCompleted timePass==>>>" + (System.currentTimeMillis() - sendStartTime) + ",     " + this.stock);
    long startCompleteTime = System.currentTimeMillis();

    // get 2200 package
    Package2200_NEW package2200 = minuteController.getCommonBaseResp((CommonResponse) responseObj);
    // 获取报价包 package 2203
    Package2203 package2203 = minuteController.getBaojiaResp((CommonResponse) responseObj);
    boolean isLoadSuccess = false;
    int[] tmpDate = Resppackage5051.parsePackage5051((CommonResponse) responseObj);

    /** 获取分时的数据。get min data. */
    MinuteRespData minuteData;
    /** 更新View的数据，通过minuteController解析 */
    // update the view data and parse by minuteController .
    if (this.stock.getMarketType() == 0) {
      minuteData = minuteController.getMinLineData((CommonResponse) responseObj);
      BuySellFiveRespData wuDangData = minuteController.getWuDangData((CommonResponse) responseObj);
      // get 4118 package
      Package4118 pack4118 = RespPackage4118.getPackage4118((CommonResponse) responseObj,package2200.dec);
      isLoadSuccess = minuteController.setViewData(package2203, package2200, minuteData, wuDangData, pack4118);

    } else if (this.stock.getMarketType() == 2) {
      minuteData = minuteController.getGZQHMinLineData((CommonResponse) responseObj);
      Package5036 package5036 = RespPackage5036.parsePackage5036((CommonResponse) responseObj);
      // build 2203 package by 5036 for price bar
      package2203 = minuteController.convert5036To2203(package5036);

      isLoadSuccess = minuteController.setViewDataGZQH(package5036, package2200, minuteData);
    } else if (this.stock.getMarketType() == 5 || this.stock.getMarketType() == 1 || this.stock.getMarketType() == 4) {
      minuteData = minuteController.getMinLineData((CommonResponse) responseObj);
      isLoadSuccess = minuteController.setViewData(package2203, package2200, minuteData, null, null);

    } else if (this.stock.getMarketType() == 3) {
      minuteData = minuteController.getMinLineData((CommonResponse) responseObj);
      isLoadSuccess = minuteController.setViewData(package2203, package2200, minuteData, null, null);
      minuteController.setGlobalTime((CommonResponse) responseObj);
    }
    // When the market type matched no branch, isLoadSuccess stays false and only the progress is
    // closed below.
    if (isLoadSuccess) {
      /**
       * 把2203包形成PriceBar的数据结构 build the PriceBar data from package 2203.
       */
      minuteController.setPriceData(super.getPriceDataBy2203(package2203, package2200.dec));
      // Only the first successful load moves state from 0 to 1; later loads leave it as it is.
      if (getState() == 0)
        setState(1);

      // Set the date of today .
      if (tmpDate != null)
        minuteController.getViewData().setTodayDate(tmpDate[0]);
      minGroupView.getMinView().setMinuteViewData(minuteController.getViewData());
      // The repaint is posted as a message so it runs on the handler's thread after the view data
      // has been set.
      mHandler.sendEmptyMessage(0);
      // While the move line is shown the price bar keeps the inspected point's values.
      if (!isLineShow())
        this.refreshPriceBarInChild(minuteController.getPriceData());
    }

    // Close the progress .
    ((AbstractBaseActivity) this.getActivity()).closeProgress();

    Log.v("MinuteFragment", "end onCompleted timePass==>>>" + (System.currentTimeMillis() - startCompleteTime) + ",     " + this.stock);
    Log.v("MinuteFragment", "end onCompleted current time==>>>" + System.currentTimeMillis() + ",     " + this.stock);
  }

  @SuppressLint("HandlerLeak")
  public Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      minGroupView.getMinView().paint();
      minGroupView.getMinView().invalidate();

    }
  };

  protected abstract void setMoveLineData(MotionEvent event);

  /** 触摸事件 touch event */
  @Override
  public void handleTouchEvent(MotionEvent event) {
    /** 各种事件处理 action down/up 、move */

    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // The copy made with MotionEvent.obtain survives the system recycling the original; if no up
      // or cancel removes the message within the long-press timeout, displayHandler shows the move
      // line at that point.
      minGroupView.getMoveLineView().isShowMoveLine = false;
      Message msg = new Message();
      msg.what = eventX;
      msg.obj = MotionEvent.obtain(event);
      displayHandler.sendMessageDelayed(msg, ViewConfiguration.getLongPressTimeout());

      break;
    case MotionEvent.ACTION_UP:
      displayHandler.removeMessages(eventX);
      minGroupView.getMoveLineView().isShowMoveLine = false;
      minGroupView.getMoveLineView().invalidate();
      // Puts the latest data back on the price bar, which showed the inspected point while the
      // line was visible.
      refreshPriceBarInChild(minuteController.getPriceData());

      break;
    case MotionEvent.ACTION_MOVE:
      // Moves only reposition the line once the long press has shown it.
      if (minGroupView.getMoveLineView().isShowMoveLine == true) {
        setMoveLineData(event);
        minGroupView.getMoveLineView().invalidate();

      }
      break;
    case MotionEvent.ACTION_CANCEL:
      // Drops a pending long press but leaves the line's visibility unchanged.
      displayHandler.removeMessages(eventX);

      break;
    }

  }

  // The message code shared by the delayed send and the removeMessages calls; it stays 0.
  private int eventX = 0;
  Handler displayHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      minGroupView.getMoveLineView().isShowMoveLine = true;
      minGroupView.getMoveLineView().invalidate();

      // Positions the line at the original press point and recycles the copy made on ACTION_DOWN.
      if (msg.obj != null) { // msg.obj may be null
        setMoveLineData((MotionEvent) msg.obj);
        ((MotionEvent) msg.obj).recycle();
        minGroupView.getMoveLineView().invalidate();
      }

      super.handleMessage(msg);
    }
  };

  /**
   * 单击事件，判断单击是否切换类型 Single tap event, whether the tap switches the type.
   * 
   * @param me
   *          the touch event.
   * 
   */
  protected abstract boolean isSingleTapToSwitchType(MotionEvent me);

  protected abstract void restMoveLineViewSize();

  // Is not attached to detector in this class; a tap that the subclass accepts toggles type
  // between 0 and 1, repaints, re-requests with progress, saves the type, and the return value
  // tells the detector whether the tap was consumed.
  class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

    // 触摸屏事件 touch event
    @Override
    public boolean onSingleTapUp(MotionEvent event) {

      boolean hasWorked = isSingleTapToSwitchType(event);

      if (hasWorked) {
        // 在两种类型 0 和 1 之间切换 toggle between type 0 and type 1
        if (minuteController.getViewData().type == 0) {
          minuteController.getViewData().type = 1;
        } else {
          minuteController.getViewData().type = 0;
        }
        mHandler.sendEmptyMessage(0);
        send(true);
        saveLastPriceButtonIndex();

      }
      return hasWorked;

    }

    @Override
    public void onLongPress(MotionEvent e) {
      super.onLongPress(e);
    }
  }

  @Override
  public void autoSend() {
    try {
      log4j.info("autosend!!");

      if (stock != null) {
        if (stock.getStockNum().substring(0, 2).compareTo("IX") == 0) {
          if (TimeManager.isRunning(stock.getStockNum().substring(2))) {
            send(false);
            Log.e(RobotiumLogMessage.Tag, RobotiumLogMessage.StockDetail_MinuteActivity_StartAutoInvalidate);
            RobotiumLogMessage.currentKey = RobotiumLogMessage.StockDetail_MinuteActivity_StartAutoInvalidate;
          }
        } else if (stock.getStockNum().substring(0, 2).compareTo("HK") == 0) {
          if (TimeManager.isRunning("HK")) {
            send(false);
            Log.e(RobotiumLogMessage.Tag, RobotiumLogMessage.StockDetail_MinuteActivity_StartAutoInvalidate);
            RobotiumLogMessage.currentKey = RobotiumLogMessage.StockDetail_MinuteActivity_StartAutoInvalidate;
          }
        } else {
          if (TimeManager.isRunning()) {
            send(false);
            Log.e(RobotiumLogMessage.Tag, RobotiumLogMessage.StockDetail_MinuteActivity_StartAutoInvalidate);
            RobotiumLogMessage.currentKey = RobotiumLogMessage.StockDetail_MinuteActivity_StartAutoInvalidate;
          }
        }
      }

    } catch (Exception ex) {
      log4j.error(ex, ex);
    }
  }

  @Override
  public void onSwitchView(int arg0, Bundle arg1) {

  }

  @Override
  public void onResume() {
    // Restores the saved type first so the request sent on every resume matches the chart type
    // being drawn.
    minuteController.getViewData().type = getLastPriceButtonIndex();
    send();
    super.onResume();
  }

  @Override
  public boolean isLineShow() {
    // Reports false until the view and its move line exist.
    return (minGroupView == null || minGroupView.getMoveLineView() == null) ? false : minGroupView.getMoveLineView().isShowMoveLine;
  }

  @Override
  public void onPause() {
    super.onPause();

  }

  @Override
  public void onDestroy() {
    minGroupView.getMinView().releaseMemory();
    super.onDestroy();
  }

  public abstract void refreshPriceBarInChild(StockGroupPriceData priceData);

  @Override
  public void setPriceBarDat(StockGroupPriceData priceData) {
    // Only stores the data; the price bar is not redrawn here.
    minuteController.setPriceData(priceData);

  }

  protected int getLastPriceButtonIndex() {
    SharedPreferences sp = getActivity().getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
    // Defaults to type 0 when no tap has saved a type yet.
    return sp.getInt("minutePriceButtonIndex", 0);
  }

  protected void saveLastPriceButtonIndex() {
    // commit writes synchronously, so the value is stored before the next getLastPriceButtonIndex.
    getActivity().getSharedPreferences("eastmoney", Context.MODE_PRIVATE).edit().putInt("minutePriceButtonIndex", minuteController.getViewData().type).commit();
  }

  @Override
  public void clearCurrentViewData() {
    // Blanks the chart with an empty MinuteViewData, hides the move line and shows an empty price
    // bar.
    minGroupView.getMinView().setMinuteViewData(new MinuteViewData());
    mHandler.sendEmptyMessage(0);

    minGroupView.getMoveLineView().isShowMoveLine = false;
    minGroupView.getMoveLineView().invalidate();

    super.refreshPriceBar(new StockGroupPriceData());
  }

  @Override
  public Bundle getViewData() {
    Bundle map = new Bundle();
    // The keys "min" and "stockGroupPrice" must match the ones setViewData reads.
    map.putSerializable("min", minuteController.getViewData());
    map.putSerializable("stockGroupPrice", minuteController.getPriceData());
    return map;

  }

  @Override
  public void setViewData(Bundle map) {
    Object viewObject = map.get("min");
    Object priceObject = map.get("stockGroupPrice");
    Logger.i("MinuteFragment", hashCode() + " call setViewData");
    // A bundle without a MinuteViewData under "min" is ignored; the price object is cast
    // unchecked, so a non-null value of another type throws ClassCastException.
    if (viewObject != null && viewObject instanceof MinuteViewData) {

      minuteController.setViewData((MinuteViewData) viewObject);
      minuteController.setPriceData((StockGroupPriceData) priceObject);
      minGroupView.getMinView().setMinuteViewData((MinuteViewData) viewObject);

      minGroupView.getMinView().paint();
      minGroupView.getMinView().invalidate();
      return;
    }
  }

}
