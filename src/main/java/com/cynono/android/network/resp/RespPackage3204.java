/*
 * Fills a Package3204 from the section the response keeps under id 2110, reading seventeen ints in
 * a fixed order and passing each one to the setter in the same position. It returns null when that
 * section is absent.
 */
package com.cynono.android.network.resp;

import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.cynono.android.network.bean.Package3204;

public class RespPackage3204 {

	public RespPackage3204() {

	}

	public static Package3204 getPackage3204(CommonResponse resp)
	{
		Package3204 pkg = null;
		byte[] tmp = resp.getData(2110);
		if (tmp != null)
		{
			pkg = new Package3204();
			StructResponse in = new StructResponse(tmp);
			int newPrice = in.readInt();
			int openPrice = in.readInt();
			int buyIn = in.readInt();
			int sellPrice = in.readInt();
			int transactionNum = in.readInt();
			int ownNum = in.readInt();
			int upPrice = in.readInt();
			int downPrice = in.readInt();
			int averagePrice = in.readInt();
			int yesterdayCleanPrice = in.readInt();
			int buyNum = in.readInt();
			int sellNum = in.readInt();
			int dayAddNum = in.readInt();
			int inPlate = in.readInt();
			int outPlate = in.readInt();
			int transactionPrice = in.readInt();
			// The seventeenth int on the wire is stored through setTotalCnt.
			int reserve = in.readInt();

			// Every read finishes before any setter runs, so the setters can be reordered freely,
			// but the reads must stay in wire order.
			pkg.setNewPrice(newPrice);
			pkg.setOpenPrice(openPrice);
			pkg.setBuyIn(buyIn);
			pkg.setSellPrice(sellPrice);
			pkg.setTransactionNum(transactionNum);
			pkg.setOwnNum(ownNum);
			pkg.setUpPrice(upPrice);
			pkg.setDownPrice(downPrice);
			pkg.setAveragePrice(averagePrice);
			pkg.setYesterdayCleanPrice(yesterdayCleanPrice);
			pkg.setBuyNum(buyNum);
			pkg.setSellNum(sellNum);
			pkg.setDayAddNum(dayAddNum);
			pkg.setInPlate(inPlate);
			pkg.setOutPlate(outPlate);
			pkg.setTransactionPrice(transactionPrice);
			pkg.setTotalCnt(reserve);
		}

		return pkg;
	}

}
