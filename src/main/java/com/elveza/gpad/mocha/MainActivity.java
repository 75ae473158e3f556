/*
 * Runs the main screen: a TabHost whose thirteen tabs each host a child activity through a
 * LocalActivityManager, with one RadioButton per tab whose single selection is kept by hand in
 * onCheckedChanged. onCreate builds the tabs, buttons, title bar, stock database and search popup
 * in that order, then starts the table update and the server requests, and starts a worker thread
 * that answers search typing. The worker and the UI thread share the search flags, the database
 * field and the runnable's monitor, and results return through setDataFromLocalHandler.
 * dispatchTouchEvent measures horizontal fling speed and either feeds touches to an open chart
 * fragment or clears the fragment stack.
 */
package com.elveza.gpad.mocha;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.VelocityTrackerCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.adapter.SearchResultAdapter;
import com.elveza.android.analyse.LogEvent;
import com.elveza.android.analyse.PhoneInfoManager;
import com.elveza.android.api.StockQuoteAPI;
import com.elveza.android.berlin.EastmoneyBridger;
import com.elveza.android.berlin.Stock;
import com.cynono.android.data.manager.LoginManager;
import com.cynono.android.data.manager.StockManager;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.pm.NotificationService;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.server.EmServerInfo;
import com.elveza.android.sharecache.ShareCache;
import com.elveza.android.stockquery.ChooseServer;
import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockQueryHelper.QueryResult;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.update.EmDownloader;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.CustomFragmentManger;
import com.cynono.android.util.log.Logger;
import com.elveza.gpad.login.LoginActivity;
import com.elveza.gpad.setting.SettingActivity;
import com.elveza.gpad.speed.NSMInPadActivity;
import com.elveza.gpad.ui.base.HttpListenerActivity;
import com.elveza.gpad.ui.fragment.FragmentChart;
import com.cynono.android.guba4pad.activity.GubaPMainTabsActivity;
import com.infocollection.PhoneInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页各菜单页面的跳转，帐户设置，检查更新，搜索的入口，滑动手势处理
 */
public class MainActivity extends HttpListenerActivity implements OnCheckedChangeListener, OnClickListener {
    /**
     * Buttons of the side menu, one per tab. Index i here, tabStr[i], the intent array in
     * setupIntent and ActionEvent.SHY_LEFT_HOME[i] must all name the same section, so these lists
     * must keep the same order and length.
     */
    private static final int[] radio = new int[] {
            R.id.btn_home, R.id.btn_selfstock, R.id.btn_myguba, R.id.btn_hsgg, R.id.btn_hsbk, R.id.btn_hsindex,
            R.id.btn_news, R.id.btn_data, R.id.btn_xgipo, R.id.btn_yjbg, R.id.btn_qqgs, R.id.btn_hkmarket,
            R.id.btn_guoneiqh
    };
    /**
     * Tab tags. onCheckedChanged switches tabs by these strings and loops over this array's length
     * when it checks the buttons, so it must stay exactly as long as radio.
     */
    private static final String[] tabStr = new String[] {
            "home", "selfstock", "guba", "hsgg", "hsbk", "hsindex", "news", "data", "xgipo", "yjbg", "qqgs",
            "hkmarket", "guzhiqh"
    };
    /**
     * Also set by initMode. onCheckedChanged uses it to decide which buttons to leave alone when a
     * button is unchecked.
     */
    private int mCurrent = 0; //mCurrent:当前选中的栏目
    /**
     * Runs the tabs' child activities. onCreate, onResume, onPause and onDestroy forward their
     * lifecycle calls to it, so the embedded activities follow this one.
     */
    private LocalActivityManager localActivity;
    private TabHost mHost;
    private RadioButton[] mRadioButtons;
    private Context mContext = this;
    /**
     * Static references that onCreate points at this activity, for code that needs the running
     * main screen.
     */
    public static MainActivity instance, mSelf, A;

    private Intent mHomeIntent;
    private Intent mSelfstockIntent;
    private Intent mGubaIntent;
    private Intent mHsggIntent;
    private Intent mHsbkIntent;
    private Intent mHsindexIntent;
    private Intent mNewsIntent;
    private Intent mDataIntent;
    private Intent mXGIPO;
    private Intent mYjbgIntent;
    private Intent mQQgsIntent;
    private Intent mHKmarketIntent;
    private Intent mGuoNeiqhIntent;

    /**
     * Stock lookup database read by the search worker. initDatabase opens it or swaps it, and the
     * swap happens under the worker's lock.
     */
    private SQLiteDatabase database;
    private StockTableUpdater updater;
    private EditText et_search;

    private Button titleSettingButton, titleRigistBtn, titleLoginBtn;
    private TextView userInfo;
    private ImageView iv_search_delete, iv_search_delete_pop, iv_logo;
    private EditText et_search_pop;
    private ListView lv_search_list;
    private TextView tv_search_nothing;
    private InputMethodManager imm;// 软键盘管理
    /**
     * Set on each text change and cleared by the worker when it takes the query. Because the
     * worker reads it under the runnable's lock, a change made during a query causes one more
     * pass.
     */
    private boolean is_searchinput = false;// 在搜索框中添加内容
    private QueryResultRunnable mQueryResultRunnable;
    private SearchResultAdapter mSearchResultAdapter;
    private PopupWindow search_pop_window;
    /**
     * Backs the search adapter. Only setDataFromLocalHandler replaces its content, on the UI
     * thread, while the worker builds separate lists.
     */
    private ArrayList<Stock> mQueryResults = new ArrayList<Stock>();
    /**
     * bRunning keeps the search worker looping until onDestroy. bPause, set in onPause and cleared
     * in onResume, makes the worker skip queries while the screen is hidden.
     */
    private boolean bRunning = true;
    private boolean bPause = false;
    public SelfPopWindowManager mSelfPopWindowManager;

    /**
     * Set when the user picks the update item. The main handler starts the download only while
     * this is true and clears it first, so one pick starts one download.
     */
    public static boolean clickedUpdate = false;
    private PopupWindow mSettingPopupWindow;

    /**
     * Timer thread that fires task1 once, 1200 ms after initAppInfo schedules it. The task only
     * posts to handler, so the real work runs on the UI thread.
     */
    Timer timer1 = new Timer();
    TimerTask task1 = null;

    /**
     * Shows failures reported by the auto-login that initAppInfo starts. what == -1 means wrong
     * credentials; any other code is treated as a failed self-stock sync and only shows its
     * message.
     */
    public Handler ErrorHandler = new Handler() {
        public void handleMessage(final android.os.Message msg) {

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            String s;
            if (msg.what == -1) {
                s = "用户名或密码错误，请重新输入。";
            } else {
                s = "自选股同步失败，请重试。";
            }
            final int iMsgId = msg.what;

            alertDialogBuilder.setMessage(s);
            alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the credential error resets the session. Password, PI, login flags and
                    // permission level are cleared in memory and in the saved preferences, the
                    // self-stock list falls back to the local one, and the login screen opens with
                    // PswdError set so it can explain why.
                    switch (iMsgId) {
                        case -1:
                            PadApplication.mUser.setUserPswd("");
                            PadApplication.mUser.setPI("");
                            PadApplication.mPassLoginSuccess = false;
                            PadApplication.mPassFlag = false;
                            PadApplication.fPassAuLogin = false;
                            PadApplication.mUser.setPermissionStatus((byte) 0);

                            SharedPreferences settings = getSharedPreferences("eastmoney", MODE_PRIVATE);
                            settings.edit().putBoolean("PassAuLoginFlag", false).putBoolean("PassFlag", false)
                                    .putInt("UserLevel", 0).commit();

                            StockManager.getInstance().reset2LocalStockList();

                            LoginManager.getInstance().setGoBack();

                            final Intent intent = new Intent();
                            final Bundle bundle = new Bundle();
                            bundle.putBoolean("PswdError", true);
                            intent.putExtras(bundle);
                            intent.setClass(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                }
            }).show();

            super.handleMessage(msg);
        }
    };

    /**
     * Receives both the startup timer message and the direct message from the update menu item. It
     * acts only when clickedUpdate is set, so the timer message does nothing unless the user has
     * already asked for an update.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (clickedUpdate) {
                clickedUpdate = false;
                closeProgress();
                EmDownloader.newInstance().start();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Style codes passed to getPopupWindowInstance and initPopupWindow to choose between the
     * settings popup and the logo popup.
     */
    private int pop_Setting = 1;
    private int pop_Logo = 2;

    /**
     * Runs on the UI thread. A message carrying a list (from the worker) replaces mQueryResults. A
     * message with a null obj (sent after the popup opens or after delete is pressed) only
     * re-applies visibility to the results already held.
     */
    private final Handler setDataFromLocalHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                mQueryResults.clear();
                mQueryResults.addAll((ArrayList<Stock>) msg.obj);
                mSearchResultAdapter.notifyDataSetChanged();
            }
            Log.e("troy", "显示------->mQueryResults.size():" + mQueryResults.size());
            if (mQueryResults.size() == 0) {
                tv_search_nothing.setVisibility(View.VISIBLE);
                String strSearchNothing = null;
                // With no results, an empty search box shows a prompt to type, and a non-empty one
                // shows that nothing matched.
                strSearchNothing = et_search_pop.getText().toString().equals("") ? "请输入内容" : "查无数据";

                tv_search_nothing.setText(strSearchNothing);
                lv_search_list.setVisibility(View.GONE);
            } else if (mQueryResults.size() != 0) {
                tv_search_nothing.setVisibility(View.GONE);
                lv_search_list.setVisibility(View.VISIBLE);
                mSearchResultAdapter.notifyDataSetChanged();
            }
        }
    };


    // onCreate():创建一个Activity时执行
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static references are set first, so code reached during the setup below can already
        // find this activity.
        A = mSelf = this;
        setContentView(R.layout.ui_maintab);
        ShareCache.intLocalSelfStock(this);
        EastmoneyBridger.setEastmoneyApi(new StockQuoteAPI());

        // 设置资源文件（颜色、各自选股、logo、部分图标等）
        ShareCache.reloadResource(mContext);

        mHost = (TabHost) findViewById(android.R.id.tabhost);
        // for activity LifeCycle

        localActivity = new LocalActivityManager(this, true);
        // dispatchCreate must come before TabHost.setup(localActivity), and setup must come before
        // setupIntent adds tabs whose content is an activity intent.
        localActivity.dispatchCreate(savedInstanceState);
        mHost.setup(localActivity);

        setupIntent();

        // initRadios fills mRadioButtons, which initMode(0) then needs. Checking the first button
        // fires onCheckedChanged and shows the home tab.
        initRadios();

        initMode(0);

        initFragment();

        setupTitleBar();

        // The database is opened before the search popup and before init() starts the table
        // update, so initDatabase sees whether an update from earlier is still running.
        initDatabase();
        initSearchList_pop();

        init();

        // The shortcut is handled only while hasShortCut is still false in preferences.
        // addShortCut sets it, but if the launcher already shows a shortcut the flag stays false
        // and the launcher check runs again on the next start.
        SharedPreferences share = getSharedPreferences("addShortcut", MODE_PRIVATE);
        Boolean b = share.getBoolean("hasShortCut", false);

        // 第一次运行的时候
        if (!b) {
            if(!hasShortCut()){
                deleteShortcut();
                addShortCut();
            }
        }

        // The search worker starts after the search popup exists. It then waits until
        // afterTextChanged sets is_searchinput and notifies it.
        mQueryResultRunnable = new QueryResultRunnable();
        new Thread(mQueryResultRunnable).start();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        instance = this;

        ViewConfiguration set = ViewConfiguration.get(this);
        // Upper bound that dispatchTouchEvent passes to computeCurrentVelocity.
        mMaxVelocity = set.getScaledMaximumFlingVelocity();
        openPushedStock(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A notification delivered while this activity already exists arrives here rather than in
        // onCreate, so the pushed stock is opened on both paths.
        super.onNewIntent(intent);
        openPushedStock(intent);
    }

    /**
     * 个股提醒的通知带着 "stock"：打开该股页面
     */
    private void openPushedStock(Intent intent) {
        // Only intents carrying a Stock under "stock" open the chart fragment. Any other intent,
        // including a normal launch, changes nothing.
        Stock stock = (Stock) intent.getSerializableExtra("stock");
        if (stock != null)
            CustomFragmentManger.openChartFragment(true, getSupportFragmentManager(), "chart", stock);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing bPause does not wake the search worker; it searches again on the next text
        // change. The title bar is refreshed because login or logout may have happened in another
        // activity.
        bPause = false;
        initTitleBarUserInfo();

        if (localActivity != null)
            localActivity.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The worker skips queries from here until onResume. Child activities are told whether
        // this activity is finishing.
        bPause = true;
        if (localActivity != null)
            localActivity.dispatchPause(isFinishing());
        sendLogs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops the query thread's loop; the notify below wakes it from wait().
        bRunning = false;
        // notify requires the runnable's monitor, so it is called inside synchronized; without the
        // lock it would throw IllegalMonitorStateException.
        synchronized (mQueryResultRunnable) {
            mQueryResultRunnable.notify();
        }
        if (localActivity != null)
            localActivity.dispatchDestroy(isFinishing());
    }

    /**
     * void
     * Title: init
     * Description:初始化更新数据的任务
     */
    private void init() {

        // 更新数据库
        updater = StockTableUpdater.getInstance(this);
        // Starts the stock table update. When it finishes, the handler that initDatabase installed
        // reopens the database.
        updater.startUpdate();
        initAppInfo();
        // 启动推送服务
        startService(NotificationService.getIntent().setPackage(getPackageName()));

        TimeManager.checkAndUpateVactionsList(this);
        // 请求从服务器拿时间并记录
        List<StructRequest> structList = new ArrayList<StructRequest>();
        // Both requests go out in one CommonRequest with server type 1. httpCompleted reads the
        // reply to type 5023 as a date and a time, and the reply to 5043, whose request carries a
        // single int 0, as four address bytes.
        StructRequest timeRequest = new StructRequest(5023); // nType为请求协议类型
        timeRequest.setServerType((byte) 1);
        structList.add(timeRequest);

        StructRequest ipRequest = new StructRequest(5043); // nType为请求协议类型
        ipRequest.setServerType((byte) 1);
        ipRequest.writeInt(0);
        structList.add(ipRequest);

        StructRequest[] requests = new StructRequest[structList.size()];
        structList.toArray(requests);
        RequestInterface request = new CommonRequest(requests, 0, true,
                true);
        sendRequest(request);
    }

    private void initAppInfo() {

        // The task only posts to handler, which does nothing unless an update has been requested
        // by then.
        task1 = newTimerTask1();
        timer1.schedule(task1, 1200);

        // Auto-login runs only when it was saved as enabled, and its failures come back to
        // ErrorHandler.
        if (PadApplication.fPassAuLogin) {
            LoginManager.getInstance().Login(ErrorHandler);
        }
    }

    /**
     * Returns true only when an active network exists, reports isConnected and is in state
     * CONNECTED. A missing service or any exception gives false.
     */
    private boolean isConnect(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        // 当前网络是连接的
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    TimerTask newTimerTask1() {
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        return task;
    }

    private void deleteShortcut() {
        // The removal broadcast names this activity's class as the shortcut target, with the app
        // name as the title.
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClassName(this, this.getClass().getName());

        Intent shortcut = new Intent(
                "com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

        sendBroadcast(shortcut);
    }
    /**
     * Searches the content providers of every installed package for one whose read or write
     * permission equals the given string. The break leaves only the inner loop, so a later package
     * can overwrite the result and the last match wins. A null permission, or no match, gives
     * null.
     */
    private String getAuthorityFromPermission(Context context,
                                              String permission) {
        if (permission == null)
            return null;
        // 取最后一个匹配该权限的provider的authority
        String authority = null;
        List<PackageInfo> packInfos = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_PROVIDERS);
        for (PackageInfo info : packInfos) {
            ProviderInfo[] providers = info.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    if (permission.equals(provider.readPermission)) {
                        authority = provider.authority;
                        break;
                    }
                    if (permission.equals(provider.writePermission)) {
                        authority = provider.authority;
                        break;
                    }
                }
            }
        }
        return authority;
    }

    /**
     * Queries the launcher's favorites table for a row titled with the app name, using the
     * authority found through the launcher's read-settings permission. If no authority is found it
     * returns false at once. If the query returns no cursor it retries a fixed launcher2
     * authority. Any exception is swallowed and also gives false.
     */
    public boolean hasShortCut() {
        boolean result = false;
        try {
            ContentResolver cr = getContentResolver();
            String AUTHORITY = getAuthorityFromPermission(this,
                    "com.android.launcher.permission.READ_SETTINGS");
            if (AUTHORITY == null)
                return false;
            final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                    + "/favorites?notify=true");
            Cursor c = cr.query(CONTENT_URI, null, "title=?",
                    new String[] {
                        getString(R.string.app_name)
                    }, null);
            if (c == null) {
                String newUriStr = "content://com.android.launcher2.settings/favorites?notify=true";
                final Uri CONTENT_URI2 = Uri.parse(newUriStr);
                c = cr.query(
                        CONTENT_URI2,
                        null,
                        "title=?",
                        new String[] {
                            getString(R.string.app_name)
                        }, null);
            }
            if (c != null) {
                // One matching row is enough, and the cursor is closed either way.
                if (c.moveToFirst()) {
                    result = true;
                }
                c.close();
            }

        } catch (Exception e) {
        }
        return result;
    }

    private void addShortCut() {
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));

        // Asks the launcher not to add a second icon when one with this name already exists.
        shortcut.putExtra("duplicate", false);

        Intent shortcutIntent = new Intent("android.intent.action.MAIN");
        // The new shortcut starts WelcomeActivity as a launcher entry, unlike the removal
        // broadcast, which targets this class.
        shortcutIntent.setClassName(this, WelcomeActivity.class.getName());
        shortcutIntent.addCategory("android.intent.category.LAUNCHER");

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
                R.drawable.ic_launcher);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        sendBroadcast(shortcut);
        // The flag is saved right after the broadcast, without waiting for the launcher, so the
        // shortcut is offered only once.
        SharedPreferences share = getSharedPreferences("addShortcut", MODE_PRIVATE);
        Editor edit = share.edit();
        edit.putBoolean("hasShortCut", true);
        edit.commit();
    }

    private void initTitleBarUserInfo() {
        // mPassFlag marks a logged-in user: the nickname replaces the login and register buttons
        // and opens settings page 0. The listener is set again on every resume.
        if (PadApplication.mPassFlag) {
            titleLoginBtn.setVisibility(View.GONE);
            titleRigistBtn.setVisibility(View.GONE);
            userInfo.setVisibility(View.VISIBLE);
            userInfo.setText(PadApplication.mUser.getNickName());

            userInfo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("setting_id", 0);
                    intent.setClass(MainActivity.this, SettingActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            titleLoginBtn.setVisibility(View.VISIBLE);
            titleRigistBtn.setVisibility(View.VISIBLE);
            userInfo.setVisibility(View.GONE);
        }
    }

    // logo、搜索、登陆、注册、设置等操作
    private void setupTitleBar() {
        titleLoginBtn = (Button) findViewById(R.id.login_button);
        titleRigistBtn = (Button) findViewById(R.id.regist_button);
        iv_logo = (ImageView) findViewById(R.id.icon_title_imgview);
        et_search = (EditText) findViewById(R.id.ui_searchtext);

        titleSettingButton = (Button) findViewById(R.id.setting_button);
        // The settings button and the logo share the mSettingPopupWindow field. A tap while that
        // popup is showing only dismisses it, whichever of the two was tapped.
        titleSettingButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getPopupWindowInstance(titleSettingButton, pop_Setting);
            }
        });

        // Tapping the title search box does not type into it. It opens the search popup, whose own
        // EditText takes the input.
        et_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("troy", "et_search    onClick-------->");
                UseSearch();
            }
        });


        userInfo = (TextView) findViewById(R.id.right_title_name_txt);

        titleLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LogEvent.w(mSelf, "shy_nav_login");
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        iv_logo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getPopupWindowInstance(iv_logo, pop_Logo);
            }
        });
        titleRigistBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogEvent.w(mSelf, "shy_nav_regist");
                Intent intent = new Intent();
                // setting_id 5 is the same page the settings menu's register item opens.
                intent.putExtra("setting_id", 5);
                intent.setClass(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Works as a toggle: a visible popup is dismissed and dropped; otherwise a new one is built
     * for the style and shown below the view. The x offset centres the popup under the view and
     * then shifts it by a fixed amount. For example, at density 2 a 228 dp (456 px) settings popup
     * under an 80 px button gives -190 - (228 - 40) = -378 px. The logo popup instead moves 100 dp
     * right and 5 px up.
     */
    private void getPopupWindowInstance(View view, int style) {
        if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {
            mSettingPopupWindow.dismiss();
            mSettingPopupWindow = null;
        } else {
            initPopupWindow(style);
            int yoff = 0, xoff = 0;
            if (style == pop_Logo) {
                xoff = (int) (100 * getResources().getDisplayMetrics().density);
                yoff = -5;
            } else {
                xoff = -(int) (95 * getResources().getDisplayMetrics().density);
            }

            mSettingPopupWindow.showAsDropDown(view, xoff
                    - (mSettingPopupWindow.getWidth() / 2 - view.getWidth() / 2), yoff);
        }
    }

    private void initPopupWindow(int style) {
        LayoutInflater mlayoutInflater = LayoutInflater.from(mContext);
        View setting_popupWindow_view = mlayoutInflater.inflate(R.layout.ui_setting_layout, null,
                false);
        TextView tv_pop_title = (TextView) setting_popupWindow_view.findViewById(R.id.pop_top_tv);
        String[] array1 = null;
        int width = 0;
        // The settings list depends on login state: logged-in users get the resource array, and
        // guests get three fixed entries.
        if (style == pop_Setting) {
            LogEvent.w(this, "shy_nav_shezhi");
            tv_pop_title.setText("设置");
            if (PadApplication.mPassFlag) {
                array1 = mContext.getResources().getStringArray(R.array.setting_items);
            } else {
                array1 = new String[] {
                        "登录", "注册", "意见反馈"
                };
            }
            setting_popupWindow_view.setBackgroundResource(R.drawable.pop_bg_right);
            // Widths are fixed in dp and converted with the screen density; the height wraps the
            // list.
            width = (int) (228 * getResources().getDisplayMetrics().density);
        } else if (style == pop_Logo) {
            LogEvent.w(this, "shy_nav_logo");
            tv_pop_title.setText(getResources().getString(R.string.pop_logo_1));
            tv_pop_title.setGravity(Gravity.NO_GRAVITY);
            array1 = mContext.getResources().getStringArray(R.array.logo_items);
            // The first logo item is replaced by the current version name. Its row is also the one
            // that reacts to a double tap below.
            array1[0] = "版本号：" + PhoneInfoManager.getVersionName(mContext);
            setting_popupWindow_view.setBackgroundResource(R.drawable.pop_bg_left);
            width = (int) (350 * getResources().getDisplayMetrics().density);
        }
        // The final true makes the popup focusable, so it takes key and touch focus while it is
        // shown.
        mSettingPopupWindow = new PopupWindow(setting_popupWindow_view, width,
                LayoutParams.WRAP_CONTENT, true);
        mSettingPopupWindow.setOutsideTouchable(true);
        mSettingPopupWindow.setTouchable(true);

        // A background drawable is set because, on older platform versions, PopupWindow only
        // dismisses on an outside touch or the back key when it has one.
        mSettingPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        ListView listview = (ListView) setting_popupWindow_view.findViewById(R.id.setting_list);
        // Each item becomes a one-entry map under "data", the key the SimpleAdapter binds to
        // setting_item_tv.
        ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map;
        for (int i = 0; i < array1.length; i++) {
            map = new HashMap<String, String>();
            map.put("data", array1[i]);
            data.add(map);
        }
        final SimpleAdapter adapter = new SimpleAdapter(mContext, data,
                R.layout.ui_setting_item_layout, new String[] {
                    "data"
                }, new int[] {
                    R.id.setting_item_tv
                });
        listview.setAdapter(adapter);

        if (style == pop_Setting) {
            listview.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // For a logged-in user the row position goes straight to SettingActivity as
                    // setting_id, except position 5. That position starts the update check: it
                    // sets clickedUpdate, shows progress and posts to handler, which starts the
                    // download.
                    if (PadApplication.mPassFlag) {
                        if (position == 5) {
                            clickedUpdate = true;
                            startProgress();
                            handler.sendEmptyMessage(0);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("setting_id", position);
                            intent.setClass(MainActivity.this, SettingActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // For a guest, position 0 opens login, 1 opens settings page 5 and 2 opens
                        // page 3. Position 3 maps to page 4 and position 4 to the update check,
                        // following the same pattern.
                        switch (position) {
                            case 0: {
                                LogEvent.w(mSelf, "shezhi_denglu");
                                final Intent intentLogin = new Intent();
                                intentLogin.setClass(MainActivity.this, LoginActivity.class);
                                startActivity(intentLogin);
                            }
                            break;

                            case 1: {
                                LogEvent.w(mSelf, "shezhi_regist");
                                final Intent intentRegister = new Intent();
                                intentRegister.putExtra("setting_id", 5);
                                intentRegister.setClass(MainActivity.this, SettingActivity.class);
                                startActivity(intentRegister);
                            }
                            break;
                            case 2: {
                                final Intent intentOpinion = new Intent();
                                intentOpinion.putExtra("setting_id", 3);
                                intentOpinion.setClass(MainActivity.this, SettingActivity.class);
                                startActivity(intentOpinion);
                            }
                            break;
                            case 3: {
                                final Intent intentHelp = new Intent();
                                intentHelp.putExtra("setting_id", 4);
                                intentHelp.setClass(MainActivity.this, SettingActivity.class);
                                startActivity(intentHelp);
                            }
                            break;
                            case 4: {
                                clickedUpdate = true;
                                startProgress();
                                handler.sendEmptyMessage(0);
                            }
                            break;
                        }

                    }
                    // Every item click closes the popup after acting.
                    mSettingPopupWindow.dismiss();
                }

            });

        } else if (style == pop_Logo) { // 双击版本号栏显示服务器与设备信息
            listview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> paramAnonymousAdapterView,
                                        View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
                    // Only the version row reacts. The first tap just installs a double-tap
                    // listener on that row. After that, two presses within one second show a toast
                    // with the request header fields, the current server of types 1, 2 and 4 with
                    // address and lag, and the named default info server.
                    if (paramAnonymousInt == 0) {

                        paramAnonymousView.setOnTouchListener(new onDoubleClickListener() {
                            @Override
                            public void onItemDoubleClick() {
                                EmServerInfo linux = EmNetManager.getInstance().getCurrentServerInfo(1);
                                EmServerInfo windows = EmNetManager.getInstance().getCurrentServerInfo(2);
                                EmServerInfo history = EmNetManager.getInstance().getCurrentServerInfo(4);

                                StringBuffer sb = new StringBuffer();
                                Map<String, String> map = PhoneInfoManager.getHeader(MainActivity.this);
                                Set<?> set = map.entrySet();
                                Iterator<?> iterator = set.iterator();
                                while (iterator.hasNext()) {
                                    @SuppressWarnings("unchecked")
                                    Entry<String, String> mapentry = (Entry<String, String>) iterator.next();
                                    sb.append(mapentry.getKey() + ":" + mapentry.getValue() + "\n");
                                }
                                String str =
                                        sb.toString() + "\n\nlinux:" + linux.getOperatorName() + ":"
                                                + linux.getAddressAndPort() + "[" + linux.getLagString() + "]" + "\n" +
                                                "windows:" + windows.getOperatorName() + ":" + windows.getAddressAndPort() + "[" + windows.getLagString() + "]" + "\n" +
                                                "history:" + history.getOperatorName() + ":" + history.getAddressAndPort() + "[" + history.getLagString() + "]" + "\n" +
                                                getServerInfo(EmNetHelper.sDefaultInfoUrl);
                                // Duration 0 is Toast.LENGTH_SHORT.
                                Toast.makeText(MainActivity.this.mContext, str, 0).show();
                            }
                        });
                    }
                }
            });

        }

    }

    /**
     * Scans every row of ChooseServer.SERVER_HOSTS for an exact match and returns the name at the
     * same position in SERVER_NAMES, so the two arrays must have the same shape. No match returns
     * an empty string.
     */
    private String getServerInfo(String url) {
        int len = ChooseServer.SERVER_HOSTS.length;
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < ChooseServer.SERVER_HOSTS[i].length; j++) {
                if (ChooseServer.SERVER_HOSTS[i][j].equals(url)) {
                    return ChooseServer.SERVER_NAMES[i][j] + ": " + url;
                }
            }
        }

        return "";
    }



    /**
     * While the stock table is being updated, the backup database is opened for now. When an
     * update finishes (one running now, or the one init() starts next), this method runs again
     * from the finish handler and switches over to the table the update wrote. Otherwise the
     * main database is opened, with the backup as a fallback if it fails to open. The database
     * field is also read from the query thread.
     */
    private void initDatabase() {
        // Same singleton as in init(). The finish handler is replaced on every call, including the
        // calls the handler makes itself.
        updater = StockTableUpdater.getInstance(this);
        boolean isInUpdate = updater.isInUpdate();
        updater.setOnFinishUpdateHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // the query thread searches while it holds this lock
                synchronized (mQueryResultRunnable) {
                    // Closing first makes the isOpen checks below fail, so the re-run opens a
                    // fresh database instead of keeping the one opened before the update.
                    if (database != null) {
                        database.close();
                    }
                    initDatabase();
                }
                super.handleMessage(msg);
            }
        });
        // For example, at start with no update running, the main file is opened, and the backup is
        // tried if that fails. During an update only the backup is opened; the finish handler
        // later closes it and reaches this first branch.
        if (!isInUpdate) {
            if (database == null || !database.isOpen()) {
                database = StockQueryHelper.openDatabase(mContext);
            }
            if (database == null || !database.isOpen()) {
                database = StockQueryHelper.openDatabaseBackUp(mContext);
            }
        } else {
            if (database == null || !database.isOpen()) {
                database = StockQueryHelper.openDatabaseBackUp(mContext);
            }
        }
    }

    // 构建各栏目的意图
    private void setupIntent() {
        // One intent per tab, each starting the child activity that LocalActivityManager hosts
        // inside that tab.
        mHomeIntent = new Intent(this, HomeActivity.class);

        mSelfstockIntent = new Intent(this, SelfStockActivity.class);

        mGubaIntent = new Intent(this, GubaPMainTabsActivity.class);

        mHsggIntent = new Intent(this, PadRankingListActivity.class);

        mHsbkIntent = new Intent(this, PadHSBKActivity.class);

        mHsindexIntent = new Intent(this, PadHSIndexActivity.class);

        mNewsIntent = new Intent(this, NewsInfoActivity.class);

        mDataIntent = new Intent(this, DataCenterActivity.class);

        mXGIPO = new Intent(this, XGIPOActivity.class);

        mYjbgIntent = new Intent(this, YJBGActivity.class);

        mQQgsIntent = new Intent(this, PadGlobalStockActivity.class);
        mHKmarketIntent = new Intent(this, PadHKMarketActivity.class);
        mGuoNeiqhIntent = new Intent(this, PadGZQHListActivity.class);

        // The order must match tabStr and radio: the tab at index i gets tag tabStr[i], title
        // strids[i] and this intent.
        final Intent[] intent = {
                mHomeIntent, mSelfstockIntent, mGubaIntent, mHsggIntent, mHsbkIntent, mHsindexIntent,
                mNewsIntent, mDataIntent, mXGIPO, mYjbgIntent, mQQgsIntent, mHKmarketIntent, mGuoNeiqhIntent,
        };

        // 以下条目对应上方数组 tabStr, 标题tab的顺序
        final int[] strids = {
                R.string.es_home, R.string.es_selfstock, R.string.es_myguba, R.string.es_hsgg, R.string.es_hsbk,
                R.string.es_hsindex, R.string.es_news, R.string.es_data, R.string.es_xgipo, R.string.es_yjbg,
                R.string.es_qqgs, R.string.es_hkmarket, R.string.es_guoneiqh,
        };

        // Every tab uses the same icon; the array keeps the same per-index form as the other
        // lists.
        final int[] drawableids = {
                R.drawable.ic_tab_home, R.drawable.ic_tab_home, R.drawable.ic_tab_home, R.drawable.ic_tab_home,
                R.drawable.ic_tab_home, R.drawable.ic_tab_home, R.drawable.ic_tab_home, R.drawable.ic_tab_home,
                R.drawable.ic_tab_home, R.drawable.ic_tab_home, R.drawable.ic_tab_home, R.drawable.ic_tab_home,
                R.drawable.ic_tab_home,
        };

        // Clearing first keeps a repeated call from adding duplicate tags.
        mHost.clearAllTabs();
        for (int i = 0; i < intent.length; i++) {
            mHost.addTab(mHost.newTabSpec(tabStr[i])
                    .setIndicator(
                            getString(strids[i]),
                            getResources().getDrawable(drawableids[i]))
                    .setContent(intent[i]));
        }
    }

    private void initRadios() {
        // The array length follows radio. Each button reports both check changes and clicks to
        // this activity.
        mRadioButtons = new RadioButton[radio.length];
        RadioButton temp;
        for (int i = 0; i < radio.length; i++) {
            temp = (RadioButton) findViewById(radio[i]);
            mRadioButtons[i] = temp;
            mRadioButtons[i].setOnCheckedChangeListener(this);
            mRadioButtons[i].setOnClickListener(this);
        }

    }

    /**
     * Toggling an unchecked RadioButton checks it, which runs onCheckedChanged and switches the
     * tab. On a button that is already checked, toggle does nothing.
     */
    public void initMode(int mode) {
        mCurrent = mode;
        mRadioButtons[mode].toggle();
    }

    private void initFragment() {

    }

    /**
     * Only one button stays checked because of this method. When a button becomes checked it is
     * logged, the fragment stack is cleared, it becomes mCurrent, its tab is shown by tag, and the
     * other buttons are unchecked. Those setChecked calls re-enter this method, and a nested pass
     * may uncheck the tapped button, but its own pass then re-checks it, so it ends as the only
     * checked one. When a button becomes unchecked, the others except mCurrent are unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 清理掉其他Fragment
        if (mHost != null) {
            for (int i = 0; i < tabStr.length; i++) {
                if (buttonView == mRadioButtons[i]) {
                    if (isChecked) {
                        LogEvent.w(this, ActionEvent.SHY_LEFT_HOME[i]);

                        CustomFragmentManger.clearFragmentStack();
                        mCurrent = i;
                        mRadioButtons[i].setChecked(true);
                        mHost.setCurrentTabByTag(tabStr[i]);
                    }
                } else {
                    if (mCurrent != i || isChecked) {
                        mRadioButtons[i].setChecked(false);
                    }
                }
            }
        }
    }

    /*
    重写系统返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press calls quitApp, so repeats from a held key are ignored. false
        // is returned for every key, and super.onKeyDown is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            quitApp(); // 调用自己的退出方法
        }
        return false;
    }

    /**
     * Click callbacks from the menu buttons arrive here and are ignored; tab switching is driven
     * by onCheckedChanged.
     */
    @Override
    public void onClick(View v) {
    }

    // 搜索
    private void initSearchList_pop() {
        LayoutInflater mlayoutInflater = LayoutInflater.from(mContext);
        final View search_popupWindow_view = mlayoutInflater.inflate(
                R.layout.ui_pop_search, null, false);
        tv_search_nothing = (TextView) search_popupWindow_view.findViewById(R.id.tv_search_nothing);
        lv_search_list = (ListView) search_popupWindow_view.findViewById(R.id.lv_search_list);
        // The popup has a fixed size of 300 × 400 dp, which is 450 × 600 px at density 1.5.
        int width = (int) (300 * getResources().getDisplayMetrics().density);
        int hight = (int) (400 * getResources().getDisplayMetrics().density);
        search_pop_window = new PopupWindow(search_popupWindow_view, width, hight);
        // Focusable so the popup's EditText can take keyboard input. Animation style 0 shows and
        // hides the popup without animation.
        search_pop_window.setFocusable(true);
        search_pop_window.setOutsideTouchable(true);
        search_pop_window.setTouchable(true);
        search_pop_window.setBackgroundDrawable(new BitmapDrawable());
        search_pop_window.setAnimationStyle(0);
        search_pop_window.update();

        mSearchResultAdapter = new SearchResultAdapter(this, mQueryResults);
        lv_search_list.setAdapter(mSearchResultAdapter);
        lv_search_list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A self-stock popup registered through SetSelfPopWindowManager is closed before
                // the chart opens for the tapped result.
                if (mSelfPopWindowManager != null)
                    mSelfPopWindowManager.onClose();
                CustomFragmentManger.openChartFragment(true, getSupportFragmentManager(), "chart", mQueryResults.get(position));
                search_pop_window.dismiss();
            }
        }

        );

        search_pop_window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissal clears both search boxes and toggles the soft keyboard again, undoing
                // the toggle made when the popup was shown. Clearing et_search_pop also fires
                // afterTextChanged, so the worker runs once with empty text.
                et_search.setVisibility(View.VISIBLE);
                et_search_pop.setText("");
                et_search.setText("");
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });

        // Looked up after the dismiss listener is registered, which works because that listener
        // can only run after the popup has been shown.
        et_search_pop = (EditText) search_popupWindow_view.findViewById(R.id.ui_searchtext);
        iv_search_delete_pop = (ImageView) search_popupWindow_view.findViewById(R.id.imageview_delete);
        et_search_pop.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // A fixed trigger text, compared ignoring case, asks whether to open
                // NSMInPadActivity for a server speed test. The search itself still runs for that
                // text.
                if (arg0.toString().equalsIgnoreCase("pppppp")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setMessage("是否开始新服务器测速?")
                            .setCancelable(false)
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent nsm = new Intent(MainActivity.this, NSMInPadActivity.class);
                                    MainActivity.this.startActivity(nsm);
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();

                    alert.show();
                }
                iv_search_delete_pop.setVisibility(arg0.length() > 0 ? View.VISIBLE : View.GONE);
                // Every change, including clearing the box, marks new input and wakes the worker.
                // The notify must hold the runnable's lock.
                is_searchinput = true;
                // 唤醒查询线程
                synchronized (mQueryResultRunnable) {
                    mQueryResultRunnable.notify();
                }
            }
        });

        iv_search_delete_pop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // setText fires afterTextChanged, which wakes the worker. The null message also
                // refreshes the views at once with the current list.
                et_search_pop.setText("");
                setDataFromLocalHandler.sendMessage(Message.obtain());
            }
        });

    }

    private void getSearchPopupWindowInstance(View v) {
        LogEvent.w(this, "shy_nav_search");

        // Centres the popup under the title box and moves it up by the box's height, so it sits
        // over the box.
        search_pop_window.showAsDropDown(v, -(search_pop_window.getWidth() / 2 - v.getWidth() / 2),
                -et_search.getHeight());
        // No new query is made here. The message only shows the list, or the empty label, for
        // whatever results are already held.
        setDataFromLocalHandler.sendMessage(Message.obtain());

        // toggleSoftInput flips the keyboard state, and the dismiss listener flips it back.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    public void UseSearch() {
        getSearchPopupWindowInstance(et_search);
    }

    /**
     * The manager stored here is closed when a search result is chosen.
     */
    public void SetSelfPopWindowManager(SelfPopWindowManager mSelfPopWindowManager) {
        this.mSelfPopWindowManager = mSelfPopWindowManager;
    }

	/*
	屏蔽底层滑动事件
	 */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The switch has no effect; only the chart check below decides the result.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // While a fragment tagged "chart" exists, the activity reports touches as unhandled
        // instead of passing them to the default handling.
        FragmentChart ff = (FragmentChart) getSupportFragmentManager()
                .findFragmentByTag("chart");
        if (ff != null)
            return false;
        return super.onTouchEvent(event);
    }
    /**
     * Gesture state for dispatchTouchEvent: start x and pointer id come from DOWN, end x from UP
     * or CANCEL, the velocity cap from onCreate, and the tracker lives for one gesture.
     */
    private int mPointerId;
    private int mInitialMotionX = 0;
    private int mLastMotionX = 0;
    private int mMaxVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * Every event of a gesture is fed to one VelocityTracker, which is released when the gesture
     * ends on UP or CANCEL. The x velocity is in pixels per second (units of
     * 1000 ms) and is capped at mMaxVelocity, which onCreate sets. That means onCreate must run
     * before any touch arrives.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean bRet = false;
        acquireVelocityTracker(ev);
        // mLastMotionX changes only on UP or CANCEL, so during a move the distance test below uses
        // the point where the latest finished gesture ended.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionX = (int) ev.getX();
                mPointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastMotionX = (int) ev.getX();
            default:
                break;

        }
        VelocityTracker velocityTracker = mVelocityTracker;
        velocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
        // Velocity is read before the tracker is released, so the UP event itself counts.
        int initialVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, mPointerId);

        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            releaseVelocityTracker();
        }

        //速度小，停顿过多
        if (Math.abs(initialVelocity) <= 3000) {
            FragmentChart ff = (FragmentChart) getSupportFragmentManager()
                    .findFragmentByTag("chart");
            if (ff != null) {
                ff.handleTouchEvent(ev);
            }
            bRet = super.dispatchTouchEvent(ev);

        }
        else {
            // A fast gesture that ended more than a third of the chart width to the right of its
            // start clears the fragment stack. For example, with a chart 900 px wide, a swipe from
            // x = 100 to x = 450 (350 > 300) closes it. Other fast gestures are handled like slow
            // ones.
            if (mLastMotionX - mInitialMotionX > FragmentChart.getChartViewWidth(this) / 3) {
                CustomFragmentManger.clearFragmentStack();
                bRet = super.dispatchTouchEvent(ev);
            } else {
                FragmentChart ff = (FragmentChart) getSupportFragmentManager()
                        .findFragmentByTag("chart");
                if (ff != null) {
                    ff.handleTouchEvent(ev);
                }
                bRet = super.dispatchTouchEvent(ev);
            }
        }

        return bRet;
    }



    /**
     * Obtains a new tracker on the first event after a release. Every dispatched event is added,
     * so all samples of one gesture share one tracker.
     */
    private void acquireVelocityTracker(final MotionEvent event) {
        if(null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * clear and recycle return the tracker to the system pool, and nulling the field makes the
     * next event obtain a new one.
     */
    private void releaseVelocityTracker() {
        if(null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * This worker thread waits on its own monitor, and afterTextChanged wakes it with notify. It
     * builds a new result list, then always posts a refresh to setDataFromLocalHandler, which
     * copies the list into mQueryResults, so the list and the views are touched only on the UI
     * thread.
     */
    private class QueryResultRunnable implements Runnable {

        @Override
        public void run() {
            // The loop ends once onDestroy clears bRunning and wakes wait() with notify. The flags are
            // read again under the lock, so a notify sent before wait() is not lost: input typed
            // while the last query ran is searched at once.
            while (bRunning) {
                synchronized (this) {
                    try {
                        // Waits only while running and either paused or without new input. A flag
                        // that is already set skips the wait, so pending input is handled at once.
                        if (bRunning && (bPause || !is_searchinput)) this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A message is sent on every pass. Its obj stays null when paused or without
                    // input (for example, the wake from onDestroy), so the handler only refreshes
                    // the views.
                    Message msg = Message.obtain();
                    if (!bPause && is_searchinput) {
                        // Cleared before the query, so a change typed meanwhile sets it again and
                        // causes one more pass.
                        is_searchinput = false;
                        ArrayList<Stock> newResults = new ArrayList<Stock>();
                        msg.obj = newResults;

                        // Empty text, or no open database, posts an empty list, which shows the
                        // empty label.
                        if (et_search_pop.getText().length() > 0 && database != null) {
                            // Spaces are removed everywhere, not only at the ends: " 600 000 "
                            // becomes "600000".
                            String search_content = et_search_pop.getText().toString().trim().replace(" ", "");

                            // Runs while holding the lock that initDatabase's finish handler also
                            // takes, so the database is not closed in the middle of a query.
                            List<QueryResult> results = StockQueryHelper.queryStock(database,
                                    search_content);
                            for (QueryResult result : results) {
                                newResults.add(new Stock(result.code, result.name));
                            }
                        }
                    }
                    setDataFromLocalHandler.sendMessage(msg);
                }
            }

        }
    }

    /**
     * Counts ACTION_DOWN events. The first stores the time, and the second fires onItemDoubleClick
     * if it comes less than 1000 ms later. After every second press the count resets, fast or not.
     * Returning true consumes every touch on the view it is set on.
     */
    abstract class onDoubleClickListener implements OnTouchListener,onDoubleClick{
        int count = 0;
        int firstClick = 0;
        int secondClick = 0;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                count++;
                if(count == 1){
                    firstClick = (int) System.currentTimeMillis();
                }else if(count == 2){
                    secondClick = (int) System.currentTimeMillis();
                    if(secondClick - firstClick < 1000){
                        onItemDoubleClick();
                    }
                    count = 0;
                    firstClick = 0;
                    secondClick = 0;
                }
            }
            return true;
        }
    };

    //双击View的接口
    interface onDoubleClick{
        /**
         * Called by onDoubleClickListener when a second press follows within one second.
         */
        void onItemDoubleClick();
    }

    /**
     * 实现退出确认对话框的DialogFragment
     */
    public static class LogoutDialogFragment extends DialogFragment {
        /**
         * The title is a string resource id stored in the arguments, so it survives the fragment
         * being recreated.
         */
        public static LogoutDialogFragment newInstance(int title) {
            LogoutDialogFragment frag = new LogoutDialogFragment();
            Bundle args = new Bundle();
            args.putInt("title", title);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int title = getArguments().getInt("title");

            return new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(R.string.login_out)
                    .setPositiveButton(R.string.dialog_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // 退出的时候把颜色和各自选股改位默认首选股（因为缓存要被删除）
                                    ShareCache
                                            .clearSharePreferences(getActivity());

                                    // After the cache is cleared, resources are reloaded and the
                                    // title bar is re-read. The cast requires the dialog to be
                                    // shown from MainActivity.
                                    ShareCache.reloadResource(getActivity());
                                    ((MainActivity) getActivity()).initTitleBarUserInfo();
                                }
                            })
                    .setNegativeButton(R.string.dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // 取消
                                }
                            }).create();
        }

    }

    /**
     * init() sends its batched time and address requests through here, and httpCompleted reads
     * their replies by the same type numbers.
     */
    public void sendRequest(RequestInterface request) {
        addRequest(request);
    }

        @Override
    public void httpCompleted(ResponseInterface response) {
        // Other response classes are ignored. Each reply is looked up by its type and may be
        // missing on its own.
        if (response != null && (response instanceof CommonResponse)) {
            CommonResponse resp = (CommonResponse) response;
            byte[] data = resp.getData(5023);
            if (data != null) {
                StructResponse reader = new StructResponse(data);
                // The time reply holds two ints in this order: date, then time.
                int date = reader.readInt();
                int time = reader.readInt();

                Logger.e("shabi", "date:" + date + ",time:" + time);
                TimeManager.setServerTime(date, time);

                // The date is handed to recordLogInfoHandler, which saves it in the log_info
                // preferences.
                Message logMsg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("log_date", String.valueOf(date));
                logMsg.setData(bundle);
                recordLogInfoHandler.sendMessage(logMsg);
            }

            byte[] ip = resp.getData(5043);
            // At least four bytes are needed. Each is converted as unsigned to form the dotted
            // address given to PhoneInfo.
            if (ip != null && ip.length > 3) {
                String sip = unsignedByteToInt(ip[0]) + "." + unsignedByteToInt(ip[1]) + "."
                        + unsignedByteToInt(ip[2]) + "."+ unsignedByteToInt(ip[3]);
                Logger.i("Main", "sip:" + sip);
                PhoneInfo.setIP(sip);
            }
        }
    }
    /**
     * Java bytes are signed. Masking with 0xFF maps -1 to 255 and -128 to 128, while 0 to 127 stay
     * as they are.
     */
    private  int unsignedByteToInt(byte b) {
        return (int) b & 0xFF;
    }

    /**
     * Stores the latest server date string under log_date, replacing the previous one.
     */
    private Handler recordLogInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String serverDate = msg.getData().getString("log_date");
            SharedPreferences share = getSharedPreferences("log_info", MODE_PRIVATE);
            Editor editor = share.edit();
            editor.putString("log_date", serverDate);
            editor.commit();
        }
    };
}
