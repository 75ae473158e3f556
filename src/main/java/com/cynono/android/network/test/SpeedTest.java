/*
 * Times network requests with static, process-wide state. StartAnaly stores a start time, and
 * EndAnaly measures the milliseconds since then. EndAnaly keeps the first twenty times, and on the
 * next call it logs the mean of the last ten and starts over. Start and end calls must be paired,
 * and all callers share the same counters.
 */
package com.cynono.android.network.test;

import com.cynono.android.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * function:网络速度分析类
 * detail: 记录网络请求耗费的时间
 */
public class SpeedTest {

	private static long mStartTime = 0;
	private static int mCount = 0;
	
	static List<Long> mTimes = new ArrayList<Long>(20);
	
	/**
	 * function:开始分析
	 * detail:获取网络开始时间
	 * */
	public static void StartAnaly(){
		mStartTime = System.currentTimeMillis();
	}
	
	/**
	 * function:分析结束并记录
	 * detail:记录网络耗费时间
	 * */
	public static void EndAnaly(){
		Logger.v("TestTime", "Count:" + mCount);
		 
		long iCostTime = System.currentTimeMillis() - mStartTime;
		
		// mCount runs 0..19 over the first twenty calls, so exactly twenty times are stored. The
		// twenty-first call sees mCount == 20 and does not store its own time.
		if(mCount < 20)
			mTimes.add(iCostTime);
		
		if(mCount == 20){
			long TotalTimes = 0l;
			// Averages the stored entries at indices 10..19, the later half. The list is then
			// cleared and the count reset for a fresh round.
			for(int i = 19 ; i >= 10; i--)
				TotalTimes += mTimes.get(i);
			
			Logger.v("TestTime", "AvgTimes:" + TotalTimes / 10f);
			
			mTimes.clear();
			mCount = 0;
			Logger.v("TestTime", "=================================");
			return;
		}
		
		mCount += 1;
	}
}
