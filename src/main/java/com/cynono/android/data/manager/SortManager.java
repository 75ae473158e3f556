/*
 * Sorts a list in place by one field through EMComparable.comapre, in either direction.
 */
package com.cynono.android.data.manager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 排序类
 *
 */
public class SortManager {


    /**
     * 排序方法
     *@param sortField 排序字段的坐标
     * @param desc 排序方向，仅1或-1时排序
     * @param sortList 要排序的列表
     */
    public static void sort(final int sortField, final int desc,
            List sortList) {
        // desc 1 negates comapre, so if comapre returns 1 for a larger lhs, that element sorts
        // first (descending). -1 gives ascending order, and any other value leaves the list
        // unchanged. Every element must implement EMComparable.
        if (desc == 1 || desc == -1)
            Collections.sort(sortList, new Comparator() {
                public int compare(Object lhs, Object rhs) {
                    return -1 * desc
                            * ((EMComparable) lhs).comapre(
                            (EMComparable)rhs, sortField);
                }
            });
    }

}
