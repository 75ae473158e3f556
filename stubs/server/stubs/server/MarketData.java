package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stands in for: the market data behind the quote and info servers. Loads data/market.txt (its header
 * gives the format) and derives from each security's snapshot, always the same way, what the file does
 * not list: today's minute path and volumes, trade ticks, earlier daily bars (a walk back from the
 * previous close), weekly, monthly and minute bars, and the capital-flow indicator series.
 */
public class MarketData {

	public static final String RESOURCE = "/data/market.txt";
	/** the app's res/raw/vaction_days (one yyyyMMdd a line: the days Shanghai and Shenzhen are closed) */
	public static final String HOLIDAYS = "/data/vaction_days";
	/** trading days of history before the clock's date */
	public static final int HISTORY_DAYS = 1000;
	/** days of history that minute bars are built for */
	public static final int MINUTE_DAYS = 20;

	public int date;
	public int time;
	public int codeTableVersion;
	public final List<Sec> secs = new ArrayList<Sec>();
	public final Map<String, Sec> byCode = new HashMap<String, Sec>();
	public final List<News> news = new ArrayList<News>();
	public final Set<Integer> holidays = new HashSet<Integer>();

	public static class Sec {
		public String code, name, pinyin, industry;
		public char kind;
		public int dec;
		public double prev, open, high, low, price, amount, totalShares, floatShares, eps;
		public long vol;
		public final Map<String, String> extra = new HashMap<String, String>();
		public final List<String> sectors = new ArrayList<String>();
		List<Bar> days;

		public String market() {
			return code.substring(0, 2);
		}

		/** as the app's Stock.getMarketType(): 0 A share, 1 index, 2 futures, 3 global, 4 sector, 5 HK */
		public int marketType() {
			switch (kind) {
			case 'I':
				return 1;
			case 'Q':
				return 2;
			case 'G':
				return 3;
			case 'K':
				return 4;
			case 'H':
				return 5;
			default:
				return 0;
			}
		}

		/** a price as the wire's scaled int */
		public int p(double v) {
			return (int) Math.round(v * Math.pow(10, dec));
		}

		/** a ratio as a percentage with the price decimals, e.g. 1.23% with dec 2 is 123 */
		public int pct(double part, double whole) {
			return whole == 0 ? 0 : p(part / whole * 100);
		}

		public double x(String key) {
			String v = extra.get(key);
			return v == null ? 0 : Double.parseDouble(v);
		}

		public double pe() {
			return eps > 0 ? price / eps : 0;
		}

		/** turnover in percent of the float */
		public double turnover() {
			return floatShares > 0 ? vol / floatShares : 0;
		}

		/** shares (or index points' units) per hand or lot, for average prices */
		double multiplier() {
			return kind == 'Q' ? (code.contains("TF") ? 10000 : 300) : 100;
		}

		public double avgPrice() {
			if (kind == 'I' || kind == 'K' || kind == 'G' || vol == 0) {
				return (open + high + low + price) / 4;
			}
			return amount * 10000 / (vol * multiplier());
		}

		/** volume traded at the ask: more of it on an up day */
		public long outerVol() {
			return Math.round(vol * (price >= open ? 0.55 : 0.45));
		}

		/** Shanghai and Shenzhen securities belong to the sector of their industry and to those listed by in= */
		public boolean isMember(Sec sector) {
			return sector.kind == 'K' && "ABFD".indexOf(kind) >= 0 && (sector.name.equals(industry) || sectors.contains(sector.code));
		}
	}

	public static class Bar {
		public int key;
		public double o, h, l, c;
		public long vol;
		public double amount;

		Bar(int key, double o, double h, double l, double c, long vol, double amount) {
			this.key = key;
			this.o = o;
			this.h = h;
			this.l = l;
			this.c = c;
			this.vol = vol;
			this.amount = amount;
		}
	}

	public static class News {
		public long id;
		public int type, date, time;
		public final List<String> codes = new ArrayList<String>();
		public final List<Integer> channels = new ArrayList<Integer>();
		public String title, source, author, summary, text;

		public boolean after(int d, int t) {
			return date > d || date == d && time > t;
		}
	}

	/** the lines of a data file on the class path, trimmed, without the empty and "#" ones */
	static List<String> lines(String resource) throws IOException {
		InputStream in = MarketData.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IOException(resource + " is not on the class path");
		}
		List<String> lines = new ArrayList<String>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#")) {
					lines.add(line);
				}
			}
		}
		return lines;
	}

	public static MarketData load() throws IOException {
		MarketData md = new MarketData();
		for (String line : lines(RESOURCE)) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("clock")) {
				md.date = Integer.parseInt(f[1]);
				md.time = Integer.parseInt(f[2]);
			} else if (f[0].equals("codetable")) {
				md.codeTableVersion = Integer.parseInt(f[1]);
			} else if (f[0].equals("S")) {
				Sec s = new Sec();
				s.code = f[1];
				s.name = f[2];
				s.pinyin = f[3];
				s.kind = f[4].charAt(0);
				s.dec = Integer.parseInt(f[5]);
				s.prev = Double.parseDouble(f[6]);
				s.open = Double.parseDouble(f[7]);
				s.high = Double.parseDouble(f[8]);
				s.low = Double.parseDouble(f[9]);
				s.price = Double.parseDouble(f[10]);
				s.vol = Long.parseLong(f[11]);
				s.amount = Double.parseDouble(f[12]);
				s.totalShares = Double.parseDouble(f[13]);
				s.floatShares = Double.parseDouble(f[14]);
				s.eps = Double.parseDouble(f[15]);
				s.industry = f[16];
				for (int i = 17; i < f.length; i++) {
					int eq = f[i].indexOf('=');
					s.extra.put(f[i].substring(0, eq), f[i].substring(eq + 1));
				}
				if (s.extra.containsKey("in")) {
					s.sectors.addAll(Arrays.asList(s.extra.get("in").split(",")));
				}
				md.secs.add(s);
				md.byCode.put(s.code, s);
			} else if (f[0].equals("N")) {
				News n = new News();
				n.id = Long.parseLong(f[1]);
				n.type = Integer.parseInt(f[2]);
				n.date = Integer.parseInt(f[3]);
				n.time = Integer.parseInt(f[4]);
				for (String c : f[5].split(",")) {
					if (!c.isEmpty()) {
						n.codes.add(c);
					}
				}
				for (String c : f[6].split(",")) {
					if (!c.isEmpty()) {
						n.channels.add(Integer.valueOf(c));
					}
				}
				n.title = f[7];
				n.source = f[8];
				n.author = f[9];
				n.summary = f[10];
				n.text = f[11];
				md.news.add(n);
			}
		}
		// newest first
		Collections.sort(md.news, (a, b) -> a.date != b.date ? b.date - a.date : b.time - a.time);
		for (String line : lines(HOLIDAYS)) {
			md.holidays.add(Integer.valueOf(line));
		}
		return md;
	}

	/** a security by its code; "BI475" (a sector code the app sent without its first digit) finds "BI0475" */
	public Sec find(String code) {
		Sec s = byCode.get(code);
		if (s == null && code.startsWith("BI")) {
			for (Sec k : secs) {
				if (k.kind == 'K' && k.code.substring(3).equals(code.substring(2))) {
					return k;
				}
			}
		}
		return s;
	}

	public List<Sec> members(Sec sector) {
		List<Sec> list = new ArrayList<Sec>();
		for (Sec s : secs) {
			if (s.isMember(sector)) {
				list.add(s);
			}
		}
		return list;
	}

	// ---- the trading day

	/** the session's minutes as HHmm: the first range from its start, later ones from their first minute */
	public int[] session(Sec s) {
		int[][] ranges;
		switch (s.marketType()) {
		case 2:
			ranges = new int[][] { { 915, 1130 }, { 1300, 1515 } };
			break;
		case 3:
			ranges = new int[][] { { 930, 1600 } };
			break;
		case 5:
			ranges = new int[][] { { 930, 1200 }, { 1300, 1600 } };
			break;
		default:
			ranges = new int[][] { { 930, 1130 }, { 1300, 1500 } };
		}
		List<Integer> times = new ArrayList<Integer>();
		for (int k = 0; k < ranges.length; k++) {
			int m = ranges[k][0] / 100 * 60 + ranges[k][0] % 100 + (k == 0 ? 0 : 1);
			for (; m <= ranges[k][1] / 100 * 60 + ranges[k][1] % 100; m++) {
				times.add(m / 60 * 100 + m % 60);
			}
		}
		int[] t = new int[times.size()];
		for (int i = 0; i < t.length; i++) {
			t[i] = times.get(i);
		}
		return t;
	}

	/** session minutes up to the clock */
	public int elapsed(Sec s) {
		int n = 0;
		for (int t : session(s)) {
			if (t <= time / 100) {
				n++;
			}
		}
		return n;
	}

	/** today's minute prices up to the clock: open, then the day's low and high, then the price */
	public double[] todayPath(Sec s) {
		return path(s.open, s.high, s.low, s.price, elapsed(s), s.code.hashCode());
	}

	public long[] todayVolumes(Sec s) {
		return split(s.vol, elapsed(s));
	}

	static double[] path(double o, double h, double l, double c, int n, int seed) {
		double[] v = new double[n];
		double[] tt = { 0, 0.25, 0.7, 1 };
		double[] vv = c >= o ? new double[] { o, l, h, c } : new double[] { o, h, l, c };
		for (int i = 0; i < n; i++) {
			double t = n == 1 ? 1 : i / (n - 1.0);
			int seg = t < tt[1] ? 0 : t < tt[2] ? 1 : 2;
			double f = (t - tt[seg]) / (tt[seg + 1] - tt[seg]);
			double base = vv[seg] + (vv[seg + 1] - vv[seg]) * f;
			double wiggle = (h - l) * 0.06 * Math.sin(Math.PI * f) * Math.sin(i * 0.9 + seed);
			v[i] = Math.max(l, Math.min(h, base + wiggle));
		}
		return v;
	}

	/** total spread over n minutes, more at the open and the close */
	static long[] split(long total, int n) {
		long[] v = new long[n];
		double[] w = new double[n];
		double sum = 0;
		for (int i = 0; i < n; i++) {
			double t = n == 1 ? 0 : i / (n - 1.0);
			w[i] = 1 + 3 * (2 * t - 1) * (2 * t - 1);
			sum += w[i];
		}
		long given = 0;
		for (int i = 0; i < n; i++) {
			v[i] = i == n - 1 ? total - given : (long) (total * w[i] / sum);
			given += v[i];
		}
		return v;
	}

	public Bar today(Sec s) {
		return new Bar(date, s.open, s.high, s.low, s.price, s.vol, s.amount);
	}

	// ---- history

	/** trading days (Monday to Friday but the holidays) before the clock's date, oldest first */
	public synchronized List<Bar> history(Sec s) {
		if (s.days == null) {
			Random rnd = new Random(s.code.hashCode());
			Calendar cal = calendar(date);
			double close = s.prev;
			Bar[] days = new Bar[HISTORY_DAYS];
			for (int k = HISTORY_DAYS - 1; k >= 0; k--) {
				do {
					cal.add(Calendar.DAY_OF_MONTH, -1);
				} while (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
						|| holidays.contains(key(cal)));
				double before = close / (1 + (rnd.nextDouble() - 0.5) * 0.05);
				double o = before * (1 + (rnd.nextDouble() - 0.5) * 0.01);
				double h = Math.max(o, close) * (1 + rnd.nextDouble() * 0.012);
				double l = Math.min(o, close) * (1 - rnd.nextDouble() * 0.012);
				long vol = (long) (s.vol * (0.6 + 0.8 * rnd.nextDouble()));
				double amount = s.vol == 0 ? 0 : s.amount * vol / s.vol * close / s.price;
				days[k] = new Bar(key(cal), round(s, o), round(s, h), round(s, l), round(s, close), vol, amount);
				close = before;
			}
			s.days = Collections.unmodifiableList(Arrays.asList(days));
		}
		return s.days;
	}

	/**
	 * Bars of a K-line cycle (1, 5, 15, 30, 60, 120 minutes as 1..6, day 7, week 8, month 9), oldest
	 * first: today's when today is set, else those before today (weeks and months up to yesterday).
	 * Minute bars are keyed by the packed year/month/day/hour/minute of their last minute, the others by
	 * yyyyMMdd of their last day.
	 */
	public List<Bar> bars(Sec s, int cycle, boolean today) {
		if (cycle >= 7) {
			List<Bar> days = today ? Collections.singletonList(today(s)) : history(s);
			return cycle == 7 || today ? days : group(days, cycle == 8);
		}
		int period = new int[] { 1, 1, 5, 15, 30, 60, 120 }[Math.max(0, Math.min(6, cycle))];
		if (today) {
			return minuteBars(s, date, todayPath(s), todayVolumes(s), s.amount, period);
		}
		List<Bar> out = new ArrayList<Bar>();
		List<Bar> days = history(s);
		int n = session(s).length;
		for (int i = Math.max(0, days.size() - MINUTE_DAYS); i < days.size(); i++) {
			Bar d = days.get(i);
			out.addAll(minuteBars(s, d.key, path(d.o, d.h, d.l, d.c, n, s.code.hashCode() + d.key), split(d.vol, n), d.amount, period));
		}
		return out;
	}

	private List<Bar> minuteBars(Sec s, int day, double[] path, long[] vols, double amount, int period) {
		int[] times = session(s);
		long total = 0;
		for (long v : vols) {
			total += v;
		}
		List<Bar> out = new ArrayList<Bar>();
		Bar bar = null;
		for (int i = 0; i < path.length; i++) {
			int b = i == 0 ? 0 : (i - 1) / period;
			int end = Math.min((b + 1) * period, times.length - 1);
			int key = (day / 10000 & 0xfff) << 20 | (day / 100 % 100) << 16 | (day % 100) << 11 | (times[end] / 100) << 6 | times[end] % 100;
			double p = round(s, path[i]);
			if (bar == null || bar.key != key) {
				bar = new Bar(key, p, p, p, p, 0, 0);
				out.add(bar);
			}
			bar.h = Math.max(bar.h, p);
			bar.l = Math.min(bar.l, p);
			bar.c = p;
			bar.vol += vols[i];
			bar.amount += total == 0 ? 0 : amount * vols[i] / total;
		}
		return out;
	}

	private static List<Bar> group(List<Bar> days, boolean week) {
		Map<Integer, Bar> groups = new LinkedHashMap<Integer, Bar>();
		for (Bar d : days) {
			Calendar cal = calendar(d.key);
			int id = d.key / 100;
			if (week) {
				cal.add(Calendar.DAY_OF_MONTH, Calendar.MONDAY - cal.get(Calendar.DAY_OF_WEEK));
				id = key(cal);
			}
			Bar g = groups.get(id);
			if (g == null) {
				groups.put(id, new Bar(d.key, d.o, d.h, d.l, d.c, d.vol, d.amount));
			} else {
				g.key = d.key;
				g.h = Math.max(g.h, d.h);
				g.l = Math.min(g.l, d.l);
				g.c = d.c;
				g.vol += d.vol;
				g.amount += d.amount;
			}
		}
		return new ArrayList<Bar>(groups.values());
	}

	/**
	 * Capital-flow indicator values of a day: kind 0 trend (5017/6000), 1 DDX (5014/6001), 2 DDY
	 * (5015/6002), 3 DDZ and main force (5016/6003).
	 */
	public int[] indicator(Sec s, int day, int kind) {
		Random rnd = new Random(s.code.hashCode() * 31L + day * 7L + kind);
		switch (kind) {
		case 1:
			return new int[] { day, rnd.nextInt(4001) - 2000 };
		case 2:
			return new int[] { day, rnd.nextInt(1001) - 500 };
		case 3:
			return new int[] { day, rnd.nextInt(6001) - 3000, rnd.nextInt(101) };
		default:
			return new int[] { day, rnd.nextInt(10001) - 5000 };
		}
	}

	/** the volume ratio: today's volume against the last five days' average at this time of day */
	public double volumeRatio(Sec s) {
		List<Bar> days = history(s);
		double avg = 0;
		for (int i = days.size() - 5; i < days.size(); i++) {
			avg += days.get(i).vol / 5.0;
		}
		double part = avg * elapsed(s) / session(s).length;
		return part > 0 ? s.vol / part : 0;
	}

	/** the price five minutes before the last one (the price itself before the second minute) */
	public double fiveMinutesAgo(Sec s) {
		double[] p = todayPath(s);
		return p.length < 2 ? s.price : p[Math.max(0, p.length - 6)];
	}

	/** the change of the last five minutes in percent */
	public double speed(Sec s) {
		double before = fiveMinutesAgo(s);
		return (s.price - before) / before * 100;
	}

	/**
	 * 增仓占比 in percent: the mean DDX (1/100 %) of the n trading days that end back days before today
	 */
	public double addedShare(Sec s, int n, int back) {
		List<Bar> days = history(s);
		double sum = 0;
		for (int k = back; k < back + n; k++) {
			sum += indicator(s, k == 0 ? date : days.get(days.size() - k).key, 1)[1];
		}
		return sum / n / 100;
	}

	public boolean hasNotice(String code) {
		for (News n : news) {
			if ((n.type & 2) != 0 && n.codes.contains(code)) {
				return true;
			}
		}
		return false;
	}

	static double round(Sec s, double v) {
		return s.p(v) / Math.pow(10, s.dec);
	}

	static Calendar calendar(int yyyymmdd) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(yyyymmdd / 10000, yyyymmdd / 100 % 100 - 1, yyyymmdd % 100);
		return cal;
	}

	static int key(Calendar cal) {
		return cal.get(Calendar.YEAR) * 10000 + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
	}
}
