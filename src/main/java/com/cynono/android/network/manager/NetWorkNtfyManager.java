/*
 * A lazily created singleton that posts one auto-cancelling disconnection notification. After that
 * it ignores further sendNotify calls for three seconds, using isShow as the gate and a Timer to
 * open it again. setShowFlag(false) turns the notices off altogether.
 */
package com.cynono.android.network.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cynono.android.gubaproj.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于相应网络连接的 通知的发送
 *
 */
public class NetWorkNtfyManager {
	private Context mContext;
	private NotificationManager mNm;
public static int NOTIFY_ID=545099885;
private NetWorkNtfyManager(Context context){
	this.mContext=context;
}
public static NetWorkNtfyManager instance;
/**
 * volatile because the Timer's thread resets it.
 */
private volatile boolean isShow=false;
private boolean needShow=true;
/**
 * Returns null until getInstance(Context) has created the instance.
 */
public static NetWorkNtfyManager getInstance(){
	return instance;
}
/**
 * Only the first context passed is kept; contexts passed later are ignored.
 */
public static NetWorkNtfyManager getInstance(Context context){
	if (instance==null){
		instance=new NetWorkNtfyManager(context);
	}
	return instance;
}
public void sendNotify(){
	if (needShow&&!isShow){
		isShow=true;
		mNm=(NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	       String text="似乎已断开与互联网的连接";
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,new Intent(), 0);
        Notification notif = new Notification(R.drawable.triangle, text,
                System.currentTimeMillis());
        notif.flags|=Notification.FLAG_AUTO_CANCEL;
        notif.setLatestEventInfo(mContext, "示例财经", text, contentIntent);
        // Reusing NOTIFY_ID replaces an earlier notice instead of adding a second one.
        mNm.notify(NOTIFY_ID, notif);
        // 3秒内不重复提示
    	final Timer timer=new Timer();
    	timer.schedule(new TimerTask(){
    		public void run(){
    			isShow=false;
    			// Cancelling ends the Timer's thread after this single run.
    			timer.cancel();
    		}
    	}, 3000);
	}

}
public void setShowFlag(boolean b){
	needShow=b;
}
}
