/*
 * Supplies the request hooks of FragMyOwnArticleList_base for the list with MyOwnType 0.
 * sendGubaRequest asks the article-list API by page number with gt=1, and sendGubaRequestForBottom
 * asks for posts after LastPostIDTypeOwnGuba with gt=13. Both requests carry msg_id 1111 and pass
 * this fragment to EmNetManager.addRequest, so the id alone does not separate a page load from a
 * bottom load.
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
* 功能描述: 全部
*/
public class FragMyOwnArticleList_ALL extends FragMyOwnArticleList_base {
    @Override
    public void setMyOwnType() {
        MyOwnType = 0;
    }

    /**
     * Needs a connection and a logged-in app. With pageIndex 2 the URL ends in "?gt=1&uid=", then
     * MyApp.mUid, then "&ps=20&p=2".
     */
    @Override
    public void sendGubaRequest(int pageIndex) {
        if (GlobalFunction.isConnectOnce(getActivity(), false)) {
            if (MyApp.getMyApp().isLogin()) {
                String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?gt=1&uid=" + MyApp.mUid
                        + "&ps=20&p=" + pageIndex;
                SpecialRequest request = new SpecialRequest(mUrl, true, true);
                request.msg_id = 1111;
                EmNetManager.getInstance().addRequest(request, true, FragMyOwnArticleList_ALL.this);
            } else {
                Logger.e("MyApp.mUid is Empty");
                stopHandler.sendEmptyMessage(0);
            }
        } else {
            // When offline, this path calls refreshListView instead of sending the stop message
            // that the not-logged-in branch sends.
            refreshListView();
        }
    }

    @Override
    public void sendGubaRequestForBottom() {
        if (GlobalFunction.isConnectOnce(getActivity(), false)) {
            // Only an empty uid is checked here. That case and the offline case send no request
            // and end the loading indicator through stopHandler.
            if (StrUtils.isEmpty(MyApp.mUid)) {
                Logger.e("MyApp.mUid is Empty");
                stopHandler.sendEmptyMessage(0);
            } else {
                // The bottom load sends the current value of LastPostIDTypeOwnGuba as lastGetID in
                // place of a page number.
                String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?gt=13&uid=" + MyApp.mUid
                        + "&ps=20&lastGetID=" + LastPostIDTypeOwnGuba;
                // Uses the one-argument constructor, unlike the page request, which passes two
                // extra true flags.
                SpecialRequest request = new SpecialRequest(mUrl);
                request.msg_id = 1111;
                EmNetManager.getInstance().addRequest(request, true, FragMyOwnArticleList_ALL.this);
            }
        } else {
            stopHandler.sendEmptyMessage(0);
        }
    }

}
