/*
 * Reduces a 2113 response to at most its first quote by reusing RespPackage2113.getPackage2113 and
 * taking element 0 of the first block.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.cynono.android.network.bean.Package2113;

import java.util.ArrayList;
import java.util.List;

public class RespPackage2114 {

    public RespPackage2114() {

    }

    public static List<Package2113> getPackage2114(CommonResponse resp) {


        List<Package2113[]> tmp = RespPackage2113.getPackage2113(resp);
        List<Package2113> packages = new ArrayList<Package2113>();
        // Both size checks are needed; with no data or an empty first block the result is an empty
        // list, never null.
        if (tmp.size() > 0) {
            Package2113[] pkgs = tmp.get(0);
            if (pkgs.length > 0) {
                packages.add(pkgs[0]);
            }
        }

        return packages;
    }

}
