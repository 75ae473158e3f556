/*
 * Loads and shows a paged list of forum articles for a stock, a topic or a person, using a
 * GubaListView and an adapter that both read the shared mDataListHotGuba list. Pull-to-refresh,
 * getNextPageData and doRefreshAll call sendGubaRequest, which builds a URL from mType, mCode, the
 * page size and the data type and sends it through httpHandler. completed passes the response body
 * to parseArticleList, which replaces or appends rows depending on mIsBottomRefresh and then posts
 * a status message to mRefreshHandler to update the adapter and footer. Click listeners read the
 * same list by position to open posts, forwards, replies or home pages.
 */
package com.cynono.android.guba4pad.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.gubaproj.R;
import com.cynono.android.gubaproj.guba.activity.GubaStockHome;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.list.DataAdapter;
import com.cynono.android.list.GubaInfoData;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.list.GubaListView;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.ui.pullToRefreshListView.GetMoreDataCallBack;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 三个界面列表的显示
 *
 * 内部属性:HttpHandler httpHandler   用于发送网络请求
 *
 */
public class GubaDataListInstance implements HttpListener{
    /**
     * List kinds kept in mType; sendGubaRequest picks the endpoint from them and getMap picks the
     * field names.
     */
    public static int TYPE_LIST_STOCK = 0;// 个股列表
    public static int TYPE_LIST_PERSON = 1;// 个人列表
    public static int TYPE_LIST_TOPIC = 2;// 话题列表

    public static final String STR_CODE = "CODE";
    public static final String STR_TYPE = "TYPE";
    public static final String STR_DTYPE = "DTYPE";

    /**
     * Message codes that parseArticleList and exception post to mRefreshHandler.
     */
    private static final int HANDLER_REFRESH = 0;
    private static final int HANDLER_NOMORE_DATA = 1;
    private static final int HANDLER_REQUEST_ERROR = 2;

    /**
     * Values for DataType; TYPE_ALL adds no filter to the stock list URL, and any other value is
     * appended as a type parameter.
     */
    public static final int TYPE_ALL = 0;// 全部
    public static final int TYPE_XW = 1;// 新闻
    public static final int TYPE_YB = 2;// 研报
    public static final int TYPE_GG = 3;// 公告
    public static final int TYPE_SJ = 4;// 数据

    /**
     * Holds a stock code, topic code or user id depending on mType; it is sent as code or uid and
     * compared with clicked rows in itemFromClick.
     */
    public int mType = TYPE_LIST_STOCK;
    public String mCode = "";

	/**
	 * Page number starting at 1; a refresh resets it to 1, a bottom load raises it before
	 * requesting, and a failed bottom load lowers it again.
	 */
	private int mPage = 1;

	private HttpHandler httpHandler;


    public Context mContext;
    public GetMoreDataCallBack mListener;
    /**
     * Page sizes: 20 rows per request normally, 10 when a GetMoreDataCallBack was passed in.
     */
    private final int NUM = 20;
    private final int NUM_EASTMONEY = 10;
    /**
     * Rows behind the adapter: parseArticleList replaces or extends it, addData2Index inserts into
     * it, and the click handlers index into it by position.
     */
    private ArrayList<GubaArticle> mDataListHotGuba = new ArrayList<GubaArticle>();

    private GubaListView mListView;

	/**
	 * Rebuilt in init and in mRefreshHandler for every non-appending result; getAdapter returns
	 * whichever instance is current.
	 */
	private GubaNewMainAdapter mAdapterHotGuba = new GubaNewMainAdapter();;

    /**
     * Set as msg_id on each request; completed only parses responses that carry it.
     */
    public final short MSG_ID_REFRESH_DATA = 1111;

	/**
	 * Server-reported total taken from the first row; once the list holds at least this many rows,
	 * the no-more-data footer is shown.
	 */
	private int mAllCount = 0;

	/**
	 * True when the last request was a next-page load, so its rows are appended and the adapter is
	 * kept; false means replace and rebind.
	 */
	private boolean mIsBottomRefresh = false;

	private int DataType = TYPE_ALL;

	public GubaDataListInstance(Context context, int type,
			String stockcode, GetMoreDataCallBack listener) {
		super();
		mContext = context;
		mType = type;
        mCode = stockcode;
        mListener = listener;

        mListView = new GubaListView(context);
        // For stock lists only, an 8-character code loses its first two characters, so "ab123456"
        // becomes "123456"; that shorter form is what goes into the URL and what itemFromClick
        // compares against.
        if(type == TYPE_LIST_STOCK && mCode.length() == 8){
        	// 8位代码去掉前两位
        	mCode = mCode.substring(2);
        }

		if (httpHandler == null) {
			// This object is the listener, so responses arrive in completed and failures in
			// exception.
			httpHandler = new HttpHandler(this);
		}

		// Pull-to-refresh and automatic bottom loading are switched off and the footer view is
		// installed before init binds the adapter.
		mListView.setRefreshValid(false);
        mListView.setRefreshBottomAuto(false);
        mListView.setBottomView();
        mListView.setStyleType(1);

		// Runs after the view is configured; in callback mode init also requests page 1 right
		// away.
		init();
	}


	public RelativeLayout getBottomLayout() {
		return mListView.getBottomLayoutBlack();
	}

    /**
     * 获取下一页的消息
     */
    public void getNextPageData() {
        // Pre-increment: from page 1 this requests page 2. mIsBottomRefresh is set so the result
        // is appended.
        mIsBottomRefresh = true;
        sendGubaRequest(++mPage);
    }


    /**
     * Reloads from page 1; because mIsBottomRefresh is false, parseArticleList replaces the list
     * and mRefreshHandler binds a new adapter.
     */
    public void doRefreshAll() {
    	mPage = 1;
		sendGubaRequest(mPage);
        mIsBottomRefresh = false;
    }

    private void init() {
	    mAdapterHotGuba = new GubaNewMainAdapter();

        mListView.setDataAdapter(mAdapterHotGuba);
        mAdapterHotGuba.notifyDataSetChanged();

        mListView.setBottomEnable(false);

        // 设置自己定义的listener
        // 设置刷新监听
        mListView.setOnRefreshListener(new NewsRefreshListener() {
            @Override
            public void onRefresh() {
                // Header refresh behaves like doRefreshAll.
                mPage = 1;
        		sendGubaRequest(mPage);
                mIsBottomRefresh = false;
                Logger.d("SHOW_MESSAGE:HEAD");
            }

            @Override
            public void onGetDown() {
                // Bottom load: advances the page and then marks the result for appending; if the
                // request fails, the HANDLER_REQUEST_ERROR branch steps mPage back.
                mPage++;
        		sendGubaRequest(mPage);
                mIsBottomRefresh = true;
                Logger.d("SHOW_MESSAGE:BOTTOM");
            }
        });

        mListView.setOnItemClickListener2(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.d("GubaDataListInstance position = " + position);
                try{
                    // Each row view must carry its GubaInfoData as a tag keyed by its own id; any
                    // failure, a missing tag included, is only logged.
                    GubaInfoData gInfo = (GubaInfoData)view.getTag(view.getId());
                    OpenFragUtils.openPostArticle(gInfo.getMainPostId()+"", gInfo.getSourceId()+"", null, false, false);
                } catch (Exception e){
                   Logger.d(e.toString());
                }
            }
        });

        mListView.setOnItemContentClickListener(new GubaListAdapter.OnItemContentClickListener() {
            @Override
            public void onClick(int position, View view, int type) {
                // type tells which part of the row was tapped: 0 row, 2 forward, 3 comment, 4 open
                // post; any other value does nothing.
                switch (type) {
                    case 0: // 条目
                        itemFromClick(position);
                        break;
                    case 2: // 转发
                    {
                        String articleId;
                        String showTitle;
                        String showText;
                        // A YID of 0 marks a top-level post, which is forwarded by its own id with
                        // a quoted title and empty text; otherwise the post is forwarded by its
                        // YID, keeping its title and quoting its text with the author.
                        if (mDataListHotGuba.get(position).getmArticleYID() == 0) {
                            // 主题转发
                            articleId = mDataListHotGuba.get(position).getmArticleId() + "";
                            showTitle = GubaInfoUtil.getReferTitlePost(mDataListHotGuba.get(position).getmArticleUserNickName(),
                                    mDataListHotGuba.get(position).getmArticleUserId(),
                                    mDataListHotGuba.get(position).getmArticleTitle(),
                                    mDataListHotGuba.get(position).getmArticleIP());
                            showText =  "";
                        } else {
                            // 回帖转发
                            articleId = mDataListHotGuba.get(position).getmArticleYID() + "";
                            showTitle = mDataListHotGuba.get(position).getmArticleTitle();

                            showText = GubaInfoUtil.getReferTextPost(mDataListHotGuba.get(position).getmArticleUserNickName(),
                                    mDataListHotGuba.get(position).getmArticleUserId(),
                                    mDataListHotGuba.get(position).getmArticleTEXT(),
                                    mDataListHotGuba.get(position).getmArticleIP());
                        }

                        OpenFragUtils.startReferPost(mContext,
                                articleId, showTitle, showText);
                        break;
                    }
                    case 3: // 评论
                    {
                        // With at least one comment the post opens so the comments can be read;
                        // with none, a reply editor opens addressed to the author's display name.
                        if(mDataListHotGuba.get(position).getmArticleCommCount() > 0){
                            // 评论
                            OpenFragUtils.openPostArticle(
                                    mDataListHotGuba.get(position).getmArticleId() + "",
                                    mDataListHotGuba.get(position).getmArticleYID() + "",
                                    mDataListHotGuba.get(position).getTitleSource(), false, false);
                        } else {
                            // 发表评论
                            String showName = GubaInfoUtil.getUserName(mDataListHotGuba.get(position).getmArticleUserNickName(),
                                    mDataListHotGuba.get(position).getmArticleIP());

                            OpenFragUtils.startReplyPost(mContext,
                                    mDataListHotGuba.get(position).getmArticleId() + "",
                                    "", showName);
                        }
                        break;
                    }
                    case 4: // 打开帖子
                        // Opens the post whatever its comment count is.
                        OpenFragUtils.openPostArticle(
                                mDataListHotGuba.get(position).getmArticleId() + "",
                                mDataListHotGuba.get(position).getmArticleYID() + "",
                                mDataListHotGuba.get(position).getTitleSource(), false, false);
                        break;
                    default:
                        break;
                }
            }
        });

        // Avatar taps go to mHeadClickListener, which needs the row position as the view's tag.
        mListView.setOnImageProfileClickListener(mHeadClickListener);
        // 有回调监听时直接请求第一页
        if(isEastmMoney()){
            mPage = 1;
            sendGubaRequest(mPage);
            mIsBottomRefresh = false;
        }
	}
	// head click listener
	View.OnClickListener mHeadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped view's tag must be an Integer row position, or the cast fails.
			int position = (Integer) v.getTag();
			Intent itemintent = new Intent();
			itemintent.setClass(mContext, GubaStockHome.class);

			// Nothing opens on person lists or when the author's user id is empty; otherwise the
			// author's home opens with type 0.
			if (mType != GubaDataListInstance.TYPE_LIST_PERSON) {
				String UID = mDataListHotGuba.get(position).getmArticleUserId();
				if (!StrUtils.isEmpty(UID)) {
					// 如果id空 不跳转
					OpenFragUtils.openGubaStockHome(0, mDataListHotGuba
							.get(position).getmArticleUserNickName(), UID);
				}
			}
		}
	};


    /**
     * 设置了回调监听时视为东方财富模式
     */
    private boolean isEastmMoney(){
        return mListener != null;
    }

    /**
     * listIterm click
     */
    private void itemFromClick(int position) {
        // Top-level posts (YID 0) open the home of their code, as type 2 for a topic code and type
        // 1 otherwise, but only in callback mode or when the code differs from mCode. Replies open
        // the author's home unless the uid equals mCode.
        if (mDataListHotGuba.get(position).getmArticleYID() == 0) {
            int type = 1;
            String stockCode = mDataListHotGuba.get(position).getmArticleCode();
            if (isEastmMoney() || !stockCode.equals(mCode)) {
                // 东方财富 || 不是当前页面的股票
                if (Stock.isTopicStock(stockCode)) {
                    // 是话题  type = 2;
                    type = 2;
                }
                OpenFragUtils.openGubaStockHome(type,mDataListHotGuba.get(position).getmArticleStockName(),stockCode);
            }
        } else {
            String uid = mDataListHotGuba.get(position)
                    .getmArticleUserId();
            if (!uid.equals(mCode)) {
                OpenFragUtils.openGubaStockHome(0,
                        mDataListHotGuba.get(position).getmArticleUserNickName(), uid);
            }
        }
    }

    /**
     * 通过链接发送请求
     */
    private void sendGubaRequest(int page){
        // Example: a stock list in callback mode with page 3 and DataType TYPE_ALL requests the
        // article list URL with code=mCode, ps=10, p=3 and no type suffix.
        int CurrentNum = NUM;
        // 东方财富特殊处理
        if(isEastmMoney()){
            CurrentNum = NUM_EASTMONEY;
        }
        // Stock and topic lists share the article-list endpoint, and only stock lists add the type
        // filter; person lists use the discussion endpoint with gt=4 and uid. Any other mType
        // sends nothing, so no response or error follows.
        if (mType ==  TYPE_LIST_STOCK) {
            String strDataType = getDataType();

            String mUrl = GubaApiConstants.GubaAPI_GubaArticleList +
                            "?code=" + mCode + "&ps=" + CurrentNum + "&p=" + page + strDataType;

            SpecialRequest request = new SpecialRequest (mUrl, true, true);
            request.msg_id = MSG_ID_REFRESH_DATA;

            httpHandler.sendRequest(request);
        } else if (mType == TYPE_LIST_TOPIC) {
            String mUrl = GubaApiConstants.GubaAPI_GubaArticleList +
                                "?code=" + mCode + "&ps=" + CurrentNum + "&p=" + page;

            SpecialRequest request = new SpecialRequest (mUrl, true, true);
            request.msg_id = MSG_ID_REFRESH_DATA;

            httpHandler.sendRequest(request);
        } else if (mType == TYPE_LIST_PERSON) {
            String mUrl = GubaApiConstants.GubaAPI_MyDiscuss +
                            "?gt=4&uid=" + mCode + "&ps=" + CurrentNum + "&p=" + page;

            SpecialRequest request = new SpecialRequest (mUrl, true, true);
            request.msg_id = MSG_ID_REFRESH_DATA;

            httpHandler.sendRequest(request);
        }
    }

	private String getDataType() {
		// TYPE_ALL gives an empty suffix; TYPE_GG (3) gives "&type=3".
		return DataType == TYPE_ALL ? "" : "&type=" + DataType;
	}


    /**
     *  stop and release the http handler
     */
    public void clearData() {
        // Stops the handler and drops the reference; the null check makes a second call do
        // nothing.
        if(httpHandler != null) {
			httpHandler.stop();
			httpHandler = null;
		}
    }

    /**
     * 解析文章列表
     * @param content json数据
     */
    private void parseArticleList(String content){

        // 解析数据
        ArrayList<GubaArticle> list = GubaArticle.parse(content);
        // Unless this is a bottom load, old rows are dropped by starting a new list; the adapter
        // reads the field through getList and getCount, so it sees the new list.
        if (mDataListHotGuba == null || !mIsBottomRefresh) {
            mDataListHotGuba = new ArrayList<>();
        }

        mDataListHotGuba.addAll(list);

        // An empty page on an empty list resets the total to 0 and shows no-more-data.
        if(list.size() == 0 && mDataListHotGuba.size() == 0){
            // 如果是空的
            mAllCount = 0;
            mRefreshHandler.sendEmptyMessage(HANDLER_NOMORE_DATA);
        }else{
            // An empty page after earlier rows posts no-more-data here, and the total check below
            // posts a second message as well.
            if(list.size() == 0 ){
                // 没有数据了的情况
                mRefreshHandler.sendEmptyMessage(HANDLER_NOMORE_DATA);
            }
            // Example: with 45 rows held and a total of 45, no-more-data is shown; with 40 rows
            // and a total of 45, a normal refresh completion is posted.
            mAllCount = mDataListHotGuba.get(0).getmArticleAllCount();
            if (mDataListHotGuba.size() >= mAllCount) {//如果当前条数已获取到所有条数，把底部布局重置到最低下
                mRefreshHandler.sendEmptyMessage(HANDLER_NOMORE_DATA);
            } else {
                mRefreshHandler.sendEmptyMessage(HANDLER_REFRESH);
            }
        }
    }

    /**
     * data refresh handler
     */
    private Handler mRefreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            // A new adapter is created and bound for a replacing result, or if the view has none;
            // an appended result only notifies the current adapter.
            if (mListView.getAdapter() == null || !mIsBottomRefresh) {
                mAdapterHotGuba = new GubaNewMainAdapter();
                mListView.setDataAdapter(mAdapterHotGuba);
            }
            mAdapterHotGuba.notifyDataSetChanged();

            if (msg.what == HANDLER_REFRESH) {
	            // Ends both refresh states, 0 and 1, so neither indicator stays active.
	            mListView.onRefreshComplete("", 0);
	            mListView.onRefreshComplete("", 1);
                // In callback mode the caller is told the load finished and the footer view is
                // restored.
                if (isEastmMoney()) {
                    // 如果是东方财富 通知回调加载完成
                    mListener.onMoreDataLoadComplete();
                    mListView.setBottomView();
                }


                Logger.d("mAllCount = " + mAllCount + "  listview Size = " + mDataListHotGuba.size());
            } else if (msg.what == HANDLER_NOMORE_DATA) {
                // The footer switches to the no-more-posts text, and any listener is told loading
                // has finished.
                mListView.setNoMoreDataView(true, "已无更多帖子");
                mListView.onRefreshComplete("", 1);
                mListView.onRefreshComplete("", 0);
                if (mListener != null) {
                    mListener.onMoreDataLoadComplete();
                }
            } else if (msg.what == HANDLER_REQUEST_ERROR){
                // A failed bottom load gives back the page it advanced, so the next bottom load
                // requests that page again; page 1 is never lowered.
                if (mIsBottomRefresh && mPage > 1) {
                    mPage--;
                }
                if (isEastmMoney()) {
                    // 如果是东方财富
                    mListener.onMoreDataLoadComplete();
                    mListView.setBottomView();
                }
            }
        }

    };

	public boolean isBottomRefresh() {
		return mIsBottomRefresh;
	}

	public GubaNewMainAdapter getAdapter(){
		return mAdapterHotGuba;
	}

	/**
	 * 添加一个文章
	 *
	 * @param gubaArticle
	 */
	public void addData2Index(GubaArticle gubaArticle) {
		Log.e("aaaa","addData2Index");

		// A new article goes right after the leading pinned articles. With items 0 and 1 pinned it
		// lands at 2. If every item is pinned it goes at the end; if the list is empty, the index is 0.
		int index = getLastTopIndexArticle();
		mDataListHotGuba.add(index, gubaArticle);

		// Only the inserted position is reported to the adapter, not a full data change.
		mAdapterHotGuba.notifyDataAdd2Index(index);
	}


    @Override
    public void exception(Exception e, HttpHandler handler) {
        // Request failures go to mRefreshHandler as HANDLER_REQUEST_ERROR; the list itself is left
        // unchanged.
        mRefreshHandler.sendEmptyMessage(HANDLER_REQUEST_ERROR);
    }

    @Override
    public boolean acceptResponse(RequestInterface request) {
        // Every response is accepted here; completed filters them by type and msg_id.
        return true;
    }



    /**
     * Reads rows through the outer mDataListHotGuba field, so it sees replacements and appends
     * after notifyDataSetChanged.
     */
    public class GubaNewMainAdapter extends DataAdapter {
        @Override
        public int getCount() {
            return mDataListHotGuba.size();
        }

        @Override
		public HashMap<String, String> getMap() {
			// Maps view keys to GubaArticle field names, with getClazz supplying the class. Person
			// lists add the Source keys and use showTitle_person as the title, while other lists
			// add isTop and articleType; the keys after this branch are shared by all lists.
			HashMap<String, String> map = new HashMap<String, String>();

            if(mType == TYPE_LIST_PERSON){
                map.put("profileImageUrl", "mArticleShowHead");
                map.put("userName", "mArticleShowAuthor");
                map.put("from", "mArticleShowFrom");
                map.put("title", "showTitle_person");
                map.put("sourceId", "mArticleYID");
                map.put("titleSource", "showTitleSource");
                map.put("textSource", "textSource");
                map.put("fromSource", "fromSource");
                map.put("clcikCountSource", "clcikCountSource");
                map.put("commentCountSource", "commentCountSource");
                map.put("fowardCountSource", "fowardCountSource");
                map.put("thumbnailPicSource", "picUrlSource");
            }else{
                map.put("profileImageUrl", "mArticleShowHead");
                map.put("userName", "mArticleShowAuthor");
                map.put("from", "mArticleShowFrom");
                map.put("title", "mArticleTitle");
                map.put("isTop", "mArticleZD");
                map.put("articleType", "mArticleType");
            }

			map.put("mainPostId", "mArticleId");
			map.put("text", "mArticleTEXT");
			map.put("publishTime", "mArticleTIME");
			map.put("hasPic", "mArticleIG");
            map.put("thumbnailPic", "mArticlePic");
			map.put("lastReplyTime", "mArticleHT");
            map.put("vUser1", "mArticleVUser");
			map.put("clcikCount", "mArticleClickCount");
			map.put("commentCount", "mArticleCommCount");
			map.put("fowardCount", "mArticleTransCount");
			return map;
		}

		@Override
		public List getList() {
			return mDataListHotGuba;
		}

		@Override
		public Class getClazz() {
			return GubaArticle.class;
		}
	}

	public int getmAllCount() {
		return mAllCount;
	}

	public void setmAllCount(int mAllCount) {
		this.mAllCount = mAllCount;
	}


    /**
     *  获取前面没有置顶的第一个数据的下标
     * @return index
     */
	public int getLastTopIndexArticle() {
		// A null or empty list gives 0; otherwise the scan stops at the first row that
		// isTopArticle reports false for, and index stays at the size if none is found.
		if (mDataListHotGuba != null && mDataListHotGuba.size() > 0) {
			int index = mDataListHotGuba.size();
			int SIZE = mDataListHotGuba.size();

			for (int i = 0; i < SIZE; i++) {
				if (!mDataListHotGuba.get(i).isTopArticle()) {
					index = i;
					break;
				}
			}

			return index;
		}

		return 0;
	}

	public void itemLoadImage(View parent, int position) {
		// Positions past the end of the list are ignored. The avatar always loads, falling back to
		// the default head image.
		if (position < this.mDataListHotGuba.size()) {
			// The parent's tag must be a GubaListAdapter.ViewHolder; its holderRetweeted is used
			// when a source picture exists.
			GubaListAdapter.ViewHolder viewHolder = (GubaListAdapter.ViewHolder) parent
					.getTag();
			AsynImageLoader asynImageLoader = AsynImageLoader
					.getInstance(mContext);

			asynImageLoader.showImageAsyn(viewHolder.imageProfile,
					mDataListHotGuba.get(position).getmArticleShowHead(),
					R.drawable.guba_icon_default_head,
					4);

			// Each thumbnail loads only when its picture string is non-null and non-empty, from
			// the URL that GubaInfoUtil.getFirstPicUrl returns for it.
			if (mDataListHotGuba.get(position).getmArticlePic() != null
					&& !mDataListHotGuba.get(position).getmArticlePic()
							.equals("")) {
				asynImageLoader.showImageAsyn(viewHolder.imgaThumbnail,
						GubaInfoUtil.getFirstPicUrl(mDataListHotGuba.get(
								position).getmArticlePic()),
						R.drawable.guba_icon_default_pic);
			}

			if (mDataListHotGuba.get(position).getPicUrlSource() != null
					&& !mDataListHotGuba.get(position).getPicUrlSource()
							.equals("")) {
				asynImageLoader
						.showImageAsyn(
								viewHolder.holderRetweeted.imgaThumbnail,
								GubaInfoUtil.getFirstPicUrl(mDataListHotGuba
										.get(position).getPicUrlSource()),
								R.drawable.guba_icon_default_pic);
			}
		}
	}

    public void completed(ResponseInterface resp) {
        // Null and non-SpecialResponse results are dropped, and only MSG_ID_REFRESH_DATA responses
        // reach parseArticleList.
        if (resp == null) return;
        if (!(resp instanceof SpecialResponse)) return;

        SpecialResponse response = (SpecialResponse) resp;
        switch (response.msg_id) {
            case MSG_ID_REFRESH_DATA:
                parseArticleList(response.content);
                break;
            default:
                break;
        }
    }

}
