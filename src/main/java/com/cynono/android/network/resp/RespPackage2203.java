/*
 * Reads fourteen consecutive ints from the 2203 section and copies the first ten, in the same
 * order, onto a Package2203.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package2203;

public class RespPackage2203 {

	public RespPackage2203() {

	}

	public static Package2203 getPackage2203(CommonResponse resp) {

		// The package is created before the null check, so the caller always gets an object, left
		// unfilled when the section is missing.
		Package2203 pkg = new Package2203();
		byte[] tmp = resp.getData(2203);
		if (tmp != null) {
			StructResponse in = new StructResponse(tmp);
			int newPrice = in.readInt();
			int newAcount = in.readInt();
			int newTotal = in.readInt();
			int upPrice = in.readInt();
			int downPrice = in.readInt();
			int openPrice = in.readInt();
			int oldPrice = in.readInt();
			int gudong = in.readInt();
			int wb = in.readInt();
			int lb = in.readInt();
			int zgb = in.readInt();
			int ltag = in.readInt();
			int ltb = in.readInt();
			int ltbzgbb = in.readInt();
			pkg.setNewPrice(newPrice);
			pkg.setNewAcount(newAcount);
			pkg.setNewTotal(newTotal);
			pkg.setUpPrice(upPrice);
			pkg.setDownPrice(downPrice);
			pkg.setOpenPrice(openPrice);
			pkg.setOldPrice(oldPrice);
			// The eighth int on the wire goes to setGuben.
			pkg.setGuben(gudong);
			pkg.setWb(wb);
			pkg.setLb(lb);
		}

		return pkg;
	}

}
