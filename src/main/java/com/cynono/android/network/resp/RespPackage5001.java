/*
 * Reads the 2113 section as one block of ranked entries, each made of two strings, a byte and four
 * ints, into Package5001 objects. It returns null when the section is missing or its count is zero
 * or negative; no trailing short is read after the entries.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.bean.Package5001;

import java.util.ArrayList;
import java.util.List;

public class RespPackage5001{

	public RespPackage5001()
	{

	}

	public static List<Package5001> getPackage5001(CommonResponse resp)
	{
		byte[] tmp = resp.getData(2113);
		List<Package5001> packages = null;
		if (tmp != null)
		{
			StructResponse in = new StructResponse(tmp);
			int count = in.readShort();
			if (count > 0)
			{
				packages = new ArrayList<Package5001>();
				for (int i = 0; i < count; i++)
				{
					Package5001 pkg = new Package5001();
					String code = in.readString();
					String name = in.readString();
					byte decimalNum = (byte) in.readByte();
					// The wire order here is ratio, rank, rate, then price, which differs from the
					// price, ratio, rate order in RespPackage5002, so each parser must stay
					// matched to its own layout.
					int ratio = in.readInt();
					int rank = in.readInt();
					int rate = in.readInt();
					int lastestPrice = in.readInt();
					pkg.setCode(code);
					pkg.setName(name);
					pkg.setDecimalNum(decimalNum);
					pkg.setRatio(ratio);
					pkg	.setRank(rank);
					pkg.setRate(rate);
					pkg.setLastestPrice(lastestPrice);
					packages.add(pkg);
				}
			}
		}
		return packages;
	}

}
