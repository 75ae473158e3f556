package stubs.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * Stands in for: the self-stock sync service, http://stocksync.example/sync/ (SyncRequest, msg ids in
 * SyncStockConst). It keeps one list of codes per user and group, keyed by the cid and gid parameters;
 * lists live as long as the JVM. The "自选股" group (gid 1) of a cid is that user's watch list in
 * ForumData, which the forum's followed bars are (seeded from forum.txt's FB rows); other lists start
 * empty.
 * <ul>
 * <li>GET getgroup?cid=&amp;gid= : {"order":"1,2","1":["自选股"],"2":["持仓股"]} (LoginManager takes the
 * id of the "自选股" group).</li>
 * <li>GET getlist?cid=&amp;gid= : {"k":"600000ST,000001ST"} newest first, "{}\n" when the list is empty.</li>
 * <li>POST (form cid, gid, codes) addstock, delstock: one code; addlist, dellist: comma list; savelist,
 * savelocallist: the whole list. Lists are sent oldest first (SyncStockUtil.ConvertToWeb reverses the
 * app's newest-first order), so added codes go to the front one after another and a saved list is kept
 * reversed. The answer is {"ret":"1"}, or {"ret":"0",...} without a cid.</li>
 * </ul>
 * Codes are kept as sent (the web form, e.g. 600000ST, 399001IN, 00700HU).
 */
public class SyncServer implements StandInServer.Handler {

	static final String HOST = "stocksync.example";
	static final String PATH = "/sync/";

	private final Map<String, List<String>> lists = new HashMap<String, List<String>>();
	private final ForumData forum;

	public SyncServer(ForumData forum) {
		this.forum = forum;
	}

	public void registerOn(StandInServer server) {
		server.register(HOST, -1, PATH, this);
	}

	@Override
	public synchronized Response handle(Request r) throws Exception {
		Map<String, String> p = params(r.query);
		p.putAll(params(new String(r.body, StandardCharsets.UTF_8)));
		String op = r.path.substring(PATH.length());
		String cid = p.get("cid");
		if ("getgroup".equals(op)) {
			return json("{\"order\":\"1,2\",\"1\":[\"自选股\"],\"2\":[\"持仓股\"]}");
		}
		if (cid == null || cid.isEmpty()) {
			return json("{\"ret\":\"0\",\"msg\":\"no cid\"}");
		}
		String key = cid + "|" + (p.get("gid") == null ? "" : p.get("gid"));
		boolean watch = "1".equals(p.get("gid"));
		List<String> list = watch ? forum.watchlist(cid) : lists.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			lists.put(key, list);
		}
		List<String> codes = codes(p.get("codes"));
		if ("getlist".equals(op)) {
			return json(list.isEmpty() ? "{}\n" : "{\"k\":\"" + String.join(",", list) + "\"}\n");
		} else if ("addstock".equals(op) || "addlist".equals(op)) {
			for (String code : codes) {
				list.remove(code);
				list.add(0, code);
			}
		} else if ("delstock".equals(op) || "dellist".equals(op)) {
			list.removeAll(codes);
		} else if ("savelist".equals(op) || "savelocallist".equals(op)) {
			list.clear();
			for (String code : codes) {
				if (!list.contains(code)) {
					list.add(0, code);
				}
			}
		} else {
			return Response.text(404, "no sync operation " + op);
		}
		if (watch) {
			forum.setWatchlist(cid, list);
		}
		return json("{\"ret\":\"1\"}");
	}

	private static Response json(String body) {
		return new Response(200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static List<String> codes(String s) {
		List<String> codes = new ArrayList<String>();
		if (s != null) {
			for (String code : s.split(",")) {
				if (!code.trim().isEmpty()) {
					codes.add(code.trim());
				}
			}
		}
		return codes;
	}

	private static Map<String, String> params(String s) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (s != null && !s.isEmpty()) {
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}
}
