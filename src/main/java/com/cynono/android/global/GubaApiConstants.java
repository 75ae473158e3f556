/*
 * Collects the forum API endpoint URLs as public static strings and builds request URLs from them
 * by string concatenation. Each getUrl method appends a query string to one base: paged list
 * requests take a page number p and page size ps, while their ZL counterparts take a lastGetID
 * instead. The follow bases already end in "?type=", so their builders append only the type value
 * and further parameters. Arguments are inserted exactly as given, without URL encoding, and the
 * base fields are not final, so reassigning one changes every URL built afterward.
 */
package com.cynono.android.global;

import com.cynono.android.util.StrUtils;

/**
 * 
 * <p>Title: 股吧常量类</p>
 */
public class GubaApiConstants {
	/**
	 * 调试开关
	 */
	public static final boolean DEBUG = true;

	/**
	 * 获取用户股吧列表(自选股吧)
	 */
	public static String GubaAPI_UserGubaArticleList = "http://api.stockforum.example/v1/UserGubaArticleList.aspx";

	/**
	 * 热门股吧
	 */
	public static String GubaAPI_HotGubaList = "http://api.stockforum.example/v1/HotGuba.aspx";

	/**
	 * 热门话题
	 */
	public static String GubaAPI_HotTopicList = "http://api.stockforum.example/v1/HotTopic.aspx";

	/**
	 * 获取用户头像
	 */
	public static String GubaAPI_QFace = "http://res.stockforum.example/qface";

	/**
	 * 任意股吧信息
	 */
	public static String GubaAPI_GubaInfo = "http://api.stockforum.example/v1/GubaInfo.aspx";

	/**
	 * 获取推荐的用户列表。
	 */
	public static String GubaAPI_UserRecommend = "http://api.stockforum.example/v1/recommendgeren.aspx";

	/**
	 * 个人信息。 UID 用户ID FOLLOWUID 我的ID
	 */
	public static String GubaAPI_UserInfo = "http://api.stockforum.example/v1/UserInfo.aspx";
	/**
	 * 我的帖子。
	 */
	public static String GubaAPI_MyDiscuss = "http://api.stockforum.example/v1/UserGubaArticleList.aspx";

	/**
	 * 股吧文章列表。
	 */
	public static String GubaAPI_GubaArticleList = "http://api.stockforum.example/v1/ArticleList.aspx";

	/**
	 * 关注某人。 GZGR 关注个人,QXGZGR 取消关注个人
	 */
	public static String GubaAPI_followSomeOne = "http://api.stockforum.example/v1/FollowUser.aspx?type=";

	/**
	 * 关注股吧。 GZGB 关注股吧,QXGZGB 取消关注股吧 UID GUBAIDS
	 */
	public static String GubaAPI_followStock = "http://api.stockforum.example/v1/FollowGuba.aspx?type=";

	/**
	 * 收藏帖子。 TJGBSC 收藏股吧帖子,QXGBSC 取消收藏股吧帖子 UID ID
	 */
	public static String GubaAPI_followTopic = "http://api.stockforum.example/v1/collectGuba.aspx?type=";

	/**
	 * 发布文章和帖子。
	 */
	public static String GubaAPI_Publish_Article = "http://api.stockforum.example/v1/mainpost.aspx";

	/**
	 * 回复文章和帖子。
	 */
	public static String GubaAPI_Reply_MainPost = "http://api.stockforum.example/v1/replymainpost.aspx";

	/**
	 * 转发文章和帖子。
	 */
	public static String GubaAPI_Refer_MainPost = "http://api.stockforum.example/v1/refermainpost.aspx";

	/**
	 * 上传发帖的图片接口。
	 */
	public static String GubaAPI_Upload_PIC = "http://upload.stockforum.example/filereceive.aspx";

	/**
	 * 上传个人信息 头像。
	 */
	public static String GubaAPI_Upload_HEAD = "http://api.stockforum.example/v1/uploadface.aspx";

	/**
	 * 文章正文接口
	 */
	public static String GubaAPI_ArticleContentHtml = "http://api.stockforum.example/v1/articlecontent_ipad.aspx";

	/**
	 * Base for getUrlReferContentHtml, which appends ?id= just as the article content builder
	 * does.
	 */
	public static String GubaAPI_ReferContentHtml = "http://api.stockforum.example/v1/refercontent_ipad.aspx";

	/**
	 * 文章评论列表接口。
	 */
	public static String GubaAPI_ArticleReplyList = "http://api.stockforum.example/v1/ArticleReplyList.aspx";

	/**
	 * 楼中楼
	 */
	public static String GubaAPI_AllReply = "http://api.stockforum.example/v1/GetAllReply.aspx";

	/**
	 * 消息接口。
	 */
	private static String GubaAPI_Message_AT_POST = "http://api.stockforum.example/v1/userinfo.aspx";
	/**
	 * Shared base for the @-reply, reply-list and getUrlCommentUser builders below, which differ
	 * in their type value; the private field above serves only the @-post builders.
	 */
	public static String GubaAPI_MessageList = "http://api.stockforum.example/v1/ArticleReply.aspx";

	/**
	 * 股吧搜索。
	 */
	public static String GubaAPI_Search = "http://api.stockforum.example/v1/search.aspx";

	/**
	 * 收藏帖子取帖子列表与添加取消
	 */
	public static String GubaAPI_MyCollect_Post = "http://api.stockforum.example/v1/collectarticle.aspx";

	/**
	 * 获取收藏的股吧列表
	 */
	public static String GubaAPI_MyCollect_Theme = "http://api.stockforum.example/v1/UserInfo.aspx";

	/**
	 * 热门帖子
	 */
	public static String GubaAPi_HotArticle = "http://api.stockforum.example/v1/hotarticle.aspx";

	/**
	 * 微信分享url
	 */
	public static String GubaAPI_ShareWX = "http://www.stockforum.example/news_3.aspx";
	
	/**
	 * 用户数量汇总
	 */
	public static String GubaAPI_UserCount = "http://api.stockforum.example/v1/usercount.aspx";
	
	//获取用户的总数信息
	public static String getUrlUserCount(String mUid){
		// For uid 123 this yields GubaAPI_UserCount + "?uid=123".
		return GubaAPI_UserCount+"?uid="+mUid;
	}
	
	//@我的帖子
	public static String getUrlAtUserPost(String mUid,int mPageId,int mPageCount){
		// The only builder reading the private message base; uid 7, page 2 and size 20 give
		// ?type=atztlb&uid=7&p=2&ps=20.
		return GubaAPI_Message_AT_POST+"?type=atztlb&uid="+mUid+"&p="+mPageId+"&ps="+mPageCount;
	}
	//@我的帖子+增量
	public static String getUrlAtUserPostZL(String mUid,String mLastGetId,int mPageCount){
		// Incremental form: lastGetID replaces p and the type gains a zl suffix, a pattern each ZL
		// builder below with a type parameter follows.
		return GubaAPI_Message_AT_POST+"?type=atztlbzl&uid="+mUid+"&lastGetID="+mLastGetId+"&ps="+mPageCount;
	}
	//@我的回复
	public static String getUrlAtUserComments(String mUid,int mPageId,int mPageCount){
		return GubaAPI_MessageList+"?type=athflb&uid="+mUid+"&p="+mPageId+"&ps="+mPageCount;
	}
	//@我的回复+增量
	public static String getUrlAtUserCommentsZL(String mUid,String mLastGetId,int mPageCount){
		return GubaAPI_MessageList+"?type=athflbzl&uid="+mUid+"&lastGetID="+mLastGetId+"&ps="+mPageCount;
	}
	//回复我的	
	public static String getUrlCommentUser(String mUid,int mPageId,int mPageCount){
		// Unlike its ZL counterpart and the other paged builders, this URL carries no type
		// parameter, only uid, p and ps.
		return GubaAPI_MessageList+"?uid="+mUid+"&p="+mPageId+"&ps="+mPageCount;
	}
	//回复我的+增量	
	public static String getUrlCommentUserZL(String mUid,String mLastGetId,int mPageCount){
		return GubaAPI_MessageList+"?type=yhhflbzl&uid="+mUid+"&lastGetID="+mLastGetId+"&ps="+mPageCount;
	}
	//收藏的股吧列表	
	public static String getUrlUserCollectTheme(String mUid,int mPageId,int mPageCount){
		// GubaAPI_MyCollect_Theme holds the same address as GubaAPI_UserInfo, so these URLs differ
		// from getUserInfo only in type and paging.
		return GubaAPI_MyCollect_Theme+"?type=scgblb&uid="+mUid+"&p="+mPageId+"&ps="+mPageCount;
	}
	//收藏的股吧列表+增量	
	public static String getUrlUserCollectThemeZL(String mUid,String mLastGetId,int mPageCount){
		return GubaAPI_MyCollect_Theme+"?type=scgblbzl&uid="+mUid+"&lastGetID="+mLastGetId+"&ps="+mPageCount;
	}
	//收藏的帖子列表	
	public static String getUrlUserCollectArticle(String mUid,int mPageId,int mPageCount){
		return GubaAPI_MyCollect_Post+"?type=sclb&uid="+mUid+"&p="+mPageId+"&ps="+mPageCount;
	}
	//收藏的帖子列表 +增量	
	public static String getUrlUserCollectArticleZL(String mUid,String mLastGetId,int mPageCount){
		return GubaAPI_MyCollect_Post+"?type=sclbzl&uid="+mUid+"&lastGetID="+mLastGetId+"&ps="+mPageCount;
	}
	//看股吧回复列表
	public static String getUrlUserArticleReply(String mUid,int mPageId,int mPageCount){
		return GubaAPI_MessageList+"?type=hfyhlb&uid="+mUid+"&p="+mPageId+"&ps="+mPageCount;
	}
	//看股吧回复列表+增量
	public static String getUrlUserArticleReplyZL(String mUid,String mLastGetId,int mPageCount){
		return GubaAPI_MessageList+"?type=hfyhlbzl&uid="+mUid+"&lastGetID="+mLastGetId+"&ps="+mPageCount;
	}
	//看股吧个人版——帖子列表
	public static String getUrlUserArticleList(String mUid,int mPageId,int mPageCount){
		// Selects by gt rather than type; the paged form sends gt=4, and the ZL form sends gt=12
		// with lastGetID.
		return GubaAPI_MyDiscuss+"?gt=4&uid="+mUid+"&p="+mPageId+"&ps="+mPageCount;
	}
	//看股吧个人版——帖子列表+增量
	public static String getUrlUserArticleListZL(String mUid,String mLastGetId,int mPageCount){
		return GubaAPI_MyDiscuss+"?gt=12&uid="+mUid+"&lastGetID="+mLastGetId+"&ps="+mPageCount;
	}
	//楼中楼回复
	public static String getUrlAllReply(String mPostId,long replyId){
		// replyId is a long appended in decimal after the post id; post 55 and reply 9 give
		// ?id=55&replyid=9.
		return GubaAPI_AllReply+"?id="+mPostId+ "&replyid=" + replyId;
	}
	//看帖子——评论列表
	public static String getUrlArticleReplyList(String mPostId,int mPageId,int mPageCount){
		// Fixes sort at -1; the four-argument overload below builds the same URL with the caller's
		// sort, so passing -1 there matches this one.
		return GubaAPI_ArticleReplyList+"?id="+mPostId+ "&p=" + mPageId + "&ps="+mPageCount + "&sort=-1";

	}
	public static String getUrlArticleReplyList(String mPostId,int mPageId,int mPageCount,int sort){
		return GubaAPI_ArticleReplyList+"?id="+mPostId+ "&p=" + mPageId + "&ps="+mPageCount + "&sort=" + sort;

	}
	//看帖子——文章内容；
	public static String getUrlArticleContentHtml(String mPostId){
		return GubaAPI_ArticleContentHtml+"?id="+mPostId;
	}
	//看帖子——转发内容
	public static String getUrlReferContentHtml(String mPostId){
		return GubaAPI_ReferContentHtml+"?id="+mPostId;
	}
	//点击关注某人，取消关注某人,用Get请求
	public static String getUrlFollowSomeOne(String myUid,String followUid){
		// The base ends in ?type=, so the type value follows directly and the first real parameter
		// starts with &.
		return GubaAPI_followSomeOne+"gzgr&uid="+myUid+"&followuid="+followUid;
	}
	public static String getUrlUnFollowSomeOne(String myUid,String followUid){
		// Same request as the follow builder except for the type value qxgzgr.
		return GubaAPI_followSomeOne+"qxgzgr&uid="+myUid+"&followuid="+followUid;
	}
	//点击关注股吧，取消关注股吧,用Get请求
	public static String getUrlFollowStock(String myUid,String followUid){
		// followUid is sent as gubaids, not as a user id parameter.
		return GubaAPI_followStock+"gzgb&uid="+myUid+"&gubaids="+followUid;
	}
	public static String getUrlUnFollowStock(String myUid,String followUid){
		return GubaAPI_followStock+"qxgzgb&uid="+myUid+"&gubaids="+followUid;
	}
	//获取用户个人信息，myUid为空时不带followuid
	public static String getUserInfo(String uid,String myUid){
		// When StrUtils.isEmpty reports myUid empty, followuid is omitted; otherwise uid 5 and
		// myUid 8 yield ?type=yhgrxx&uid=5&followuid=8.
		if(StrUtils.isEmpty(myUid)){
			return GubaAPI_UserInfo+"?type=yhgrxx&uid="+uid;
		}else{
			return GubaAPI_UserInfo+"?type=yhgrxx&uid="+uid+"&followuid="+myUid;
		}
	}
	//点击关注帖子，取消关注帖子,用Get请求
	public static String getUrlFollowTopic(String myUid,String followUid){
		// Targets GubaAPI_followTopic with id, a different base from the collect-post builders
		// below, which use GubaAPI_MyCollect_Post.
		return GubaAPI_followTopic+"tjgbsc&uid="+myUid+"&id="+followUid;
	}
	public static String getUrlUnFollowTopic(String myUid,String followUid){
		return GubaAPI_followTopic+"qxgbsc&uid="+myUid+"&id="+followUid;
	}
	//收藏帖子mpostID，取消收藏帖子mpostID
	public static String getUrlAddCollectPost(String mUid,String mPostId){
		// Writes its own ?type= because GubaAPI_MyCollect_Post, unlike the follow bases, has no
		// trailing type query.
		return GubaAPI_MyCollect_Post+"?type=tjsc&uid="+mUid+"&id="+mPostId;
	}
	public static String getUrlCancelCollectPost(String mUid,String mPostId){
		// Cancel form with the same parameters as the add builder; only the type value differs.
		return GubaAPI_MyCollect_Post+"?type=qxsc&uid="+mUid+"&id="+mPostId;
	}
	
}
