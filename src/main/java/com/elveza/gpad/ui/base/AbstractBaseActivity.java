/*
 * Base activity for shared screen helpers. onCreate and onResume record the activity in
 * PadApplication.lastActivity, onCreate adds it to GoBack.activityList and onDestroy takes it out.
 * A small floating ProgressBar is created, shown, hidden and removed through three Handlers bound
 * to the thread that builds the activity, so requests queued in one call run in order, and closing
 * is gated by a number tag set at start. It also offers a modal ProgressDialog, a quit
 * confirmation, a network-error alert, and analytics and network-notice hooks tied to onResume and
 * onPause.
 */
package com.elveza.gpad.ui.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.elveza.android.analyse.AnalyseAsyncTask;
import com.elveza.android.analyse.LogEventManager;
import com.elveza.android.analyse.PageDurationManager;
import com.elveza.android.analyse.SessionManager;
import com.elveza.android.global.GoBack;
import com.elveza.android.network.manager.NetWorkNtfyManager;
import com.elveza.android.util.CustomFragmentManger;
import com.cynono.android.util.log.Logger;
import com.elveza.gpad.mocha.MainActivity;
import com.elveza.gpad.mocha.PadApplication;
import com.elveza.gpad.mocha.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 基类
 *
 */
public class AbstractBaseActivity extends FragmentActivity {
    /**
     * The current modal progress dialog, replaced only by a setProgressDialog call made while none
     * is showing.
     */
    ProgressDialog mypDialog;
    protected AlertDialog logoutDialog;

    /**
     * Records this activity as PadApplication.lastActivity (again on each resume).
     */
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        // 注册上个活动
        PadApplication.lastActivity = this;
        GoBack.activityList.add(this);
    }

    /**
     * Creates the 40x40 non-focusable window view once, unless the activity is finishing, then
     * shows it and stores msg.what as a string tag that closeProgress compares against.
     */
    private Handler startDialogProgressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Activity mActivity = AbstractBaseActivity.this;
            if (progressBar == null && !mActivity.isFinishing()) {
                progressBar = new ProgressBar(AbstractBaseActivity.this);
                progressBar.setBackgroundColor(0);
                progressBar.setIndeterminate(true);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                params.format = PixelFormat.RGBA_8888;
                params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.width = 40;
                params.height = 40;
                mActivity.getWindowManager().addView(progressBar, params);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setTag(String.valueOf(msg.what));
            }
            return false;
        }
    });
    /**
     * Hides the bar but leaves it attached to the window so it can be shown again.
     */
    private Handler closeProgressHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            return false;
        }

    });

    /**
     * Detaches the bar from the window and clears the field, so the next start builds a new one;
     * failures are logged, not thrown.
     */
    private Handler removeProgressHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (progressBar != null) {
                    Activity mActivity = AbstractBaseActivity.this;
                    if (progressBar.isShown())
                        mActivity.getWindowManager().removeViewImmediate(progressBar);
                    else
                        mActivity.getWindowManager().removeView(progressBar);
                    progressBar = null;
                }
            } catch (Exception e) {
                Logger.e(e.toString());
            }
            return false;
        }

    });

    /**
     * The floating bar; null before the first start and after each removal.
     */
    protected ProgressBar progressBar;

    public void startProgress() {
        startProgress(0);
    }

    public void startProgress(int no) {
        startDialogProgress(no);
    }

    private void startDialogProgress(int no) {
        // A bar that is already visible is only retagged, so the latest start number decides which
        // close call may hide it.
        if (progressBar == null || progressBar.getVisibility() != View.VISIBLE) {
            startDialogProgressHandler.sendEmptyMessage(no);
        } else
            progressBar.setTag(String.valueOf(no));
    }

    public boolean closeProgress() {
        // Posts an unconditional hide, then checks with the largest number, which passes any tag;
        // the posted hide has not run yet, so the result is true when the bar was visible at call
        // time.
        closeProgressHandler.sendEmptyMessage(0);
        return closeProgress(Integer.MAX_VALUE);
    }

    public boolean closeProgress(int no) {
        if (progressBar != null) {
            // A missing tag counts as the largest number, so only the no-argument closeProgress
            // can close an untagged bar; with a tag of 5, closeProgress(3) returns false and
            // closeProgress(7) posts a hide and returns true.
            int recordNo = Integer.MAX_VALUE;
            String tag = (String) progressBar.getTag();
            if (tag != null)
                recordNo = Integer.parseInt(tag);
            if (no >= recordNo) {
                if (progressBar.getVisibility() == View.VISIBLE) {
                    closeProgressHandler.sendEmptyMessage(0);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The hide and then the remove message are queued in that order, so the bar is hidden
        // before it is detached.
        closeProgress();
        removeProgressHandler.sendEmptyMessage(0);
        // Hides the soft keyboard through the focused view's window token; skipped when nothing
        // has focus.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) AbstractBaseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(AbstractBaseActivity.this
                            .getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Null until the first onResume sets it.
        if (netWorkNtfyManager != null)
            netWorkNtfyManager.setShowFlag(false);

        // pv统计-页面停留时长
        PageDurationManager.onPageEnd(this);
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
    }


    private NetWorkNtfyManager netWorkNtfyManager;

    /*** 上传日志 */
    public void sendLogs() {
        // Saves the pending event body for the user's login type, then starts the upload task;
        // PadApplication.mUser must be set.
        LogEventManager.saveEventBody(AbstractBaseActivity.this,
                PadApplication.mUser.getLoginType());
        new AnalyseAsyncTask(AbstractBaseActivity.this).execute("");
    }

    /**
     * Logs the package names of the most recent running task and returns true in every case.
     */
    public boolean CheckIsCurrentTask(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(3);
        Logger.v("CheckIsCurrentTask\uff1a" + context.getPackageName()
                + ">>>>>" + rti.get(0).baseActivity.getPackageName()
                + ">>>>>" + rti.get(0).topActivity.getPackageName());
        if (!context.getPackageName().equals(rti.get(0).baseActivity.getPackageName())
                || !context.getPackageName().equals(rti.get(0).topActivity.getPackageName())) {

        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PadApplication.lastActivity = this;
        // 友盟统计
        MobclickAgent.onResume(this);

        // Fetched again on each resume and allowed to show notices; onPause turns that off through
        // this same reference.
        netWorkNtfyManager = NetWorkNtfyManager.getInstance(this);
        netWorkNtfyManager.setShowFlag(true);

        // 记录app启动
        SessionManager.onAppStart();

        // pv统计-页面停留时长
        PageDurationManager.onPageStart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Takes this activity out of the list it joined in onCreate; both dialogs are dismissed
        // before super.onDestroy.
        GoBack.activityList.remove(this);
        Logger.i("BaseActivity", "remove AC <<<<<<=========" + this.getClass().toString());
        Logger.i("BaseActivity",
                "ac list size is:::" + GoBack.activityList.size());
        System.gc();
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
        if (mypDialog != null && mypDialog.isShowing()) {
            mypDialog.dismiss();
        }
        super.onDestroy();
    }

    public void setProgressDialog() {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs;
        // the user cannot cancel it, and it stays up until closeProgressDialog.
        if (mypDialog == null || !mypDialog.isShowing()) {
            mypDialog = new ProgressDialog(this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setTitle(getStrResoure(R.string.app_name));
            mypDialog.setMessage(getStrResoure(R.string.login_waiting));

            mypDialog.setIndeterminate(false);
            mypDialog.setCancelable(false);
            mypDialog.show();
            processDialogIsShowing = true;
        }
    }

    public void setProgressDialog(String msg) {
        if (mypDialog == null || !mypDialog.isShowing()) {
            mypDialog = new ProgressDialog(this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setTitle(getResources().getString(R.string.app_name));
            mypDialog.setMessage(msg);
            mypDialog.setIndeterminate(false);
            mypDialog.setCancelable(false);
            mypDialog.show();
            processDialogIsShowing = true;
        }
    }

    /**
     * Set by either setProgressDialog variant and cleared by closeProgressDialog, which uses it to
     * report whether it closed anything.
     */
    public boolean processDialogIsShowing = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void quitApp() {
        // Pops the custom fragment stack while it holds child fragments, and asks to quit only
        // when it is empty.
        if (CustomFragmentManger.getChildFragment() > 0) {
            CustomFragmentManger.popBackFragmentStack();
        } else {
            logoutDailog();
        }
    }

    public void logoutDailog() {
        // Kept in logoutDialog so onPause and onDestroy can dismiss it; confirming saves and
        // uploads the logs, as sendLogs does, before finishing.
        logoutDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.quit_app)
                .setPositiveButton(R.string.dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 上传统计数据后退出
                                LogEventManager.saveEventBody(AbstractBaseActivity.this,
                                        PadApplication.mUser.getLoginType());
                                new AnalyseAsyncTask(AbstractBaseActivity.this).execute("");
                                finish();
                            }
                        })
                .setNegativeButton(R.string.dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).create();
        logoutDialog.show();
    }

    public boolean closeProgressDialog() {
        if (processDialogIsShowing) {
            processDialogIsShowing = false;
            if (mypDialog != null && mypDialog.isShowing()) {
                mypDialog.cancel();
            }
            return true;
        }
        return false;

    }

    public void failDialog(Context context) {

        // Skipped once the activity is finishing; the OK button cancels the dialog and clears
        // alertDialog.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(
                    getStrResoure(R.string.network_connect_error))
                    .setCancelable(false)
                    .setPositiveButton(R.string.dialog_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                    alertDialog = null;
                                }
                            });
            alertDialog = builder.create();
            alertDialog.show();
        }
    }

    protected AlertDialog alertDialog;

    private final Handler failHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (!isFinishing()) {
                // Passes the message text to the network notice manager unless the activity is
                // finishing.
                NetWorkNtfyManager.getInstance(AbstractBaseActivity.this).sendNotify((String) msg.obj);
            }

            return false;
        }

    });

    protected final void failProgress(String msg) {

        // A notice is sent only when closeProgress reports a visible bar, so a failure with no
        // progress showing stays silent; a null or empty message becomes the data_empty string.
        if (closeProgress()) {
            String str = msg;
            if (str == null || str.length() == 0)
                str = getStrResoure(R.string.data_empty);
            Message mess = new Message();
            mess.obj = str;
            failHandler.sendMessage(mess);
        }
    }

    protected String getStrResoure(int id) {
        return getResources().getString(id);
    }

    protected String[] getArrayResoure(int id) {
        return getResources().getStringArray(id);
    }

    /**
     * Returns the static MainActivity.mSelf, whichever activity this is.
     */
    public static FragmentActivity getParentActivity() {
        return MainActivity.mSelf;
    }

}
