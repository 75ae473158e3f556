/*
 * Maps an integer indicator type to a new Index subclass built for a given drawing rectangle. The
 * constants are also the values each indicator returns from getIndexType, as IndexDDZ and IndexKDJ
 * do.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Rect;

public class IndexFactory {
	public static final int INDEX_VOL    = 0;
	public static final int INDEX_MACD   = 1;
	public static final int INDEX_KDJ    = 2;
	public static final int INDEX_RSI    = 3;
	public static final int INDEX_BOLL   = 4;
	public static final int INDEX_WR     = 5;
	public static final int INDEX_BIAS   = 6;
	public static final int INDEX_CCI    = 7;
	public static final int INDEX_ZJQS   = 8;
	public static final int INDEX_DDX    = 9;
	public static final int INDEX_DDY    = 10;
	public static final int INDEX_DDZ    = 11;
	/**
	 * Each call builds a fresh instance bound to rect; a type outside 0 to 11 matches no case and
	 * returns null, so callers must check the result.
	 */
	public static Index createIndex(Rect rect,int indexType)
	{
		Index instance = null;
		switch( indexType )
		{
		case INDEX_VOL:
			instance = new IndexVol(rect);
			break;
		case INDEX_MACD:
			instance = new IndexMACD(rect);
			break;
		case INDEX_KDJ:
			instance = new IndexKDJ(rect);
			break;
		case INDEX_RSI:
			instance = new IndexRSI(rect);
			break;
		case INDEX_BOLL:
			instance = new IndexBOLL(rect);
			break;
		case INDEX_WR:
			instance = new IndexWR(rect);
			break;
		case INDEX_BIAS:
			instance = new IndexBIAS(rect);
			break;
		case INDEX_CCI:
			instance = new IndexCCI(rect);
			break;
		case INDEX_ZJQS:
			instance = new IndexZJQS(rect);
			break;
		case INDEX_DDX:
			instance = new IndexDDX(rect);
			break;
		case INDEX_DDY:
			instance = new IndexDDY(rect);
			break;
		case INDEX_DDZ:
			instance = new IndexDDZ(rect);
			break;
		
		}
		
		return instance;
	}
	
}
