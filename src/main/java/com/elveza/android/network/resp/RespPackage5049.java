/*
 * Turns the section keyed 5049 into display-ready Package5049 text. It reads raw integer prices
 * and volumes, then uses Drawer to derive the change values and colours by comparing each price
 * with closePrice, and formats every number as a string. FormatVol renders the two side volumes.
 * Returns null when the section is missing, and otherwise a fully populated bean.
 */
package com.elveza.android.network.resp;

import com.cynono.android.app.Drawer;
import com.elveza.android.util.Functions;

import com.elveza.android.network.bean.Package5049;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.util.Formattion;

public class RespPackage5049 {

    public static Package5049 getPackage5049(CommonResponse resp,int Dec) {
        Package5049 pack = null;
        byte[] tmp = resp.getData(5049);
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            int currentPrice = 0,openPrice = 0,closePrice = 0,highPrice = 0,lowPrice = 0,lb = 0,changeHand = 0,outVol = 0,inVol = 0;
            long totalCount = 0,totalMoney = 0;
            String zdz,zdf;
            
            pack = new Package5049();
            String code = in.readString();
            String name = in.readString();
            currentPrice = in.readInt();
            openPrice = in.readInt();
            closePrice = in.readInt();
            highPrice = in.readInt();
            lowPrice = in.readInt();
            lb = in.readInt();
            changeHand = in.readInt();
            totalCount = in.readLargeInt();
            totalMoney = in.readLargeInt();
            outVol = in.readInt();
            inVol = in.readInt();
            
            // The three counts are read with readShort, unlike the int and large-int fields before
            // them, so they take less space in the section.
            int upCnt = in.readShort();
            int equalCnt = in.readShort();
            int downCnt = in.readShort();
            // A zero current price is shown as a dash instead of a change. Otherwise the raw
            // difference is formatted with Dec+1 and Dec; for example, 1050 minus 1000 gives 50
            // before formatting.
            if(currentPrice == 0){
                zdz = "—";
            }else{
                zdz = Formattion.formatWithDecimal(currentPrice - closePrice,Dec+1,Dec);
            }
            
            zdf= Drawer.formatRate(currentPrice, closePrice);
            // All four colours use closePrice as the same baseline, so changing that baseline
            // shifts every colour together.
            int highpriceColor = Drawer.getColor(highPrice,closePrice);
            int lowPriceColor = Drawer.getColor(lowPrice,closePrice);
            int currentPriceColor = Drawer.getColor(currentPrice,closePrice);
            int openPriceColor = Drawer.getColor(openPrice,closePrice);
            pack.setZdz(zdz);
            pack.setZdf(zdf);
            pack.setHighPriceColor(highpriceColor);
            pack.setLowPriceColor(lowPriceColor);
            pack.setCurrentPriceColor(currentPriceColor);
            pack.setOpenPriceColor(openPriceColor);
            pack.setCode(code);
            pack.setName(name);
            pack.setNewPrice(Formattion.formatWithDecimal(currentPrice, Dec+1,Dec));
            // Zero open, high and low prices are shown as a dash. The close price has no such
            // check and is always formatted.
            if (openPrice == 0) { pack.setOpenPrice("—"); }
            else { pack.setOpenPrice(Formattion.formatWithDecimal(openPrice,Dec+1,Dec)); }
            pack.setCloserice(Formattion.formatWithDecimal(closePrice,Dec+1,Dec));
            if (highPrice == 0) { pack.setHighPrice("—"); }
            else { pack.setHighPrice(Formattion.formatWithDecimal(highPrice,Dec+1,Dec)); }
            if (lowPrice == 0) { pack.setLowPrice("—"); }
            else { pack.setLowPrice(Formattion.formatWithDecimal(lowPrice,Dec+1,Dec)); }
            // lb is divided by 10000 before formatting, so a raw 12345 reaches formatMoney as the
            // string "1.2345".
            pack.setLb(Functions.formatMoney(Double.toString(lb / (double) 10000), Dec));
            
            // changeHand is scaled down by 1000, so 2500 becomes "2.5", is formatted to 2 places
            // and gets a percent sign appended. A zero value shows a dash.
            if (changeHand ==0 ) {  pack.setChangeHand("—"); }
            else { pack.setChangeHand(Functions.formatMoney(Double.toString(changeHand / (double)1000),2) + "%");}
            
            pack.setTotalCount(Drawer.formatVolumn(totalCount));
            pack.setTotalMoney(Drawer.formatTotalMoney2(totalMoney));
            pack.setOutPan(FormatVol(outVol));
            pack.setInnerPan(FormatVol(inVol));
            pack.setUpCnt(upCnt);
            pack.setEqualCnt(equalCnt);
            pack.setDownCnt(downCnt);
            // The raw close price is kept as an int next to its formatted text, so later code can
            // compare against it without parsing strings.
            pack.setClosePriceInt(closePrice);
       }
        return pack;
    }
    
    /**
     * Values of six or more digits are shown in units of 10000 with two decimals and the 万 suffix.
     * Rounding looks at the tens digit: for 1234567 that digit is 6, so 100 is added to give
     * 1234667, which splits into "123" and "46" to make "123.46万". Shorter values stay as plain
     * digits, and zero becomes a dash.
     */
    public static String FormatVol(int aVol) {
        String inVol = Integer.toString(aVol);
        if (inVol.length() >= 6) {
            if (Integer.parseInt(inVol.substring(inVol.length() - 2,inVol.length() -1)) >= 5)
                inVol = Integer.toString(aVol + 100);
            String inVol_ = inVol.substring(0,inVol.length() - 4) + "." + inVol.substring(inVol.length() - 4,inVol.length()-2) + "万";
            inVol = inVol_;
        }
        if (aVol == 0)  inVol = "—";
        return inVol;
    }
}
