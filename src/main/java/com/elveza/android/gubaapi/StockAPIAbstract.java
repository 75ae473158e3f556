/*
 * Declares, with no implementation of its own, every operation a concrete subclass must supply:
 * adding, deleting and listing self-stocks, looking up stocks by name or code, opening stock,
 * login and stock-manager screens, adding, replacing and popping support-library fragments, and
 * sharing. It holds no state, so all behaviour, including threading and what the Handler arguments
 * receive, rests with the subclass. No call order is imposed here.
 */
package com.elveza.android.gubaapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elveza.android.network.pm.xmpp.bean.EmPMbean;

import java.util.Vector;

public abstract class StockAPIAbstract {

	public abstract void clearFragment();

	/**
	 * Two overloads: this one takes the caller's Bundle, Handler, rights flag and command string;
	 * the other identifies the stock only by code and market number.
	 */
	public abstract void addOrDelStock(Activity activity,
								Bundle bundle,
								Handler handler,
								boolean hasRights,
								String guideStock,
								String cmd);

	public abstract void addOrDelStock(Activity activity,
									boolean isCustom,
									String stockCode,
									String marketNum);

	public abstract  void openSelfStockManagerActvity(Context baseCon);

	public abstract void openStockActivity(Context mContext,
		String stock_code,String market_system);
	
	public abstract void openLoginActvity(Activity mConext);

	public abstract void popBackFragment();

	public abstract boolean isAdded(String tag);
	
	/**
	 * replceFragment and addFragment share one signature here: an explicit FragmentManager, the
	 * fragment, a tag and an animation flag.
	 */
	public abstract void replceFragment(boolean enAnim,
			FragmentManager fm,Fragment frag,String tag);
	
	public abstract void addFragment(boolean enAnim,
			FragmentManager fm,Fragment frag,String tag);

	public abstract FragmentManager getFragmentManager();
	
	public abstract Context getMyAppContext(); 
	
	public abstract int isZhutiBar(Context mContext,String s_name,String s_market_num,Handler handler);
	
	public abstract void autoLogin(); 
	
	public abstract String getUserInfoUrl();
	
	public abstract String queryStock(Context mContext,String stockName,String marketNum,Handler handler);
	
	public abstract  String queryNameByCode(String queryword,String marketNum);
	
	public abstract Vector<String> getVecFreeStock();
	
	public abstract Vector<String[]> getAllSelfStock();
	
	public abstract String addStock(String strCode);
	
	public abstract String delStock(String strCode);

	public abstract void reloadRes(Context mContext);

	public abstract void setGoBack(String sGoback);

	public abstract String getLoginData(Context mContext);

	public abstract void showNotifyDialog(Context mContext,EmPMbean emBean,int versionCode) ;

	public abstract void sendToWxNoimg(Activity activity2, String tag,
			String title, String url,boolean isMoments);
	
	public abstract void shareTencentWeibo(Context context,String title,String url);
	
	public abstract void shareSinaWeibo(Context context,String title,String url);
	
	public abstract void shareTowx(Activity activity2, int i, String tag,
			String title, String url, String myimgurl, boolean isMoments);
	
	/**
	 * Returns nothing, so the supplied ShareDialogListener is the only way a choice can reach the
	 * caller.
	 */
	public abstract void showShareDialog(Context mContext ,ShareDialogListener listener);
	
}
