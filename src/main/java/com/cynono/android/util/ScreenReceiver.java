/*
 * Broadcast receiver that keeps a static flag for other code to read: it is set to the connection
 * state when the screen turns off and cleared when the screen turns on.
 */
package com.cynono.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 记录"屏幕关闭时网络仍连着"的状态，亮屏或退出时清除
 */
public class ScreenReceiver extends BroadcastReceiver
{
	/**
	 * Static, so it is shared by every receiver instance; other intents leave it unchanged.
	 */
	public static boolean bScreenOf_NetOn = false;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
		{
			bScreenOf_NetOn = com.elveza.android.util.Utils.isConnect(context);
		}
		else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
		{
			bScreenOf_NetOn = false;
		}
	}
}
