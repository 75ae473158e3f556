/*
 * Inflates a minute price bar holding a CurrentPrice view and three detail text views. The current
 * price can be filled from raw integers, which Drawer formats and colors, or from ready strings
 * drawn in the color set by setColorDraw. The two Handlers let other code post price strings or
 * detail arrays as messages, which run on the thread that created this view.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynono.android.app.Drawer;
import com.cynono.android.gubaproj.R;

public class MinPriceBar extends LinearLayout {
	
	private CurrentPrice mCurrentPrice ;
	/**
	 * Filled in InitView in the order of the ids avgPrice, changeHand and currentTime.
	 */
	private TextView[] tv_PriceDetail = new TextView[3];
	/**
	 * Stays 0 until setColorDraw is called; only setCurrentMinPrice uses it.
	 */
	private int colorDraw;
	
	public void setColorDraw(int brs){
		this.colorDraw = brs;
	}
	
	public MinPriceBar(Context context ,AttributeSet atrs)
	{
		super( context, atrs );
		InitView(context);
	}
	
	/**
	 * Returns the array itself, so callers can replace its entries.
	 */
	public TextView[] getPriceDetail(){
		return tv_PriceDetail;
	}
	
	private void InitView( Context mContext)
	{
		LayoutInflater li =(LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE );
		li.inflate( R.layout.guba_ui_minute_pricebar, this );
		
		mCurrentPrice = (CurrentPrice)findViewById( R.id.CurrentPrice );
		
		int[] ids = new int[] { R.id.avgPrice,R.id.changeHand , R.id.currentTime };
		int len = ids.length;
		for ( int i = 0; i < len; i++ )
			tv_PriceDetail[i] = (TextView) findViewById( ids[i] );

	}
    
	public void setCurrentPrice( int[] priceInfo )
	{
		// The first element is divided by 100, so 1234 becomes "12.34"; both elements go to Drawer
		// for the color and for the rate and delta texts.
		String currentprice = String.valueOf( priceInfo[0] / 100f );
		int color = Drawer.getColor( priceInfo[0], priceInfo[1] );
		// set current price
		mCurrentPrice.setCurrentPrice( currentprice, color );
		mCurrentPrice.setDeltaPercent( Drawer.formatRate( priceInfo[0],
				priceInfo[1] ), color );
		mCurrentPrice.setDeltaPrice( Drawer.formatDelta( priceInfo[0],
				priceInfo[1], 2 ), color );
	}

	public void setSelectPrice( String[] strPrice )
	{
		int len = tv_PriceDetail.length;
		// strPrice needs at least three entries; any extra ones are ignored.
		for ( int i = 0; i < len; i++ )
			tv_PriceDetail[i].setText( strPrice[i] );	
	}
	
	public Handler setCurrentHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			// Missing keys give null strings, which are passed on unchanged.
			Bundle b = msg.getData();
			String zxj = b.getString("ZXJ");
			String zdf = b.getString("ZDF");
			String zdz = b.getString("ZDZ");
			setCurrentMinPrice(zxj,zdf,zdz);
		}
	};
	
	public void setCurrentMinPrice(String zxj,String zdf,String zdz)
	{
		mCurrentPrice.setCurrentPrice( zxj, colorDraw );
		mCurrentPrice.setDeltaPercent( zdf,colorDraw );
		mCurrentPrice.setDeltaPrice( zdz, colorDraw);	
	}
	
	public Handler setSelectDetailHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a String[], or the cast fails.
			String strPrice[] = (String[]) msg.obj;
			setSelectPrice(strPrice);
		}
	};
	
}
