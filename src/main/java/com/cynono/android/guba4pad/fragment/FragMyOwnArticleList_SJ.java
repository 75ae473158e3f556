/*
 * Supplies the request hooks of FragMyOwnArticleList_base for the list with MyOwnType 4. The page
 * request uses gt=8&at=4 with a page number p, and the bottom request uses gt=16&at=4 with
 * lastGetID taken from LastPostIDTypeOwnGuba. Both send msg_id 1111 and register this fragment
 * with EmNetManager. Failed checks send message 0 to stopHandler, except an offline page load,
 * which calls refreshListView.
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
* 功能描述: 视界
*/
public class FragMyOwnArticleList_SJ extends FragMyOwnArticleList_base {

    @Override
    public void setMyOwnType() {
        MyOwnType = 4;
    }

    @Override
    public void sendGubaRequest(int pageIndex) {
        // Requires a connection and isLogin. For pageIndex 3 the query becomes "?gt=8&at=4&uid=",
        // then the uid, then "&ps=20&p=3".
        if (GlobalFunction.isConnectOnce(getActivity(), false)) {
            if (MyApp.getMyApp().isLogin()) {
                String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?gt=8&at=4&uid="
                        + MyApp.mUid + "&ps=20&p=" + pageIndex;
                // The two true flags appear only on page requests. The bottom request uses the
                // one-argument constructor.
                SpecialRequest request = new SpecialRequest(mUrl, true, true);
                request.msg_id = 1111;
                EmNetManager.getInstance().addRequest(request, true, FragMyOwnArticleList_SJ.this);
            } else {
                Logger.e("MyApp.mUid is Empty");
                stopHandler.sendEmptyMessage(0);
            }
        } else {
            // This is the one failure path that refreshes the list instead of notifying
            // stopHandler.
            refreshListView();
        }
    }

    @Override
    public void sendGubaRequestForBottom() {
        if (GlobalFunction.isConnectOnce(getActivity(), false)) {
            // This path checks the uid, not isLogin. An empty uid sends only the stop message.
            if (StrUtils.isEmpty(MyApp.mUid)) {
                Logger.e("MyApp.mUid is Empty");
                stopHandler.sendEmptyMessage(0);
            } else {
                // LastPostIDTypeOwnGuba is read at call time, so the next page continues from
                // whatever id it holds then.
                String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?gt=16&at=4&uid=" + MyApp.mUid
                        + "&ps=20&lastGetID=" + LastPostIDTypeOwnGuba;
                SpecialRequest request = new SpecialRequest(mUrl);
                request.msg_id = 1111;
                EmNetManager.getInstance().addRequest(request, true, FragMyOwnArticleList_SJ.this);
            }
        } else {
            stopHandler.sendEmptyMessage(0);
        }
    }

}
