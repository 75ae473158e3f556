package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for: the push server (the server list's lvs5), an XMPP server in the androidpn style. It is not
 * HTTP, so it has its own loopback listener: {@link #current()}.getPort(); point the serverList preference's
 * lvs5 entry at 127.0.0.1:that port. It answers just what the client needs: the stream (no TLS), SASL PLAIN
 * against the accounts made here by in-band registration (jabber:iq:register), resource binding; once the
 * client sends its presence it sends each message of data/push.txt as a notification IQ (set) in the
 * androidpn:iq:notification namespace. Logins, registrations and the client's answers are recorded in order
 * ({@link #events()}: "register user", "login user", "ack id").
 */
public class PushServer {

	private static final Pattern AUTH = Pattern.compile("<auth[^>]*>([^<]*)</auth>");
	private static volatile PushServer current;

	private final List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
	private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	private final List<String> events = new ArrayList<String>();
	private ServerSocket socket;

	public PushServer() throws IOException {
		InputStream data = PushServer.class.getResourceAsStream("/data/push.txt");
		BufferedReader r = new BufferedReader(new InputStreamReader(data, StandardCharsets.UTF_8));
		String line;
		while ((line = r.readLine()) != null) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (String field : line.split("\\|")) {
				int eq = field.indexOf('=');
				m.put(field.substring(0, eq), field.substring(eq + 1));
			}
			messages.add(m);
		}
		r.close();
	}

	/** Starts listening on a free loopback port; the started server is {@link #current()}. */
	public void registerOn(StandInServer server) throws IOException {
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket client = socket.accept();
					Thread t = new Thread(() -> serve(client), "push stand-in");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "push stand-in accept");
		accept.setDaemon(true);
		accept.start();
		current = this;
	}

	public static PushServer current() {
		return current;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public synchronized List<String> events() {
		return new ArrayList<String>(events);
	}

	private synchronized void record(String event) {
		events.add(event);
	}

	private void serve(Socket client) {
		try {
			Reader in = new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8);
			Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
			String domain = "localhost";
			String user = null;
			boolean authed = false;
			boolean pushed = false;
			String piece;
			while ((piece = next(in)) != null) {
				if (piece.startsWith("<stream:stream")) {
					String to = attr(piece, "to");
					domain = to == null ? domain : to;
					String features = authed ? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
							: "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
									+ "<register xmlns='http://jabber.org/features/iq-register'/>";
					send(out, "<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
							+ " xmlns:stream='http://etherx.jabber.org/streams' from='" + domain + "' id='s"
							+ System.nanoTime() + "' version='1.0'><stream:features>" + features + "</stream:features>");
				} else if (piece.startsWith("</stream:stream")) {
					send(out, "</stream:stream>");
					break;
				} else if (piece.startsWith("<auth")) {
					Matcher m = AUTH.matcher(piece);
					String[] plain = m.find() ? new String(Base64.getDecoder().decode(m.group(1).trim()), StandardCharsets.UTF_8)
							.split("\u0000", -1) : new String[0];
					if (plain.length == 3 && plain[2].equals(accounts.get(plain[1]))) {
						user = plain[1];
						authed = true;
						record("login " + user);
						send(out, "<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
					} else {
						send(out, "<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
					}
				} else if (piece.startsWith("<iq")) {
					String id = attr(piece, "id");
					String type = attr(piece, "type");
					if (piece.contains("jabber:iq:register") && "set".equals(type)) {
						String name = text(piece, "username");
						accounts.put(name, text(piece, "password"));
						record("register " + name);
						send(out, "<iq type='result' id='" + id + "'/>");
					} else if (piece.contains("urn:ietf:params:xml:ns:xmpp-bind") && authed) {
						String resource = text(piece, "resource");
						send(out, "<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
								+ user + "@" + domain + "/" + (resource == null ? "push" : resource) + "</jid></bind></iq>");
					} else if ("result".equals(type) || "error".equals(type)) {
						record(("result".equals(type) ? "ack " : "error ") + id);
					} else {
						send(out, "<iq type='error' id='" + id + "'><error type='cancel'><service-unavailable"
								+ " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
					}
				} else if (piece.startsWith("<presence") && authed && !pushed) {
					pushed = true;
					for (int i = 0; i < messages.size(); i++) {
						StringBuilder iq = new StringBuilder("<iq type='set' id='push" + (i + 1) + "'><notification xmlns='androidpn:iq:notification'>");
						for (Map.Entry<String, String> e : messages.get(i).entrySet()) {
							iq.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
						}
						send(out, iq.append("</notification></iq>").toString());
					}
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static void send(Writer out, String xml) throws IOException {
		out.write(xml);
		out.flush();
	}

	/**
	 * The next piece of the client's stream: a stream header, its end tag, or one whole top-level element;
	 * null at the end. Attribute values are taken to hold no '>'.
	 */
	private static String next(Reader in) throws IOException {
		StringBuilder piece = new StringBuilder();
		int depth = 0;
		int c;
		while ((c = in.read()) >= 0) {
			if (c != '<') {
				if (depth > 0) {
					piece.append((char) c);
				}
				continue;
			}
			StringBuilder tag = new StringBuilder("<");
			while ((c = in.read()) >= 0 && c != '>') {
				tag.append((char) c);
			}
			String t = tag.append('>').toString();
			if (t.startsWith("<?")) {
				continue;
			}
			if (depth == 0 && (t.startsWith("<stream:stream") || t.startsWith("</stream:stream"))) {
				return t;
			}
			piece.append(t);
			depth += t.startsWith("</") ? -1 : t.endsWith("/>") ? 0 : 1;
			if (depth == 0) {
				return piece.toString();
			}
		}
		return null;
	}

	private static String attr(String tag, String name) {
		Matcher m = Pattern.compile("\\s" + name + "=['\"]([^'\"]*)['\"]").matcher(tag.substring(0, tag.indexOf('>') + 1));
		return m.find() ? m.group(1) : null;
	}

	private static String text(String xml, String element) {
		Matcher m = Pattern.compile("<" + element + ">([^<]*)</" + element + ">").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
