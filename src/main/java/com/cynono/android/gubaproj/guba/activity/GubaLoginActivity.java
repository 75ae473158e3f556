/*
 * Drives a sign-in screen: it checks the typed account and password, sends a login request, and
 * after success syncs the user's stock lists before leaving. loginSend starts a spinner and sends
 * the request through mHttpHandler. Replies arrive in httpCompleted. SpecialResponse replies are
 * switched on msg_id; CommonResponse replies carry either a permission package or binary quote
 * data of type 2113. Results are kept in static fields on MyApp and in SharedPreferences. The
 * Handler fields show dialogs or finish the flow. UpdateFreeStockHandler is the common end point:
 * it writes the stock list, closes the spinner and leaves the screen.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.gsm.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.elveza.android.berlin.EastmoneyBridger;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.bean.stock.StockInfo;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.data.manager.StockManager;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaHotChannel;
import com.cynono.android.guba.model.GubaSearchStock;
import com.cynono.android.gubaproj.R;
import com.cynono.android.network.bean.Package351;
import com.cynono.android.network.req.ReqFirstLoginValid;
import com.elveza.android.network.req.SyncRequest;
import com.cynono.android.network.resp.RespFirstLoginValid;
import com.cynono.android.stocksync.manager.SyncStockUtil;
import com.cynono.android.ui.GubaTitleBar;
import com.elveza.android.util.BlowfishUtil;
import com.elveza.android.util.Functions;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class GubaLoginActivity extends GubaBaseActivity {
    private static final String TAG = GubaLoginActivity.class.getSimpleName();

    private GubaTitleBar titleBar;
    private AlertDialog alertDialog;
    private EditText accountInput;
    private EditText passwordInput;

    /** 免费自选股 */
    private String SourceFreeStock = "";
    /** 密码错误标志 */
    private boolean mPswdError = false;
    /**
     * Set from the FromGubaArticle intent extra in getIntentData. When true,
     * UpdateFreeStockHandler goes back one step after login instead of clearing the back stack and
     * opening the main tab screen.
     */
    private boolean mFromGubaArticle = false;// 是否从股吧文章进入，登录后返回

    /**
     * Built anew each time startProgressDialog runs; it is null until the first login attempt, so
     * closePgsDialog checks for null before cancelling.
     */
    private ProgressDialog mypDialog;
    /**
     * Sends the login, validity, quote and list-edit requests; httpCompleted, exception and
     * httpException get its results. onDestroy stops it and sets it to null.
     */
    private HttpHandler mHttpHandler = new HttpHandler(this, 1000);
    /**
     * Passed as-is to the first-login validity query in package351send.
     */
    private String mRet0;

    /**
     * Shows a register prompt whose text comes from msg.obj, set in register(). Tapping OK sends
     * the registration SMS through registerUsr; Cancel only closes the dialog.
     */
    Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            String message = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(GubaLoginActivity.this);
            builder.setTitle("免费注册");
            builder.setMessage(message).setCancelable(true)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            registerUsr();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            super.handleMessage(msg);
        }
    };
    /**
     * A one-button notice dialog; the login button uses it when the account or password field is
     * blank after trimming.
     */
    Handler checkErrorHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            String message = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(GubaLoginActivity.this);
            builder.setTitle("温馨提示").setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            super.handleMessage(msg);
        }
    };
    /** 信息交互错误提示 */
    private final Handler failHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Skips the dialog once the activity is finishing, since a dialog cannot be shown on a
            // window that is going away.
            if (!isFinishing()) {
                // Clears the requestSuccess flag, which is not declared in this class, before the
                // error is shown.
                requestSuccess = false;
                String message = (String) msg.obj;
                // msg.what is the code passed to failPgs. It is captured as final for the button
                // listener: -2 retries the login with the current fields, and -1 or any other
                // value only closes the dialog.
                final int code = msg.what;
                AlertDialog.Builder builder = new AlertDialog.Builder(GubaLoginActivity.this);
                builder.setMessage(message).setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        // Drops the reference once the dialog is cancelled, so alertDialog only
                        // points at a dialog still on screen.
                        alertDialog = null;
                        switch (code) {
                            case -2:
                                // Re-reads both fields and normalizes them the same way as the
                                // login button: the account is trimmed and lowercased, the
                                // password only trimmed.
                                loginSend(accountInput.getText().toString().trim().toLowerCase(), passwordInput.getText().toString().trim());
                                break;
                            default:
                                break;
                        }
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
                super.handleMessage(msg);
            }
        }
    };

    /** 信息交互错误提示 */
    private final Handler loginFailHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Unlike failHandler, this one does not check isFinishing and offers no retry.
            // exception() and httpException() use it for transport errors.
            requestSuccess = false;
            String message = (String) msg.obj;
            AlertDialog.Builder builder = new AlertDialog.Builder(GubaLoginActivity.this);
            builder.setMessage(message).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
            super.handleMessage(msg);
        }
    };

    private Handler UpdateFreeStockHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Runs the stock manager's WriteToText task on a new thread and joins it, so the UI
            // thread waits until the write ends before the screen is left.
            Thread runnable = new Thread(StockManager.getInstance().new WriteToText());
            runnable.start();
            try {
                runnable.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            closePgsDialog();

            // Returns RESULT_OK with NFinish=true to whichever activity started this one for a
            // result.
            Bundle b = new Bundle();
            b.putBoolean("NFinish", true);
            GubaLoginActivity.this.setResult(RESULT_OK, new Intent().putExtras(b));
            // From a normal entry, the GoBack stack is emptied, the main tab activity is started,
            // and this activity finishes. From an article, it goes back one step instead.
            if (!mFromGubaArticle) {
                GoBack.goBackStack.setSize(0);

                Intent intent = new Intent();
                intent.setClass(GubaLoginActivity.this, GubaTabMainActivity.class);
                startActivity(intent);

                finish();
            }
            else {
                GoBack.goBack(GubaLoginActivity.this);
            }
        }
    };

    private Handler mProcessHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            // Only changes the text of the spinner, so startProgressDialog must have built
            // mypDialog before this message is handled.
            mypDialog.setMessage("正在获取自选股");
        }
    };

    /**
     * After the base class setup, it opens the login activity of the EastmoneyBridger API and
     * finishes this activity at once.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EastmoneyBridger.getApi().openLoginActvity(this);
        finish();
    }

    /**
     * 密码错误处理
     */
    private void pswdError() {
        // Undoes a saved login after a password error. It clears the stored password and the
        // auto-login and pass flags, in preferences and in MyApp, then resets the stock list to
        // the local copy.
        SharedPreferences settings2 = this.getSharedPreferences("eastmoney", MODE_PRIVATE);

        // commit() writes the preferences to disk at once, so the cleared values hold even if the
        // process ends soon after.
        settings2.edit().putString("PassUsrPswd", "").putBoolean("PassAuLoginFlag", false).putBoolean("PassFlag", false).commit();
        MyApp.mUser.setUserPswd("");
        MyApp.mUser.setPI("");
        MyApp.fPassAuLogin = false;
        MyApp.mPassFlag = false;
        StockManager.getInstance().reset2LocalStockList();
    }

    /**
     * Stops the HTTP handler first so no callback arrives after teardown, and closes the spinner
     * so its window is not leaked.
     */
    public void onDestroy() {
        if (mHttpHandler != null) {
            mHttpHandler.stop();
            mHttpHandler = null;
        }
        closePgsDialog();
        if (mPswdError) {
            pswdError();
        }
        super.onDestroy();
    }

    /**
     * pswdError also runs here when the flag is set, so it may run on pause and again on destroy.
     * It only rewrites the same cleared values, so the second run changes nothing.
     */
    public void onPause() {
        if (mPswdError) {
            pswdError();
        }
        super.onPause();
    }

    /***
     * 获取专题自选股列表
     */
    private void sendTopicStockList() {
        // Asks for the topic list of the user in MyApp.mUid: page 1, up to 500 entries. msg_id
        // 3002 sends the reply to parseTopicGuba through httpCompleted.
        String mUrl = GubaApiConstants.GubaAPI_UserInfo + "?type=scgblb&uid=" + MyApp.mUid + "&ps=500&p=1";
        SpecialRequest request = new SpecialRequest(mUrl);
        request.msg_id = 3002;
        mHttpHandler.sendRequest(request);
    }

    /***
     * 获取自选股列表
     */
    private void sendRequestSelfStock() {
        // Same query as the topic list but with type gzlb. It goes through EmNetManager, not
        // mHttpHandler, with this activity passed to addRequest. msg_id 1002 routes the reply to
        // parseFreeStock.
        String mUrl = GubaApiConstants.GubaAPI_UserInfo + "?type=gzlb&uid=" + MyApp.mUid + "&ps=500&p=1";
        SpecialRequest request = new SpecialRequest(mUrl);
        request.msg_id = 1002;
        EmNetManager.getInstance().addRequest(request, true, this);
    }

    /***
     * 删除自选股列表
     */
    private void senddelStockList(final String iCodeStream) {
        // Builds a delete request for the given code string through SyncRequest and sends it
        // through mHttpHandler.
        RequestInterface iStockListRequest = SyncRequest.delStockList(iCodeStream);
        mHttpHandler.sendRequest(iStockListRequest);
    }

    /***
     * 添加自选股列表
     */
    private void sendaddStockList(final String iCodeStream) {
        // Builds an add request for the code string. Case 1006 of httpCompleted calls it when
        // selectAddStocks finds stocks to add.
        RequestInterface iStockListRequest = SyncRequest.addStockList(iCodeStream);
        mHttpHandler.sendRequest(iStockListRequest);
    }

    /***
     * 保存自选股列表
     */
    private void sendsaveStockList(String iCodeStream) {
        // Builds a save request for the web-format code string made in case 1005 of httpCompleted.
        RequestInterface iStockListRequest = SyncRequest.saveStockList(iCodeStream);
        mHttpHandler.sendRequest(iStockListRequest);
    }

    private void register() {
        // Picks the prompt text by device model: the M9 model gets manual SMS instructions, and
        // any other model gets a short confirm text. If Build.MODEL is null, msg.obj stays null
        // and the dialog has no message.
        String strPhoneModel = Build.MODEL;
        Message msg = new Message();
        if (strPhoneModel != null) {
            if (strPhoneModel.equals("M9"))
                msg.obj = "尊敬的用户,请发送短信免费注册示例通行证，编辑短信\"a\"，移动用户发送到10650000000001，联通用户发送到10650000000002，电信用户发送到10650000000003，账号和密码将以短信的形式发送到您的手机。";
            else
                msg.obj = "按\"确定\"注册成为免费用户，账号和密码将以短信的形式发送到您的手机。";

        }

        registerHandler.sendMessage(msg);

    }

    /**
     * Wires up the layout that initView has just set. It reads the PswdError extra, sets the title
     * bar with a register button, fills in the last user name from MyApp, and hooks the login
     * button and the forgot-password link.
     */
    private void intialView() {

        final Intent intent = getIntent();
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A true value here makes onPause and onDestroy run pswdError, which clears the saved
            // credentials.
            mPswdError = bundle.getBoolean("PswdError", false);
        }

        this.titleBar = (GubaTitleBar) this.findViewById(R.id.TitleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName("登录");
        titleBar.setCustomRightButton(R.drawable.guba_btn_titlebar_xml, "注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        accountInput = (EditText) findViewById(R.id.accountinput);
        accountInput.setText(MyApp.mUser.getUserName());
        passwordInput = (EditText) findViewById(R.id.passwordinput);

        this.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input (only spaces counts as blank) gets a notice and no request is sent.
                if ((accountInput.getText().toString().trim().length() == 0) || (passwordInput.getText().toString().trim().length() == 0)) {
                    Message msg = new Message();
                    msg.obj = "请输入帐号或密码";
                    checkErrorHandler.sendMessage(msg);
                    return;
                }
                loginSend(accountInput.getText().toString().trim().toLowerCase(), passwordInput.getText().toString().trim());
            }
        });
        this.findViewById(R.id.tvForgotPswd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgetPswdD();
            }
        });
    }
    /**
     * Offers a support phone number. The call button fires an ACTION_VIEW intent with a tel: URI,
     * which opens the dialer with the number filled in rather than calling at once.
     */
    private void showForgetPswdD() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("请拨打客服热线 021-55550100，我们的客服人员将在第一时间帮您找回登录密码");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent phoneIntent = new Intent("android.intent.action.VIEW", Uri.parse("tel:021-55550100"));
                startActivity(phoneIntent);
            }
        });
        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.create().show();
    }

    /***
     * 发送登录验证请求
     */
    private void loginSend(String iUsrName, String iUsrPswd) {
        // Shows the spinner before sending, so every failure path must go through failPgs,
        // exception or httpException to close it. The reply is handled in httpCompleted.
        startProgressDialog();
        final RequestInterface request = SyncRequest.loginVerify(iUsrName.trim(), iUsrPswd.trim());
        mHttpHandler.sendRequest(request);
    }

    /**
     * 通过该接口从服务器上获取个股详细信息。
     */
    private void getFreeStockSend(Vector<String> freeStockList) {
        // Splits the codes into one vector per quote server with getNewOldServerVector. For each
        // vector it builds a type-2113 request with fixed header bytes and the stock count written
        // twice. Server types are numbered from 1: with two vectors, the requests get types 1 and
        // 2. The reply returns as a CommonResponse that parseDetailData reads.
        List<StructRequest> structList = new ArrayList<StructRequest>();
        Vector<String>[] stockVectors = StockManager.getInstance().getNewOldServerVector(freeStockList);
        for (int i = 0; i < stockVectors.length; i++) {
            Vector<String> stockVector = stockVectors[i];
            final int stockNum = stockVector.size();
            StructRequest output = new StructRequest(2113);
            output.writeByte(5);
            output.writeByte(0);
            output.writeByte((byte) 0x00);
            output.writeShort(0);
            output.writeShort(stockNum);
            output.writeShort(stockNum);
            output.writeSelfStockVector(stockVector);
            output.setServerType((byte) (i + 1));
            structList.add(output);
        }
        // All per-server requests go out together in one CommonRequest. Each StructRequest is
        // closed after the combined request has been handed to mHttpHandler.
        final RequestInterface request = new CommonRequest(structList.toArray(new StructRequest[0]), 0, true, true);
        mHttpHandler.sendRequest(request);
        for (StructRequest output : structList) {
            output.cloese();
        }
    }

    /*** 开启进度对话框 */
    private void startProgressDialog() {
        /* Create a new ProgressDialog */
        mypDialog = new ProgressDialog(this);
        /* 设置风格为圆形进度条 */
        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        /* 设置标题 */
        mypDialog.setTitle(getResources().getString(R.string.app_name));
        /* 设置内容 */
        mypDialog.setMessage("登录中,请稍候");
        /* 设置进度条是否不明确 */
        mypDialog.setIndeterminate(false);
        /* 设置是否可以通过点击Back键取消 */
        mypDialog.setCancelable(false);
        /* 显示 */
        mypDialog.show();
    }

    /*** 关闭进度对话框 */
    private void closePgsDialog() {
        // Safe to call when no dialog was ever created or it is already gone, which lets the error
        // paths and onDestroy call it freely.
        if ((mypDialog != null) && (mypDialog.isShowing())) {
            mypDialog.cancel();
        }
    }

    private void registerUsr() {
        // Sends the text "a" to the number from Functions.getRegistNumber with no sent or delivery
        // intents, so the screen gets no report of whether the SMS left.
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(Functions.getRegistNumber(this), null, "a", null, null);
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // A null or empty exception message is replaced with a fixed "data empty" text. The
        // non-short-circuit | evaluates both sides, which is harmless because "".equals(null) is
        // false.
        closePgsDialog();
        String s = e.getMessage() == null | "".equals(e.getMessage()) ? "数据为空" : e.getMessage();
        Message msg = new Message();
        msg.obj = s;
        loginFailHandler.sendMessage(msg);
    }

    /*** 显示错误信息 */
    protected final void failPgs(String message, int code) {
        // Closes the spinner and queues the message, with the retry code in msg.what, for
        // failHandler on the UI thread.
        closePgsDialog();
        String s = (message == null | "".equals(message)) ? "数据为空" : message;
        Message msg = new Message();
        msg.obj = s;
        msg.what = code;
        failHandler.sendMessage(msg);
    }

    public void httpException(Exception e) {
        // Same handling as exception(): close the spinner and post the message text to
        // loginFailHandler.
        closePgsDialog();
        String s = e.getMessage() == null | "".equals(e.getMessage()) ? "数据为空" : e.getMessage();
        Message msg = new Message();
        msg.obj = s;
        loginFailHandler.sendMessage(msg);
    }

    private void package351send() {
        // Nothing is sent unless both SSO cookies in MyApp are set. The reply returns as a
        // CommonResponse that RespFirstLoginValid.getPackage351 turns into a permission package.
        if (MyApp.mSSOCookie1 == null || MyApp.mSSOCookie2 == null) {
            return;
        }
        StructRequest req = ReqFirstLoginValid.queryFirstLoginValid(mRet0);
        RequestInterface mRequest351 = new CommonRequest(new StructRequest[] { req }, 0, true, true);
        mHttpHandler.sendRequest(mRequest351);
    }

    @Override
    public void httpCompleted(final ResponseInterface resp) {
        // Only SpecialResponse replies carry a msg_id. Each case below matches the id set by the
        // request that asked for it.
        if (resp != null && resp instanceof SpecialResponse) {
            SpecialResponse response = (SpecialResponse) resp;
            int iRequestID = response.msg_id;
            switch (iRequestID) {
                // Only logs.
                case 1001:
                    Logger.v(TAG, "SyncStockConst.COMM_SYNC_GROUPID");
                    break;
                // The raw reply is kept in SourceFreeStock because cases 1005, 1006 and 1007 parse
                // it again later. Any parsing error becomes a retryable failure with code -2.
                case 1002:
                    try {
                        String content = response.content;
                        SourceFreeStock = content;
                        Logger.v("SyncStock", "同步到的自选股：" + content);
                        parseFreeStock(content);
                    } catch (Exception e) {
                        failPgs("自选股同步失败，请重试。", -2);
                        e.printStackTrace();
                    }
                    break;
                case 1005:
                    try {
                        String content = SourceFreeStock;
                        // The exact reply "{}\n" counts as an empty list. SyncSuccessHandler with
                        // what=-1 then asks for quotes of no stocks, which still ends the flow.
                        if ("{}\n".equals(content)) {
                            Message msg = new Message();
                            msg.what = -1;
                            SyncSuccessHandler(msg);
                            break;
                        }
                        // Removes braces and quotes, then keeps the text after the first colon.
                        // For example {"k":"a,b"} becomes k:a,b, so result[1] is "a,b". With no
                        // colon, result[1] throws and the catch below reports a retryable failure.
                        content = content.replace("{", "").replace("\"", "").replace("}", "");

                        String[] result = content.split(":");
                        String stockstring = result[1].trim();
                        // The code string is converted to local form and then to web form before
                        // it is saved on the server.
                        String WebStocks = SyncStockUtil.ConvertToWeb(SyncStockUtil.ConvertToLocal(stockstring));

                        Logger.v("SyncStock", "需要保存的自选股字符串：" + WebStocks);

                        sendsaveStockList(WebStocks);
                    } catch (Exception e) {
                        failPgs("自选股同步失败，请重试。", -2);
                        e.printStackTrace();
                    }
                    break;
                case 1006:
                    try {
                        if ("{}\n".equals(SourceFreeStock)) {
                            Message msg = new Message();
                            msg.what = -1;
                            SyncSuccessHandler(msg);
                            break;
                        }
                        String content = SourceFreeStock.replace("{", "").replace("\"", "").replace("}", "");
                        String[] result = content.split(":");
                        String systemstockstring = result[1].trim();
                        // 判断是否要添加服务器上没有但本地有的合格的自选股
                        String addstring = SyncStockUtil.selectAddStocks("603", "SB", "ST", SourceFreeStock);
                        if (!"".equals(addstring)) {
                            Logger.v("SyncStock", "需要添加的自选股字符串：" + addstring);
                            sendaddStockList(addstring);
                        } else {
                            Message msg = new Message();
                            // The list is converted twice: one vector is stored in MyApp and a
                            // separate one travels in msg.obj to getFreeStockSend.
                            MyApp.getMyApp().setVecFreeStock(SyncStockUtil.ConvertToLocal(systemstockstring));
                            Vector<String> vec = SyncStockUtil.ConvertToLocal(systemstockstring);
                            msg.obj = vec;
                            msg.what = 0;
                            SyncSuccessHandler(msg);
                        }

                    } catch (Exception e) {
                        failPgs("自选股同步失败，请重试。", -2);
                        e.printStackTrace();
                    }
                    break;
                // Same parsing as 1005, but the server list is taken as final: it is stored and
                // quotes are requested with no save or add step.
                case 1007:
                    try {
                        String content = SourceFreeStock;
                        if ("{}\n".equals(content)) {
                            Message msg = new Message();
                            msg.what = -1;
                            SyncSuccessHandler(msg);
                            break;
                        }
                        content = content.replace("{", "").replace("\"", "").replace("}", "");
                        String[] result = content.split(":");
                        String stockstring = result[1].trim();
                        Message msg = new Message();
                        MyApp.getMyApp().setVecFreeStock(SyncStockUtil.ConvertToLocal(stockstring));
                        Vector<String> vec = SyncStockUtil.ConvertToLocal(stockstring);
                        msg.obj = vec;
                        msg.what = 0;

                        SyncSuccessHandler(msg);
                    } catch (Exception e) {
                        failPgs("自选股同步失败，请重试。", -2);
                        e.printStackTrace();
                    }
                    break;
                case 1089: {
                    String iResult = response.content;
                    try {
                        // A nonzero rc, or JSON that cannot be parsed, counts as bad credentials
                        // with code -1, so the dialog offers no retry. rc 0 goes on to the
                        // validity query.
                        JSONObject parser = new JSONObject(iResult);
                        int rc = parser.getInt("rc");
                        Logger.v(TAG, "validate rc:" + rc);
                        if (rc != 0) {
                            failPgs("用户名或密码错误，请重新登录。", -1);
                        } else {
                            package351send();
                        }
                    } catch (Exception e) {
                        failPgs("用户名或密码错误，请重新登录。", -1);
                        e.printStackTrace();
                    }
                    break;
                }
                case 3002: {
                    Logger.v(TAG, "topic guba list:" + response.content);
                    // Adds each parsed stock number to MyApp's topic stocks.
                    parseTopicGuba(response.content);
                    break;
                }
                case 2001:
                    Logger.v(TAG, "SyncStockConst.COMM_PASS_LOGINVERIFY");
                    try {
                        String content = response.content;
                        Logger.v("MyLog", "LoginResult:" + content);
                        // A false result clears the in-memory password and every login flag before
                        // showing the error, so no half-finished login state is left.
                        if (!dealLoginResult(content)) {
                            MyApp.mUser.setUserPswd("");
                            MyApp.mUser.setPI("");
                            MyApp.mPassLoginSuccess = false;
                            MyApp.mPassFlag = false;
                            MyApp.fPassAuLogin = false;
                            failPgs("用户名或密码错误，请重新登录。", -1);
                            break;
                        }

                        // Saves the account (trimmed, lowercased) and the password (trimmed), each
                        // encrypted with BlowfishUtil. It sets auto-login, pass and the three
                        // sync-dismiss flags, and commit() writes them at once.
                        SharedPreferences settings = this.getSharedPreferences("eastmoney", MODE_PRIVATE);
                        settings.edit()
                                .putString(
                                           "PassUsrName",
                                           new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").encryptString(accountInput.getText().toString().trim()
                                                                                                              .toLowerCase()))
                                .putString("PassUsrPswd",
                                           new BlowfishUtil("BLOWFISH_KEY_PLACEHOLDER").encryptString(passwordInput.getText().toString().trim()))
                                .putBoolean("PassAuLoginFlag", true).putBoolean("PassFlag", true).putBoolean("SyncFlagDismiss0", true)
                                .putBoolean("SyncFlagDismiss1", true).putBoolean("SyncFlagDismiss2", true).commit();

                        String UserName = accountInput.getText().toString().trim().toLowerCase();
                        String UserPswd = passwordInput.getText().toString().trim();

                        // These are the same normalized values that were just encrypted, so the
                        // in-memory user matches what was saved.
                        MyApp.mUser.setUserName(UserName);
                        MyApp.mUser.setUserPswd(UserPswd);

                        Logger.v(TAG, "用户名：" + UserName);

                        MyApp.fPassAuLogin = true;
                        MyApp.mPassFlag = true;

                        // 重置同步标志，看是否查询过同步
                        MyApp.SyncFlagDismiss[0] = MyApp.SyncFlagDismiss[1] = MyApp.SyncFlagDismiss[2] = true;
                        // Two follow-up requests go out together: the self-stock list through
                        // EmNetManager and the topic list through mHttpHandler. The self-stock
                        // reply later ends the flow through UpdateFreeStockHandler.
                        sendRequestSelfStock();
                        sendTopicStockList();
                    } catch (Exception e) {
                        // Any failure here, such as a preferences or encryption error, is reported
                        // to the user as wrong credentials, and all login state is cleared.
                        Logger.v(TAG, "SyncStockConst.COMM_PASS_LOGINVERIFY Exception");
                        MyApp.mUser.setUserPswd("");
                        MyApp.mUser.setPI("");
                        MyApp.mPassLoginSuccess = false;
                        MyApp.mPassFlag = false;
                        MyApp.fPassAuLogin = false;
                        failPgs("用户名或密码错误，请重新登录。", -1);
                    }
                    break;
                default:
                    break;
            }
        }
        // This is a separate check, not an else branch. A CommonResponse is first tried as a
        // permission package, and only if none is found is it read as quote data.
        if (resp != null && resp instanceof CommonResponse) {
            Package351 package351 = RespFirstLoginValid.getPackage351(resp);
            if (package351 != null) {
                // Copies the package's validity dates and permission onto MyApp.mUser.
                // setPermissionStatus is called twice, so the value from getUserPermmision is the
                // one that stays.
                MyApp.mUser.setPermissionStatus(package351.getLID());
                MyApp.mUser.setPermissionStartDate(package351.getValidStartTime());
                MyApp.mUser.setPermissionEndDate(package351.getValidEndTime());
                MyApp.mUser.setPermissionStatus(package351.getUserPermmision());
            }
            else {
                final CommonResponse commonResp = (CommonResponse) resp;
                // Type 2113 data is parsed into the stock lists when present.
                // UpdateFreeStockHandler is triggered in both branches, so a reply without quote
                // data still finishes the login.
                byte[] tmp = commonResp.getData(2113);
                if (tmp != null) {
                    Logger.v(TAG, "GameConst.COMM_QUOTATION_LIST");
                    parseDetailData(tmp);
                    UpdateFreeStockHandler.sendEmptyMessage(0);
                }
                else {
                    UpdateFreeStockHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    private void parseTopicGuba(String content) {
        // Each parsed entry adds its stock number to MyApp's topic stock set.
        ArrayList<Stock> list = GubaSearchStock.parse(content);
        int SIZE = list.size();
        for (int i = 0; i < SIZE; i++) {
            MyApp.getMyApp().addTopicStock(list.get(i).getStockNum());
        }
    }

    private void parseFreeStock(String sourceFreeStock2) {
        ArrayList<GubaHotChannel> stocklist = GubaHotChannel.parse(sourceFreeStock2);
        Vector<String[]> tempList = new Vector<String[]>();
        Vector<String> tempList2 = new Vector<String>();
        if (stocklist != null) {
            for (GubaHotChannel stock : stocklist) {
                // Entries with an empty channel name are dropped. The rest are turned into pairs
                // of local code and name, plus a plain list of codes.
                if (StrUtils.isNotEmpty(stock.getChannelName())) {
                    tempList.add(new String[] { SyncStockUtil.ConvertToLocStr(stock.getChannelId()), stock.getChannelName() });
                    tempList2.add(SyncStockUtil.ConvertToLocStr(stock.getChannelId()));
                }
            }
        }
        // Both MyApp lists are replaced, even when parsing gave null and the lists are empty. Then
        // the finish step is triggered without a quote request.
        MyApp.getMyApp().setSelfStockList(tempList);
        MyApp.getMyApp().setVecFreeStock(tempList2);
        UpdateFreeStockHandler.sendEmptyMessage(0);
    }

    public void SyncSuccessHandler(Message msg) {
        // what=-1 requests quotes for an empty list and what=0 for the vector in msg.obj. Any
        // other value does nothing, so the spinner stays up.
        switch (msg.what) {
            case -1:
                Vector<String> vec = new Vector<String>();
                getFreeStockSend(vec);
                break;
            case 0:
                // Unchecked cast: msg.obj must be the Vector<String> put there by cases 1006 and
                // 1007.
                vec = (Vector<String>) msg.obj;
                getFreeStockSend(vec);
                break;
            default:
                break;
        }
    }

    private String parseXML(final String mXmlStr, final String mTag) throws SAXException, IOException, ParserConfigurationException {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        final DocumentBuilder builder = factory.newDocumentBuilder();
        // getBytes uses the platform default charset, and only the first element with the tag name
        // is read. If the tag is absent, item(0) is null and the call chain throws
        // NullPointerException.
        final ByteArrayInputStream stream = new ByteArrayInputStream(mXmlStr.getBytes());
        final Document doc = builder.parse(stream);
        String result = doc.getElementsByTagName(mTag).item(0).getFirstChild().getNodeValue();
        return result;
    }

    /**
     * 原始数据封装到对象中
     */
    private void parseDetailData(final byte[] _data) {
        List<StockInfo> list1 = null;
        List<StockInfo> list2 = null;
        String code;
        String name;
        int decLen, currentPrice, upRate, upPrice, changeHand, totalHand, upMax, dpMin, upSpeed, ShiYing;
        StockInfo stock;

        int count;
        int totalCount = 0;
        StructResponse in = new StructResponse(_data);
        count = in.readShort();
        if (count > 0) {
            list1 = new ArrayList<StockInfo>();
            for (int i = 0; i < count; i++) {
                code = in.readString();
                name = in.readString();
                // The byte read is cast to byte, so values above 127 become negative before the
                // int is cast back to byte for StockInfo.
                decLen = (byte) in.readByte();
                currentPrice = in.readInt();

                upRate = in.readInt();
                upPrice = in.readInt();
                changeHand = 0;

                totalHand = 0;
                upMax = 0;
                dpMin = 0;
                upSpeed = 0;
                ShiYing = 0;
                stock = new StockInfo(code, name, (byte) decLen, currentPrice, upRate, upPrice, changeHand, totalHand, upMax, dpMin, upSpeed,
                                      ShiYing, 0);
                list1.add(stock);
            }
        }
        // The short that follows each block is read so the stream stays aligned, and its value is
        // added to totalCount.
        totalCount += in.readShort();

        // The second block is read only if bytes remain. Otherwise list2 stays null and is passed
        // that way to mergeList.
        if (in.isAvailable()) {
            count = in.readShort();
            if (count > 0) {
                list2 = new ArrayList<StockInfo>();

                for (int i = 0; i < count; i++) {
                    code = in.readString();
                    name = in.readString();
                    decLen = (byte) in.readByte();
                    currentPrice = in.readInt();

                    upRate = in.readInt();
                    upPrice = in.readInt();
                    changeHand = 0;

                    totalHand = 0;
                    upMax = 0;
                    dpMin = 0;
                    upSpeed = 0;
                    ShiYing = 0;
                    stock = new StockInfo(code, name, (byte) decLen, currentPrice, upRate, upPrice, changeHand, totalHand, upMax, dpMin, upSpeed,
                                          ShiYing, 0);
                    list2.add(stock);
                }
            }
            totalCount += in.readShort();
        }

        // mergeList joins the two server lists. Its result replaces MyApp's self-stock pairs and
        // code list, which the write in UpdateFreeStockHandler uses next.
        List<StockInfo> list = StockManager.getInstance().mergeList(list1, list2, true, 0, true);
        Vector<String[]> tempList = new Vector<String[]>();
        Vector<String> tempList2 = new Vector<String>();
        if (list != null) {
            for (StockInfo stock1 : list) {
                tempList.add(new String[] { stock1.getCode(), stock1.getName() });
                tempList2.add(stock1.getCode());
            }
        }
        MyApp.getMyApp().setSelfStockList(tempList);
        MyApp.getMyApp().setVecFreeStock(tempList2);

    }

    public boolean dealLoginResult(String result) {
        // Any JSONException, such as a missing rc, data or cid field, leaves success false. The
        // caller treats that as a wrong password.
        boolean success = false;
        try {
            // {"rc":0,"data":{"cid":""}}
            String RC = new JSONObject(result).getString("rc");
            if ("0".equals(RC)) {
                String cid = new JSONObject(result).getJSONObject("data").getString("cid");
                // The cid from the data object is stored in MyApp.mCid, and only when rc is "0".
                MyApp.mCid = cid;
                success = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Reads the comma-separated ids in "order" and maps the string value of each id to that id. It
     * then looks up the self-stock group label in that map. If "order" has no comma, its value is
     * returned unchanged. If nothing matches, or the JSON is malformed, it returns null.
     */
    private String getGroupId(String result) {
        JSONObject jo;
        String strGroupIdSteam;
        try {
            jo = new JSONObject(result);

            HashMap<String, String> hs = new HashMap<String, String>();
            strGroupIdSteam = jo.getString("order");
            if (strGroupIdSteam != null) {
                if (strGroupIdSteam.contains(",")) {
                    String[] mGID = strGroupIdSteam.split(",");
                    if (mGID.length != 0) {
                        String[] mGName = new String[mGID.length];
                        for (int i = 0, len = mGName.length; i < len; i++) {
                            try {
                                // Ids with no matching key throw and are skipped, so one bad id
                                // does not stop the rest.
                                hs.put(jo.getString(mGID[i]), mGID[i]);
                            } catch (Exception e) {
                                continue;
                            }
                        }
                    }
                    // 获取自选股组id
                    strGroupIdSteam = hs.get("[\"自选股\"]");

                }
            }
            else {
                strGroupIdSteam = null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            strGroupIdSteam = null;
        }

        return strGroupIdSteam;
    }

    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // While finishing, every key is consumed so no key press starts new work.
        if (this.isFinishing()) {
            return true;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Only the first Back press navigates through GoBack. Repeat events from a held
                // key go to the default handling.
                if (event.getRepeatCount() == 0) {
                    GoBack.goBack(this);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_SEARCH:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initView() {
        // The layout must be set before intialView, because intialView looks up views by id.
        setContentView(R.layout.guba_activity_sync_login);
        intialView();
    }

    @Override
    protected void setIntentData() {
    }

    @Override
    protected void getIntentData() {
        // Reads the FromGubaArticle flag, which decides where UpdateFreeStockHandler navigates
        // after login. The flag stays false when there are no extras.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mFromGubaArticle = bundle.getBoolean("FromGubaArticle", false);
            }
        }
    }
}
