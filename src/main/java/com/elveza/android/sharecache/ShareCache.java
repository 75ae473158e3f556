/*
 * Restores a saved login session and user profile from the private "eastmoney" preferences file
 * into static fields of PadApplication, and seeds a default watch list for logged-out users.
 * reloadResource decrypts the stored user name and password with BlowfishUtil. It copies flags and
 * profile strings onto PadApplication.mUser and related statics, then starts free-stock setup with
 * the restored login flag. intLocalSelfStock reads PadApplication.mPassFlag, which reloadResource
 * sets, so running it before the reload treats the user as logged out. clearSharePreferences wipes
 * only "eastmoney", so the "selfstock" marker survives it.
 */
package com.elveza.android.sharecache;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynono.android.data.manager.StockManager;
import com.elveza.android.util.BlowfishUtil;
import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.PadApplication;

public class ShareCache {
	public static void reloadResource(Context context){

		SharedPreferences settings = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		Logger.i("","get PassAuLoginFlag value"+settings.getBoolean("PassFlag", false));
		// A missing key decrypts the default empty string, and a null result from decryptString is
		// replaced by "" before it reaches setUserName; the password below follows the same rule.
		String UserName = new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").decryptString(settings.getString("PassUsrName", "")) ==null? "" :new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").decryptString(settings.getString("PassUsrName", ""));
		PadApplication.mUser.setUserName(UserName);
		String s = new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").decryptString(
				settings.getString("PassUsrPswd", "")) == null ? ""
				: new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER")
						.decryptString(settings.getString("PassUsrPswd", ""));
		PadApplication.mUser.setUserPswd(s);
		// Defaults to false, so a first launch with no saved file is handled as logged out.
		PadApplication.mPassFlag = settings.getBoolean("PassFlag", false);
		PadApplication.fPassAuLogin  = settings.getBoolean("PassAuLoginFlag", false);
		PadApplication.SyncFlagDismiss[0] = settings.getBoolean("SyncFlagDismiss0", false);
		PadApplication.SyncFlagDismiss[1] = settings.getBoolean("SyncFlagDismiss1", false);
		PadApplication.SyncFlagDismiss[2] = settings.getBoolean("SyncFlagDismiss2", false);
		// UserLevel is stored as an int and narrowed to a byte, so a stored 200 arrives as -56.
		PadApplication.mUser.setPermissionStatus((byte)settings.getInt("UserLevel", 0));
		
		PadApplication.mUid = settings.getString("muid", "");
		PadApplication.mUser.setNickName((settings.getString("nickname", "")));
		PadApplication.mUser.setIntro((settings.getString("intro", "")));
		PadApplication.mUser.setPI(settings.getString("pi", ""));
		PadApplication.mUser.setLoginType(settings.getString("loginType", ""));
		
		//初始化免费股
		StockManager.getInstance().setContext(context).initFreeStock(PadApplication.mPassFlag);
	}
	
	public static void clearSharePreferences(Context context){
		SharedPreferences settings = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
		// commit writes synchronously; its boolean success result is ignored here.
		settings.edit().clear().commit();
	}

	public static void intLocalSelfStock(Context context) {
		final SharedPreferences settings = context.getSharedPreferences("selfstock", Context.MODE_PRIVATE);
		final boolean flag = settings.getBoolean("selfstockexist", false);
		// Returns at once for a logged-in user, or when the marker shows the defaults were already
		// added, so the two indexes are seeded at most once per marker.
		if(PadApplication.mPassFlag
				|| flag
				) return;
		
		// 未登录且尚未初始化时，默认添加上证指数和深证成指
		String[] temp = new String[2];
		temp[0] = "SH000001";
		temp[1] = "上证指数";
		PadApplication.getMyApp().addToSelfStockList(temp);
		
		String[] temp2 = new String[2];
		temp2[0] = "SZ399001";
		temp2[1] = "深证成指";
		PadApplication.getMyApp().addToSelfStockList(temp2);
		StockManager.getInstance().writeToFile();
		// The marker is set only after writeToFile has run, so the defaults count as seeded once
		// the list has been written.
		settings.edit().putBoolean("selfstockexist", true).commit();
	}
	
	
}
