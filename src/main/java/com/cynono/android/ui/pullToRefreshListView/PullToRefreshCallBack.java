/*
 * Contract for a refreshable list: take a NewsRefreshListener and report refresh completion with a
 * label and an int code.
 */
package com.cynono.android.ui.pullToRefreshListView;

/**
 * 下拉刷新数据加载后回调接口
 */

public interface PullToRefreshCallBack {
    public static final int UP = 0;
    public static final int DOWN = 1;
    public static final int FIRST_INIAL = 2;

    void setOnRefreshListener(NewsRefreshListener listener);

    void onRefreshComplete(CharSequence lastUpdated, int i);
}
