/*
 * Holds a market type, a dec byte, up and down counts, and two arrays of Contribute entries. Each
 * entry pairs an int value with a code and a name kept as raw bytes. The counts and arrays are set
 * separately, and nothing here checks that upNum or downNum matches the length of its array.
 * Getters return the stored array references themselves, so changes made by a caller show through.
 */
package com.elveza.android.network.bean;

public class Package2002{
	/**
	 * Static nested class, so entries can be created without a Package2002 instance.
	 */
	public static class Contribute{
		private int contriValue;
		/** 字串的存储为字节存储,便于在转化中没有乱码 */
		private byte[] codeByte;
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

	private byte marketType;
	private byte dec;
	private short upNum;
	private short downNum;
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
}
