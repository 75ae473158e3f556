/*
 * Tracks a window of item indexes, startCount to endCount, over MAX_COUNT items in steps of
 * pageSize, kept as a singleton that reSet drops. getDown and getUp slide the window by a page and
 * clamp it at both ends, returning the new bounds as a Point with x the start and y the end.
 * delete shrinks the total by one and reports which window to show next. The first getInstance
 * call fixes pageSize and maxCount, and later calls return that object whatever arguments they
 * pass.
 */
package com.cynono.android.ui.pullToRefreshListView;

import android.graphics.Point;
import android.util.Log;

public class RangeUtils {
    static RangeUtils sharedInstance;
    static Object lock = new Object();
    int pageSize = 20;// 一页有多少数据
    int MAX_COUNT = 80 ;// 一共有多少数据
    int startCount;
    int endCount ;

    private RangeUtils() {
        pageSize = 20;
        // Start sits one page below zero so the first getDown yields the first two pages: pageSize
        // 20 starts at -20..20, then becomes 0..40.
        startCount = 0 - pageSize;
        endCount = pageSize + 0;
    }

    private RangeUtils(int pageSize, int maxCount) {
        this.pageSize = pageSize;
        this.MAX_COUNT = maxCount;
        startCount = 0 - pageSize;
        // One page larger than the total is clamped: pageSize 20 with maxCount 15 gives end 15.
        if (0 + pageSize > MAX_COUNT)
            endCount = MAX_COUNT;
        else
            endCount = pageSize + 0;
    }

    public static RangeUtils getInstance(int pageSize, int maxCount) {
        synchronized (lock) {
            if (sharedInstance == null)
                sharedInstance = new RangeUtils(pageSize, maxCount);
        }
        return sharedInstance;
    }

    public static RangeUtils getInstance() {
        synchronized (lock) {
            if (sharedInstance == null)
                sharedInstance = new RangeUtils();
        }
        return sharedInstance;
    }

    /**
     * The next getInstance builds a fresh window; callers still holding the old object keep using
     * it.
     */
    public static void reSet() {
        sharedInstance = null;
    }

    public boolean isBottom() {
        return endCount == MAX_COUNT;
    }

    public boolean isTop() {
        return startCount <= 0;
    }

    public Point getDown() {
        // If another page would pass the total, jump to the end and keep up to two pages:
        // MAX_COUNT 50, pageSize 20, end 40 gives end 50 and start 10.
        if (isOutOfRange(endCount + pageSize)) {// 加完后无效，自动修正
            endCount = MAX_COUNT;
            startCount = endCount - pageSize * 2 > 0 ? endCount - pageSize * 2
                    : 0;
        } else {
            startCount += pageSize;
            endCount += pageSize;
        }

        Point pb = new Point(startCount, endCount);

        return pb;
    }

    public Point getUp() {
        if (startCount == 0) {// 当前是第一页
            return new Point(startCount, endCount);
        } else if (isOutOfRange(startCount - pageSize)) {// 减完后无效
            startCount += 0 ;
            startCount = 0;

            // 两页
            endCount = pageSize * 2 > MAX_COUNT ? MAX_COUNT : pageSize * 2;

            if (endCount != MAX_COUNT)
                Log.e("endCount_error", "MAX_COUNT:" + MAX_COUNT + " end:"
                        + endCount);

        } else {

            // Move back one page and end two pages later, clamped: start 40, pageSize 20,
            // MAX_COUNT 70 gives 20..60.
            startCount -= pageSize;
            endCount = startCount + pageSize * 2 > MAX_COUNT ? MAX_COUNT
                    : startCount + pageSize * 2;
        }

        return new Point(startCount, endCount);
    }

    public Point getCurrent() {
        // Clamping makes the initial negative start read as 0.
        return new Point(startCount > 0 ? startCount : 0, endCount > MAX_COUNT ? MAX_COUNT
                : endCount);
    }

    public boolean isOutOfRange(int x) {
        return x > MAX_COUNT || x < 0;
    }

    public int measurePos(int position) {
        // Turns a position within the window into an absolute index: start 20, position 5 gives
        // 25.
        return (startCount < 0 ? 0 : startCount) + position;
    }

    /**
     * Returns getCurrent when the end still fits, getUp when the window became empty, and null
     * when the end was clamped but items remain, so callers must handle null.
     */
    public Point delete() {
        MAX_COUNT -- ;

        Point point = null;
        if (endCount > MAX_COUNT) {
            endCount = MAX_COUNT;

            if (endCount == startCount) {// 所有数据都被删除了
                point = getUp();
            }

        } else {// 没越界不需要刷新
            point = getCurrent();
        }

        return point;
    }
}
