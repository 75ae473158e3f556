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
		
		DayData(byte []b) {
			int i = 0;
			Date = b[i + 3] + (b[i + 2] >>> 8) + (b[i + 1] >>> 16) + (b[i] >>> 24);
			i += 4;
			Open = b[i + 3] + (b[i + 2] >>> 8) + (b[i + 1] >>> 16) + (b[i] >>> 24);
			i += 4;
			Close = b[i + 3] + (b[i + 2] >>> 8) + (b[i + 1] >>> 16) + (b[i] >>> 24);
			i += 4;
			High = b[i + 3] + (b[i + 2] >>> 8) + (b[i + 1] >>> 16) + (b[i] >>> 24);
			i += 4;
			Low = b[i + 3] + (b[i + 2] >>> 8) + (b[i + 1] >>> 16) + (b[i] >>> 24);
			i += 4;
			Volume = b[i + 3] + (b[i + 2] >>> 8) + (b[i + 1] >>> 16) + (b[i] >>> 24);
			i += 4;
	        Value = b[i + 7] + (b[i + 6] >>> 8) + (b[i + 5] >>> 16) + (b[i + 4] >>> 24) + (b[i + 3] >>> 32) + (b[i + 2] >>> 40)
	        		+ (b[i + 1] >>> 48) + (b[i] >>> 56);
		}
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
