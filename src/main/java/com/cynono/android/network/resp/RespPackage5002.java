/*
 * Parses the 2113 section as one block of Package5002 entries, each a code string, a name string,
 * a decimal-count byte and three ints: latest price, ratio and rate. It returns null if the
 * section is missing or the leading short count is not positive, and otherwise a list with exactly
 * count entries.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package5002;

import java.util.ArrayList;
import java.util.List;

public class RespPackage5002  {
    

    public RespPackage5002() {
        
    }
    
    public static List<Package5002> getPackage5002(CommonResponse resp){
        byte[] tmp = resp.getData(2113);
        List<Package5002> packages = null;
        if(tmp != null) {
            StructResponse in = new StructResponse(tmp);
            int count = in.readShort();
            if (count > 0) {
                packages = new ArrayList<Package5002>();
                for (int i = 0; i < count; i++) {
                    Package5002 pkg = new Package5002();
                    String code = in.readString();
                    String name = in.readString();
                    byte decimalNum = (byte) in.readByte();
                    // The price comes first in this layout, so a payload laid out for
                    // RespPackage5001 would be read with every int shifted into the wrong field.
                    int lastestPrice = in.readInt();
                    int ratio = in.readInt();
                    int rate = in.readInt();
                    pkg.setCode(code);
                    pkg.setName(name);
                    pkg.setDecimalNum(decimalNum);
                    pkg.setLatestPrice(lastestPrice);
                    pkg.setRatio(ratio);
                    pkg.setRate(rate);

                    packages.add(pkg);
                }
            }
        }
        return packages;
    }
}
