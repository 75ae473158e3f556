/*
 * Base screen that connects an activity to the shared network manager and to one of two loading
 * indicators. It registers itself as the HTTP listener in onCreate and onResume and unregisters in
 * onPause, so only the screen in front receives results, which completed hands to the subclass
 * through httpCompleted. startProgress shows either a title-bar spinner, when a subclass returns a
 * title bar, or a small overlay spinner added to the window. closeProgress hides them, and
 * failProgress follows a successful close with a single error dialog. Indicator and dialog changes
 * are posted to handlers rather than done inline.
 */
package com.cynono.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;

import com.elveza.android.berlin.EastmoneyBridger;
import com.elveza.android.global.GoBack;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.manager.NetWorkNtfyManager;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.ui.GubaTitleBar;
import com.elveza.android.util.Utils;

public abstract class GubaBaseActivity extends BaseActivity implements HttpListener {
    /**
     * Set to false only by the failure dialog handler; nothing here sets it back to true.
     */
    protected boolean mRequestSuccess = true;// 请求状态
    public boolean requestSuccess = true;// 请求是否成功
    /**
     * Overlay spinner, created on the first dialog progress and reused after that; its tag holds a
     * request number as a string that closeProgress(int) compares against.
     */
    protected ProgressBar progressBar;
    /**
     * The failure dialog now on screen, or null; failHandler builds a new one only while this is
     * null, so at most one is open at a time.
     */
    protected AlertDialog mAlertDialog;
    protected HttpHandler mHttpHandler;
    MyApp mGubaApp;

    @Override
    public void completed(ResponseInterface resp) {
        httpCompleted(resp);
    }

    public abstract void httpCompleted(ResponseInterface resp);

    @Override
    public void exception(Exception e, HttpHandler handler) {

    }

    @Override
    public boolean acceptResponse(RequestInterface request) {
        // Accepts every response, so completed is reached for all requests delivered to this
        // listener.
        return true;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void onPause() {
        // Detach before pausing so a response that arrives while another screen is in front is not
        // delivered here; onResume attaches again.
        EmNetManager.getInstance().setHttpListener(null);
        NetWorkNtfyManager.getInstance(this).setShowFlag(false);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        EmNetManager.getInstance().setHttpListener(this);
        NetWorkNtfyManager.getInstance(this).setShowFlag(true);
        super.onResume();
    }

    /**
     * Built without a looper argument, these handlers run on the thread that creates the activity,
     * so the view work below happens there even when progress is started or stopped from another
     * thread.
     */
    private Handler startTitleProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            GubaTitleBar titleBar = getTitleBar();
            titleBar.startTitleProgress();

        }
    };

    private Handler startDialogProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            final Activity activity = GubaBaseActivity.this;
            // Build the overlay once, and never for a finishing activity; the 40 by 40 window is
            // not focusable, so key focus stays with the screen underneath.
            if (progressBar == null && false == isFinishing()) {
                progressBar = new ProgressBar(GubaBaseActivity.this);
                progressBar.setBackgroundColor(0); // 背景透明
                progressBar.setIndeterminate(true);
                LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.type = LayoutParams.TYPE_APPLICATION;
                layoutParams.format = PixelFormat.RGBA_8888;
                layoutParams.flags |= LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.width = 40;
                layoutParams.height = 40;
                activity.getWindowManager().addView(progressBar, layoutParams);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                // The message's what value is the request number given to startProgress, kept for
                // closeProgress(int).
                progressBar.setTag(String.valueOf(msg.what));
            }

            super.handleMessage(msg);
        }
    };

    public void startProgress() {
        startProgress(0);
    }

    /**
     * A screen with a title bar gets the title-bar spinner and the number is ignored; otherwise
     * the overlay is used and tagged with the number.
     */
    public void startProgress(int no) {
        if (getTitleBar() != null) {
            startNotificationProgress();
        } else {
            startDialogProgress(no);
        }
    }

    private void startDialogProgress(int no) {
        // While the overlay is already showing, only the tag moves to the newest number:
        // startProgress(1) then startProgress(4) leaves tag "4", so a later close must pass 4 or
        // more.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setTag(String.valueOf(no));
        } else {
            startDialogProgressHandler.sendEmptyMessage(no);
        }
    }

    private void startNotificationProgress() {
        startTitleProgressHandler.sendEmptyMessage(0);
    }

    /**
     * Returns null here, so by default every screen uses the overlay spinner; subclasses with a
     * title bar override it.
     */
    protected GubaTitleBar getTitleBar() {
        return null;
    }

    /**
     * Returns whether an indicator was actually closed, which failProgress uses to decide whether
     * to show its dialog.
     */
    public boolean closeProgress() {
        boolean b = true;
        // The overlay is hidden in every case, even when a title bar is in use.
        closeProgressHandler.sendEmptyMessage(0);
        if (getTitleBar() != null) {
            if (MyApp.hasInitNetWork || Utils.isConnect(this)) {
                // With network available, an already hidden title spinner means there was nothing
                // to close, so false is returned; without network the close is requested and true
                // is returned.
                if (getTitleBar().isProgressBarInvisible()) {
                    b = false;
                } else {
                    closeTitleProgressHandler.sendEmptyMessage(0);

                }
            } else {// 无网络
                closeTitleProgressHandler.sendEmptyMessage(0);
            }

        } else {
            // Integer.MAX_VALUE is at least any recorded number, so this closes the overlay
            // whenever it is visible.
            b = closeProgress(Integer.MAX_VALUE);
        }
        return b;
    }

    /**
     * Closes the overlay only if no is at least the number recorded by the last start; a missing
     * tag counts as Integer.MAX_VALUE. Example: after startProgress(3), closeProgress(2) returns
     * false and closeProgress(3) returns true.
     */
    public boolean closeProgress(int no) {
        boolean b = false;
        if (progressBar != null) {
            int recordNo = Integer.MAX_VALUE;
            String tag = (String) progressBar.getTag();
            if (tag != null) {
                recordNo = Integer.parseInt(tag);
            }
            if (no >= recordNo) {
                // The hide is posted, not run here, so this visibility check sees the state before
                // it takes effect.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    closeProgressHandler.sendEmptyMessage(0);
                    b = true;
                }
            }
        }
        return b;
    }

    protected final void closeFailProgress() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.cancel();
        }
        mAlertDialog = null;
    }

    private Handler closeTitleProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            GubaTitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                titleBar.closeTitleProgress();
            }
        }
    };

    private Handler closeProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            super.handleMessage(msg);
        }
    };

    final Activity activity = this;

    /**
     * An error dialog appears only when closeProgress reports that an indicator was closed; a null
     * or empty message is replaced by a fixed default text.
     */
    protected final void failProgress(String message) {
        if (closeProgress()) {
            String s;
            if (message == null || message.length() == 0) {
                s = "数据为空";
            } else {
                s = message;
            }

            Message msg = new Message();
            msg.obj = s;
            failHandler.sendMessage(msg);

        }
    }

    private final Handler failHandler = new Handler() {
        public void handleMessage(Message msg) {
            // No dialog is built for a finishing activity, since its window can no longer show
            // one.
            if (false == isFinishing()) {
                mRequestSuccess = false;
                String obj = (String) msg.obj;
                Activity activity = GubaBaseActivity.this;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(obj).setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // Clearing the field lets the next failure show a fresh
                                        // dialog.
                                        mAlertDialog = null;
                                    }
                                });

                // If a failure dialog is already open, the new message is dropped rather than
                // stacked.
                if (mAlertDialog == null) {
                    mAlertDialog = builder.create();
                    mAlertDialog.show();
                }

                super.handleMessage(msg);
            }
        }
    };

    public void addRequest(RequestInterface request, boolean isRelation) {
        // Passing this as the listener routes the response back into completed; isRelation goes to
        // the manager unchanged.
        EmNetManager.getInstance().addRequest(request, isRelation, this);
    }

    public void addRequest(RequestInterface request) {
        addRequest(request, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EmNetManager.getInstance().setHttpListener(this);
        NetWorkNtfyManager.getInstance(this).setShowFlag(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Remove the overlay window added by startDialogProgressHandler so it is not left attached
        // after the activity is destroyed.
        if (activity.getWindowManager() != null && progressBar != null) {
            activity.getWindowManager().removeView(progressBar);
        }
        super.onDestroy();
    }

    protected void send() {
        startProgress();
    }

    public void setGoBack(Activity act) {
        // 设置GoBack
        Bundle bundle = new Bundle();
        bundle.putString("back2", act.getClass().getName());
        GoBack.push(bundle);
    }

    /**
     * 如果处于非登陆状态，则弹出登陆框并返回true，否则返回false。
     */
    protected boolean openLoginDialog() {
        boolean isOpenLoginDialog = false;
        if (!MyApp.getMyApp().isLogin()) {
            setGoBack(this);
            EastmoneyBridger.getApi().openLoginActvity(this);
            isOpenLoginDialog = true;

        }
        return isOpenLoginDialog;
    }

    /**
     * 如果处于非登陆状态，则弹出登陆框并返回true，否则返回false。
     */
    protected boolean openLoginDialog(Activity act) {
        boolean isOpenLoginDialog = false;
        if (!MyApp.getMyApp().isLogin()) {

            // Unlike the no-argument form, both the return target and the login launch use act
            // instead of this.
            setGoBack(act);
            EastmoneyBridger.getApi().openLoginActvity(act);
            isOpenLoginDialog = true;
        }

        return isOpenLoginDialog;
    }

}
