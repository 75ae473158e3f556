/*
 * Shows a list of user accounts in a pull-to-refresh list: the followers of a uid, the users a uid
 * follows, or a list of active ("hot") users. onCreate reads the list type and uid from the
 * intent. initView2 picks the title and empty-view texts from them, then getUserListData sends a
 * network request whose reply comes back through httpCompleted. For followers and follows, each
 * parsed page is appended to mArrayUsers, and mDataHandler rebinds the adapter and shuts the
 * bottom loader once the list reaches the total count carried by the first item. Hot users arrive
 * as one list that is cached in the app session, so later visits reuse it without a request. Row
 * taps open the user's home page, avatar taps open the info page, and the follow button goes
 * through GubaFollowController after a login check.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.app.PixelFormat;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaAccountInfo;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaFollowController;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.ui.pullToRefreshListView.NewsPullToRefreshListView_circle;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;

/**
 * 用户列表页面，显示粉丝、关注或活跃用户列表。
 */
public class GubaUserListActivity extends GubaBaseActivity implements GoBackable {
    public static final String TAG = GubaUserListActivity.class.getSimpleName();

    /**
     * 请求参数的类型，TYPE_ERROR为默认值，表示页面跳转错误。TYPE_MY_FANS表示我的粉丝。TYPE_MY_CARES表示我的关注。TYPE_HOT_USER表示热门用户。
     */
    public static final int TYPE_ERROR = 0, TYPE_MY_FANS = 1, TYPE_MY_CARES = 2, TYPE_HOT_USER = 3;// 请求参数的类型。

    /**
     * INTENT_UID 要显示其列表的用户ID，与MyApp.mUid相同时表示当前登录用户。
     * INTENT_USER_NAME 他人用户的用户名，用于显示到标题。
     */
    public static final String INTENT_USER_NAME = "intent_user_name", INTENT_UID = "intent_user_id";

    /**
     * INTENT_TYPE 列表类型的Intent参数名。
     */
    public static final String INTENT_TYPE = "intent_user_list_type";

    /**
     * PAGE_MAX 默认的页面最大容量。
     */
    public static final int PAGE_MAX = 20;// 默认页面容量

    /**
     * Starts at 1 and is raised only after a follower or follow page parses without error, so each
     * bottom load asks for p=2, p=3 and so on; the hot-user request does not send it.
     */
    public int page = 1;// 数据加载时所需的页面位。

    private GubaTitleBar mGubaTitleBar;// 页面首部控件。
    private NewsPullToRefreshListView_circle mList;// 用户列表。

    private UserListAdapter mUserListAdapter;

    /**
     * Set from the INTENT_TYPE extra in onCreate before initView2 runs; if the extra is absent it
     * stays TYPE_ERROR, and getUserListData then only logs.
     */
    private int mTypeList = TYPE_ERROR;// 标识当前请求的类型。
    /**
     * Compared with MyApp.mUid to choose between the "我的" and "他" wordings, and sent as the uid
     * parameter of the follower and follow requests.
     */
    private String UID = "";// 当次请求所用的UID。

    /**
     * Stored on each SpecialRequest so httpCompleted can tell which list a reply belongs to.
     */
    private final int MSG_ID_MY_FANS = 1000, MSG_ID_MY_CARES = 1001, MSG_ID_HOT_USER = 1002;

    /**
     * Shared by the adapter, the handler and the click listeners. Follower and follow pages are
     * appended to it, while the hot-user path replaces the reference with a parsed or cached list.
     */
    private ArrayList<GubaAccountInfo> mArrayUsers = new ArrayList<GubaAccountInfo>();// 用户列表数据。

    /**
     * HANDLER_MSG_DATA handler机制使用的msg.what标识。当请求到用户列表信息时传递此msg.what值。
     */
    private final int HANDLER_MSG_DATA = 0, HANDLER_MSG_DATA_END = 1;

    private AsynImageLoader asynImageLoader;


    /**
     * List updates go through messages on this handler instead of running inside httpCompleted.
     * HANDLER_MSG_DATA rebinds the rows, and HANDLER_MSG_DATA_END closes paging.
     */
    private Handler mDataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case HANDLER_MSG_DATA:
                    // setListData may post HANDLER_MSG_DATA_END itself, so end-of-data handling
                    // runs as a later message after this one.
                    setListData();

                    updateEmptyView();
                    break;

                case HANDLER_MSG_DATA_END:
                    // 数据已全部加载，关闭底部加载
                    mList.onRefreshComplete("", 1);
                    mList.setBottomEnable(false);
                    mList.reset();
                    break;
            }
        }

    };

    /**
     * 列表为空时显示的提示控件，内含一个ProgressBar和一个TextView。
     */
    private View emptyView;
    private TextView tvEmpty;
    private ProgressBar pbEmpty;

    View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag is the row position set in getView, and it indexes mArrayUsers.
            int position = (Integer) v.getTag();
            enterUserInfoPage(position);
        }
    };

    View.OnClickListener mFollowListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 如果未登录，点击开始登录
            if (!openLoginDialog()) {
                // The tag is the account object of that row, set in getView.
                GubaAccountInfo userInfo = (GubaAccountInfo) v.getTag();
                followPerson(userInfo);
            }
        }
    };


    protected void getIntentData() {
    }

    protected void setIntentData() {
    }

    /**
     * Must run after onCreate has read mTypeList and UID, because both the title and the empty
     * texts branch on them.
     */
    protected void initView2() {

        mGubaTitleBar = (GubaTitleBar) findViewById(R.id.titleBar);
        mGubaTitleBar.setActivity(this);
        mGubaTitleBar.setTitleName("用户列表");
        mGubaTitleBar.setLeftButtonVisibility(View.VISIBLE);
        mList = (NewsPullToRefreshListView_circle) findViewById(R.id.lvUsers);

        // 设置标题和底部空界面文字内容
        Intent intent = getIntent();
        if (intent != null) {
            if (mTypeList == TYPE_MY_FANS) {
                if (StrUtils.isNotEmpty(UID) && UID.equals(MyApp.mUid)) {
                    mGubaTitleBar.setTitleName("我的粉丝");
                } else {
                    mGubaTitleBar.setTitleName(intent.getStringExtra(INTENT_USER_NAME) + "的粉丝");
                }
            } else if (mTypeList == TYPE_MY_CARES) {
                if (StrUtils.isNotEmpty(UID) && UID.equals(MyApp.mUid)) {
                    mGubaTitleBar.setTitleName("我的关注");
                } else {
                    mGubaTitleBar.setTitleName(intent.getStringExtra(INTENT_USER_NAME) + "的关注");
                }
            } else if (mTypeList == TYPE_HOT_USER) {
                mGubaTitleBar.setTitleName("活跃用户");
                // Hot users come as one complete list, so the bottom load-more is switched off
                // from the start.
                mList.setBottomEnable(false);
            }
        }

        mGubaTitleBar.hideQueryStock();

        // Pull-down refresh is off and onRefresh does nothing; only onGetDown, the bottom load,
        // requests the next page.
        mList.setRefreshValid(false);
        mList.setOnRefreshListener(new NewsRefreshListener() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onGetDown() {
                getUserListData();
            }
        });

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // arg3 is the adapter id, and getItemId returns the position, so this indexes
                // mArrayUsers regardless of any header rows the list adds.
                enterUserCenter((int) arg3);
            }

        });

        // 底部无可用数据更新事件
        emptyView = findViewById(R.id.layout_listview_empty);
        tvEmpty = (TextView) emptyView.findViewById(R.id.tvEmpty);
        pbEmpty = (ProgressBar) emptyView.findViewById(R.id.pbEmpty);

        if (mTypeList == TYPE_HOT_USER) {
            tvEmpty.setText("没有热门用户");
        }

        // For hot users neither inner branch matches, so the hot-user text set above is kept.
        if (StrUtils.isNotEmpty(UID) && UID.equals(MyApp.mUid)) {
            if (mTypeList == TYPE_MY_CARES) {
                tvEmpty.setText("您还没有关注的人");
            } else if (mTypeList == TYPE_MY_FANS) {
                tvEmpty.setText("还没有用户关注您");
            }
        } else {
            if (mTypeList == TYPE_MY_CARES) {
                tvEmpty.setText("他还没有关注的人");
            } else if (mTypeList == TYPE_MY_FANS) {
                tvEmpty.setText("还没有用户关注他");
            }
        }

        // The list shows this view while the adapter is empty or missing; its progress bar keeps
        // spinning until the first HANDLER_MSG_DATA calls updateEmptyView.
        mList.setEmptyView(emptyView);

    }

    public void onCreate(Bundle savedInstanceState) {
        Logger.v(TAG, "oncreate");
        setContentView(R.layout.user_list);
        super.onCreate(savedInstanceState);
        asynImageLoader = AsynImageLoader.getInstance(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Read before initView2 and getUserListData, both of which branch on these two values.
            mTypeList = intent.getIntExtra(INTENT_TYPE, TYPE_ERROR);
            UID = intent.getStringExtra(INTENT_UID);
        }

        initView2();
        // Sends the first page request; for hot users this may be served from the session cache
        // instead.
        getUserListData();
    }


    /**
     * Pushes a bundle holding this class name under "back2" onto the GoBack stack; both navigation
     * methods call it right after starting another activity.
     */
    public void setGoBack() {
        Bundle mBundle = new Bundle();
        mBundle.putString("back2", getClass().getName().toString());
        GoBack.push(mBundle);
    }

    /**
     * The back key goes through GoBack.goBack rather than the default handling. The return value
     * is true for back, and for every key once the activity is finishing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean result = true;
        if (!isFinishing()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    GoBack.goBack(GubaUserListActivity.this);
                    break;
                default:
                    result = super.onKeyDown(keyCode, keyEvent);
            }
        }
        return result;
    }

    /**
     * Called for requests added with this activity as listener, and routes each reply by msg_id.
     */
    public void httpCompleted(ResponseInterface ri) {
        if (ri != null && ri instanceof SpecialResponse) {
            SpecialResponse sr = (SpecialResponse) ri;
            switch (sr.msg_id) {
                // 用户列表请求
                case MSG_ID_MY_FANS:
                case MSG_ID_MY_CARES:
                    try {
                        closeProgress();

                        try {
                            // If parsing or appending throws, page is not raised, so the next
                            // bottom load asks for the same page again.
                            ArrayList<GubaAccountInfo> data = GubaAccountInfo.parseUserInfos(sr.content);
                            AddToListData(data);

                            if (mArrayUsers != null) {
                                mDataHandler.sendEmptyMessage(HANDLER_MSG_DATA);
                            }
                            page++;
                            // Ends the bottom loading state after each page, whether or not more
                            // data remains.
                            mList.onRefreshComplete("", 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_ID_HOT_USER:
                    try {
                        closeProgress();

                        // A hot-user reply replaces the list rather than adding to it.
                        parseHotUserList(sr.content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Appends in reply order without removing duplicates; a null list adds nothing.
     */
    private void AddToListData(ArrayList<GubaAccountInfo> data) {
        Logger.d("data::::: " + (data == null ? 0 : data.size()));
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                mArrayUsers.add(data.get(i));
            }

        }
    }

    /**
     * @param content 热门用户请求数据内容。
     * @Title: parseHotUserList
     * @Description: 热门用户数据请求结果解析。
     */
    private void parseHotUserList(String content) {
        // With zero or one parsed users nothing is cached and no update is posted, so the empty
        // view keeps its progress bar. For example, two users are cached and shown, but one user
        // is not.
        Logger.d(content);

        // 数据解析
        mArrayUsers = GubaAccountInfo.parseUserInfos(content);

        // 多于一条数据时才存入session并更新界面
        if (!(mArrayUsers == null || mArrayUsers.size() <= 1)) {
            // 热门用户列表存session
            saveHotUserSession(mArrayUsers);

            // 界面更新
            mDataHandler.sendEmptyMessage(HANDLER_MSG_DATA);

        }
    }

    /**
     * @param arrUserInfo 更新的用户信息列表。
     * @Title: saveHotUserSession
     * @Description: 热门用户列表数据存入到session中。
     */
    private void saveHotUserSession(ArrayList<GubaAccountInfo> arrUserInfo) {
        // Stores the same list object under the key that getUserListData reads back for hot users.
        MyApp.getMyApp().getSession().put("session_hot_user", arrUserInfo);
    }


    /**
     * The adapter is created on the first data message. Because it reads the mArrayUsers field on
     * every call, later replacements of the list appear at the next notify.
     */
    protected void setListData() {
        if (mArrayUsers != null)//有效性判断
        {
            if (mUserListAdapter == null) {
                mUserListAdapter = new UserListAdapter(this);
                mList.setAdapter(mUserListAdapter);
            }
            mUserListAdapter.notifyDataSetChanged();

            try {
                // The total comes from the first item. For example, with allcount 45 and pages of
                // 20, 20 and 5, the size reaches 45 >= 45 and HANDLER_MSG_DATA_END is posted. An
                // empty list throws at get(0), which is logged, so no end message is sent.
                int allcount = mArrayUsers.get(0).getmAllCount();
                if (mArrayUsers.size() >= allcount) {
                    mDataHandler.sendEmptyMessage(HANDLER_MSG_DATA_END);
                }
            } catch (Exception e) {
                Logger.e(e.toString());
            }

        }

    }

    protected void updateEmptyView() {

        // 更新为空时显示区域信息
        pbEmpty.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the row's child views and sets itself as the row's tag, so a recycled row reuses them
     * without new lookups.
     */
    public static class Holder {
        ImageView imgHead;
        TextView tvName;
        TextView tvFans;
        TextView tvIntro;
        ImageView imgArraw;
        Button btnCare;
        ImageView imgVuser;

        public Holder(View view) {

            imgHead = (ImageView) view.findViewById(R.id.imgHead);
            tvName = (TextView) view.findViewById(R.id.tvUserName);
            tvFans = (TextView) view.findViewById(R.id.tvUserFansNum);
            tvIntro = (TextView) view.findViewById(R.id.tvUserIntro);
            imgArraw = (ImageView) view.findViewById(R.id.imgArraw);
            btnCare = (Button) view.findViewById(R.id.btnCare);
            imgVuser = (ImageView) view.findViewById(R.id.imgVuser);

            view.setTag(this);
        }
    }

    /**
     * 用户列表适配类。
     */
    class UserListAdapter extends BaseAdapter {
        private Context mContext;

        UserListAdapter(Context c) {
            mContext = c;
        }

        /**
         * Reads the activity's current mArrayUsers on each call, so the count follows appends and
         * replacements.
         */
        public int getCount() {
            return mArrayUsers.size();
        }

        public Object getItem(int position) {
            return mArrayUsers.get(position);
        }

        public long getItemId(int position) {
            // The id is the position, which onItemClick relies on to index mArrayUsers.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup group) {
            Holder holder;
            // 判断如果没有可服用视图
            if (convertView == null) {
                // 从xml文件实例化一个视图
                convertView = getLayoutInflater().inflate(
                        R.layout.user_list_item, null);
                // 用ViewHolder类去存储
                holder = new Holder(convertView);
            } else {
                // 否则我们读取ViewHolder里存储的控件
                holder = (Holder) convertView.getTag();
            }
            GubaAccountInfo itemInfo = mArrayUsers.get(position);

            holder.tvName.setText(itemInfo.getmNickName());
            // 加入V的显示
            holder.imgVuser.setVisibility(View.GONE);
            if (itemInfo.getmVUserType() == 1) {
                holder.imgVuser.setVisibility(View.VISIBLE);
                holder.imgVuser.setBackgroundResource(R.drawable.guba_icon_v_comp);
            } else if (itemInfo.getmVUserType() == 2) {
                holder.imgVuser.setVisibility(View.VISIBLE);
                holder.imgVuser.setBackgroundResource(R.drawable.guba_icon_v_pers);
            }

            // The list type is fixed for the activity: hot users show their post count with the
            // intro hidden, while other lists show the fans count and the intro.
            if (mTypeList == GubaUserListActivity.TYPE_HOT_USER) {
                holder.tvFans.setText("发表了" + itemInfo.getmArtiCount() + "条主帖");
                holder.tvIntro.setVisibility(View.GONE);
            } else {
                holder.tvFans.setText("粉丝   " + itemInfo.getmFansCount());
                holder.tvIntro.setText(itemInfo.getmIntroduce());
            }

            holder.imgHead.setTag(position);
            holder.imgHead.setOnClickListener(mListener);
            // 5dp is converted to pixels and applied after the background, because setting a
            // background drawable can replace a view's padding.
            int pix = PixelFormat.formatDipToPx(mContext, 5);
            // The unfollow style needs both a login and a follow flag equal to the string "true";
            // a logged-out user always sees "加关注".
            if (MyApp.getMyApp().isLogin() && itemInfo.getmBCared().equals("true")) {
                holder.btnCare
                        .setBackgroundResource(R.drawable.guba_btn_unfollow_xml);
                holder.btnCare.setTextColor(getResources().getColor(
                        R.color.black));
                holder.btnCare.setText("取消关注");
                holder.btnCare.setPadding(pix, pix, pix, pix);
            } else {
                holder.btnCare
                        .setBackgroundResource(R.drawable.guba_btn_follow_xml);
                holder.btnCare.setTextColor(getResources().getColor(
                        R.color.white));
                holder.btnCare.setText("加关注");
                holder.btnCare.setPadding(pix, pix, pix, pix);

            }

            // The avatar is loaded asynchronously from a URL built from the uid, with the default
            // head image shown until it arrives.
            asynImageLoader.showImageAsyn(holder.imgHead, GubaInfoUtil.getImgHeadUrl(itemInfo.getmUid()), R.drawable.guba_icon_default_head, 4);
            convertView.setTag(holder);
            holder.btnCare.setTag(itemInfo);
            holder.btnCare.setOnClickListener(mFollowListener);
            // The follow button is hidden on the row of the logged-in user.
            if (itemInfo.getmUid().equals(MyApp.mUid)) {
                holder.btnCare.setVisibility(View.GONE);
            } else {
                holder.btnCare.setVisibility(View.VISIBLE);
            }

            // INVISIBLE hides the arrow but keeps its layout space.
            holder.imgArraw.setVisibility(View.INVISIBLE);
            return convertView;
        }
    }


    /**
     * Guards only the upper bound, then opens GubaStockHome with TYPE 0, the nickname as title and
     * the uid, and finally pushes this page for back navigation.
     */
    public void enterUserCenter(int position) {
        if (mArrayUsers != null && position < mArrayUsers.size()) {
            GubaAccountInfo itemInfo = mArrayUsers.get(position);
            Intent itemintent = new Intent();
            itemintent.setClass(this, GubaStockHome.class);
            itemintent.putExtra("TYPE", 0);
            itemintent.putExtra("TITLE", itemInfo.getmNickName());
            itemintent.putExtra("UID", itemInfo.getmUid());
            Logger.d("enter GubaStockHome:TAG_TYPE =0 TAG_TITLE = " + itemInfo.getmNickName() + " TAG_UID = " + itemInfo.getmUid());
            startActivity(itemintent);
            setGoBack();
        }
    }

    /**
     * Opens the user info page with the row's uid under "param_user_id", then pushes this page for
     * back navigation.
     */
    public void enterUserInfoPage(int position) {
        if (mArrayUsers != null && position < mArrayUsers.size()) {
            GubaAccountInfo itemInfo = mArrayUsers.get(position);
            Intent itemintent = new Intent();
            itemintent.setClass(this, GubaUserInfoActivity.class);
            itemintent.putExtra("param_user_id", itemInfo.getmUid());
            startActivity(itemintent);
            setGoBack();
        }
    }

    /**
     * Passes the account with isDialogShow false to the follow controller. When the controller
     * replies, the rows are redrawn so each button reads the follow flag again.
     */
    private synchronized void followPerson(GubaAccountInfo userInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("GubaAccountInfo", userInfo);
        bundle.putBoolean("isDialogShow", false);
        GubaFollowController.getInstance().followSomeone(this, MyApp.mUid,
                bundle, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Bundle eBundle = (Bundle) msg.obj;
                        GubaAccountInfo userInfo = (GubaAccountInfo) eBundle
                                .get("GubaAccountInfo");
                        mUserListAdapter.notifyDataSetChanged();
                        super.handleMessage(msg);
                    }
                });
    }

    /**
     * Builds a request per list type, and uses the current page for the follower and follow lists.
     */
    private void getUserListData() {
        if (mTypeList == TYPE_ERROR) {
            Logger.e(TAG, "TYPE_ERROR");
        } else if (mTypeList == TYPE_MY_CARES) {

            if(StrUtils.isEmpty(UID))
            {
                Logger.e("UID is Empty");
            }else {
                // The followuid parameter is added only when the user is logged in. For example,
                // page 2 gives ...?type=gzgrlb&uid=U&followuid=M&ps=20&p=2.
                String mUrl = GubaApiConstants.GubaAPI_UserInfo + "?type=gzgrlb&uid=" + UID + getFollowString() + "&ps=" + PAGE_MAX + "&p=" + page;
                SpecialRequest mSr = new SpecialRequest(mUrl, true, true);
                mSr.msg_id = MSG_ID_MY_CARES;
                EmNetManager.getInstance().addRequest(mSr, false, this);
            }

        } else if (mTypeList == TYPE_MY_FANS) {

            if(StrUtils.isEmpty(UID))
            {
                Logger.e("UID is Empty");
            }else {
                // Unlike the follow list, this request always sends followuid, even when the user
                // is not logged in.
                String mUrl = GubaApiConstants.GubaAPI_UserInfo + "?type=fslb&uid=" + UID + "&followuid=" + MyApp.mUid + "&ps=" + PAGE_MAX + "&p=" + page;
                SpecialRequest mSr = new SpecialRequest(mUrl);
                mSr.msg_id = MSG_ID_MY_FANS;
                EmNetManager.getInstance().addRequest(mSr, false, this);
            }
        } else if (mTypeList == TYPE_HOT_USER) {

            // 如果Session里存储已有热门用户信息，则使用缓存的
            mArrayUsers = (ArrayList<GubaAccountInfo>) MyApp.getMyApp().getSession().get("session_hot_user");
            // The cached list is shown right away and the bottom loader is closed, since the
            // hot-user list has no further pages.
            if (mArrayUsers != null) {
                // 使用缓存数据。
                mDataHandler.sendEmptyMessage(HANDLER_MSG_DATA);

                // 当数据加载完毕时在底部显示加载完成。
                mList.onRefreshComplete("", 1);
                mList.setBottomEnable(false);
                mList.reset();
            }

            else {// 无用户数据，请求热门用户
                // Requests the hot users with code=gubaall and the current uid; this request has
                // no paging parameters.
                String mUrl = GubaApiConstants.GubaAPI_GubaInfo + "?code=gubaall" + "&uid=" + MyApp.mUid;
                SpecialRequest mSr = new SpecialRequest(mUrl);
                mSr.msg_id = MSG_ID_HOT_USER;
                EmNetManager.getInstance().addRequest(mSr, false, this);
            }
        }
    }


    /**
     * Returns "&followuid=M" for a logged-in user M, and an empty string otherwise.
     */
    private String getFollowString() {
        return (MyApp.getMyApp().isLogin() ? "&followuid=" + MyApp.mUid : "");
    }
}
