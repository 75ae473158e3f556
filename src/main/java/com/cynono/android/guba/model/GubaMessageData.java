/*
 * Parses a JSON response of reply entries into GubaMessageData beans, one for each element of the
 * "re" array. Each entry's nested child_reply array is turned into ChildReply objects. parse
 * copies the raw keys into fields, then builds display strings: where the main post came from, its
 * title, the author label, the head image URL and the reply text to show. These derived values
 * depend on source_id and on the static MyApp.mUid read at parse time.
 */
package com.cynono.android.guba.model;

import com.cynono.android.berlin.MyApp;
import com.cynono.android.gubaproj.guba.util.GubaInfoUtil;
import com.cynono.android.util.StrUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GubaMessageData implements Serializable {


	private int replyId;
	private String vUser;
	private String userId;
	private String userType;
	private String userNickName;

	private String userIp;
	private String publishTime;
	private String replyText;

	private int mainPostId;
	private String stockBarCode;
	private String stockBarName;
	private String mainPostUid;
	private String mainPostUname;
	private String mainPostIp;
	private String mainPostTime;
	private int sourceId;
	private String picUrl;
	private String title;
	private String mainPostContent;
	/**
	 * Holds the top-level count of the response, shared unchanged by every item from one parse
	 * call.
	 */
	private int count;
	/*
	 * 主楼来源信息
	 */
	private String showMainPostFrom;
    /**
     * Built by parse from userId through GubaInfoUtil.getImgHeadUrl; it is not read from the JSON.
     */
    private String headImgUrl;
	/*
	 * 用户名或者IP
	 */
	private String showAuthor;
	/*
	 * 评论内容+回复@的内容
	 */
	private String showReplyText;
	/**
	 * 子评论
	 * */
	private ArrayList<ChildReply> childReplies;
	/*
	 * 主楼标题：回复你的标题 不一定是主楼
	 */
	private String showMainTitle;
	
	/**
	 * 评论的原始标题
	 */
	private String sourceTitle;

	public int getReplyId() {
		return replyId;
	}

	public void setReplyId(int replyId) {
		this.replyId = replyId;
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

	public String getReplyText() {
		return replyText;
	}

	public void setReplyText(String replyText) {
		this.replyText = replyText;
	}

	public int getMainPostId() {
		return mainPostId;
	}

	public void setMainPostId(int mainPostId) {
		this.mainPostId = mainPostId;
	}

	public String getStockBarCode() {
		return stockBarCode;
	}

	public void setStockBarCode(String stockBarCode) {
		this.stockBarCode = stockBarCode;
	}

	public String getStockBarName() {
		return stockBarName;
	}

	public void setStockBarName(String stockBarName) {
		this.stockBarName = stockBarName;
	}

	public String getMainPostUid() {
		return mainPostUid;
	}

	public void setMainPostUid(String mainPostUid) {
		this.mainPostUid = mainPostUid;
	}

	public String getMainPostUname() {
		return mainPostUname;
	}

	public void setMainPostUname(String mainPostUname) {
		this.mainPostUname = mainPostUname;
	}

	public String getMainPostIp() {
		return mainPostIp;
	}

	public void setMainPostIp(String mainPostIp) {
		this.mainPostIp = mainPostIp;
	}

	public String getMainPostTime() {
		return mainPostTime;
	}

	public void setMainPostTime(String mainPostTime) {
		this.mainPostTime = mainPostTime;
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

	public String getMainPostContent() {
		return mainPostContent;
	}

	public void setMainPostContent(String mainPostContent) {
		this.mainPostContent = mainPostContent;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * The accessors named MainPostFrom read and write the showMainPostFrom field; there is no
	 * field called mainPostFrom.
	 */
	public String getMainPostFrom() {
		return showMainPostFrom;
	}

	public void setMainPostFrom(String mainPostFrom) {
		this.showMainPostFrom = mainPostFrom;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getShowAuthor() {
		return showAuthor;
	}

	public void setShowAuthor(String showAuthor) {
		this.showAuthor = showAuthor;
	}

	public String getShowReplyText() {
		return showReplyText;
	}

	public void setShowReplyText(String showReplyText) {
		this.showReplyText = showReplyText;
	}

	public ArrayList<ChildReply> getChildReplies() {
		return childReplies;
	}

	public void setChildReplies(ArrayList<ChildReply> childReplies) {
		this.childReplies = childReplies;
	}

	public String getShowMainTitle() {
		return showMainTitle;
	}

	public void setShowMainTitle(String showMainTitle) {
		this.showMainTitle = showMainTitle;
	}

	public String getSourceTitle() {
		return sourceTitle;
	}

	public void setSourceTitle(String sourceTitle) {
		this.sourceTitle = sourceTitle;
	}

	/**
	 * 
	 * @Title: parse
	 * @Description:评论消息解析
	 * @param result
	 * @return
	 * @return: ArrayList<GubaMessageData>
	 */
	public static ArrayList<GubaMessageData> parse(String result) {
		// Items parsed before a JSONException are still returned, and the failing element and all
		// later ones are dropped. Invalid JSON gives an empty list.
		ArrayList<GubaMessageData> data = new ArrayList<GubaMessageData>();
		try {
			JSONObject obj = new JSONObject(result);
			JSONArray re = obj.getJSONArray("re");
			// Read after re; if either key is missing, the result is an empty list.
			int count = obj.getInt("count");

			for (int i = 0; i < re.length(); i++) {
				JSONObject p = re.getJSONObject(i);
				GubaMessageData temp = new GubaMessageData();
				temp.setCount(count);
				temp.setReplyId(p.getInt("reply_id"));
				temp.setvUser(p.getString("v_user"));
				temp.setUserId(p.getString("user_id"));
				temp.setUserType(p.getString("user_type"));
				temp.setUserNickName(p.getString("user_nickname"));
				temp.setUserIp(p.getString("user_ip"));

				temp.setPublishTime(p.getString("publish_time"));
				temp.setReplyText(p.getString("reply_text"));
				temp.setMainPostId(p.getInt("main_post_id"));
				temp.setStockBarCode(p.getString("stockbar_code"));
				temp.setStockBarName(p.getString("stockbar_name"));
				temp.setMainPostUid(p.getString("main_post_uid"));
				temp.setMainPostUname(p.getString("main_post_uname"));
				temp.setMainPostIp(p.getString("main_post_ip"));
				temp.setMainPostTime(p.getString("main_post_time"));
				temp.setSourceId(p.getInt("source_id"));
				temp.setPicUrl(p.getString("pic_url"));
				temp.setTitle(p.getString("title"));
				temp.setMainPostContent(p.getString("main_post_content"));
                // child_reply is required for every element. ChildReply.parse lets any
                // JSONException from its elements escape, and that ends this whole loop in the
                // outer catch.
                JSONArray replies = p.getJSONArray("child_reply");
                temp.setChildReplies(ChildReply.parse(replies));
                
				/*
				 * 二次处理数据，把数据需要加工的地方全部在这里处理完
				 */
				String showMainPostFrom;
				String showMainTitle;
				// For a nonzero source_id, source_title becomes required and is read only here.
				// The from label is built from the main post's author name. getForwardSourceTitle
				// receives the stockbar name where the other branch passes the title.
				if (temp.getSourceId() != 0) {
					temp.setSourceTitle(p.getString("source_title"));
					showMainPostFrom = GubaInfoUtil.getFromHtml(temp
							.getMainPostUname());
					showMainTitle = GubaInfoUtil.getForwardSourceTitle(
							temp.getMainPostUname(), temp.getMainPostUid(),
							temp.getStockBarName(), MyApp.mUid,
							temp.getMainPostIp());
				} else {
					// For a source_id of 0, the from label is the stockbar name plus 吧. The title
					// comes from getMainPostTitle, which is given the post title together with the
					// author fields and MyApp.mUid.
					showMainPostFrom = GubaInfoUtil.getFromHtml(temp
							.getStockBarName() + "吧");
					showMainTitle = GubaInfoUtil.getMainPostTitle(
							temp.getMainPostUname(), temp.getMainPostUid(),
							temp.getTitle(), MyApp.mUid, temp.getMainPostIp());
				}
				temp.setMainPostFrom(showMainPostFrom);
				temp.setHeadImgUrl(GubaInfoUtil.getImgHeadUrl(temp.getUserId()));
				// Uses the user's IP in place of the nickname when StrUtils.isEmpty reports the
				// nickname as empty.
				temp.setShowAuthor((StrUtils.isEmpty(temp.getUserNickName())) ? temp
						.getUserIp() : temp.getUserNickName());
				temp.setShowMainTitle(showMainTitle);
				
				// 得到要显示的回复消息
				String showReplyText;
				// ChildReply.parse returns a new list even for an empty array, so len is 0 rather
				// than an exception when child_reply is empty.
				int len=temp.getChildReplies().size();
			    // Only the last child reply is passed to getReply2Reply, at index len-1 (for
			    // example, index 2 when there are 3), together with this reply's own text. Earlier
			    // child replies have no effect on showReplyText.
			    if (len>0) {
					
					// 说明有reply回复
					showReplyText = GubaInfoUtil.getReply2Reply(temp
							.getReplyText(), temp.getChildReplies().get(len-1).getUserNickname(), temp
							.getChildReplies().get(len-1).getUser_id(), temp.getChildReplies()
							.get(len-1).getReplyText(), temp.getChildReplies().get(len-1)
							.getUserIp());
				} else {
					// With no child replies, the raw reply_text is shown unchanged.
					showReplyText = temp.getReplyText();
				}
				
				temp.setShowReplyText(showReplyText);

				// An item is added only after every required key and its child replies have
				// parsed.
				data.add(temp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	
	/**
	 * 子评论实体
	 * */
	public static class ChildReply implements Serializable{
		
		/**
		 * reply_id is kept here as a String read with getString, while the outer reply_id is
		 * parsed with getInt.
		 */
		private String replyId;
		private String user_id;
		private String userType;
		private String userNickname;
		private String userIp;
		private String replyText;

		/**
		 * Converts each element of jay in order, and an empty array gives an empty list. A missing
		 * key or a non-object element throws JSONException to the caller, which then receives no
		 * list at all.
		 */
		public static  ArrayList<ChildReply>  parse(JSONArray jay) throws JSONException{
			 ArrayList<ChildReply> data=new  ArrayList<ChildReply>();
			 JSONObject js;
			 ChildReply cr;
			 for(int i=0;i<jay.length();i++){
				js= jay.getJSONObject(i);
				cr=new ChildReply();
				cr.setReplyId(js.getString("reply_id"));
				cr.setUser_id(js.getString("user_id"));
				cr.setUserType(js.getString("user_type"));
				cr.setUserNickname(js.getString("user_nickname"));
				cr.setUserIp(js.getString("user_ip"));
				cr.setReplyText(js.getString("reply_text"));
				 data.add(cr);
			 }
			 return data;
		}
		 
		public String getReplyId() {
			return replyId;
		}
		public void setReplyId(String replyId) {
			this.replyId = replyId;
		}
		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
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
		public String getReplyText() {
			return replyText;
		}
		public void setReplyText(String replyText) {
			this.replyText = replyText;
		}	
	}
}
