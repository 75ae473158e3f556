/*
 * Returns at most one entry, the first record of the first group that getPackage2113 decodes from
 * block 2113; the list is empty when there is no group or the first group is empty.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package2113;
import com.elveza.android.network.http.CommonResponse;

import java.util.ArrayList;
import java.util.List;

public class RespPackage2114 {

	public static List<Package2113> getPackage2114(CommonResponse resp) {
		List<Package2113[]> list = RespPackage2113.getPackage2113(resp);
		List<Package2113> result = new ArrayList<Package2113>();
		if (list.size() > 0) {
			Package2113[] packs = list.get(0);
			if (packs.length > 0) {
				result.add(packs[0]);
			}

		}
		return result;
	}
}
