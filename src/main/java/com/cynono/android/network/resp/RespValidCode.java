/*
 * Parses a SpecialResponse's content as JSON into PackageValidVode, always setting the "rc" code
 * and, only when it is 0, a cookie taken from the "data" string. A JSONException is printed and
 * the package is returned with whatever was set before it, so a missing "rc" leaves the package's
 * defaults.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;
import com.cynono.android.network.bean.PackageValidVode;

import org.json.JSONException;
import org.json.JSONObject;

public class RespValidCode {
	
	public static PackageValidVode getValidCode(ResponseInterface re) {
		PackageValidVode iPackageValidVode = new PackageValidVode();
		SpecialResponse resp;
		if (re != null) {
			resp = (SpecialResponse) re;
			try {
				JSONObject jsonObject = new JSONObject(resp.content);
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
