/*
 * Builds a display-ready Package5050 from the section keyed 5050. Unlike 5049, this section
 * carries no code or name and adds chicang, rizeng, settle, zuojie and two hs300 values. The rate,
 * the change and every price colour are measured against zuojie rather than closePrice. FormatVol
 * behaves exactly like the one in RespPackage5049. Returns null when the section is missing.
 */
package com.elveza.android.network.resp;

import com.cynono.android.app.Drawer;

import com.elveza.android.network.bean.Package5050;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.util.Formattion;

public class RespPackage5050 {

    public static Package5050 getPackage5050(CommonResponse resp, int Dec) {
        Package5050 pack = null;
        byte[] tmp = resp.getData(5050);
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            int currentPrice = 0,openPrice = 0,closePrice = 0,highPrice = 0,lowPrice = 0,inVol = 0, outVol = 0;
            int 
            chicang,
            rizeng,
            settle,
            zuojie;
            long totalCount = 0,totalMoney = 0;
            String zdz,zdf;
            
            pack = new Package5050(); 
            currentPrice = in.readInt();
            openPrice = in.readInt();
            closePrice = in.readInt();
            highPrice = in.readInt();
            lowPrice = in.readInt();
            totalCount = in.readLargeInt();
            totalMoney = in.readLargeInt();
            
            // Here inVol is read before outVol, the reverse of the 5049 layout. These two reads
            // must keep this order.
            inVol = in.readInt();
            outVol = in.readInt();
            
            chicang=in.readInt();
            rizeng=in.readInt();
            settle=in.readInt();
            zuojie=in.readInt();
            // The two hs300 values end the section; the hs300 colour compares only these two with
            // each other.
            int hs300 = in.readInt();
            int hs300Yesterday = in.readInt();

            // The rate and every price colour, closePrice included, use zuojie as the baseline.
            // closePrice itself is only displayed and kept as an int.
            zdf= Drawer.formatRate(currentPrice, zuojie);
            int highpriceColor = Drawer.getColor(highPrice,zuojie);
            int lowPriceColor = Drawer.getColor(lowPrice,zuojie);
            int currentPriceColor = Drawer.getColor(currentPrice,zuojie);
            int openPriceColor = Drawer.getColor(openPrice,zuojie);
            int hs300Color = Drawer.getColor(hs300, hs300Yesterday);
            int closePriceColor = Drawer.getColor(closePrice, zuojie);
            
            pack.setZdf(zdf);
            if(currentPrice == 0){
                zdz = "—";
            }else{
                // The difference is formatted with Dec and Dec, not Dec+1 and Dec as in
                // RespPackage5049.
                zdz = Formattion.formatWithDecimal(currentPrice - zuojie,Dec,Dec);
            }
            pack.setZdz(zdz);
            pack.setHighPriceColor(highpriceColor);
            pack.setLowPriceColor(lowPriceColor);
            pack.setNewPriceColor(currentPriceColor);
            pack.setOpenPriceColor(openPriceColor);
            pack.setHs300Color(hs300Color);
            pack.setClosePriceColor(closePriceColor);
            // Prices here go through Drawer.formatPrice with Dec rather than Formattion.
            pack.setNewPrice(Drawer.formatPrice(currentPrice, Dec));
            if (openPrice == 0) { pack.setOpenPrice("—"); }
            else { pack.setOpenPrice(Drawer.formatPrice(openPrice,Dec)); }
            pack.setCloserice(Drawer.formatPrice(closePrice,Dec));
            if (highPrice == 0) { pack.setHighPrice("—"); }
            else { pack.setHighPrice(Drawer.formatPrice(highPrice,Dec)); }
            if (lowPrice == 0) { pack.setLowPrice("—"); }
            else { pack.setLowPrice(Drawer.formatPrice(lowPrice,Dec)); }
            
            pack.setTotalCount(Drawer.formatVolumn(totalCount));
            pack.setTotalMoney(Drawer.formatTotalMoney2(totalMoney));
            pack.setOutPan(FormatVol(outVol));
            pack.setInnerPan(FormatVol(inVol));
            pack.setHs300Color(Drawer.getColor(hs300, hs300Yesterday));
            // Integer division drops the fraction: with Dec 2, chicang 12345 is divided by 100 and
            // shown as "123". rizeng is scaled the same way.
            pack.setChicang(""+chicang/(int)Math.pow(10, Dec));
            pack.setDayAdd(""+rizeng/(int)Math.pow(10, Dec));
            pack.setSettle(Drawer.formatPrice(settle, Dec));
            pack.setZuojie(Drawer.formatPrice(zuojie, Dec));
            // hs300 is always formatted with 2 decimals, whatever Dec is.
            pack.setHs300(Drawer.formatPrice(hs300, 2));
            pack.setClosePriceInt(closePrice);
       }
        return pack;
    }
    
    /**
     * Same rule as the 5049 version: 500000 has tens digit 0, so there is no rounding and it
     * becomes "50.00万". 99999 has only five digits and stays "99999".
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
