/*
 * Shows a pull-to-refresh list of posts written by users the logged-in user follows, kept in one
 * shared list that the adapter, the click handlers and the network code all read through
 * getDataList(). On resume it first restores the last saved first page from SharedPreferences, and
 * if the list is still empty it resets the list view through doFreshCLicked. A pull from the top
 * requests page 1 and replaces the list, while a pull at the bottom sends a cursor request built
 * from the last held article id and appends to the list. Responses arrive in httpCompleted, are
 * parsed and merged in parseArticleList, and then UI updates are posted to mRefreshHandler.
 * mIsBottomRefresh must be set before each request because it decides replace versus append, the
 * completion mode and whether the new-count popup appears.
 */
package com.cynono.android.gubaproj.guba.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.GoBack;
import com.elveza.android.global.GoBackable;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.activity.GubaBaseActivity;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GlobalFunction;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.gubaproj.guba.util.GubaStartActivityUtil;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.list.GubaListView;
import com.cynono.android.ui.GubaTitleBar;
import com.cynono.android.ui.ListRefreshRusult;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * 我关注的人的发言列表
 */
public class GubaTabHomeFollow extends GubaBaseActivity implements GoBackable {
    private GubaTitleBar mGTitleBar;
    private GubaListView mListViewMyFollow;
    private Button btnNoUser;
    private RelativeLayout rlListLayout;
    /**
     * Page size sent as the ps parameter of both request kinds.
     */
    private final int NUM = 20;
    /**
     * Tags outgoing requests so that httpCompleted handles only responses carrying this id.
     */
    private final int MSG_ID_ARTICLE_LIST_MY_FOLLOW = 1112;
    private ArrayList<GubaArticle> mDataListMyFollow = new ArrayList<GubaArticle>();
    private GubaNewMainAdapter mAdapterMyFollow = new GubaNewMainAdapter();
    /**
     * Id of the first held article, captured after each parse; the next top refresh counts how
     * many incoming posts come before this id.
     */
    private int MainPostIDTypeFollowGuba = 0;
    /**
     * Id of the last held article; it is the lastGetID cursor that sendGubaRequestForBottom sends.
     */
    private int LastPostIDTyptFollowGuba = 0;
    /**
     * Number of posts that were not present at the top before the latest page-1 load; shown in the
     * popup after a top refresh.
     */
    private int NEW_COUNT_FOLLOW_GUBA = 0;
    /**
     * True while a bottom load is in flight; parseArticleList appends when true and replaces the
     * list when false.
     */
    private boolean mIsBottomRefresh = false;
    private int mPageMyFollow = 1;

    public GubaTabHomeFollow() {
        super();
    }

    public GubaNewMainAdapter getGubaListAdapter() {
        return mAdapterMyFollow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void setPage(int page) {
        mPageMyFollow = page;
    }

    public int getPage() {
        return mPageMyFollow;
    }

    /**
     * A top refresh always restarts at page 1 and clears the bottom flag, so the response replaces
     * the list instead of being appended to it.
     */
    private void refresh() {
        setPage(1);
        mIsBottomRefresh = false;
        sendGubaRequest(getPage());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.guba_home_follow);

        // Container that receives the temporary "updated" banner in showListRefreshPopResult.
        rlListLayout = (RelativeLayout) findViewById(R.id.rlGubaHomeList);
        initListViewMyFollow();
        mListViewMyFollow.setDataAdapter(mAdapterMyFollow);
        // The bottom load stays disabled until data exists; setViewForNoData and loadListData
        // enable it once the list is non-empty.
        mListViewMyFollow.setBottomEnable(false);
        initTitle();

        btnNoUser = (Button) findViewById(R.id.btnNoUser);
        btnNoUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-list button switches the main tab host to its tab page 2. It does
                // nothing when the host is not running.
                if (GubaTabMainActivity.getSelf() != null) {
                    GubaTabMainActivity.getSelf().setTabPage(2);
                }
            }
        });
    }

    public void initListViewMyFollow() {
        mListViewMyFollow = (GubaListView) this.findViewById(R.id.gubaHomeListViewMyFollow);
        // Top pulls go through refresh(). Bottom pulls set the bottom flag first so the response
        // is appended, then send the lastGetID cursor request.
        mListViewMyFollow.setOnRefreshListener(new NewsRefreshListener() {
            @Override
            public void onRefresh() {
                GubaTabHomeFollow.this.refresh();
            }

            @Override
            public void onGetDown() {
                mIsBottomRefresh = true;
                setPage(getPage() + 1);
                sendGubaRequestForBottom();
            }
        });
        mListViewMyFollow.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index straight into getDataList(), so the list must not be swapped
                // between binding and click.
                GubaStartActivityUtil.startProjArticle(GubaTabHomeFollow.this, "" + getDataList().get(position).getmArticleId(), "" + getDataList().get(position).getmArticleYID(), getDataList().get(position).getTitleSource(), false);
                setGoBack();
            }
        });
        mListViewMyFollow.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {

            @Override
            public void onClick(int position, View view, int type) {
                // type identifies which part of the row was tapped: 0 is the stock name, 2 is the
                // quote icon, 3 is the comment count and 4 is the body.
                switch (type) {
                    case 0: {
                        // Type 1 opens an ordinary stock home page, and type 2 is used when
                        // Stock.isTopicStock recognises the code as a topic.
                        int stockType = 1;
                        String stockCode = getDataList().get(position).getmArticleCode();
                        if (Stock.isTopicStock(stockCode)) {
                            stockType = 2;
                        }
                        startStockHome(stockType, getDataList().get(position).getmArticleStockName(),
                                getDataList().get(position).getmArticleCode());
                    }
                    break;
                    case 2:// 引用图标
                        String postId;
                        String title;
                        String text;
                        // A YID of 0 marks an original post. It is quoted by its own id, with a
                        // built title and empty text. A forwarded post is quoted by its source
                        // YID, keeps the title and gets built reference text.
                        if (getDataList().get(position).getmArticleYID() == 0) {
                            postId = "" + getDataList().get(position).getmArticleId();
                            String name = getDataList().get(position).getmArticleUserNickName();
                            String uid = getDataList().get(position).getmArticleUserId();
                            String articleTitle = getDataList().get(position).getmArticleTitle();
                            String ip = getDataList().get(position).getmArticleIP();
                            title = GubaInfoUtil.getReferTitlePost(name, uid, articleTitle, ip);
                            text = "";
                        } else {// 转发
                            postId = "" + getDataList().get(position).getmArticleYID();
                            title = getDataList().get(position).getmArticleTitle();
                            String name = getDataList().get(position).getmArticleUserNickName();
                            String uid = getDataList().get(position).getmArticleUserId();
                            String articleText = getDataList().get(position).getmArticleTEXT();
                            String ip = getDataList().get(position).getmArticleIP();
                            text = GubaInfoUtil.getReferTextPost(name, uid, articleText, ip);
                        }
                        GubaStartActivityUtil.startReferPost(GubaTabHomeFollow.this, postId, title, text);
                        setGoBack();
                        break;
                    case 3:// 评论数 进评论
                        // With at least one comment the article page opens so the comments can be
                        // read; with none the reply editor opens directly, addressed to the
                        // author's display name.
                        if (getDataList().get(position).getmArticleCommCount() > 0) {
                            GubaStartActivityUtil.startProjArticle(GubaTabHomeFollow.this, "" + getDataList()
                                    .get(position).getmArticleId(), "" + getDataList().get(position).getmArticleYID(), getDataList().get(position).getTitleSource(), false);
                        } else {
                            String showName = GubaInfoUtil.getUserName(getDataList().get(position).getmArticleUserNickName(), getDataList().get(position).getmArticleIP());
                            GubaStartActivityUtil
                                    .startReplyPost(GubaTabHomeFollow.this,
                                            "" + getDataList().get(position).getmArticleId(), "", showName);
                        }
                        setGoBack();
                        break;
                    case 4: // 进详情
                        GubaStartActivityUtil.startProjArticle(GubaTabHomeFollow.this, "" + getDataList().get(position).getmArticleId(),
                                "" + getDataList().get(position).getmArticleYID(), getDataList().get(position).getTitleSource(),
                                false);
                        setGoBack();
                        break;
                    default:
                        break;
                }

            }
        });
        mListViewMyFollow.setOnImageProfileClickListener(mHeadClickListener);
        mListViewMyFollow.setFooterHeight(this.getResources().getDimensionPixelSize(R.dimen.footer_height));
    }

    /**
     * Skips navigation entirely when the code or id is empty, so no empty page or back entry is
     * pushed.
     */
    private void startStockHome(int type, String title, String uId) {
        if (!StrUtils.isEmpty(uId)) {
            Intent itemintent = new Intent();
            itemintent.setClass(this, GubaStockHome.class);
            itemintent.putExtra("TYPE", type);
            itemintent.putExtra("TITLE", title);
            itemintent.putExtra("UID", uId);
            startActivity(itemintent);
            setGoBack();
        }
    }

    /**
     * Avatar taps read the row position from the view tag, which the list must set as an Integer.
     * They open the same home screen with TYPE 0 and the author's user id.
     */
    View.OnClickListener mHeadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            Intent itemintent = new Intent();
            itemintent.setClass(GubaTabHomeFollow.this, GubaStockHome.class);
            String UID = getDataList().get(position).getmArticleUserId();
            if (!StrUtils.isEmpty(UID)) {
                itemintent.putExtra("TYPE", 0);
                itemintent.putExtra("TITLE", getDataList().get(position).getmArticleUserNickName());
                itemintent.putExtra("UID", UID);
                startActivity(itemintent);
                setGoBack();
            }
        }
    };

    public void initTitleText() {
        // Called on every resume so the left button always returns through the GoBack stack, the
        // same as the hardware back key.
        mGTitleBar.leftButton.setBackgroundResource(R.drawable.guba_btn_bg_back_xml);
        mGTitleBar.leftButton.setText("首页");
        mGTitleBar.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoBack.goBackAndDestoryAC(1);
            }
        });
    }

    private void initTitle() {
        mGTitleBar = (GubaTitleBar) findViewById(R.id.gubaHome_titleBar);
        mGTitleBar.setActivity(this);
        mGTitleBar.setLeftButtonVisibility(View.VISIBLE);
        mGTitleBar.setTitleName("关注的人");
        // The second right button opens the post composer with intent_type_post 0; the custom
        // right button scrolls to the top and resets the list.
        mGTitleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GubaTabHomeFollow.this, FragGubaProjPostActivity.class);
                intent.putExtra("intent_type_post", 0);
                startActivity(intent);
                setGoBack();
            }
        });
        mGTitleBar.setCustomRightButtonAppearence(R.drawable.guba_btn_refresh_xml, "", this.getResources()
                .getDimensionPixelSize(R.dimen.guba_margin_right));
        mGTitleBar.setSecondToRightButtonAppearence(R.drawable.guba_btn_fa_tie_xml, "", this.getResources()
                .getDimensionPixelSize(R.dimen.guba_margin_right));
        mGTitleBar.setCustomRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GubaTabHomeFollow.this.doFreshCLicked();

            }
        });
    }

    @Override
    protected GubaTitleBar getTitleBar() {
        return mGTitleBar;
    }

    /**
     * Runs on every resume: the saved first page is restored only when nothing is held yet, and a
     * list reset runs only if the list is still empty after that. The no-data button is hidden
     * until a response decides otherwise.
     */
    public void reLoadData() {
        if (getDataList().size() == 0) {
            loadListData();
        }
        if (getDataList().size() == 0) {
            doFreshCLicked();
        }
        btnNoUser.setVisibility(View.GONE);
    }

    /**
     * Jumps to the first row before iniList so the list starts from the top.
     */
    protected void doFreshCLicked() {
        mListViewMyFollow.setSelection(0);
        mListViewMyFollow.iniList();
    }

    /**
     * Guards the popup so only one banner runs at a time. A refresh that finishes while a banner
     * is animating shows no count.
     */
    boolean isResultAnimationComplete = true;

    /**
     * Adds a banner such as "5条数据更新" to the list layout. It slides in, then slides out over 2000
     * ms, and is removed when the second animation ends, which also re-opens the guard.
     */
    protected void showListRefreshPopResult(int count) {
        if (isResultAnimationComplete) {
            isResultAnimationComplete = false;
            final ListRefreshRusult llResult = new ListRefreshRusult(this, count + "条数据更新");
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rlListLayout.addView(llResult, params1);

            AnimationUtils animationUtils = new AnimationUtils();
            final Animation aniin = animationUtils.loadAnimation(this, R.anim.guba_push_up_in);
            AnimationUtils animationUtil = new AnimationUtils();
            final Animation aniout = animationUtil.loadAnimation(this, R.anim.guba_push_up_out);
            aniout.setDuration(2000);
            llResult.startAnimation(aniin);

            aniin.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Chaining the exit animation from the end of the entry animation keeps the
                    // banner visible between the two animations.
                    llResult.startAnimation(aniout);
                }
            });
            aniout.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rlListLayout.removeView(llResult);
                    isResultAnimationComplete = true;
                }
            });
        }
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setIntentData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        initTitleText();
        reLoadData();
        // Login data is re-initialised after reLoadData, so the cache key and any request sent
        // during reLoadData use the uid that was held before this call.
        MyApp.getMyApp(this).initLoginData();
        // Tells the main tab host that this screen is the active view, passing 1.
        if (GubaTabMainActivity.getSelf() != null) {
            GubaTabMainActivity.getSelf().setView(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any running refresh indicator and progress dialog, so they are
        // not left showing when the user returns.
        stopHandler.sendEmptyMessage(0);
    }

    /**
     * Ends the refresh indicator in the mode of the current load (1 for bottom, 0 for top) and
     * closes the progress dialog. It is used on pause, on network errors and when no uid exists.
     * Failures while doing this are ignored.
     */
    Handler stopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                mListViewMyFollow.onRefreshComplete("", mIsBottomRefresh ? 1 : 0);
                closeProgress();
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected void onDestroy() {
        System.out.println("onDestroy");
        super.onDestroy();
    }

    @Override
    public void setGoBack() {
        // Records GubaTabMainActivity as the back target before each navigation away from this
        // screen, so returning goes through the GoBack stack.
        Bundle bundle = new Bundle();
        bundle.putString("back2", GubaTabMainActivity.class.getName());
        GoBack.push(bundle);
    }

    /**
     * Adapter that always reads the activity's current list through getDataList(). Replacing
     * mDataListMyFollow is therefore seen on the next notify or rebind without handing the adapter
     * a new list.
     */
    public class GubaNewMainAdapter extends DataAdapter {
        @Override
        public int getCount() {
            return getDataList().size();
        }

        @Override
        public HashMap<String, String> getMap() {
            // Pairs each row-view key with the name of a GubaArticle member, used together with
            // getClazz to fill a row from an article object.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("profileImageUrl", "mArticleShowHead");
            map.put("userName", "mArticleShowAuthor");
            map.put("from", "mArticleShowFrom");
            map.put("title", "showTitle_person");
            map.put("vUser1", "mArticleVUser");
            map.put("sourceId", "mArticleYID");
            map.put("titleSource", "showTitleSource");
            map.put("textSource", "textSource");
            map.put("fromSource", "fromSource");
            map.put("clcikCountSource", "clcikCountSource");
            map.put("commentCountSource", "commentCountSource");
            map.put("fowardCountSource", "fowardCountSource");
            map.put("thumbnailPicSource", "picUrlSource");
            map.put("text", "mArticleTEXT");
            map.put("publishTime", "mArticleTIME");
            map.put("hasPic", "mArticleIG");
            map.put("thumbnailPic", "mArticlePic");
            map.put("lastReplyTime", "mArticleHT");
            map.put("clcikCount", "mArticleClickCount");
            map.put("commentCount", "mArticleCommCount");
            map.put("fowardCount", "mArticleTransCount");
            return map;
        }

        @Override
        public List getList() {
            return getDataList();
        }

        @Override
        public Class getClazz() {
            return GubaArticle.class;
        }
    }

    @Override
    public void httpCompleted(ResponseInterface resp) {
        // Only SpecialResponse objects tagged with MSG_ID_ARTICLE_LIST_MY_FOLLOW are processed;
        // other responses fall through untouched.
        if (resp != null && resp instanceof SpecialResponse) {
            SpecialResponse response = (SpecialResponse) resp;
            switch (response.msg_id) {
                case MSG_ID_ARTICLE_LIST_MY_FOLLOW:
                    try {
                        // The progress dialog is closed before parsing, so a parse failure caught
                        // below does not leave it open.
                        closeProgress();
                        parseArticleList(response.content);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Top and first-page request. With no connection it still posts a UI refresh so the pull
     * indicator finishes. With no uid it stops the indicator without requesting.
     */
    private void sendGubaRequest(int page) {
        if (GlobalFunction.isConnectOnce(this, false)) {
            if (StrUtils.isEmpty(MyApp.mUid)) {
                Logger.e("MyApp.mUid is Empty");
                stopHandler.sendEmptyMessage(0);
            } else {
                // The URL is page based, for example uid 42 and page 1 give
                // "?gt=3&uid=42&ps=20&p=1".
                final String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList
                        + "?gt=3&uid="
                        + MyApp.mUid + "&ps=" + NUM + "&p=" + page;
                SpecialRequest request = new SpecialRequest(mUrl, true, true);
                request.msg_id = MSG_ID_ARTICLE_LIST_MY_FOLLOW;
                EmNetManager.getInstance().addRequest(request, true, this);
            }
        } else {
            refreshListView();
        }
    }

    /**
     * Bottom request. It pages by the last held article id instead of mPageMyFollow, so it depends
     * on getMainAndrLastID having run after the previous parse or cache load.
     */
    private void sendGubaRequestForBottom() {
        if (GlobalFunction.isConnectOnce(this, false)) {
            if (StrUtils.isEmpty(MyApp.mUid)) {
                Logger.e("MyApp.mUid is Empty");
                refreshListView();
            } else {
                // For example, if the last held id is 9001 the query ends with
                // "&ps=20&lastGetID=9001".
                final String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList
                        + "?gt=14&uid="
                        + MyApp.mUid + "&ps=" + NUM + "&lastGetID=" + LastPostIDTyptFollowGuba;
                SpecialRequest request = new SpecialRequest(mUrl);
                request.msg_id = MSG_ID_ARTICLE_LIST_MY_FOLLOW;
                EmNetManager.getInstance().addRequest(request, true, this);
            }
        } else {
            refreshListView();
        }
    }

    /**
     * Merges a response into the shared list: a top load starts a fresh list, and a bottom load
     * appends. A bottom load that returns zero posts marks the end of data and stops here, without
     * the normal HANDLER_REFRESH_0 update.
     */
    private void parseArticleList(String content) {
        ArrayList<GubaArticle> list = GubaArticle.parse(content);
        if (mDataListMyFollow == null || !mIsBottomRefresh) {
            mDataListMyFollow = new ArrayList<GubaArticle>();
        }
        if (list != null) {
            mDataListMyFollow.addAll(list);
            if (mIsBottomRefresh && list.size() == 0) {
                setViewForNoData();
                mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_1);
                return;
            }
        }
        // Only top loads are cached and counted. The count compares against
        // MainPostIDTypeFollowGuba before getMainAndrLastID overwrites it below.
        if (!mIsBottomRefresh && list != null) {
            saveListData(list);
            NEW_COUNT_FOLLOW_GUBA = CalcNewArticleCount(MainPostIDTypeFollowGuba,
                    list);
            mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_2);
        }
        // Updates both ids from the merged list. A null parse on a top load leaves the list empty,
        // and the old ids remain.
        getMainAndrLastID();
        refreshListView();
    }

    /**
     * On an empty list get(0) throws, and the exception is swallowed, so both ids keep their
     * previous values.
     */
    private void getMainAndrLastID() {
        try {
            MainPostIDTypeFollowGuba = mDataListMyFollow.get(0).getmArticleId();
            LastPostIDTyptFollowGuba = mDataListMyFollow.get(
                    mDataListMyFollow.size() - 1).getmArticleId();
        } catch (Exception ex) {
        }
    }

    /**
     * Java-serialises the object, Base64-encodes the bytes and stores the string under
     * "ARTICLE_LIST_MY_FOLLOW" plus the uid, so each user keeps a separate cache. Each save
     * replaces the previous one.
     */
    private void saveListData(Object o) {
        if (o != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(o);
                SharedPreferences mySharedPreferences = getSharedPreferences(
                        "base64", MODE_PRIVATE);
                String productBase64 = new String(Base64.encodeBase64(baos
                        .toByteArray()));
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putString("ARTICLE_LIST_MY_FOLLOW"
                        + MyApp.mUid, productBase64);
                editor.commit();
                Logger.d("保存成功");
            } catch (Exception e) {
                Logger.d(e.toString());
            }
        }
    }

    /**
     * Reverses saveListData and appends the result to whatever is already held. Once the ids are
     * set a bottom load works immediately, and the bottom load is enabled when rows were restored.
     */
    private void loadListData() {
        try {
            SharedPreferences mySharedPreferences = getSharedPreferences("base64",
                    MODE_PRIVATE);
            String productBase64 = mySharedPreferences.getString(
                    "ARTICLE_LIST_MY_FOLLOW" + MyApp.mUid, "");
            byte[] base64Bytes = Base64.decodeBase64(productBase64.getBytes());
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            ArrayList<GubaArticle> list = (ArrayList<GubaArticle>) ois
                    .readObject();
            getDataList().addAll(list);
            getGubaListAdapter().notifyDataSetChanged();
            Logger.d("读取成功 size = " + getDataList().size());
            getMainAndrLastID();
            if (getDataList().size() != 0) {
                mListViewMyFollow.setBottomEnable(true);
            }
        } catch (Exception e) {
            // 第一次读的时候会提示异常的，因为之前没存过
            Logger.d(e.toString());
        }
    }

    /**
     * Counts the leading entries before the one whose id matches ArticleID. For example, if the
     * previous top id is 500 and the new ids are 503, 502, 500, the result is 2. If no entry
     * matches, the whole list size is returned, such as 20 for a full page.
     */
    private int CalcNewArticleCount(int ArticleID, ArrayList<GubaArticle> list) {
        int count = 0;
        if (list != null) {
            int SIZE = list.size();
            for (int i = 0; i < SIZE; i++) {
                if (ArticleID == list.get(i).getmArticleId()) {
                    break;
                } else {
                    count++;
                }
            }
            return count;
        }
        return 0;
    }

    private static final int HANDLER_REFRESH_0 = 0;
    private static final int HANDLER_REFRESH_1 = 1;
    private static final int HANDLER_REFRESH_2 = 2;
    /**
     * Runs list UI updates on the thread that created the handler. Message 0 finishes a load, 1
     * shows the no-more-data footer and 2 hides it.
     */
    private Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_REFRESH_0) {
                // After a top load a new adapter is bound so the view rebuilds from the replaced
                // list. A bottom load only notifies the existing adapter, which keeps the scroll
                // position.
                if (mAdapterMyFollow == null || !mIsBottomRefresh) {
                    mAdapterMyFollow = new GubaNewMainAdapter();
                    mListViewMyFollow.setDataAdapter(mAdapterMyFollow);
                }
                if (mIsBottomRefresh) {
                    mAdapterMyFollow.notifyDataSetChanged();
                }
                // The second argument tells the list which pull to close, 1 for bottom and 0 for
                // top, and it must match the current mIsBottomRefresh.
                mListViewMyFollow.onRefreshComplete("", mIsBottomRefresh ? 1 : 0);
                if (!mIsBottomRefresh) {
                    showListRefreshPopResult(NEW_COUNT_FOLLOW_GUBA);
                }
                setViewForNoData();
                closeProgress();
            } else if (msg.what == HANDLER_REFRESH_1) {
                mListViewMyFollow.setNoMoreDataView(true, "");
            } else if (msg.what == HANDLER_REFRESH_2) {
                mListViewMyFollow.setNoMoreDataView(false, "");
            }
        }
    };

    private void refreshListView() {
        mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH_0);
    }

    /**
     * Shows the button that leads to tab page 2 and disables bottom loading when nothing is held;
     * otherwise it hides the button and allows bottom pulls.
     */
    public void setViewForNoData() {
        if (getDataList().size() == 0) {
            btnNoUser.setVisibility(View.VISIBLE);
            mListViewMyFollow.setBottomEnable(false);
        } else {
            btnNoUser.setVisibility(View.GONE);
            mListViewMyFollow.setBottomEnable(true);
        }
    }

    public ArrayList<GubaArticle> getDataList() {
        return mDataListMyFollow;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the activity is finishing, every key is consumed and does nothing. Otherwise only
        // the back key is intercepted.
        if (!isFinishing()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
                    // The back key goes through the GoBack stack, the same as the title bar's left
                    // button, instead of finishing the activity normally.
                    GoBack.goBackAndDestoryAC(1);
                    break;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    @Override
    public void exception(Exception e, HttpHandler handler) {
        // Any network failure ends the pull indicator and closes the progress dialog; the held
        // list and ids are left unchanged.
        stopHandler.sendEmptyMessage(0);
    }
}
