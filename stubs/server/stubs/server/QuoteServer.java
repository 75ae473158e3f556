package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import stubs.server.Codec.Reader;
import stubs.server.Codec.Writer;
import stubs.server.MarketData.Bar;
import stubs.server.MarketData.News;
import stubs.server.MarketData.Sec;
import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * Stands in for: the quote servers (every ip:port of NetworkSpeedMeasurement.DEFAULT_SERVER_LIST: lvs1
 * windows on 1862, lvs2 linux on 2860, lvs4 history on 1861) and the info server (lvs3 and
 * EmNetHelper.sDefaultInfoUrl). It takes the binary POST that StructRequest's comment describes, a
 * sequence of blocks [u16 type][u32 length][body], little-endian, decodes each block's request fields
 * and answers one block per packet it knows, computed from {@link MarketData} (data/market.txt).
 * Packets it does not know get no block.
 * Every quote port answers every packet: the app's choice of server only picks the address.
 */
public class QuoteServer implements StandInServer.Handler {

	/** the info server's addresses in the app's server list (lvs3) */
	static final String[][] INFO_SERVERS = { { "203.0.113.3", "80" }, { "203.0.113.10", "80" }, { "203.0.113.19", "80" },
			{ "203.0.113.30", "1864" } };
	/** the quote servers' ports in the app's server list (lvs1 1862, lvs2 2860, lvs4 1861) */
	static final int[] QUOTE_PORTS = { 1861, 1862, 2860 };
	/** bytes of the code table a 2500 reply carries */
	static final int TABLE_CHUNK = 4096;

	private final MarketData md;

	public QuoteServer(MarketData md) {
		this.md = md;
	}

	public void registerOn(StandInServer server) {
		for (int port : QUOTE_PORTS) {
			server.register("203.0.113.*", port, this);
		}
		for (String[] info : INFO_SERVERS) {
			server.register(info[0], Integer.parseInt(info[1]), this);
		}
	}

	@Override
	public Response handle(Request r) {
		if (!"POST".equals(r.method)) {
			return Response.text(405, "the quote and info servers take POSTed packets");
		}
		Reader in = new Reader(r.body);
		Writer out = new Writer();
		while (in.available() >= 6) {
			int type = in.u16();
			byte[] body = in.bytes(in.s32());
			Writer w = new Writer();
			int replyType = answer(type, new Reader(body), w, r);
			if (replyType >= 0) {
				out.u16(replyType).s32(w.size()).bytes(w.toByteArray());
			}
		}
		return new Response(200, "application/octet-stream", out.toByteArray());
	}

	/** Writes the reply to one packet; returns the reply block's type, or -1 for no reply. */
	int answer(int type, Reader in, Writer w, Request r) {
		switch (type) {
		case 5023: // server time
		case 2116: // server time
		case 5051: // date of the minute line
			w.ints(md.date, md.time);
			return type;
		case 5043: // the client's address as the server sees it
			byte[] ip = r.remote.getAddress();
			w.bytes(ip.length == 4 ? ip : new byte[] { 127, 0, 0, 1 });
			return type;
		case 2000:
			search(in.string(), w);
			return type;
		case 2500:
			codeTable(in.s32(), in.s32(), w);
			return type;
		case 3206:
			advanceDecline(w);
			return type;
		case 4203:
			indexBar(in.string(), w);
			return type;
		case 2113:
			return list2113(in, w);
		case 4113:
			in.u8();
			list4113(in.u8(), in.u8(), in.u8(), in.u16(), in.u16(), w);
			return type;
		case 5028:
			list5028(in, w);
			return type;
		case 351: // first login check: the pass is known, permission 0 "free" (the K-line gate stays closed)
			in.s32();
			w.u8(0).s32(in.string().hashCode() & 0x7fffffff).s32(md.date).s32(md.date + 10000).u8(0);
			return type;
		case 352: // login check
			w.u8(0);
			return type;
		case 354: // trial opening: refused
			w.u8(1);
			return type;
		case 20:
			news20(in.s32(), in.s32(), in.s32(), w);
			return type;
		case 21:
			news21(in, w);
			return type;
		case 22:
			news22(in, w);
			return type;
		case 23:
			news23(in, w);
			return type;
		case 24:
			news24(in, w);
			return type;
		case 38: // short type mask, three ints, stock
			int mask38 = in.u16();
			in.bytes(12);
			news38(in.stock(), mask38, w);
			return type;
		}
		Sec s = md.find(in.string());
		if (s == null) {
			return -1;
		}
		switch (type) {
		case 2110:
			quote2110(s, w);
			return type;
		case 2200:
			base2200(s, w);
			return type;
		case 2203:
			quote2203(s, w);
			return type;
		case 2204:
			book2204(s, w);
			return type;
		case 5036:
			futures5036(s, w);
			return type;
		case 5048:
			panel5048(s, w);
			return type;
		case 5049:
			panel5049(s, w);
			return type;
		case 5050:
			panel5050(s, w);
			return type;
		case 2117: // MINUTE LINE: string code, int position - 1, int position
			minuteLine(s, in.s32(), w);
			return type;
		case 6015: // earlier days' minute lines, in the block RespPackage6015 reads
			minuteHistory(s, in.s32(), in.u16(), w);
			return 5017;
		case 4118:
			ticks4118(s, in.s32(), in.u16(), w);
			return type;
		case 5033:
			ticks5033(s, in.s32(), in.u16(), w);
			return type;
		case 5037:
		case 2209:
		case 6007:
			kline(type, s, in.u8(), in.s32(), in.u16(), w);
			return type;
		case 5014:
		case 5015:
		case 5016:
		case 5017:
			indicators(s, type, in.s32(), in.u16(), true, w);
			return type;
		case 6000:
		case 6001:
		case 6002:
		case 6003:
			indicators(s, type, in.s32(), in.u16(), false, w);
			return type;
		}
		return -1;
	}

	// ---- start, search, code table, market summary

	private void search(String query, Writer w) {
		String q = query.trim().toUpperCase(Locale.ROOT);
		List<Sec> hits = new ArrayList<Sec>();
		for (Sec s : md.secs) {
			if (!q.isEmpty() && hits.size() < 30 && (s.code.substring(2).startsWith(q) || s.code.startsWith(q)
					|| s.pinyin.startsWith(q) || s.name.contains(query.trim()))) {
				hits.add(s);
			}
		}
		w.u16(hits.size());
		for (Sec s : hits) {
			w.string(s.code).string(s.name);
		}
	}

	/**
	 * 2500: int version; for a client older than the table also int totalSize, short chunkLength and the
	 * chunk at the requested offset. The table is the UTF-8 text StockTableUpdater.parseFile reads: "SH:"
	 * then "code;name;pinyin;" records. For a client whose version's table is kept in
	 * data/codetable.VERSION.txt the chunks are a bsdiff patch (io.sigpipe:jbsdiff) from that table to this
	 * one, which the client applies with BSPatch; for any other client they are the whole table.
	 */
	private void codeTable(int version, int offset, Writer w) {
		w.s32(md.codeTableVersion);
		if (md.codeTableVersion > version) {
			StringBuilder sb = new StringBuilder();
			String market = "";
			for (Sec s : md.secs) {
				if (!s.market().equals(market)) {
					market = s.market();
					sb.append(market).append(":\n");
				}
				sb.append(s.code.substring(2)).append(';').append(s.name).append(';').append(s.pinyin).append(";\n");
			}
			byte[] file = sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
			String base = "/data/codetable." + version + ".txt";
			if (QuoteServer.class.getResource(base) != null) {
				java.io.ByteArrayOutputStream patch = new java.io.ByteArrayOutputStream();
				try {
					io.sigpipe.jbsdiff.Diff.diff(ForumApiServer.resource(base), file, patch);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				file = patch.toByteArray();
			}
			int from = Math.max(0, Math.min(offset, file.length));
			int n = Math.min(TABLE_CHUNK, file.length - from);
			w.s32(file.length).u16(n).bytes(Arrays.copyOfRange(file, from, from + n));
		}
	}

	/** 3206: for SH then SZ: short up, short flat, short down (A shares), int amount of the index in 10,000 yuan */
	private void advanceDecline(Writer w) {
		for (String m : new String[] { "SH", "SZ" }) {
			int[] c = upFlatDown(m, null);
			Sec index = md.byCode.get(m.equals("SH") ? "SH000001" : "SZ399001");
			w.u16(c[0]).u16(c[1]).u16(c[2]).s32(index == null ? 0 : (long) index.amount);
		}
	}

	/** A shares of a market (or members of a sector) up, flat and down */
	private int[] upFlatDown(String market, Sec sector) {
		int[] c = new int[3];
		for (Sec s : md.secs) {
			if (sector != null ? s.isMember(sector) : s.kind == 'A' && s.market().equals(market)) {
				c[s.price > s.prev ? 0 : s.price == s.prev ? 1 : 2]++;
			}
		}
		return c;
	}

	/**
	 * 4203: ten ints of the requested index (price, previous close, open, high, low, volume, amount, up,
	 * flat, down), then current and previous value (two decimals) of SH000001, SZ399001, SZ399005 (small
	 * and medium board), SZ399006 (ChiNext) and SH000300.
	 */
	private void indexBar(String code, Writer w) {
		Sec s = md.find(code);
		if (s == null) {
			s = md.byCode.get("SH000001");
		}
		int[] c = upFlatDown(s.market(), null);
		w.ints(s.p(s.price), s.p(s.prev), s.p(s.open), s.p(s.high), s.p(s.low), s.vol, (long) s.amount, c[0], c[1], c[2]);
		for (String i : new String[] { "SH000001", "SZ399001", "SZ399005", "SZ399006", "SH000300" }) {
			Sec x = md.byCode.get(i);
			w.ints(x == null ? 0 : Math.round(x.price * 100), x == null ? 0 : Math.round(x.prev * 100));
		}
	}

	// ---- one security

	/**
	 * 2110: short turnover (2 decimals, %), int inner volume, int outer volume, int PE (2 decimals), int
	 * EPS (3 decimals), byte quarter
	 */
	private void quote2110(Sec s, Writer w) {
		w.u16((int) Math.min(32767, Math.round(s.turnover() * 100)));
		w.ints(s.vol - s.outerVol(), s.outerVol(), Math.round(s.pe() * 100), Math.round(s.eps * 1000));
		w.u8(3);
	}

	/** 2200: code, name, byte market type, byte decimals, int minutes of a session, int limit up, int limit down */
	private void base2200(Sec s, Writer w) {
		w.string(s.code).string(s.name).u8(s.marketType()).u8(s.dec);
		w.ints(md.session(s).length, s.p(limit(s, 1)), s.p(limit(s, -1)));
	}

	/** price limits: 10% around the previous close for Shanghai and Shenzhen securities and futures */
	private static double limit(Sec s, int sign) {
		if (s.marketType() == 0) {
			return s.prev * (1 + sign * 0.1);
		}
		if (s.kind == 'Q') {
			return s.x("presettle") * (1 + sign * 0.1);
		}
		return 0;
	}

	/**
	 * 2203: price, volume (hands), amount (10,000 yuan), high, low, open, previous close, total shares
	 * (10,000), order ratio and volume ratio (2 decimals), then SH000001 and SZ399001 now and before (2
	 * decimals).
	 */
	private void quote2203(Sec s, Writer w) {
		w.ints(s.p(s.price), s.vol, (long) s.amount, s.p(s.high), s.p(s.low), s.p(s.open), s.p(s.prev), (long) s.totalShares,
				Math.round(orderRatio(s) * 100), Math.round(md.volumeRatio(s) * 100));
		for (String i : new String[] { "SH000001", "SZ399001" }) {
			Sec x = md.byCode.get(i);
			w.ints(Math.round(x.price * 100), Math.round(x.prev * 100));
		}
	}

	/** five bids below the price and five asks above it: {price, count} from bid 5 to bid 1, then ask 1 to 5 */
	private static int[][] book(Sec s) {
		Random rnd = new Random(s.code.hashCode());
		double tick = Math.pow(10, -s.dec);
		int[][] b = new int[10][];
		for (int k = 0; k < 5; k++) {
			b[4 - k] = new int[] { s.p(s.price - k * tick), 10 + rnd.nextInt(990) };
			b[5 + k] = new int[] { s.p(s.price + (k + 1) * tick), 10 + rnd.nextInt(990) };
		}
		return b;
	}

	/** 委比 in percent */
	private static double orderRatio(Sec s) {
		double bid = 0, ask = 0;
		int[][] b = book(s);
		for (int k = 0; k < 5; k++) {
			bid += b[k][1];
			ask += b[5 + k][1];
		}
		return (bid - ask) / (bid + ask) * 100;
	}

	/** 2204: int previous close, short levels (5), then the book */
	private void book2204(Sec s, Writer w) {
		w.s32(s.p(s.prev)).u16(5);
		for (int[] level : book(s)) {
			w.ints(level[0], level[1]);
		}
	}

	/** 5036: the futures snapshot, 21 ints */
	private void futures5036(Sec s, Writer w) {
		int[][] b = book(s);
		Sec hs300 = md.byCode.get("SH000300");
		w.ints(s.p(s.price), s.pct(s.price - s.prev, s.prev), s.p(s.price - s.prev), s.p(s.avgPrice()), s.p(s.open),
				s.p(limit(s, 1)), s.p(limit(s, -1)), b[5][0], b[5][1], b[4][0], b[4][1], s.vol, (long) s.amount,
				s.vol - s.outerVol(), s.outerVol(), (long) s.x("pos"), (long) (s.x("pos") - s.x("prepos")), s.p(s.x("settle")),
				s.p(s.x("presettle")), Math.round(hs300.price * 100), Math.round(hs300.prev * 100));
	}

	/**
	 * 5048, the stock panel in Package5048's units: prices with the security's decimals, volume ratio
	 * 1/10000, turnover 1/1000 %, PE and net assets 2 decimals, EPS 3, volumes in hands, money in yuan,
	 * shares in 10,000.
	 */
	private void panel5048(Sec s, Writer w) {
		double netAsset = s.eps * 6;
		w.string(s.code).string(s.name);
		w.ints(s.p(s.price), s.p(s.avgPrice()), s.p(s.open), s.p(s.prev), s.p(s.high), s.p(s.low),
				Math.round(md.volumeRatio(s) * 10000), Math.round(s.turnover() * 1000));
		w.largeInt(s.vol).largeInt(Math.round(s.amount * 10000));
		w.ints(s.p(limit(s, 1)), s.p(limit(s, -1)), s.outerVol(), s.vol - s.outerVol(), Math.round(s.pe() * 100));
		w.largeInt(Math.round(s.price * s.floatShares * 10000)).s32(Math.round(s.eps * 1000)).u8(3);
		w.largeInt(Math.round(s.price * s.totalShares * 10000));
		w.ints((long) s.floatShares, (long) s.totalShares, Math.round(s.pe() * 1.1 * 100), Math.round(netAsset * 100),
				netAsset > 0 ? Math.round(s.price / netAsset * 100) : 0);
		w.string(sectorOf(s)).string(s.industry).s32(s.pct(s.price - s.prev, s.prev));
	}

	/** the code of the industry sector a stock belongs to, or "" */
	private String sectorOf(Sec s) {
		for (Sec k : md.secs) {
			if (k.kind == 'K' && k.name.equals(s.industry)) {
				return k.code;
			}
		}
		return "";
	}

	/**
	 * 5049, the index and sector panel: prices with one more decimal than the security's, volume ratio
	 * 1/10000, turnover 1/1000 %, volume in hands and amount in yuan, outer and inner volume, then the
	 * short counts of rising, unchanged and falling members.
	 */
	private void panel5049(Sec s, Writer w) {
		int[] c = s.kind == 'K' ? upFlatDown(null, s) : upFlatDown(s.market(), null);
		w.string(s.code).string(s.name);
		w.ints(s.p(s.price) * 10L, s.p(s.open) * 10L, s.p(s.prev) * 10L, s.p(s.high) * 10L, s.p(s.low) * 10L,
				Math.round(md.volumeRatio(s) * 10000), Math.round(s.turnover() * 1000));
		w.largeInt(s.vol).largeInt(Math.round(s.amount * 10000));
		w.ints(s.outerVol(), s.vol - s.outerVol());
		w.u16(c[0]).u16(c[1]).u16(c[2]);
	}

	/**
	 * 5050, the futures panel: price, open, previous close, high, low, volume and amount (yuan) as large
	 * numbers, inner and outer volume, open interest and its change (with the price decimals, as
	 * RespPackage5050 divides them), settlement, previous settlement, SH000300 now and before.
	 */
	private void panel5050(Sec s, Writer w) {
		Sec hs300 = md.byCode.get("SH000300");
		double scale = Math.pow(10, s.dec);
		w.ints(s.p(s.price), s.p(s.open), s.p(s.prev), s.p(s.high), s.p(s.low));
		w.largeInt(s.vol).largeInt(Math.round(s.amount * 10000));
		w.ints(s.vol - s.outerVol(), s.outerVol(), Math.round(s.x("pos") * scale), Math.round((s.x("pos") - s.x("prepos")) * scale),
				s.p(s.x("settle")), s.p(s.x("presettle")), Math.round(hs300.price * 100), Math.round(hs300.prev * 100));
	}

	// ---- minute lines

	/**
	 * 2117 (MinuteController parses it): int minutes so far today, int index of the first row, short
	 * session open and close (HHmm), short n, n rows from the requested position of minuteRows.
	 */
	private void minuteLine(Sec s, int from, Writer w) {
		int[] times = md.session(s);
		long[][] rows = minuteRows(s, times, md.todayPath(s), md.todayVolumes(s));
		int start = Math.max(0, Math.min(from, rows.length));
		w.s32(rows.length).s32(start).u16(times[0]).u16(times[times.length - 1]).u16(rows.length - start);
		for (int i = start; i < rows.length; i++) {
			w.ints(rows[i]);
		}
	}

	/**
	 * 6015, the minute lines of the days before a date (0 or less: today): string code, short days, per
	 * day, oldest first, int date, short n and n minuteRows.
	 */
	private void minuteHistory(Sec s, int before, int count, Writer w) {
		List<Bar> days = new ArrayList<Bar>();
		for (Bar d : md.history(s)) {
			if (before <= 0 || d.key < before) {
				days.add(d);
			}
		}
		days = days.subList(Math.max(0, days.size() - count), days.size());
		int[] times = md.session(s);
		w.string(s.code).u16(days.size());
		for (Bar d : days) {
			double[] path = MarketData.path(d.o, d.h, d.l, d.c, times.length, s.code.hashCode() + d.key);
			long[][] rows = minuteRows(s, times, path, MarketData.split(d.vol, times.length));
			w.s32(d.key).u16(rows.length);
			for (long[] row : rows) {
				w.ints(row);
			}
		}
	}

	/**
	 * Minute rows {HHmm, price, average price, volume, cumulative volume (futures: open interest)}, prices
	 * with one decimal more than the security's, the average weighted by volume (by minute when there is
	 * no volume).
	 */
	private static long[][] minuteRows(Sec s, int[] times, double[] path, long[] vols) {
		double scale = Math.pow(10, s.dec + 1);
		long[][] rows = new long[path.length][];
		double sum = 0;
		long cum = 0;
		for (int i = 0; i < path.length; i++) {
			cum += vols[i];
			sum += path[i] * (cum > 0 ? vols[i] : 1);
			double avg = sum / (cum > 0 ? cum : i + 1);
			long col4 = s.kind == 'Q' ? Math.round(s.x("prepos") + (s.x("pos") - s.x("prepos")) * (i + 1) / path.length) : cum;
			rows[i] = new long[] { times[i], Math.round(path[i] * scale), Math.round(avg * scale), vols[i], col4 };
		}
		return rows;
	}

	// ---- ticks

	/** today's ticks, one a minute up to the clock: {HHmmss, price, volume (hands), flag (1 buy, 2 sell)} */
	private List<long[]> ticks(Sec s) {
		int[] times = md.session(s);
		double[] path = md.todayPath(s);
		long[] vols = md.todayVolumes(s);
		List<long[]> t = new ArrayList<long[]>();
		for (int i = 0; i < path.length; i++) {
			int flag = i == 0 || s.p(path[i]) >= s.p(path[i - 1]) ? 1 : 2;
			t.add(new long[] { times[i] * 100L + (i == 0 ? 0 : i * 37 % 60), s.p(path[i]), vols[i], flag });
		}
		return t;
	}

	/** start -1: the last len ticks; else len ticks from index start (0 the first of the day) */
	private static <T> List<T> window(List<T> all, int start, int len) {
		int from = start < 0 ? Math.max(0, all.size() - len) : Math.min(start, all.size());
		return all.subList(from, Math.min(all.size(), from + Math.max(0, len)));
	}

	/** 4118: int previous close, int tick count of the day, short n, n x {time, price, flag << 30 | volume, volume} */
	private void ticks4118(Sec s, int start, int len, Writer w) {
		List<long[]> all = ticks(s);
		List<long[]> page = window(all, start, len);
		w.ints(s.p(s.prev), all.size()).u16(page.size());
		for (long[] t : page) {
			w.ints(t[0], t[1], t[3] << 30 | t[2], t[2]);
		}
	}

	/** 5033, futures ticks: int previous close, int open, short n, n x {time, price, flag << 30 | volume, open interest change} */
	private void ticks5033(Sec s, int start, int len, Writer w) {
		List<long[]> page = window(ticks(s), start, len);
		w.ints(s.p(s.prev), s.p(s.open)).u16(page.size());
		for (long[] t : page) {
			w.ints(t[0], t[1], t[3] << 30 | t[2], (t[0] / 100 % 7) - 3);
		}
	}

	// ---- K-lines and indicators

	/**
	 * 5037 (today, Shanghai/Shenzhen), 2209 (today, others), 6007 (history); request: code, byte cycle,
	 * int position (bars back from the newest), short count, byte adjustment (the data has no dividends).
	 * 6007: byte 0, byte decimals, int bars in all, short n, n x 8 ints; 5037: short n, byte decimals, n x
	 * 8 ints; 2209 the same with 7 ints: key, open, high, low, close, volume (hands, packed; 6007's months in
	 * 10,000 hands, as KLineFragment reads them), amount (10,000 yuan), turnover (2 decimals, %). Bar
	 * prices carry the decimals the app scales live prices to: 4 at 3 decimals, else 2 more (3 more for
	 * futures).
	 */
	private void kline(int type, Sec s, int cycle, int position, int count, Writer w) {
		List<Bar> all = md.bars(s, cycle, type != 6007);
		int end = Math.max(0, all.size() - Math.max(0, position));
		List<Bar> page = all.subList(Math.max(0, end - count), end);
		int dec = s.dec == 3 ? 4 : s.dec + (s.marketType() == 2 ? 3 : 2);
		double k = Math.pow(10, dec);
		if (type == 6007) {
			w.u8(0).u8(dec).s32(all.size()).u16(page.size());
		} else {
			w.u16(page.size()).u8(dec);
		}
		for (Bar b : page) {
			long vol = type == 6007 && cycle == 9 ? Math.round(b.vol / 10000.0) : b.vol;
			w.ints(b.key, Math.round(b.o * k), Math.round(b.h * k), Math.round(b.l * k), Math.round(b.c * k), Codec.packLarge(vol), Math.round(b.amount));
			if (type != 2209) {
				w.s32(s.floatShares > 0 ? Math.round(b.vol / s.floatShares * 100) : 0);
			}
		}
	}

	/**
	 * Today's (5014 DDX, 5015 DDY, 5016 DDZ, 5017 trend: one row, today) or earlier days' (6001, 6002,
	 * 6003, 6000: count rows back from position) indicator rows: short n, n x {date, value[, value]}.
	 */
	private void indicators(Sec s, int type, int position, int count, boolean today, Writer w) {
		int kind = type % 1000 == 17 || type % 1000 == 0 ? 0 : today ? type - 5013 : type - 6000;
		List<Integer> days = new ArrayList<Integer>();
		if (today) {
			if (position == 0 && count > 0) {
				days.add(md.date);
			}
		} else {
			List<Bar> all = md.history(s);
			int end = Math.max(0, all.size() - Math.max(0, position));
			for (Bar b : all.subList(Math.max(0, end - count), end)) {
				days.add(b.key);
			}
		}
		w.u16(days.size());
		for (int day : days) {
			for (int v : md.indicator(s, day, kind)) {
				w.s32(v);
			}
		}
	}

	// ---- lists

	/**
	 * Field ids of 4113 and 5028 (their sort fields and 5028's value fields; the column headers of
	 * SelfStockFragment, FragmentGlobalStock and FragmentHKMarket name them) and their values. Money in
	 * 10,000 yuan, shares in 10,000 (24 and 61, longs on the wire, in shares), volumes in hands,
	 * percentages, ratios and per-share values with the price decimals.
	 */
	long value(Sec s, int id) {
		switch (id) {
		case 3:
			return s.p(s.price);
		case 4:
			return s.pct(s.price - s.prev, s.prev);
		case 5:
			return s.p(s.price - s.prev);
		case 6:
			return book(s)[4][0];
		case 7:
			return book(s)[5][0];
		case 9:
			return s.vol;
		case 10: // the last trade's volume, its direction (1 buy, 2 sell) in the top two bits
			List<long[]> t = ticks(s);
			return t.isEmpty() ? 0 : t.get(t.size() - 1)[3] << 30 | t.get(t.size() - 1)[2];
		case 11:
			return (long) s.amount;
		case 12:
			return s.p(s.pe());
		case 13:
		case 173:
			return s.p(md.speed(s));
		case 14:
			return s.p(s.turnover());
		case 15:
			return s.p(md.volumeRatio(s));
		case 16:
			return s.p(s.prev);
		case 17:
			return s.p(s.open);
		case 18:
			return s.p(s.high);
		case 19:
			return s.p(s.low);
		case 20:
			return s.pct(s.high - s.low, s.prev);
		case 21:
			return s.eps > 0 ? s.p(s.price / (s.eps * 6)) : 0;
		case 22:
			return (long) s.totalShares;
		case 23:
			return Math.round(s.price * s.totalShares);
		case 24:
			return Math.round(s.floatShares * 10000);
		case 61:
			return s.kind == 'A' ? Math.round(s.floatShares * 10000) : 0;
		case 25:
			return Math.round(s.price * s.floatShares);
		case 26:
			return s.outerVol();
		case 27:
			return s.vol - s.outerVol();
		case 32:
			return s.p(s.eps);
		case 33:
			return s.eps > 0 ? s.p(100 / 6.0) : 0;
		case 39:
			return s.p(s.eps * 6);
		case 40:
			return md.date / 10000 * 10000 - 10000 + 930;
		case 174:
			return s.p(s.price - md.fiveMinutesAgo(s));
		case 176:
			return s.p(orderRatio(s));
		case 179:
			return (long) (s.x("pos") - s.x("prepos"));
		case 183:
			return s.p(s.avgPrice());
		}
		if (id >= 62 && id <= 77) {
			return addedRank(s, new int[] { 1, 3, 5, 10 }[(id - 62) / 4], (id - 62) % 4);
		} else if (id >= 78 && id <= 91 || id >= 167 && id <= 170) {
			return flow(s, id);
		}
		return finance(s, id);
	}

	/** 增仓排名 of n days: item 0 the added share (%), 1 the rank among its kind, 2 the rank's change, 3 the gain (%) */
	private long addedRank(Sec s, int n, int item) {
		if (item == 3) {
			List<Bar> days = md.history(s);
			double before = days.get(days.size() - n).c;
			return s.pct(s.price - before, before);
		}
		return item == 0 ? s.p(md.addedShare(s, n, 0)) : item == 1 ? rank(s, n, 0) : rank(s, n, 1) - rank(s, n, 0);
	}

	/** rank (1 the highest) by the added share of n days that end back days before today */
	private int rank(Sec s, int n, int back) {
		double v = md.addedShare(s, n, back);
		int r = 1;
		for (Sec o : md.secs) {
			r += o.kind == s.kind && md.addedShare(o, n, back) > v ? 1 : 0;
		}
		return r;
	}

	/**
	 * 资金流向 (10,000 yuan, net share in %): 78 main force net (super and big orders), 79 opening auction
	 * (the first minute's part of the amount, signed by the open against the previous close), then in, out, net and
	 * net share of super (80-83), big (167-170), middle (84-87) and small (88-91) orders. The day's amount
	 * is split among the classes; each class buys the outer share of its part, tilted per security.
	 */
	private long flow(Sec s, int id) {
		if (id == 78) {
			return flow(s, 82) + flow(s, 169);
		} else if (id == 79) {
			long[] v = md.todayVolumes(s);
			return v.length == 0 || s.vol == 0 ? 0 : Math.round(s.amount * v[0] / s.vol * Math.signum(s.open - s.prev));
		}
		int cls = id >= 167 ? 1 : id >= 88 ? 3 : id >= 84 ? 2 : 0;
		double part = s.amount * new double[] { 0.2, 0.25, 0.3, 0.25 }[cls];
		double tilt = (new Random(s.code.hashCode() + cls).nextDouble() - 0.5) * 0.2;
		double in = part * ((double) s.outerVol() / Math.max(1, s.vol) + tilt);
		double[] v = { in, part - in, 2 * in - part, s.amount > 0 ? (2 * in - part) / s.amount * 100 : 0 };
		int item = (id >= 167 ? id - 167 : id - 80) % 4;
		return item == 3 ? s.p(v[3]) : Math.round(v[item]);
	}

	/**
	 * 财务数据 of A and B shares, from the EPS and shares of market.txt: net profit EPS x shares, equity
	 * six times it, margins, growth and the debt ratio (financial industries higher) drawn per
	 * security. Money in 10,000 yuan, shares 47 and 52 in 10,000, 53 in shares; 34 the listing date.
	 */
	private long finance(Sec s, int id) {
		if ("AB".indexOf(s.kind) < 0 || s.eps <= 0) {
			return 0;
		}
		Random r = new Random(s.code.hashCode() * 17L);
		double margin = 0.08 + 0.3 * r.nextDouble(), growth = (r.nextDouble() - 0.3) * 40, profitGrowth = (r.nextDouble() - 0.3) * 50;
		double debt = "银行 保险 券商信托".contains(s.industry) ? 0.85 + 0.07 * r.nextDouble() : 0.3 + 0.4 * r.nextDouble();
		double profit = s.eps * s.totalShares, equity = profit * 6, assets = equity / (1 - debt), debts = assets - equity;
		switch (id) {
		case 34:
			return (long) s.x("list");
		case 35:
			return Math.round(equity);
		case 36:
			return s.p(100 - debt * 100);
		case 37:
			return s.p(profitGrowth);
		case 38:
			return s.p(equity * 0.4 / s.totalShares);
		case 41:
			return s.p(margin * 180 + 10);
		case 42:
			return s.p(growth);
		case 43:
			return s.p(debt * 100);
		case 44:
			return Math.round(debts * 0.4);
		case 45:
			return Math.round(equity * 0.4);
		case 46:
			return Math.round(assets * 0.2);
		case 47: // the Hong Kong line of the same name
			for (Sec h : md.secs) {
				if (h.kind == 'H' && h.name.equals(s.name)) {
					return Math.round(h.totalShares);
				}
			}
			return 0;
		case 48:
			return Math.round(profit);
		case 50:
			return Math.round(debts * 0.6);
		case 51:
			return Math.round(assets * 0.5);
		case 52:
			return s.kind == 'B' ? Math.round(s.floatShares) : 0;
		case 53:
			return Math.round(5000 + 30000 * r.nextDouble());
		case 56:
			return Math.round(assets * 0.03);
		case 58:
			return Math.round(profit / margin);
		case 59:
			return Math.round(debts);
		case 60:
			return Math.round(assets);
		case 144:
			return s.p(equity * 0.35 / s.totalShares);
		case 189:
			return Math.round(profit / 0.8 * 0.05);
		case 190:
			return Math.round(profit / 0.8 * 0.97);
		case 191:
			return Math.round(profit / 0.8);
		case 192:
			return Math.round(equity * 0.35);
		}
		return 0;
	}

	String text(Sec s, int id) {
		return id == 1 ? s.code : id == 2 ? s.name : id == 8 ? s.industry : "";
	}

	/** 2113's own sort field ids (SelfStockHelp and SelfStockFragment row 0) as 4113/5028 ids */
	static final Map<Integer, Integer> SORT_2113 = new LinkedHashMap<Integer, Integer>();

	static {
		int[][] pairs = { { 1, 4 }, { 4, 3 }, { 5, 9 }, { 7, 14 }, { 8, 12 }, { 15, 13 }, { 16, 5 }, { 21, 18 }, { 22, 19 },
				{ 23, 23 }, { 24, 25 } };
		for (int[] p : pairs) {
			SORT_2113.put(p[0], p[1]);
		}
	}

	/**
	 * The securities of a list range (PadRankingListActivity, PadHSIndexActivity, PadHSBKActivity,
	 * PadGlobalStockActivity, PadHKMarketActivity, PadGZQHListActivity): 1 A shares, 2 SH A, 3 SZ A, 4
	 * small and medium board, 5 ChiNext, 6 SH B, 15 SZ B, 9 SH funds, 16 SZ funds, 17 SH bonds, 18 SZ
	 * bonds, 8 indices, 14 sectors, 11 global indices, 12 Hong Kong, 13 stock index futures, 24 treasury
	 * futures, 102 A shares (popularity).
	 */
	List<Sec> members(int range) {
		List<Sec> list = new ArrayList<Sec>();
		for (Sec s : md.secs) {
			String m = s.market(), c = s.code.substring(2);
			boolean in;
			switch (range) {
			case 1:
			case 102:
				in = s.kind == 'A';
				break;
			case 2:
			case 3:
				in = s.kind == 'A' && m.equals(range == 2 ? "SH" : "SZ");
				break;
			case 4:
			case 5:
				in = s.kind == 'A' && m.equals("SZ") && c.startsWith(range == 4 ? "002" : "300");
				break;
			case 6:
			case 15:
				in = s.kind == 'B' && m.equals(range == 6 ? "SH" : "SZ");
				break;
			case 9:
			case 16:
				in = s.kind == 'F' && m.equals(range == 9 ? "SH" : "SZ");
				break;
			case 17:
			case 18:
				in = s.kind == 'D' && m.equals(range == 17 ? "SH" : "SZ");
				break;
			case 8:
				in = s.kind == 'I';
				break;
			case 14:
				in = s.kind == 'K';
				break;
			case 11:
				in = s.kind == 'G';
				break;
			case 12:
				in = s.kind == 'H';
				break;
			case 13:
			case 24:
				in = s.kind == 'Q' && c.startsWith(range == 13 ? "IF" : "TF");
				break;
			default:
				in = false;
			}
			if (in) {
				list.add(s);
			}
		}
		return list;
	}

	/** sorted by a 4113/5028 field (0: as given), sortType 1 ascending, else descending; then start and count */
	List<Sec> sortPage(List<Sec> list, final int field, int sortType, int start, int count) {
		List<Sec> sorted = new ArrayList<Sec>(list);
		if (field != 0) {
			Comparator<Sec> by = field == 1 || field == 2 || field == 8 ? Comparator.comparing((Sec s) -> text(s, field))
					: Comparator.comparingLong((Sec s) -> value(s, field) & (field == 10 ? 0x3fffffffL : -1L));
			Collections.sort(sorted, sortType == 1 ? by : by.reversed());
		}
		int from = Math.max(0, Math.min(start, sorted.size()));
		return sorted.subList(from, Math.min(sorted.size(), from + Math.max(0, count)));
	}

	/**
	 * 2113, two request forms: a list (byte 1 or 0, byte range, byte sort field, byte sort type, short
	 * start, short count[, byte filter]) or given codes (byte range, byte sort field, byte sort type, short
	 * start, short count, short n, n codes). Ranges as ReqPackage2113 names them: 1 and 3 A shares, 4
	 * indices, 5 sectors; and 13, 24 the futures lists. Reply: short n, n records, short total; range 5
	 * has the short records of RespPackage2113.getPackage2113Type5 (code, name, decimals, price, rate,
	 * change). Lists 102 and 35 are answered with a 4113 block, as FragmentGlobalStock parses them.
	 */
	private int list2113(Reader in, Writer w) {
		List<Sec> list;
		int range, sortField, sortType, start, count;
		if (in.available() <= 9) {
			in.u8();
			range = in.u8();
			sortField = in.u8();
			sortType = in.u8();
			start = in.u16();
			count = in.u16();
			if (range == 102 || range == 35) {
				list4113(range, sortField, sortType, start, count, w);
				return 4113;
			}
			list = members(range == 1 || range == 3 ? 1 : range == 4 ? 8 : range == 5 ? 14 : range);
		} else {
			range = in.u8();
			sortField = in.u8();
			sortType = in.u8();
			start = in.u16();
			count = in.u16();
			int n = in.u16();
			list = new ArrayList<Sec>();
			for (int i = 0; i < n; i++) {
				Sec s = md.find(in.string());
				if (s != null) {
					list.add(s);
				}
			}
		}
		Integer field = SORT_2113.get(sortField);
		List<Sec> page = sortPage(list, field == null ? 0 : field, sortType, start, count);
		w.u16(page.size());
		for (Sec s : page) {
			w.string(s.code).string(s.name).u8(s.dec);
			if (range == 5) {
				w.ints(s.p(s.price), value(s, 4), value(s, 5));
				continue;
			}
			w.u8(md.hasNotice(s.code) ? 1 : 0).ints(s.p(s.price), value(s, 4), value(s, 5));
			if (s.kind == 'Q') {
				// futures records (RespPackage2113.getPackage2113GZQH: previous close, daily open-interest change,
				// open interest, previous settlement)
				w.ints(s.p(s.prev), (long) (s.x("pos") - s.x("prepos")), (long) s.x("pos"), s.p(s.x("presettle")));
			} else {
				w.ints(value(s, 14), s.vol);
			}
			w.ints(s.p(s.high), s.p(s.low));
			if (s.kind != 'Q') {
				w.ints(value(s, 13), value(s, 12));
			}
			w.s32((long) s.amount);
		}
		w.u16(list.size());
		return 2113;
	}

	/** 4113: byte 0, byte range, short total, short n, n records of 137 bytes (RespPackage4113) */
	private void list4113(int range, int sortField, int sortType, int start, int count, Writer w) {
		List<Sec> list = members(range);
		List<Sec> page = sortPage(list, sortField, sortType, start, count);
		w.u8(0).u8(range).u16(list.size()).u16(page.size());
		for (Sec s : page) {
			w.fixed(s.code, 8).fixed(s.name, 12).u8(s.dec);
			w.ints(value(s, 3), value(s, 4), value(s, 5), value(s, 6), value(s, 7));
			w.fixed(s.industry, 12);
			w.ints(s.vol, value(s, 10) & 0x3fffffff, (long) s.amount, value(s, 14), value(s, 12), value(s, 20));
			w.ints(value(s, 16), value(s, 17), value(s, 18), value(s, 19), value(s, 15), value(s, 13));
			w.s64(value(s, 25) * 10000);
			w.ints(value(s, 26), value(s, 27), value(s, 176), value(s, 22), Math.round(s.floatShares), value(s, 32), value(s, 23));
		}
	}

	/**
	 * 5028 (ReqPackage5028): byte range (0: the given codes; 10: members of the given sectors), byte sort
	 * field, byte sort type, short start, short count, byte filter (for range 14 the sector kind: 1 region,
	 * 2 industry, 3 concept), byte id kind (0 byte ids, 1 short ids), byte n, n ids, short m, m codes.
	 * Reply: byte 0, byte id kind, byte n, the ids, short start, short records; each record byte decimals,
	 * string code, string name, then one int per id in request order (ids 24 and 61 longs; the market values 23
	 * and 25 in 10,000 yuan, which also reads right as StructResponse.readLargeInt; id 8 its 12 bytes of
	 * text, as RespPackage5028 reads it; other text ids give 0); after the
	 * records short total (the size of the whole list, which the paged lists of FragmentRankingList read).
	 */
	private void list5028(Reader in, Writer w) {
		int range = in.u8(), sortField = in.u8(), sortType = in.u8(), start = in.u16(), count = in.u16(), filter = in.u8();
		int idKind = in.u8();
		int[] ids = new int[in.u8()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = idKind == 0 ? in.u8() : in.u16();
		}
		List<Sec> list = new ArrayList<Sec>();
		for (int i = in.u16(); i > 0; i--) {
			Sec s = md.find(in.string());
			if (s != null && range == 10) {
				list.addAll(md.members(s));
			} else if (s != null) {
				list.add(s);
			}
		}
		if (range != 0 && range != 10) {
			list = members(range);
			if (range == 14 && filter > 0) {
				List<Sec> kind = new ArrayList<Sec>();
				for (Sec s : list) {
					if (s.x("bk") == filter) {
						kind.add(s);
					}
				}
				list = kind;
			}
		}
		List<Sec> page = sortPage(list, sortField, sortType, start, count);
		w.u8(0).u8(idKind).u8(ids.length);
		for (int id : ids) {
			if (idKind == 0) {
				w.u8(id);
			} else {
				w.u16(id);
			}
		}
		w.u16(start).u16(page.size());
		for (Sec s : page) {
			w.u8(s.dec).string(s.code).string(s.name);
			for (int id : ids) {
				if (id == 24 || id == 61) {
					w.s64(value(s, id));
				} else if (id == 8) {
					w.fixed(s.industry, 12);
				} else if (id == 23 || id == 25) {
					w.largeInt(value(s, id));
				} else {
					w.s32(value(s, id));
				}
			}
		}
		w.u16(list.size());
	}

	// ---- info server

	private List<News> newsOf(String code, int typeMask) {
		List<News> list = new ArrayList<News>();
		for (News n : md.news) {
			boolean type = typeMask == 0 || (n.type & typeMask) != 0;
			boolean about = n.codes.contains(code) || (typeMask & 64) != 0 && (n.type & 64) != 0 && n.codes.isEmpty();
			if (type && about) {
				list.add(n);
			}
		}
		return list;
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, Math.min(all.size(), page * size));
		return all.subList(from, Math.min(all.size(), from + Math.max(0, size)));
	}

	/** 20, a news-centre channel: int channel, int page (from 0), int size -> int n, records */
	private void news20(int channel, int page, int size, Writer w) {
		List<News> list = new ArrayList<News>();
		for (News n : md.news) {
			if (n.channels.contains(channel)) {
				list.add(n);
			}
		}
		list = page(list, page, size);
		w.s32(list.size());
		for (News n : list) {
			w.s32(n.id).fixed(n.title, 60, "GB2312").fixed(n.source, 30, "GB2312").fixed(n.author, 30, "GB2312");
			w.ints(n.date, n.time).fixed(n.summary, 200, "GB2312").fixed(String.valueOf(n.id), 25, "GB2312");
		}
	}

	/**
	 * 21, a security's news, notices or reports: stock, [short type mask: 1 news, 64 market news, 2
	 * notices, 16 reports], int page (from 0), int size -> int n, records
	 */
	private void news21(Reader in, Writer w) {
		String code = in.stock();
		int mask = in.available() >= 10 ? in.u16() : 0;
		List<News> list = page(newsOf(code, mask), in.s32(), in.s32());
		w.s32(list.size());
		for (News n : list) {
			w.s64(n.id).stock(code).fixed(n.title, 60, "GB2312").fixed(n.source, 30, "GB2312").fixed(n.author, 30, "GB2312");
			w.ints(n.date, n.time).u8(1);
		}
	}

	/** 22, headlines about some stocks: short type mask, short count, int n, n stocks -> int n, records */
	private void news22(Reader in, Writer w) {
		int mask = in.u16(), count = in.u16(), n = in.s32();
		Map<Long, String> items = new LinkedHashMap<Long, String>();
		for (int i = 0; i < n; i++) {
			String code = in.stock();
			for (News item : newsOf(code, mask)) {
				if (!items.containsKey(item.id)) {
					items.put(item.id, code);
				}
			}
		}
		List<News> list = new ArrayList<News>();
		for (News item : md.news) {
			if (items.containsKey(item.id) && list.size() < count) {
				list.add(item);
			}
		}
		w.s32(list.size());
		for (News item : list) {
			w.s64(item.id).stock(items.get(item.id)).fixed(item.title, 60).fixed(item.source, 30).fixed(item.author, 30);
			w.ints(item.date, item.time);
		}
	}

	/** the codes of 23 and 24: int n and n stocks, or (23's one-code form) a stock and a short count */
	private static List<String> codes(Reader in, int[] limit) {
		List<String> codes = new ArrayList<String>();
		if (in.available() == 10) {
			codes.add(in.stock());
			limit[0] = in.u16();
		} else {
			for (int i = in.s32(); i > 0; i--) {
				codes.add(in.stock());
			}
		}
		return codes;
	}

	/** 23, news about some stocks since a date and time: int date, int time, codes -> int n, records */
	private void news23(Reader in, Writer w) {
		int date = in.s32(), time = in.s32();
		int[] limit = { 50 };
		List<String> codes = codes(in, limit);
		List<Object[]> list = new ArrayList<Object[]>();
		for (News n : md.news) {
			for (String code : codes) {
				if (n.codes.contains(code) && n.after(date, time) && list.size() < limit[0]) {
					list.add(new Object[] { n, code });
					break;
				}
			}
		}
		w.s32(list.size());
		for (Object[] e : list) {
			News n = (News) e[0];
			w.s64(n.id).u16(n.type).stock((String) e[1]).fixed(n.title, 60, "GB2312").fixed(n.source, 30, "GB2312")
					.fixed(n.author, 30, "GB2312").ints(n.date, n.time).u8(1);
		}
	}

	/**
	 * 24, which stocks have notices since a date and time: int date, int time, int n, n stocks -> int k,
	 * k x {stock, int notices} for the stocks that have any
	 */
	private void news24(Reader in, Writer w) {
		int date = in.s32(), time = in.s32();
		Writer items = new Writer();
		int k = 0;
		for (String code : codes(in, new int[1])) {
			int notices = 0;
			for (News n : md.news) {
				notices += (n.type & 2) != 0 && n.codes.contains(code) && n.after(date, time) ? 1 : 0;
			}
			if (notices > 0) {
				items.stock(code).s32(notices);
				k++;
			}
		}
		w.s32(k).bytes(items.toByteArray());
	}

	/**
	 * 38, the items of some types about one stock, newest first: short type mask, int, int, int, stock ->
	 * int n, n x {long id, int type, title, source, author, date, time, byte, stock}
	 */
	private void news38(String code, int mask, Writer w) {
		List<News> list = page(newsOf(code, mask), 0, 20);
		w.s32(list.size());
		for (News n : list) {
			w.s64(n.id).s32(n.type).fixed(n.title, 60).fixed(n.source, 30).fixed(n.author, 30).ints(n.date, n.time).u8(1).stock(code);
		}
	}
}
