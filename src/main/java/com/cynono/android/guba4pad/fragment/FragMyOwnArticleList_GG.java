/*
 * Supplies the request hooks of FragMyOwnArticleList_base for the list with MyOwnType 3. Page
 * loads send gt=8 with at=3, and loads after the last fetched id send gt=16 with the same at=3.
 * Every branch either queues one SpecialRequest with msg_id 1111 or ends loading through
 * stopHandler or refreshListView.
 */
package com.cynono.android.guba4pad.fragment;

import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.net.EmNetManager;
import com.cynono.android.util.log.Logger;
import com.cynono.android.berlin.MyApp;
import com.cynono.android.global.GlobalFunction;
import com.cynono.android.global.GubaApiConstants;
import com.cynono.android.util.StrUtils;

/**
* 功能描述: 个股帖
*/
public class FragMyOwnArticleList_GG extends FragMyOwnArticleList_base {

    @Override
    public void setMyOwnType() {
        MyOwnType = 3;
    }

    @Override
    public void sendGubaRequest(int pageIndex) {
        // With pageIndex 1 and a logged-in app, the URL ends in "?gt=8&at=3&uid=", then
        // MyApp.mUid, then "&ps=20&p=1".
        if (GlobalFunction.isConnectOnce(getActivity(), false)) {
            if (MyApp.getMyApp().isLogin()) {
                String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?gt=8&at=3&uid="
                        + MyApp.mUid + "&ps=20&p=" + pageIndex;
                SpecialRequest request = new SpecialRequest(mUrl, true, true);
                request.msg_id = 1111;
                EmNetManager.getInstance().addRequest(request, true, FragMyOwnArticleList_GG.this);
            } else {
                Logger.e("MyApp.mUid is Empty");
                stopHandler.sendEmptyMessage(0);
            }
        } else {
            // An offline page load refreshes the list rather than sending stopHandler's message.
            refreshListView();
        }
    }

    @Override
    public void sendGubaRequestForBottom() {
        if (GlobalFunction.isConnectOnce(getActivity(), false)) {
            // Unlike sendGubaRequest, this checks only that MyApp.mUid is non-empty, not isLogin.
            if (StrUtils.isEmpty(MyApp.mUid)) {
                Logger.e("MyApp.mUid is Empty");
                stopHandler.sendEmptyMessage(0);
            } else {
                String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?gt=16&at=3&uid=" + MyApp.mUid
                        + "&ps=20&lastGetID=" + LastPostIDTypeOwnGuba;
                // This is the single-argument constructor, while page requests pass true, true.
                SpecialRequest request = new SpecialRequest(mUrl);
                request.msg_id = 1111;
                EmNetManager.getInstance().addRequest(request, true, FragMyOwnArticleList_GG.this);
            }
        } else {
            stopHandler.sendEmptyMessage(0);
        }
    }

}
