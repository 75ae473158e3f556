/*
 * Skips ten leading integers, then reads five pairs of current and previous index values and fills
 * a Package4203 with display fields for each index. Each pair is handled the same way: the value
 * is formatted to two decimal places, a delta and a percentage rate are computed, the colour comes
 * from getColor, and the direction is +1, -1 or 0 for a rise, fall or no change. Returns null when
 * the block is absent.
 */
package com.elveza.android.network.resp;

import android.graphics.Color;

import com.cynono.android.app.Drawer;

import com.elveza.android.network.bean.Package4203;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

import java.math.BigDecimal;

public class RespPackage4203 {
	private static final int DEFAULT_DECIMAL_PLACES = 2 ;
	public static Package4203 getPackage(CommonResponse resp) {
		byte[] data = resp.getData(0x106b) ;
		Package4203 pack = null ;
		if(data == null){}
		else {
			pack = new Package4203() ;
			StructResponse in = new StructResponse(data) ;
			// These ten integers are not used here; they are read only to reach the index pairs.
			for(int i=0;i<10;i++) in.readInt() ;
			
			int shIndex = in.readInt() ;
			pack.shIndex = Drawer.format(shIndex, DEFAULT_DECIMAL_PLACES) ;
			int shYstdIndex = in.readInt() ;
			// The minus sign is stripped from the sh and zxb deltas, so a fall shows as a positive
			// number there, while the sz, cyb and hs300 deltas keep their sign.
			pack.shDelta = Drawer.format(shIndex-shYstdIndex, DEFAULT_DECIMAL_PLACES).replace("-", "") ;
			pack.shRate = formatRate(shIndex, shYstdIndex) ;
			pack.shColor = getColor(shIndex,shYstdIndex) ;
			
			if(shIndex-shYstdIndex>0)pack.shImg = 1 ;
			else if(shIndex-shYstdIndex<0)pack.shImg = -1 ;
			else pack.shImg = 0 ;
			
			
			int szIndex = in.readInt() ;
			pack.szIndex = Drawer.format(szIndex, DEFAULT_DECIMAL_PLACES) ;
			int szYstdIndex = in.readInt() ;
			pack.szDelta = Drawer.format(szIndex-szYstdIndex, DEFAULT_DECIMAL_PLACES) ;
			pack.szRate = formatRate(szIndex, szYstdIndex) ;
			pack.szColor = getColor(szIndex,szYstdIndex) ;
			
			if(szIndex-szYstdIndex>0)pack.szImg = 1 ;
			else if(szIndex-szYstdIndex<0)pack.szImg = -1 ;
			else pack.szImg = 0 ;
			
			
			int zxbIndex = in.readInt() ;
			pack.zxbIndex = Drawer.format(zxbIndex, DEFAULT_DECIMAL_PLACES) ;
			int zxbYstdIndex = in.readInt() ;
			pack.zxbDelta = Drawer.format(zxbIndex-zxbYstdIndex, DEFAULT_DECIMAL_PLACES).replace("-", "") ;
			pack.zxbRate = formatRate(zxbIndex, zxbYstdIndex) ;
			pack.zxbColor = getColor(zxbIndex,zxbYstdIndex) ;
			
			if(zxbIndex-zxbYstdIndex>0)pack.zxbImg = 1 ;
			else if(zxbIndex-zxbYstdIndex<0)pack.zxbImg = -1 ;
			else pack.zxbImg = 0 ;
			
			
			int cybIndex = in.readInt() ;
			pack.cybIndex = Drawer.format(cybIndex, DEFAULT_DECIMAL_PLACES) ;
			int cybYstdIndex = in.readInt() ;
			pack.cybDelta = Drawer.format(cybIndex-cybYstdIndex, DEFAULT_DECIMAL_PLACES) ;
			pack.cybRate = formatRate(cybIndex, cybYstdIndex) ;
			pack.cybColor = getColor(cybIndex,cybYstdIndex) ;
			
			if(cybIndex-cybYstdIndex>0)pack.cybImg = 1 ;
			else if(cybIndex-cybYstdIndex<0)pack.cybImg = -1 ;
			else pack.cybImg = 0 ;
			
			int hs300Index = in.readInt() ;
			pack.hs300Index = Drawer.format(hs300Index, DEFAULT_DECIMAL_PLACES) ;
			int hs300YstdIndex = in.readInt() ;
			pack.hs300Delta = Drawer.format(hs300Index-hs300YstdIndex, DEFAULT_DECIMAL_PLACES) ;
			pack.hs300Rate = formatRate(hs300Index, hs300YstdIndex) ;
			pack.hs300Color = getColor(hs300Index,hs300YstdIndex) ;
			
			if(hs300Index-hs300YstdIndex>0)pack.hs300Img = 1 ;
			else if(hs300Index-hs300YstdIndex<0)pack.hs300Img = -1 ;
			else pack.hs300Img = 0 ;
			
		}
		return pack ;
	}
	
	private static String formatRate(int curIndex, int ystdIndex) {
		// A previous value of zero returns an empty string, so no division by zero happens.
		if(ystdIndex==0) return "";
		// For example, 3050 against 3000 gives 50 / 3000 * 100 = 1.666..., which HALF_UP rounding
		// turns into 1.67. Because the result goes back through a double, a value like 2.50 prints
		// as "2.5".
		double d = ((double)(curIndex-ystdIndex)/ystdIndex)*100d ;
		BigDecimal bd = new BigDecimal(d) ;
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);//四舍五入保留两位小数
		d = bd.doubleValue() ;
		return ""+d ;
	}
	
	private static int getColor(int curIndex,int ystdIndex) {
		// Red marks a rise, green a fall and white no change.
		return curIndex-ystdIndex>0 ? Color.RED : (curIndex-ystdIndex<0 ? Color.GREEN : Color.WHITE) ;
	}
}
