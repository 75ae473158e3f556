package com.elveza.android.util.ndk.crypt;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 主要用于登陆密码的加密和解密,内部调用native 方法调用so类库实现
 *
 */
public class LoginCrypt {

    static {
        // Runs once, when the class is first initialised, so both native methods are bound before
        // any call.
        System.loadLibrary("login_crypt");
    }

    public LoginCrypt() {

    }

    public static native String DESEncrypt(String pwd, String userId);

    public static native String DESDecrypt(String pwd, String userId);

    public static String getTimeStamp() {
        long time = System.currentTimeMillis();
        String strDate = "" + time;
        // While the millisecond count has 13 digits, keeping the first 10 drops the last three,
        // which gives whole seconds.
        strDate = strDate.substring(0, 10);

        return strDate;
    }

    public static String getDate(String timestampStr) {
        String date = "";
        // Multiplying by 1000 turns seconds back into milliseconds. Non-numeric input throws
        // NumberFormatException to the caller, and the date is formatted in the default time zone.
        Long timestamp = Long.parseLong(timestampStr) * 1000;
        date = new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(timestamp));

        return date;
    }


}
