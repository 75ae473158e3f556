/*
 * Callback a data loader invokes once more data has finished loading.
 */
package com.cynono.android.ui.pullToRefreshListView;

/**
 * 下拉刷新数据加载后回调接口
 */
public interface GetMoreDataCallBack {
    void onMoreDataLoadComplete();
}
