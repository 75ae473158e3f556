package stubs.server;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * Stands in for: the statistics service, GET http://stats.example/report/android_{env,action,widget,err}?d=...
 * (DataManager.sendFeedBackInfo, the analytics upload) and http://ustat.example/report/android_{uninstall,action}?d=...
 * (FeedBackManager). d is the GBK url-encoded report; each one is recorded in memory, in order, as
 * "host/path d" ({@link #reports()}), and answered "ok".
 */
public class StatsServer implements StandInServer.Handler {

	private static final List<String> reports = new ArrayList<String>();

	public void registerOn(StandInServer server) {
		server.register("stats.example", -1, "/report/", this);
		server.register("ustat.example", -1, "/report/", this);
	}

	/** the reports received so far, each "host/path decoded-d" */
	public static synchronized List<String> reports() {
		return new ArrayList<String>(reports);
	}

	@Override
	public Response handle(Request r) throws Exception {
		String d = null;
		for (String p : r.query == null ? new String[0] : r.query.split("&")) {
			if (p.startsWith("d=")) {
				d = URLDecoder.decode(p.substring(2), "GBK");
			}
		}
		if (d == null) {
			return Response.text(400, "no d");
		}
		synchronized (StatsServer.class) {
			reports.add(r.host + r.path + " " + d);
		}
		return Response.text(200, "ok");
	}
}
