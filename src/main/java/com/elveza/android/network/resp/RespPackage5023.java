/*
 * Reads two ints from block 5023, a date then a time, into a new Package2116, and returns null
 * when the block is absent.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package2116;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage5023 {

    public static Package2116 getPacakge5023(CommonResponse resp) {
        byte[] tmp = resp.getData(5023);
        Package2116 pack = null;
        if (tmp != null) {
            StructResponse in = new StructResponse(tmp);
            int date = in.readInt();
            int time = in.readInt();
            pack = new Package2116(date,time);
        }
        return pack;
    }
}
