package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.server.MarketData.News;
import stubs.server.MarketData.Sec;
import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * Stands in for: the web pages the app's WebViews load. Each is a small HTML page built from {@link MarketData}:
 * <ul>
 * <li>the data centre's tabs (URLConfigration.DATA_CENTER_URL, hosts data./quote./fund.stockdata.example) and the
 * IPO tabs (XGIPOActivity, host data.stockinfo.example): a table of the securities of the kinds the page is about
 * (code, name, price, change, amount), largest change first;</li>
 * <li>the research-report list (FragmentYJBG, http://data.elveza.com/ipad/reportlist.html): one line per research
 * report (type 16) of market.txt, with a quote link http://quote.elveza.com/stock.html?code=sh600519 and a report
 * link http://data.elveza.com/report.html?code=sh600519, the forms FragmentYJBG opens;</li>
 * <li>the passport's register and forgotten-password pages (FragmentRegistrationManager,
 * passport.example/mobileapp/reguser.aspx and ChangePass.aspx): a form.</li>
 * </ul>
 * Any other path gets 404.
 */
public class WebPageServer implements StandInServer.Handler {

	/** host, path, title, the kinds of security listed (see market.txt) */
	private static final String[][] PAGES = {
			{ "data.stockdata.example", "/soft/stock_nonav/lhb.html", "龙虎榜单", "A" },
			{ "data.stockdata.example", "/soft/stock/traderstatistic.html", "营业部统计", "A" },
			{ "data.stockdata.example", "/Soft/stock/rzrq_sumdata_sh.html", "融资融券", "A" },
			{ "data.stockdata.example", "/soft/futures/zj_data.html", "股指期货数据", "Q" },
			{ "data.stockdata.example", "/soft/ggcg/default.html", "高管持股", "A" },
			{ "data.stockdata.example", "/soft/stock/dzjy.html", "大宗交易", "AB" },
			{ "data.stockdata.example", "/soft/stock/dxf.html", "限售解禁", "A" },
			{ "quote.stockdata.example", "/hk/ahlist.html", "AH股比价", "H" },
			{ "fund.stockdata.example", "/Ruanjian_Pzgz_bzdm.html", "基金估值", "F" },
			{ "fund.stockdata.example", "/Ruanjian_bzdm.html", "基金净值", "F" },
			{ "data.stockdata.example", "/soft/mac/xzxd.html", "新增信贷", "I" },
			{ "data.stockdata.example", "/soft/mac/cpi.html", "居民消费价格指数", "I" },
			{ "data.stockinfo.example", "/soft/xg_nonav/xgfxyss.html", "新股申购", "A" },
			{ "data.stockinfo.example", "/soft/xg_nonav/calendar.html", "新股日历", "A" },
			{ "data.stockinfo.example", "/soft/xg_nonav/xgsh.html", "新股上会", "A" },
			{ "data.stockinfo.example", "/soft/xg/dxsyl.html", "打新收益率", "A" },
			{ "data.stockinfo.example", "/soft/xg/sbqy.html", "首发申报企业", "A" },
			{ "data.stockinfo.example", "/soft/zrz/zengfa.aspx", "增发", "A" },
			{ "data.stockinfo.example", "/soft/zrz/peigu.html", "配股", "A" } };

	static final String REPORT_HOST = "data.elveza.com";
	static final String QUOTE_HOST = "quote.elveza.com";

	private final MarketData md;

	public WebPageServer(MarketData md) {
		this.md = md;
	}

	public void registerOn(StandInServer server) {
		for (String[] page : PAGES) {
			server.register(page[0], 80, page[1], this);
		}
		server.register(REPORT_HOST, 80, "/ipad/reportlist.html", this);
		server.register("passport.example", 80, "/mobileapp/reguser.aspx", this);
		server.register("passport.example", 80, "/mobileapp/ChangePass.aspx", this);
	}

	@Override
	public Response handle(Request r) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">");
		if (r.host.equals(REPORT_HOST)) {
			reports(head(html, "研究报告"));
		} else if (r.path.endsWith("reguser.aspx")) {
			form(head(html, "注册"), "用户名", "密码", "确认密码");
		} else if (r.path.endsWith("ChangePass.aspx")) {
			form(head(html, "找回密码"), "用户名", "手机号码");
		} else {
			String[] page = null;
			for (String[] p : PAGES) {
				if (p[0].equals(r.host) && p[1].equals(r.path)) {
					page = p;
				}
			}
			if (page == null) {
				return Response.text(404, "no such page: " + r.path);
			}
			table(head(html, page[2]), page[3]);
		}
		html.append("</body></html>");
		return new Response(200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private StringBuilder head(StringBuilder html, String title) {
		return html.append("<title>").append(title).append("</title></head><body><h3>").append(title).append("</h3>");
	}

	private void table(StringBuilder html, String kinds) {
		List<Sec> secs = new ArrayList<Sec>();
		for (Sec s : md.secs) {
			if (kinds.indexOf(s.kind) >= 0) {
				secs.add(s);
			}
		}
		Collections.sort(secs, (a, b) -> Double.compare(b.price / b.prev, a.price / a.prev));
		html.append("<p>").append(md.date).append("</p><table><tr><th>代码</th><th>名称</th><th>最新价</th><th>涨跌幅</th><th>成交额(万元)</th></tr>");
		for (Sec s : secs) {
			html.append("<tr><td>").append(s.code.substring(2)).append("</td><td>").append(s.name).append("</td><td>")
					.append(String.format(Locale.ROOT, "%." + s.dec + "f", s.price)).append("</td><td>")
					.append(String.format(Locale.ROOT, "%.2f%%", (s.price - s.prev) * 100 / s.prev)).append("</td><td>")
					.append(String.format(Locale.ROOT, "%.0f", s.amount)).append("</td></tr>");
		}
		html.append("</table>");
	}

	private void reports(StringBuilder html) {
		html.append("<ul>");
		for (News n : md.news) {
			if ((n.type & 16) != 0 && !n.codes.isEmpty()) {
				String code = n.codes.get(0).toLowerCase(Locale.ROOT);
				Sec s = md.find(n.codes.get(0));
				html.append("<li><a href=\"http://").append(QUOTE_HOST).append("/stock.html?code=").append(code).append("\">")
						.append(s == null ? code : s.name).append("</a> <a href=\"http://").append(REPORT_HOST)
						.append("/report.html?code=").append(code).append("\">").append(n.title).append("</a> ")
						.append(n.source).append(' ').append(n.date).append("</li>");
			}
		}
		html.append("</ul>");
	}

	private static void form(StringBuilder html, String... fields) {
		html.append("<form>");
		for (String f : fields) {
			html.append("<p>").append(f).append(" <input name=\"").append(f).append(f.endsWith("密码") ? "\" type=\"password" : "").append("\"></p>");
		}
		html.append("<p><input type=\"submit\" value=\"提交\"></p></form>");
	}
}
