/*
 * Holds one market's up and down statistics: a market type, a decimal-place count, counts of
 * rising and falling stocks, and two arrays of Contribute entries for the up and down sides. The
 * arrays are stored by reference and returned as they are, so caller and holder share one array
 * and changes through either are seen by both. Both arrays stay null until set, and nothing checks
 * that their lengths match upNum or downNum.
 */
package com.cynono.android.network.bean;

public class Package2002 {
	private byte marketType;

	private byte dec;// 委差额小数点位数

	private short upNum;// 上升家数

	private short downNum; // 下跌家数

	private Contribute[] upContriArray;

	private Contribute[] downContriArray;

	public byte getMarketType() {
		return marketType;
	}

	public void setMarketType(byte marketType) {
		this.marketType = marketType;
	}

	public byte getDec() {
		return dec;
	}

	public void setDec(byte dec) {
		this.dec = dec;
	}

	public short getUpNum() {
		return upNum;
	}

	public void setUpNum(short upNum) {
		this.upNum = upNum;
	}

	public short getDownNum() {
		return downNum;
	}

	public void setDownNum(short downNum) {
		this.downNum = downNum;
	}

	public Contribute[] getUpContriArray() {
		return upContriArray;
	}

	public void setUpContriArray(Contribute[] upContriArray) {
		this.upContriArray = upContriArray;
	}

	public Contribute[] getDownContriArray() {
		return downContriArray;
	}

	public void setDownContriArray(Contribute[] downContriArray) {
		this.downContriArray = downContriArray;
	}

	/**
	 * One stock entry: its code and name kept as raw byte arrays that are not decoded here, plus
	 * an int value.
	 */
	public static class Contribute {

		private byte[] codeByte;

		private int contriValue; // 委比

		private byte[] nameByte;

		public int getContriValue() {
			return contriValue;
		}

		public void setContriValue(int contriValue) {
			this.contriValue = contriValue;
		}

		public byte[] getCodeByte() {
			return codeByte;
		}

		public void setCodeByte(byte[] codeByte) {
			this.codeByte = codeByte;
		}

		public byte[] getNameByte() {
			return nameByte;
		}

		public void setNameByte(byte[] nameByte) {
			this.nameByte = nameByte;
		}

	}
}
