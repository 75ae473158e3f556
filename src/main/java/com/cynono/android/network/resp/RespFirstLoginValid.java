/*
 * Decodes the binary section keyed 351 of a CommonResponse into a Package351 and logs it. The
 * fields are read one after another from a StructResponse cursor. The method returns null when
 * that section is absent.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package351;
import com.cynono.android.util.log.Logger;

/**
 * 处理首次登陆验证
 * 
 */
public class RespFirstLoginValid {

	private static final String TAG = "RespFirstLoginValid";

	/**
	 * 获取351报文
	 * 
	 * @param iResp
	 * @return
	 */
	public static Package351 getPackage351(ResponseInterface iResp) {
		Package351 mPackage351 = null;
		CommonResponse resp = (CommonResponse) iResp;
		byte[] tmp = resp.getData(351);
		if (tmp != null) {
			mPackage351 = new Package351();
			StructResponse sin = new StructResponse(tmp);
			// Reads follow wire order: one byte, three ints, one byte, 14 bytes in all; moving any
			// read shifts every later field.
			byte iLoginResult = (byte) sin.readByte(); // 登录返回结果
			int iLID = sin.readInt();// LID
			int iValidStartTime = sin.readInt(); // LID有效期起始日
			int iValidEndTime = sin.readInt();// LID有效期截止日
			byte iUserPermmision = (byte) sin.readByte();// 用户权限
			
			mPackage351.setLoginResult(iLoginResult);
			mPackage351.setLID(iLID);
			mPackage351.setValidStartTime(iValidStartTime);
			mPackage351.setValidEndTime(iValidEndTime);
			mPackage351.setUserPermmision(iUserPermmision);
			Logger.v(TAG, mPackage351.toString());
		}
		return mPackage351;
	}
}
