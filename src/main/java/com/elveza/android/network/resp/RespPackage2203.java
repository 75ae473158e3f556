/*
 * Decodes block 2203 into a Package2203 and also copies eight of the values into static fields,
 * which getStockInfo later returns as an array. The fields are static, so every instance sees the
 * values from the latest parse, and all are 0 before the first one.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.Package2203;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;

public class RespPackage2203 {

	private static int open;

	private static int high;

	private static int low;

	private static int close;

	private static int money;

	private static int oldprice;

	private static int vol;

	private static int gudong;

	public static Package2203 getPackage2203(CommonResponse resp) {
		// A null response or an absent block returns an empty Package2203 and leaves the static
		// fields unchanged.
		Package2203 pack = new Package2203();
		if (resp != null) {
			byte[] tmp = resp.getData(2203);
			if (tmp != null) {
				StructResponse in = new StructResponse(tmp);
				int newPrice = in.readInt();
				close = newPrice;
				int newAcount = in.readInt();
				vol = newAcount;
				int newTotal = in.readInt();
				money = newTotal;
				int upPrice = in.readInt();
				high = upPrice;
				int downPrice = in.readInt();
				low = downPrice;
				int openPrice = in.readInt();
				open = openPrice;
				int oldPrice = in.readInt();
				oldprice = oldPrice;
				int gudong = in.readInt();
				// The local gudong hides the static field, so the class name is needed to update
				// the field.
				RespPackage2203.gudong = gudong;
				int wb = in.readInt();
				int lb = in.readInt();
				pack.setNewPrice(newPrice);
				pack.setNewAcount(newAcount);
				pack.setNewTotal(newTotal);
				pack.setUpPrice(upPrice);
				pack.setDownPrice(downPrice);
				pack.setOpenPrice(openPrice);
				pack.setOldPrice(oldPrice);
				pack.setGuben(gudong);
				pack.setWb(wb);
				pack.setLb(lb);
				// 预留
				in.readInt();
				in.readInt();
				in.readInt();
				in.readInt();

			}

		}

		return pack;
	}

	public int[] getStockInfo() {
		// Slot 0 is always 0; close holds the newest price, money the newest total and vol the
		// newest amount stored by getPackage2203.
		int[] stockInfo = new int[9]; // 9个元素
		stockInfo[0] = 0;
		stockInfo[1] = open;
		stockInfo[2] = high;
		stockInfo[3] = low;
		stockInfo[4] = close;
		stockInfo[5] = money;
		stockInfo[6] = oldprice;
		stockInfo[7] = vol;
		stockInfo[8] = gudong;
		return stockInfo;
	}

}
