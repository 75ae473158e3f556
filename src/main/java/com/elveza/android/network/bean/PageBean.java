/*
 * Holds paging state for a list as ints that start at 0, except the cache count given to the
 * constructor. Only plain getters and setters follow, and no field is computed from another, so a
 * caller moving to a new page must update the request position, request count and start position
 * itself.
 */
package com.elveza.android.network.bean;

/**
 * 分页信息
 * 
 * 
 */
public class PageBean {
    /**
     * 当前列表显示在列表中第一的位置
     */
    private int itemStartPosition = 0;
    /**
     * 请求某页数据时，所需的开始位置
     */
    private int requestPosition = 0;
    /**
     * 请求某页数据时，所需数据的条目数量
     */
    private int requestCount = 0;
    /**
     * 服务器返回的结果总数量
     */
    private int totalCount = 0;

    /**
     * 缓存数据的条目数量
     */
    private int cacheDataCount = 0;

    /**
     * The cache count has no setter, so it is fixed for the object's life.
     */
    public PageBean( int cacheCnt ) {
        this.cacheDataCount = cacheCnt;
    }

    public int getItemStartPosition() {
        return itemStartPosition;
    }

    public void setItemStartPosition(int itemStartPosition) {
        this.itemStartPosition = itemStartPosition;
    }

    public int getRequestPosition() {
        return requestPosition;
    }

    public void setRequestPosition(int requestPosition) {
        this.requestPosition = requestPosition;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCacheDataCount() {
        return cacheDataCount;
    }
}
