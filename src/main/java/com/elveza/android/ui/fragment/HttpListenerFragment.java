/*
 * Network-aware base fragment that registers itself as the HTTP listener of the shared
 * EmNetManager and routes results to subclasses. Successful responses go to the abstract
 * httpCompleted and then to requestCompleted(null); any exception there is logged and turned into
 * a failProgress notice. Transport errors are posted to an internal handler, which shows a small
 * dialog for two seconds. It then suppresses further error dialogs for one minute through a static
 * flag shared by every instance.
 */
package com.elveza.android.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.eastmoneyforandroidsdk.R;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.util.log.LoggerFile;

/**
 * Fragment 请求网络基类
 */
public abstract class HttpListenerFragment extends AbsFragment implements
        HttpListener {
    private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j("HttpListenerFragment");
    /**
     * 网络请求管理类
     */
    protected EmNetManager emNetManager;

    /**
     * 当前请求返回是否成功
     */
    public boolean requestSuccess = true;
	/**
	 * 标记第一次请求是否成功，不成功就根据重新加载技术，确认是否请求成功
	 */
	protected boolean mFirstReqSuccess = false;
    /**
     * 判断是否为第一次加载
     */
    protected boolean RefreshData = true;
    /**
     * Static, so once any instance shows an error dialog, every instance suppresses error dialogs
     * until the 60-second reset message arrives.
     */
    private static boolean restriction = false;
    private Activity mActivity;
    private final int WHAT_SHOW_DIALOG = 1;
    private final int WHAT_CLOSE_DIALOG = 2;
    private final int WHAT_CANCEL_RESTRICTION = 3;
    private final long CLOSE_DIALOG_DELAY = 2000;
    private final long CANCEL_RESTRICTION_DELAY = 60000;
    private Dialog dialog;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_SHOW_DIALOG:
                if (!restriction) {
                    restriction = true;
                    // The reset is scheduled before the showing check, so even when the dialog is
                    // already up the one-minute quiet period still starts.
                    sendEmptyMessageDelayed(WHAT_CANCEL_RESTRICTION, CANCEL_RESTRICTION_DELAY);
                    if (dialog != null && dialog.isShowing()) return;
                    String errorMsg = (String) msg.obj;
                    showToastDialog(mActivity, errorMsg);
                    // Example: an error at t=0 shows a dialog that closes at t=2s; errors until
                    // t=60s are dropped; the next error after the reset shows a dialog again.
                    sendEmptyMessageDelayed(WHAT_CLOSE_DIALOG, CLOSE_DIALOG_DELAY);
                }
                break;
            case WHAT_CLOSE_DIALOG:
                closeToastDialog();
                break;
            case WHAT_CANCEL_RESTRICTION:
                restriction = false;
                break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The manager is taken before super.onCreate so it is ready for the later lifecycle calls;
        // onActivityCreated and onResume both pass this fragment to setHttpListener on the shared
        // instance.
        emNetManager = EmNetManager.getInstance();
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        emNetManager.setHttpListener(this);
        // Cached for the error handler, which builds its dialog with this activity.
        mActivity = getActivity();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        emNetManager.onPause(this);
        // Closes any error dialog still showing so it does not outlive the paused page; its
        // scheduled close message then finds nothing to dismiss.
        closeToastDialog();
        super.onPause();
    }

    @Override
    public void onResume() {
        emNetManager.setHttpListener(this);
        super.onResume();
    }

    /**
     * 网络请求完成处理
     */
    @Override
    public void completed(ResponseInterface resp) {
        try {
            // requestCompleted runs only if httpCompleted returns normally. If either throws, the
            // data_error text goes through failProgress, which reports only when a progress bar
            // was visible.
            httpCompleted(resp);
            requestCompleted(null);
        } catch (Exception e) {
            log4j.error(e, e);
            e.printStackTrace();
            this.failProgress(this.getString(R.string.data_error));
        }
    }
    
    /**
     * 请求完成处理
     */
    public void requestCompleted(Long time) {
    }

    /**
     * 网络请求完成
     *
     * @param resp
     */
    public abstract void httpCompleted(ResponseInterface resp);

    /**
     * 网络请求处理异常
     */
    @Override
    public void exception(Exception e, HttpHandler httphandler) {
        Log.d(">>>>>>>", "exception!!!");
        // Only the exception's message travels in the Message; a null message leaves the dialog's
        // default text in place.
        Message msg = Message.obtain();
        msg.what = WHAT_SHOW_DIALOG;
        msg.obj = e.getMessage();
        mHandler.sendMessage(msg);
    }
    /**
     * 是否接受请求处理该请求
     *
     * @param request 网络请求的对象
     * @return 默认返回true
     */
    @Override
    public boolean acceptResponse(RequestInterface request) {
        return true;
    }

    /**
     * 添加请求
     *
     * @param request
     */
    public void addRequest(RequestInterface request) {
        emNetManager.addRequest(request, false, this);
    }

    /**
     * @return true 需要继续请求刷新数据
     */
    protected boolean CheckNeedRefreshData() {
        return TimeManager.isRunning();
    }

    /**
     * 香港交易行情定时中
     *
     * @return true 需要继续请求刷新数据
     */

    protected boolean CheckHKNeedRefreshData() {
        return TimeManager.isRunning("HK");
    }

    /**
     * 是否股指期货交易时间
     *
     * @return true 需要继续请求刷新数据
     */
    protected boolean CheckGZQHNeedRefreshData() {
        return TimeManager.isGZQHRunning();
    }

    /**
     * 弹出提示框。
     *
     * @param context
     * @param content 提示内容
     */
    public void showToastDialog(Context context, String content) {

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_default_view, null);
        final TextView contentTv = (TextView) contentView
                .findViewById(R.id.dailog_content_tv);

        // Null or empty content keeps the layout's default text.
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        }

        
        // Replaces the dialog field, so closeToastDialog only reaches the most recent dialog.
        dialog = new Dialog(context,R.style.Theme_CustomDialog2);
        dialog.setContentView(contentView);
        dialog.show();
    }

    public void closeToastDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
