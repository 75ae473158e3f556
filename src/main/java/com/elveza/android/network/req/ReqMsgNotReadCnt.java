package com.elveza.android.network.req;

import com.elveza.android.network.http.SpecialRequest;

public class ReqMsgNotReadCnt {
	/**
	 * Host only, with no scheme. Every request here appends a path and query to it.
	 */
	public static final String URL = "msgstore.example";
	public static int MAX_WARNING_CNT = 99999;

	/**
	 * 获取消息未读数量
	 * 
	 * @return
	 */
	public static SpecialRequest creatNotReadCntReq(String uid) {
		// With uid "u1" the URL becomes msgstore.example/SuperScriptGet.aspx?a=u1.
		StringBuffer sb = new StringBuffer(URL
				+ "/SuperScriptGet.aspx?a=").append(uid);

		SpecialRequest req = new SpecialRequest(sb.toString());
		req.msg_id = ReqConst.MSG_NOT_READ_CNT;
		return req;
	}

	
	/**
	 * 获取消息通知数据
	 * @param uid
	 * @param cur 初次调用传0
	 * @param pagecount 每页的大小（如果和总数一致就是全部下载，0也是全部下载），这个字段直接关系到下载文件的大小和请求速度，以及每次读取时的网络流量。
	 * @return
	 */
	public static SpecialRequest getMessageByUid(String uid,int cur,int pagecount) {
		 
		SpecialRequest req = new SpecialRequest(URL
				+ "/MessageGet.aspx?a="+uid+"&b="+cur+"&c="+pagecount);
		return req;
	}
	
	
	
	/**
	 *  将全部设置为已读，b不设置或者为空
	 * @param uid
	 * @return
	 */
	public static SpecialRequest postMessageStatusByUid(String uid) {
		
		// Leaving out b marks every message read. The overload below adds b to mark a single one.
		SpecialRequest req = new SpecialRequest(URL
				+ "/MessageStateSet.aspx?a="+uid+"&c=1");
		return req;
	}
	
	
	/**
	 *  将某条设置为已读
	 * @param uid
	 * @return
	 */
	public static SpecialRequest postMessageStatusByUid(String uid,String postid) {
		
		SpecialRequest req = new SpecialRequest(URL
				+ "/MessageStateSet.aspx?a="+uid+"&b="+postid+"&c=1");
		return req;
	}
	
	
	/**
	 * 获取配置信息
	 * @param uid 用户ID
	 * @param code 股票代码
	 * @param market 股票市场 
	 * @return
	 */
	public static SpecialRequest getUserconfig(String uid,String code,String market) {
		SpecialRequest req;
		
		// A single stock is queried only when both code and market are non-null. In that case b is
		// market + "," + code.
		if(code!=null&&market!=null){
			//获取某个股票配置信息
			    req = new SpecialRequest(URL
					+ "/UserCfgGet.aspx?a="+uid+"&b="+market+","+code);
		}else{
			//获取所有股票配置信息
			 	 req = new SpecialRequest(URL
					+ "/UserCfgGet.aspx?a="+uid);
		}
		req.msg_id = ReqConst.MSG_ID_GET;
		return req;
	}
	
	
	/**
	 * 设置配置信息
	 * @param uid 用户ID
	 * @param code 股票代码
	 * @param market 股票市场 
	 * @param status 当前状态 
	 * @param delta 涨跌幅
	 * @return
	 */
	public static SpecialRequest getSetWarningStautsReq(String uid,String code,String market,String status,String delta) {
		SpecialRequest  req = new SpecialRequest(URL
					+ "/UserCfgSet.aspx?a="+uid+"&b="+market+","+code+"&k="+status+"&l="+delta);
		req.msg_id = ReqConst.MSG_ID_GET;
		return req;
	}
	
	
	
	/**
	 * 获取后台配置中的最大预警次数
	 * @param uid
	 * @return
	 */
	public static SpecialRequest getWarningCnt(String uid) {
		SpecialRequest req = new SpecialRequest(URL
				+ "/UserCfgCount.aspx?a="+uid);
		req.msg_id = ReqConst.MSG_WARNING_CNT;
		return req;
	}
	
	/**
	 * 退出后，重置通知状态
	 * @param uid
	 * @return
	 */
	public static SpecialRequest closeNotificationStatus(String uid) {
		// The uid is sent as a and again, with "@1" appended, as b: uid "u1" gives b=u1@1.
		SpecialRequest req = new SpecialRequest(URL
				+ "/TokenSet.aspx?a="+uid+"&b="+uid+"@1");
		return req;
	}
	
	/**
	 *登陆后，设置通知状态
	 * @param uid
	 * @return
	 */
	public static SpecialRequest setNotificationStatus(String token,String uid,String version) {
		// b joins uid and version with "@": uid "u1" and version "2" give b=u1@2.
		SpecialRequest req = new SpecialRequest(URL
				+ "/TokenSet.aspx?a="+token+"&b="+uid+"@"+version);
		req.msg_id = ReqConst.MSG_DEVICE_ID;
		return req;
	}
	
	
	/**
	 * Same query layout as setNotificationStatus, but on TokenDel.aspx and with MSG_DEVICE_DEL_ID.
	 */
	public static SpecialRequest delNotificationStatus(String token,String uid,String version) {
		SpecialRequest req = new SpecialRequest(URL
				+ "/TokenDel.aspx?a="+token+"&b="+uid+"@"+version);
		req.msg_id = ReqConst.MSG_DEVICE_DEL_ID;
		return req;
	}

}
