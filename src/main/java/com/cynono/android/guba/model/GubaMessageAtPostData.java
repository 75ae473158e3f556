/*
 * Turns a JSON response into a list of GubaMessageAtPostData beans, one for each element of its
 * "re" array. The static parse method copies the raw keys into fields, then builds display values
 * through GubaInfoUtil and StrUtils: the author label, the head image URL, the from labels and the
 * titles. Which derived values it sets depends on source_id. Zero takes one branch; any other
 * value reads a second set of source_* keys. The rest of the class is plain getters and setters
 * with no checks.
 */
package com.cynono.android.guba.model;

import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.util.StrUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GubaMessageAtPostData {

	private int mainPostId;
	private String stockbarCode;
	private String stockbarName;
	private String stockbarType;

	private String vUser;
	private String userId;
	private String userType;
	private String userNickname;
	private String userIp;
	private String publishTime;
	private String lastReplyUid;
	private String lastReplyUname;
	private String lastReplyIp;
	private String lastReplyTime;
	private int articleType;
	private int clcikCount;
	private int commentCount;
	private int fowardCount;
	private String pdfUrl;
	private int hasPic;
	private int isTop;
	private int source;
	private int color;
	private int status;
	private int sourceId;
	private String picUrl;
	private String title;
	private String text;

	/**
	 * parse fills the source fields below only when source_id is nonzero; for a zero source_id
	 * they keep their defaults of null or 0.
	 */
	private String sourceDelete;
	private String sourceUserId;
	private String sourceUserNickname;
	private String sourceUserIp;
	private String sourcePublishTime;
	private int sourceClickCount;
	private int sourceCommentCount;
	private int sourceFowardCount;
	private String sourcePicUrl;
	private String sourceTitle;
	private String sourceText;
	/**
	 * Holds the top-level count of the response, copied unchanged into every item, so it is the
	 * same for all items from one parse call.
	 */
	private int count;

	/**
	 * These display fields are built by parse rather than read from JSON. from is assigned in both
	 * branches, sourceFrom and showSourceTitle only for a nonzero source_id, and showTitle only
	 * for a zero source_id.
	 */
	private String from;
	private String sourceFrom;
	private String showSourceTitle; // 被引用的标题
	private String headImgUrl;
	private String showAuthor;
	private String showTitle;
	
	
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

	public String getStockbarType() {
		return stockbarType;
	}

	public void setStockbarType(String stockbarType) {
		this.stockbarType = stockbarType;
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

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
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

	public String getSourceDelete() {
		return sourceDelete;
	}

	public void setSourceDelete(String sourceDelete) {
		this.sourceDelete = sourceDelete;
	}

	public String getSourceUserId() {
		return sourceUserId;
	}

	public void setSourceUserId(String sourceUserId) {
		this.sourceUserId = sourceUserId;
	}

	public String getSourceUserNickname() {
		return sourceUserNickname;
	}

	public void setSourceUserNickname(String sourceUserNickname) {
		this.sourceUserNickname = sourceUserNickname;
	}

	public String getSourceUserIp() {
		return sourceUserIp;
	}

	public void setSourceUserIp(String sourceUserIp) {
		this.sourceUserIp = sourceUserIp;
	}

	public String getSourcePublishTime() {
		return sourcePublishTime;
	}

	public void setSourcePublishTime(String sourcePublishTime) {
		this.sourcePublishTime = sourcePublishTime;
	}

	public int getSourceClickCount() {
		return sourceClickCount;
	}

	public void setSourceClickCount(int sourceClickCount) {
		this.sourceClickCount = sourceClickCount;
	}

	public int getSourceCommentCount() {
		return sourceCommentCount;
	}

	public void setSourceCommentCount(int sourceCommentCount) {
		this.sourceCommentCount = sourceCommentCount;
	}

	public int getSourceFowardCount() {
		return sourceFowardCount;
	}

	public void setSourceFowardCount(int sourceFowardCount) {
		this.sourceFowardCount = sourceFowardCount;
	}

	public String getSourcePicUrl() {
		return sourcePicUrl;
	}

	public void setSourcePicUrl(String sourcePicUrl) {
		this.sourcePicUrl = sourcePicUrl;
	}

	public String getSourceTitle() {
		return sourceTitle;
	}

	public void setSourceTitle(String sourceTitle) {
		this.sourceTitle = sourceTitle;
	}

	public String getSourceText() {
		return sourceText;
	}

	public void setSourceText(String sourceText) {
		this.sourceText = sourceText;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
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

	public String getSourceFrom() {
		return sourceFrom;
	}

	public void setSourceFrom(String sourceFrom) {
		this.sourceFrom = sourceFrom;
	}

	public String getShowSourceTitle() {
		return showSourceTitle;
	}

	public void setShowSourceTitle(String showSourceTitle) {
		this.showSourceTitle = showSourceTitle;
	}

	public String getShowAuthor() {
		return showAuthor;
	}

	public void setShowAuthor(String showAuthor) {
		this.showAuthor = showAuthor;
	}

	public String getShowTitle() {
		return showTitle;
	}

	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}

	/**
	 * 
	 * @Title: parse @Description:自己发帖中@我 的数据解析 @param result @return
	 * @return: ArrayList<GubaMessageAtPostData>
	 */
	public static ArrayList<GubaMessageAtPostData> parse(String result) {
		// Items are returned even if parsing stops partway. A JSONException abandons the current
		// element and every later one, so the caller gets only the elements finished before it. If
		// the text is not valid JSON, or lacks count or re, the list is empty.
		ArrayList<GubaMessageAtPostData> data = new ArrayList<GubaMessageAtPostData>();
		try {

			JSONObject obj = new JSONObject(result);
			// count is read before re, so a response without count yields an empty list even when
			// re is present.
			int count = obj.getInt("count");
			JSONArray re = obj.getJSONArray("re");
			for (int i = 0; i < re.length(); i++) {
				JSONObject p = re.getJSONObject(i);
				GubaMessageAtPostData temp = new GubaMessageAtPostData();
				temp.setCount(count);
				// getInt and getString throw JSONException when a key is missing, and getInt also
				// throws on a non-numeric value. Every key in this block is therefore required for
				// every element, whatever its source_id.
				temp.setMainPostId(p.getInt("main_post_id"));
				temp.setStockbarCode(p.getString("stockbar_code"));
				temp.setStockbarName(p.getString("stockbar_name"));
				temp.setStockbarType(p.getString("stockbar_type"));
				temp.setvUser(p.getString("v_user"));
				temp.setUserId(p.getString("user_id"));
				temp.setUserType(p.getString("user_type"));
				temp.setUserNickname(p.getString("user_nickname"));
				temp.setUserIp(p.getString("user_ip"));

				temp.setPublishTime(p.getString("publish_time"));
				temp.setLastReplyUid(p.getString("last_reply_uid"));
				temp.setLastReplyUname(p.getString("last_reply_uname"));
				temp.setLastReplyIp(p.getString("last_reply_ip"));
				temp.setLastReplyTime(p.getString("last_reply_time"));
				temp.setArticleType(p.getInt("article_type"));
				// Key strings must match the response exactly, including clcik_count and
				// foward_count as written here.
				temp.setClcikCount(p.getInt("clcik_count"));
				temp.setCommentCount(p.getInt("comment_count"));
				temp.setFowardCount(p.getInt("foward_count"));
				temp.setPdfUrl(p.getString("pdf_url"));
				temp.setHasPic(p.getInt("has_pic"));
				temp.setIsTop(p.getInt("is_top"));
				temp.setSource(p.getInt("source"));
				temp.setColor(p.getInt("color"));
				temp.setStatus(p.getInt("status"));
				temp.setSourceId(p.getInt("source_id"));
				temp.setPicUrl(p.getString("pic_url"));
				temp.setTitle(p.getString("title"));
				temp.setText(p.getString("text"));

				// Declared without values. Each branch below must assign the ones used after the
				// if/else, or the compiler's definite-assignment check rejects it.
				String showTitle;
				String from;
				String sourceFrom;
				String showSourceTitle;
				// Reads userId back from temp, so this call must stay after setUserId above.
				temp.setHeadImgUrl(GubaInfoUtil.getImgHeadUrl(temp.getUserId()));
				// Falls back to the IP when StrUtils.isEmpty reports the nickname as empty. For
				// example, a nickname of "" shows the user_ip value instead.
				temp.setShowAuthor((StrUtils.isEmpty(temp.getUserNickname())) ? temp
						.getUserIp() : temp.getUserNickname());

				// A source_id of 0 takes the standalone branch. The shown title is the post's own
				// title, from is built from the stockbar name plus the suffix 吧, and the source
				// fields stay unset.
				if (p.getInt("source_id") == 0) {
					showTitle = temp.getTitle();
					from = GubaInfoUtil.getFromHtml(temp.getStockbarName()
							+ "吧");
					sourceFrom = null;
					showSourceTitle = null;
				} else {
					// For a nonzero source_id, from is built from the poster's nickname and
					// sourceFrom from the stockbar name plus 吧. showTitle is left null.
					from = GubaInfoUtil.getFromHtml(temp.getUserNickname());
					sourceFrom = GubaInfoUtil.getFromHtml(temp.getStockbarName()
							+ "吧");
					showTitle = null;
					// These source_* keys are read only in this branch. An element with source_id
					// 0 may omit them, but an element with any other source_id must carry all of
					// them or parsing stops.
					temp.setSourceDelete(p.getString("source_delete"));
					temp.setSourceUserId(p.getString("source_user_id"));
					temp.setSourceUserNickname(p
							.getString("source_user_nickname"));
					temp.setSourceUserIp(p.getString("source_user_ip"));

					temp.setSourcePublishTime(p
							.getString("source_publish_time"));
					temp.setSourceClickCount(p.getInt("source_click_count"));
					temp.setSourceCommentCount(p.getInt("source_comment_count"));
					temp.setSourceFowardCount(p.getInt("source_foward_count"));
					temp.setSourcePicUrl(p.getString("source_pic_url"));
					temp.setSourceTitle(p.getString("source_title"));
					temp.setSourceText(p.getString("source_text"));
					temp.setSourceFrom(sourceFrom);
					// Reads the raw source values from p again instead of from temp. Both hold the
					// same strings, because temp was just filled from the same keys.
					showSourceTitle = GubaInfoUtil.getReferTitle(
							p.getString("source_user_nickname"),
							p.getString("source_user_id"),
							p.getString("source_title"),
							p.getString("source_user_ip"));
				}
				// showSourceTitle or showTitle is null, depending on the branch taken, so a caller
				// reading them must check for null according to sourceId.
				temp.setShowSourceTitle(showSourceTitle);
				temp.setFrom(from);
				temp.setShowTitle(showTitle);
				// An item is added only after all of its keys parsed, so a failing element never
				// appears half-filled in the result.
				data.add(temp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
