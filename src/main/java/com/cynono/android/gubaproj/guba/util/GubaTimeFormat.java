/*
 * Formats timestamp strings for display. getTime parses with Timestamp.valueOf and returns "" when
 * parsing fails. Otherwise it keeps "MM-dd HH:mm" when the year equals that of TimeManager's
 * current time, and "yy-MM-dd HH:mm" when it does not. getTimeDay takes the part before the first
 * space and drops its first five characters, the "yyyy-" year prefix.
 */
package com.cynono.android.gubaproj.guba.util;

import com.elveza.android.global.TimeManager;
import com.cynono.android.util.StrUtils;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * 时间的格式化
 */
public class GubaTimeFormat {

    /**
     * 格式化时间：今年内为 MM-dd HH:mm，其他年份为 yy-MM-dd HH:mm；无法解析时返回空串
     *
     * @param formatedTime 时间戳
     * @return
     */
    public static String getTime(String formatedTime) {
        return getTimeDesc(parseTimestamp(formatedTime));
    }

    /**
     * 解析出时间 ，获取截取的月 日 --- 格式如：01-01
     *
     * @param formatedTime
     * @return
     */
    public static String getTimeDay(String formatedTime) {
        if (StrUtils.isEmpty(formatedTime)) {
            return "";
        }
        String timeArr[] = formatedTime.split(" ");
        String day = timeArr[0];

        return day.substring(5);
    }

    private static String getTimeDesc(Timestamp time) {
        String s = "";
        if (time == null) {
            s = "";
        } else {
            Long ss = TimeManager.getTime().toMillis(true) - time.getTime();
            Long minute = ss / 60000;
            if (minute < 1) {
                minute = new Long(1);
            }

            if (minute < 60) {
            }
            Long hour = minute / 60;
            if (hour < 12) {
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(TimeManager.getTime().toMillis(true));
            // Timestamp.toString gives "yyyy-MM-dd HH:mm:ss.f", whose last colon sits at index 16,
            // so substring(5, 16) is "MM-dd HH:mm" and substring(2, 16) is "yy-MM-dd HH:mm".
            if (time.getYear() + 1900 == c.get(Calendar.YEAR)) {
                s = time.toString().substring(5, time.toString().lastIndexOf(":"));
            } else {
                s = time.toString().substring(2, time.toString().lastIndexOf(":"));
            }
        }

        return s;
    }

    /**
     * Any parse failure, including null or a string that is not in JDBC timestamp format, yields
     * null, which getTimeDesc turns into "".
     */
    private static final Timestamp parseTimestamp(String strDate) {
        Timestamp t = null;
        try {
            t = Timestamp.valueOf(strDate);
        } catch (Exception ex) {
        }

        return t;
    }

}
