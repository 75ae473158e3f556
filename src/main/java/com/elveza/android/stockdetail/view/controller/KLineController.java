/*
 * Static helpers for K-line data kept as int rows whose column 0 is a date. Two YYYYMMDD dates are
 * compared by week or month in the Asia/Hong_Kong time zone, an indicator series is aligned to the
 * K rows by date, and today's rows are merged into history rows. The same cycle codes drive
 * mergeKData, computeCycleLength and computeTime, with mergeKData using isSameWeek for cycle 8 and
 * isSameMonth for cycle 9. The money-flow check stands apart and works on a stock code string.
 */
package com.elveza.android.stockdetail.view.controller;

import android.util.Log;

import com.elveza.android.berlin.Stock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * K线数据的日期判断、合并与时间换算工具.
 */

public class KLineController {

  /**
   * 判断两个日期是不是同周
   * 
   * @param iDay1
   *          The first day,form YYYYMMDD .
   * @param iDay2
   *          The second day,form YYYYMMDD .
   * @return true if both days are in the same week.
   */
  public static boolean isSameWeek(int iDay1, int iDay2) {
    // Rebuilds each date as "yyyy-M-d" (20111127 becomes "2011-11-27"), parses it in Hong Kong
    // time and compares WEEK_OF_YEAR; the input needs at least eight digits or substring throws.
    String tmpDay1 = Integer.toString(iDay1);
    String tmpDay2 = Integer.toString(iDay2);
    tmpDay1 = tmpDay1.substring(0, 4) + "-" + Integer.parseInt(tmpDay1.substring(4, 6)) + "-" + Integer.parseInt(tmpDay1.substring(6, 8));
    tmpDay2 = tmpDay2.substring(0, 4) + "-" + Integer.parseInt(tmpDay2.substring(4, 6)) + "-" + Integer.parseInt(tmpDay2.substring(6, 8));
    Date d1 = null;
    Date d2 = null;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    format.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
    try {
      d1 = format.parse(tmpDay1);
      d2 = format.parse(tmpDay2);
    } catch (Exception e) {
      e.printStackTrace();
    }

    TimeZone timeZone = TimeZone.getTimeZone("Asia/Hong_Kong");
    Calendar cal1 = Calendar.getInstance(timeZone);
    Calendar cal2 = Calendar.getInstance(timeZone);
    cal1.setTime(d1);
    cal2.setTime(d2);
    int subYear = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
    if (subYear == 0) // 同一年
    {
      if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR)) {
        return true;
      }
    } else if (subYear == 1 && cal2.get(Calendar.MONTH) == 11) // 跨年
    {
      if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR)) {
        return true;
      }
    } else if (subYear == -1 && cal1.get(Calendar.MONTH) == 11) {
      if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR)) {
        return true;
      }
    }

    return false;
  }

  /**
   * 判断两个日期是不是同月
   * 
   * @param iDay1
   *          The first day,form YYYYMMDD .
   * @param iDay2
   *          The second day,form YYYYMMDD .
   * @return true %e.g ndDay1= 20111127,iDay2 = 20111101,return true. 
   *         %e.g ndDay1= 20111124,iDay2 = 20110922,return false
   */
  public static boolean isSameMonth(int iDay1, int iDay2) {
    // Matches only when both year and month agree, so 20111127 and 20111101 give true while
    // 20111124 and 20110922 give false.
    String tmpDay1 = Integer.toString(iDay1);
    String tmpDay2 = Integer.toString(iDay2);
    tmpDay1 = tmpDay1.substring(0, 4) + "-" + Integer.parseInt(tmpDay1.substring(4, 6)) + "-" + Integer.parseInt(tmpDay1.substring(6, 8));
    tmpDay2 = tmpDay2.substring(0, 4) + "-" + Integer.parseInt(tmpDay2.substring(4, 6)) + "-" + Integer.parseInt(tmpDay2.substring(6, 8));
    Date d1 = null;
    Date d2 = null;
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    format.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
    try {
      d1 = format.parse(tmpDay1);
      d2 = format.parse(tmpDay2);
    } catch (Exception e) {
      e.printStackTrace();
    }

    TimeZone timeZone = TimeZone.getTimeZone("Asia/Hong_Kong");
    Calendar cal1 = Calendar.getInstance(timeZone);
    Calendar cal2 = Calendar.getInstance(timeZone);
    cal1.setTime(d1);
    cal2.setTime(d2);
    int subYear = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
    // 同一年
    if (subYear == 0) {
      // 同月
      if (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) {
        return true;
      }

    }
    return false;
  }

  /**
   * 填充指标数据 Fill out the index correct .
   * 
   * @param KData
   *          The KData .
   * @param IndexData
   *          The index data .
   * @param iMoneyIndexType
   *          The type .
   * @return the index data aligned with the KData dates.
   */
  public static int[][] patchData(int KData[][], int IndexData[][], byte iMoneyIndexType) {
    // Walks both arrays in date order with iter as a cursor into IndexData, returning exactly KLen
    // rows; a matched index row is placed by reference, and a missing date gets a filler row with
    // only the date set, three ints long when iMoneyIndexType is 3 and two otherwise. Example: K
    // dates 1,2,3 and index dates 0,2,4 give filler, the index row dated 2, filler.
    int[][] TmpIndexData;
    int iter = 0;
    int i;

    int KLen = KData.length;

    int IndexLen = IndexData.length;

    TmpIndexData = new int[KLen][];

    for (i = 0; i < KLen; i++) {

      int[] KTmp = KData[i];

      if (iter < IndexLen) {

        int[] indextmp = IndexData[iter];

        // 补中间空位
        if (indextmp[0] == KTmp[0]) {
          iter++;
          TmpIndexData[i] = indextmp;
        } else if (indextmp[0] < KTmp[0]) {
          do {
            // This skips index dates that have no K row. If no later index row matches KTmp's
            // date, a filler row is used.
            if (++iter >= IndexLen) {
              break;
            }
            int[] nextIndex = IndexData[iter];
            if (nextIndex[0] == KTmp[0]) {
              iter++;
              TmpIndexData[i] = nextIndex;
              break;
            }
          } while (IndexData[iter][0] < KTmp[0]);
          // Still empty means the scan ran past KTmp's date or off the end without a match.
          if (TmpIndexData[i] == null) {
            int[] indexNew = new int[iMoneyIndexType != 3 ? 2 : 3];
            indexNew[0] = KTmp[0];
            TmpIndexData[i] = indexNew;
          }
        } else {
          int[] indexNew;
          if (iMoneyIndexType != 3) {
            indexNew = new int[2];
          } else {
            indexNew = new int[3];// 资金指标的时候填三个
          }
          indexNew[0] = KTmp[0];
          TmpIndexData[i] = indexNew;
        }
      } else {
        int[] indexNew;
        if (iMoneyIndexType != 3) {
          indexNew = new int[2];
        } else {
          indexNew = new int[3];// 资金指标的时候填三个
        }
        indexNew[0] = KTmp[0];
        TmpIndexData[i] = indexNew;
      }

    } // end for
    return TmpIndexData;
  }

  /**
   * 分时/K线合并算法.。 Combination the min data and KLine data
   * 
   * @param historyData
   *          The history data.
   * @param todayData
   *          The min data.
   * @param iCycleType
   *          The cycle type.
   * @return combination data.
   */
  public static int[][] mergeKData(int[][] historyData, int[][] todayData, int iCycleType) {

    // Either input being null returns the other unchanged; cycle types above 9 fall through the
    // switch and return null.
    int[][] tmpData = null;

    if (historyData == null) {
      tmpData = todayData;
      return tmpData;
    }
    if (todayData == null) {
      tmpData = historyData;
      return tmpData;
    }

    int todayLen = todayData.length;
    int historyLen = historyData.length;

    int i;
    
    if(iCycleType <= 7)  {
      int l;
      // Finds the last history row dated no later than today's first row; every history row after
      // it is dropped. Example: history 10,20,30 with today 30,40 gives l=2 and start 2, so the
      // result is 10,20, then today's 30 and 40; today 25 gives l=1, start 2, result 10,20,25; if
      // every history row is later, today's data is returned alone.
      for (l = historyLen - 1; l >= 0; l--) {

        Log.d("SendKLine", "historyData[index][0] = " + historyData[l][0] + " , todayData[0][0] = " + todayData[0][0]);
        if (historyData[l][0] <= todayData[0][0]) {

          break;
        }
      }

      Log.d("SendKLine", "find index = " + l);
      if (l >= 0) {
        // An equal date means today's row replaces that history row instead of following it.
        int uiStartIndex = l + (historyData[l][0] == todayData[0][0] ? 0 : 1);

        tmpData = new int[todayLen + uiStartIndex][];
        System.arraycopy(historyData, 0, tmpData, 0, uiStartIndex);
        System.arraycopy(todayData, 0, tmpData, uiStartIndex, todayData.length);
      }
      else  {
        tmpData = todayData;
      }
      return tmpData;

    }

    switch (iCycleType) {

    // 周线
    case 8:

      // Only the last history row and today's first row are compared.
      if (isSameWeek(historyData[historyLen - 1][0], todayData[0][0])) {
        tmpData = new int[historyLen][];
        for (i = 0; i < historyLen; i++) {
          // Rows are cloned so merging into the last row leaves historyData unchanged.
          tmpData[i] = historyData[i].clone();
        }

        // When both dates are equal the cloned history row is kept untouched; otherwise column 2
        // takes the larger value, column 3 the smaller, column 4 today's value, and columns 5 to 7
        // are summed.
        if (tmpData[historyLen - 1][0] != todayData[0][0]) {

          tmpData[historyLen - 1][0] = todayData[0][0];
          tmpData[historyLen - 1][1] = tmpData[historyLen - 1][1];
          tmpData[historyLen - 1][2] = Math.max(tmpData[historyLen - 1][2], todayData[0][2]);
          tmpData[historyLen - 1][3] = Math.min(tmpData[historyLen - 1][3], todayData[0][3]);
          tmpData[historyLen - 1][4] = todayData[0][4];
          tmpData[historyLen - 1][5] += todayData[0][5];
          tmpData[historyLen - 1][6] += todayData[0][6];
          tmpData[historyLen - 1][7] += todayData[0][7];
        }

      } else {
        // A different week starts a new period, so today's data follows the whole history.
        tmpData = new int[historyLen + 1][];
        System.arraycopy(historyData, 0, tmpData, 0, historyLen);
        System.arraycopy(todayData, 0, tmpData, historyLen, todayLen);
      }

      break;
    // 月线
    case 9:

      // Same merge as the weekly case, with the period test done by isSameMonth.
      if (isSameMonth(historyData[historyLen - 1][0], todayData[0][0])) {
        tmpData = new int[historyLen][];
        for (i = 0; i < historyLen; i++) {
          tmpData[i] = historyData[i].clone();
        }

        if (tmpData[historyLen - 1][0] != todayData[0][0]) {

          tmpData[historyLen - 1][0] = todayData[0][0];
          tmpData[historyLen - 1][1] = tmpData[historyLen - 1][1];
          tmpData[historyLen - 1][2] = Math.max(tmpData[historyLen - 1][2], todayData[0][2]);
          tmpData[historyLen - 1][3] = Math.min(tmpData[historyLen - 1][3], todayData[0][3]);
          tmpData[historyLen - 1][4] = todayData[0][4];
          tmpData[historyLen - 1][5] += todayData[0][5];
          tmpData[historyLen - 1][6] += todayData[0][6];
          tmpData[historyLen - 1][7] += todayData[0][7];
        }

      } else {
        tmpData = new int[historyLen + 1][];
        System.arraycopy(historyData, 0, tmpData, 0, historyLen);
        System.arraycopy(todayData, 0, tmpData, historyLen, todayLen);
      }

      break;
    }

    return tmpData;

  }

  /**
   * 计算周期的长度（毫秒）。 Compute the duration of the cycle in milliseconds.
   * 
   * @param type
   * @return The length of the time, -1 for other cycle types.
   */
  public static int computeCycleLength(byte type) {
    // Cycles 1 to 7 map to 1, 5, 15, 30, 60, 120 minutes and one day in milliseconds; one day is
    // 86400000, which fits in an int.
    int uiCycleLength = -1;
    switch (type) {
    case 1:
      uiCycleLength = 1000 * 60;
      break;
    case 2:
      uiCycleLength = 1000 * 60 * 5;
      break;
    case 3:
      uiCycleLength = 1000 * 60 * 15;
      break;
    case 4:
      uiCycleLength = 1000 * 60 * 30;
      break;
    case 5:
      uiCycleLength = 1000 * 60 * 60;
      break;
    case 6:
      uiCycleLength = 1000 * 60 * 60 * 2;
      break;
    case 7:
      uiCycleLength = 1000 * 60 * 60 * 24;// 一天
      break;
    }
    return uiCycleLength;

  }

  /**
   * 把String的时间[YYYYMMDD/YYYYMMDDHH:MM]转换为年月日时分 转为为 [..年][月][日][时][分]
   * Convert time form string to int.[..year][month][day][hour][minute]
   * 
   * @param iCycle
   *          The cycle type .
   * @param iTime
   *          The time to convert.
   * @return int value The new data.
   */
  public static int computeTime(byte iCycle, String iTime) {
    // Needs at least 13 characters: date in characters 0 to 7, hour in 9 to 10 and minute in 11 to
    // 12, with index 8 skipped; hour and minute are parsed even for cycles 7 to 9, so those
    // characters must be digits there too.
    int mod = 0;
    int year = Integer.parseInt(iTime.substring(0, 4));
    int month = Integer.parseInt(iTime.substring(4, 6));
    int day = Integer.parseInt(iTime.substring(6, 8));
    int hour = Integer.parseInt(iTime.substring(9, 11));
    int minute = Integer.parseInt(iTime.substring(11, 13));

    switch (iCycle) {
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
      // Packs year into bits 20 to 31, month 16 to 19, day 11 to 15, hour 6 to 10 and minute 0 to
      // 5; hour 9 and minute 30 give 9<<6 | 30 = 606 in the low eleven bits, and a year of 2048 or
      // later sets the sign bit.
      mod = (mod | (year & 0xFFF)) << 4;
      mod = (mod | (month & 0xF)) << 5;
      mod = (mod | (day & 0x1F)) << 5;
      mod = (mod | (hour & 0x1F)) << 6;
      mod = mod | (minute & 0x3F);
      break;

    case 7:
    case 8:
    case 9:
      // Day-level cycles keep the plain YYYYMMDD number; any other cycle returns 0.
      mod = Integer.parseInt(iTime.substring(0, 8));
      break;

    }
    return mod;
  }

  /**
   * 判断个股有否对应的资金流向
   * 
   * @param iCode
   *          股票代码
   * @return has or has not.
   */
  public static boolean checkHasMoneyIndex(String iCode) {
    boolean hasFunc = false;
    /*
     * SH000001上证综指、SZ399001深证成指、SH000300沪深300、所有A股及板块，都有资金流向
     */
    if (iCode.equals("SH000001") || iCode.equals("SZ399001") || iCode.equals("SH000300") || Stock.isAShare(iCode) || Stock.isBanKuai(iCode)) {
      hasFunc = true;
    }
    return hasFunc;
  }
}
