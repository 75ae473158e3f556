/*
 * Hosts the app's five bottom tabs in a TabHost, each tab running its own activity. Tabs are
 * tagged "mIntent0" to "mIntent4", and oldpage holds the selected index, starting at -1. All
 * selection goes through onClick: setTabPage and onNewIntent simulate a menu click. Tabs 0, 1, 3
 * and 4 require a login, while tab 2 is always open. A static self reference lets child tabs, such
 * as the account tab, update the highlighted menu icon through setView.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.elveza.android.berlin.EastmoneyBridger;
import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.cynono.android.util.log.Logger;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.R;

public class GubaTabMainActivity extends TabActivity implements GoBackable,
        View.OnClickListener {
    public static String TAG = GubaTabMainActivity.class.getSimpleName();
    /**
     * Set in onCreate and never cleared, so getSelf returns the most recently created instance.
     */
    private static GubaTabMainActivity mSelf;
    
    private TabHost mHost;
    private Intent mIntent0;
    private Intent mIntent1;
    private Intent mIntent2;
    private Intent mIntent3;
    private Intent mIntent4;
    
    /**
     * Index of the current tab; setView also writes it, so a child tab that calls setView changes
     * which tab the next click compares against.
     */
    private int oldpage = -1;
    public LinearLayout mLLMenu0;
    public LinearLayout mLLMenu1;
    public LinearLayout mLLMenu2;
    public LinearLayout mLLMenu3;
    public LinearLayout mLLMenu4;
    
    private ImageView radio_button0;
    private ImageView radio_button1;
    private ImageView radio_button2;
    private ImageView radio_button3;
    private ImageView radio_button4;

    public static GubaTabMainActivity getSelf() {
        return mSelf;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        EastmoneyBridger.getApi().reloadRes(this); // 加载资源

        setContentView(R.layout.main_tabs);
        mSelf = this;

        mIntent0 = new Intent(this, GubaTabHome.class);
        mIntent1 = new Intent(this, GubaTabHomeFollow.class);
        mIntent2 = new Intent(this, GubaTabSearchActivity.class);
        mIntent3 = new Intent(this, GubaTabMessageActivity.class);
        mIntent4 = new Intent(this, GubaTabAccountActivity.class);
        // Login state is loaded before the first tab is chosen, because the click handler checks
        // isLogin.
        MyApp.getMyApp(this).initLoginData();
        // 底部菜单
        initRadios();
        // The host and the menu views must both exist before setTabPage, because its simulated
        // click uses mHost and the radio icons. Tab 2 is chosen first because it has no login
        // check.
        setupIntent();
        setTabPage(2);
    }
    
    private void initRadios() {
        this.mLLMenu0 = (LinearLayout) findViewById(R.id.llMenu0);
        this.mLLMenu1 = (LinearLayout) findViewById(R.id.llMenu1);
        this.mLLMenu2 = (LinearLayout) findViewById(R.id.llMenu2);
        this.mLLMenu3 = (LinearLayout) findViewById(R.id.llMenu3);
        this.mLLMenu4 = (LinearLayout) findViewById(R.id.llMenu4);

        this.mLLMenu0.setOnClickListener(this);
        this.mLLMenu1.setOnClickListener(this);
        this.mLLMenu2.setOnClickListener(this);
        this.mLLMenu3.setOnClickListener(this);
        this.mLLMenu4.setOnClickListener(this);

        this.radio_button0 = (ImageView) findViewById(R.id.radio_button0);
        this.radio_button1 = (ImageView) findViewById(R.id.radio_button1);
        this.radio_button2 = (ImageView) findViewById(R.id.radio_button2);
        this.radio_button3 = (ImageView) findViewById(R.id.radio_button3);
        this.radio_button4 = (ImageView) findViewById(R.id.radio_button4);
    }

    /**
     * Clicking the tab that is already selected changes no tab and only redraws the icons. For a
     * gated tab without a login, for example a tap on tab 4 while on tab 2: the host re-selects
     * "mIntent2", setTabPage(2) re-clicks menu 2 and finds nothing to change, a back entry is
     * pushed, and the login screen opens, so oldpage stays 2.
     */
    @Override
    public void onClick(View v) {
        int key = v.getId();
        if (key == R.id.llMenu0) {
            if (oldpage != 0) {
                if (!MyApp.getMyApp().isLogin()) {
                    mHost.setCurrentTabByTag("mIntent" + oldpage);
                    setTabPage(oldpage);
                    setGoBack();
                    EastmoneyBridger.getApi().openLoginActvity(this);
                } else {
                    mHost.setCurrentTabByTag("mIntent0");
                    oldpage = 0;
                }
            }
        } else if (key == R.id.llMenu1) {
            if (oldpage != 1) {
                if (!MyApp.getMyApp().isLogin()) {
                    mHost.setCurrentTabByTag("mIntent" + oldpage);
                    setTabPage(oldpage);
                    setGoBack();
                    EastmoneyBridger.getApi().openLoginActvity(this);
                } else {
                    mHost.setCurrentTabByTag("mIntent1");
                    oldpage = 1;
                }
            }
        } else if (key == R.id.llMenu2) {
            if (oldpage != 2) {
                mHost.setCurrentTabByTag("mIntent2");
                oldpage = 2;
            }
        } else if (key == R.id.llMenu3) {
            if (oldpage != 3) {
                if (!MyApp.getMyApp().isLogin()) {
                    mHost.setCurrentTabByTag("mIntent" + oldpage);
                    setTabPage(oldpage);
                    setGoBack();
                    EastmoneyBridger.getApi().openLoginActvity(this);
                } else {
                    mHost.setCurrentTabByTag("mIntent3");
                    oldpage = 3;
                }
            }
        } else if (key == R.id.llMenu4) {
            if (oldpage != 4) {
                if (!MyApp.getMyApp().isLogin()) {
                    mHost.setCurrentTabByTag("mIntent" + oldpage);
                    setTabPage(oldpage);
                    setGoBack();
                    EastmoneyBridger.getApi().openLoginActvity(this);
                } else {
                    mHost.setCurrentTabByTag("mIntent4");
                    oldpage = 4;
                }
            }
        }
        setView(oldpage);
    }

    /**
     * Every icon is reset to normal first, so exactly one shows as pressed for pages 0 to 4, and
     * none does for any other value.
     */
    public void setView(int page) {
        oldpage = page;
        radio_button0.setBackgroundResource(R.drawable.menu0_normal);
        radio_button1.setBackgroundResource(R.drawable.menu1_normal);
        radio_button2.setBackgroundResource(R.drawable.menu2_normal);
        radio_button3.setBackgroundResource(R.drawable.menu3_normal);
        radio_button4.setBackgroundResource(R.drawable.menu4_normal);
        if (page == 0) {
            radio_button0.setBackgroundResource(R.drawable.menu0_pressed);
        } else if (page == 1) {
            radio_button1.setBackgroundResource(R.drawable.menu1_pressed);
        } else if (page == 2) {
            radio_button2.setBackgroundResource(R.drawable.menu2_pressed);
        } else if (page == 3) {
            radio_button3.setBackgroundResource(R.drawable.menu3_pressed);
        } else if (page == 4) {
            radio_button4.setBackgroundResource(R.drawable.menu4_pressed);
        }
    }

    /**
     * Goes through performClick rather than setting the tab directly, so the login check in
     * onClick applies; values outside 0 to 4 do nothing.
     */
    public void setTabPage(int page) {
        Logger.d("setTabPage = " + page);
        if (page == 0) {
            mLLMenu0.performClick();
        } else if (page == 1) {
            mLLMenu1.performClick();
        } else if (page == 2) {
            mLLMenu2.performClick();
        } else if (page == 3) {
            mLLMenu3.performClick();
        } else if (page == 4) {
            mLLMenu4.performClick();
        }
    }

    private void setupIntent() {
        mHost = this.getTabHost();
        TabHost localTabHost = this.mHost;

        localTabHost.addTab(buildTabSpec("mIntent0", R.string.tab_str0,
                R.drawable.icon, mIntent0));
        localTabHost.addTab(buildTabSpec("mIntent1", R.string.tab_str1,
                R.drawable.icon, mIntent1));
        localTabHost.addTab(buildTabSpec("mIntent2", R.string.tab_str2,
                R.drawable.icon, mIntent2));
        localTabHost.addTab(buildTabSpec("mIntent3", R.string.tab_str3,
                R.drawable.icon, mIntent3));
        localTabHost.addTab(buildTabSpec("mIntent4", R.string.tab_str4,
                R.drawable.icon, mIntent4));
    }

    /**
     * Builds a tab whose tag matches the strings that onClick passes to setCurrentTabByTag; its
     * content Intent starts that tab's activity inside the host.
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
            final Intent content) {
        return this.mHost
                .newTabSpec(tag)
                .setIndicator(this.getString(resLabel),
                        this.getResources().getDrawable(resIcon))
                .setContent(content);
    }

    protected void onNewIntent(Intent intent) {
        System.out.println("a Test is onNewIntent().............");
        super.onNewIntent(intent);
        // SET_PAGE selects a tab when the activity is brought back with a new intent; -1, or no
        // extra, leaves the current tab as it is.
        int setpage = intent.getIntExtra("SET_PAGE", -1);
        if (setpage != -1) {
            setTabPage(setpage);
        }
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", GubaTabMainActivity.class.getName());
        GoBack.push(bundle);
    }

}
