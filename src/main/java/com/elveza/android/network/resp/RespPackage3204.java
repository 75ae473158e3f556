/*
 * Decodes one quote block from a response into a Package3204 by reading seventeen integers in a
 * fixed order and passing each to its matching setter. Returns null when the response has no such
 * block, so callers must check before use.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package3204;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage3204 {
	public static Package3204 getPackage3204(CommonResponse resp) {
		byte[] tmp = resp.getData(0x083e);
		Package3204 pack = null;
		if (tmp != null) {
			pack = new Package3204();
			StructResponse in = new StructResponse(tmp);

			// The reads must stay in this exact order because each one advances the same cursor;
			// swapping two lines would shift every later field.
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
			int reserve = in.readInt();

			pack.setNewPrice(newPrice);
			pack.setOpenPrice(openPrice);
			pack.setBuyIn(buyIn);

			pack.setSellPrice(sellPrice);
			pack.setTransactionNum(transactionNum);
			pack.setOwnNum(ownNum);

			pack.setUpPrice(upPrice);
			pack.setDownPrice(downPrice);
			pack.setAveragePrice(averagePrice);

			pack.setYesterdayCleanPrice(yesterdayCleanPrice);
			pack.setBuyNum(buyNum);
			pack.setSellNum(sellNum);

			pack.setDayAddNum(dayAddNum);
			pack.setInPlate(inPlate);
			pack.setOutPlate(outPlate);

			pack.setTransactionPrice(transactionPrice);
			// The seventeenth integer, held as reserve, is what the package stores as its total
			// count.
			pack.setTotalCnt(reserve);

		}
		return pack;

	}
}
