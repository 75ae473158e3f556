/*
 * Data for the Hong Kong quote view: the 5048 package plus ten text rows of bid and ask levels and
 * a color value for each row, which start as empty strings and -1 until callers fill them.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.network.bean.Package5048;

/**
 * 报价视图(港股)的数据: 5048包加买卖十档。
 */
public class BaojiaViewData {

	private Package5048 pack5048;

	// 10档交易: 0-4 卖五到卖一, 5-9 买一到买五; 列0 价格, 列1 量
	public String[][] iBuyAndSaleArray = { { "", "" }, { "", "" }, { "", "" },
			{ "", "" }, { "", "" }, { "", "" }, { "", "" }, { "", "" },
			{ "", "" }, { "", "" } };
	// 10档颜色
	public int[] bynsale = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	public Package5048 getPack5048() {
		return pack5048;
	}

	public void setPack5048(Package5048 pack5048) {
		this.pack5048 = pack5048;
	}

}
