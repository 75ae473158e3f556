/*
 * Static helpers over double arrays for chart indicators: an exponential moving average, a
 * trailing simple moving average built on a windowed sum, and max/min scans from a start index.
 * None of them keep state, and each returns a new array or a single value.
 */
package com.elveza.android.stockdetail.util;

public class IndexHelper {

	/**
	 * 指数移动平均 ema
	 * 
	 * @param data
	 *            数据
	 * @param N
	 *            周期数
	 * @return
	 */
	public static double[] ema(double[] data, int N) {
		int len = data.length;
		double[] ret = new double[len];

		// Seeding with data[0] means an empty array throws here instead of returning an empty
		// result.
		ret[0] = data[0];
		for (int i = 1; i < len; i++) {
			// The new value gets weight 2/(N+1); e.g. N=3, data[i]=10, ret[i-1]=4 gives
			// (20+8)/4=7.
			ret[i] = (2.0d * data[i] + ret[i - 1] * (N - 1)) / (N + 1);
		}
		return ret;
	}

	/**
	 * 移动平均
	 * 
	 * @param data
	 * @param N
	 * @return
	 */
	public static double[] ma(double[] data, int N) {
		int len = data.length;
		double[] ret = new double[len];
		for (int i = 0; i < len; i++) {
			// Near the start the window holds fewer than N values but is still divided by N, so
			// with N=5 and i=0 the result is data[0]/5.
			ret[i] = sum(data, i, N) / N;
		}

		return ret;
	}

	/**
	 * 返回以 endIndex 结尾的最多 count 个数据之和
	 */
	public static double sum(double[] data, int endIndex, int count) {
		// The start is clamped at 0, so early indices sum only what exists; endIndex 1 with count
		// 5 sums indices 0..1.
		int startIndex = Math.max(endIndex - count + 1, 0);
		double ret = 0.0d;
		for (int i = startIndex; i <= endIndex; i++) {
			ret += data[i];
		}

		return ret;
	}

	public static double max(double[] data, int startIndex) {
		double max = 0;

		// Null or empty input returns 0; a startIndex past the end still throws.
		if (data == null || data.length < 1)
			return max;

		max = data[startIndex];
		for (int i = startIndex, len = data.length; i < len; i++) {
			max = Math.max(max, data[i]);
		}

		return max;
	}

	public static double min(double[] data, int startIndex) {
		double min = 0;

		if (data == null || data.length < 1)
			return min;

		min = data[startIndex];
		for (int i = startIndex, len = data.length; i < len; i++) {
			min = Math.min(min, data[i]);
		}

		return min;

	}

}
