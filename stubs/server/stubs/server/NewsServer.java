package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.MarketData.News;
import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * Stands in for: the news servers the app reads articles and rankings from, all filled from the news
 * items (N lines) of data/market.txt, so their ids agree with the info packets QuoteServer answers.
 * <ul>
 * <li>the article text files, GET http://{txtapi.example|203.0.113.18|203.0.113.20}/TxtFiles/0/{kind}/{id/5000}/{id}.txt
 * (FragmentNewsContent): kind MainPageNews (news-centre items, any item on a channel), News (types 1
 * and 64), Bulletin (2) or Report (16); the item's text, UTF-8; an unknown file gets 404;</li>
 * <li>the news top-10 pages, GET http://newsdata.example/bull/{stock,finance}_rank24.html
 * (NewsInfoActivity): one {@code <li class="article">} line per item with an href of the form
 * .../news/1,{id}.html; stock: the stock news (type 1), finance: the headlines (channel 345);</li>
 * <li>the article web service, SOAP POST http://newsdata.example/NewsService/ArticleService.asmx,
 * GetArticle with Art_Code (SoapGetter): a GetArticleResult holding one Model element with the
 * Art_* fields; an unknown code gets a SOAP fault (500).</li>
 * </ul>
 */
public class NewsServer implements StandInServer.Handler {

	static final String[] TEXT_HOSTS = { "txtapi.example", "203.0.113.18", "203.0.113.20" };
	static final String NEWS_HOST = "newsdata.example";
	static final int HEADLINES = 345;

	private static final Pattern TEXT_PATH = Pattern.compile("/TxtFiles/0/(\\w+)/(\\d+)/(\\d+)\\.txt");
	private static final Pattern ART_CODE = Pattern.compile("<Art_Code>\\s*(\\d+)\\s*</Art_Code>");

	private final MarketData md;

	public NewsServer(MarketData md) {
		this.md = md;
	}

	public void registerOn(StandInServer server) {
		for (String host : TEXT_HOSTS) {
			server.register(host, 80, "/TxtFiles/", this);
		}
		server.register(NEWS_HOST, 80, "/bull/", this);
		server.register(NEWS_HOST, 80, "/NewsService/", this);
	}

	@Override
	public Response handle(Request r) {
		if (r.path.startsWith("/TxtFiles/")) {
			return textFile(r.path);
		}
		if (r.path.startsWith("/bull/")) {
			return rankPage(r.path);
		}
		return article(new String(r.body, StandardCharsets.UTF_8));
	}

	private News find(long id) {
		for (News n : md.news) {
			if (n.id == id) {
				return n;
			}
		}
		return null;
	}

	private Response textFile(String path) {
		Matcher m = TEXT_PATH.matcher(path);
		News n = m.matches() ? find(Long.parseLong(m.group(3))) : null;
		if (n == null || Long.parseLong(m.group(2)) != n.id / 5000 || !ofKind(n, m.group(1))) {
			return Response.text(404, "no such file: " + path);
		}
		return Response.text(200, n.text);
	}

	private static boolean ofKind(News n, String kind) {
		switch (kind) {
		case "MainPageNews":
			return !n.channels.isEmpty();
		case "News":
			return (n.type & (1 | 64)) != 0;
		case "Bulletin":
			return (n.type & 2) != 0;
		case "Report":
			return (n.type & 16) != 0;
		default:
			return false;
		}
	}

	private Response rankPage(String path) {
		boolean stock = path.equals("/bull/stock_rank24.html");
		if (!stock && !path.equals("/bull/finance_rank24.html")) {
			return Response.text(404, "no such page: " + path);
		}
		StringBuilder html = new StringBuilder("<html>\n<head><meta charset=\"utf-8\"></head>\n<body>\n<ul>\n");
		int count = 0;
		for (News n : md.news) {
			boolean in = stock ? (n.type & 1) != 0 : n.channels.contains(HEADLINES);
			if (in && count < 10) {
				html.append("<li class=\"article\"><a href=\"http://").append(NEWS_HOST).append("/news/1,").append(n.id)
						.append(".html\" target=\"_blank\">").append(n.title).append("</a></li>\n");
				count++;
			}
		}
		html.append("</ul>\n</body>\n</html>\n");
		return new Response(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	private Response article(String soap) {
		Matcher m = ART_CODE.matcher(soap);
		News n = m.find() ? find(Long.parseLong(m.group(1))) : null;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n<soap:Body>\n");
		if (n == null) {
			xml.append("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>no such article</faultstring></soap:Fault>\n");
		} else {
			xml.append("<GetArticleResponse xmlns=\"http://").append(NEWS_HOST).append("/\">\n<GetArticleResult>\n<Model>\n");
			field(xml, "Art_Title", n.title);
			// month/day/year hour:minute:second, as the service's clients expect
			field(xml, "Art_ShowTime", String.format("%d/%d/%d %02d:%02d:%02d", n.date / 100 % 100, n.date % 100,
					n.date / 10000, n.time / 10000, n.time / 100 % 100, n.time % 100));
			field(xml, "Art_Content", "<p>" + n.text + "</p>");
			field(xml, "Art_Media_Name", n.source);
			field(xml, "Art_Author_Name", n.author);
			field(xml, "Art_Url", "http://" + NEWS_HOST + "/news/1," + n.id + ".html");
			xml.append("</Model>\n</GetArticleResult>\n</GetArticleResponse>\n");
		}
		xml.append("</soap:Body>\n</soap:Envelope>\n");
		return new Response(n == null ? 500 : 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void field(StringBuilder xml, String name, String value) {
		xml.append('<').append(name).append('>');
		xml.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		xml.append("</").append(name).append(">\n");
	}
}
