/*
 * Holds process-wide state: static login and sync flags, starting screen size, fixed server
 * address pools, and instance lists of recently viewed and self-selected stocks. onCreate stores
 * the instance in self first, so getMyApp and the static address pickers, which read self, work
 * once the application has started. The self-selected list is filtered through stockNeedRemove
 * when set as a whole; the other list methods read, insert, swap and remove two-element code and
 * name arrays by index. isPad and isTablet classify the device from display metrics and the
 * screen-size configuration.
 */
package com.elveza.gpad.mocha;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.elveza.android.bean.user.User;
import com.elveza.android.nsm.NetworkSpeedMeasurement;
import com.elveza.android.sharecache.ShareCache;
import com.elveza.android.util.Functions;
import com.cynono.android.util.log.LoggerFile;
import com.cynono.android.global.crashhandler.CrashHandler;

import java.util.Vector;

public class PadApplication extends Application {

	public static final boolean DEBUG = false;
	public static final boolean FREE_VERSION = true;// Pad免费版
	/**
	 * Starting screen size values; nothing in this class changes them.
	 */
	public static int WIDTH = 1280;// 默认给个值
	public static int HEIGHT = 800;// 默认给个值
	public static Activity lastActivity;

	public static String userNameStr;
	public static String passWordStr;
	public static String iPass;
	public static boolean fPassAuLogin = false;// 密码自动登录标记
	// 通行证登录相关的
	public static boolean mPassFlag = false;// 现在是密码登录还是Cookie登录，true是密码登录
	public static boolean mPassLoginSuccess = false;// 密码登录是否成功
	public static String mCid = "";// 缓存用户信息
	public static String mUid = "";// 缓存用户信息

	public static String mSSOCookie1;// SSO登录操作返回cookie1
	public static String mSSOCookie2;// SSO登录操作返回cookie2

	public static boolean[] SyncFlagDismiss = { false, false, false };// 是否忽略同步，用户选择了“覆盖”,每一个[]代表一种场景，
																		// 依次为绑定cid组、绑定uid组、解除绑定组

	public static String Test_HTTP_URL = "";// 测试专用Url
	public static boolean needRelogin = false;// 是否需要重新登录
	public static boolean auto_login = true;
	public static boolean isTest = false;// 灰度专用
	public static boolean isPopUpOn = false;// 遮罩服务开关
	public static boolean isFeedBackOn = true;// 反馈版本升级
	public static boolean needLoop = false;// 是否需要轮循
	public static boolean hasInitNetWork = false;// 是否已经初始化过网络

	public static boolean NeedResume = false;
	public static boolean isNeedWrite = true;
	public static User mUser = new User();

	/**
	 * Set in onCreate and returned by getMyApp; null until the application's onCreate runs.
	 */
	private static PadApplication self = null;

	public static final String[] SSO_DIANXIN_IP = { "203.0.113.1" };
	public static final String[] SSO_WANGTONG_IP = { "203.0.113.2" };
	public static final String[] SSO_TIETONG_IP = { "203.0.113.3" };
	public static final String[] SSO_JIAOYUWANG_IP = { "203.0.113.4" };
	public static final String[] MYSTOCKAPI_DIANXIN_IP = { "203.0.113.11", "203.0.113.12", "203.0.113.13",
			"203.0.113.14", "203.0.113.15", "203.0.113.16", "203.0.113.17" };
	public static final String[] MYSTOCKAPI_WANGTONG_IP = { "203.0.113.21", "203.0.113.22", "203.0.113.23",
			"203.0.113.24" };

	// 期货直接去掉的代码
	private static String[] needRemoveCode = { "rb", "wr", "cu", "al", "ru", "fu", "zn", "au", "pb", "ag", "m1", "mm",
			"a1", "am", "c1", "cm", "b1", "bm", "y1", "ym", "l1", "lm", "p1", "pm", "v1", "vm", "j1", "jm", "wt",
			"ws", "cf", "sr", "ta", "ro", "er", "me", "fg", "rm", "rs", "if" };

	// 期货直接去掉的代码 从第三位起算
	private static String[] needRemoveCode2 = { "ZS", "ZC", "ZM", "ZL", "ZW", "ZO", "ZRR", "XC", "XS", "XW", "ZFE",
			"YM", "TU", "FV", "TY", "US", "UL", "CL", "RBO", "NG", "HO", "PA", "PL", "QM", "HR", "GC", "GCM", "MGC",
			"SI", "SIM", "HG", "SGN", "SFN", "CTN", "LCPS", "LZNS", "LALS", "LNKS", "LTNS", "LLDS", "LAAS", "LCPT",
			"LZNT", "LALT", "LNKT", "LTNT", "LLDT", "LCPI", "LZNI", "LALI", "LNKI", "LTNI", "LLDI", "CPRC", "ZHRC",
			"ALRC", "NKRC", "TNRC", "LDRC", "GUL",
			"OIL",
			"PTI", "RBT", "JAU", "JAG", "JPD", "JPT", "JOL", "JKR", "JGS", "CN", "RT", "TF", "FB", "AH", "CU", "ZS",
			"MPM", "AU9995", "AU9999", "PT9995", "AUT5", "AUTD", "AU50", "AG999", "AGTD", "AU100", "AUTN1", "AUTN2" };

	private int statusBarHeight;// 状态栏高度

	private boolean fromWidget = false;
	/**
	 * Newest first, at most 20 entries, each a { code, name } pair, kept that way by
	 * addToVecLaterStock.
	 */
	private Vector<String[]> vecLaterStock = new Vector<String[]>();// 最近浏览的股的列表
	/**
	 * Replaced wholesale by setSelfStockList, so a Vector returned earlier by getSelfStockList no
	 * longer sees changes made after that call.
	 */
	private Vector<String[]> SelfStockList = new Vector<String[]>();// 自选股[][0]是股票code,[][1]股票中文名

	private int stateForLandmine = 0; // 地雷用的

	@Override
	public void onCreate() {
		// Assigned before super.onCreate so getMyApp already returns this instance during the rest
		// of start-up.
		self = this;
		super.onCreate();

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		crashHandler.sendPreviousReportsToServer();

		LoggerFile.configure(this);

		// Any exception from the speed measurement setup is swallowed, so its failure does not
		// stop start-up.
		try {
			NetworkSpeedMeasurement.getInstance().init(getMyApp());
		} catch (Exception e) {
		}

	}

	public static PadApplication getMyApp() {
		return self;
	}

	/**
	 * Operator code 1 gets its single fixed address; any other code picks one of the three other
	 * pools with equal chance, since Math.random()*3 truncates to 0, 1 or 2. Needs self to be set.
	 */
	public static String getSsoIp() {
		switch (Functions.getOperator(self)) {
		case 1:
			return SSO_DIANXIN_IP[0];
		default:
			int i = (int) (Math.random() * 3);
			switch (i) {
			case 0:
				return SSO_WANGTONG_IP[0];
			case 1:
				return SSO_TIETONG_IP[0];
			case 2:
				return SSO_JIAOYUWANG_IP[0];
			default:
				return SSO_WANGTONG_IP[0];
			}
		}
	}

	public static String getMyStockApiIp() {
		String s;
		switch (Functions.getOperator(self)) {
		case 1:
			// Math.random() stays below 1, so the index stays under the length: with 7 entries,
			// 0.99 gives 6.93, truncated to 6.
			s = MYSTOCKAPI_DIANXIN_IP[(int) (Math.random() * MYSTOCKAPI_DIANXIN_IP.length)];
			break;
		default:
			s = MYSTOCKAPI_WANGTONG_IP[(int) (Math.random() * MYSTOCKAPI_WANGTONG_IP.length)];
			break;
		}
		return s;
	}

	public boolean getFromWidget() {
		return fromWidget;
	}

	public void setFromWidget(boolean value) {
		fromWidget = value;
	}

	public void exitAccount() {
		// The nickname is read before the preferences are cleared and written back after the
		// reload, so it survives the clear.
		SharedPreferences settings = getSharedPreferences("eastmoney", MODE_PRIVATE);
		String nickname = settings.getString("nickname", "");
		ShareCache.clearSharePreferences(this);
		ShareCache.reloadResource(this);
		settings.edit().putString("nickname", nickname).commit();
	}

	public void exitClient() {
	}

	/**
	 * 方法功能描述：获取最近浏览的股的列表
	 * 
	 * @return Vector<String[]> 最近浏览的股的列表
	 */
	public Vector<String[]> getVecLaterStock() {
		return vecLaterStock;
	}

	/**
	 * 方法功能描述：添加股票到最近浏览的股的内存中
	 * 
	 * @param code
	 *            String 股票code
	 * @param name
	 *            String 股票名称
	 */
	public void addToVecLaterStock(String code, String name) {

		// 最多20个股
		int len = vecLaterStock.size();
		// An existing entry with the same code is removed first, so the stock moves to the front
		// instead of appearing twice; only the first match is removed.
		for (int i = 0; i < len; i++) {
			if (code.equals(vecLaterStock.elementAt(i)[0])) {
				vecLaterStock.removeElementAt(i);
				break;
			}
		}
		// Drops the last, oldest entry when full. Example: 20 entries and a new code: one is
		// dropped and the insert restores 20; if the code was already present the size is 19 here
		// and nothing is dropped.
		if (vecLaterStock.size() >= 20) {
			vecLaterStock.removeElementAt(vecLaterStock.size() - 1);
		}

		vecLaterStock.add(0, new String[] { code, name });

	}

	/**
	 * 是否需要将该code的股票移除，期货暂时直接移除掉
	 */
	public static boolean stockNeedRemove(String code) {
		if (code == null) {
			return false;
		}
		// Codes of five or more characters are checked from index 2: characters 2-3 against
		// needRemoveCode ignoring case, then the rest against needRemoveCode2 as a case-sensitive
		// prefix. Example: "12cu01" matches "cu"; "12GC99" misses the first list but starts with
		// "GC". Shorter codes are never removed.
		if (code.length() > 4) {
			String prefix = code.substring(2, 4);
			for (String removeCode : needRemoveCode) {
				if (prefix.equalsIgnoreCase(removeCode)) {
					return true;
				}
			}
			String suffix = code.substring(2);
			for (String removeCode : needRemoveCode2) {
				if (suffix.startsWith(removeCode)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 不要期货exchange的自选股
	 */
	public void setSelfStockList(Vector<String[]> stockList) {
		// Builds a new Vector rather than clearing the old one; entries stockNeedRemove accepts
		// are skipped, and kept arrays are stored as given.
		SelfStockList = new Vector<String[]>();
		for (String[] code : stockList) {
			if (!stockNeedRemove(code[0])) {
				SelfStockList.add(code);
			}
		}
	}

	/**
	 * 返回自选股总数
	 * 
	 * @return 自选股总数
	 */
	public int getSelfStockListSize() {
		return SelfStockList.size();
	}

	/**
	 * 返回自选股总数
	 * 
	 * @return 自选股总数
	 */
	public int getVecFreeStockSize() {
		return SelfStockList.size();
	}

	public void initSelfStockList() {
		SelfStockList.clear();
	}

	/**
	 * 方法功能描述：将自选股组里指定股票数据删除
	 * 
	 * @param index
	 *            int 组中需要删除股票的索引位
	 */
	public void removeSelfStockList(int index) {
		// Indexes at or past the end are ignored instead of throwing.
		if (SelfStockList.size() > index) {
			SelfStockList.removeElementAt(index);
		}
	}

	/**
	 * 方法功能描述：将指定股票数据加入自选股组
	 * 
	 * @param stockInfo
	 *            长度为2的String数组（ 0:code 1:名字 ）
	 */
	public void addToSelfStockList(String[] stockInfo) {
		addToFirstSelfStockList(stockInfo);
	}

	/**
	 * 插在最前面
	 */
	public void addToFirstSelfStockList(String[] stockInfo) {
		// Inserts at position 0, shifting existing entries up by one; neither duplicates nor the
		// 500 limit are checked here.
		SelfStockList.add(0, stockInfo);
	}

	/**
	 * 方法功能描述：获取股票信息
	 * 
	 * @param index
	 *            此股票在自选股列表组中的位置
	 * @return String[] 股票信息
	 */
	public String[] getSelfStockList(int index) {
		return SelfStockList.elementAt(index);
	}

	/**
	 * 自选股交换股票的顺序
	 */
	public void changeSelfStockListSeq(int from, int to) {
		// Swaps the two entries rather than moving one: from 0 to 2 on [A,B,C] gives [C,B,A]. Both
		// indexes must be in range.
		String[] tempStock = SelfStockList.elementAt(from);
		SelfStockList.set(from, SelfStockList.elementAt(to));
		SelfStockList.set(to, tempStock);
	}

	/**
	 * 方法功能描述：获取股票name
	 * 
	 * @param index
	 *            股票在组中的索引位置
	 * @return 股票name
	 */
	public String getStockName(int index) {
		return SelfStockList.elementAt(index)[1];
	}

	/**
	 * 方法功能描述：获取股票code
	 * 
	 * @param index
	 *            股票在组中的索引位置
	 * @return 股票code
	 */
	public String getStockCode2(int index) {
		return SelfStockList.elementAt(index)[0];
	}

	/**
	 * 方法功能描述：获取自选股组信息
	 * 
	 * @return Vector<String[]> 自选股信息
	 */
	public Vector<String[]> getSelfStockList() {
		return SelfStockList;
	}

	/**
	 * 方法功能描述：从vecFreeStock结构中移除一条股票信息
	 * 
	 * @param index
	 *            所要删除索引在组中的位置
	 */
	public void removeItemFromVecFreeStock(int index) {
		SelfStockList.removeElementAt(index);
	}

	/**
	 * 方法功能描述：获取所有自选股List
	 * 
	 * @return Vector<String> 自选股List
	 */
	public Vector<String> getVecFreeStock() {
		Vector<String> vecFreeStock = new Vector<String>();
		Vector<String[]> temp = getSelfStockList();
		// Only non-null two-element entries contribute their code; other entries are left out of
		// the result.
		for (int i = 0; i < temp.size(); i++) {
			String[] arr = temp.get(i);
			if (arr != null && arr.length == 2) {
				vecFreeStock.add(arr[0]);
			}
		}
		return vecFreeStock;
	}

	/**
	 * 方法功能描述：自选股交换股票的顺序
	 * 
	 * @param from
	 *            将要被交换的股的索引
	 * @param to
	 *            将要去的索引位
	 */
	public void changeVecFreeStockSeq(int from, int to) {
		String[] tempStock = SelfStockList.elementAt(from);
		SelfStockList.set(from, SelfStockList.elementAt(to));
		SelfStockList.set(to, tempStock);
	}

	/**
	 * 方法功能描述：判断此股票是否在自选股中
	 * 
	 * @param code
	 *            股票code
	 * @return boolean 有关系则true，没有为false
	 */
	public boolean vecFreeStockHasStock(String code) {
		Vector<String[]> temp = getSelfStockList();
		boolean result = false;
		for (int i = 0; i < temp.size(); i++) {
			String[] arr = temp.get(i);
			if (arr != null && arr.length == 2) {
				// Prefix match: the given code counts as present when it starts with a stored
				// code, so stored "123" matches "12345".
				if (code.startsWith(arr[0])) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 方法功能描述：获取股票在自选股列表里的索引位置
	 * 
	 * @param code
	 *            股票code
	 * @return int 股票位置
	 */
	public int getStockIndex(String code) {
		Vector<String[]> temp = getSelfStockList();
		for (int i = 0; i < temp.size(); i++) {
			String[] arr = temp.get(i);
			if (arr != null && arr.length == 2) {
				if (arr[0].equals(code)) {
					return i;
				}
			}
		}
		// A code with no match returns 0, the same value as a match at the first position.
		return 0;
	}

	/**
	 * 方法功能描述：判断自选股是否为空（0个股）
	 * 
	 * @return boolean
	 */
	public boolean VecFreeStockIsEmpty() {
		return SelfStockList.size() == 0;
	}

	/**
	 * 方法功能描述：判断自选股是否为500个股
	 * 
	 * @return boolean
	 */
	public boolean VecFreeStockIsFull() {
		// The 500 limit is only reported here; the insert methods in this class do not consult it.
		return SelfStockList.size() >= 500;
	}

	public int getStateForLandmine() {
		return stateForLandmine;
	}

	public void setStateForLandmine(int stateForLandmine) {
		this.stateForLandmine = stateForLandmine;
	}

	/**
	 * 获取状态栏高度
	 */
	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public void setStatusBarHeight(int value) {
		statusBarHeight = value;
	}

	/**
	 * 是否平板
	 */
	public static boolean isPad(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Inches per side are pixels divided by dots per inch, and the diagonal is truncated to
		// whole inches. Example: 2560 by 1600 at 320 dpi gives 8 and 5 inches, a 9.43 diagonal,
		// truncated to 9, which passes the test below.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		int screenInches = (int) Math.sqrt(x + y);// 屏幕尺寸

		// Needs both a large-or-bigger layout size class and a diagonal above 8 inches.
		return isTablet(context) && screenInches > 8;
	}

	public static boolean isPad(Context context, int size) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		int screenInches = (int) Math.sqrt(x + y);// 屏幕尺寸

		// Same test with a caller-chosen threshold; because of the truncation a 9.9-inch screen
		// fails a size of 9.
		return isTablet(context) && screenInches > size;
	}

	public static boolean isTablet(Context context) {
		// Masks the size class out of screenLayout and accepts LARGE or any larger class.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
