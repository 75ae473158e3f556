/*
 * One daily bar, decoded from a 32-byte record: int date, four floats, int volume, double value.
 */
package com.elveza.android.network;

import java.nio.ByteBuffer;

public class DayData {
		
		int	Date;
		float Open;
		float Close;
		float  High;
		float  Low;
		int  Volume;
		double  Value;
		
		public int getDate() {
			return Date;
		}
		public float getOpen() {
			return Open;
		}
		public float getClose() {
			return Close;
		}
		public float getHigh() {
			return High;
		}
		public float getLow() {
			return Low;
		}
		public int getVolume() {
			return Volume;
		}
		public double getValue() {
			return Value;
		}
		
		/**
		 * Needs at least 32 bytes in b; every field is read big-endian whatever the sender's
		 * order, since wrapped buffers default to big-endian.
		 */
		DayData(byte []b) {
			int i = 0;
			Date = ByteBuffer.wrap(b, i, 4).getInt();
			i += 4;
			Open = ByteBuffer.wrap(b, i, 4).getFloat();
			i += 4;
			Close = ByteBuffer.wrap(b, i, 4).getFloat();
			i += 4;
			High = ByteBuffer.wrap(b, i, 4).getFloat();
			i += 4;
			Low = ByteBuffer.wrap(b, i, 4).getFloat();
			i += 4;
			Volume = ByteBuffer.wrap(b, i, 4).getInt();
			i += 4;
	        Value = ByteBuffer.wrap(b, i, 8).getDouble();
		}
		/**
		 * Reads from the buffer's current position in its byte order and advances it 32 bytes, so
		 * records can be read back to back.
		 */
		DayData(ByteBuffer b) {
			Date = b.getInt();
			Open = b.getFloat();
			Close = b.getFloat();
			High = b.getFloat();
			Low = b.getFloat();
			Volume = b.getInt();
			Value = b.getDouble();
		}
	}
