/*
 * Implements StockAPIAbstract by forwarding each call to this app. Fragment navigation goes to
 * CustomFragmentManger, stock lists and login state to PadApplication, and adding or removing
 * stocks to AddorDelDialog. Every share action goes to the system chooser as plain text. The
 * methods hold no state of their own; they read PadApplication's static fields and lists at call
 * time.
 */
package com.elveza.android.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TabHost;

import com.cynono.android.data.manager.LoginManager;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.gubaapi.ShareDialogListener;
import com.elveza.android.gubaapi.StockAPIAbstract;
import com.elveza.android.network.pm.xmpp.bean.EmPMbean;
import com.elveza.android.sharecache.ShareCache;
import com.elveza.android.stocksync.manager.AddorDelDialog;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.login.LoginActivity;
import com.elveza.gpad.mocha.MainActivity;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;

import java.util.Arrays;
import java.util.Vector;

/**
 * 股吧模块通过桥接类调用的行情端接口：登录、个股、自选股、碎片栈和分享都交给本应用自己的类
 */
public class StockQuoteAPI extends StockAPIAbstract {

	@Override
	public void clearFragment() {
		CustomFragmentManger.clearFragmentStack();
	}

	/**
	 * bundle 里的 "stock" 决定加还是删，结果由 handler 带回
	 */
	@Override
	public void addOrDelStock(Activity activity, Bundle bundle, Handler handler, boolean hasRights, String guideStock,
			String cmd) {
		// The activity must be a FragmentActivity, since it is cast before being passed on.
		new AddorDelDialog((FragmentActivity) activity, bundle, handler);
	}

	@Override
	public void addOrDelStock(Activity activity, boolean isCustom, String stockCode, String marketNum) {
		// The name comes from the self-stock list, and setIsAdd records whether the code is
		// already in the free-stock list.
		Stock stock = new Stock(stockCode, queryNameByCode(stockCode, marketNum));
		stock.setIsAdd(PadApplication.getMyApp().vecFreeStockHasStock(stockCode));
		Bundle bundle = new Bundle();
		bundle.putSerializable("stock", stock);
		bundle.putBoolean("isDialogShow", isCustom);
		new AddorDelDialog((FragmentActivity) activity, bundle, null);
	}

	/**
	 * 切到自选股栏目并打开其管理窗口（管理按钮在该栏目 Activity 的窗口里，即 TabHost 当前的内容）
	 */
	@Override
	public void openSelfStockManagerActvity(Context baseCon) {
		// Does nothing when no MainActivity is alive. initMode(1) runs before the lookup, and a
		// missing manage view is skipped.
		MainActivity main = MainActivity.mSelf;
		if (main != null) {
			main.initMode(1);
			View manage = ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentView().findViewById(R.id.manage);
			if (manage != null) {
				manage.performClick();
			}
		}
	}

	@Override
	public void openStockActivity(Context mContext, String stock_code, String market_system) {
		CustomFragmentManger.openChartFragment(true, null, "chart",
				new Stock(SyncStockUtil.ConvertToLocStr(stock_code), market_system));
	}

	@Override
	public void openLoginActvity(Activity mConext) {
		mConext.startActivity(new Intent(mConext, LoginActivity.class));
	}

	@Override
	public void popBackFragment() {
		CustomFragmentManger.popBackFragmentStack();
	}

	@Override
	public boolean isAdded(String tag) {
		FragmentManager fm = CustomFragmentManger.getFragmentManager();
		// Also false when no fragment manager exists yet.
		return fm != null && fm.findFragmentByTag(tag) != null;
	}

	@Override
	public void replceFragment(boolean enAnim, FragmentManager fm, Fragment frag, String tag) {
		// This method and addFragment both pass false as the animation flag, whatever enAnim is.
		CustomFragmentManger.replaceFragment(false, fm, frag, tag);
	}

	@Override
	public void addFragment(boolean enAnim, FragmentManager fm, Fragment frag, String tag) {
		CustomFragmentManger.addFragment(false, fm, frag, tag);
	}

	@Override
	public FragmentManager getFragmentManager() {
		return CustomFragmentManger.getFragmentManager();
	}

	@Override
	public Context getMyAppContext() {
		return PadApplication.getMyApp();
	}

	/**
	 * 1 为主题吧（代码含字母），0 为个股吧
	 */
	@Override
	public int isZhutiBar(Context mContext, String s_name, String s_market_num, Handler handler) {
		return Stock.isTopicStock(s_market_num) ? 1 : 0;
	}

	@Override
	public void autoLogin() {
		LoginManager.getInstance().Login(null);
	}

	@Override
	public String getUserInfoUrl() {
		return GubaApiConstants.getUserInfo(PadApplication.mUid, "");
	}

	/**
	 * 股吧代码（6位）转为本地带市场前缀的代码
	 */
	@Override
	public String queryStock(Context mContext, String stockName, String marketNum, Handler handler) {
		return SyncStockUtil.ConvertToLocStr(marketNum);
	}

	/**
	 * 自选股里的名称，没有时为空
	 */
	@Override
	public String queryNameByCode(String queryword, String marketNum) {
		// Linear scan for an exact match on the code in column 0; the first match wins.
		for (String[] stock : PadApplication.getMyApp().getSelfStockList()) {
			if (stock[0].equals(queryword)) {
				return stock[1];
			}
		}
		return "";
	}

	@Override
	public Vector<String> getVecFreeStock() {
		return PadApplication.getMyApp().getVecFreeStock();
	}

	@Override
	public Vector<String[]> getAllSelfStock() {
		return PadApplication.getMyApp().getSelfStockList();
	}

	@Override
	public String addStock(String strCode) {
		// Opens the toggle dialog only when the code is absent. Either way the input is returned
		// unchanged, e.g. addStock("123456") on a stock already in the list does nothing and
		// returns "123456".
		if (!PadApplication.getMyApp().vecFreeStockHasStock(strCode)) {
			addOrDelStock(null, false, strCode, "");
		}
		return strCode;
	}

	@Override
	public String delStock(String strCode) {
		// Mirror of addStock: the dialog opens only when the code is present.
		if (PadApplication.getMyApp().vecFreeStockHasStock(strCode)) {
			addOrDelStock(null, false, strCode, "");
		}
		return strCode;
	}

	@Override
	public void reloadRes(Context mContext) {
		ShareCache.reloadResource(mContext);
	}

	@Override
	public void setGoBack(String sGoback) {
		Bundle bundle = new Bundle();
		bundle.putString("back2", sGoback);
		// GoBack receives the target under the key "back2".
		GoBack.push(bundle);
	}

	/**
	 * 登录信息，以'|'分隔：0 用户名，1 密码，2 已登录为"true"，8 uid，9 昵称，10 通行证key，11 登录方式，12 PI，13 V用户
	 */
	@Override
	public String getLoginData(Context mContext) {
		String[] data = new String[14];
		// Pre-filling keeps all 14 positions, so indices 3 to 7, which are never set, still appear
		// as empty fields.
		Arrays.fill(data, "");
		data[0] = PadApplication.mUser.getUserName();
		data[1] = PadApplication.mUser.getUserPswd();
		data[2] = "" + PadApplication.mPassFlag;
		data[8] = PadApplication.mUid;
		data[9] = PadApplication.mUser.getNickName();
		data[10] = PadApplication.mUser.getPI();
		// 股吧端只分辨第三方登录（本应用记为"2"）
		data[11] = "2".equals(PadApplication.mUser.getLoginType()) ? "tencent" : "";
		data[12] = PadApplication.mUser.getPI();
		data[13] = "false";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			// A null getter result becomes "", so the field count stays fixed. With user "u",
			// password "p", flag true, uid "9", nickname "n", PI "k" and a login type other than
			// "2", the result is "u|p|true||||||9|n|k||k|false".
			sb.append(i == 0 ? "" : "|").append(data[i] == null ? "" : data[i]);
		}
		return sb.toString();
	}

	@Override
	public void showNotifyDialog(Context mContext, EmPMbean emBean, int versionCode) {
		// A button with a null listener still dismisses the dialog when pressed.
		new AlertDialog.Builder(mContext).setTitle(emBean.getWindowTitle()).setMessage(emBean.getMessageText())
				.setPositiveButton("确定", null).show();
	}

	@Override
	public void sendToWxNoimg(Activity activity2, String tag, String title, String url, boolean isMoments) {
		// The four share methods differ only in the text they send. Here it is url, a space and
		// tag; the next two join title and url with no separator; shareTowx sends title, a space
		// and url.
		share(activity2, url + " " + tag);
	}

	@Override
	public void shareTencentWeibo(Context context, String title, String url) {
		share(context, title + url);
	}

	@Override
	public void shareSinaWeibo(Context context, String title, String url) {
		share(context, title + url);
	}

	@Override
	public void shareTowx(Activity activity2, int i, String tag, String title, String url, String myimgurl,
			boolean isMoments) {
		share(activity2, title + " " + url);
	}

	@Override
	public void showShareDialog(Context mContext, final ShareDialogListener listener) {
		new AlertDialog.Builder(mContext).setTitle("分享")
				.setItems(new String[] { "微信好友", "微信朋友圈", "新浪微博", "腾讯微博" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the item index, 0 to 3, in the order of the four labels.
						listener.onClick(which);
					}
				}).show();
	}

	/**
	 * 以系统分享发出文字
	 */
	private void share(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser is started from the given context with no new-task flag added, so callers
		// pass a context that can start activities as is, such as an Activity.
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
