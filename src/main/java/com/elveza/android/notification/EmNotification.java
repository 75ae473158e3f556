/*
 * Builds and posts Android status-bar notifications for push messages. Each public notify method
 * picks a target activity, fills an Intent with extras, wraps it in a PendingIntent and hands a
 * Notification to the NotificationManager fetched in the constructor. The notification id mixes a
 * static counter, shared by every instance, with either the stock code or a fixed offset for
 * links. The same id is reused as the PendingIntent request code and inside the Intent action.
 * clearAllNotification cancels everything the app has posted through that manager.
 */
package com.elveza.android.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.pm.xmpp.bean.EmPMbean;
import com.elveza.android.stockquery.StockNameQuery;
import com.cynono.android.util.log.LoggerFile;

public class EmNotification {
    private static final String TAG = "Androidpn_notification";
    private static final LoggerFile.Log4jWrapper logger4j = LoggerFile.getLog4j(TAG);

    /**
     * Only ever grows, through the post-increment in the three notify methods. There is no
     * synchronization around it.
     */
    private static int sDefaultId = 0;
    private static final String NOTIFICATION_TITLE = "东方财富通";
    /**
     * These class names are loaded by reflection. If one cannot be loaded, the notify method
     * prints the stack trace and returns without posting anything. Three of the constants name the
     * same activity.
     */
    private static final String SHARE_CONTENT_ACTIVITY = "com.elveza.gpad.mocha.NewsInfoActivity";
    private static final String GUBA_ACTIVITY = "com.cynono.android.gubaproj.guba.activity.GubaProjArticleActivity";
    private static final String STOCK_ACTIVITY = "com.elveza.gpad.mocha.MainActivity";
    private static final String MESSAGE_CENTER = "com.elveza.gpad.mocha.MainActivity";
    private static final String LINK_ACTIVITY = "com.elveza.gpad.mocha.MainActivity";

    private NotificationManager notificationManager;
    private Context context;

    public EmNotification(Context context) {
        this.context = context;
        String ns = Context.NOTIFICATION_SERVICE;
        notificationManager = (NotificationManager) context.getSystemService(ns);
    }

    /**
     * Chooses one of three targets: a mass message opens the news activity with url, title and
     * channel extras; type "1" opens the stock activity with the bean and a Stock; anything else
     * opens the guba article activity with the post id. Each branch builds its own text.
     */
    public void notifyPM(int smallIconId, EmPMbean pmbean) {
        Notification notification = null;

        String marketName;
        String stockCodeSTK;
        String stockName;

        String stockCode = pmbean.getStockCode();
        String marketCode = pmbean.getMarketCode();
        String activity;
        String text;

        stockName = StockNameQuery.queryNameByCode(context,marketCode,stockCode);
        logger4j.info("queryNameByCode ok");
        // The counter is static, so all instances share it. It keeps growing; the low part is
        // its value modulo 100.
        int notificationId = sDefaultId++;
        // Worked example: counter value 257 with stockCode "600000" gives 57 + 100 * 600000 =
        // 60000057.
        if(notificationId >= 100){
            notificationId %= 100;
        }
                                                            // set notificationId to be unique
        try{
            // A null or non-numeric code skips the addition, or its exception is swallowed. The id
            // then stays in the range 0 to 99.
            if(stockCode != null)
                notificationId += 100*Integer.parseInt(stockCode);
        } catch (Exception e) {}

        Intent intent = new Intent();
        if(pmbean.isMass()){
            activity = SHARE_CONTENT_ACTIVITY;
            text = pmbean.getMessageText();
            intent.putExtra("url", pmbean.getNewsUrl());
            intent.putExtra("title", pmbean.getMessageText());
            intent.putExtra("channel",pmbean.getWindowTitle());
            logger4j.info("url:" + pmbean.getNewsUrl() + " title:" + pmbean.getWindowTitle());
        }else if(pmbean.getType().equals("1")){
            activity = STOCK_ACTIVITY;
            text = stockName + " " + "于" + pmbean.getHour() + ":" + pmbean.getMinute() +
                    pmbean.getMessageText();
            // The Stock key is the market name derived from marketCode, followed directly by the
            // numeric code.
            marketName = Stock.getStockMarket(marketCode);
            stockCodeSTK = marketName + stockCode;
            Stock stock = new Stock(stockCodeSTK, stockName);
            // The cast requires EmPMbean to implement Parcelable; otherwise this line throws
            // ClassCastException.
            intent.putExtra("pmbean", (Parcelable) pmbean);
            intent.putExtra("stock",stock);
            intent.putExtra("fromGuba", true);
            logger4j.info("stockcode:" + stockCodeSTK + " stockName" + stockName);
        }else{
            activity = GUBA_ACTIVITY;
            text = stockName + " [" + pmbean.getTypeName() + "] " + pmbean.getMessageText();
            intent.putExtra("mainpostid", pmbean.getGubaArticleId());
            logger4j.info("mainpostid:" + pmbean.getGubaArticleId());

        }

        logger4j.info("notification_id:"+notificationId+" text:"+text);

        Class<?> cls;
        try {
            cls = Class.forName(activity);
        }catch(ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        intent.setClass(context, cls);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity. The other
        // two flags keep the opened screen out of recents and off the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // A distinct action per id makes each Intent unequal to the others. As a result,
        // FLAG_UPDATE_CURRENT refreshes only this notification's PendingIntent instead of
        // overwriting the extras of another pending notification.
        intent.setAction(context.getPackageName() + "." + notificationId);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new Notification();
        notification.icon = smallIconId;
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        notification.when = System.currentTimeMillis();
        notification.tickerText = text;
        notification.setLatestEventInfo(context, NOTIFICATION_TITLE, text, contentIntent);

        // Posting reuses any existing notification with the same id. For a given stock, the
        // counter part repeats every 100 calls, so a later message can replace an earlier one.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Posts an announcement-count notification whose text is the stock name followed by 发布, the
     * count and 条公告. It opens the message-center activity with extra from=notification. The id is
     * derived exactly as in the other overload.
     */
    public void notifyPM(int smallIconId, EmPMbean pmbean, int number){
        Notification notification = null;

        String stockName;
        String stockCode = pmbean.getStockCode();
        String marketCode = pmbean.getMarketCode();
        String activity;
        String text;

        stockName = StockNameQuery.queryNameByCode(context, marketCode, stockCode);
        int notificationId = sDefaultId++;
        if(notificationId >= 100)
            notificationId %= 100;
        try{
            if(stockCode != null)
                notificationId += 100 * Integer.parseInt(stockCode);
        } catch (Exception e) {}
        logger4j.info("notification_id:"+notificationId);
        text = stockName + " 发布" + number + "条公告";
        activity = MESSAGE_CENTER;

        Intent intent = new Intent();
        intent.putExtra("from", "notification");
        Class<?> cls;
        try {
            cls = Class.forName(activity);
        }catch(ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        logger4j.info("notification_id:"+notificationId+" text:"+text);
        intent.setClass(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setAction(context.getPackageName() + "." + notificationId);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new Notification();
        notification.icon = smallIconId;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        notification.when = System.currentTimeMillis();
        notification.tickerText = text;
        notification.setLatestEventInfo(context, NOTIFICATION_TITLE, text, contentIntent);

        notificationManager.notify(notificationId, notification);
    }
    /**
     * Link notifications add a fixed 9999000 to the counter part, so ids run from 9999000 to
     * 9999099. For example, counter 5 gives 9999005.
     */
    public void notifyLink(int smallIconId,String url){
        Notification notification = null;
        String text;
        String activity = LINK_ACTIVITY;
        int notificationId = sDefaultId++;
        if(notificationId >= 100)
            notificationId %= 100;
        notificationId += 9999000;

        logger4j.info("notification_id:" + notificationId);
        Intent intent = new Intent();
        // The url itself is not put into the Intent; it is only shown as the notification text.
        intent.putExtra("from", "notification");
        Class<?> cls;
        try {
            cls = Class.forName(activity);
        }catch(ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }

        logger4j.info("notification_id:" + notificationId + " text:" + url);
        intent.setClass(context, cls);
        // A null url yields an empty text rather than the string "null".
        text = url == null ? "" : url;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setAction(context.getPackageName() + "." + notificationId);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification = new Notification();
        notification.icon = smallIconId;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        notification.when = System.currentTimeMillis();
        notification.tickerText = text;
        notification.setLatestEventInfo(context, NOTIFICATION_TITLE, text, contentIntent);

        notificationManager.notify(notificationId, notification);
    }


    /**
     * cancelAll clears every notification this app has posted through the manager, not only ones
     * created by this class.
     */
    public void clearAllNotification(){
        notificationManager.cancelAll();
    }
}
