/*
 * Base fragment that records page time on resume and pause, and offers two kinds of busy indicator
 * plus failure notices. A small indeterminate ProgressBar is added straight to the activity's
 * window by a handler and tagged with a request number, so closeProgress(int) hides it only for a
 * number at or above that tag; hiding and removal also go through handlers. A separate
 * ProgressDialog path uses the processDialogIsShowing flag so that a dialog is not stacked on one
 * already showing and is cancelled once. failProgress ties the paths together: it hides the bar
 * and posts a network notice only if the bar was visible.
 */
package com.elveza.android.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.elveza.android.analyse.PageDurationManager;
import com.elveza.android.eastmoneyforandroidsdk.R;
import com.elveza.android.network.manager.NetWorkNtfyManager;
import com.cynono.android.util.log.Logger;

/**
 * Fragment基类　
 */
public abstract class AbsFragment extends Fragment {
    /**
     * Holds the alert built by failDialog; that alert's OK button cancels it and sets this field
     * back to null.
     */
    protected AlertDialog alertDialog;

    /**
     * 进度对话框
     */
    ProgressDialog mypDialog;
    /**
     * 窗口管理进度条
     */
    protected ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onFragmentPageEnd in onPause, which reports the elapsed time under this
        // class's simple name.
        PageDurationManager.onPageStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        PageDurationManager.onFragmentPageEnd(this.getClass().getSimpleName(), getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 执行startProgress
     */
    public void startProgress() {
        startProgress(0);
    }

    /**
     * 执行startProgress
     */
    public void startProgress(int no) {
        startDialogProgress(no);
    }

	/**
	 * Shows the window-level bar. On first use it creates the bar and adds it to the activity's
	 * WindowManager as a 40x40 overlay. msg.what is stored as the bar's tag so closeProgress(int)
	 * can compare against it.
	 */
	private Handler startDialogProgressHandler = new Handler(
            new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    Activity activity = getActivity();
                    if (progressBar == null) {
                        progressBar = new ProgressBar(activity);
                        progressBar.setBackgroundColor(Color.TRANSPARENT);
                        progressBar.setIndeterminate(true);
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                        lp.format = 1;
                        // FLAG_NOT_FOCUSABLE keeps key input going to the activity beneath the
                        // overlay.
                        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        lp.width = 40;
                        lp.height = 40;
                        activity.getWindowManager().addView(progressBar, lp);
                    }

                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        // Example: a message with what = 5 tags the bar "5"; a later
                        // closeProgress(3) leaves it up, while closeProgress(5) or higher hides
                        // it.
                        progressBar.setTag(String.valueOf(msg.what));
                    }
                    return false;
                }
            });

    /**
     * Dialog 进度条
     */
    private void startDialogProgress(int no) {
    }

    public boolean closeProgress() {
        // Posts a hide unconditionally, then the delegated call decides the return value: with
        // Integer.MAX_VALUE as the threshold it reports true whenever a bar exists and is still
        // visible when checked.
        closeProgressHandler.sendEmptyMessage(0);
        return closeProgress(Integer.MAX_VALUE);
    }

    /**
     * Returns true and posts a hide only when the bar exists, is visible and no is at least the
     * tagged number. A bar with no tag counts as Integer.MAX_VALUE, so only closeProgress() or
     * closeProgress(Integer.MAX_VALUE) can close it.
     */
    public boolean closeProgress(int no) {
        if (progressBar != null) {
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

    /**
     * 关闭进度条
     */
    private Handler closeProgressHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // INVISIBLE keeps the bar attached to the window, so a later show only flips its
            // visibility back.
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
            return false;
        }
    });

    /**
     * 移除进度条
     */
    private Handler removeProgressHandler = new Handler(new Handler.Callback() {

        // Detaches the bar from the window and drops the reference so the next show builds a new
        // one. removeViewImmediate is used while the bar is on screen and removeView otherwise.
        // Any exception, such as one from a fragment with no activity, is only logged.
        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (progressBar != null) {
                    Activity activity = getActivity();
                    if (progressBar.isShown()) {
                        activity.getWindowManager().removeViewImmediate(
                                progressBar);
                    } else {
                        activity.getWindowManager().removeView(progressBar);
                    }

                    progressBar = null;
                }
            } catch (Exception e) {
                Logger.e(e.toString());
            }
            return false;
        }
    });

    /**
     * 对话框显示控制
     */
    public boolean processDialogIsShowing = false;

    /**
     * 设置进度条，防止重复显示或无法关闭
     */
    public void setProgressDialog() {
        // Builds a new dialog only when none is showing, so repeated calls do not stack dialogs;
        // because it is not cancelable, it stays until closeProgressDialog runs.
        if (mypDialog == null || !mypDialog.isShowing()) {
            mypDialog = new ProgressDialog(getActivity());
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
        // Same as setProgressDialog() but with message text supplied by the caller.
        if (mypDialog == null || !mypDialog.isShowing()) {
            mypDialog = new ProgressDialog(getActivity());
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setTitle(getResources().getString(R.string.app_name));
            mypDialog.setMessage(msg);
            mypDialog.setIndeterminate(false);
            mypDialog.setCancelable(false);
            mypDialog.show();
            processDialogIsShowing = true;
        }
    }

    public boolean closeProgressDialog() {
        // The flag, not the dialog itself, decides the result: a second call returns false, and
        // true is returned even if the dialog had already gone.
        if (processDialogIsShowing) {
            processDialogIsShowing = false;
            if (mypDialog != null && mypDialog.isShowing()) {
                mypDialog.cancel();
            }
            return true;
        }
        return false;
    }

    /**
     * 呼叫Fail信息
     *
     * @param context
     */

    public void failDialog(Context context) {

        // Built as non-cancelable, so only the OK button closes it; that click also clears
        // alertDialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getStrResoure(R.string.network_connect_error))
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                alertDialog = null;
                            }
                        });

        alertDialog = builder.create();
        alertDialog.show();

    }

    private final Handler failHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj carries the message text posted by failProgress.
            NetWorkNtfyManager.getInstance(getActivity())
                    .sendNotify((String) msg.obj);
            return false;
        }
    });

    /**
     * 呼叫Fail信息
     *
     * @param message
     */

    protected final void failProgress(String message) {
        // Nothing is reported unless closeProgress() finds a visible bar, so a failure with no bar
        // showing stays silent.
        if (closeProgress()) {
            // Null or empty text falls back to the data_empty string before it is handed to
            // failHandler.
            if (message == null | "".equals(message))
                message = getStrResoure(R.string.data_empty);
            Message msg = new Message();
            msg.obj = message;
            failHandler.sendMessage(msg);
        }
    }

    /**
     * 读取string资源
     */
    protected String getStrResoure(int resId) {
        // Resolves through the fragment's resources, so the fragment must be attached to an
        // activity.
        return this.getResources().getString(resId);
    }

    /**
     * 读取string数组资源
     */
    protected String[] getArrayResoure(int resId) {
        return this.getResources().getStringArray(resId);
    }

}
