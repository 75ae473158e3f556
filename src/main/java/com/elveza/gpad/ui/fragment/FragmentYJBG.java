/*
 * Shows a fixed report-list web page in a WebView and turns taps on its stock links into in-app
 * screens. Links under one address prefix open a chart, and links under another open a
 * news-content screen. onCreateView inflates the layout into a static view shared by every
 * instance; onActivityCreated opens the local stock database and then configures and loads the
 * WebView; onDestroyView releases both. initDatabase writes the database handle and its
 * availability flag, and may rerun itself from an update-finished handler; openChartView reads
 * them to look up the stock name. Every tapped link is consumed, and only links carrying "code="
 * lead anywhere.
 */
package com.elveza.gpad.ui.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.CustomFragmentManger;
import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.R;

import java.util.Locale;

/**
 *         市场类别:沪、 深
 *         基本面:业绩报告
 */
public class FragmentYJBG extends HttpListenerFragment {
    /**
     * Looked up in initWebView and destroyed in onDestroyView. It stays null when
     * onActivityCreated returned early, which is why onDestroyView checks it.
     */
    private WebView webview;

    private SQLiteDatabase database;
    /**
     * True only when the last run of initDatabase ended with an open handle. openChartView needs
     * this flag and a non-null database before it queries names.
     */
    private boolean bDataBaseAvailable = false;

    /**
     * Assigned in onActivityCreated just before initWebView reads it for loadUrl.
     */
    private String url;

    /**
     * Static, so one reference is shared by every instance of this class. onCreateView detaches
     * the previous view from its parent, and onDestroyView clears it.
     */
    private static View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // If inflation throws, the exception is swallowed and the field is cleared, so no view
        // is returned.
        if (view != null) {
            // A view inflated by an earlier call may still sit in a parent, so it is detached
            // before the field is overwritten with a fresh inflation.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        try {
            view = inflater.inflate(R.layout.ui_webview, container, false);
        } catch (InflateException e) {
            view = null;
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null view means inflation failed, so database and WebView setup are skipped and
        // webview stays null.
        if (getView() == null) {
            return;
        }

        // The database is opened before the page loads, so a stock name can be looked up as soon
        // as a link is tapped.
        initDatabase();

        url = "http://data.elveza.com/ipad/reportlist.html";
        initWebView();
    }

    private void initWebView() {
        webview = (WebView) getView().findViewById(R.id.webview);
        webview = (WebView) getView().findViewById(R.id.webview);
        // Colour 0 is fully transparent, so whatever lies behind the WebView shows through where
        // the page draws nothing.
        webview.setBackgroundColor(0);
        WebSettings settings = webview.getSettings();
        // A wide viewport with overview mode lays the page out at its own width and zooms it out
        // to fit; zoom support and the built-in controls let the user enlarge it again.
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://quote.elveza.com") && url.contains("code=")) {
                    // Adding 5 skips the five characters of "code=", so "...?code=sh600000" gives
                    // "SH600000" after uppercasing. Links without "code=" are ignored.
                    String code = url.substring(url.lastIndexOf("code=") + 5);
                    openChartView(code.toUpperCase(Locale.getDefault()));
                } else if (url.startsWith("http://data.elveza.com") && url.contains("code=")) {
                    // lastIndexOf takes the final "code=" and keeps the rest of the URL whole, so
                    // "...code=a1&p=2" yields "A1&P=2".
                    String code = url.substring(url.lastIndexOf("code=") + 5);
                    openNewsContentView(code.toUpperCase(Locale.getDefault()));
                }

                // Returning true for every URL stops the WebView from navigating by itself, so
                // links that match neither branch are simply dropped.
                return true;
            }

            public void doUpdateVisitedHistory(WebView view, String url,
                                               boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }
        });
        // Both callbacks only defer to the default handling.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        Logger.d("url:" + url);
        webview.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        // removeAllViews runs before destroy; webview is null if setup was skipped in
        // onActivityCreated.
        if (webview != null) {
            webview.removeAllViews();
            webview.destroy();
        }

        if (database != null) {
            // The field is not cleared, so a later initDatabase sees a closed handle and opens a
            // new one.
            database.close();
        }
        // Clearing the static reference means the next onCreateView starts with no earlier view to
        // detach.
        view = null;

        super.onDestroyView();
    }

    /**
     * If the stock table is updating, the backup database opens now and this method runs again
     * when the update finishes, if the view still exists. Otherwise the primary opens, falling
     * back to the backup. The flag records whether an open database was obtained.
     */
    private void initDatabase() {
        // 检测数据库是否正在更新
        StockTableUpdater updater = StockTableUpdater
                .getInstance(getActivity());
        boolean bInUpdate = updater.isInUpdate();

        if (bInUpdate == false) {
            // An already open handle is reused, so repeated calls do not reopen the primary.
            if (database == null || !database.isOpen()) {
                database = StockQueryHelper.openDatabase(getActivity());
            }

            // Falls back to the backup when the primary could not be opened.
            if (database == null || !database.isOpen()) {
                database = StockQueryHelper.openDatabaseBackUp(getActivity());
            }
        } else {// 等待更新完毕后开库
            // On the rerun, the backup is closed first, so the primary is tried again.
            updater.setOnFinishUpdateHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Once the view is gone the handler does nothing, and the database stays as it
                    // is.
                    if (getView() != null) {
                        if (database != null) {
                            database.close();
                        }
                        initDatabase();
                    }
                    super.handleMessage(msg);
                }
            });

            // While the update runs, an open handle is kept; otherwise the backup is opened so
            // names can still be read.
            if (database == null || !database.isOpen()) {
                database = StockQueryHelper.openDatabaseBackUp(getActivity());
            }
        }

        // The flag mirrors the final state, so a failed open on both paths leaves it false.
        if (database != null && database.isOpen()) {
            bDataBaseAvailable = true;
        } else {
            bDataBaseAvailable = false;
        }
    }

    @Override
    public void httpCompleted(ResponseInterface resp) {
    }

    public void openChartView(String stockNum) {
        // 获取名称
        String name = "";
        // With no usable database the name stays empty, and the Stock is built from the code
        // alone.
        if (database != null && bDataBaseAvailable) {
            name = StockQueryHelper.queryStockName(database, stockNum);
        }

        Stock mStock = new Stock(stockNum, name);
        if (mStock != null) {
            // The chart fragment is opened under the tag "chart" with the new Stock.
            CustomFragmentManger.openChartFragment(true, getFragmentManager(),
                    "chart", mStock);
        }
    }

    public void openNewsContentView(String stockNum) {

        // The extracted code becomes the only entry of "articleArr" for
        // FragmentNewsContent.newInstace.
        String[] articleArr = {stockNum};
        Bundle bundle = new Bundle();
        bundle.putStringArray("articleArr", articleArr);
        bundle.putInt("state", -4);

        // The news fragment is added under the tag "news".
        CustomFragmentManger.addFragment(
                false,
                null,
                FragmentNewsContent.newInstace(bundle),
                "news");
    }
}
