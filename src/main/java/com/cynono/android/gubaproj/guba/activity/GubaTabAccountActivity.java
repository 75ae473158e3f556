/*
 * Shows the signed-in user's account screen, the tab at index 4 of GubaTabMainActivity. Each
 * resume reloads login data and requests the user's profile through EmNetManager. The response
 * comes back in httpCompleted, is parsed into mUserInfo, and is passed through mDataHandler to
 * setUserInfo, which fills the views on the UI thread. Taps on the rows open other screens. Each
 * tap first records a back target with setGoBack, and the rows for follows, fans and watchlist do
 * nothing until mUserInfo has been loaded.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

public class GubaTabAccountActivity extends GubaBaseActivity implements
        GoBackable, View.OnClickListener {
    private static final String TAG = GubaTabAccountActivity.class
            .getSimpleName();

    private LinearLayout llMyCare;
    private LinearLayout llMyFans;
    private LinearLayout llMySelfSelectStock;

    private ImageView imgLogo;
    private ImageView imgVuser;
    private TextView tvAccountName;
    private TextView tvAccountMsg;
    private TextView tvAccountStockNum;
    private TextView tvAccountCareNum;
    private TextView tvAccountFansNum;

    private RelativeLayout rlAccountHead;
    private RelativeLayout rlAccountMyDiscuss;
    private RelativeLayout rlAccountApplyMe;
    private RelativeLayout rlAccountCellect;

    private GubaTitleBar tb;
    private SharedPreferences sp;

    /**
     * Profile parsed from the most recent successful response; it stays null until the first one
     * arrives, and the follow, fan and watchlist handlers check it before opening anything.
     */
    private GubaAccountInfo mUserInfo;

    private AsynImageLoader asynImageLoader;
    /**
     * Message code that tells mDataHandler to refresh the views from mUserInfo.
     */
    private final int HANDLER_MSG_USER_INFO = 0;
    /**
     * Tag set on the profile request so that httpCompleted can match the response to it.
     */
    private final int MSG_ID = 1000;
    /**
     * Created along with the activity, so it is bound to the main looper; this moves the view
     * update off whatever thread delivers httpCompleted.
     */
    private Handler mDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case HANDLER_MSG_USER_INFO:
                setUserInfo();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.v("MainActivity", "oncreate");
        // The layout is set before super.onCreate, so any view lookup the base class does during
        // its own onCreate finds this layout's views.
        setContentView(R.layout.ui_account);
        super.onCreate(savedInstanceState);
        asynImageLoader = AsynImageLoader.getInstance(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        closeProgress();
    }

    /**
     * Runs on every return to this tab, so the profile is fetched again each time and the counts
     * stay current after the user visits a linked screen.
     */
    public void onResume() {
        super.onResume();
        MyApp.getMyApp(this).initLoginData();
        getAccountMoreInfo();
        // Highlights the bottom menu icon for tab 4, which is this screen, and also sets the main
        // activity's current page to 4; getSelf is null until GubaTabMainActivity has been
        // created.
        if (GubaTabMainActivity.getSelf() != null)
            GubaTabMainActivity.getSelf().setView(4);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets up the title bar; its left button sends the user back through GoBack, the same call the
     * back key makes.
     */
    public void initTBnBM() {
        tb = (GubaTitleBar) findViewById(R.id.titleBar);
        tb.setActivity(this);
        tb.setTitleName("账户中心");
        tb.hideQueryStock();
        tb.setLeftButtonVisibility(View.VISIBLE);
        tb.leftButton.setText("首页");
        tb.leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GoBack.goBackAndDestoryAC(1);
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the activity is finishing, every key is consumed so that no navigation starts a
        // second time.
        if (isFinishing()) {
            return true;
        } else {
            boolean res = true;
            // Only the first press of back counts; held-key repeats are passed to the superclass.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                GoBack.goBackAndDestoryAC(1);
                return res;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 获取个人基本信息
     */
    public void getAccountMoreInfo() {
        // With no uid, nothing is requested and the views keep whatever they showed before.
        if (StrUtils.isEmpty(MyApp.mUid)) {
            Logger.e("MyApp.mUid is Empty");
        } else {
            // The query asks for type yhgrxx for the current uid; the response is parsed in
            // httpCompleted.
            String mUrl = GubaApiConstants.GubaAPI_UserInfo + "?type=yhgrxx&uid="
                    + MyApp.mUid;
            SpecialRequest request = new SpecialRequest(mUrl);
            request.msg_id = MSG_ID;
            EmNetManager.getInstance().addRequest(request, true, this);
        }
    }

    public void httpException(Exception e) {
    }

    @Override
    public void setGoBack() {
        // Pushes a back entry under "back2" that names the tab host activity, so GoBack has a
        // target when the opened screen is left.
        Bundle gobackBundle = new Bundle();
        gobackBundle.putString("back2", GubaTabMainActivity.class.getName());
        GoBack.push(gobackBundle);
    }

    @Override
    protected void initView() {
        // The title bar has to be set up before the rows, and every one of the views looked up
        // below has to exist in ui_account.
        initTBnBM();

        llMyCare = (LinearLayout) findViewById(R.id.llMyCare);
        llMyFans = (LinearLayout) findViewById(R.id.llMyFans);
        llMySelfSelectStock = (LinearLayout) findViewById(R.id.llSelfSelectStock);
        rlAccountHead = (RelativeLayout) findViewById(R.id.rlAccountHead);
        rlAccountMyDiscuss = (RelativeLayout) findViewById(R.id.rlAccountMyDiscuss);
        rlAccountApplyMe = (RelativeLayout) findViewById(R.id.rlAccountApplyMe);
        rlAccountCellect = (RelativeLayout) findViewById(R.id.rlAccountCellect);

        llMyCare.setOnClickListener(this);
        llMyFans.setOnClickListener(this);
        llMySelfSelectStock.setOnClickListener(this);
        rlAccountHead.setOnClickListener(this);
        rlAccountMyDiscuss.setOnClickListener(this);
        rlAccountApplyMe.setOnClickListener(this);
        rlAccountCellect.setOnClickListener(this);

        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        imgVuser = (ImageView) findViewById(R.id.imgVuser);
        tvAccountName = (TextView) findViewById(R.id.tvAccountName);
        tvAccountMsg = (TextView) findViewById(R.id.tvAccountMsg);
        tvAccountStockNum = (TextView) findViewById(R.id.tvAccountStockNum);
        tvAccountCareNum = (TextView) findViewById(R.id.tvAccountCareNum);
        tvAccountFansNum = (TextView) findViewById(R.id.tvAccountFansNum);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setIntentData() {
    }

    /**
     * Ignores null responses and any msg_id other than MSG_ID. A parse failure is only printed, so
     * mUserInfo and the views keep their old values.
     */
    @Override
    public void httpCompleted(ResponseInterface resp) {
        if (resp == null)
            return;
        if (resp instanceof SpecialResponse) {
            SpecialResponse response = (SpecialResponse) resp;
            switch (response.msg_id) {
            case MSG_ID:
                try {
                    mUserInfo = GubaAccountInfo.parseUserInfo(response.content);
                    // A null parse result sends no message, so the previous profile stays on
                    // screen.
                    if (mUserInfo != null)
                        mDataHandler.sendEmptyMessage(HANDLER_MSG_USER_INFO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            default:
                break;
            }
        }
    }

    /**
     * Copies the nickname into the shared MyApp.mUser, then fills the name, intro and the three
     * counts, and loads the avatar for MyApp.mUid asynchronously with a default head image.
     */
    private void setUserInfo() {
        if (mUserInfo != null) {
            Logger.d(mUserInfo.toString());
            MyApp.getMyApp();
            MyApp.mUser.setNickName(mUserInfo.getmNickName());

            tvAccountName.setText(mUserInfo.getmNickName());
            // Type 2 shows the guba_icon_v_pers badge and type 1 shows guba_icon_v_comp; any other
            // value leaves imgVuser as the layout or an earlier call left it.
            if (mUserInfo.getmVUserType() == 2) {
                imgVuser.setVisibility(View.VISIBLE);
                imgVuser.setBackgroundResource(R.drawable.guba_icon_v_pers);
            } else if (mUserInfo.getmVUserType() == 1) {
                imgVuser.setVisibility(View.VISIBLE);
                imgVuser.setBackgroundResource(R.drawable.guba_icon_v_comp);
            }
            tvAccountMsg.setText(mUserInfo.getmIntroduce());
            tvAccountStockNum.setText(mUserInfo.getmSelfSelectedCount());
            tvAccountCareNum.setText(mUserInfo.getmCaresCount());
            tvAccountFansNum.setText(mUserInfo.getmFansCount());

            asynImageLoader.showImageAsyn(imgLogo,
                    GubaInfoUtil.getImgHeadUrl(MyApp.mUid),
                    R.drawable.guba_icon_default_head, 4);
        }
    }

    @Override
    public void onClick(View v) {
        int index = v.getId();

        // 按钮点击事件监听
        if (index == R.id.llMyCare) {
            doMyCare();
        } else if (index == R.id.llMyFans) {
            doMyFans();
        } else if (index == R.id.llSelfSelectStock) {
            doMySelfSelectStock();
        } else if (index == R.id.rlAccountHead) {
            doUserMoreInfo();
        } else if (index == R.id.rlAccountMyDiscuss) {
            doMyDiscuss();
        } else if (index == R.id.rlAccountApplyMe) {
            doApplyMe();
        } else if (index == R.id.rlAccountCellect) {
            doMyCellected();
        }
    }

    private void doModifyPswd() {
        setGoBack();
        Intent intent = new Intent();
        intent.setClass(this, GubaModifyPasswordActivity.class);
        startActivityForResult(intent, 0);
        setGoBack();
    }
    
    private void doMyCellected() {
        setGoBack();
        Intent intent = new Intent();
        intent.setClass(this, GubaMyCollectActivity.class);
        startActivityForResult(intent, 0);
        setGoBack();
    }

    private void doApplyMe() {
        setGoBack();
        Intent intent = new Intent();
        intent.setClass(this, GubaMyCommentActivity.class);
        startActivityForResult(intent, 0);
        setGoBack();
    }

    private void doMyDiscuss() {
        setGoBack();
        Intent intent = new Intent();
        intent.setClass(this, GubaMyDiscussAcitivity.class);
        startActivityForResult(intent, 0);
        setGoBack();
    }

    /**
     * Opens the profile screen using only the uid, so unlike the handlers below it works before
     * mUserInfo has loaded.
     */
    private void doUserMoreInfo() {
        Intent intent = new Intent(this, GubaUserInfoActivity.class);
        intent.putExtra("param_user_id", MyApp.mUid);
        intent.putExtra("is_head_need_update", true);
        startActivity(intent);
        setGoBack();
    }

    /**
     * Opens GubaTabFreeStockActivity with type 0x1 for the current user and asks it to support
     * going back.
     */
    private void doMySelfSelectStock() {
        if (mUserInfo != null) {
            Intent intent = new Intent(this, GubaTabFreeStockActivity.class);
            intent.putExtra(GubaTabFreeStockActivity.TAG_TYPE, 0x1);
            intent.putExtra("name", mUserInfo.getmNickName());
            intent.putExtra("uid", MyApp.mUid);
            intent.putExtra("need_go_back", true);
            startActivity(intent);
            setGoBack();
        }
    }
    
    /**
     * GubaUserListActivity receives list type 1 here and type 2 in doMyCare, along with the same
     * uid and nickname extras.
     */
    private void doMyFans() {
        if (mUserInfo != null) {
            Intent intent = new Intent(this, GubaUserListActivity.class);
            intent.putExtra("intent_user_list_type", 1);
            intent.putExtra("intent_user_id", MyApp.mUid);
            intent.putExtra("intent_user_name",
                    mUserInfo.getmNickName());
            startActivity(intent);
            setGoBack();
        }
    }
    
    private void doMyCare() {
        if (mUserInfo != null) {
            Intent intent = new Intent(this, GubaUserListActivity.class);
            intent.putExtra("intent_user_list_type", 2);
            intent.putExtra("intent_user_id", MyApp.mUid);
            intent.putExtra("intent_user_name",
                    mUserInfo.getmNickName());
            startActivity(intent);
            setGoBack();
        }
    }
}
