package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer.Request;
import stubs.server.StandInServer.Response;

/**
 * Stands in for: the guestbook (feedback) SOAP service, POST http://203.0.113.10/GuestBookService2/Service1.asmx
 * with AddMessageByMobilePro, as FragmentOpinionManager sends it. It records each message's m_content (kept
 * in memory, in order; {@link #contents()}) and answers the SOAP reply with result true.
 */
public class FeedbackServer implements StandInServer.Handler {

	private static final Pattern CONTENT = Pattern.compile("<m_content>(.*?)</m_content>", Pattern.DOTALL);

	private static final List<String> contents = new ArrayList<String>();

	public void registerOn(StandInServer server) {
		server.register("203.0.113.10", 80, "/GuestBookService2", this);
	}

	/** the feedback texts received so far (XML entities left as sent) */
	public static synchronized List<String> contents() {
		return new ArrayList<String>(contents);
	}

	@Override
	public Response handle(Request r) {
		if (!"POST".equals(r.method)) {
			return Response.text(405, "the guestbook service takes a SOAP POST");
		}
		Matcher m = CONTENT.matcher(new String(r.body, StandardCharsets.UTF_8));
		if (!m.find()) {
			return Response.text(400, "no AddMessageByMobilePro/m_content");
		}
		synchronized (FeedbackServer.class) {
			contents.add(m.group(1));
		}
		String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<AddMessageByMobileProResponse xmlns=\"http://guestbook2.example\">"
				+ "<AddMessageByMobileProResult>true</AddMessageByMobileProResult>"
				+ "</AddMessageByMobileProResponse></soap:Body></soap:Envelope>";
		return new Response(200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}
}
