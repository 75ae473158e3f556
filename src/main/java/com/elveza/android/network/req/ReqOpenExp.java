/*
 * Builds trial-opening and account requests. The SpecialRequest factories put their arguments into
 * URL path segments or a query parameter and tag each request with a msg_id. createReq354 instead
 * writes a binary body under the same number 354 that the single-argument query uses as its
 * msg_id.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.StructRequest;

public class ReqOpenExp {
	/**
	 * Path is the phone number then the literal segment "100".
	 */
	public static SpecialRequest queryLoginOpenExp(String iMobilePhone) {
		String mRequestUrl;
		String appendString = iMobilePhone + "/" + "100";
		mRequestUrl = "l2qx.vendor.example/mobileonline/openty_s/" + appendString;
		SpecialRequest request = new SpecialRequest(mRequestUrl);
		request.msg_id = 354;
		return request;
	}
	
	/**
	 * Segments are joined with "/" in the order phone, code, cookie, "100", then both SSO values;
	 * the arguments are concatenated as given, so a value containing "/" adds a segment.
	 */
	public static SpecialRequest queryLoginOpenExp(String iMobilePhone, String iValidNum, String iCookie2, String iSSOCookie1,String iSSOCookie2) {
		String mRequestUrl;
		String appendString = iMobilePhone + "/" + iValidNum + "/"+ iCookie2 + "/" + "100" + "/"+ iSSOCookie1 + "/" + iSSOCookie2;
		mRequestUrl = "l2qx.vendor.example/mobileqx/openty2/" + appendString;
		SpecialRequest request = new SpecialRequest(mRequestUrl);
        request.msg_id = 1020;
		return request;
	}

	public static SpecialRequest queryNoLoginOpenExp(String iMobilePhone, String iValidNum, String iCookie2) {
		String mRequestUrl;
		String appendString = iMobilePhone + "/" + iValidNum + "/"+ iCookie2 + "/" + "100";
		mRequestUrl = "l2qx.vendor.example/mobileqx/openty/" + appendString;
		SpecialRequest request = new SpecialRequest(mRequestUrl);
        request.msg_id = 1021;
		return request;
	}

	/**
	 * The phone number is appended as the account query parameter exactly as given.
	 */
	public static SpecialRequest bindMobile(String phoneNumber){
		String mRequestUrl;
		mRequestUrl = "sso.vendor.example/user/test_account?account="+phoneNumber;
		SpecialRequest request = new SpecialRequest(mRequestUrl);
        request.msg_id = 1022;
		return request;
	}

	/**
	 * Body is the version int, then the phone string, then the password string; the two length
	 * arguments go only into the printed line.
	 */
	public static StructRequest createReq354(int iVersion, short iPLength, String iPNumber, short iPsLength, String iPass) {
		System.out.println("iVersion = " + iVersion + ", iPLength = " + iPLength + ", iPNumber =" + iPNumber + ", iPsLength = " + iPsLength);
		StructRequest i354Output = new StructRequest(354, (byte) 1);
		i354Output.writeInt(iVersion); // 包版本
		i354Output.writeString(iPNumber);
		i354Output.writeString(iPass);
		return i354Output;
	}
}
