/*
 * Tracks server time, answers whether markets are trading, and counts how many K-line bars fit
 * between two times. setServerTime stores the server-minus-device offset, which now() adds to the
 * device clock. Every later check, formatted time and cache minute uses now(). The
 * Shanghai/Shenzhen and index-futures checks use Beijing weekdays, the vacation set and fixed
 * sessions; global markets use each zone's local weekdays and sessions, with no holidays. isOpen
 * caches results per server minute, so setServerTime and the vacation load call clean to drop
 * stale answers.
 */
package com.elveza.android.global;

import android.app.Activity;
import android.text.format.Time;

import com.elveza.gpad.mocha.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * 服务器时间与各市场交易时段。时间按北京时间计，setServerTime 记下服务器与本机的时差，之后的
 * 当前时间都按服务器时间给出。沪深和期货的节假日来自 raw/vaction_days（每行一个 yyyyMMdd）。
 */
public class TimeManager {

	private static final TimeZone BEIJING = TimeZone.getTimeZone("GMT+08:00");

	/** 服务器时间减本机时间（毫秒） */
	private static long sServerOffset = 0;

	/** 沪深休市日 yyyyMMdd */
	private static Set<Integer> sVacations = new HashSet<Integer>();

	/** 本分钟内已算出的各市场开市状态 */
	private static Hashtable<String, Boolean> sRunning = new Hashtable<String, Boolean>();
	private static long sRunningMinute = -1;

	/**
	 * Minutes since midnight, with both ends inclusive in inSessions: 9:15 is 555 and 15:00 is
	 * 900, so 15:00 itself still counts as open.
	 */
	private static final int[][] A_SHARE = { { 9 * 60 + 15, 11 * 60 + 30 }, { 13 * 60, 15 * 60 } };
	private static final int[][] GZQH = { { 9 * 60 + 15, 11 * 60 + 30 }, { 13 * 60, 15 * 60 + 15 } };
	/**
	 * Its cache key is the first code, "HK". Because matches uses startsWith, any market string
	 * beginning with HK, HSI, HSCEI or HSAHP maps to this entry.
	 */
	private static final Market HK = new Market("Asia/Hong_Kong", new int[][] { { 9 * 60 + 30, 12 * 60 }, { 13 * 60, 16 * 60 } }, "HK", "HSI", "HSCEI", "HSAHP");

	/** 全球指数（IX 后的代码）所在时区与当地交易时段 */
	private static final Market[] GLOBAL = {
			HK,
			new Market("Asia/Taipei", new int[][] { { 9 * 60, 13 * 60 + 30 } }, "TWII"),
			new Market("Asia/Tokyo", new int[][] { { 9 * 60, 11 * 60 + 30 }, { 12 * 60 + 30, 15 * 60 } }, "N225"),
			new Market("Asia/Seoul", new int[][] { { 9 * 60, 15 * 60 } }, "NHI"),
			new Market("Asia/Singapore", new int[][] { { 9 * 60, 12 * 60 }, { 13 * 60, 17 * 60 } }, "STI"),
			new Market("Asia/Jakarta", new int[][] { { 9 * 60, 16 * 60 } }, "YNI"),
			new Market("Asia/Kuala_Lumpur", new int[][] { { 9 * 60, 12 * 60 + 30 }, { 14 * 60 + 30, 17 * 60 } }, "MGI"),
			new Market("Australia/Sydney", new int[][] { { 10 * 60, 16 * 60 } }, "AUSI"),
			new Market("Europe/London", new int[][] { { 8 * 60, 16 * 60 + 30 } }, "FTSE"),
			new Market("Europe/Berlin", new int[][] { { 9 * 60, 17 * 60 + 30 } }, "GDAXI"),
			new Market("Europe/Paris", new int[][] { { 9 * 60, 17 * 60 + 30 } }, "FCHI"),
			new Market("Europe/Amsterdam", new int[][] { { 9 * 60, 17 * 60 + 30 } }, "AEX"),
			new Market("Europe/Zurich", new int[][] { { 9 * 60, 17 * 60 + 30 } }, "SSMI"),
			new Market("Europe/Brussels", new int[][] { { 9 * 60, 17 * 60 + 30 } }, "BELI"),
			new Market("America/New_York", new int[][] { { 9 * 60 + 30, 16 * 60 } }, "DJIA", "NDX", "SP5I"),
			new Market("America/New_York", new int[][] { { 0, 24 * 60 } }, "UDI"),
			new Market("America/Toronto", new int[][] { { 9 * 60 + 30, 16 * 60 } }, "TSX"),
			new Market("America/Sao_Paulo", new int[][] { { 10 * 60, 17 * 60 } }, "BVSP") };

	/**
	 * One trading venue: its time zone, its local sessions in minutes since midnight, and the
	 * codes it answers for. The first code is its cache key in isOpen.
	 */
	private static class Market {
		final TimeZone zone;
		final int[][] sessions;
		final String[] codes;

		Market(String zoneId, int[][] sessions, String... codes) {
			this.zone = TimeZone.getTimeZone(zoneId);
			this.sessions = sessions;
			this.codes = codes;
		}

		boolean matches(String market) {
			for (String code : codes) {
				if (market.startsWith(code)) {
					return true;
				}
			}
			return false;
		}

		/** 当地的周一至周五，且在某一时段内 */
		boolean isOpen(long millis) {
			Calendar c = Calendar.getInstance(zone);
			c.setTimeInMillis(millis);
			int week = c.get(Calendar.DAY_OF_WEEK);
			if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
				return false;
			}
			// Only weekends in the market's own zone are excluded here; holidays are not checked.
			return inSessions(sessions, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
		}
	}

	/** 沪深是否在交易时段（9:15-11:30，13:00-15:00，节假日除外） */
	public static boolean isRunning() {
		return isOpen("SHSZ");
	}

	/**
	 * 按市场判断："HK" 为港股，全球指数传 IX 之后的代码（如 "DJIA"），其它按沪深。
	 */
	public static boolean isRunning(String market) {
		// The first match in GLOBAL order wins. Null or unknown markets fall back to
		// Shanghai/Shenzhen, so "DJIA" uses New York sessions while "SH600000" uses A_SHARE.
		if (market != null) {
			for (Market m : GLOBAL) {
				if (m.matches(market)) {
					return isOpen(m.codes[0]);
				}
			}
		}
		return isRunning();
	}

	/** 股指/国债期货是否在交易时段（9:15-11:30，13:00-15:15，节假日除外） */
	public static boolean isGZQHRunning() {
		return isOpen("GZQH");
	}

	/** 开市状态按分钟缓存，同一分钟内直接取上次结果 */
	private static synchronized boolean isOpen(String key) {
		long now = now();
		// Integer division gives the minute number. Entering a new minute empties the cache, so
		// each key is recomputed at most once per minute.
		if (now / 60000 != sRunningMinute) {
			sRunning.clear();
			sRunningMinute = now / 60000;
		}
		Boolean state = sRunning.get(key);
		if (state == null) {
			if ("SHSZ".equals(key)) {
				state = isTradingDay(now) && inSessions(A_SHARE, minuteOfDay(now));
			} else if ("GZQH".equals(key)) {
				state = isTradingDay(now) && inSessions(GZQH, minuteOfDay(now));
			} else {
				// A key that matches no global market stays false.
				state = false;
				for (Market m : GLOBAL) {
					if (m.codes[0].equals(key)) {
						state = m.isOpen(now);
					}
				}
			}
			sRunning.put(key, state);
		}
		return state;
	}

	/** 丢掉已缓存的开市状态，下次重新计算 */
	public static synchronized void clean() {
		sRunning.clear();
		// -1 never equals a real minute, which forces the next isOpen call to reset the cache.
		sRunningMinute = -1;
	}

	/**
	 * 记录服务器时间（5023 应答）。
	 * 
	 * @param date
	 *            yyyyMMdd
	 * @param time
	 *            HHmmss
	 */
	public static void setServerTime(int date, int time) {
		Calendar c = Calendar.getInstance(BEIJING);
		c.clear();
		// Calendar months are zero-based. For example, date 20131127 and time 93000 give 2013, 10,
		// 27, 9, 30, 0 in Beijing time.
		c.set(date / 10000, date / 100 % 100 - 1, date % 100, time / 10000, time / 100 % 100, time % 100);
		sServerOffset = c.getTimeInMillis() - System.currentTimeMillis();
		// The cached open states were computed with the old offset, so they are dropped.
		clean();
	}

	private static long now() {
		return System.currentTimeMillis() + sServerOffset;
	}

	/** 当前时间，如 "20131127T093000" */
	public static String getTimeNow() {
		return format("yyyyMMdd'T'HHmmss");
	}

	/** 当前日期，如 "20131127" */
	public static String getDate() {
		return format("yyyyMMdd");
	}

	public static Time getTime() {
		Time time = new Time("Asia/Shanghai");
		time.set(now());
		return time;
	}

	private static String format(String pattern) {
		// Locale.US keeps the digits ASCII whatever the device locale is.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		sdf.setTimeZone(BEIJING);
		return sdf.format(now());
	}

	/**
	 * 从 raw/vaction_days 读入沪深休市日，每行一个 yyyyMMdd。
	 */
	public static void checkAndUpateVactionsList(Activity activity) {
		Set<Integer> days = new HashSet<Integer>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(R.raw.vaction_days)));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					days.add(Integer.parseInt(line));
				}
			}
			// The set is replaced only after the whole file parses. A bad line throws, the
			// exception is caught, and the previous set stays in use.
			sVacations = days;
			clean();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 从 startTime 之后到 endTime 之间沪深的K线根数，最多 maxCount。startTime 为 0 时取 maxCount。
	 * 日线（cycleLength 为一天）的时间为 yyyyMMdd；分钟线为 KLineController.computeTime 的打包值
	 * （年12位、月4位、日5位、时5位、分6位），按 9:30-11:30、13:00-15:00 的交易分钟计。
	 */
	public static int computeCycleCount(int startTime, int endTime, int cycleLength, int maxCount) {
		if (startTime == 0) {
			return maxCount;
		}
		int count = 0;
		// Daily bars count the trading days after startTime up to endTime. For example, start
		// 20131125 (a Monday) and end 20131129 count the 26th, 27th, 28th and 29th, giving 4.
		if (cycleLength == 24 * 60 * 60 * 1000) {
			Calendar c = toCalendar(startTime / 10000, startTime / 100 % 100, startTime % 100);
			int day = startTime;
			while (day < endTime && count < maxCount) {
				c.add(Calendar.DAY_OF_MONTH, 1);
				day = dateOf(c);
				if (day <= endTime && isTradingDay(c)) {
					count++;
				}
			}
		} else if (cycleLength > 0) {
			int startDay = unpackDate(startTime);
			int endDay = unpackDate(endTime);
			int minutes;
			// On the same day the count is the difference in traded minutes, e.g. 10:00 to 14:00
			// is 180 − 30 = 150.
			if (startDay == endDay) {
				minutes = tradedMinutes(unpackMinute(endTime)) - tradedMinutes(unpackMinute(startTime));
			} else if (startDay > endDay) {
				minutes = 0;
			} else {
				// Across days the count is the rest of the start day, plus 240 for each trading
				// day strictly between the two, plus the end day's part if the end day is a
				// trading day. The loop stops once maxCount bars' worth of minutes is reached.
				minutes = 240 - tradedMinutes(unpackMinute(startTime));
				Calendar c = toCalendar(startDay / 10000, startDay / 100 % 100, startDay % 100);
				int maxMinutes = maxCount * (cycleLength / 60000);
				while (minutes < maxMinutes) {
					c.add(Calendar.DAY_OF_MONTH, 1);
					int day = dateOf(c);
					if (day >= endDay) {
						break;
					}
					if (isTradingDay(c)) {
						minutes += 240;
					}
				}
				if (isTradingDay(toCalendar(endDay / 10000, endDay / 100 % 100, endDay % 100))) {
					minutes += tradedMinutes(unpackMinute(endTime));
				}
			}
			int cycle = cycleLength / 60000;
			// Rounds up to whole bars: 150 minutes of 60-minute bars gives 3. A negative same-day
			// span is clamped to 0.
			count = Math.max(0, (minutes + cycle - 1) / cycle);
		}
		// A cycleLength that is zero or less, and not a day, leaves count at 0.
		return Math.min(count, maxCount);
	}

	/** 当日 9:30 起到该时刻的交易分钟数，0～240 */
	private static int tradedMinutes(int minuteOfDay) {
		// Clamps to 9:30–11:30 and 13:00–15:00: 10:00 gives 30, 14:00 gives 120 + 60 = 180, and
		// 16:00 gives 240.
		int morning = Math.max(0, Math.min(minuteOfDay, 11 * 60 + 30) - (9 * 60 + 30));
		int afternoon = Math.max(0, Math.min(minuteOfDay, 15 * 60) - 13 * 60);
		return morning + afternoon;
	}

	private static int unpackDate(int packed) {
		// Bits 31–20 hold the year, 19–16 the month and 15–11 the day. The unsigned shift keeps
		// the top bit from sign-extending into the year.
		int year = (packed >>> 20) & 0xFFF;
		int month = (packed >> 16) & 0xF;
		int day = (packed >> 11) & 0x1F;
		return year * 10000 + month * 100 + day;
	}

	private static int unpackMinute(int packed) {
		// Bits 10–6 hold the hour and bits 5–0 the minute, returned as minutes since midnight.
		return ((packed >> 6) & 0x1F) * 60 + (packed & 0x3F);
	}

	private static Calendar toCalendar(int year, int month, int day) {
		Calendar c = Calendar.getInstance(BEIJING);
		// clear() zeroes the time fields, so the calendar sits at midnight Beijing time on that
		// date.
		c.clear();
		c.set(year, month - 1, day);
		return c;
	}

	private static int dateOf(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	private static boolean isTradingDay(long millis) {
		Calendar c = Calendar.getInstance(BEIJING);
		c.setTimeInMillis(millis);
		return isTradingDay(c);
	}

	private static boolean isTradingDay(Calendar c) {
		int week = c.get(Calendar.DAY_OF_WEEK);
		// A trading day is a Beijing weekday that is not in sVacations. The vacation set stays
		// empty until the raw file has been loaded.
		return week != Calendar.SATURDAY && week != Calendar.SUNDAY && !sVacations.contains(dateOf(c));
	}

	private static int minuteOfDay(long millis) {
		Calendar c = Calendar.getInstance(BEIJING);
		c.setTimeInMillis(millis);
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	private static boolean inSessions(int[][] sessions, int minute) {
		for (int[] session : sessions) {
			if (minute >= session[0] && minute <= session[1]) {
				return true;
			}
		}
		return false;
	}
}
