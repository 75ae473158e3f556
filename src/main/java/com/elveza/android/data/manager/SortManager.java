/*
 * Sorts a list in place by an EMComparable field; desc values other than 1 or -1 leave it
 * unchanged.
 */
package com.elveza.android.data.manager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortManager {

	public static void sort(final int sortField, final int desc, List<?> dataList) { 
		// 只接受 1 或 -1 作为排序方向
		if(desc == 1 || desc == -1) {
			Collections.sort(dataList, new Comparator<Object>() {  
				
				public int compare(Object obj1, Object obj2) {
					// desc 1 negates comapre and reverses its order, while -1 keeps it. Elements
					// that are not EMComparable throw ClassCastException.
					return desc * -1 * ((EMComparable)obj1).comapre((EMComparable)obj2, sortField);
				}
			});
		}
	}
	
}
