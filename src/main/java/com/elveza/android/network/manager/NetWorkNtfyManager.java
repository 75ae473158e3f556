/*
 * Posts a status-bar notice about network loss, at most once per three seconds. sendNotify sets
 * isShow and posts a notification under the fixed NOTIFY_ID, then a one-shot Timer clears isShow
 * after 3000 ms. setShowFlag turns posting on or off. One shared instance is created from the
 * first context passed to getInstance.
 */
package com.elveza.android.network.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.eastmoneyforandroidsdk.R;

import java.util.Timer;
import java.util.TimerTask;

public class NetWorkNtfyManager {
    /**
     * Every notice uses this ID, so a new one replaces any earlier one still shown.
     */
    public static int NOTIFY_ID = 545099885;
    public static NetWorkNtfyManager instance;
    private NotificationManager mNm;// 通知栏
    /**
     * True while a notice is within its three-second quiet period; volatile because the Timer
     * thread clears it.
     */
    private volatile boolean isShow = false;
    private Context mContext;
    private boolean needShow = true;

    private NetWorkNtfyManager(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null until getInstance(Context) has been called once.
     */
    public static NetWorkNtfyManager getInstance() {
        return instance;
    }

    /**
     * The context is stored only on first creation; later calls ignore their argument.
     */
    public static NetWorkNtfyManager getInstance(Context context) {
        if (instance == null)
            instance = new NetWorkNtfyManager(context);
        return instance;
    }

    public void sendNotify(String text) {
        // When posting is turned off, calls return without touching isShow.
        if (!needShow) return;
        if (isShow) {
        } else {
            isShow = true;
            mNm = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            int icon = R.drawable.triangle;// 通知图标
            CharSequence tickerText = text;// 状态栏显示的通知文本提示
            long when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示
            Intent i = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, // 上下文
                    0, // requestCode 允许对PendingIntent进行跟踪
                    i, // 点击通知时使用的空Intent
                    0);// flags 该值用于处理多个具有相同的Action的情况
            Notification notice = new Notification(icon, tickerText, when);
            notice.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动消失

            CharSequence contentTitle = "东方财富通";// 通知栏标题
            CharSequence contentText = text;// 通知栏内容
            notice.setLatestEventInfo(
                    mContext, // 上下文
                    contentTitle, // 标题
                    contentText, // 内容
                    contentIntent); // 激活该事件的Intent

            mNm.notify(
                    NOTIFY_ID, // 状态栏通知的ID
                    notice);
            // 3秒后才允许再次提示
            final Timer timer = new Timer();
            // The timer fires once, clears isShow so the next call can post again, and cancels
            // itself to end its thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isShow = false;
                    timer.cancel();
                }
            }, 3000);
        }

    }

    /**
     * Passing false suppresses every later notice until the flag is set back to true.
     */
    public void setShowFlag(boolean b) {
        needShow = b;
    }
}
