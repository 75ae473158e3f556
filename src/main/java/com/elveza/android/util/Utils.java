/*
 * Static helpers for showing quotes and reading device state. Three colour pickers map a price
 * pair, a change amount or a change-rate string to red, green or white, and fall back to white on
 * input they cannot read. dip2px converts density-independent pixels to pixels with rounding.
 * isConnect reports whether an active network is connected. No state is shared between the
 * methods.
 */
package com.elveza.android.util;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

    /**
     * 获取价钱的颜色，一般这两个字段实时价钱和昨收
     * 实时>昨收 红色
     * 实时<昨收 绿色
     * 实时=昨收 白色
     * 
     * */
    public static int getPriceColor(String price, String yestodayPrice) {
        // White stays when the prices are equal and when parsing fails.
        int result = Color.WHITE;
        try {
            // A null string or a non-numeric string such as "abc" throws here and is caught below,
            // so the result stays white; for "10.5" against "10.2" the result is red.
            double _price = Double.parseDouble(price);
            double _price2 = Double.parseDouble(yestodayPrice);
            if (_price > _price2) {
                result = Color.RED;
            } else if (_price < _price2) {
                result = Color.GREEN;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 
     * 获取涨跌额的颜色，一般这个字段是 实时-昨收得到
     * 如果a>0 红色
     * 如果a<0 绿色
     * 如果a==0 白色
     */
    public static int getDeltaColor(String deltaPrice) {
        int result = Color.WHITE;
        try {
            double _deltaPrice = Double.parseDouble(deltaPrice);

            // Only the sign of the value matters; "0.00" and "-0.0" are both treated as zero and
            // stay white, because -0.0 < 0 is false.
            if (_deltaPrice > 0D) {
                result = Color.RED;
            } else if (_deltaPrice < 0D) {
                result = Color.GREEN;
            }
        } catch (Exception e) {

        }
        return result;

    }

    /**
     * 涨跌幅的颜色
     * 
     * 以0.00开头时为白色，以-开头为绿色，其余为红色
     * */
    public static int getDeltaRateColor(String deltaRate) {
        int color = Color.WHITE;

        try {
            // The choice is made on the text, not the number. "0.00%" and "0.001" stay white,
            // "-1.2%" and "-0.00" turn green, and "0.01" or "+0.00" turn red; a null string throws
            // and lands in the catch.
            if (deltaRate.startsWith("0.00")) {
                // 零涨跌幅保持白色
            } else {
                color = deltaRate.startsWith("-") ? Color.GREEN : Color.RED;
            }
        } catch (Exception e) {
            color = Color.WHITE;
        }

        return color;
    }

    /**
     * dip转px，四舍五入
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the truncating cast rounds non-negative results to the nearest pixel:
        // 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5; 10dp at 1.5 gives 15.5, so 15.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 是否有已连接的网络
     */
    public static boolean isConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the null check
        // turns into false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

}
