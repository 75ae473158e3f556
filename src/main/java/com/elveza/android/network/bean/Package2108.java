/*
 * Turns the newest rows of per-trade data into display strings and colours for a fixed table of
 * MINUTEDEAL_COUNT rows by three columns: time, price and volume. The no-argument constructor
 * fills the tables with empty strings and default colours, and setData then overwrites rows from
 * the top.
 */
package com.elveza.android.network.bean;

import com.cynono.android.app.Drawer;

import com.elveza.android.util.Formattion;

public class Package2108{
	public static final byte MINUTEDEAL_COUNT = 9;
	
	
	private String[][] mMinuteDealData;
	private int[][] mMinuteDealDataColor;
	/**
	 * Starts true and changes only through setDataIsEmpty; setData leaves it alone.
	 */
	private boolean isDataEmpty = true;
	
	public Package2108(int time, int price, int volume, int order, int lastClose,
			byte decimalNum) {
	}
	/**
	 * Only this constructor allocates the tables that setData writes into.
	 */
	public Package2108(){
		initData();
	}
	public void setDataIsEmpty(boolean b){
		isDataEmpty = b;
	}
	public boolean isDataEmpty(){
		return isDataEmpty;
	}
	public String[][] getMinuteData(){
		return mMinuteDealData;
	}
	public int[][] getMinuteDataColor(){
		return mMinuteDealDataColor;
	}
	
	private void initData(){
		mMinuteDealData = new String[MINUTEDEAL_COUNT][3];
		mMinuteDealDataColor = new int[MINUTEDEAL_COUNT][3];
		
		int len = mMinuteDealData.length;
		for (int i = 0; i < len; i++) 
		{
			for (int j = 0; j < 3; j++) 
			{
				mMinuteDealData[i][j] = "";
			}
		}
		len = mMinuteDealDataColor.length;
		for (int i = 0; i < len; i++) 
		{
			mMinuteDealDataColor[i][0] = 0xFFFFFFFF;
			mMinuteDealDataColor[i][1] = 0xFFFFFFFF;
			mMinuteDealDataColor[i][2] = 0xFFFFFF00;
		}	
	}
	public void setData(int iClosePrice,int[][] iData,byte iDec){
		int iCount;
		if (iData.length > MINUTEDEAL_COUNT){
			iCount = MINUTEDEAL_COUNT;
		}
		else{
			iCount = iData.length;
		}
		
		// Keeps the newest rows: with 12 input rows, iCount is 9 and startIndex is 3, so input
		// rows 3 to 11 land in table rows 0 to 8. Shorter input leaves the lower table rows as
		// they were.
		int startIndex = iData.length-iCount;

		for (int i = startIndex; i  < iData.length; i++) {
			
			int j = i-startIndex;
			if (j > MINUTEDEAL_COUNT){
				break;
			}
			mMinuteDealData[j][0] = Formattion.FormatTime(iData[i][0]).substring(0,5);
			mMinuteDealData[j][1] = Drawer.formatPrice(iData[i][1],iDec);
			mMinuteDealData[j][2] = Integer.toString(iData[i][2]);
			
			mMinuteDealDataColor[j][0] = 0xFFFFFFFF;
			mMinuteDealDataColor[j][2] = 0xFFFFFFFF;
			// When the price equals the close, the price colour is reset to white.
			if (iData[i][1] != iClosePrice){
				mMinuteDealDataColor[j][1] = Formattion.FormatColor(iData[i][1],iClosePrice);
			}
			else{
				mMinuteDealDataColor[j][1] = 0xFFFFFFFF;
			}
		}
	}

	
}
