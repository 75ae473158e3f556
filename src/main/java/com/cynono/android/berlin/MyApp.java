/*
 * Holds app-wide state for the stock client as a lazily created singleton ContextWrapper. It keeps
 * static login flags, server host lists, a session map and the list of open activities. Its
 * instance lists cover watchlist codes, self-selected stocks, a recent-browse list capped at 20,
 * and topic codes. The watchlist is re-read from the bridge API on most accesses and split into up
 * to five pages of 20. getMyApp(Context) must create the instance first; InitGubaApp loads the
 * recent list from an XML file on a background thread, and ExitGubaApp and exitClient close the
 * connection and finish every listed activity.
 */
package com.cynono.android.berlin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.elveza.android.berlin.EastmoneyBridger;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.cynono.android.bean.user.User;
import com.cynono.android.data.DataManagerServiceConnection;
import com.cynono.android.data.manager.LoginManager;
import com.cynono.android.data.manager.StockManager;
import com.cynono.android.global.crashhandler.CrashHandler;
import com.cynono.android.guba.model.GubaHotChannel;
import com.cynono.android.stocksync.manager.StockSyncManager;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.elveza.android.util.BlowfishUtil;
import com.cynono.android.util.ScreenReceiver;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 
 * 主要作用：提供APP使用时的一些基本数据和方法
 * 
 */
public class MyApp extends ContextWrapper {

	/**
	 * Holds 0 until setStatusBarHeight is called; nothing here measures it.
	 */
	private int statusBarHeight;
	/**
	 * Each map added here must carry a "Code" entry, because hasGlobalStock calls equals on that
	 * value without a null check.
	 */
	private Vector<HashMap<String,String>> vecGlobalStockTime = new Vector<HashMap<String,String>>();

	/**
	 * The GC may clear a SoftReference under memory pressure, so mReference.get() can return null
	 * later on.
	 */
	public SoftReference<GoBack> mReference = new SoftReference<GoBack>(
			new GoBack());
	/**
	 * Field initializers run before the constructor body, so the watchlist is fetched from the
	 * bridge API while the singleton is being built. That API must be ready before the first
	 * getMyApp call.
	 */
	private Vector<String> vecFreeStock = getVecFreeStock();
	private Vector<String> vecTopicStock = new Vector<String>();
	private Vector<GubaHotChannel> vecHotGuba = new Vector<GubaHotChannel>();

	public static String iPass;
	public static String passWordStr;
	public static String userNameStr;

	// Cookie
	public static String mSSOCookie1;
	public static String mSSOCookie2;

	// 现在状态；
	private int stateForLandmine = 0;

	private boolean isExistUpdate = false;

	private boolean fromWidget = false; // 小部件跳转过来的

	public static final boolean FREE_VERSION = true;
	public static final boolean DEBUG = false;

	/**
	 * Private, so the only way to build an instance is getMyApp(Context); it passes the
	 * application context, and the crash handler is set up once per instance.
	 */
	private MyApp(Context base) {
		super(base);
		onCreate();
	}

	public static final String AT_FOLLOW_USER = "at_follow_user";
	public static final String SESSION_HOT_USER = "session_hot_user";

	/**
	 * Created lazily by getSession, replaced by InitGubaApp and set to null by ExitGubaApp, so the
	 * next getSession after an exit starts an empty map.
	 */
	private static HashMap<String, Object> session;

	/**
	 * Not synchronized; two threads seeing null at the same moment could each install a different
	 * map.
	 */
	public static HashMap<String, Object> getSession() {
		if (null == session) {
			session = new HashMap<String, Object>();
		}
		return session;
	}

	/**
	 * Passing null is allowed; the next getSession then creates a fresh empty map.
	 */
	public static void setSession(HashMap<String, Object> session) {
		MyApp.session = session;
	}
	
	/**
	 * SD卡是否存在
	 * @return
	 */
	public static boolean sdCardIsExsit()
	{
		// Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only reports false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Closed by exitClient and ExitGubaApp whenever it is non-null; it is not reset to null after
	 * closing.
	 */
	public static DataManagerServiceConnection dmsc = null;

	// 是否是第一次运行
	public static boolean isFirstRun = true;

	// 判断是否有新的文章提醒
	public static boolean mHasNewArticle = false;

	// 判断是否最优语音合成
	public static boolean mBestTone = false;

	// 记录登录的用户名、密码
	public static User mUser = new User();

	public static String mLoginType = "";

	public static String mPassKey = "";

	public static Map<String, Bitmap> bmps = new HashMap<String, Bitmap>();

	public static boolean fPassAuLogin = false;

	// 密码登录的状态
	public static boolean mPassFlag = false;
	public static boolean mPassLoginSuccess = false;

	// 客户号ＩＤ
	public static String mCid = "";
	public static String mUid = "";

	// 三个同步提醒标志
	public static boolean[] SyncFlagDismiss = { false, false, false };

	// 测试http地址
	public static String Test_HTTP_URL = "";

	// 是否需要重新登陆
	public static boolean needRelogin = false;

	public static boolean auto_login = true;

	// 测试相关
	public static boolean isTest = false;
	// 是否滚动提示网络错误信息
	public static boolean isPopUpOn = false;
	// 是否接受反馈
	public static boolean isFeedBackOn = true;
	public static boolean needLoop = false;
	public static boolean hasInitNetWork = false;

	/**
	 * Exit paths finish these activities from the end of the list backwards; only ExitGubaApp
	 * clears the list afterwards.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static Activity lastActivity;

	// 服务器地址
	public static String HTTP_URL_HOST = "203.0.113.1:2860";
	public static String HTTP_NEW_INFO = "203.0.113.2:80";
	public static String HTTP_REALTIME_URL_HOST = "203.0.113.3:2860";
	public static String HTTP_HISTORY_URL_HOST = "203.0.113.4:1861";
	public static boolean NeedResume = false;
	public static String HTTP_LandMine_URL_HOST = "203.0.113.5";
	public static String[] REALTIME_SVR_DX_URLS = { "203.0.113.6:2860", "203.0.113.7:2860" };
	public static String[] REALTIME_SVR_WT_URLS = { "203.0.113.3:2860", "203.0.113.4:2860" };
	public static String[] OTHER_SVR_DX_URLS = { "203.0.113.1:2860" };
	public static String[] OTHER_SVR_WT_URLS = { "203.0.113.8:2860" };
	public static String[] REALTIME_SVR_DX_URLS_P = { "203.0.113.6:2860", "203.0.113.7:2860" };
	public static String[] REALTIME_SVR_WT_URLS_P = { "203.0.113.3:2860", "203.0.113.4:2860" };
	public static String[] OTHER_SVR_DX_URLS_P = { "203.0.113.1:2860" };
	public static String[] OTHER_SVR_WT_URLS_P = { "203.0.113.9:2860" };
	public static String[] NEWS_SVR_DX_URLS = { "203.0.113.2:80" };
	public static String[] NEWS_SVR_WT_URLS = { "203.0.113.10:80" };
	public static String[] HISTORY_SVR_DX_URLS = { "203.0.113.7:1861", "203.0.113.11:1861" };
	public static String[] HISTORY_SVR_WT_URLS = { "203.0.113.4:1861", "203.0.113.12:1861" };
	public static String[] HISTORY_SVR_DX_URLS_P = { "203.0.113.7:1861", "203.0.113.11:1861" };
	public static String[] HISTORY_SVR_WT_URLS_P = { "203.0.113.4:1861", "203.0.113.12:1861" };
	public static boolean isWifi = false;
	public static boolean isNeedWrite = true;
	public static boolean hasChangedStock = false;
	public static int LAST_STOCK_GROUP_INFO_SCREEN_INDEX = 0;
	
	/**
	 * Resolves the context through the bridge API and delegates, so it returns the same singleton
	 * as getMyApp(Context).
	 */
	public static MyApp getMyApp() {
		return MyApp.getMyApp(EastmoneyBridger.getApi().getMyAppContext());
	}

	/**
	 * Resets the session and starts the asynchronous recent-list read. That read only loads data
	 * while the recent list is still empty, so calling this again does not duplicate entries.
	 */
	public void InitGubaApp() {
		session = new HashMap<String, Object>();
		StockManager.getInstance().setContext();
		ReadLaterXMLFile();
	}

	/**
	 * Resets network and run flags, then logs out through exitClient, stops stock sync, closes the
	 * connection and finishes activities. The static self is left in place, so later getMyApp
	 * calls return this same instance.
	 */
	public void ExitGubaApp() {
		MyApp.hasInitNetWork = false;
		MyApp.needLoop = false;
		isFirstRun = true;
		ScreenReceiver.bScreenOf_NetOn = false;
		getMyApp().exitClient();
		StockSyncManager.getInstance().stop();
		if (dmsc != null) {
			dmsc.Close();
		}
		// Entries are finished but not removed inside the loop, so the indices stay valid; the
		// clear below empties the list.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i) != null)
				activityList.get(i).finish();
		}
		if (activityList != null)
			activityList.clear();
		if (GoBack.goBackStack != null)
			GoBack.goBackStack.clear();
		isFirstRun = true;
		session = null;
	}

	private void LoadUserInfo() {
		// 加载本地用户名密码
		String UserName = "";
		String Userpsw = "";
		SharedPreferences settings = getSharedPreferences("eastmoney", MODE_PRIVATE);
		if (new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").decryptString(settings
				.getString("PassUsrName", "")) == null) {
			UserName = "";
		} else {
			UserName = new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER")
					.decryptString(settings.getString("PassUsrName", ""));
		}
		if (new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").decryptString(settings
				.getString("PassUsrPswd", "")) == null) {
			Userpsw = "";
		} else {
			Userpsw = new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER")
					.decryptString(settings.getString("PassUsrPswd", ""));
		}

		mUser.setUserName(UserName);
		mUser.setUserPswd(Userpsw);
		mPassFlag = settings.getBoolean("PassFlag", false);
		fPassAuLogin = settings.getBoolean("PassAuLoginFlag", false);
	}

	/**
	 * 应用程序第一次生成时使用
	 */
	public void onCreate() {
		// 初始化异常捕获
		CrashHandler crashHandler = CrashHandler.getInstance();
		// The constructor runs this, so each time the singleton is rebuilt the crash handler is
		// set up again and earlier reports are sent.
		crashHandler.init(getApplicationContext());
		//前一次
		crashHandler.sendPreviousReportsToServer();
	}

	/**
	 * 应用程序退出时使用
	 */
	public void onTerminate() {
		// Once self is null, the next getMyApp(Context) builds a new instance, which re-fetches
		// the watchlist and re-runs onCreate.
		self = null;
	}

	public static boolean isThirdParyLogin() {
		// mLoginType comes from field 11 of the login record; its default "" gives false.
		return mLoginType.equals("tencent") || mLoginType.equals("sina");
	}

	/**
	 * @return 返回整个程序的上下文环境，在其他类中可以取得后调用相关方法
	 * */
	public static synchronized MyApp getMyApp(Context c) {
		// Synchronized so only one instance is created. Only the first caller's context is used,
		// and getLoginData is called once here with its result ignored.
		if (null == self) {
			self = new MyApp(c.getApplicationContext());
			EastmoneyBridger.getApi().getLoginData(c.getApplicationContext());
		}
		return self;
	}

	private static MyApp self = null;

	public boolean VecFreeStockIsFull() {
		// The watchlist counts as full at 500 codes; this check is separate from the 100 returned
		// by getmMaxFreeStockList.
		return vecFreeStock.size() >= 500;
	}

	/**
	 * 是否是大盘指数
	 */
	public static boolean isDaPan(String code) {
		// Case-sensitive prefix test: "SH000001" and "SZ399001" give true, "SZ000001" gives false.
		return code.startsWith("SH000") || code.startsWith("SZ399");
	}

	/**
	 * 免费股票数据里是否有该只股票
	 * */
	public boolean hasGlobalStock(String code) {
		// Linear scan that stops at the first map whose "Code" equals the argument.
		int len = vecGlobalStockTime.size();
		for (int i = 0; i < len; ++i) {
			if (vecGlobalStockTime.get(i).get("Code").equals(code))
				return true;
		}
		return false;
	}
	
	public void addToGlobalStock(HashMap<String,String> hm) {
		// No duplicate check, so callers use hasGlobalStock first if each code must appear once.
		vecGlobalStockTime.add(hm);
	}

	/*******************************************************************
	 * 最近浏览（最大20个，最先加的排在前面）
	 * ******************************************************************
	 */
	private Vector<String[]> vecLaterStock = new Vector<String[]>();

	/**
	 * Returns the live vector, so changes by the caller affect the list kept here.
	 */
	public Vector<String[]> getVecLaterStock() {
		return vecLaterStock;
	}

	/**
	 * Moves an entry to the front with a cap of 20, matching on code only. If the code is at index
	 * 5 of 20 entries, it is removed, leaving 19, nothing is dropped, and the new pair goes to
	 * index 0. A new code in a full list instead drops index 19.
	 */
	public synchronized void addToVecLaterStock(String code, String con) {
		int len = vecLaterStock.size();
		for (int i = 0; i < len; ++i) {
			if (code.equals(vecLaterStock.elementAt(i)[0])) {
				vecLaterStock.removeElementAt(i);
				// After a removal, len is one too large, so stopping here avoids reading past the
				// end. Codes are unique, so there is nothing more to find.
				break;
			}
		}
		if (vecLaterStock.size() >= 20) {
			vecLaterStock.removeElementAt(vecLaterStock.size() - 1);
		}
		vecLaterStock.add(0, new String[] { code, con });
	}

	public boolean isSelfStockEmpty() {
		// Returns true if either list is missing or empty. getVecFreeStock re-reads the watchlist
		// from the bridge, but SelfStockList is tested as currently stored.
		if (null == SelfStockList || null == getVecFreeStock()
				|| SelfStockList.size() == 0 || getVecFreeStock().size() == 0)
			return true;
		return false;
	}

	/**
	 * 股吧列表推荐名称
	 */
	public String[][] getRepeatGubaStrings() {
		// Returns the array itself; each row is {display name, short key}.
		return repeatGubaStrings;
	}

	private String[][] repeatGubaStrings = { { "上证指数", "szzs" },
			{ "A股指数", "agzs" }, { "上证50指数", "sz50" }, { "上证180", "sz180" },
			{ "基金指数", "jjzs" }, { "工业指数", "gyzs" }, { "商业指数", "syzs" },
			{ "地产指数", "dczs" }, { "综合指数", "zhzs" }, { "新综指", "xzy" },
			{ "上证380", "sz380" }, { "国债指数", "gzzs" }, { "180金融", "180jr" },
			{ "治理指数", "zlzs" }, { "180运输", "180yc" }, { "中型综指", "zxzs" },
			{ "180治理", "180zl" }, { "沪公司债", "hgsz" }, { "沪分离债", "hflz" },
			{ "180基建", "180jj" }, { "180资源", "180zy" }, { "180成长", "180cc" },
			{ "180价值", "180jz" }, { "180R成长", "180rcc" }, { "180R价值", "180rjz" },
			{ "上证能源", "szny" }, { "上证材料", "szcl" }, { "上证可选", "szks" },
			{ "上证消费", "szxf" }, { "上证医药", "szyy" }, { "上证电信", "szdx" },
			{ "上证央企", "szyq" }, { "超大盘", "cdp" }, { "上证小盘", "szxp" },
			{ "上证中小", "szzx" }, { "责任指数", "zrzs" }, { "上证民企", "szmq" },
			{ "上证地企", "szdq" }, { "上证国企", "szgq" }, { "全指价值", "qzjz" },
			{ "全R成长", "qrcc" }, { "全R价值", "qrjz" }, { "沪企债30", "hqz30" },
			{ "上证沪企", "czhq" }, { "上证周期", "szzq" }, { "上证龙头", "szlt" },
			{ "上证商品", "szsp" }, { "上证流通", "szlt" } };

	// 股吧列表不推荐的股吧名称
	private String[][] unusedGuba = { { "公用指数", "gyzs" }, { "上证工业", "szgy" },
			{ "上证信息", "szxx" }, { "大盘等权", "dpdq" }, { "上证资源", "szzy" },
			{ "消费80", "xf80" }, { "能源等权", "nydq" }, { "电信等权", "dxdq" },
			{ "中证100", "zz300ny100" }, { "中证500", "zz500" },
			{ "中证800", "zz800" }, { "300能源", "" }, { "300材料", "300cl" },
			{ "300工业", "300gy" }, { "300可选", "300kx" }, { "300消费", "300xf" },
			{ "300医药", "300yy" }, { "300信息", "300xx" }, { "300电信", "300dx" },
			{ "300公用", "300gy" }, { "300成长", "300cz" }, { "300价值", "300jz" },
			{ "300R成长", "300rcz" }, { "300R价值", "300rjz" },
			{ "中证红利", "zzhl" }, { "公司债", "gsz" }, { "基本面50", "jbm50" },
			{ "中证央企", "zzyq" }, { "央企100", "yq100" },
			{ "中证能源", "zzny" }, { "中证材料", "zzcl" },
			{ "中证工业", "zzgy" }, { "中证可选", "zzkx" },
			{ "中证消费", "zzxf" }, { "中证医药", "zzyy" },
			{ "中证信息", "zzxx" }, { "中证电信", "zzdx" },
			{ "中证公用", "zzgy" }, { "中证民企", "zzmq" }, { "民企200", "mq200" },
			{ "内地地产", "nddc" }, { "内地农业", "ndny" }, { "300基建", "300jj" },
			{ "300银行", "300yh" }, { "300地产", "300dc" },
			{ "中证地企", "zzdq" }, { "中证国企", "zzgq" }, { "300运输", "300ys" },
			{ "创业成长", "cycz" }, { "银行99", "yh99" }, { "中证龙头", "zzlt" },
			{ "中证上游", "zzsy" }, { "中证中游", "zzzy" }, { "中证下游", "zzxy" },
			{ "基本200", "jb200" }, { "基本400", "jb400" }, { "基本600", "jb600" },
			{ "300周期", "300zq" }, { "300非周", "300fz" },
			{ "ESG 40", "esg40" }, { "等权90", "dq90" }, { "300沪市", "300hs" },
			{ "技术领先", "jslx" } };

	public String[][] getUnusedGuba() {
		return unusedGuba;
	}

	/**
	 * Exposed through getmMaxFreeStockList; five pages of 20 in vecFreeStockList also make 100.
	 */
	private int maxFreeStockList = 100;

	/**
	 * Each call replaces the field with the bridge's vector, so the methods built on it act on
	 * that shared list. Only this fetch is synchronized, not what callers do with the result.
	 */
	public synchronized Vector<String> getVecFreeStock() {

		vecFreeStock = EastmoneyBridger.getApi().getVecFreeStock();
		return vecFreeStock;
	}

	public void setVecFreeStock(Vector<String> vecFreeStock) {
		this.vecFreeStock = vecFreeStock;
	}

	public Vector<GubaHotChannel> getVecHotGuba() {
		return vecHotGuba;
	}

	public void setVecHotGuba(Vector<GubaHotChannel> vecHotGuba) {
		this.vecHotGuba = vecHotGuba;
	}

	public String getVecFreeStockCode(int iIndex) {
		return getVecFreeStock().get(iIndex);
	}

	public int getStockIndex(String code) {
		return getVecFreeStock().indexOf(code);
	}

	public String getStockCode(int index) {
		return getVecFreeStock().elementAt(index);
	}

	public void removeFromVecFreeStock(String code) {
		getVecFreeStock().remove(code);
	}
	
	public void removeItemFromVecFreeStock(int index) {
		getVecFreeStock().removeElementAt(index);
	}

	/**
	 * Inserts at index 0, the same as addToFirstVecFreeStock.
	 */
	public void addToVecFreeStock(String item) {

		addToFirstVecFreeStock(item);
	}

	public void addToFirstVecFreeStock(String item) {
		getVecFreeStock().add(0, item);
	}

	/**
	 * Appends the two index codes to the end of whatever the bridge list already holds.
	 */
	public void initVecFreeStock() {
		getVecFreeStock().add("SH000001");
		getVecFreeStock().add("SZ399001");
	}
	
	/**
	 * Swaps two positions; from == to leaves the list unchanged, and an out-of-range index throws.
	 * The first read uses the field before getVecFreeStock refreshes it.
	 */
	public void changeVecFreeStockSeq(int from, int to) {
		String tempStock = vecFreeStock.elementAt(from);
		getVecFreeStock().set(from, vecFreeStock.elementAt(to));
		getVecFreeStock().set(to, tempStock);
	}


	public boolean VecFreeStockIsEmpty() {
		return getVecFreeStock().size() == 0;
	}

	public boolean isVecFreeStockHasStock(String code) {
		return getVecFreeStock().contains(code);
	}
	
	public int getVecFreeStockSize() {
		return getVecFreeStock().size();
	}
	public int getSelfStockSize() {
		return getSelfStockList().size();
	}

	// 分页后的免费股票列表
	private Vector<String>[] vecFreeStockList = new Vector[5];

	public void initVecFreeStockList() {

		for (int i = 0; i < vecFreeStockList.length; i++) {
			vecFreeStockList[i] = new Vector<String>();
		}
	}

	public Vector<String>[] getVecFreeStockList() {

		return vecFreeStockList;
	}

	public Vector<String> getVecFreeStockList(int reqPageIndex) {

		// Maps an item index to its page: 45 / 20 gives page 2. Index 100 or more runs past the
		// five pages and throws.
		return vecFreeStockList[reqPageIndex / 20];
	}

	public Vector<String> getElementAtvecFreeStockList(int pageIndex) {
		// Copies the first min(20, size) codes from the field as it stands, without refreshing
		// from the bridge.
		Vector<String> rFreeStock = new Vector<String>();
		if (vecFreeStock.size() >= 20) {
			for (int i = 0; i < 20; ++i) {
				rFreeStock.add(i, vecFreeStock.get(i));
			}
		} else {
			int len = vecFreeStock.size();
			for (int i = 0; i < len; ++i) {
				rFreeStock.add(i, vecFreeStock.get(i));
			}
		}
		return rFreeStock;
	}

	public String getElementAtVecFreeStock(int index) {
		// Returns null past the end; a negative index still throws.
		if (index >= getVecFreeStock().size()) {
			return null;
		}
		return getVecFreeStock().get(index);
	}

	public void changeVecFreeStockList() {

		// Capped at the five page slots. For example, 130 codes need 7 pages, so 5 is passed on.
		int pageCount = Math.min(getFreePageCount(), vecFreeStockList.length);
		setVecFreeStockList(pageCount);
	}

	/**
	 * Ceiling of size / 20, with a minimum of 1: 0 gives 1, 40 gives 2, 41 gives 3.
	 */
	public int getFreePageCount() {

		int iFreePageSum = 0;
		int iFreeStockSum = vecFreeStock.size();
		int reqeustNumber = 20;
		if (iFreeStockSum == 0) {
			iFreePageSum = 1;
		} else {
			if (iFreeStockSum % reqeustNumber == 0) {
				iFreePageSum = iFreeStockSum / reqeustNumber;
			} else {
				iFreePageSum = iFreeStockSum / reqeustNumber + 1;
			}
		}

		return iFreePageSum;

	}

	/**
	 * Requires initVecFreeStockList to have run and pageCount to be at most 5. Every page is
	 * emptied, then pages are refilled in order from the field.
	 */
	public void setVecFreeStockList(int pageCount) {

		int i,j,k,tmp=0;

		int reqeustNumber = 20;

		for (i = 0; i < 5; i++) {
			vecFreeStockList[i].clear();
		}

		// With one page, every code goes to page 0, however many there are.
		if (pageCount == 1) {
			tmp = 0;
			for (i = 0; i < vecFreeStock.size(); i++) {
				vecFreeStockList[tmp].addElement(vecFreeStock
						.elementAt(i));
			}
		} else {
			tmp = 0;
			for (i = 0; i < pageCount; i++) {
				// The last page takes all remaining codes. With 130 codes and pageCount 5, page 4
				// gets indices 80 to 129, which is 50 entries.
				if (i == pageCount - 1) {
					for (j = i * reqeustNumber; j < vecFreeStock.size(); j++) {
						vecFreeStockList[tmp].addElement(vecFreeStock
								.elementAt(j));
					}
					tmp++;
				} else {
					// Earlier pages each take exactly 20, starting at i * 20.
					for (k = i * reqeustNumber; k < i * reqeustNumber
							+ reqeustNumber; k++) {
						vecFreeStockList[tmp].addElement(vecFreeStock
								.elementAt(k));
					}
					tmp++;
				}
			}
		}
	}

	/*******************************************************************
	 * 自选股
	 * ******************************************************************
	 */
	private Vector<String[]> SelfStockList = new Vector<String[]>();

	public int getSelfStockListSize() {
		return SelfStockList.size();
	}
	
	public void setSelfStockList(Vector<String[]> selfStockList) {
		this.SelfStockList = selfStockList;
	}

	public void removeSelfStockList(int index) {
		SelfStockList.removeElementAt(index);
	}

	public void addToSelfStockList(String[] item) {

		addToFirstSelfStockList(item);
	}

	public void addToFirstSelfStockList(String[] item) {
		// New entries go to the front, so index 0 is the most recently added.
		SelfStockList.add(0, item);
	}

	public String[] getSelfStockList(int index) {
		return SelfStockList.elementAt(index);
	}
	
	public void changeSelfStockListSeq(int from, int to) {
		String[] tempStock = SelfStockList.elementAt(from);
		SelfStockList.set(from, SelfStockList.elementAt(to));
		SelfStockList.set(to, tempStock);
	}

	/*
	 * 获得自选的名称（按页，每页20个）
	 */
	public String getStockName(int pageIndex, int index) {
		// Flat index is page * 20 + index: page 1, index 3 reads entry 23. This reads the stored
		// field without a refresh.
		int i = pageIndex * 20 + index;
		return SelfStockList.get(i)[1];
	}

	/*
	 * 获得自选的名称
	 */
	public String getStockName(int index) {
		// Unlike the paged overload, this first re-reads the list from the bridge.
		String[] stockNoName=getSelfStockList().elementAt(index);
		return stockNoName[1];
	}
	
	public String getStockCode2(int index) {
		String[] stockNoName=getSelfStockList().elementAt(index);
		return stockNoName[0];
	}

	public int getSelfStockCount() {
		// Refreshes the field from the bridge before counting, as getSelfStockList() does.
		SelfStockList = EastmoneyBridger.getApi().getAllSelfStock();
		return SelfStockList.size();
	}

	public Vector<String[]> getSelfStockList() {
		SelfStockList = EastmoneyBridger.getApi().getAllSelfStock();
		return SelfStockList;
	}

	public int getmMaxFreeStockList() {
		return maxFreeStockList;
	}

	public Vector<String> getVecTopicStock() {
		return vecTopicStock;
	}

	public void setVecTopicStock(Vector<String> vecTopicStock) {
		this.vecTopicStock = vecTopicStock;
	}

	public boolean isVecTopicHasItem(String item) {
		return vecTopicStock.contains(item);
	}

	public void addTopicStock(String code) {
		// Adds only codes not already present, so the list holds no duplicates.
		if (!this.isVecTopicHasItem(code))
			vecTopicStock.add(code);
	}
	public void cleanTopicStock() {
		vecTopicStock.clear();
	}

	public void delTopicStock(String code) {
		if (this.isVecTopicHasItem(code))
			vecTopicStock.remove(code);
	}


	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public void setStatusBarHeight(int value) {
		statusBarHeight = value;
	}

	public void exitClient() {
		// Unlike ExitGubaApp, this leaves activityList, the session and the run flags untouched.
		ScreenReceiver.bScreenOf_NetOn = false;
		LoginManager.getInstance().reset();
		if (dmsc != null) {
			dmsc.Close();
		}
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i) != null)
				activityList.get(i).finish();
		}
	}

	public boolean isExistUpdate() {
		return isExistUpdate;
	}

	public void setExistUpdate(boolean value) {
		isExistUpdate = value;
	}

	// 现在状态；
	public int getStateForLandmine() {
		return stateForLandmine;
	}

	public void setStateForLandmine(int stateForLandmine) {
		this.stateForLandmine = stateForLandmine;
	}

	/**
	 * Returns "" if the package lookup fails.
	 */
	public String getAppVersion() {
		String version = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getAppName(Context mContext) {
		// The single-argument URLEncoder.encode uses the platform default charset.
		return URLEncoder.encode("示例应用");
	}

	/**
	 * Returns "" when the package cannot be found.
	 */
	public static String getVersionName(Context mContext) {
		String sLocalVersion = "";

		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			sLocalVersion = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}

		return sLocalVersion;
	}

	public boolean getFromWidget() {
		return fromWidget;
	}

	public void setFromWidget(boolean value) {
		fromWidget = value;
	}

	private final String GUBA_LATER_STOCK_XML = "guba_later_stock.xml";

	public void ReadLaterXMLFile() {
		// Runs off the calling thread and reads through self, so the singleton must exist when the
		// thread runs. Entries may arrive after InitGubaApp returns.
		Thread readThread = new Thread(new Runnable() {

			@Override
			public void run() {

					try {
						File later_file = new File(self.getFilesDir(),
								GUBA_LATER_STOCK_XML);// 股吧最近浏览文件
						// Skips loading when the list already has entries, so a second call does
						// not add the file's contents twice.
						if (self.getVecLaterStock().size() == 0) {
							if (later_file.exists()) {
								Logger.d("从文件读取，最近浏览列表。。。");
								InputStream input = self
										.openFileInput(GUBA_LATER_STOCK_XML);

								try {
								InputSource is = new InputSource(input);
								SAXParserFactory spf = SAXParserFactory
										.newInstance();
								SAXParser sp = spf.newSAXParser();
								XMLReader xr = sp.getXMLReader();
								// 不加载外部实体
								xr.setEntityResolver(new EntityResolver() {
									@Override
									public InputSource resolveEntity(String publicId, String systemId) {
										return new InputSource(new StringReader(""));
									}
								});
								StockListParserHandler myExampleHandler = new StockListParserHandler();
								xr.setContentHandler(myExampleHandler);
								xr.parse(is);

								ArrayList<Stock> stockNumList = myExampleHandler
										.getList();

								// addToVecLaterStock() puts each entry in front, so the file
								// (newest first) is added from its end to keep its order.
								for (int i = stockNumList.size() - 1; i >= 0; i--) {
									self.addToVecLaterStock(stockNumList.get(i)
											.getStockNum(), stockNumList.get(i)
											.getStockName());
								}
								} finally {
									// Closes the stream whether parsing succeeds or throws.
									input.close();
								}
							}

						}
					} catch (Exception e) {
						// Any failure is only printed; entries added before the failure stay in
						// the list.
						e.printStackTrace();
					}
			}
		});
		readThread.start();
	}
	public boolean isAdded(String code) {
		// Converts the code to its local form, then checks the topic list and the watchlist.
		String CODE = SyncStockUtil.ConvertToLocStr(code);
		return this.isVecTopicHasItem(CODE)
				|| this.getMyApp().isVecFreeStockHasStock(CODE);
	}

	public void logoutData() {

		// Clears the three login flags and the topic list, and blanks PI and VUser; user name and
		// password are kept.
		mPassLoginSuccess = false;
		mPassFlag = false;
		fPassAuLogin = false;
		this.getMyApp().cleanTopicStock();
		mUser.setPI("");
		mUser.setVUser("");
	}

	public void initLoginData() {
		// Expects a pipe-separated record: 0 user name, 1 password, 2 "true" when logged in, 8
		// uid, 9 nickname, 10 pass key, 11 login type, 12 PI, 13 V flag. Fields 3 to 7 are not
		// read. A null record or one with fewer than three fields throws, which is caught and
		// logged, and fields already set are kept.
		String strLoginData = EastmoneyBridger.getApi().getLoginData(this);
		try {
			String[] Data;
			// The pipe is escaped because split takes a regex. Trailing empty fields are dropped,
			// so the length checks below also handle missing tail fields.
			Data = strLoginData.split("\\|");
			mUser.setUserName(Data[0]);
			mUser.setUserPswd(Data[1]);
			if ("true".equals(Data[2])) {

				mPassLoginSuccess = true;
				mPassFlag = true;
				fPassAuLogin = true;

			} else {
				// Clears mPassFlag, so the PI and V-user steps below are skipped for a logged-out
				// record.
				logoutData();
			}
			if (Data.length > 8) {
				mUid = Data[8];
			} else {
				mUid = "";
			}
			if (Data.length > 9) {
				mUser.setNickName(Data[9]);
			} else {
				mUser.setNickName("");
			}
			if (Data.length > 10) {
				mPassKey = Data[10];
			} else {
				mPassKey = "";
			}
			if (Data.length > 11) {
				mLoginType = Data[11];
			} else {
				mLoginType = "";
			}
			// Set only when logged in and the field is non-empty; otherwise PI keeps its previous
			// value.
			if (Data.length > 12 && mPassFlag && StrUtils.isNotEmpty(Data[12])) {
				mUser.setPI(Data[12]);
			}
			if (Data.length > 13 && mPassFlag && "true".equals(Data[13])) {

				mUser.setVUser("10001");
			}
			Logger.d("LOGIN_DATA loaded");
		} catch (Exception e) {
			Logger.d("LOGIN_DATA = error");
		}
	}

	public boolean isLogin() {
		// Makes sure the singleton exists; on first creation this also calls getLoginData. Being
		// logged in then needs both mPassFlag and a non-empty uid.
		getMyApp();
		return mPassFlag && StrUtils.isNotEmpty(mUid);
	}


}
