package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for: every server the app reaches over HTTP. One loopback listener (127.0.0.1 only) that
 * the JVM proxy properties (http.proxyHost / http.proxyPort) point at. It takes proxy-form requests
 * ("POST http://203.0.113.1:2860/ HTTP/1.1", "GET http://host/path"), refuses CONNECT (no https) and
 * hands each request, by the host, port and path of its URL, to the stand-in registered for them in
 * one routing table; an unknown host gets 404.
 * <p>
 * Start: {@code java -cp <test class path> stubs.server.StandInServer [port]} (0 or none: any free
 * port; it prints the port), or {@code StandInServer.startDefault(port)} from a test. Register a
 * stand-in: {@code server.register("203.0.113.*", 80, "/interface", handler)}.
 */
public class StandInServer {

	/** A stand-in: answers one request. */
	public interface Handler {
		Response handle(Request request) throws Exception;
	}

	public static class Request {
		public String method;
		/** host and port of the request's URL (the Host header for origin-form requests) */
		public String host;
		public int port;
		public String path;
		/** raw query string, or null */
		public String query;
		/** header names in lower case */
		public final Map<String, String> headers = new HashMap<String, String>();
		public byte[] body = new byte[0];
		/** the client's address as this listener sees it */
		public InetAddress remote;

		public String header(String name) {
			return headers.get(name.toLowerCase(Locale.ROOT));
		}
	}

	public static class Response {
		public int status;
		public String contentType;
		public byte[] body;
		public final Map<String, String> headers = new HashMap<String, String>();

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body == null ? new byte[0] : body;
		}

		public static Response text(int status, String text) {
			return new Response(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static class Route {
		final String host;
		final int port;
		final String path;
		final Handler handler;

		Route(String host, int port, String path, Handler handler) {
			this.host = host;
			this.port = port;
			this.path = path;
			this.handler = handler;
		}

		boolean matches(Request r) {
			return (port < 0 || port == r.port) && r.path.startsWith(path)
					&& r.host.toLowerCase(Locale.ROOT).matches(host.toLowerCase(Locale.ROOT).replace(".", "\\.").replace("*", ".*"));
		}

		/** an exact host beats a pattern, then the longer path prefix wins */
		int weight() {
			return (host.indexOf('*') < 0 ? 100000 : 0) + path.length();
		}
	}

	private final List<Route> routes = new ArrayList<Route>();
	private ServerSocket socket;
	private ExecutorService workers;

	/**
	 * Routes requests for host (a name, an address, or a pattern with '*', e.g. "203.0.113.*") and port
	 * (-1: any) whose path starts with pathPrefix to handler.
	 */
	public synchronized StandInServer register(String host, int port, String pathPrefix, Handler handler) {
		routes.add(new Route(host, port, pathPrefix, handler));
		return this;
	}

	public StandInServer register(String host, int port, Handler handler) {
		return register(host, port, "/", handler);
	}

	private synchronized Handler find(Request r) {
		Route best = null;
		for (Route route : routes) {
			if (route.matches(r) && (best == null || route.weight() > best.weight())) {
				best = route;
			}
		}
		return best == null ? null : best.handler;
	}

	/** Listens on 127.0.0.1:port (0: any free port); requests are served on daemon threads. */
	public synchronized StandInServer start(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in");
			t.setDaemon(true);
			return t;
		});
		final ServerSocket listening = socket;
		Thread accept = new Thread(() -> {
			while (!listening.isClosed()) {
				try {
					Socket client = listening.accept();
					workers.execute(() -> serve(client));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "stand-in accept");
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public synchronized void stop() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
		if (workers != null) {
			workers.shutdownNow();
		}
	}

	/** Sets the JVM proxy properties to this listener, so HttpURLConnection and Connector use it. */
	public StandInServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(getPort()));
		return this;
	}

	/** The listener with every stand-in registered, started on port (0: any free port). */
	public static StandInServer startDefault(int port) throws IOException {
		StandInServer server = new StandInServer();
		new QuoteServer(MarketData.load()).registerOn(server);
		new PassportServer().registerOn(server);
		new FeedbackServer().registerOn(server);
		new UpdateServer().registerOn(server);
		new NewsServer(MarketData.load()).registerOn(server);
		ForumData forum = ForumData.load();
		new ForumApiServer(forum).registerOn(server);
		new SyncServer(forum).registerOn(server);
		new StatsServer().registerOn(server);
		new PushServer().registerOn(server);
		new ServerListServer().registerOn(server);
		new CompanyPageServer(MarketData.load()).registerOn(server);
		new WebPageServer(MarketData.load()).registerOn(server);
		return server.start(port);
	}

	private static StandInServer shared;

	/** For tests: one listener per JVM, started on a free port, with the proxy properties pointed at it. */
	public static synchronized StandInServer shared() throws IOException {
		if (shared == null) {
			shared = startDefault(0);
		}
		return shared.useAsProxy();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = startDefault(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stand-in servers listening on 127.0.0.1:" + server.getPort());
		synchronized (StandInServer.class) {
			StandInServer.class.wait();
		}
	}

	private void serve(Socket client) {
		try {
			client.setSoTimeout(30000);
			InputStream in = client.getInputStream();
			OutputStream out = client.getOutputStream();
			Response response;
			Request request = new Request();
			request.remote = client.getInetAddress();
			try {
				response = read(in, out, request) ? dispatch(request) : null;
			} catch (Exception e) {
				response = Response.text(500, "stand-in failed: " + e);
			}
			if (response != null) {
				write(out, response, request);
			}
			out.flush();
		} catch (IOException e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	private Response dispatch(Request request) throws Exception {
		if ("CONNECT".equals(request.method)) {
			return Response.text(405, "CONNECT is refused: the stand-ins speak plain http only");
		}
		if (request.host == null) {
			return Response.text(400, "no host");
		}
		Handler handler = find(request);
		if (handler == null) {
			return Response.text(404, "no stand-in for " + request.host + ":" + request.port + request.path);
		}
		return handler.handle(request);
	}

	/** Reads one request; false when the connection closed before a request line. */
	private static boolean read(InputStream in, OutputStream out, Request r) throws IOException {
		String line = line(in);
		if (line == null || line.isEmpty()) {
			return false;
		}
		String[] parts = line.split(" ");
		r.method = parts[0];
		String target = parts.length > 1 ? parts[1] : "/";
		String h;
		while ((h = line(in)) != null && !h.isEmpty()) {
			int colon = h.indexOf(':');
			if (colon > 0) {
				r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
			}
		}
		if ("CONNECT".equals(r.method)) {
			return true;
		}
		if (target.startsWith("/")) {
			target = "http://" + r.header("host") + target;
		}
		URI uri = URI.create(target);
		r.host = uri.getHost();
		r.port = uri.getPort() < 0 ? 80 : uri.getPort();
		r.path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		r.query = uri.getRawQuery();
		if ("100-continue".equalsIgnoreCase(r.header("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
			int size;
			while ((size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0) {
				copy(in, body, size);
				line(in);
			}
			while ((h = line(in)) != null && !h.isEmpty()) {
				// trailers
			}
		} else if (r.header("content-length") != null) {
			copy(in, body, Integer.parseInt(r.header("content-length")));
		}
		r.body = body.toByteArray();
		return true;
	}

	private static void write(OutputStream out, Response response, Request request) throws IOException {
		StringBuilder head = new StringBuilder();
		head.append("HTTP/1.1 ").append(response.status).append(' ').append(reason(response.status)).append("\r\n");
		if (response.contentType != null) {
			head.append("Content-Type: ").append(response.contentType).append("\r\n");
		}
		for (Map.Entry<String, String> e : response.headers.entrySet()) {
			head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		}
		head.append("Content-Length: ").append(response.body.length).append("\r\n");
		head.append("Connection: close\r\n\r\n");
		out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
		if (!"HEAD".equals(request.method)) {
			out.write(response.body);
		}
	}

	private static String reason(int status) {
		switch (status) {
		case 200:
			return "OK";
		case 302:
			return "Found";
		case 400:
			return "Bad Request";
		case 404:
			return "Not Found";
		case 405:
			return "Method Not Allowed";
		default:
			return status < 400 ? "OK" : "Error";
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return c < 0 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static void copy(InputStream in, ByteArrayOutputStream to, int n) throws IOException {
		byte[] buf = new byte[8192];
		while (n > 0) {
			int r = in.read(buf, 0, Math.min(buf.length, n));
			if (r < 0) {
				throw new IOException("body cut short");
			}
			to.write(buf, 0, r);
			n -= r;
		}
	}
}
