/*
 * Parses a JSON body holding an integer "rc" and, only when rc is 0, a string "data" that becomes
 * the cookie of a PackageValidVode.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.PackageValidVode;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RespValidCode {
	public static PackageValidVode getValidCode(ResponseInterface re) {
		PackageValidVode iPackageValidVode = new PackageValidVode();
		if (re != null) {
			SpecialResponse resp = (SpecialResponse) re;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resp.content);
				int iRespCode = jsonObject.getInt("rc");
				iPackageValidVode.setRespCode(iRespCode);
				if (iRespCode == 0) {
					String iCookie = jsonObject.getString("data");
					iPackageValidVode.setCookie(iCookie);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return iPackageValidVode;
	}
}
