/*
 * Five-day intraday chart fragment. onCreate takes the stock from the arguments. onCreateView
 * builds the controller and the group view, sends touches on the move-line overlay to
 * handleTouchEvent, and sizes that overlay to the chart's plot area. On each touch,
 * setMoveLineData maps the touch x to a data index, places the crosshair there, and pushes a price
 * snapshot for that index to the price bar.
 */
package com.elveza.android.stockdetail.view.controller;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.Stock;
import com.elveza.android.stockdetail.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.AbsMinFiveView;
import com.elveza.android.stockdetail.view.MinFiveGroupView;
import com.elveza.android.stockdetail.view.MinFiveView;
import com.elveza.android.stockdetail.view.MoveLineView2;

/**
 * 五日分时走势
 *
 */
public class MinuteFiveFragment extends AbsMinuteFiveFragment {

	@Override
	 public void onCreate(Bundle savedInstanceState) 
	 {
	  // The stock is assigned before super.onCreate, so it is already set when the parent's
	  // onCreate runs.
	  stock = (Stock) getArguments().getSerializable("stock");
	  super.onCreate(savedInstanceState);
	 }
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	 {
	  minuteController = new MinuteFiveController(stock);
	  minGroupView = new MinFiveGroupView(getActivity());
	  // The touch listener below never feeds events to this detector; only handleTouchEvent sees
	  // them.
	  detector = new GestureDetector(mContext,new MyGestureDetector());
	  minGroupView.getMoveLineView().setOnTouchListener(new View.OnTouchListener(){
	   @Override
	   public boolean onTouch(View v, MotionEvent event) 
	   {
	    handleTouchEvent(event);
	    return true;
	   }});
	  MoveLineView2 moveLineView = minGroupView.getMoveLineView();
	  AbsMinFiveView minView = minGroupView.getMinView();
	  // The overlay spans from the chart's left margin to its right plot edge. The controller gets
	  // the plot width alone; for example, width 800 with margins 50 and 30 gives 720 px for
	  // mapping x to samples.
	  moveLineView.marginLeft = minView.getMarginLeft();
	  moveLineView.width =minView.getMwidth() - minView.getMarginRight();
	  minuteController.setMinuteWidth(minView.getMwidth()-minView.getMarginLeft()-minView.getMarginRight());
	  // Colour 0 is fully transparent, so the chart underneath stays visible through the overlay.
	  moveLineView.setBackgroundColor(0);
	  moveLineView.paint();
	  moveLineView.invalidate();
	  return minGroupView;
	 }
	 
	 @Override
  protected void setMoveLineData(MotionEvent ev)
	 {
	  if(!minuteController.isDataNull()){
	   int[] xy = minuteController.getMoveLineY(ev.getX(), MinFiveView.mHeight2);
	   int index = minuteController.getMoveLineIndex(ev.getX());
	   String time = minuteController.getMoveLineTimeByIndex(index);
	   String price =  minuteController.getMoveLinePriceByIndex(index);
	   minGroupView.getMoveLineView().sLineX = xy[0];
	   minGroupView.getMoveLineView().hLineY = xy[1];
	   minGroupView.getMoveLineView().time=time;
	   minGroupView.getMoveLineView().price=price;
	   try{
	    // The setters act on a clone, not on the controller's price data object. Row column 1 is
	    // formatted as the price and column 3 is used as the amount. Any exception, such as an
	    // index outside data, is swallowed and leaves the price bar unchanged.
	    StockGroupPriceData data = (StockGroupPriceData)minuteController.getPriceData().clone();
	    data.setNewPrice(minuteController.format45Price(minuteController.getViewData().data[index][1]));
	    data.setStrChangeRate(minuteController.getChangeHand(index,3));
	    data.setAmount(minuteController.getViewData().data[index][3]);
	    refreshPriceBar(data);
	   }catch(Exception e){}
	  }
	 }
}
