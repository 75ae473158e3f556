/*
 * Models one post in a stock bar's post list, together with the display strings derived from it.
 * The static parse reads a JSON object with an "re" array and a "count" number, and turns each
 * array entry into a GubaArticle. It first copies whichever raw keys are present into the fields,
 * then builds the head image URL, author and "from" HTML through GubaInfoUtil. It builds a second
 * set of these strings, the _guba fields, around the stock bar itself. When source_id is non-zero
 * the post is treated as a forward, and the original post's title, text, counts and picture are
 * read into the fields ending in Source. isTopArticle and getmArticleStockType turn the stored
 * numbers and strings into flags for callers.
 */
package com.cynono.android.guba.model;

import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子列表
 */
public class GubaArticle implements Serializable {

	/**
	 * Public and also reachable through ismHasClicked/setmHasClicked; parse never touches it, so
	 * every parsed article starts at false.
	 */
	public boolean mHasClicked = false;
	/**
	 * 主帖ID
	 */
	private int mArticleId = 0;

	/**
	 * 股吧代码
	 */
	private String mArticleCode = "";

	/**
	 * 股吧名字
	 */
	private String mArticleStockName = "";

	/**
	 * 股吧类型
	 */
	private String mArticleStockType = "";
	/**
	 * 用户认证标识
	 */
	private String mArticleVUser = "";

	/**
	 * 用户ID
	 */
	private String mArticleUserId = "";

	/**
	 * 用户类型
	 */
	private String mArticleUDTP = "";

	/**
	 * 用户昵称
	 */
	private String mArticleUserNickName = "";

	/**
	 * 用户IP
	 */
	private String mArticleIP = "";

	/**
	 * 发贴时间
	 */
	private String mArticleTIME = "";

	/**
	 * 最后回复用户ID
	 */
	private String mArticleHD = "";

	/**
	 * 最后回复用户昵称
	 */
	private String mArticleHN = "";

	/**
	 * 最后回复用户IP
	 */
	private String mArticleHP = "";

	/**
	 * 最后回复时间
	 */
	private String mArticleHT = "";

	/**
	 * 发贴类型
	 */
	private int mArticleType = 0;

	/**
	 * 点击数量
	 */
	private int mArticleClickCount = 0;

	/**
	 * 评论数量
	 */
	private int mArticleCommCount = 0;

	/**
	 * 转发数量
	 */
	private int mArticleTransCount = 0;

	/**
	 * 报告PDF
	 */
	private String mArticlePDF = "";

	/**
	 * 是否有图片
	 */
	private int mArticleIG = 0;

	/**
	 * 是否置顶
	 */
	private int mArticleZD = 0;

	/**
	 * 转发来源
	 */
	private int mArticleFrom = 0;

	/**
	 * 颜色
	 */
	private int mArticleColor = 0;

	/**
	 * 状态
	 */
	private int mArticleState = 0;

	/**
	 * 发帖标题
	 */
	private String mArticleTitle = "";

	/**
	 * 被转发的帖子ID
	 */
	private int mArticleYID = 0;

	/**
	 * 图片地址
	 */
	private String mArticlePic = "";

	/**
	 * 发帖内容
	 */
	private String mArticleTEXT = "";

	/**
	 * 最新的总数量
	 */
	private int mAllCount = 0;
	/**
	 * Filled by parse from GubaInfoUtil.getImgHeadUrl on the user id, which is "" when user_id was
	 * absent.
	 */
	private String mArticleShowHead = "";

	/**
	 * The nickname, or the IP string when the nickname is empty.
	 */
	private String mArticleShowAuthor = "";
	/**
	 * For an original post this comes from the stock bar name; for a forward it comes from the
	 * forwarder's nickname.
	 */
	private String mArticleShowFrom = "";


	/**
	 * The _guba variants present the post from the stock bar's side: the head image comes from the
	 * bar code and the author slot holds the bar name.
	 */
	private String mArticleShowHead_guba = "";

	/**
	 * parse sets this to the stock bar name, not to the user.
	 */
	private String mArticleShowAuthor_guba = "";
	/**
	 * Built by GubaInfoUtil.getFromAuthorHtml from the same nickname-or-IP choice used for
	 * mArticleShowAuthor.
	 */
	private String mArticleShowFrom_guba = "";

	/**
	 * The fields from here through showTitleSource describe the forwarded original; parse sets
	 * none of them when source_id is 0, so there the strings stay null and the ints stay 0.
	 */
	private int clcikCountSource;
	private int commentCountSource;
	private int fowardCountSource;
	private int hasPicSource;
	private String picUrlSource;
	private String titleSource;
	private String textSource;
	private String fromSource;
	private String showTitleSource;
	/**
	 * Set by parse only when source_id is 0, to the stored title; it stays null for forwards.
	 */
	private String showTitle_person;


	/**
	 * Returns true only when the raw type string equals "2"; because the constant comes first in
	 * the equals call, a null type gives false instead of throwing.
	 */
	public boolean getmArticleStockType()
	{
		return "2".equals(mArticleStockType);
	}
	/**
	 * Stores the raw string from stockbar_type; the matching getter exposes only the boolean test
	 * above.
	 */
	public void setmArticleStockType(String post_type) {
		this.mArticleStockType = post_type;
	}

	public String getmArticleShowHead_guba() {
		return mArticleShowHead_guba;
	}

	public void setmArticleShowHead_guba(String mAritcleShowHead_guba) {
		this.mArticleShowHead_guba = mAritcleShowHead_guba;
	}

	public String getmArticleShowAuthor_guba() {
		return mArticleShowAuthor_guba;
	}

	public void setmArticleShowAuthor_guba(String mArticleShowAuthor_guba) {
		this.mArticleShowAuthor_guba = mArticleShowAuthor_guba;
	}

	public String getmArticleShowFrom_guba() {
		return mArticleShowFrom_guba;
	}

	public void setmArticleShowFrom_guba(String mAritcleShowFrom_guba) {
		this.mArticleShowFrom_guba = mAritcleShowFrom_guba;
	}

	public String getmArticleShowAuthor() {
		return mArticleShowAuthor;
	}

	public void setmArticleShowAuthor(String mArticleShowAuthor) {
		this.mArticleShowAuthor = mArticleShowAuthor;
	}

	public String getmArticleShowFrom() {
		return mArticleShowFrom;
	}

	public void setmArticleShowFrom(String mAritcleShowFrom) {
		this.mArticleShowFrom = mAritcleShowFrom;
	}

	public String getmArticleShowHead() {
		return mArticleShowHead;
	}

	public void setmArticleShowHead(String mAritcleHead) {
		this.mArticleShowHead = mAritcleHead;
	}

	/**
	 * Never returns null: any JSONException, whether from bad JSON, a missing "re" or "count", or
	 * a missing forward key, is caught below, and the articles finished before it are returned.
	 */
	public static ArrayList<GubaArticle> parse(String strJson) {
		Logger.i("response.content:" + strJson);
		ArrayList<GubaArticle> mArray = new ArrayList<GubaArticle>();
		// The elapsed time is logged only if the loop completes, since an exception jumps past the
		// log call.
		long TimeStart = System.currentTimeMillis();
		try {
			JSONObject jo = new JSONObject(strJson);
			// The cast requires "re" to be a JSON array; any other type throws ClassCastException,
			// which the JSONException handler does not catch.
			JSONArray jsonArray = (JSONArray) jo.get("re");
			// Read once and copied into every article, so all items from one call report the same
			// total.
			int count = jo.getInt("count");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = (JSONObject) jsonArray.get(i);
				GubaArticle info = new GubaArticle();
				// Each key from here to "text" is optional; when one is absent the field keeps its
				// default of "" or 0. A key that is present but holds a non-numeric value still
				// throws from getInt.
				if (o.has("main_post_id")) {
					info.setmArticleId(o.getInt("main_post_id"));
				}
				if (o.has("stockbar_code")) {
					info.setmArticleCode(o.getString("stockbar_code"));
				}
				if (o.has("stockbar_name")) {
					info.setmArticleStockName(o.getString("stockbar_name"));
				}
				if (o.has("stockbar_type")) {
					info.setmArticleStockType(o.getString("stockbar_type"));
				}
				if (o.has("v_user")) {
					info.setmArticleVUser(o.getString("v_user"));
				}
				if (o.has("user_id")) {
					info.setmArticleUserId(o.getString("user_id"));
				}
				if (o.has("user_type")) {
					info.setmArticleUDTP(o.getString("user_type"));
				}

				if (o.has("user_nickname")) {
					info.setmArticleUserNickName(o.getString("user_nickname"));
				}
				if (o.has("user_ip")) {
					info.setmArticleIP(o.getString("user_ip"));
				}
				if (o.has("publish_time")) {
					info.setmArticleTIME(o.getString("publish_time"));
				}
				if (o.has("last_reply_uid")) {
					info.setmArticleHD(o.getString("last_reply_uid"));
				}
				if (o.has("last_reply_uname")) {
					info.setmArticleHN(o.getString("last_reply_uname"));
				}
				if (o.has("last_reply_ip")) {
					info.setmArticleHP(o.getString("last_reply_ip"));
				}
				if (o.has("last_reply_time")) {
					info.setmArticleHT(o.getString("last_reply_time"));
				}
				if (o.has("article_type")) {
					info.setmArticleType(o.getInt("article_type"));
				}
				// The key is spelled "clcik_count" and must stay that way to match what this code
				// reads.
				if (o.has("clcik_count")) {
					info.setmArticleClickCount(o.getInt("clcik_count"));
				}
				if (o.has("comment_count")) {
					info.setmArticleCommCount(o.getInt("comment_count"));
				}
				if (o.has("foward_count")) {
					info.setmArticleTransCount(o.getInt("foward_count"));
				}
				if (o.has("pdf_url")) {
					info.setmArticlePDF(o.getString("pdf_url"));
				}
				if (o.has("has_pic")) {
					info.setmArticleIG(o.getInt("has_pic"));
				}
				if (o.has("is_top")) {
					info.setmArticleZD(o.getInt("is_top"));
				}
				if (o.has("source")) {
					info.setmArticleFrom(o.getInt("source"));
				}
				if (o.has("status")) {
					info.setmArticleState(o.getInt("status"));
				}

				if (o.has("source_id")) {
					info.setmArticleYID(o.getInt("source_id"));
				}
				if (o.has("pic_url")) {
					info.setmArticlePic(o.getString("pic_url"));
				}
				if (o.has("title")) {
					info.setmArticleTitle(o.getString("title"));
				}
				if (o.has("text")) {
					info.setmArticleTE(o.getString("text"));
				}

				// The derived fields below are computed only after all raw fields are set, because
				// they read those fields back through the getters.
				info.setmArticleAllCount(count);
				info.setmArticleShowHead(GubaInfoUtil.getImgHeadUrl(info
						.getmArticleUserId()));
				String strAuthor;
				// An empty nickname falls back to the IP string. For example, nickname "" shows
				// the IP, while nickname "abc" shows "abc" whatever the IP is.
				if (StrUtils.isEmpty(info.getmArticleUserNickName())) {
					strAuthor = info.getmArticleIP();
				} else {
					strAuthor = info.getmArticleUserNickName();
				}
				info.setmArticleShowAuthor(strAuthor);
				// source_id 非0表示转发帖，需读取原帖信息
				int sourceId = 0;
				// Reads source_id a second time; the value is the same one already stored in
				// mArticleYID.
				if (o.has("source_id")) {
					sourceId = o.getInt("source_id");
				}
				String from;
				// Zero means an original post, so the "from" line names the stock bar; any other
				// value takes the forward branch.
				if (0 == sourceId) {
					// Here the title stored above is reused, so an original post without a
					// title gets "" as its person title.
					info.setShowTitle_person(info.getmArticleTitle());
					// Appends a fixed suffix character to the stock bar name before it is turned
					// into HTML.
					from = GubaInfoUtil.getFromHtml(info.getmArticleStockName()
							+ "\u5427");
				} else {
					// The forwarder's raw nickname is used here with no IP fallback, so an empty
					// nickname gives an empty name; the stock bar name moves to fromSource
					// instead.
					from = GubaInfoUtil.getFromHtml(info.getmArticleUserNickName());
					final String fromSource =  GubaInfoUtil.getFromHtml(info.getmArticleStockName()+ "\u5427");
					// Unlike the keys above, every source_* key in this branch is required. A
					// missing one throws JSONException, which abandons this article and all later
					// entries in the array.
					info.setTitleSource(o.getString("source_title"));
					info.setTextSource(o.getString("source_text"));
					info.setFromSource(fromSource);
					info.setClcikCountSource(o.getInt("source_click_count"));
					info.setCommentCountSource(o.getInt("source_comment_count"));
					info.setFowardCountSource(o.getInt("source_foward_count"));
					info.setPicUrlSource(o.getString("source_pic_url"));
					// GubaInfoUtil.getReferTitle takes the original author's nickname, id, title
					// and IP in that order.
					info.setShowTitleSource(GubaInfoUtil.getReferTitle(o.getString("source_user_nickname"), o.getString("source_user_id"), o.getString("source_title"), o.getString("source_user_ip")));
				}
				info.setmArticleShowFrom(from);
				info.setmArticleShowHead_guba(GubaInfoUtil
						.getImgHeadUrl_Guba(info.getmArticleCode()));
				// Recomputes the same nickname-or-IP value as strAuthor above.
				String s;
				if (StrUtils.isEmpty(info.getmArticleUserNickName())) {
					s = info.getmArticleIP();
				} else {
					s = info.getmArticleUserNickName();
				}
				// In the _guba view the bar name sits in the author slot and the real author moves
				// into the "from" HTML.
				info.setmArticleShowAuthor_guba(info.getmArticleStockName());
				info.setmArticleShowFrom_guba(GubaInfoUtil.getFromAuthorHtml(s));
				// An article is added only after all its fields are set, so one that fails partway
				// is dropped rather than half-filled.
				mArray.add(info);
			}
			Logger.d("TimeUsed ===== >" + (System.currentTimeMillis() - TimeStart));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mArray;
	}

	/**
	 * Lists only the raw fields; the stock type, total count, click flag, display strings and
	 * Source fields are left out.
	 */
	@Override
	public String toString() {
		return " mArticleId=" + mArticleId + " mArticleCode= " + mArticleCode
				+ " mArticleStockName= " + mArticleStockName
				+ " mArticleVUser= " + mArticleVUser + " mArticleUserId= "
				+ mArticleUserId + " mArticleUDTP= " + mArticleUDTP
				+ " mArticleUserNickName= " + mArticleUserNickName
				+ " mArticleIP= " + mArticleIP + " mArticleTIME= "
				+ mArticleTIME + " mArticleHD= " + mArticleHD + " mArticleHN= "
				+ mArticleHN + " mArticleHP= " + mArticleHP + " mArticleHT= "
				+ mArticleHT + " mArticleType= " + mArticleType
				+ " mArticleClickCount= " + mArticleClickCount
				+ " mArticleCommCount= " + mArticleCommCount
				+ " mArticleTransCount= " + mArticleTransCount
				+ " mArticlePDF= " + mArticlePDF + " mArticleIG= "
				+ mArticleIG + " mArticleZD= " + mArticleZD + " mArticleFrom= "
				+ mArticleFrom + " mArticleColor= " + mArticleColor
				+ " mArticleState= " + mArticleState + " mArticleTitle= "
				+ mArticleTitle + " mArticleYID= " + mArticleYID
				+ " mArticlePic= " + mArticlePic + " mArticleTEXT= "
				+ mArticleTEXT;
	}

	public boolean ismHasClicked() {
		return mHasClicked;
	}

	public void setmHasClicked(boolean mHasClicked) {
		this.mHasClicked = mHasClicked;
	}

	public int getmArticleId() {
		return mArticleId;
	}

	public void setmArticleId(int mArticleId) {
		this.mArticleId = mArticleId;
	}

	public String getmArticleCode() {
		return mArticleCode;
	}

	public void setmArticleCode(String mArticleCode) {
		this.mArticleCode = mArticleCode;
	}

	public String getmArticleStockName() {
		return mArticleStockName;
	}

	public void setmArticleStockName(String mArticleStockName) {
		this.mArticleStockName = mArticleStockName;
	}

	public String getmArticleVUser() {
		return mArticleVUser;
	}

	public void setmArticleVUser(String mArticleVUser) {
		this.mArticleVUser = mArticleVUser;
	}

	public String getmArticleUserId() {
		return mArticleUserId;
	}

	public void setmArticleUserId(String mArticleUserId) {
		this.mArticleUserId = mArticleUserId;
	}

	public String getmArticleUDTP() {
		return mArticleUDTP;
	}

	public void setmArticleUDTP(String mArticleUDTP) {
		this.mArticleUDTP = mArticleUDTP;
	}

	public String getmArticleUserNickName() {
		return mArticleUserNickName;
	}

	public void setmArticleUserNickName(String mArticleUserNickName) {
		this.mArticleUserNickName = mArticleUserNickName;
	}

	public String getmArticleIP() {
		return mArticleIP;
	}

	public void setmArticleIP(String mArticleIP) {
		this.mArticleIP = mArticleIP;
	}

	public String getmArticleTIME() {
		return mArticleTIME;
	}

	public void setmArticleTIME(String mArticleTIME) {
		this.mArticleTIME = mArticleTIME;
	}

	public String getmArticleHD() {
		return mArticleHD;
	}

	public void setmArticleHD(String mArticleHD) {
		this.mArticleHD = mArticleHD;
	}

	public String getmArticleHN() {
		return mArticleHN;
	}

	public void setmArticleHN(String mArticleHN) {
		this.mArticleHN = mArticleHN;
	}

	public String getmArticleHP() {
		return mArticleHP;
	}

	public void setmArticleHP(String mArticleHP) {
		this.mArticleHP = mArticleHP;
	}

	public String getmArticleHT() {
		return mArticleHT;
	}

	public void setmArticleHT(String mArticleHT) {
		this.mArticleHT = mArticleHT;
	}

	public int getmArticleType() {
		return mArticleType;
	}

	public void setmArticleType(int mArticleType) {
		this.mArticleType = mArticleType;
	}

	public int getmArticleClickCount() {
		return mArticleClickCount;
	}

	public void setmArticleClickCount(int mArticleClickCount) {
		this.mArticleClickCount = mArticleClickCount;
	}

	public int getmArticleCommCount() {
		return mArticleCommCount;
	}

	public void setmArticleCommCount(int mArticleCommCount) {
		this.mArticleCommCount = mArticleCommCount;
	}

	public int getmArticleTransCount() {
		return mArticleTransCount;
	}

	public void setmArticleTransCount(int mArticleTransCount) {
		this.mArticleTransCount = mArticleTransCount;
	}

	public String getmArticlePDF() {
		return mArticlePDF;
	}

	public void setmArticlePDF(String mArticlePDF) {
		this.mArticlePDF = mArticlePDF;
	}

	public int getmArticleIG() {
		return mArticleIG;
	}

	public void setmArticleIG(int mArticleIG) {
		this.mArticleIG = mArticleIG;
	}

	public int getmArticleZD() {
		return mArticleZD;
	}

	public void setmArticleZD(int mArticleZD) {
		this.mArticleZD = mArticleZD;
	}

	public int getmArticleFrom() {
		return mArticleFrom;
	}

	public void setmArticleFrom(int mArticleFrom) {
		this.mArticleFrom = mArticleFrom;
	}

	/**
	 * parse reads no color key, so this stays 0 unless a caller sets it.
	 */
	public int getmArticleColor() {
		return mArticleColor;
	}

	public void setmArticleColor(int mArticleColor) {
		this.mArticleColor = mArticleColor;
	}

	public int getmArticleState() {
		return mArticleState;
	}

	public void setmArticleState(int mArticleState) {
		this.mArticleState = mArticleState;
	}

	public String getmArticleTitle() {
		return mArticleTitle;
	}

	public void setmArticleTitle(String mArticleTitle) {
		this.mArticleTitle = mArticleTitle;
	}

	public int getmArticleYID() {
		return mArticleYID;
	}

	public void setmArticleYID(int mArticleYID) {
		this.mArticleYID = mArticleYID;
	}

	public String getmArticlePic() {
		return mArticlePic;
	}

	public void setmArticlePic(String mArticlePic) {
		this.mArticlePic = mArticlePic;
	}

	public String getmArticleTEXT() {
		return mArticleTEXT;
	}

	/**
	 * Despite its name, writes mArticleTEXT; parse feeds it the "text" key.
	 */
	public void setmArticleTE(String mArticleTE) {
		this.mArticleTEXT = mArticleTE;
	}

	/**
	 * Returns the "count" value from the response shared by the whole list, not a count for this
	 * post.
	 */
	public int getmArticleAllCount() {
		return mAllCount;
	}

	public void setmArticleAllCount(int mAllCount) {
		this.mAllCount = mAllCount;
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

	public String getShowTitle_person() {
		return showTitle_person;
	}

	public void setShowTitle_person(String showTitle_person) {
		this.showTitle_person = showTitle_person;
	}

	/**
	 * True when article_type is non-zero or is_top is non-zero. For example, type 0 with is_top 1
	 * gives true, and both 0 gives false.
	 */
	public boolean isTopArticle() {
		return (mArticleType != 0) || (mArticleZD != 0);
	}
}
