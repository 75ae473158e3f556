package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.MarketData.Sec;
import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * Stands in for: the stock page's company pages that F10Fragment and F9Fragment open in a WebView
 * (URLConfigration.F10_URL http://f10.stockdata.example/f10_v2/OperationsRequired.aspx?type=soft&code=sh600000&timetip=...
 * and F9_URL http://f9.stockdata.example/html/sh600000.html?...). Each is a small HTML page about the security
 * of the code, from {@link MarketData}; an unknown code gets 404.
 */
public class CompanyPageServer implements StandInServer.Handler {

	private static final Pattern F10_CODE = Pattern.compile("(?:^|&)code=([A-Za-z]{2}\\w+)");
	private static final Pattern F9_CODE = Pattern.compile("/html/([A-Za-z]{2}\\w+)\\.html$");

	private final MarketData md;

	public CompanyPageServer(MarketData md) {
		this.md = md;
	}

	public void registerOn(StandInServer server) {
		server.register("f10.stockdata.example", -1, "/f10_v2/", this);
		server.register("f9.stockdata.example", -1, "/html/", this);
	}

	@Override
	public Response handle(Request r) {
		boolean f10 = r.host.startsWith("f10.");
		Matcher m = f10 ? F10_CODE.matcher(r.query == null ? "" : r.query) : F9_CODE.matcher(r.path);
		Sec s = m.find() ? md.find(m.group(1).toUpperCase(Locale.ROOT)) : null;
		if (s == null) {
			return Response.text(404, "no such security");
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(s.name)
				.append(f10 ? " F10" : " F9").append("</title></head><body><h2>").append(s.name).append(" (")
				.append(s.code.substring(2)).append(")</h2><table>");
		if (f10) {
			row(html, "所属行业", s.industry);
			row(html, "总股本(万股)", String.format(Locale.ROOT, "%.0f", s.totalShares));
			row(html, "流通股本(万股)", String.format(Locale.ROOT, "%.0f", s.floatShares));
			row(html, "每股收益(元)", String.format(Locale.ROOT, "%.2f", s.eps));
		} else {
			row(html, "最新价", String.format(Locale.ROOT, "%." + s.dec + "f", s.price));
			row(html, "市盈率", String.format(Locale.ROOT, "%.2f", s.pe()));
			row(html, "换手率(%)", String.format(Locale.ROOT, "%.2f", s.turnover()));
			row(html, "量比", String.format(Locale.ROOT, "%.2f", md.volumeRatio(s)));
		}
		html.append("</table></body></html>");
		return new Response(200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void row(StringBuilder html, String name, String value) {
		html.append("<tr><td>").append(name).append("</td><td>").append(value).append("</td></tr>");
	}
}
