/*
 * Loads main posts that mention the current user, reusing FragMyDiscuss; sendRequest picks the
 * page-id URL when mPageChangeFlag is 0 or the mLastGetId URL otherwise, 20 items each, with a
 * 30-second timeout and a progress indicator.
 */
package com.cynono.android.guba4pad.fragment;

import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GubaApiConstants;

public class FragAtMePost extends FragMyDiscuss {
	@Override
	public void sendRequest() {
		String mUrl;
		if (mPageChangeFlag == 0) {
			mUrl = GubaApiConstants.getUrlAtUserPost(MyApp.mUid, mPageId, 20);
		}else{
			mUrl = GubaApiConstants.getUrlAtUserPostZL(MyApp.mUid,mLastGetId, 20);
		}
		mRequest = new SpecialRequest(mUrl, true, true);
		mRequest.setTimeout(30000);
		EmNetManager.getInstance().addRequest(mRequest, false, this);
		startProgress();
	}

	@Override
	public String getTipText() {
		return "还没有人在主帖中@您";
	}
}
