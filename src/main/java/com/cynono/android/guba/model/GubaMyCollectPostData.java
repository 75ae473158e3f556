/*
 * Turns a JSON response holding a "re" array of collected posts into a list of model objects, one
 * per array element, and otherwise acts as a plain serializable holder with getters and setters.
 * The static parse reads the top-level count once, copies it into every item, and then reads a
 * fixed set of post keys from each element. It then branches on source_id: zero makes the post's
 * own title its showTitle, and any other value also reads the source_* keys that describe the post
 * it points to. The display values (from, fromSource, showAuthor, headImgUrl, showTitleSource) are
 * computed only during parsing, so objects built by hand through the setters carry none of them
 * until set.
 */
package com.cynono.android.guba.model;

import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.util.StrUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GubaMyCollectPostData implements Serializable {
	
	/**
	 * Holds the response-level count, the same value in every item from one parse call, not a
	 * position or a per-item number.
	 */
	private int count;// 总数
	private int mainPostId;// 帖子id
	private String stockbarCode;
	private String stockbarName;
	private String vUser;
	private String userId;
	private String userType;
	private String userNickName;
	private String userIp;
	private String publishTime;
	private String lastReplyUid;
	private String lastReplyUname;
	private String lastReplyIp;
	private String lastReplyTime;
	private int articleType;// 文章类型
	private int clcikCount;
	private int commentCount;
	private int fowardCount;
	private String pdfUrl;// pdf地址
	private int hasPic;// 是否有图片
	private int isTop;// 是否置顶
	private int source;
	private int color;
	private int status;
	private int sourceId;
	private String picUrl;
	private String title;
	private String text;

	private String headImgUrl;// 头像地址
	private String from;// 我的收藏帖子的来源

	/**
	 * Set by parse to the nickname, or to the user IP when the nickname is empty.
	 */
	private String showAuthor;//用于在列表中显示的楼主
	
	/**
	 * 评论帖的原帖点击量,评论数,转发数 ,是否有图片，图片地址，标题，正文，来源
	 */
	private String showTitleSource;//用于在列表中显示的评论时需要展示的原帖标题。
	/**
	 * The fields ending in Source are filled only when source_id is non-zero; otherwise they keep
	 * their defaults of null or 0.
	 */
	private int clcikCountSource;
	private int commentCountSource;
	private int fowardCountSource;
	/**
	 * Not read from JSON: parse derives it from picUrlSource, giving 1 when that string is
	 * non-empty and 0 when it is empty.
	 */
	private int hasPicSource;// 是否有图片
	private String picUrlSource;
	private String titleSource;
	private String textSource;
	private String fromSource;

	/**
	 * 展示标题
	 */
	private String showTitle;

	/**
	 * Never returns null. On any JSONException (malformed text, missing "re" or "count", or a
	 * required key absent from one element), the stack trace is printed and the items completed
	 * before the failing element are returned. An empty "re" array yields an empty list.
	 */
	public static ArrayList<GubaMyCollectPostData> parse(String response) {
		ArrayList<GubaMyCollectPostData> mPostsList = new ArrayList<GubaMyCollectPostData>();
		JSONObject jo;
		try {
			jo = new JSONObject(response);
			JSONArray postsJsonArray = jo.getJSONArray("re");
			// Read before the loop, so a missing count fails the whole parse before any item is
			// built.
			int count = jo.getInt("count");
			for (int i = 0; i < postsJsonArray.length(); i++) {
				JSONObject postJo = postsJsonArray.getJSONObject(i);
				GubaMyCollectPostData post = new GubaMyCollectPostData();
				post.setCount(count);
				post.setMainPostId(postJo.getInt("main_post_id"));
				post.setStockbarCode(postJo.getString("stockbar_code"));
				post.setStockbarName(postJo.getString("stockbar_name"));
				post.setvUser(postJo.getString("v_user"));
				post.setUserId(postJo.getString("user_id"));
				// user_type is the only post key guarded by has(); every other key is read with
				// getString or getInt, which throw when it is absent, so userType alone may stay
				// null.
				if (postJo.has("user_type")) {
					post.setUserType(postJo.getString("user_type"));
				}
				post.setUserNickName(postJo.getString("user_nickname"));
				post.setUserIp(postJo.getString("user_ip"));
				post.setPublishTime(postJo.getString("publish_time"));
				post.setLastReplyUid(postJo.getString("last_reply_uid"));
				post.setLastReplyUname(postJo.getString("last_reply_uname"));
				post.setLastReplyIp(postJo.getString("last_reply_ip"));
				post.setLastReplyTime(postJo.getString("last_reply_time"));
				post.setArticleType(postJo.getInt("article_type"));
				post.setClcikCount(postJo.getInt("clcik_count"));
				post.setCommentCount(postJo.getInt("comment_count"));
				post.setFowardCount(postJo.getInt("foward_count"));
				post.setPdfUrl(postJo.getString("pdf_url"));
				post.setHasPic(postJo.getInt("has_pic"));
				post.setIsTop(postJo.getInt("is_top"));
				post.setSource(postJo.getInt("source"));
				post.setColor(postJo.getInt("color"));
				post.setStatus(postJo.getInt("status"));
				post.setSourceId(postJo.getInt("source_id"));
				post.setPicUrl(postJo.getString("pic_url"));
				post.setTitle(postJo.getString("title"));
				post.setText(postJo.getString("text"));
				
				String from;
				// With source_id 0 only showTitle and from are set here; for every other value
				// showTitle is left null and the source_* keys become required.
				if(post.getSourceId()==0){
					post.setShowTitle(post.getTitle());
					// Appends the literal 吧 to the stockbar name before passing it to
					// GubaInfoUtil.getFromHtml; for example, a name X is passed as "X吧".
					from = GubaInfoUtil.getFromHtml(post.getStockbarName()+"吧");
				}else{
					//评论帖的来源由 user_nickname 变为 stockbar_name
					from = GubaInfoUtil.getFromHtml(post.getUserNickName());
					// In this branch the roles swap: from is built from the user nickname, and the
					// stockbar-name form goes to fromSource instead.
					String fromSource = GubaInfoUtil.getFromHtml(post.getStockbarName()+"吧");
					post.setTitleSource(postJo.getString("source_title"));
					post.setTextSource(postJo.getString("source_text"));
					post.setFromSource(fromSource);
					post.setClcikCountSource(postJo.getInt("source_click_count"));
					post.setCommentCountSource(postJo.getInt("source_comment_count"));
					post.setFowardCountSource(postJo.getInt("source_foward_count"));
					post.setPicUrlSource(postJo.getString("source_pic_url"));
					// For example, an empty source_pic_url gives hasPicSource 0, and any non-empty
					// one gives 1.
					post.setHasPicSource(post.getPicUrlSource().length() > 0 ? 1 : 0);
					// getReferTitle receives the source nickname, source user id, source title and
					// source user IP in that order; all four keys must exist or this element ends
					// the parse.
					String showTitleSource = GubaInfoUtil.getReferTitle(postJo.getString("source_user_nickname"), postJo.getString("source_user_id"),postJo.getString("source_title"),postJo.getString("source_user_ip"));
					post.setShowTitleSource(showTitleSource);
				}
				// For example, a nickname of "" makes showAuthor equal to userIp, while any
				// nickname that StrUtils.isEmpty accepts as non-empty is used as is.
				post.setShowAuthor(StrUtils.isEmpty(post.getUserNickName())?post.getUserIp():post.getUserNickName());
				// The head image URL is derived from the user id alone.
				post.setHeadImgUrl(GubaInfoUtil.getImgHeadUrl(post.getUserId()));
				// Assigned after the branch because both branches fill the local from, each with a
				// different input.
				post.setFrom(from);
				// An item is added only after all of its keys were read, so a failing element
				// never enters the list.
				mPostsList.add(post);
			}
		} catch (JSONException e) {
			// The exception is swallowed, so a caller cannot tell a failed parse from a shorter
			// list.
			e.printStackTrace();
		}
		return mPostsList;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getMainPostId() {
		return mainPostId;
	}

	public void setMainPostId(int mainPostId) {
		this.mainPostId = mainPostId;
	}

	public String getStockbarCode() {
		return stockbarCode;
	}

	public void setStockbarCode(String stockbarCode) {
		this.stockbarCode = stockbarCode;
	}

	public String getStockbarName() {
		return stockbarName;
	}

	public void setStockbarName(String stockbarName) {
		this.stockbarName = stockbarName;
	}

	public String getvUser() {
		return vUser;
	}

	public void setvUser(String vUser) {
		this.vUser = vUser;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getLastReplyUid() {
		return lastReplyUid;
	}

	public void setLastReplyUid(String lastReplyUid) {
		this.lastReplyUid = lastReplyUid;
	}

	public String getLastReplyUname() {
		return lastReplyUname;
	}

	public void setLastReplyUname(String lastReplyUname) {
		this.lastReplyUname = lastReplyUname;
	}

	public String getLastReplyIp() {
		return lastReplyIp;
	}

	public void setLastReplyIp(String lastReplyIp) {
		this.lastReplyIp = lastReplyIp;
	}

	public String getLastReplyTime() {
		return lastReplyTime;
	}

	public void setLastReplyTime(String lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}

	public int getArticleType() {
		return articleType;
	}

	public void setArticleType(int articleType) {
		this.articleType = articleType;
	}

	public int getClcikCount() {
		return clcikCount;
	}

	public void setClcikCount(int clcikCount) {
		this.clcikCount = clcikCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getFowardCount() {
		return fowardCount;
	}

	public void setFowardCount(int fowardCount) {
		this.fowardCount = fowardCount;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	public int getHasPic() {
		return hasPic;
	}

	public void setHasPic(int hasPic) {
		this.hasPic = hasPic;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getClcikCountSource() {
		return clcikCountSource;
	}

	public void setClcikCountSource(int clcikCountSource) {
		this.clcikCountSource = clcikCountSource;
	}

	public int getCommentCountSource() {
		return commentCountSource;
	}

	public void setCommentCountSource(int commentCountSource) {
		this.commentCountSource = commentCountSource;
	}

	public int getFowardCountSource() {
		return fowardCountSource;
	}

	public void setFowardCountSource(int fowardCountSource) {
		this.fowardCountSource = fowardCountSource;
	}

	public int getHasPicSource() {
		return hasPicSource;
	}

	public void setHasPicSource(int hasPicSource) {
		this.hasPicSource = hasPicSource;
	}

	/**
	 * Stays null unless parse read source_pic_url, which it does only for a non-zero source_id.
	 */
	public String getPicUrlSource() {
		return picUrlSource;
	}

	public void setPicUrlSource(String picUrlSource) {
		this.picUrlSource = picUrlSource;
	}

	public String getTitleSource() {
		return titleSource;
	}

	public void setTitleSource(String titleSource) {
		this.titleSource = titleSource;
	}

	public String getTextSource() {
		return textSource;
	}

	public void setTextSource(String textSource) {
		this.textSource = textSource;
	}

	public String getFromSource() {
		return fromSource;
	}

	public void setFromSource(String fromSource) {
		this.fromSource = fromSource;
	}

	public String getShowAuthor() {
		return showAuthor;
	}

	public void setShowAuthor(String showAuthor) {
		this.showAuthor = showAuthor;
	}

	public String getShowTitleSource() {
		return showTitleSource;
	}

	public void setShowTitleSource(String showTitleSource) {
		this.showTitleSource = showTitleSource;
	}

	/**
	 * Null for posts parsed with a non-zero source_id, because parse sets it only in the source_id
	 * 0 branch.
	 */
	public String getShowTitle() {
		return showTitle;
	}

	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}

}
