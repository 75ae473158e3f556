package com.elveza.android.network.bean;

/**
 * Public breadth counts for Shanghai and Shenzhen. Turnover is kept as a preformatted String, null
 * until assigned.
 */
public class Package3206{
	/** 沪市上涨家数 */
	public int shAdvanceNumber;
	/**  沪市平盘家数 */
	public int shFlatNumber;
	/**  沪市下跌家数 */
	public int shDeclineNumber;
	/** 沪 市 成 交 额*/
	public String shVolumn;
	
	/** 深 市 上 涨 家 数 */
	public int szAdvanceNumber;
	/**  深 市 平 盘 家 数 */
	public int szFlatNumber;
	/** 深 市 下 跌 家 数 */
	public int szDeclineNumber;
	/**  深 市 成 交 额*/
	public String szVolumn;
	
	@Override
	public String toString() {
		return "Package3206 [shAdvanceNumber=" + shAdvanceNumber
				+ ", shFlatNumber=" + shFlatNumber + ", shDeclineNumber="
				+ shDeclineNumber + ", shVolumn=" + shVolumn
				+ ", szAdvanceNumber=" + szAdvanceNumber + ", szFlatNumber="
				+ szFlatNumber + ", szDeclineNumber=" + szDeclineNumber
				+ ", szVolumn=" + szVolumn + "]";
	}
}
