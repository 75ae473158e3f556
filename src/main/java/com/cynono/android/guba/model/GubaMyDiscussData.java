/*
 * Converts a JSON response holding a "re" array of the user's own posts into a list of
 * serializable model objects, and otherwise acts as a getter/setter holder for them. parse reads
 * the top-level count once into totalCount of each item, then reads a fixed set of keys for every
 * element. It branches on source_id in the same way as GubaMyCollectPostData.parse: zero sets
 * showTitle from the title, and any other value also reads the source_* keys and builds
 * showTitleSource. Unlike that class, main_post_id is stored as a string, user_type is never read,
 * and no author display value is produced.
 */
package com.cynono.android.guba.model;

import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GubaMyDiscussData implements Serializable {
	
	/**
	 * Stored as text here, while GubaMyCollectPostData keeps the post id as an int.
	 */
	private String mainPostId;// 帖子id
	private String stockbarCode;// 所属股吧
	private String stockbarName;// 股吧名字
	private String userNickname;// 用户昵称
	private String userId;// 用户id
	private String userIp;// 用户ip
	private String vUser;// 加V用户
	private String publishTime;// 发表时间
	private int source;
	private int clcikCount;
	private int commentCount;
	private int fowardCount;
	private int hasPic;// 是否有图片
	private String picUrl;// 主贴图片
	private String title;// 帖子标题
	private String text;// 帖子文字内容
	/**
	 * 0 selects the plain branch of parse; any other value makes parse also read the source_*
	 * keys.
	 */
	private int sourceId;// 是否是评论转发的帖子
	private String headImgUrl;// 头像地址
	private String from;// 我的帖子的来源
	/**
	 * The response-level count, copied unchanged into every item of one parse call.
	 */
	private int totalCount;// 总数
	private int isTop;// 是否置顶
	private int articleType;
	private String lastReplyTime;
	/**评论帖的原帖点击量,评论数,转发数 ,是否有图片，图片地址，标题，正文，来源*/
	private int clcikCountSource;
	/**
	 * These fields, like clcikCountSource above, are filled only when sourceId is non-zero and
	 * keep null or 0 otherwise.
	 */
	private int commentCountSource;
	private int fowardCountSource;
	/**
	 * Derived by parse from picUrlSource rather than read from JSON: 1 for a non-empty URL, 0 for
	 * an empty one.
	 */
	private int hasPicSource;// 是否有图片
	private String picUrlSource;
	private String titleSource;
	private String textSource;
	private String fromSource;
	
	/**
	 * Set by parse only when sourceId is 0 and stays null otherwise.
	 */
	private String showTitle;//用于在列表中显示的标题
	private String showTitleSource;//用于在列表中显示的评论时需要展示的原帖标题。
	
	
	/**
	 * Never returns null. Malformed text, a missing "re" or "count", or any required key missing
	 * from an element throws JSONException, which is caught; the items finished before that point
	 * are returned. An empty "re" array gives an empty list.
	 */
	public static ArrayList<GubaMyDiscussData> parse(String response) {
		ArrayList<GubaMyDiscussData> mMyDiscussList = new ArrayList<GubaMyDiscussData>();
		JSONObject jo;
		try {
			jo = new JSONObject(response);
			JSONArray postsJsonArray = jo.getJSONArray("re");
			// Read before the loop, so a missing count stops parsing before any item exists.
			int totalCount = jo.getInt("count");
			for (int i = 0; i < postsJsonArray.length(); i++) {
				JSONObject postJo = postsJsonArray.getJSONObject(i);
				GubaMyDiscussData mydiscuss = new GubaMyDiscussData();
				mydiscuss.setTotalCount(totalCount);
				mydiscuss.setMainPostId(postJo.getString("main_post_id"));
				mydiscuss.setStockbarCode(postJo.getString("stockbar_code"));
				mydiscuss.setStockbarName(postJo.getString("stockbar_name"));
				mydiscuss.setUserId(postJo.getString("user_id"));
				mydiscuss.setUserNickname(postJo.getString("user_nickname"));
				mydiscuss.setUserIp(postJo.getString("user_ip"));
				mydiscuss.setvUser(postJo.getString("v_user"));
				mydiscuss.setPublishTime(postJo.getString("publish_time"));
				mydiscuss.setSource(postJo.getInt("source"));
				mydiscuss.setClcikCount(postJo.getInt("clcik_count"));
				mydiscuss.setCommentCount(postJo.getInt("comment_count"));
				mydiscuss.setFowardCount(postJo.getInt("foward_count"));
				mydiscuss.setHasPic(postJo.getInt("has_pic"));
				mydiscuss.setPicUrl(postJo.getString("pic_url"));
				mydiscuss.setTitle(postJo.getString("title"));
				mydiscuss.setText(postJo.getString("text"));
				mydiscuss.setArticleType(postJo.getInt("article_type"));
				mydiscuss.setIsTop(postJo.getInt("is_top"));
				mydiscuss.setLastReplyTime(postJo.getString("last_reply_time"));
				// 如果是转发的评论
				int sourceId = postJo.getInt("source_id");
				mydiscuss.setSourceId(sourceId);
				String from;
				if(sourceId == 0){
					mydiscuss.setShowTitle(mydiscuss.getTitle());
					// Passes the stockbar name with the literal 吧 appended to
					// GubaInfoUtil.getFromHtml; a name X becomes the input "X吧".
					from = GubaInfoUtil.getFromHtml(mydiscuss.getStockbarName()+"吧");
				}else{
					//评论帖的来源由 user_nickname 变为 stockbar_name
					from = GubaInfoUtil.getFromHtml(mydiscuss.getUserNickname());
					// Here from comes from the user nickname, and the stockbar-name form moves to
					// fromSource.
					String fromSource = GubaInfoUtil.getFromHtml(mydiscuss.getStockbarName()+"吧");
					mydiscuss.setTitleSource(postJo.getString("source_title"));
					mydiscuss.setTextSource(postJo.getString("source_text"));
					mydiscuss.setFromSource(fromSource);
					mydiscuss.setClcikCountSource(postJo.getInt("source_click_count"));
					mydiscuss.setCommentCountSource(postJo.getInt("source_comment_count"));
					mydiscuss.setFowardCountSource(postJo.getInt("source_foward_count"));
					mydiscuss.setPicUrlSource(postJo.getString("source_pic_url"));
					// For example, "" gives 0, and any non-empty URL gives 1.
					mydiscuss.setHasPicSource(mydiscuss.getPicUrlSource().length() > 0 ? 1 : 0);
					// getReferTitle takes the source nickname, source user id, source title and
					// source user IP in that order; each key must be present.
					String showTitleSource = GubaInfoUtil.getReferTitle(postJo.getString("source_user_nickname"), postJo.getString("source_user_id"),postJo.getString("source_title"),postJo.getString("source_user_ip"));
					mydiscuss.setShowTitleSource(showTitleSource);
				}
				// Set after the branch because each branch computes from from a different value.
				mydiscuss.setFrom(from);
				mydiscuss.setHeadImgUrl(GubaInfoUtil.getImgHeadUrl(mydiscuss.getUserId()));
				// Only fully read items reach the list, so a failing element is never half-filled
				// in it.
				mMyDiscussList.add(mydiscuss);
			}
		} catch (JSONException e) {
			// The error is only printed, so callers see a possibly shortened list and no failure
			// signal.
			e.printStackTrace();
		}
		return mMyDiscussList;
	}
	
	public String getMainPostId() {
		return mainPostId;
	}
	public void setMainPostId(String mainPostId) {
		this.mainPostId = mainPostId;
	}
	public String getStockbarCode() {
		return stockbarCode;
	}
	public void setStockbarCode(String stockbarCode) {
		this.stockbarCode = stockbarCode;
	}
	public String getUserNickname() {
		return userNickname;
	}
	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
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
	public int getHasPic() {
		return hasPic;
	}
	public void setHasPic(int hasPic) {
		this.hasPic = hasPic;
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
	/**
	 * parse sets this before computing any display value, and its zero or non-zero value decides
	 * which of them exist.
	 */
	public int getSourceId() {
		return sourceId;
	}
	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getStockbarName() {
		return stockbarName;
	}
	public void setStockbarName(String stockbarName) {
		this.stockbarName = stockbarName;
	}
	public String getHeadImgUrl() {
		return headImgUrl;
	}
	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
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
	public String getShowTitleSource() {
		return showTitleSource;
	}
	public void setShowTitleSource(String showTitleSource) {
		this.showTitleSource = showTitleSource;
	}
	public String getUserIp() {
		return userIp;
	}
	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}
	public int getIsTop() {
		return isTop;
	}
	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}
	public int getArticleType() {
		return articleType;
	}
	public void setArticleType(int articleType) {
		this.articleType = articleType;
	}

	public String getLastReplyTime() {
		return lastReplyTime;
	}

	public void setLastReplyTime(String lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}

	public String getvUser() {
		return vUser;
	}

	public void setvUser(String vUser) {
		this.vUser = vUser;
	}

	public String getShowTitle() {
		return showTitle;
	}

	/**
	 * parse calls this only for items whose sourceId is 0.
	 */
	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}
	
}
