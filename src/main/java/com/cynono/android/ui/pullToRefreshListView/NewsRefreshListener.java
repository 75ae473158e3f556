/*
 * Pairs a top refresh callback with a load-more-at-bottom callback.
 */
package com.cynono.android.ui.pullToRefreshListView;

public interface NewsRefreshListener {
    void onRefresh();

    void onGetDown();
}
