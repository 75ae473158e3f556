/*
 * Static numeric helpers over double arrays: an exponential moving average, a simple moving
 * average built on sum, and maximum and minimum from a start index.
 */
package com.cynono.android.stockdetail.util;

public class IndexHelper {

	/**
	 * N个时间单位的指数移动平均
	 */
	public static double[] ema(double[] data, int N) {
		int len = data.length;
		double[] ret = new double[len];
		// The average is seeded with the first value, so an empty array throws
		// ArrayIndexOutOfBoundsException.
		ret[0] = data[0];
		for(int i=1; i<len; i++) {
			// Gives weight 2/(N+1) to the new value. Example: N=3, previous 10, new 14 gives
			// (28+20)/4 = 12.
			ret[i] = (data[i] * 2 + ret[i-1] * (N-1)) / (N+1);
		}
		return ret;
	}

	/**
	 * N个时间单位的移动平均
	 */
	public static double[] ma(double[] data, int N) {
		int len = data.length;
		double[] ret = new double[len];
		for(int i=0; i<len; i++) {
			// Early positions still divide by N even though fewer than N values are summed. With
			// N=3, ret[0] is data[0]/3.
			ret[i] = sum(data, i, N) / N;
		}
		return ret;
	}
	
	/**
	 * 从时间单位endIndex往前count个时间单位的和
	 */
	public static double sum(double[] data, int endIndex, int count) {
		// The window start is clamped to 0, so for endIndex 1 and count 5 only indices 0 and 1 are
		// summed.
		int startIndex = Math.max(endIndex - count + 1, 0);
		double ret = 0;
		for(int i=startIndex; i<=endIndex; i++) {
			ret += data[i];
		}
		return ret;
	}
	
	/**
	 * 从startIndex起数组各元素最大值
	 */
	public static double max(double[] data, int startIndex) {
		double max;
		if(data == null || data.length < 1) {
			max = 0;
		} else {
			// A null or empty array yields 0. Otherwise startIndex must lie inside the array or
			// the read throws.
			max = data[startIndex];
			int len = data.length;
			for (int i=startIndex; i < len; i++) {
				max = Math.max(max, data[i]);
			}
		}
		return max;
	}
	
	/**
	 * 从startIndex起数组各元素最小值
	 */
	public static double min(double[] data, int startIndex) {
		double min;
		if(data == null || data.length < 1) {
			min = 0;
		} else {
			// Same rules as max: 0 for null or empty input, and startIndex must be a valid index.
			min = data[startIndex];
			int len = data.length;
			for (int i=startIndex; i < len; i++) {
				min = Math.min(min, data[i]);
			}
		}
		return min;
	}
}
