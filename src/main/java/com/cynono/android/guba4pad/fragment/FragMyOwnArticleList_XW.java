/*
 * Supplies the request hooks of FragMyOwnArticleList_base for the list with MyOwnType 1. A
 * numbered page is fetched with gt=8&at=1, and further posts after LastPostIDTypeOwnGuba are
 * fetched with gt=16&at=1. Each request uses msg_id 1111 and this fragment as the third argument
 * to EmNetManager.addRequest.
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
* 功能描述: 新闻
*/
public class FragMyOwnArticleList_XW extends FragMyOwnArticleList_base {

    @Override
    public void setMyOwnType() {
        MyOwnType = 1;
    }

    @Override
    public void sendGubaRequest(int pageIndex) {
        // Proceeds only when connected and logged in. For pageIndex 1 the URL suffix is
        // "?gt=8&at=1&uid=", then MyApp.mUid, then "&ps=20&p=1".
        if (GlobalFunction.isConnectOnce(getActivity(), false)) {
            if (MyApp.getMyApp().isLogin()) {
                String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?gt=8&at=1&uid="
                        + MyApp.mUid + "&ps=20&p=" + pageIndex;
                // The page request passes true, true, which the bottom request omits.
                SpecialRequest request = new SpecialRequest(mUrl, true, true);
                request.msg_id = 1111;
                EmNetManager.getInstance().addRequest(request, true, FragMyOwnArticleList_XW.this);
            } else {
                Logger.e("MyApp.mUid is Empty");
                stopHandler.sendEmptyMessage(0);
            }
        } else {
            // Offline page loads refresh the list, whereas offline bottom loads only message
            // stopHandler.
            refreshListView();
        }
    }

    @Override
    public void sendGubaRequestForBottom() {
        // When offline, or without a uid, only stopHandler runs here.
        if (GlobalFunction.isConnectOnce(getActivity(), false)) {
            if (StrUtils.isEmpty(MyApp.mUid)) {
                Logger.e("MyApp.mUid is Empty");
                stopHandler.sendEmptyMessage(0);
            } else {
                // The uid check above is on emptiness only, and lastGetID carries
                // LastPostIDTypeOwnGuba as it stands when this runs.
                String mUrl = GubaApiConstants.GubaAPI_UserGubaArticleList + "?gt=16&at=1&uid=" + MyApp.mUid
                        + "&ps=20&lastGetID=" + LastPostIDTypeOwnGuba;
                SpecialRequest request = new SpecialRequest(mUrl);
                request.msg_id = 1111;
                EmNetManager.getInstance().addRequest(request, true, FragMyOwnArticleList_XW.this);
            }
        } else {
            stopHandler.sendEmptyMessage(0);
        }
    }

}
