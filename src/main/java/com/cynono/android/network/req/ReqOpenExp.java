/*
 * Builds the requests for trying out an account by phone number and for binding a phone. Most
 * methods join their arguments with slashes onto a fixed base path and tag the request with a
 * message id; bindMobile sends the phone as a query parameter instead. The logged-in,
 * not-logged-in and phone-only variants each use their own base path and message id. createReq354
 * instead writes a version and two strings into a binary request.
 */
package com.cynono.android.network.req;

import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.StructRequest;

public class ReqOpenExp {
	/**
	 * 使用手机号码进行登录账号的体验
	 * 
	 * @param iMobilePhone
	 *            : 手机号码
	 * @return
	 */
	public static SpecialRequest queryLoginOpenExp(String iMobilePhone) {
		String requrl = "trial.example/mobileonline/openty_s/";

		StringBuilder sbul = new StringBuilder();
		// The path ends in the phone number and a fixed segment of 100, and a null phone appends
		// the text "null".
		sbul.append(iMobilePhone).append("/").append(100);
		String strFlag = sbul.toString();

		String url = requrl + strFlag;
		SpecialRequest sreq = new SpecialRequest(url);
		sreq.msg_id = ReqConst.COMM_REQ_SERVER_OPENEXP;
		return sreq;
	}

	/**
	 * 使用有效号码和验证码进行登录账号的体验
	 * 
	 * @param iMobilePhone
	 *            : 手机号码
	 * @param iValidNum
	 *            : 验证码
	 * @param iCookie2
	 *            : cookie2
	 * @param iSSOCookie1
	 *            ：用户cookie1
	 * @param iSSOCookie2
	 *            ：用户cookie2
	 * @return
	 */
	public static SpecialRequest queryLoginOpenExp(String iMobilePhone, String iValidNum, String iCookie2, String iSSOCookie1,
			String iSSOCookie2) {
		String requrl = "trial.example/mobileqx/openty2/";

		StringBuilder sbul = new StringBuilder();
		// Segments go in this order: phone, code, cookie2, 100, then the two user cookies. Values
		// are appended as given, so a value holding a slash adds an extra path segment.
		sbul.append(iMobilePhone)
			.append("/").append(iValidNum)
			.append("/").append(iCookie2)
			.append("/").append(100)
			.append("/").append(iSSOCookie1)
			.append("/").append(iSSOCookie2);

		String strFlag = sbul.toString();
		String url = requrl + strFlag;
		SpecialRequest sreq = new SpecialRequest(url);
		sreq.msg_id = ReqConst.COMM_REQ_NOMOBILE_LOGIN_OPENEXP;
		return sreq;
	}

	/**
	 * 未登录手机端有效号码使用手机号码和验证码进行体验
	 * 
	 * @param iMobilePhone
	 *            : 手机号码
	 * @param iValidNum
	 *            : 验证码
	 * @param iCookie2
	 *            : cookie2
	 * @return
	 */
	public static SpecialRequest queryNoLoginOpenExp(String iMobilePhone, String iValidNum, String iCookie2) {
		String requrl = "trial.example/mobileqx/openty/";

		StringBuilder sbul = new StringBuilder();
		// Matches the logged-in variant but leaves out the two user cookies, under its own base
		// path and message id.
		sbul.append(iMobilePhone).append("/").append(iValidNum).append("/").append(iCookie2).append("/").append(100);
		String strFlag = sbul.toString();

		String url = requrl + strFlag;
		SpecialRequest sreq = new SpecialRequest(url);
		sreq.msg_id = ReqConst.COMM_REQ_NOLOGIN_OPENEXP;
		return sreq;
	}
	
	/**
	 * 绑定手机
	 * 
	 * @param phoneNumber
	 * @return
	 */
	public static SpecialRequest bindMobile(String phoneNumber) {
		String requrl = "sso.example/user/test_account?";
		StringBuilder sbul = new StringBuilder();
		// The phone number is appended as given as the account query parameter.
		sbul.append("account=")
			.append(phoneNumber);
			
		String strFlag = sbul.toString();

		String url = requrl + strFlag;
		SpecialRequest sreq = new SpecialRequest(url);
		sreq.msg_id = ReqConst.COMM_REQ_BIND_MOBILE;
		return sreq;
	}

	/* 往StructRequest中写入数据 */
	public static StructRequest createReq354(int iVersion, short iPLength, String iPNumber, short iPsLength,
			String iPass) {
		System.out.println("iVersion = " + iVersion + ", iPLength = " + iPLength + ", iPNumber =" + iPNumber
				+ ", iPsLength = " + iPsLength);
		// This shares its message id with the phone-only URL request but is a binary request. Its
		// body is the version int, then the phone string, then the password string, in that order.
		StructRequest i354Output = new StructRequest(ReqConst.COMM_REQ_SERVER_OPENEXP, (byte) 1);
		i354Output.writeInt(iVersion);
		i354Output.writeString(iPNumber);// 用户名及默认值
		i354Output.writeString(iPass);// 密码

		return i354Output;
	}
}
