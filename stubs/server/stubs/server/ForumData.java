package stubs.server;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stands in for: the forum's database behind the forum API (see ForumApiServer). Loads data/forum.txt
 * (its header describes the records: users, bars, posts, replies, follows and collections) and keeps
 * in memory what is posted, replied, forwarded, followed, collected and uploaded while it runs.
 * Every method is synchronized; lists handed out are copies.
 */
public class ForumData {

	public static final String RESOURCE = "/data/forum.txt";

	public static class User {
		public String uid, name, nick, gender, province, city, vUser, ip, intro;
		/** an uploaded avatar, or null */
		public byte[] face;
	}

	public static class Bar {
		public String code, name;
		public int fans;

		/** topic bars have codes of letters, stock bars 6 digits; szzs is the bar of the index 上证指数 */
		public boolean isTopic() {
			return !code.matches("\\d+") && !code.equals("szzs");
		}
	}

	public static class Post {
		public int id, type, top, source, clicks;
		public String bar, uid, time, pics, title, text;
	}

	public static class Reply {
		public int id, post, parent;
		public String uid, time, text;
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Bar> bars = new LinkedHashMap<String, Bar>();
	/** ascending ids */
	private final List<Post> posts = new ArrayList<Post>();
	private final List<Reply> replies = new ArrayList<Reply>();
	/** the users' watch lists in the sync service's code form (600519ST), shared with SyncServer */
	private final Map<String, List<String>> followBars = new HashMap<String, List<String>>();
	private final Map<String, List<String>> followUsers = new HashMap<String, List<String>>();
	private final Map<String, List<Integer>> collectPosts = new HashMap<String, List<Integer>>();
	private final Map<String, List<String>> collectThemes = new HashMap<String, List<String>>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
	private long clock;

	public static ForumData load() throws IOException {
		ForumData d = new ForumData();
		for (String line : MarketData.lines(RESOURCE)) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("now")) {
				try {
					d.clock = d.format.parse(f[1]).getTime();
				} catch (ParseException e) {
					throw new IOException("bad clock: " + line);
				}
			} else if (f[0].equals("U")) {
				User u = new User();
				u.uid = f[1];
				u.name = f[2];
				u.nick = f[3];
				u.gender = f[4];
				u.province = f[5];
				u.city = f[6];
				u.vUser = f[7];
				u.ip = f[8];
				u.intro = f[9];
				d.users.put(u.uid, u);
			} else if (f[0].equals("B")) {
				Bar b = new Bar();
				b.code = f[1];
				b.name = f[2];
				b.fans = Integer.parseInt(f[3]);
				d.bars.put(b.code, b);
			} else if (f[0].equals("P")) {
				Post p = new Post();
				p.id = Integer.parseInt(f[1]);
				p.bar = f[2];
				p.uid = f[3];
				p.time = f[4];
				p.type = Integer.parseInt(f[5]);
				p.top = Integer.parseInt(f[6]);
				p.source = Integer.parseInt(f[7]);
				p.clicks = Integer.parseInt(f[8]);
				p.pics = f[9];
				p.title = f[10];
				p.text = f[11];
				d.posts.add(p);
			} else if (f[0].equals("R")) {
				Reply rp = new Reply();
				rp.id = Integer.parseInt(f[1]);
				rp.post = Integer.parseInt(f[2]);
				rp.uid = f[3];
				rp.time = f[4];
				rp.parent = Integer.parseInt(f[5]);
				rp.text = f[6];
				d.replies.add(rp);
			} else if (f[0].equals("FB")) {
				List<String> codes = new ArrayList<String>();
				for (String bar : split(f[2])) {
					codes.add(watchCode(bar));
				}
				d.followBars.put(f[1], codes);
			} else if (f[0].equals("FU")) {
				d.followUsers.put(f[1], split(f[2]));
			} else if (f[0].equals("CT")) {
				d.collectThemes.put(f[1], split(f[2]));
			} else if (f[0].equals("CP")) {
				List<Integer> ids = new ArrayList<Integer>();
				for (String s : split(f[2])) {
					ids.add(Integer.valueOf(s));
				}
				d.collectPosts.put(f[1], ids);
			}
		}
		return d;
	}

	private static List<String> split(String s) {
		List<String> l = new ArrayList<String>();
		for (String x : s.split(",")) {
			if (!x.trim().isEmpty()) {
				l.add(x.trim());
			}
		}
		return l;
	}

	/** the time of a new post or reply: the data's clock, one minute on per change */
	private String stamp() {
		clock += 60 * 1000;
		return format.format(new Date(clock));
	}

	private static <T> List<T> of(Map<String, List<T>> m, String uid) {
		List<T> l = m.get(uid);
		if (l == null) {
			l = new ArrayList<T>();
			m.put(uid, l);
		}
		return l;
	}

	// ---------------------------------------------------------------- reading

	public synchronized User user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	public synchronized List<User> users() {
		return new ArrayList<User>(users.values());
	}

	/** a bar of the data, or one named by its code for a stock the data has no bar of */
	public synchronized Bar bar(String code) {
		Bar b = bars.get(code);
		if (b == null) {
			b = new Bar();
			b.code = code;
			b.name = code;
		}
		return b;
	}

	public synchronized List<Bar> bars() {
		return new ArrayList<Bar>(bars.values());
	}

	public synchronized Post post(int id) {
		for (Post p : posts) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	/** every post, newest first */
	public synchronized List<Post> posts() {
		List<Post> l = new ArrayList<Post>(posts);
		Collections.reverse(l);
		return l;
	}

	public synchronized Reply reply(int id) {
		for (Reply r : replies) {
			if (r.id == id) {
				return r;
			}
		}
		return null;
	}

	/** every reply, newest first */
	public synchronized List<Reply> replies() {
		List<Reply> l = new ArrayList<Reply>(replies);
		Collections.reverse(l);
		return l;
	}

	public synchronized int replyCount(int post) {
		int n = 0;
		for (Reply r : replies) {
			if (r.post == post) {
				n++;
			}
		}
		return n;
	}

	public synchronized int forwardCount(int post) {
		int n = 0;
		for (Post p : posts) {
			if (p.source == post) {
				n++;
			}
		}
		return n;
	}

	public synchronized Reply lastReply(int post) {
		Reply last = null;
		for (Reply r : replies) {
			if (r.post == post) {
				last = r;
			}
		}
		return last;
	}

	/** the reply that starts r's floor: r itself for a reply to the post */
	public synchronized Reply floor(Reply r) {
		while (r != null && r.parent != 0) {
			Reply up = reply(r.parent);
			if (up == null) {
				break;
			}
			r = up;
		}
		return r;
	}

	/** a bar's code in the watch list: a stock bar's 6 digits with ST (the bar 600519 is 600519ST) */
	private static String watchCode(String bar) {
		return bar.matches("\\d{6}") ? bar + "ST" : bar;
	}

	/** the bars of uid's watch list: its stocks' bars (600519ST is the bar 600519) and the data's other bars in it */
	public synchronized List<String> followedBars(String uid) {
		List<String> l = new ArrayList<String>();
		for (String code : of(followBars, uid)) {
			if (code.matches("\\d{6}ST")) {
				l.add(code.substring(0, 6));
			} else if (bars.containsKey(code)) {
				l.add(code);
			}
		}
		return l;
	}

	/** uid's watch list (the sync service's codes), newest first */
	public synchronized List<String> watchlist(String uid) {
		return new ArrayList<String>(of(followBars, uid));
	}

	public synchronized void setWatchlist(String uid, List<String> codes) {
		followBars.put(uid, new ArrayList<String>(codes));
	}

	public synchronized List<String> followedUsers(String uid) {
		return new ArrayList<String>(of(followUsers, uid));
	}

	/** the users who follow uid, in the data's user order */
	public synchronized List<String> fans(String uid) {
		List<String> l = new ArrayList<String>();
		for (String u : users.keySet()) {
			if (of(followUsers, u).contains(uid)) {
				l.add(u);
			}
		}
		return l;
	}

	public synchronized List<Integer> collectedPosts(String uid) {
		return new ArrayList<Integer>(of(collectPosts, uid));
	}

	public synchronized List<String> collectedThemes(String uid) {
		return new ArrayList<String>(of(collectThemes, uid));
	}

	/** how many users collected the theme */
	public synchronized int themeCollectors(String code) {
		int n = 0;
		for (List<String> l : collectThemes.values()) {
			if (l.contains(code)) {
				n++;
			}
		}
		return n;
	}

	public synchronized byte[] picture(String name) {
		return pictures.get(name);
	}

	// ---------------------------------------------------------------- changing

	public synchronized Post addPost(String uid, String bar, String title, String text, String pics, int source) {
		Post p = new Post();
		p.id = posts.isEmpty() ? 10001 : posts.get(posts.size() - 1).id + 1;
		p.bar = bar;
		p.uid = uid;
		p.time = stamp();
		p.title = title;
		p.text = text;
		p.pics = pics == null ? "" : pics;
		p.source = source;
		posts.add(p);
		return p;
	}

	public synchronized Reply addReply(String uid, int post, int parent, String text) {
		Reply r = new Reply();
		r.id = replies.isEmpty() ? 50001 : replies.get(replies.size() - 1).id + 1;
		r.post = post;
		r.parent = parent;
		r.uid = uid;
		r.time = stamp();
		r.text = text;
		replies.add(r);
		return r;
	}

	/** adds (on) or removes the item at the front of the list; false when it already was so */
	private static <T> boolean toggle(List<T> l, T item, boolean on) {
		if (on == l.contains(item)) {
			return false;
		}
		if (on) {
			l.add(0, item);
		} else {
			l.remove(item);
		}
		return true;
	}

	public synchronized boolean followBar(String uid, String code, boolean on) {
		return toggle(of(followBars, uid), watchCode(code), on);
	}

	public synchronized boolean followUser(String uid, String other, boolean on) {
		return toggle(of(followUsers, uid), other, on);
	}

	public synchronized boolean collectPost(String uid, int id, boolean on) {
		return toggle(of(collectPosts, uid), Integer.valueOf(id), on);
	}

	public synchronized boolean collectTheme(String uid, String code, boolean on) {
		return toggle(of(collectThemes, uid), code, on);
	}

	public synchronized void setFace(String uid, byte[] jpeg) {
		users.get(uid).face = jpeg;
	}

	/** keeps an uploaded picture; returns its name (the date directory and the file) */
	public synchronized String addPicture(byte[] image) {
		String name = stamp().substring(0, 10).replace("-", "") + "/up" + (pictures.size() + 1) + ".jpg";
		pictures.put(name, image);
		return name;
	}
}
