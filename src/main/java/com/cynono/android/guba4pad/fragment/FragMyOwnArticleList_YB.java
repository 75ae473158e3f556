/*
 * Supplies the request hooks of FragMyOwnArticleList_base for the list with MyOwnType 2. Page
 * requests send gt=8&at=2 with page number p, and bottom requests send gt=16&at=2 with lastGetID
 * from LastPostIDTypeOwnGuba. Both are queued with msg_id 1111 through EmNetManager. When a check
 * fails, message 0 goes to stopHandler, except an offline page load, which calls refreshListView.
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
* 功能描述: 研报帖
*/
public class FragMyOwnArticleList_YB extends FragMyOwnArticleList_base {

    @Override
    public void setMyOwnType() {
        MyOwnType = 2;
    }

    @Override
    public void sendGubaRequest(int pageIndex) {
        // Gated on connectivity and isLogin. For pageIndex 4 the URL ends in "?gt=8&at=2&uid=",
        // then the uid, then "&ps=20&p=4".
        if (GlobalFunction.isConnectOnce(getActivity(), false)) {
            if (MyApp.getMyApp().isLogin()) {
                String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?gt=8&at=2&uid="
                        + MyApp.mUid + "&ps=20&p=" + pageIndex;
                // Only the page request uses the three-argument constructor with both flags true.
                SpecialRequest request = new SpecialRequest(mUrl, true, true);
                request.msg_id = 1111;
                EmNetManager.getInstance().addRequest(request, true, FragMyOwnArticleList_YB.this);
            } else {
                Logger.e("MyApp.mUid is Empty");
                stopHandler.sendEmptyMessage(0);
            }
        } else {
            // Offline, the page path refreshes the list instead of sending message 0.
            refreshListView();
        }
    }

    @Override
    public void sendGubaRequestForBottom() {
        if (GlobalFunction.isConnectOnce(getActivity(), false)) {
            // An empty uid is logged and only stopHandler is notified.
            if (StrUtils.isEmpty(MyApp.mUid)) {
                Logger.e("MyApp.mUid is Empty");
                stopHandler.sendEmptyMessage(0);
            } else {
                // Here the uid check is on emptiness rather than isLogin, and the continuation
                // point is LastPostIDTypeOwnGuba, not a page index.
                String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?gt=16&at=2&uid=" + MyApp.mUid
                        + "&ps=20&lastGetID=" + LastPostIDTypeOwnGuba;
                SpecialRequest request = new SpecialRequest(mUrl);
                request.msg_id = 1111;
                EmNetManager.getInstance().addRequest(request, true, FragMyOwnArticleList_YB.this);
            }
        } else {
            stopHandler.sendEmptyMessage(0);
        }
    }

}
